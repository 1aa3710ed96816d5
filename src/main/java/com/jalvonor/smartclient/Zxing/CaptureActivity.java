/*
 * Runs a camera preview on a SurfaceView and tries to decode each preview frame with ZXing until
 * one yields a code, then returns that code as the "code" extra with RESULT_OK. startCamera is
 * called from onResume, from surfaceCreated and from a granted permission result. It opens the
 * camera only once a surface exists and the camera permission is held, so whichever of those three
 * comes last starts the preview. onPause and surfaceDestroyed release the camera, so it is not
 * held while the screen is hidden.
 */
package com.jalvonor.smartclient.Zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.custom.CustomToast;

/**
 * 扫码：在相机预览帧里识别条码/二维码，识别到后以 RESULT_OK 返回，extra "code" 为内容
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final int REQUEST_CAMERA = 1;
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capturemain);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array, as when the request is interrupted, is treated like a
		// denial and closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCamera();
		} else {
			CustomToast.longToast(this, R.string.no_camera_permission);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		stopCamera();
	}

	/** 预览需要画面已创建且已有相机权限 */
	private void startCamera() {
		// The camera != null check makes repeated calls harmless, so the three callers need no
		// coordination.
		if (camera != null || !hasSurface || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases whatever was opened before the failure, for example when Camera.open
			// succeeds but setPreviewDisplay throws.
			stopCamera();
			CustomToast.longToast(this, R.string.no_camera);
			finish();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			// The callback is cleared first, so no frame reaches onPreviewFrame after the camera
			// is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The whole frame is used, from offset 0,0 and not mirrored; the source reads the first
		// width*height bytes of the buffer as luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// Stopping the camera before finish keeps later frames from producing a second result.
			stopCamera();
			Intent intent = new Intent();
			intent.putExtra("code", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			// 这一帧里没有可识别的码，等下一帧
		} finally {
			// The reader is reset after every frame, found or not, so no state from one frame
			// carries into the next decode.
			reader.reset();
		}
	}
}
