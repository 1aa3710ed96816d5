/*
 * The start: Robolectric is the app's host here. This launcher starts the pvportal server
 * stand-in on stubs/pvportal/state.json, leaves the preferences a vendor's sign-in leaves (the
 * sign-in screen is not part of this tree), opens the launcher activity, waits for its replies,
 * prints the screen's visible text and writes target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.jalvonor.smartclient.stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.jalvonor.smartclient.vender.VendermainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PvPortalServer.start(new File("stubs/pvportal/state.json"));
        try {
            // what a vendor's sign-in leaves behind: account type, vendor role and token
            SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "type", "1");
            SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "venderrol", "1");
            SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "venderToken", "start");
            Activity activity = Robolectric.buildActivity(VendermainAct.class).setup().get();
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            visibleText(root, text);
            System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + text);

            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            PvPortalServer.stop();
        }
    }

    private static void visibleText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
