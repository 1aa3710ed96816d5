/*
 * Collects a plant's location, details and picture across stacked pages and sends them to the
 * server as one addPlant request; in modify mode it sends only a new address through editPlant.
 * The location comes from one of two places. When Utils.isCh(context) is true, it comes from the
 * native AMap view with device positioning and keyword POI search. Otherwise it comes from a
 * bundled HTML page that calls back through the AndroidToJs bridge. The pages coot1 (native map)
 * or coot4 (web map), then coot2 and coot3, are switched by visibility. Picture picking runs from
 * a dialog through a broadcast to the receiver, then camera or gallery, crop, save and upload, and
 * the returned picture paths go into the later add request. Every server reply arrives on the
 * shared handler, which tells them apart by the hash of the request URL.
 */
package com.jalvonor.smartclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvonor.smartclient.adapter.MapSearchResultAdapter;
import com.jalvonor.smartclient.bean.CityBean;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.custom.SpinerPopWindow;
import com.jalvonor.smartclient.eneity.Rsp;
import com.jalvonor.smartclient.eneity.UploadImageRsp;
import com.jalvonor.smartclient.fragment.Venderplantfag;
import com.jalvonor.smartclient.push.BaseActivity;
import com.jalvonor.smartclient.ui.CustomProgressDialog;
import com.jalvonor.smartclient.utils.KeyBoardUtils;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PoiSearch.OnPoiSearchListener so that searches started in searchMapAddress report
 * back to onPoiSearched on this activity.
 */
