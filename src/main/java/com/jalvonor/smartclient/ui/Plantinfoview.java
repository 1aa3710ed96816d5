/*
 * Shows one plant's stored details in an inflated layout and lets the user open editors for them,
 * pick a currency, open video and change the plant photo. initview must run first: it sets the
 * context, binds every widget, builds the currency lists, registers listeners, fills default
 * values and sends the plant-info query while a progress dialog is shown. Every server reply
 * reaches handler, which tells replies apart by comparing msg.what with the hashCode of the URL
 * string that made the request. The info reply fills the text views, loads the picture and starts
 * a weather request whose reply goes to serverHandler. A photo change runs in two steps: uploadImg
 * posts the file, then changeimage saves the returned path on the plant.
 */
package com.jalvonor.smartclient.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonor.smartclient.EdplantinfoAct;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.VideoPlayMainActivity;
import com.jalvonor.smartclient.bean.Plant;
import com.jalvonor.smartclient.constant.ConstantData;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.custom.SpinerPopWindow;
import com.jalvonor.smartclient.utils.LocationCode;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.jalvonor.smartclient.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示电站信息的view
 */
public class Plantinfoview extends LinearLayout implements View.OnClickListener {

	private ImageView plantiv;
	private ImageView weatheriv;
	private TextView temp_tv;// 温度
	private TextView plantname;// 电站名称
	private TextView zhuangjirl;
	private TextView maker;//设计公司
	private TextView time;//安装时间
	private TextView country;
	private TextView shenfen;
	private TextView city;
	private TextView timezone;
	private TextView address;
	private TextView moneyshouyi;
	private TextView jieyuemei;
	private TextView co2;
	private TextView so2;
	private TextView quyu;

	private EditText addressArea;// 区域
	private EditText plantname_edt;// 电站名称

	private EditText counter_edt;// 国家

	private EditText shenfen_edt;// 省份

	private ImageView topleftview;
	/**
	 * Rows of the layout; the ones registered in initview send taps to onClick, which maps each to
	 * an edit type code.
	 */
	private RelativeLayout re1, re2, re3, re4, re6, re8, re7, re10, re11, re12,
			re13, re14, re15, re16, back_lay,video_lay;
	/**
	 * Only four of these get text here, the defaults written by initCalFormula.
	 */
	private EditText room_edt, maker_edt, time_edt, city_edt, timezone_edt,
			address_edt, moneyshouyi_edt, jieyuemei_edt, co2_edt, so2_edt;
	/**
	 * Set in initview rather than the constructor; listeners, handlers and requests all use it, so
	 * nothing that reaches them may run before initview.
	 */
	private Context context;
	/**
	 * Edit type code sent to EdplantinfoAct, set by onClick from the tapped row, from 0 to 12.
	 */
	private int typle = 0;

	/**
	 * The city code from LocationCode is appended to this base to build the weather request.
	 */
	private String getweatherurl = "http://wthrcdn.etouch.cn/weather_mini?citykey=";
	Activity activity;

	Plant plant = new Plant();

	/**
	 * Filled from the first entry of "dat" in the upload reply, then sent on by changeimage.
	 */
	private String plantPhotoUrl =null;
	/** 资料货币单位*/
	private TextView moneySelect;
	/** 货币符号集合*/
	private List<String> listMoneySymbol = new ArrayList<String>();
	/** PopUpwindow**/
	private SpinerPopWindow<String> mSpinerPopWindow;
	/** 保存货币符号的所在位置的信息*/
	private int moneyIndex = 0;
	/** 货币单位符号*/
	private List<String> moneySymbol = new ArrayList<String>();
	private ArrayAdapter<String> moneySymbolAdapter;

	/**
	 * Both constructors only inflate the layout; every widget field stays null until initview
	 * binds it.
	 */
	public Plantinfoview(Context context) {
		super(context);
		setContentView();
	}

