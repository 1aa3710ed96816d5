/*
 * Hosts the plant info view and the plant data view behind a two-tab radio group, and initialises
 * both from intent extras, turning missing extras into empty strings. The views talk back through
 * broadcasts on "ACTION", handled by a receiver that is registered in onCreate and unregistered in
 * onDestroy: close the page, or launch the gallery or the camera. The picked or captured image is
 * written to a single cache file and handed to the info view for upload. The resumed and
 * choosingImage fields together decide when onResume reloads plant info.
 */
package com.jalvonor.smartclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;

import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.push.BaseActivity;
import com.jalvonor.smartclient.ui.Plantdataview;
import com.jalvonor.smartclient.ui.Plantinfoview;
import com.jalvonor.smartclient.utils.SkinManage;
import com.jalvonor.smartclient.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 电站页：电站信息（Plantinfoview，radio1）与发电数据（Plantdataview，radio3）两个页签。
 * 以 extras "id"（电站 id）、"name"、"power"（装机容量）、"money"（度电收益）打开。
 * 两个视图的 "ACTION" 广播在这里处理：message 关闭本页，xunze 选图片，paizhao 拍照；
 * 所得图片存成文件后交给 Plantinfoview.uploadImg 上传。
 */
public class PlantmainAct extends BaseActivity {
	private static final int REQUST_CODE_GALLARY = 101;
	private static final int REQUST_CODE_CAPTURE = 102;

	private Plantinfoview plantinfoview;
	private Plantdataview plantdataview;
	private RadioGroup radioGroup;
	/** 从编辑页返回时重新查询电站信息；选图、拍照返回时不查，以免盖住刚上传的图片 */
	private boolean resumed = false;
	/**
	 * Set just before a picker or camera launch. Android delivers onActivityResult before
	 * onResume, so the upload starts first; the following onResume then sees this flag, skips the
	 * reload and clears the flag.
	 */
	private boolean choosingImage = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			if ("message".equals(message)) {
				finish();
			} else if ("xunze".equals(message)) {
				Intent intents = new Intent(Intent.ACTION_GET_CONTENT);
				intents.addCategory(Intent.CATEGORY_OPENABLE);
				intents.setType("image/*");
				choosingImage = true;
				startActivityForResult(intents, REQUST_CODE_GALLARY);
			} else if ("paizhao".equals(message)) {
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					CustomToast.longToast(context, R.string.no_camera);
				} else {
					// 不给 EXTRA_OUTPUT，相机在结果的 "data" 中返回图片
					choosingImage = true;
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUST_CODE_CAPTURE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plantmain);
		new SkinManage(this, true);
		registerReceiver(receiver, new IntentFilter("ACTION"));

		String id = extra("id");
		plantinfoview = (Plantinfoview) findViewById(R.id.Plantinfoview);
		plantdataview = (Plantdataview) findViewById(R.id.Plantdataview);
		plantdataview.initpar(this, this);
		plantdataview.initview(id, extra("power"), extra("money"), extra("name"), this);
		plantinfoview.initview(id, this);

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radio1 shows the data view.
				boolean info = checkedId == R.id.radio1;
				plantinfoview.setVisibility(info ? View.VISIBLE : View.GONE);
				plantdataview.setVisibility(info ? View.GONE : View.VISIBLE);
			}
		});
	}

	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate only sets resumed, because initview has already loaded
		// the data. For example, returning from an edit page gives resumed=true and
		// choosingImage=false, which triggers a reload.
		if (resumed && !choosingImage) {
			plantinfoview.getinplantinfo(this);
		}
		resumed = true;
		choosingImage = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture, or a result with no intent, ends here without touching the
		// cached file.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Every pick or capture reuses this one cache file, and the next image overwrites it.
		File file = new File(getCacheDir(), "plant.jpg");
		try {
			// A gallery result without a URI falls through to the final else and is dropped
			// silently.
			if (requestCode == REQUST_CODE_GALLARY && data.getData() != null) {
				copy(getContentResolver().openInputStream(data.getData()), file);
			} else if (requestCode == REQUST_CODE_CAPTURE) {
				Bitmap bm = data.getExtras() == null ? null : data.getExtras().getParcelable("data");
				if (bm == null) {
					CustomToast.longToast(this, R.string.no_camera_photo);
					return;
				}
				Utils.save(bm, file);
			} else {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			CustomToast.longToast(this, R.string.update_plant_img_set_err_tip);
			return;
		}
		plantinfoview.uploadImg(file.getAbsolutePath());
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// Copies in 4096-byte chunks until read returns -1; both streams are closed in
			// finally, even when a read or write throws.
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
