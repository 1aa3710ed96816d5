package com.jalvonor.smartclient.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the app's screens. Each screen draws its own title bar, so the window's title is
 * removed here, before the subclass calls setContentView.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