	public Plantinfoview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
	}

	/**
	 * Inflates with this view as the parent, so the layout's views become children here and
	 * findViewById can reach them.
	 */
	void setContentView() {
		inflate(getContext(), R.layout.plantinfoact_main, this);
	}

	/**
	 * The null check covers calls that arrive before initview has bound plantiv.
	 */
	public void setimagev(Drawable image) {
		if (plantiv != null)
			plantiv.setImageDrawable(image);
	}

	/**
	 * URL of the latest upload request; its hashCode marks the upload reply in handler.
	 */
	String uploadimg = "";
	/**
	 * Local file path kept so that, once the edit request succeeds, handler can decode and show
	 * the file without downloading it.
	 */
	String updateImgPatch = null;

	/**
	 * First step of a photo change: posts the file, and handler then passes the returned server
	 * path to changeimage.
	 */
	public void uploadImg(String path) {
		final String action = "&action=img&thumbnail=1";
		updateImgPatch = path;
		uploadimg = Utils.fomaturl(context, action);
		NetWorkUtil.getInstance().uploadFile(context, uploadimg, handler, path,
				true, "");
	}

	/**
	 * Plant id from initview, used in every request and passed to the edit and video activities.
	 */
	String qid = "";

	/*获取电站的信息,并且显示出来,在初始化容器的时候会传给视图该id值
	*/
	public void initview(String id, Context context) {
		this.context = context;
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		video_lay=(RelativeLayout) findViewById(R.id.video_lay);
		plantiv = (ImageView) findViewById(R.id.plantiv);
		weatheriv = (ImageView) findViewById(R.id.weather_iv);
		temp_tv = (TextView) findViewById(R.id.temptv);
		plantname = (TextView) findViewById(R.id.plant_nametv);// 电站名称
		zhuangjirl = (TextView) findViewById(R.id.roomtv);
		maker = (TextView) findViewById(R.id.maker_tv);//设计公司
		time = (TextView) findViewById(R.id.timetv);
		country = (TextView) findViewById(R.id.counter_tv);
		shenfen = (TextView) findViewById(R.id.shenfentv);
		city = (TextView) findViewById(R.id.citytv);
		timezone = (TextView) findViewById(R.id.timezonetv);
		address = (TextView) findViewById(R.id.addresstv);
		moneyshouyi = (TextView) findViewById(R.id.moneyshouyitv);
		jieyuemei = (TextView) findViewById(R.id.jieyuemeitv);
		co2 = (TextView) findViewById(R.id.co2tv);
		so2 = (TextView) findViewById(R.id.so2tv);
		topleftview = (ImageView) findViewById(R.id.back);

		plantname_edt = (EditText) findViewById(R.id.plantname_edt);
		room_edt = (EditText) findViewById(R.id.room_edt);
		maker_edt = (EditText) findViewById(R.id.maker_edt);
		time_edt = (EditText) findViewById(R.id.time_edt);
		counter_edt = (EditText) findViewById(R.id.counter_edt);
		shenfen_edt = (EditText) findViewById(R.id.shenfen_edt);
		city_edt = (EditText) findViewById(R.id.city_edt);
		timezone_edt = (EditText) findViewById(R.id.timezone_edt);
		address_edt = (EditText) findViewById(R.id.address_edt);
		moneyshouyi_edt = (EditText) findViewById(R.id.moneyshouyi_edt);
		jieyuemei_edt = (EditText) findViewById(R.id.jieyuemei_edt);
		co2_edt = (EditText) findViewById(R.id.co2_edt);
		so2_edt = (EditText) findViewById(R.id.so2_edt);
		this.qid = id;
		addressArea = (EditText) findViewById(R.id.address_country_edt);
		re1 = (RelativeLayout) findViewById(R.id.linlay1);
		re2 = (RelativeLayout) findViewById(R.id.linlay2);
		re3 = (RelativeLayout) findViewById(R.id.linlay3);
		re4 = (RelativeLayout) findViewById(R.id.linlay4);
		re6 = (RelativeLayout) findViewById(R.id.linlay6);
		re7 = (RelativeLayout) findViewById(R.id.linlay7);
		re8 = (RelativeLayout) findViewById(R.id.linlay8);
		re10 = (RelativeLayout) findViewById(R.id.linlay10);
		re11 = (RelativeLayout) findViewById(R.id.linlay11);
		re12 = (RelativeLayout) findViewById(R.id.linlay12);
		re13 = (RelativeLayout) findViewById(R.id.linlay13);
		re14 = (RelativeLayout) findViewById(R.id.linlay14);
		re15 = (RelativeLayout) findViewById(R.id.linlay15);
		re16 = (RelativeLayout) findViewById(R.id.linlay16);

		moneySelect = (TextView) findViewById(R.id.tv_money_select);
		// Each label is expected to hold its symbol in parentheses; the loop copies the text
		// between them into moneySymbol at the same index, so the two lists stay parallel. For
		// example, a label ending in "($)" adds "$". A label without both parentheses makes
		// substring throw.
		moneyDatas = new String[] { context.getString(R.string.zh),
				context.getString(R.string.us),
				context.getString(R.string.eur),
				context.getString(R.string.aud),
				context.getString(R.string.uk), context.getString(R.string.hk),
				context.getString(R.string.sv), context.getString(R.string.hi),
				context.getString(R.string.real) };
			for (int i = 0; i < moneyDatas.length; i++) {
				String moneyTemp = moneyDatas[i];
				Log.e("TAG", moneyTemp);
				listMoneySymbol.add(moneyTemp);
				moneySymbol.add(moneyTemp.substring(
						moneyTemp.indexOf("(") + 1, moneyTemp.indexOf(")")));
			}
		// The popup lists the full labels; popItemClickListener shows the chosen one in
		// moneySelect.
		mSpinerPopWindow = new SpinerPopWindow<String>(context,
				listMoneySymbol, popItemClickListener);
		

		re1.setOnClickListener(this);
		re2.setOnClickListener(this);
		re3.setOnClickListener(this);
		re4.setOnClickListener(this);
		re6.setOnClickListener(this);
		re7.setOnClickListener(this);
		re8.setOnClickListener(this);
		re11.setOnClickListener(this);
		re12.setOnClickListener(this);
		re13.setOnClickListener(this);
		re14.setOnClickListener(this);
		re15.setOnClickListener(this);
		re16.setOnClickListener(this);
		
		// The area row is shown only when Utils.isCh is true; otherwise it keeps the visibility
		// set in the layout.
		if(Utils.isCh(context))
		{
			re16.setVisibility(View.VISIBLE);
		}
		
		
		
		
		// initListener needs mSpinerPopWindow, so it must stay after the popup is built.
		initListener();
		initCalFormula();
		getinplantinfo(context);
		dialog = new CustomProgressDialog(context, getResources().getString(
				R.string.wanming), R.anim.frame);
		dialog.show();
	}

	/**
	 * Wires the currency popup, the video and back controls and the photo-source dialog; each
	 * works through the context and qid set in initview.
	 */
	private void initListener() {
		mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The arrow beside the currency text points down while the popup is closed and up
				// while it is open.
				setTextImage(R.drawable.icon_down);
			}
		});

		moneySelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches the popup width to the text view it drops from.
				mSpinerPopWindow.setWidth(moneySelect.getWidth());
				mSpinerPopWindow.showAsDropDown(moneySelect);
				setTextImage(R.drawable.icon_up);
			}
		});
		video_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens video for this plant, passing the id under "pid".
				Intent intnet = new Intent(context,VideoPlayMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", qid);
				intnet.putExtras(bundle);
				context.startActivity(intnet);
			}
		});
		back_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topLeftViewClick(context);
			}
		});
		topleftview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topLeftViewClick(context);
			}
		});
		plantiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is not acted on here: each button closes the dialog and broadcasts an
				// "ACTION" intent whose "message" extra names the choice.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示title
				dialog.setCanceledOnTouchOutside(true);
				;
				View layout = inflate(context, R.layout.butoompop, null);
				TextView select = (TextView) layout.findViewById(R.id.selecttv);
				TextView paizhao = (TextView) layout
						.findViewById(R.id.paizhaotv);
				TextView cancel = (TextView) layout.findViewById(R.id.canceltv);
				select.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Intent i = new Intent("ACTION");
						i.putExtra("message", "xunze");
						context.sendBroadcast(i);

					}
				});
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				paizhao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Intent i = new Intent("ACTION");
						i.putExtra("message", "paizhao");
						context.sendBroadcast(i);
					}
				});
				dialog.setContentView(layout);
				dialog.show();

			}
		});
	}

	/**
	 * Fills the edit fields with defaults; the values shown in the text views come from the server
	 * reply instead.
	 */
	private void initCalFormula() {
		 //设置电能收益相关参数
		moneyshouyi_edt.setText("1.2");
		jieyuemei_edt.setText("0.400");
		co2_edt.setText("0.997");
		so2_edt.setText("0.030");
	}

	/**
	 * Maps a forecast weather text to an icon resource for weatheriv.
	 */
	public void setWeatheriv(String weather) {
		// Exact matches come before the contains checks, so "雷阵雨" and "雨夹雪" get their own icons
		// instead of the general rain icon. An unmatched value leaves the icon unchanged, and a
		// null value throws.
		if (weather.equals("晴")) {
			weatheriv.setImageResource(R.drawable.weathy_01);
		} else if (weather.equals("晴转多云") || weather.equals("多云转晴")) {
			weatheriv.setImageResource(R.drawable.weathy_04);
		} else if (weather.equals("多云")) {
			weatheriv.setImageResource(R.drawable.weathy_04);
		} else if (weather.equals("雷阵雨")) {
			weatheriv.setImageResource(R.drawable.weathy_10);
		} else if (weather.equals("雨夹雪") || weather.equals("雨加雪")) {
			weatheriv.setImageResource(R.drawable.weathy_15);
		} else if (weather.contains("雨")) {
			weatheriv.setImageResource(R.drawable.weathy_08);
		} else if (weather.contains("雪")) {
			weatheriv.setImageResource(R.drawable.weathy_16);
		} else if (weather.equals("阴")) {
			weatheriv.setImageResource(R.drawable.weathy_06);
		} else if (weather.contains("风")) {
			weatheriv.setImageResource(R.drawable.weathy_24);
		}
	}
	/**
	 * Handles the weather reply: when desc is "OK" it reads the first forecast entry, keeps the
	 * second space-separated token of high and low and shows them as "low~high". For example, a
	 * high of "A 30℃" and a low of "B 20℃" display "20℃~30℃".
	 */
	Handler serverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject object = new JSONObject(msg.obj.toString());

				if (object.optString("desc").equals("OK")) {
					JSONObject objs1 = ((object.getJSONObject("data")))
							.optJSONArray("forecast").optJSONObject(0);
					String high = objs1.getString("high").split(" ")[1];
					String low = objs1.getString("low").split(" ")[1];
					String type = objs1.getString("type");
					temp_tv.setText(String.format("%s~%s", low, high));
					Log.e("dwb", "保存成功！");
					setWeatheriv(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	String url = "";
	String upimageurl = "";
	/**
	 * Dispatches on msg.what against the hashCode of each request URL field, and each field is
	 * overwritten whenever a request of its kind is sent, so a reply is matched to the latest
	 * request of that kind. The checks run in order, so the first equal hash wins.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == url.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());

					// On success the plant info is fetched again so the view shows the stored
					// values.
					if (object.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, R.string.success);
						getinplantinfo(context);
					} else {
						CustomToast.longToast(context, R.string.defailt);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == upimageurl.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());

					if (object.optString("desc").equals("ERR_NONE")) {
						//重置最后一次修改图片的方式
						SharedPreferencesUtils.setData(context, "update_plant_photo", "plantImage");
						CustomToast.longToast(context, R.string.success);
						// Shows the file saved by uploadImg; a path that fails to decode gets its
						// own tip even though the server already accepted the change.
						Bitmap imageUpdate = BitmapFactory
								.decodeFile(updateImgPatch);
						if (null != imageUpdate) {
							setimagev(new BitmapDrawable(imageUpdate));
						} else {
							CustomToast.longToast(context,
									R.string.update_plant_img_set_err_tip);
						}

					} else {
						CustomToast.longToast(context,
								R.string.update_plant_img_err_tip);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == uploadimg.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());

					// Upload replies signal success with "WS_ERR_NONE", not the "ERR_NONE" used by
					// the other requests.
					if (object.optString("desc").equals("WS_ERR_NONE")) {

						JSONArray arr = object.optJSONArray("dat");
						plantPhotoUrl = arr.getString(0);
						Log.e("debug", "图片路径：--" + plantPhotoUrl);
						changeimage(plantPhotoUrl);
					} else {
						CustomToast.longToast(context,
								R.string.update_plant_img_err_tip);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == getinfoplanturl.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());

					if (object.optString("desc").equals("ERR_NONE")) {
						if (dialog != null) {
							dialog.dismiss();
						}

						JSONObject obj = object.optJSONObject("dat");
						String name = obj.optString("name");
						String nominalPower = obj.optString("nominalPower");
						String designCompany = obj.optString("designCompany");
						String install = obj.optString("install");

						// optJSONObject returns null for a missing address or profit object; the
						// next call then throws, the catch below swallows it, and every field
						// after that point stays unchanged.
						JSONObject adreobj = obj.optJSONObject("address");
						String countrys = adreobj.optString("country");
						String province = adreobj.optString("province");
						String citys = adreobj.optString("city");
						String area = adreobj.optString("county");		
						String ars= adreobj.optString("town");
						
						//获取电站天气
						NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, serverHandler, getweatherurl+LocationCode.getCityCode(citys), false, "");
						
						int timezones = adreobj.optInt("timezone");
						String address1 = adreobj.optString("address");
						JSONObject moneyobj = obj.optJSONObject("profit");
						String unitProfit = moneyobj.optString("unitProfit");
						String coal = moneyobj.optString("coal");
						String co2s = moneyobj.optString("co2");
						String so2s = moneyobj.optString("so2");
						String moneySymbolTemp = moneyobj.optString("currency");
						String imageurl = obj.optString("picSmall");

						
						plantname.setText(name);
						// Only the first element of the converted capacity is shown.
						String[] capacity = Utils.unitConversion(nominalPower,
								0);
						zhuangjirl.setText(capacity[0]);
						maker.setText(designCompany);
						if(!TextUtils.isEmpty(install)){
						// Keeps only the text before the first space of the install value.
						time.setText(install.split(" ")[0]);
						}
						// The JPY symbol always selects the first label; any other symbol selects
						// the label at its matching index, and an unknown symbol leaves the
						// current label in place. moneyIndex is not updated here.
						if (ConstantData.MONEY_SYMBOL_JPY
								.equals(moneySymbolTemp)) {
							moneySelect.setText(listMoneySymbol.get(0));
						} else {
							for (int i = 0; i < moneySymbol.size(); i++) {
								String dataTemp = moneySymbol.get(i);
								if (dataTemp.equals(moneySymbolTemp))
									moneySelect.setText(listMoneySymbol.get(i));
							}
						}
						addressArea.setText(area);
						country.setText(countrys);
						city.setText(citys);
						shenfen.setText(province);
						// The timezone arrives in seconds. For example, 28800 gives "GMT+8",
						// 19800 gives "GMT+5:30" and -18000 gives "GMT-5".
						int offset = Math.abs(timezones);
						timezone.setText("GMT" + (timezones < 0 ? "-" : "+") + offset / 3600
								+ (offset % 3600 == 0 ? "" : ":" + offset % 3600 / 60));
						address.setText(address1);
						moneyshouyi.setText(unitProfit);
						jieyuemei.setText(coal);
						co2.setText(co2s);
						so2.setText(so2s);
						loadImage(imageurl);

					} else {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs for every outcome of the info reply, including failures and exceptions, so
				// the progress dialog does not stay open.
				Utils.dimissDialogSilently(dialog);
			}
		}
	};

	/**
	 * Second step of a photo change: stores the uploaded path as both the large and the small
	 * picture, and its reply is matched through upimageurl.
	 */
	private void changeimage(final String path) {
		final String action = Misc.printf2Str(
				"&action=editPlant&plantid=%s&picBig=%s&picSmall=%s", qid,
				path, path);
		upimageurl = Utils.ownervenderfomaturl(context, action);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, upimageurl, false, "数据加载中...");
	}

	/**
	 * An empty URL keeps the current image. Skipping Picasso's memory cache on read and write
	 * means a new picture at the same URL is fetched again, and the default plant image covers
	 * loading and errors.
	 */
	private void loadImage(String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl)) {
			Log.e("debug", "loadImage图片路径：--" + imgUrl);
			Picasso.with(context).load(imgUrl).placeholder(R.drawable.plant_img1)
					.error(R.drawable.plant_img1)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(plantiv);
		}
	}

	private String[] moneyDatas;

	/**
	 * Current value handed to the editor along with the type code.
	 */
	String textParam = "";
	
	/**
	 * Each row maps to a fixed type code and its current text, and all of them open EdplantinfoAct
	 * with the plant id. An id not listed in the switch sends the previous type and text again.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.linlay1:
			typle = 0;
			textParam = plantname.getText().toString();
			break;
		case R.id.linlay2:
			typle = 1;
			textParam = zhuangjirl.getText().toString();
			break;
		case R.id.linlay3:
			typle = 2;
			textParam = maker.getText().toString();
			break;
		case R.id.linlay4:
			typle = 3;
			textParam = time.getText().toString();
			break;
		case R.id.linlay6:
			typle = 4;
			textParam = country.getText().toString();
			break;

		case R.id.linlay7:
			typle = 5;
			textParam = shenfen.getText().toString();
			break;
		case R.id.linlay8:
			typle = 6;
			textParam = city.getText().toString();
			break;
		case R.id.linlay16:
			typle = 12;
			textParam = addressArea.getText().toString();
			break;
		case R.id.linlay11:
			typle = 7;
			textParam = address.getText().toString();
			break;
		case R.id.linlay12:
			// The currency row sends the value and symbol joined by "#", for example "1.2#$".
			typle = 8;
			textParam = moneyshouyi.getText().toString() + "#"
					+ getMoneySymbol();
			break;
		case R.id.linlay13:
			typle = 9;
			textParam = jieyuemei.getText().toString();
			break;
		case R.id.linlay14:
			typle = 10;
			textParam = co2.getText().toString();
			break;
		case R.id.linlay15:
			typle = 11;
			textParam = so2.getText().toString();
			break;
		}
		Intent intent = new Intent(context, EdplantinfoAct.class);
		Bundle bundle = new Bundle();
		bundle.putInt("typle", typle);
		bundle.putString("qid", qid);
		bundle.putString("data", textParam);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Created and shown in initview and closed by the info reply.
	 */
	CustomProgressDialog dialog;

	/**
	 * URL of the latest info query; handler matches the reply against its hashCode.
	 */
	String getinfoplanturl = "";

	// 调查电站信息的方法
	public void getinplantinfo(Context context) 
	{
		final String action = Misc.printf2Str(
				"&action=queryPlantInfo&plantid=%s", qid);
		getinfoplanturl = Utils.ownervenderfomaturl(context, action);
		Log.e("Data", "电站信息：" + getinfoplanturl);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context,
				handler, getinfoplanturl, false, "数据加载中...");
	}

	/**
	 * Used by both back controls: broadcasts "ACTION" with the message "message".
	 */
	private void topLeftViewClick(Context context) {
		Intent i = new Intent("ACTION");
		i.putExtra("message", "message");
		context.sendBroadcast(i);
	}

	/**
	 * position indexes listMoneySymbol, the same list the popup was built from.
	 */
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSpinerPopWindow.dismiss();
			moneyIndex = position;
			moneySelect.setText(listMoneySymbol.get(position));
		}
	};

	/**
	 * setCompoundDrawables draws a drawable only within its bounds, so they are set to its minimum
	 * size first.
	 */
	private void setTextImage(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		moneySelect.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Reads the symbol between the parentheses of the shown label, for example "($)" gives "$". If
	 * the label lacks them, substring throws and "¥" is returned.
	 */
	private String getMoneySymbol() {
		String s = "¥";
		try {
			String temp = moneySelect.getText().toString().trim();
			s = temp.substring(temp.indexOf("(") + 1, temp.indexOf(")"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

}
