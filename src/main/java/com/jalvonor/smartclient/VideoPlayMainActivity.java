/*
 * Looks up the camera of the plant given by the "pid" extra and plays its stream. onCreate fires
 * one queryPlantCamera request. The handler picks out the reply whose what equals cameraUrl's
 * hashCode, reads dat.url and dat.name from it, and starts the VideoView with a media controller.
 * Playback is stopped in onDestroy.
 */
package com.jalvonor.smartclient;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.push.BaseActivity;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import org.json.JSONObject;

/**
 * 电站视频：按 "pid"（电站 id）向服务器查询电站摄像头的视频流地址，在 VideoView 中播放
 */
public class VideoPlayMainActivity extends BaseActivity {
	private VideoView videoView;
	private TextView deviceName;
	private Context context;
	private String pid;
	String cameraUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay_main);
		context = this;
		videoView = (VideoView) findViewById(R.id.Sur_Player);
		deviceName = (TextView) findViewById(R.id.device_name);
		RelativeLayout backlay = (RelativeLayout) findViewById(R.id.back_lay);
		backlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pid = getIntent().getStringExtra("pid");
		queryPlantCamera();
	}

	private void queryPlantCamera() {
		String action = Misc.printf2Str("&action=queryPlantCamera&plantid=%s", pid);
		cameraUrl = Utils.ownervenderfomaturl(context, action);
		Log.e("Data", "电站视频----" + cameraUrl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, cameraUrl, false, "");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == cameraUrl.hashCode()) {
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					if (obj.optString("desc").equals("ERR_NONE")) {
						JSONObject dat = obj.optJSONObject("dat");
						// A missing dat object and an empty url both end in the no_data toast, so
						// nothing is played.
						String url = dat == null ? "" : dat.optString("url");
						if (url.length() == 0) {
							CustomToast.longToast(context, R.string.no_data);
							return;
						}
						deviceName.setText(dat.optString("name"));
						// The controller gives the user play, pause and seek controls over the
						// VideoView.
						videoView.setMediaController(new MediaController(context));
						videoView.setVideoURI(Uri.parse(url));
						videoView.start();
					} else {
						// Any desc other than ERR_NONE shows the server's error text; a reply that
						// is not valid JSON is only logged by the catch.
						CustomToast.longToast(context, Utils.getErrMsg(context, obj));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Runs even when the query failed and playback never started.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
