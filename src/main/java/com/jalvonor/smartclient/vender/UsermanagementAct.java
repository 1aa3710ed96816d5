/*
 * Shows user-management statistics. On creation it starts three requests through NetWorkUtil for
 * the login, active and inactive trends, all answered through the shared handler. The handler
 * routes each reply by comparing msg.what with the hashCode of the URL stored in the matching
 * field. Two tabs switch between a scrolling panel of three charts and a user-growth panel, whose
 * four range buttons request per-day growth for a computed date range plus the day's registration
 * and visit counts. Replies are JSON that must carry desc ERR_NONE; they become Kv points inside
 * Morelinebean series drawn by Morlineview.initview, and one progress dialog field is shown before
 * requests and dismissed by some handler branches.
 */
package com.jalvonor.smartclient.vender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Kv;
import com.jalvonor.smartclient.bean.Morelinebean;
import com.jalvonor.smartclient.push.BaseActivity;
import com.jalvonor.smartclient.ui.CustomProgressDialog;
import com.jalvonor.smartclient.ui.Morlineview;
import com.jalvonor.smartclient.utils.DateUtils;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 用户管理
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class UsermanagementAct extends BaseActivity implements View.OnClickListener {
	private Context context;
	private RelativeLayout backlay;
	private ScrollView scrollview;
	private LinearLayout linear1;
	private TextView activeUserTv, userGrowthTv, personCount;
	private Morlineview loginTrendChart, activeTrendChart, inactiveTrendChart,userGrowthChart;
	private View view1, view2;
	private LinearLayout visitLay;
	private TextView visitCount, userIncreaseNum;
	private Button sevenDayBtn, fourthDayBtn, monthBtn, yearBtn;
	// Series lists handed to the charts: loginqushi gains one bean per login reply, huoyuequshi
	// and buhuoyuequshi are cleared and refilled with three beans by setChartData, and adminzz is
	// cleared and refilled by each growth reply.
	private List<Morelinebean> loginqushi = new ArrayList<>();
	private List<Morelinebean> huoyuequshi = new ArrayList<>();
	private List<Morelinebean> buhuoyuequshi = new ArrayList<>();
	private List<Morelinebean> adminzz = new ArrayList<>();
	// Each URL field must hold the exact string the request was started with, because the handler
	// picks its branch by that string's hashCode.
	private String localMonthDataUrl = "";// 登录趋势请求url
	private String totalChartUrl = "";// 活跃总客户url
	private String userIncreaseUrl = "";// 用户增长请求url
	private String notActiveChartUrl = "";// 不活跃总客户url
	private int isTest = 0;
	private int increaceTag = 0;// 用户增长标签
	// Replaced by a new dialog on each initData and getLastDateData call; the handler dismisses
	// whichever dialog the field refers to when a reply arrives.
	private CustomProgressDialog dialog;
	private String theSameDayIncreaseUrl = "";
	private Calendar calendar;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermanagement);
		initView();

	}

	// 初始化页面
	private void initView() {
		context = UsermanagementAct.this;
		calendar = Calendar.getInstance();
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		linear1 = (LinearLayout)findViewById(R.id.linear1);
		activeUserTv = (TextView) findViewById(R.id.huoyudutv);
		userGrowthTv = (TextView) findViewById(R.id.yponghuzztv);
		personCount = (TextView) findViewById(R.id.peole_sum);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		loginTrendChart = (Morlineview) findViewById(R.id.linchar1);
		activeTrendChart = (Morlineview) findViewById(R.id.linchar2);
		inactiveTrendChart = (Morlineview) findViewById(R.id.linchar3);

		// 访问人数控件默认隐藏
		visitLay = (LinearLayout) findViewById(R.id.visit_lay);
		visitCount = (TextView) findViewById(R.id.visit_sum);
		userIncreaseNum = (TextView) findViewById(R.id.zzsum);
		sevenDayBtn = (Button) findViewById(R.id.sevenday);
		fourthDayBtn = (Button) findViewById(R.id.fourthday);
		monthBtn = (Button) findViewById(R.id.onemonth);
		yearBtn = (Button) findViewById(R.id.year);
		userGrowthChart = (Morlineview) findViewById(R.id.linchar4);
		backlay = (RelativeLayout) findViewById(R.id.back_lay);
		visitLay.setVisibility(View.GONE);
		initListener();
		initData();

	}

	// 初始化数据
	private void initData() {
		// Of the three chart requests started below, only the inactive-trend branch of the handler
		// dismisses this dialog, on success or on exception.
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.anim.frame);
		dialog.show();
		// Clearing the charts first means a repeated initData starts drawing from empty charts.
		loginTrendChart.clear();
		activeTrendChart.clear();
		inactiveTrendChart.clear();
		getLocalMonthChart();
		getTotalActiveChart();
		getTotalNotActiveChart();
	}

	// 初始化监听器
	private void initListener() {
		activeUserTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The active tab shows the scroll panel and marks view1; INVISIBLE on the other
				// marker keeps its space in the layout.
				scrollview.setVisibility(View.VISIBLE);
				linear1.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.INVISIBLE);
			}
		});

		userGrowthTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the growth tab resets to the seven-day range. getLastDateData(0)
				// requests that range and the same-day counts, and the next call requests those
				// counts again. initview on adminzz draws whatever the list holds until the growth
				// reply clears and refills it.
				userGrowthChart.clear();
				scrollview.setVisibility(View.GONE);
				linear1.setVisibility(View.VISIBLE);
				view1.setVisibility(View.INVISIBLE);
				view2.setVisibility(View.VISIBLE);
				setAllLabelUnSelected();
				setSelectedColor(sevenDayBtn);
				getLastDateData(0);
				getTheSameDayIncreaseData();
				userGrowthChart.initview(adminzz, "", "");
			}
		});

		backlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		sevenDayBtn.setOnClickListener(this);
		fourthDayBtn.setOnClickListener(this);
		monthBtn.setOnClickListener(this);
		yearBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All four range buttons share this listener; colors are reset first so only the pressed
		// label ends up green. Tags 0 to 3 select 7 days, 14 days, month and year in
		// getLastDateData.
		setAllLabelUnSelected();
		switch (v.getId()) {
		case R.id.sevenday:
			setSelectedColor(sevenDayBtn);
			getLastDateData(0);
			break;
		case R.id.fourthday:
			increaceTag = 1;
			setSelectedColor(fourthDayBtn);
			getLastDateData(1);
			break;
		case R.id.onemonth:
			increaceTag = 2;
			setSelectedColor(monthBtn);
			getLastDateData(2);
			break;
		case R.id.year:
			increaceTag = 3;
			setSelectedColor(yearBtn);
			getLastDateData(3);
			break;
		default:
			break;
		}
		
	}
	
	private void setAllLabelUnSelected(){
		setUnselectedColor(sevenDayBtn);
		setUnselectedColor(fourthDayBtn);
		setUnselectedColor(monthBtn);
		setUnselectedColor(yearBtn);
	}
	
	// Takes a TextView so the Buttons can be passed, since Button extends TextView.
	private void setSelectedColor(TextView v){
		v.setTextColor(getResources().getColor(R.color.green));
	}
	
	private void setUnselectedColor(TextView v){
		v.setTextColor(getResources().getColor(R.color.text_color));
	}
	

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {// 处理方法返回结果
		@Override
		public void handleMessage(Message msg) {
			// Branches are tested in order and the first URL whose hashCode equals msg.what wins;
			// a reply matching no field is ignored.
			if (msg.what == localMonthDataUrl.hashCode()) {
				JSONObject object;
				try {
					// msg.obj is read through toString as the raw JSON reply; a parse failure or a
					// missing dat object throws and is only logged by the catch below.
					object = new JSONObject(msg.obj.toString());
					if (object.optString("desc").equals("ERR_NONE")) {

						Log.e("Data", "登录趋势：---" + object.toString());

						JSONObject obj = object.optJSONObject("dat");
						String loginCount = obj
								.optString("todayLoginCount");
						JSONArray array1 = obj.optJSONArray("loginDayTrend");// 获取折线的坐标值
						List<Kv> kvs = new ArrayList<>();
						Morelinebean bean = new Morelinebean();
						// Each x keeps the characters from index 6 on via getDate, so an x of
						// 12345607 becomes 7; y stays text. The list is not cleared, so every
						// login reply appends one more series.
						for (int i = 0; i < array1.length(); i++) {
							Kv kv = new Kv();
							kv.setKey(getDate(array1.optJSONObject(i).optString(
									"x"), 6));
							kv.setVal(array1.optJSONObject(i).optString("y"));
							kvs.add(kv);
						}
						personCount.setText(loginCount);
						bean.setKv(kvs);
						bean.setStatus(0);
						loginqushi.add(bean);
						loginTrendChart.initview(loginqushi, "", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == totalChartUrl.hashCode()) {
				JSONObject object;
				try {
					object = new JSONObject(msg.obj.toString());
					if (object.optString("desc").equals("ERR_NONE")) {

						Log.e("Data", "活跃趋势：---" + object.toString());

						JSONObject obj = object.optJSONObject("dat");
						// For key active1dWeekTrend with status 0, setChartData also reads
						// active3dWeekTrend and active7dWeekTrend, giving three series with raw x
						// labels.
						setChartData(obj, "active1dWeekTrend",huoyuequshi, 0,false);
						activeTrendChart.initview(huoyuequshi, "", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == notActiveChartUrl.hashCode()) {
				JSONObject object;
				try {
					object = new JSONObject(msg.obj.toString());
					if (object.optString("desc").equals("ERR_NONE")) {

						Log.e("Data", "不活跃趋势：---" + object.toString());

						JSONObject obj = object.optJSONObject("dat");
						// Status 1 adds inactive2monthTrend and inactive3monthTrend beside the
						// given key, and true trims each x label from index 4 via getDate.
						setChartData(obj, "inactive1monthTrend",buhuoyuequshi, 1,true);
						inactiveTrendChart.initview(buhuoyuequshi, "", "");
					}
					// Dismissed whether desc was ERR_NONE or not, which closes the dialog shown by
					// initData once this reply arrives.
					Utils.dimissDialogSilently(dialog);
				} catch (Exception e) {
					Utils.dimissDialogSilently(dialog);
					e.printStackTrace();
				}

			} else if (msg.what == userIncreaseUrl.hashCode()) {
				// Chart and list are emptied before parsing, so a reply whose desc is not
				// ERR_NONE, or that throws, leaves the growth chart blank.
				userGrowthChart.clear();
				adminzz.clear();
				JSONObject object;
				try {
					object = new JSONObject(msg.obj.toString());
					if (object.optString("desc").equals("ERR_NONE")) {

						Log.e("Data", "用户增长趋势：---" + object.toString());

						JSONObject obj = object.optJSONObject("dat");
						JSONArray array1 = obj.optJSONArray("growth");// 获取折线的坐标值
						List<Kv> kvs = new ArrayList<>();
						Morelinebean bean = new Morelinebean();
						for (int i = 0; i < array1.length(); i++) {
							Kv kv = new Kv();
							// Keeps the text before the first space, then drops everything up to
							// and including the first hyphen, so a ts of YYYY-MM-DD hh:mm becomes
							// MM-DD; with no hyphen indexOf gives -1 and the whole date part is
							// kept.
							String temp = array1.optJSONObject(i).optString(
									"ts").split(" ")[0];
							temp = TextUtils.isEmpty(temp) ? "" : temp
									.substring(temp.indexOf("-")+1, temp.length());
							kv.setKey(temp);
							kv.setVal(array1.optJSONObject(i).optString("val"));
							kvs.add(kv);
						}

						bean.setKv(kvs);
						bean.setStatus(0);
						adminzz.add(bean);
						Log.e("Data", "KVs---:" + kvs.size() + "------adminzz-:"
								+ adminzz.size());
						userGrowthChart.initview(adminzz, "", "");
					}
					userGrowthChart.refreshDrawableState();
					Utils.dimissDialogSilently(dialog);
				} catch (Exception e) {
					Utils.dimissDialogSilently(dialog);
					e.printStackTrace();
				}
				
			}else if(msg.what == theSameDayIncreaseUrl.hashCode()){
				JSONObject object;
				try {
					object = new JSONObject(msg.obj.toString());
					if (object.optString("desc").equals("ERR_NONE")) {

						JSONObject obj = object.optJSONObject("dat");
						
						// regCount fills the growth number and visitCount fills visitCount, whose
						// visitLay container stays hidden from initView.
						String increaseNum = obj.optString("regCount");
						String visitNum = obj.optString("visitCount");

						Log.e("Data", "当日用户增长人数" + obj.toString()+ "---访问用户数："+ visitNum);
						userIncreaseNum.setText(increaseNum);
						visitCount.setText(visitNum);
						
					}
					Utils.dimissDialogSilently(dialog);
				} catch (Exception e) {
					Utils.dimissDialogSilently(dialog);
					e.printStackTrace();
				}
			}
		}

	};

	/***
	 * 当月登录趋势图
	 */
	private void getLocalMonthChart() {
		String action = Misc
				.printf2Str("&action=queryUsrCurrMonthLoginTrend");
		// The URL is stored before the request starts, since the handler matches this reply by
		// that string's hashCode.
		localMonthDataUrl = Utils.fomaturlUniversal(context, action);

		Log.e("Data", "localMonthDataUrl--_-----:"
				+ localMonthDataUrl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, localMonthDataUrl, false, "数据加载中...");
	}

	/***
	 * 活跃客户趋势
	 */
	private void getTotalActiveChart() {

		String action = Misc
				.printf2Str("&action=queryUsrActiveTrend");
		totalChartUrl = Utils.fomaturlUniversal(context, action);

		Log.e("Data", "活跃趋势图ActiveChartUrl--_-----:"
				+ totalChartUrl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, totalChartUrl, false, "数据加载中...");

	}

	/***
	 * 不活跃客户趋势
	 */
	private void getTotalNotActiveChart() {
		String action = Misc
				.printf2Str("&action=queryUsrInactiveTrend");
		notActiveChartUrl = Utils.fomaturlUniversal(context, action);

		Log.e("Data", "不活跃趋势图notActiveChartUrl--_-----:"
				+ notActiveChartUrl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, notActiveChartUrl, false, "数据加载中...");

	}

	/***
	 * 获取近n天用户增长数据
	 */
	private void getLastDateData(int tag) {
		// A new dialog replaces the field on every range change; the growth and same-day branches
		// each dismiss the one the field holds at that moment.
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.anim.frame);
		dialog.show();
		// Same-day counts are refreshed with every range change, not only when the tab opens.
		getTheSameDayIncreaseData();
		// A fresh Calendar is taken because add() changes it in place; reusing the old one would
		// carry earlier offsets into the new range.
		calendar = Calendar.getInstance();// 获取当前时间calendar
		
			switch (tag) {
			case 0:
				// End is tomorrow and start is end minus 7, so if today is day D the range sent is
				// D-6 to D+1, both as yyyy-MM-dd.
				calendar.add(Calendar.DATE, 1);// +1天获取结束时间
				String endTime = Utils.DateFormat("yyyy-MM-dd",
						calendar.getTime());
				calendar.add(Calendar.DATE, -7);
				String startTime = Utils.DateFormat("yyyy-MM-dd",
						calendar.getTime());

				Log.e("Data", "7当前时间" + endTime + "-------"
						+ startTime);
				getUserRangeIncreaseData(new String[] { startTime, endTime });
				break;
			case 1:
				calendar.add(Calendar.DATE, 1);// +1天获取结束时间
				endTime = Utils.DateFormat("yyyy-MM-dd",
						calendar.getTime());
				// Same scheme over 14 days: with today as day D the range is D-13 to D+1.
				calendar.add(Calendar.DATE, -14);

				startTime = Utils.DateFormat("yyyy-MM-dd",
						calendar.getTime());

				Log.e("Data", "14当前时间" + endTime + "-------"
						+ startTime);
				getUserRangeIncreaseData(new String[] { startTime, endTime });
				break;
			case 2:
				// Month and year ranges come as a start/end array from DateUtils.getDate.
				getUserRangeIncreaseData(DateUtils.getDate("month"));
				break;
			case 3:
				getUserRangeIncreaseData(DateUtils.getDate("year"));
				break;
			case 4:
				// Sends today as both start and end of the range.
				String time = Utils.DateFormat("yyyy-MM-dd",
						calendar.getTime());

				Log.e("Data", "--当前时间" + time);
				getUserRangeIncreaseData(new String[] { time, time });
				break;
			default:
				break;
			}
		

	}

	/**
	 * 用户增长时间段数据请求
	 * 
	 * @param arr
	 *            //0代表开始时间，1代表结束时间
	 */
	private void getUserRangeIncreaseData(String[] arr) {
			// arr needs at least two elements or arr[1] throws; they fill sdate and edate in that
			// order.
			Log.e("Data", "14当前时间" + arr[0] + "-------"
					+ arr[1]);
			String action = Misc
					.printf2Str(
							"&action=operationsQueryUsrGrowthPerDay&sdate=%s&edate=%s",
							arr[0], arr[1]);
			userIncreaseUrl = Utils.fomaturlUniversal(
					context, action);
		

		Log.e("Data", "时间段用户增长userIncreaseUrl--_-----:"
				+ userIncreaseUrl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, userIncreaseUrl, false, "数据加载中...");
	}
	
	// Requests the day's registration and visit counts; the reply goes to the
	// theSameDayIncreaseUrl branch, which also dismisses the dialog.
	private void getTheSameDayIncreaseData(){
		String action = Misc
				.printf2Str("&action=operationsQueryUsrCountDay");
		theSameDayIncreaseUrl = Utils.fomaturlUniversal(
				context, action);
		
		Log.e("Data", "时间段用户增长userIncreaseUrl--_-----:"
				+ theSameDayIncreaseUrl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, theSameDayIncreaseUrl, false, "数据加载中...");
	}

	/**
	 * 趋势图数据
	 * 
	 * @param object
	 * @param arrayName
	 * @param list
	 * @param status
	 * @param isDetailDate
	 */
	private void setChartData(JSONObject object, String arrayName,
			List<Morelinebean> list, int status, boolean isDetailDate) {
		// The target list is emptied first, so each reply replaces all three series.
		list.clear();
		char replaceIndex1 = '2';
		char replaceIndex2 = '3';
		// status only picks the digits that replace '1' in arrayName to find the two companion
		// arrays: 3 and 7 for status 0, otherwise 2 and 3. replace swaps every '1', so a key with
		// several of them has each replaced.
		if (status == 0) {
			replaceIndex1 = '3';
			replaceIndex2 = '7';
		}
		JSONArray array = object.optJSONArray(arrayName);
		JSONArray array2 = object.optJSONArray(arrayName.replace('1',
				replaceIndex1));// 获取折线的坐标值
		JSONArray array3 = object.optJSONArray(arrayName.replace('1',
				replaceIndex2));// 获取折线的坐标值
		List<JSONArray> obj = new ArrayList<>();
		obj.add(array);
		obj.add(array2);
		obj.add(array3);

		// If any of the three arrays is absent, optJSONArray gives null and length() throws; the
		// handler catches it after the list was already cleared.
		for (int i = 0; i < obj.size(); i++) {
			Morelinebean bean = new Morelinebean();
			List<Kv> kvs = new ArrayList<>();
			Log.e("data", "总数量：" + obj.size() + "-----当前index：" + i);
			for (int j = 0; j < obj.get(i).length(); j++) {
				Kv kv = new Kv();
				JSONArray arrayTemp = obj.get(i);
				if (isDetailDate) {
					String chartX = getDate(arrayTemp.optJSONObject(j).optString("x"), 4);
					kv.setKey(chartX);
					Log.e("data", "y：" + chartX);
				} else {
					kv.setKey(arrayTemp.optJSONObject(j).optString("x"));
				}
				String chartY = arrayTemp.optJSONObject(j).optString("y");
				kv.setVal(chartY);
				Log.e("data", "y：" + chartY);
				kvs.add(kv);
			}
			bean.setKv(kvs);
			// i % 3 gives 0, 1 and 2 for the key's array and its two replacements, in that order.
			bean.setStatus(i % 3);
			list.add(bean);
		}
	}

	// Returns date from startIndex on, and when that remainder starts with 0 parses it as an int
	// to drop leading zeros, so index 4 of 12340905 gives 0905 and then 905. Empty input gives an
	// empty string; input shorter than startIndex, or a non-numeric remainder starting with 0,
	// throws and is caught by the handler.
	private String getDate(String date, int startIndex) {
		String chartDate;
		if (TextUtils.isEmpty(date)) {
			chartDate = "";
		} else {
			chartDate = date.substring(startIndex, date.length());
			if (chartDate.indexOf("0") == 0) {
				chartDate = Integer.parseInt(chartDate) + "";
			}
		}

		return chartDate;
	}

}