public class AddPlantAct extends BaseActivity implements
		PoiSearch.OnPoiSearchListener {
	/**
	 * Values for EXTRA_OP_PLANT. Only OP_MODIFY is tested, in isModify, so any other value,
	 * including a missing extra, runs the add flow.
	 */
	public static final String OP_ADD = "add";
	public static final String OP_MODIFY = "modify";
	public static final String EXTRA_OP_PLANT = "com.jalvonor.smartclient.AddPlantAct.EXTRA_OP_PLANT";
	/**
	 * Its value is read into pid, which modifyPlantAddress sends as the plantid parameter.
	 */
	public static final String EXTRA_PID = "com.jalvonor.smartclient.AddPlantAct.EXTRA_PID";
	
	/**
	 * Keys of the result Intent set after a successful address edit. They carry la, lo and the
	 * address field back to the caller.
	 */
	public static final String EXTRA_LA = "com.jalvonor.smartclient.AddPlantAct.EXTRA_LA";
	public static final String EXTRA_LO = "com.jalvonor.smartclient.AddPlantAct.EXTRA_LO";
	public static final String EXTRA_ADDRESS = "com.jalvonor.smartclient.AddPlantAct.EXTRA_ADDRESS";
	private LinearLayout coot1,coot2,coot3,coot4;
	private ImageView back1,back2,back3;
	private RelativeLayout back_lay1,back_lay2,back_lay3;
	private Context context;
	private EditText room_edt,plantaddress_etv,plantname_edt,plant_info_edt,company_edt,money_edt,jieyue_edt,co2_edt,so2_edt;
	private TextView datetv,next1,finish,moneySelect;
	private ImageView plantimv,selset;
	private ArrayAdapter<String> moneySymbolAdapter;
	CustomProgressDialog dialog;
	
	private TextView pageTitleTv, addressSureTipTv;
	private Button cancelBtn,okBtn;
	private MapView mapview;
	private AMap aMap;
	private AMapLocationClient locationClient = null;
	private GeocodeSearch geocoderSearch;
	/**
	 * Latest coordinates, from positioning, a picked POI or the web page. They stay 0.0 until one
	 * of these sets them, and both requests send them as lat and lon.
	 */
	double la,lo;
	private TextView address_tv;
	private ListView mapSearchRusultLv;
	/**
	 * Measured in dp; onPoiSearched converts it with Utils.dp2px before sizing the result list.
	 */
	private static final int HEIGHT_LIST_MAX = 200;
	private BaseAdapter mapSearchAdapter;
	
	private String getlong = "";
	
	/**
	 * While true, afterTextChanged and the editor action skip searching, so text set by code after
	 * a POI pick does not start a new search.
	 */
	private boolean isAddressChoose = false;
	
	private static final String ACTION_IMAGE_SELECT = "com.jalvonor.smartclient.AddPlantAct.ACTION_IMAGE_SELECT";
	private static final String EXTRA_KEY_MESSAGE = "com.jalvonor.smartclient.AddPlantAct.EXTRA_KEY_MESSAGE";
	private static final String EXTRA_VALUE_GALLARY = "com.jalvonor.smartclient.AddPlantAct.EXTRA_VALUE_GALLARY";
	private static final String EXTRA_VALUE_CAPTURE = "com.jalvonor.smartclient.AddPlantAct.EXTRA_VALUE_CAPTURE";
	
	private static final int REQUST_CODE_CAPTURE = 101;
	private static final int REQUST_CODE_GALLARY = 102;
	
	/**
	 * Shared by the camera output and the saved cropped bitmap, so each new picture overwrites the
	 * previous file.
	 */
	private File tempFile = new File(Utils.savePath + "plant.jpg");
	/**
	 * Registered in onCreate and unregistered in onDestroy. It receives the broadcasts that the
	 * picture dialog in initListener sends and starts the gallery or camera for a result.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_IMAGE_SELECT)) {
				String result = intent.getStringExtra(EXTRA_KEY_MESSAGE);
				if (result.equals(EXTRA_VALUE_GALLARY)) {
					Intent intents = new Intent(Intent.ACTION_GET_CONTENT);
					intents.addCategory(Intent.CATEGORY_OPENABLE);
					intents.setType("image/*");
					startActivityForResult(intents, REQUST_CODE_GALLARY);
				}else if (result.equals(EXTRA_VALUE_CAPTURE)) {
					PackageManager pm = getPackageManager();
					// Without a camera the user only gets a toast and no capture is started.
					if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						CustomToast.longToast(context, R.string.no_camera_photo);
					}else {
						Intent intent1 = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes the full photo to tempFile, so
						// onActivityResult reads tempFile rather than the returned Intent for
						// request 101.
						intent1.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempFile)); 
						startActivityForResult(intent1, REQUST_CODE_CAPTURE);
					}
					
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Capture and gallery results both go to the crop step, and request 103 is the cropped
		// result. A result other than RESULT_OK ends the chain silently.
		if (requestCode == REQUST_CODE_CAPTURE && resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(tempFile));
		}else if (requestCode == REQUST_CODE_GALLARY && resultCode == RESULT_OK) {
			startPhotoZoom(data.getData());
		}else if (requestCode == 103 && resultCode == RESULT_OK) {
			if (data != null) {
				savePicToView(data);
			}
		}
	}
	
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 150 by 150 pixels. Because of return-data the
	 * bitmap comes back in the result extras under "data", which savePicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);
	}
	
	/**
	 * Marks a picture as pending, writes the cropped bitmap to tempFile, uploads that file and
	 * shows the bitmap. If saving throws, the upload still goes ahead with whatever file is at
	 * tempFile.
	 */
	private void savePicToView(Intent picdata) {
		isUploadImgSuccess = 1;
		Bundle bundle = picdata.getExtras();
		if (bundle!=null) {
			Bitmap bm = bundle.getParcelable("data");
			if (bm != null) {
				try {
					Utils.save(bm, tempFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				uploadImage(tempFile.getAbsolutePath()); //上传图片
				Drawable drawable = new BitmapDrawable(bm);
				plantimv.setBackgroundDrawable(drawable);
			}
		}
	}
	
	/**
	 * Kept so the handler can recognise the upload reply by this URL's hash code.
	 */
	private String uploadImgUrl = "";
	private void uploadImage(String filePath) {
		// The reply is read by the handler as a Rsp of UploadImageRsp, whose picBig and picSmall
		// are stored for creatnewplant.
		String action = "&action=uploadImg&thumbnail=true";
		uploadImgUrl = Utils.ownervenderfomaturl(this, action);
		NetWorkUtil.getInstance().uploadFile(this, uploadImgUrl, handler, filePath, false, "");
	}
		
	
	/**
	 * plantOp and pid must be read before initview, because initview calls isModify to choose the
	 * title and hints. Saved state is consulted only when the intent gave no op, for example after
	 * the activity is recreated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addplant_main);
		context = this;
		
		if (getIntent() != null) {
			plantOp = getIntent().getStringExtra(EXTRA_OP_PLANT);
			pid = getIntent().getStringExtra(EXTRA_PID);
		}
		
		if (savedInstanceState != null && TextUtils.isEmpty(plantOp)) {
			plantOp = savedInstanceState.getString(EXTRA_OP_PLANT);
			pid = savedInstanceState.getString(EXTRA_PID);
		}
		
		// Registered before any view exists, so the picture dialog's broadcasts always have a
		// receiver while the activity lives.
		registerReceiver(receiver, new IntentFilter(ACTION_IMAGE_SELECT));
		initview();
		// Hands the saved state to the map view so it can restore itself. The lifecycle overrides
		// below forward onResume, onPause, onSaveInstanceState and onDestroy in the same way.
		mapview.onCreate(savedInstanceState);
	}
	
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Binds every page's views, loads the province and currency lists, and picks the native or web
	 * map from the locale. It builds the four drop-down popups before initListener, because
	 * initListener attaches dismiss listeners to them.
	 */
	private void initview(){
		coot1 = (LinearLayout) findViewById(R.id.coot1);
		coot2 = (LinearLayout) findViewById(R.id.coot2);
		coot3 = (LinearLayout) findViewById(R.id.coot3);
		coot4 = (LinearLayout) findViewById(R.id.coot4);
		back1 = (ImageView) findViewById(R.id.back1);
		// Both map pages start hidden, and the locale branch below shows exactly one of them.
		coot1.setVisibility(View.GONE);
		coot4.setVisibility(View.GONE);
		//插入地址显示webview
		webView = (WebView)this.findViewById(R.id.add_plant_webview);
		
		//修改地址所需控件
		pageTitleTv = (TextView)findViewById(R.id.tv_page_title);
		addressSureTipTv = (TextView)findViewById(R.id.tv_address_tip);
		plantaddress_etv = (EditText)findViewById(R.id.plantaddress_etv);
		plantaddress_etv.setHint(R.string.enteraddress);
		// In modify mode the same map page is reused, with texts for editing an address instead of
		// adding a plant.
		if (isModify()) {
			pageTitleTv.setText(R.string.plant_address_edit);
			addressSureTipTv.setText(R.string.plant_address_sure_tip);
			plantaddress_etv.setHint(R.string.plant_address_enter_tip);
		}
		
		mapview = (MapView) findViewById(R.id.mapView);
		address_tv = (TextView) findViewById(R.id.address_tv);
		okBtn = (Button) findViewById(R.id.okbtn);
		cancelBtn = (Button) findViewById(R.id.cancelbtn);
		okBtn.setFocusable(true);
		okBtn.requestFocus();
		
		mapSearchRusultLv = (ListView) findViewById(R.id.lv_search_result);
		mapSearchAdapter = new MapSearchResultAdapter(this, mapListData);
		mapSearchRusultLv.setAdapter(mapSearchAdapter);
		
		back_lay1 = (RelativeLayout) findViewById(R.id.back_lay1);
		back_lay2 = (RelativeLayout) findViewById(R.id.back_lay2);
		back_lay3 = (RelativeLayout) findViewById(R.id.back_lay3);
		room_edt = (EditText) findViewById(R.id.room_edv);
		money_edt = (EditText) findViewById(R.id.money_edt);
		jieyue_edt = (EditText) findViewById(R.id.jieyue_edt);
		co2_edt = (EditText) findViewById(R.id.co2_edt);
		so2_edt = (EditText) findViewById(R.id.so2_edt);
		company_edt = (EditText) findViewById(R.id.et_company);
		datetv = (TextView) findViewById(R.id.datetv);
		// Today's date as yyyy-MM-dd, sent unchanged as the install parameter.
		String currentdate = Utils.DateFormat("yyyy-MM-dd",Calendar.getInstance().getTime());
		datetv.setText(currentdate);
		back2 = (ImageView) findViewById(R.id.back2);
		next1 = (TextView) findViewById(R.id.next1);
		finish = (TextView) findViewById(R.id.finish);
		back3 = (ImageView) findViewById(R.id.back3);
		plantname_edt = (EditText) findViewById(R.id.plantname_edt);
		plant_info_edt = (EditText) findViewById(R.id.plant_info_edt);
		plantimv = (ImageView) findViewById(R.id.plantimv);
		selset = (ImageView) findViewById(R.id.selset);
		moneySelect = (TextView)findViewById(R.id.tv_money_select);
		// Nine currency labels in popup order. getMoneySymbol later cuts the symbol out of the
		// selected label's parentheses.
		moneyDatas = new String[]{getString(R.string.zh),getString(R.string.us),
									getString(R.string.eur),getString(R.string.aud),
									getString(R.string.uk),getString(R.string.hk),
									getString(R.string.sv),getString(R.string.hi),getString(R.string.real)};
		
		//地址三级联动显示
		addressProvice = (TextView)findViewById(R.id.tv_add_provice);
		addressCity = (TextView)findViewById(R.id.tv_add_city);
		addressCounty = (TextView)findViewById(R.id.tv_add_county);
		Gson gson = new Gson();
		// Parses city.json into CityBean. Province names are added in file order, so a popup
		// position equals an index into lists, which provicePopItemClickListener relies on.
		CityBean bean = gson.fromJson(Utils.getJson(context,"city.json"),CityBean.class);
		lists = bean.getData();
		proviceData = new ArrayList<String>();
		cityData = new ArrayList<String>();
		countyData = new ArrayList<String>();
		
		for (int i = 0;i < lists.size();i++) {
			String provice = lists.get(i).getName();
			proviceData.add(provice);
		}
		
		for (int i = 0; i < moneyDatas.length; i++) {
			Log.e("TAG", moneyDatas[i]);
			listMoneySymbol.add(moneyDatas[i]);
		}

		// aMap is assigned only in the else branch, so marker drawing and POI selection work only
		// on the native map page.
		if (!Utils.isCh(context)) {
			isWebMap = true;
			coot4.setVisibility(View.VISIBLE);
			initWebView();
		} else {
			coot1.setVisibility(View.VISIBLE);
			initLocation();
			inits();
			UiSettings setting = aMap.getUiSettings();
			if (setting != null) {
				setting.setZoomControlsEnabled(false);
			}
		}
		
		//地址三级选择弹出框
		provicePopwindow = new SpinerPopWindow<String>(this,proviceData, provicePopItemClickListener);
		cityPopwindow = new SpinerPopWindow<String>(this,cityData, cityPopItemClickListener);
		countyPopwindow = new SpinerPopWindow<String>(this,countyData, countyPopItemClickListener);
		mSpinerPopWindow = new SpinerPopWindow<String>(this,listMoneySymbol ,popItemClickListener);
		
		// Prefilled defaults. They are sent as typed unless the user edits them.
		moneySelect.setText(listMoneySymbol.get(0));
		money_edt.setText(1.2+"");
		jieyue_edt.setText("0.400");
		co2_edt.setText(0.997+"");
		so2_edt.setText("0.030");
		
		// Must run after the popups above exist, since it sets their dismiss listeners.
		initListener();
		
	}
	
	private String pageName = "AddPlant";
	private boolean isWebMap = false;
	private String addressWeb = null;
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		webSettings = webView.getSettings();  
	    webSettings.setJavaScriptEnabled(true);
	    //可自关闭  
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.setFocusable(true);
	    webSettings.setGeolocationEnabled(true);
	    webSettings.setDomStorageEnabled(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webView.loadUrl("file:///android_asset/"+pageName+".html");
	    webView.addJavascriptInterface(new AndroidToJs(), "Location");//AndroidToJs对象映射到js的Location对象 
	    webView.setWebViewClient(webViewClient);
	}
	
	/**
	 * setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its minimum
	 * size first, or the arrow would not show.
	 */
	private void setTextImage(int imageid){
		Drawable moneySelectImage = getResources().getDrawable(imageid);
		moneySelectImage.setBounds(0,0,moneySelectImage.getMinimumWidth(),moneySelectImage.getMinimumHeight());
		moneySelect.setCompoundDrawables(null,null,moneySelectImage,null);
	}
	
	//which: 0 省, 1 市, 2 区县
	private void setTextImage(int imageid, int which){
		// which must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		TextView[] addressViews = {addressProvice, addressCity, addressCounty};
		Drawable image = getResources().getDrawable(imageid);
		image.setBounds(0,0,image.getMinimumWidth(),image.getMinimumHeight());
		addressViews[which].setCompoundDrawables(null,null,image,null);
	}
	
	/**
	 * Wires the address popups, page navigation, picture dialog, final submit and the address
	 * search field. Each address popup opens at the width of its field and flips that field's
	 * arrow up, and popupWindowDismissListener flips all three back.
	 */
	private void initListener(){
		provicePopwindow.setOnDismissListener(popupWindowDismissListener);
		cityPopwindow.setOnDismissListener(popupWindowDismissListener);
		countyPopwindow.setOnDismissListener(popupWindowDismissListener);
		//选择省市区监听事件
		addressProvice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				provicePopwindow.setWidth(addressProvice.getWidth());
				provicePopwindow.showAsDropDown(addressProvice);
				setTextImage(R.drawable.icon_up,0);
			}
		});
		
		addressCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cityPopwindow.setWidth(addressCity.getWidth());
				cityPopwindow.showAsDropDown(addressCity);
				setTextImage(R.drawable.icon_up,1);
			}
		});
		
		addressCounty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				countyPopwindow.setWidth(addressCounty.getWidth());
				countyPopwindow.showAsDropDown(addressCounty);
				setTextImage(R.drawable.icon_up,2);
			}
		});
		
		mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setTextImage(R.drawable.icon_down);
			}
		});
		
		moneySelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSpinerPopWindow.setWidth(moneySelect.getWidth());
				mSpinerPopWindow.showAsDropDown(moneySelect);
				setTextImage(R.drawable.icon_up);
			}
		});
		
		// Choosing a search result fills the address, province, city and district fields, clears
		// the list and centres the map on the result.
		mapSearchRusultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
				try {
					
					isAddressChoose = true;
					PoiItem item = mapListData.get(position);
					province = item.getProvinceName();
					city = item.getCityName();
					district = item.getAdName();
					
					// The address is the plain concatenation, so province "P", city "C", district
					// "D" and snippet "S" give "PCDS".
					address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
					address_tv.setText(address);
					plantaddress_etv.setText(address);
					// the text set just above searched nothing; the user's next edit searches again
					isAddressChoose = false;
					mapListData.clear();
					mapSearchAdapter.notifyDataSetChanged();
					ViewGroup.LayoutParams params = mapSearchRusultLv.getLayoutParams();
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mapSearchRusultLv.setLayoutParams(params);
					
					// The POI coordinates replace la and lo, so a picked result overrides the
					// positioning fix.
					la = item.getLatLonPoint().getLatitude();
					lo = item.getLatLonPoint().getLongitude();
					addMarkersToMap(new LatLng(la, lo));
					
				} catch (Exception e) {
					Log.e("dwb", "设置地址出现错误");
				}
			}  
        }); 
		
		//点击事件
		back_lay1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				back1BtnClick();
			}
		});
		
		back_lay2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				back2BtnClick();
			}
		});
		
		back_lay3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				back3BtnClick();
			}
		});
		
		//第一页地图的确认按钮
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In modify mode the button sends the edit at once. In add mode it moves from the
				// map page to the details page.
				if (isModify()) {
					modifyPlantAddress();
				}else {
					KeyBoardUtils.closeKeybord(AddPlantAct.this);
					coot1.setVisibility(View.INVISIBLE);
					coot2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//地图界面的取消按钮
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		//第一页地图上面的返回按钮
		back1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				back1BtnClick();
			}
		});
		
		//第二页带*号的数据填完后的下一页点击事件
		next1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The details page lets the user continue only with a non-empty numeric value in
				// room_edt and all three address levels chosen.
				String room = room_edt.getText().toString();
				
				if(TextUtils.isEmpty(room)){
					Utils.showToast(AddPlantAct.this, R.string.enter_room);
				}else if (!(Utils.isNumeric(room))) {
					CustomToast.longToast(context, R.string.create_plant_normal_power);
				}else { 
					
					String sheng = addressProvice.getText().toString().trim();
					String shi = addressCity.getText().toString().trim();
					String quxian = addressCounty.getText().toString().trim();
					if(TextUtils.isEmpty(sheng) || TextUtils.isEmpty(shi) || TextUtils.isEmpty(quxian)){
						CustomToast.longToast(context, R.string.add_plant_choose_location);
					}else {
						coot2.setVisibility(View.INVISIBLE);
						coot3.setVisibility(View.VISIBLE);
					}
					
				}
				
			}
		});
		
		//第二页上面的返回按钮
		back2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				back2BtnClick();
			}
		});
		
		//照片的选择按钮
		selset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog only broadcasts the user's choice; the receiver field starts the
				// gallery or camera, so onActivityResult can follow it.
				Dialog builder = new Dialog(AddPlantAct.this);
		        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        builder.setCanceledOnTouchOutside(true); 
		        View layout = View.inflate(AddPlantAct.this, R.layout.butoompop, null);
		        TextView select = (TextView) layout.findViewById(R.id.selecttv);
		        TextView paizhao = (TextView) layout.findViewById(R.id.paizhaotv);
		        TextView cancel = (TextView) layout.findViewById(R.id.canceltv);
		        select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						builder.dismiss();
						Intent intent2 = new Intent(ACTION_IMAGE_SELECT);
						intent2.putExtra(EXTRA_KEY_MESSAGE, EXTRA_VALUE_GALLARY);
						sendBroadcast(intent2);
					}
				});
		        
		        cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						builder.dismiss();
					}
				});
		        
		        paizhao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						builder.dismiss();
						Intent intent3 = new Intent(ACTION_IMAGE_SELECT);
						intent3.putExtra(EXTRA_KEY_MESSAGE, EXTRA_VALUE_CAPTURE);
						sendBroadcast(intent3);
					}
				});
		        
		        builder.setContentView(layout);
		        builder.show();
			}
		});
		
		//第三页的点击完成按钮
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submits only with a non-empty plant name. creatnewplant checks the room value
				// again.
				if(TextUtils.isEmpty(plantname_edt.getText().toString())){
					Utils.showToast(AddPlantAct.this, R.string.query_plant);
				}else {
					if (!plantname_edt.getText().toString().equals("")) {
						creatnewplant();
					}
				}
			}
			
		});
		
		//第三页的返回按钮
		back3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back3BtnClick();
			}
		});
		
		plantaddress_etv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, such as the keyboard search key, hides the keyboard and
				// searches the trimmed text. Returning true consumes the action.
				if (!isAddressChoose) {
					//当输入法搜索按钮被点击后
					isAddressChoose = false;
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					String address = plantaddress_etv.getText().toString().trim();
					searchMapAddress(address);
					Log.e("amap", "搜索。。。。");
				}
				return true;
			}
		});
		
		plantaddress_etv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every text change starts a new asynchronous search. onPoiSearched clears and
				// refills the list each time, so the list shows the last reply to arrive.
				if (!isAddressChoose) {
					//当搜索框内容输入结束后
					isAddressChoose = false;
					String address = plantaddress_etv.getText().toString().trim();
					searchMapAddress(address);
					Log.e("amap", "搜索。。。。");
				}
			}
		});
	}
	
	//-----------------三级联动相关变量和方法---------------------
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		// moneyIndex records the chosen position, but creatnewplant reads the currency from the
		// label text through getMoneySymbol.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSpinerPopWindow.dismiss();
			moneyIndex = position;
			moneySelect.setText(listMoneySymbol.get(position));
		}
	};
	private List<CityBean.Data> lists;
	private String[] moneyDatas;
	private TextView addressProvice, addressCity, addressCounty;  
	private SpinerPopWindow provicePopwindow, cityPopwindow, countyPopwindow;
	private SpinerPopWindow<String> mSpinerPopWindow;
	private List<String> proviceData,cityData,countyData;
	private List<String> listMoneySymbol = new ArrayList<>();
	private int moneyIndex = 0;
	/**
	 * Empty until an upload succeeds, and then sent as empty in the addPlant URL.
	 */
	private String picBig = "" , picSmall = "";
	/**
	 * 0 before any picture, 1 once a cropped picture is being uploaded, -1 after the server
	 * accepted the upload.
	 */
	private int isUploadImgSuccess = 0;
	
	/**
	 * Loads every link inside the same WebView instead of handing it to another app.
	 */
	WebViewClient webViewClient = new WebViewClient(){
        //点击超链接希望继续在当前browser中响应，而不是新开Android的系统browser中响应该链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    };
    
    //当SpinerPopWindow退出时，图片变化
    private PopupWindow.OnDismissListener popupWindowDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setTextImage(R.drawable.icon_down, 0);
			setTextImage(R.drawable.icon_down, 1);
			setTextImage(R.drawable.icon_down, 2);
		}
	};

    //选择省份后，刷新对应的城市列表
	private AdapterView.OnItemClickListener provicePopItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	provicePopwindow.dismiss();
            String provice = proviceData.get(position);
            addressProvice.setText(provice);
            cityData.clear();
            cityLists.clear();
            // lists.get(position) matches because proviceData was built from lists in the same
            // order.
            cityLists.addAll(lists.get(position).getCity());
            proviceIndex = position;
            for (int i = 0; i < cityLists.size(); i++) {
				CityBean.City cityBean = cityLists.get(i);
				Log.e("debug", "下属城市:"+cityBean.getName());
				cityData.add(cityBean.getName());
			}
            cityPopwindow = new SpinerPopWindow<String>(AddPlantAct.this, cityData, cityPopItemClickListener);
        }
    };
    
    /**
     * Selecting a city gathers the counties of each entry in cityLists whose name equals the
     * chosen one. If two cities shared that name, both county lists would be appended.
     */
    private AdapterView.OnItemClickListener cityPopItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	cityPopwindow.dismiss();
            String city = cityData.get(position);
            addressCity.setText(city);
            countyData.clear();
            for (int i = 0; i < cityLists.size(); i++) {
				CityBean.City cityBean = cityLists.get(i);
				if (cityData.get(position).equals(cityBean.getName())) {
					Log.e("debug", "下属区县:"+cityBean.getCounty().toString());
					countyData.addAll(cityBean.getCounty());
				}
			}
            countyPopwindow = new SpinerPopWindow<String>(AddPlantAct.this, countyData, countyPopItemClickListener);
        }
    };

    /**
     * The county choice is only shown in its field; next1 and creatnewplant read all three levels
     * back from the field texts.
     */
    private AdapterView.OnItemClickListener countyPopItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	countyPopwindow.dismiss();
            String county = countyData.get(position);
            addressCounty.setText(county);
        }
    };
    
    
	

    
	/**
	 * Null-safe because the constant is the receiver of equals, so a missing op counts as add.
	 */
	private boolean isModify(){
		return OP_MODIFY.equals(plantOp);
	}
	
	
	/**
	 * Fills address, province, city, district and coordinates from the first fix and marks it on
	 * the map. It then stops positioning, so later fixes do not override a POI the user picks.
	 */
	AMapLocationListener locationListener = new AMapLocationListener(){

		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc) {
				//解析定位结果
				address = loc.getAddress();
				province = loc.getProvince();
				city = loc.getCity();
				district = loc.getDistrict();
				la=loc.getLatitude();
				lo=loc.getLongitude();
				LatLng lal = new LatLng(la,lo);
				address_tv.setText(address);
				addMarkersToMap(lal);
				Log.e("dwb", "sdsds:"+loc);
				stopLocation();
			}
		}
		
	};
	



	/**
	 * Latest readable address from positioning, a POI pick or the web page. It is returned as
	 * EXTRA_ADDRESS after a successful edit.
	 */
	private String address="";
	
	
	
	/**
	 * Shared with the adapter, so it is only cleared and refilled in place, each time followed by
	 * notifyDataSetChanged.
	 */
	private List<PoiItem> mapListData = new ArrayList<PoiItem>();
	
	private String modifyPlantAddressUrl = "";
	
	
	
	/**
	 * Sends editPlant with the new address and coordinates. It takes the web page's address on the
	 * web map and otherwise the text shown under the native map.
	 */
	private void modifyPlantAddress(){
		String address;
		if (isWebMap) {
			address = addressWeb;
		}else {
			address = address_tv.getText().toString();
		}
		
		// The catch also covers a null address, which throws on trim; in that case nothing is
		// sent.
		try {
			address = URLEncoder.encode(address.trim(), "UTF-8");
		} catch (Exception e) {
			return;
		}
		
		// The argument order matches the slots: pid, encoded address, then lo before la.
		String action = Misc.printf2Str("&action=editPlant&plantid=%s&address.address=%s&address.lon=%s&address.lat=%s", pid,address,lo,la);
		modifyPlantAddressUrl = Utils.ownervenderfomaturl(this, action);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, modifyPlantAddressUrl, false, "");
	}
	
	private String pid;

	private String plantOp;
	
	private String url = "";
	/**
	 * Each branch compares msg.what with the hash code of the URL last built for that request.
	 * Every URL field must therefore be assigned before its request starts, as creatnewplant,
	 * modifyPlantAddress and uploadImage do.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == url.hashCode()) {	
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					// ERR_NONE closes the page and broadcasts ACTION_REFERSH_PLANT_LIST.
					// ERR_DUPLICATE_OPER gets the duplicate-name message, and any other desc gets
					// the text from Utils.getErrMsg.
					if (obj.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(AddPlantAct.this, R.string.finish_plant);
						Intent intent = new Intent(Venderplantfag.ACTION_REFERSH_PLANT_LIST);
						sendBroadcast(intent);
						finish();
					}else if (obj.optString("desc").equals("ERR_DUPLICATE_OPER")) {
						CustomToast.longToast(context, R.string.plant_name_repeat);
					}else {
						CustomToast.longToast(context, Utils.getErrMsg(context, obj));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if (msg.what == modifyPlantAddressUrl.hashCode()) {
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					if (obj.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(AddPlantAct.this, R.string.plant_address_edit_success);
						
						// The result carries the field address, not the URL-encoded local from
						// modifyPlantAddress.
						Intent resultData = new Intent();
						resultData.putExtra(EXTRA_LA, la);
						resultData.putExtra(EXTRA_LO, lo);
						resultData.putExtra(EXTRA_ADDRESS, address);
						setResult(Activity.RESULT_OK, resultData);
						
						finish();
					}else {
						CustomToast.longToast(AddPlantAct.this, R.string.plant_address_edit_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == uploadImgUrl.hashCode()) {
				try {
					// picBig and picSmall are replaced with "" when null, so creatnewplant never
					// puts the text null into the URL.
					Rsp<UploadImageRsp> rsp = Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<UploadImageRsp>>(){}.getType());
					if ("ERR_NONE".equals(rsp.desc)) {
						picBig = rsp.dat.picBig;
						picSmall = rsp.dat.picSmall;
						if (picBig == null) {
							picBig = "";
						}
						if (picSmall == null) {
							picSmall = "";
						}
						isUploadImgSuccess = -1;
						Log.e("debug", "图片路径："+picSmall);
						CustomToast.longToast(AddPlantAct.this, R.string.plant_pic_set_success);
					}else {
						CustomToast.longToast(AddPlantAct.this, R.string.plant_pic_set_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Builds the addPlant URL from all three pages and sends it with a progress dialog. The
	 * handler branch for url handles the reply.
	 */
	private void creatnewplant(){	
		String powerNum = room_edt.getText().toString();
		if (!(Utils.isNumeric(powerNum))) {
			CustomToast.longToast(context, R.string.create_plant_normal_power);
		}else {
			String info = company_edt.getText().toString();
			if (TextUtils.isEmpty(info)) {
				// An empty company field is sent as "example".
				info = "example";
			}
			String currency = getMoneySymbol();
			
			String countryEncoder = "";
			String plantNameEncoder = "";
			String installEncoder = "";
			String plantaddressEncoder = "";
			String designCompanyEncoder = info;
			String currencyEncoder = currency;
			String provinceEncode = "";
			String cityEncode = "";
			String countyEncode = "";
			// Fixed at 28800 for every plant, whatever address was chosen.
			int timezone = 28800;
			
			// All encodes share one try. If one failed, the later fields would keep their initial
			// values, which are "" except for company and currency, which keep their raw text.
			try {
				countryEncoder = URLEncoder.encode("中国", "UTF-8");
				plantNameEncoder = URLEncoder.encode(plantname_edt.getText().toString().trim(),"UTF-8");
				installEncoder = URLEncoder.encode(datetv.getText().toString().trim(),"UTF-8");
				plantaddressEncoder = URLEncoder.encode(address_tv.getText().toString().trim(),"UTF-8");
				designCompanyEncoder = URLEncoder.encode(info,"UTF-8");
				currencyEncoder = URLEncoder.encode(currency,"UTF-8");
				provinceEncode = URLEncoder.encode(addressProvice.getText().toString().trim(),"UTF-8");
				cityEncode = URLEncoder.encode(addressCity.getText().toString().trim(),"UTF-8");
				countyEncode = URLEncoder.encode(addressCounty.getText().toString().trim(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	
			// The profit figures are sent as typed, without URL encoding; picBig and picSmall are
			// also sent unencoded.
			String unitProfit = money_edt.getText().toString();
			String coal = jieyue_edt.getText().toString();
			String co2 = co2_edt.getText().toString();
			String so2 = so2_edt.getText().toString();
			
			Log.e("debug", "图片url:"+picSmall);
			// The nineteen %s slots are filled in argument order, and lon comes before lat, as in
			// modifyPlantAddress.
			String action = Misc.printf2Str("&action=addPlant&name=%s&address.province=%s&address.city=%s&address.town=%s&nominalPower=%s&designCompany=%s&address.country=%s&address.address=%s&address.timezone=%s&address.lon=%s&address.lat=%s&profit.unitProfit=%s&profit.currency=%s&profit.coal=%s&profit.co2=%s&profit.so2=%s&install=%s&picBig=%s&picSmall=%s", plantNameEncoder,provinceEncode,cityEncode,countyEncode,powerNum,designCompanyEncoder,countryEncoder,plantaddressEncoder,timezone,lo,la,unitProfit,currencyEncoder,coal,co2,so2,installEncoder,picBig,picSmall);
			url = Utils.ownervenderfomaturl(this, action);
			Log.e("dwb", "url:"+url);
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler, url, true, "电站创建中。。。");
		}
		
	}
	
	/**
	 * Returns from the details page to the native map page.
	 */
	private void back2BtnClick(){
		coot2.setVisibility(View.INVISIBLE);
		coot1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaving the first page closes the activity.
	 */
	private void back1BtnClick(){
		finish();
	}
	
	/**
	 * Returns from the name and picture page to the details page.
	 */
	private void back3BtnClick(){
		coot3.setVisibility(View.INVISIBLE);
		coot2.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Creates the client only once. destroyLocation sets it back to null, so a later call would
	 * start a fresh client.
	 */
	private void initLocation() {
		if (null == locationClient) {
			locationClient = new AMapLocationClient(getApplicationContext());
			locationClient.setLocationOption(getDefaultOption());
			locationClient.setLocationListener(locationListener);
			// 设置定位监听,开始定位
			locationClient.startLocation();
			Log.e("dwb", "开始定位了");
		}
		
	}
	
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		//初始化定位参数
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setGpsFirst(false);
		mOption.setHttpTimeOut(30000);
		//设置定位间隔,单位毫秒,默认为2000ms
		mOption.setInterval(10000);
		//设置是否返回逆地址信息，默认是true
		mOption.setNeedAddress(true);
		// Together with stopLocation in the listener, this asks for a single fix rather than the
		// 10-second updates set above.
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(false);
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);
		mOption.setWifiScan(true);
		mOption.setLocationCacheEnable(true);
		return mOption;
	}
	
	
	private void stopLocation(){
		if (null != locationClient) {
			locationClient.stopLocation();
		}
	}
	
	/**
	 * Releases the client and clears the field so stopLocation and initLocation see it as gone.
	 */
	private void destroyLocation(){
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}
	
	/**
	 * Fetches the map once; addMarkersToMap and the zoom settings in initview need aMap set here.
	 */
	private void inits() {
		if (aMap == null) {
			
			aMap = mapview.getMap();
			aMap.getUiSettings().setLogoBottomMargin(-50);
		}
		
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        if(mapview != null){
        	mapview.onResume();
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        if(mapview != null){
        	mapview.onPause();
        }
        Log.e("dwbq", "onPause");
    }

    /**
     * plantOp and pid are saved only when non-empty, matching onCreate, which reads them back only
     * when the intent had no op.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(plantOp)) {
        	outState.putString(EXTRA_OP_PLANT, plantOp);
		}
        if (!TextUtils.isEmpty(pid)) {
        	outState.putString(EXTRA_PID, pid);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        if(mapview != null){
        	mapview.onDestroy();
        }
        destroyLocation();
        Log.e("dwbq", "onDestroy");
    }
    
    //添加地图上的marker显示
    private void addMarkersToMap(LatLng LatLng) {
    	// Clearing first keeps a single marker on the map. The camera zooms to level 11, then
    	// centres on the point before the draggable marker is added.
    	aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng));
		MarkerOptions markerOption = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.dianzhan)))
				.position(LatLng).draggable(true);
		aMap.addMarker(markerOption);

	}

	/**
	 * Reads the first geocode match into la, lo and the shown address and marks it. Only rCode
	 * 1000 takes that path, and an empty match list throws into the catch, which shows the
	 * detailed-address toast.
	 */
	private void processMapResult(GeocodeResult result,int rCode){
		Log.e("dwb", "code"+rCode);
		if (rCode == 1000) {
			Log.e("dwb", "mess:"+result.toString());
			try {
				la = result.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
				lo = result.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
				String address = result.getGeocodeAddressList().get(0).getFormatAddress();
				Log.e("dwb", "address:" + address);
				LatLng lal = new LatLng(la, lo);
				addMarkersToMap(lal);
				
				if (address != null) {
					address_tv.setText(address);
				}
			} catch (Exception e2) {
				CustomToast.longToast(this, R.string.xiangxidizhi);
			}
			
		} else {
			CustomToast.longToast(this, R.string.address_error);
		}
	}
	
	/**
	 * Asks for the first page of up to 20 matches for the keyword; the results arrive in
	 * onPoiSearched.
	 */
	private void searchMapAddress(String address){
		PoiSearch.Query query = new PoiSearch.Query(address, "" ,"");
		//keywordsSearch表示关键字搜索查询。第一个参数表示搜索字符串，第二个参数表示poi搜索类型，
		//第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);//设置查询页码
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();//开始异步搜索
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}
	private String province = "",city = "",district = "";
	
	private TextView tvCity;

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The list is cleared before the code is checked, so a failed search also empties the
		// shown results.
		mapListData.clear();
		if (rCode == 1000) {
			mapListData.addAll(result.getPois());
			if (mapListData.size() == 0) {
				CustomToast.longToast(this, R.string.address_error);
			}
		} else {
			
			CustomToast.longToast(this, R.string.xiangxidizhi);
		}
		
		Log.e("debug", "地址搜索："+mapListData);
		mapSearchAdapter.notifyDataSetChanged();
		// An empty list shrinks to wrap its content. Otherwise
		// Utils.setListViewHeightBasedOnChildren receives the list and HEIGHT_LIST_MAX converted
		// to pixels.
		if (mapListData.size() == 0) {
			ViewGroup.LayoutParams params = mapSearchRusultLv.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mapSearchRusultLv.setLayoutParams(params);
		}else {
			Utils.setListViewHeightBasedOnChildren(mapSearchRusultLv, Utils.dp2px(HEIGHT_LIST_MAX, this));
		}
		
	}
	
	/**
	 * Returns the text between the first "(" and the first ")" of the selected label, so "Name(X)"
	 * gives "X". Without either bracket, substring throws and "¥" is used. A label with ")" but no
	 * "(" yields the text before ")".
	 */
	private String getMoneySymbol(){
		String currencyS;
		try {
			String text = moneySelect.getText().toString().trim();
			currencyS = text.substring(text.indexOf("(") + 1,text.indexOf(")"));
		} catch (Exception e) {
			e.printStackTrace();
			currencyS = "¥";
		}
		 
		return currencyS;
	}
	/**
	 * 
	 * 与JS交互
	 *
	 */
	public class AndroidToJs {
        
        /**
         * 添加电站
         */
        @JavascriptInterface
        public void addPlant(){
        	
        }
        
        /**
         * web关闭当前界面
         */
        @JavascriptInterface
		public void withJsCloseActivity(){
			// Lets the page close the activity without sending anything.
			AddPlantAct.this.finish();
		}
        
        /**
         * web界面弹出消息
         * @param str
         */
        @JavascriptInterface
        public void withJsAlert(String str){
        	/**
    		* 界面提示
    		*/
    		CustomToast.longToast(context, str);
        }
        
        /**
         * 获取web页面上的地址及经纬度
         * @param address
         * @param lat
         * @param lon
         */
        @JavascriptInterface
        public void withJsGetLocation(final String address,final double lat,final double lon){
        	//JS在WebView自己的线程上调用，界面改动转到主线程
        	runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			setWebLocation(address, lat, lon);
        		}
        	});
        }
        
        /**
         * An empty address only raises a toast with an empty message. Otherwise it stores the
         * coordinates and address, then either sends the edit at once in modify mode or moves from
         * the web map page to the details page.
         */
        private void setWebLocation(String address,double lat,double lon){
        	if (TextUtils.isEmpty(address)) {
        		CustomToast.longToast(context, "");
			}else {
				// Set again here so modifyPlantAddress reads addressWeb rather than the native map
				// text.
				isWebMap = true;
				la=lat;
				lo=lon;
				addressWeb = address;
				AddPlantAct.this.address = address;
				address_tv.setText(address);
				if (isModify()) {
					modifyPlantAddress();
					return;
				}
				coot4.setVisibility(View.GONE);
				coot2.setVisibility(View.VISIBLE);
			}
        }
    }

	private int proviceIndex = 0;
	private int cityIndex = 0;
	private int countyIndex = 0;
	/**
	 * Cities of the province last chosen, refilled by provicePopItemClickListener and searched by
	 * cityPopItemClickListener.
	 */
	List<CityBean.City> cityLists = new ArrayList<>();
	List<String> countyLists = new ArrayList<>();

}
