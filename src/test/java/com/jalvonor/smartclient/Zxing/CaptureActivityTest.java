/*
 * Drives the QR scanner activity under Robolectric. Camera permission is granted, its surface
 * callbacks are fired by hand, and two preview frames go through the camera it opened. A frame it
 * cannot decode must leave it open. An NV21 frame whose luminance plane carries a QR code must
 * finish it with RESULT_OK and the text under "code".
 */
package com.jalvonor.smartclient.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvonor.smartclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The scanner decodes a QR code from a camera preview frame and returns it as "code". */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void previewFrameWithQrCodeReturnsCode() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// The callbacks are run here so the activity reacts as if to a new surface before its
		// camera field is read.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read by field name through reflection, so renaming the activity's field "camera" breaks
		// this test.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		// The activity must stay open after an undecodable frame, so only the second frame can
		// finish it.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);// 没有码的帧
		assertEquals(false, activity.isFinishing());
		shadowOf(camera).invokePreviewCallback(nv21("PN0123456789", size.width, size.height));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("PN0123456789", shadowOf(activity).getResultIntent().getStringExtra("code"));
	}

	/** An NV21 frame whose luminance plane holds the QR code (dark modules 0, light 255). */
	private static byte[] nv21(String text, int width, int height) throws Exception {
		// The code is drawn as a square in the top-left corner; for example, a 640x480 preview
		// gives a 480x480 matrix.
		int side = Math.min(width, height);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		// NV21 keeps width*height luminance bytes followed by width*height/2 interleaved chroma
		// bytes. Filling with 128 leaves the chroma neutral before the luminance is overwritten.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels outside the square and light modules inside it are 255, so the code sits
				// on a light background.
				frame[y * width + x] = (x < side && y < side && matrix.get(x, y)) ? 0 : (byte) 255;
			}
		}
		return frame;
	}
}
