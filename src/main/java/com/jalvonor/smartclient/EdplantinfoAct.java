/*
 * Lets the user edit one plant field and send it to the server. initview reads the field index,
 * plant id and current value from the launching intent, fills the text box and sets the title. A
 * tap on either button runs saveMsg, which checks the input and calls updatainfo to build the
 * query and start the request. The handler reads the JSON reply, keyed by the url field that
 * updatainfo set, and closes the screen on success.
 */
package com.jalvonor.smartclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.push.BaseActivity;
import com.jalvonor.smartclient.ui.CustomProgressDialog;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.jalvonor.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Screen for editing one plant field, chosen by the "typle" extra (0 to 12), which is sent to the
 * server as an editPlant request.
 */
public class EdplantinfoAct extends BaseActivity {
	private RelativeLayout	backlay;
	private EditText edtext;
	private Button surebtn,saveBtn;
	private Context context;
	/**
	 * Field index from the "typle" extra; it picks both the title and the query parameter that
	 * updatainfo sends.
	 */
	private int typle;
	/**
	 * Plant id from the intent; updatainfo refuses to send anything while it is null or empty.
	 */
	private String qid=null;
	private String ed;
	/**
	 * Value the screen opened with; saveMsg compares the edited text against it to detect a
	 * change.
	 */
	private String dataTemp="";
	/**
	 * Currency taken from the part after '#' in the profit data; it stays empty when there is no
	 * '#'.
	 */
	private String moneySymbol="";
	private CustomProgressDialog dialog;
	private TextView title;
	/**
	 * Kept as a field so the handler can match replies against its hash code.
	 */
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edplantinfo_main);
		initview();
		initListener();
	}
	private void initview(){
		context =this;
		title=(TextView)findViewById(R.id.title);
		backlay=(RelativeLayout)findViewById(R.id.backlay);
		edtext=(EditText)findViewById(R.id.edtext);
		surebtn=(Button)findViewById(R.id.surebtn);
		saveBtn=(Button)findViewById(R.id.edit_save);

		// Without extras, typle stays 0 and qid stays null, so a later save stops at the empty-qid
		// check in updatainfo.
		Bundle bd = this.getIntent().getExtras();
		if(bd != null)
		{
			typle = bd.getInt("typle");
			qid = bd.getString("qid");
			dataTemp=bd.getString("data");

		}else{
			CustomToast.longToast(context,R.string.edit_plant_msg_error);
		}

		// profit data comes as "value#currency"
		if(!TextUtils.isEmpty(dataTemp)&&typle==8){
			Log.e("debug","获取货币单位:"+dataTemp);
			// For example, "12.5#USD" splits into {"12.5","USD"}: the box shows 12.5 and
			// moneySymbol becomes USD, while "12.5" alone leaves moneySymbol empty.
			String []temp=dataTemp.split("#");
			if(temp.length>0){
				if(temp.length>1){
					moneySymbol=temp[1];
				}
				edtext.setText(temp[0]);
			}
		}else{
			edtext.setText(dataTemp);
		}

			// Puts the cursor after the existing text.
			if(edtext.length() > 0){
				edtext.setSelection(edtext.length());
			}
			edtext.setSelectAllOnFocus(true);

			// Any typle outside 0 to 12 keeps the plant-name title.
			int actionType=R.string.newplant_name;
			switch(typle){
				case 0:
					actionType=R.string.newplant_name;
					break;
				case 1:
					actionType=R.string.zhuangjirl;
					break;
				case 2:
					actionType=R.string.maker;
					break;
				case 3:
					actionType=R.string.date;
					break;
				case 4:
					actionType=R.string.country;
					break;
				case 5:
					actionType=R.string.shengfen;
					break;
				case 6:
					actionType=R.string.city;
					break;
				case 7:
					actionType=R.string.address;
					break;
				case 8:
					actionType=R.string.money_shouyi;
					break;
				case 9:
					actionType=R.string.jieyuemei;
					break;
				case 10:
					actionType=R.string.co;
					break;
				case 11:
					actionType=R.string.so;
					break;
				case 12:
					actionType=R.string.quyu;
					break;
				default:
					break;
			}

		title.setText(getResources().getString(actionType));

	}

	public void initListener(){
		backlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveMsg();
			}
		});
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is created on the first tap and reused afterwards; saves from saveBtn
				// do not show it.
				if (dialog == null)
					dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.anim.frame);
				dialog.show();
				saveMsg();
			}
		});
	}
	public void saveMsg(){
		try {
			ed = edtext.getText().toString();
			// Unchanged text only shows a toast (and closes the dialog), and no request is made.
			if (dataTemp.equals(ed)){
				CustomToast.longToast(context,R.string.no_modify);
				Utils.dimissDialogSilently(dialog);
			}else{
				// Only the plant name (typle 0) is checked for emptiness; other fields may be
				// cleared and sent.
				if(typle==0 && TextUtils.isEmpty(ed)){
					CustomToast.longToast(context,R.string.plant_name_cannot_empty);
					Utils.dimissDialogSilently(dialog);
				}else
					updatainfo();
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Builds an editPlant query for the current typle and passes it, wrapped by
	 * ownervenderfomaturl, to the network helper with this screen's handler.
	 */
	private void updatainfo() throws UnsupportedEncodingException {
		String action = "";

		if(TextUtils.isEmpty(qid)){
			CustomToast.longToast(context,R.string.edit_plant_msg_error);
			Utils.dimissDialogSilently(dialog);
		} else {
			if (typle == 0) {
				// Text fields are URL-encoded as UTF-8, so "My Plant" becomes "My+Plant"; the
				// numeric fields 1, 9, 10, 11 and the value in 8 are inserted as typed.
				String name = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&name=%s", qid, name);
			} else if (typle == 1) {
				action = Misc.printf2Str("&action=editPlant&plantid=%s&nominalPower=%s", qid, ed);
			} else if (typle == 2) {
				String design_company = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&designCompany=%s", qid, design_company);
			} else if (typle == 3) {
				String install = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&install=%s", qid, install);
			} else if (typle == 4) {
				String country = URLEncoder.encode(ed, "UTF-8");
				;
				action = Misc.printf2Str("&action=editPlant&plantid=%s&address.country=%s", qid, country);
			} else if (typle == 5) {
				String province = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&address.province=%s", qid, province);
			} else if (typle == 6) {
				String city = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&address.city=%s", qid, city);
			} else if (typle == 7) {
				String address = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&address.address=%s", qid, address);
			} else if (typle == 8) {
				// Sends the edited value together with the currency parsed in initview, so the
				// currency is kept unchanged.
				action = Misc.printf2Str("&action=editPlant&plantid=%s&profit.unitProfit=%s&profit.currency=%s", qid, ed, URLEncoder.encode(moneySymbol, "UTF-8"));
			} else if (typle == 9) {
				action = Misc.printf2Str("&action=editPlant&plantid=%s&profit.coal=%s", qid, ed);
			} else if (typle == 10) {
				action = Misc.printf2Str("&action=editPlant&plantid=%s&profit.co2=%s", qid, ed);
			} else if (typle == 11) {
				action = Misc.printf2Str("&action=editPlant&plantid=%s&profit.so2=%s", qid, ed);
			} else if (typle == 12) {
				String county = URLEncoder.encode(ed, "UTF-8");
				action = Misc.printf2Str("&action=editPlant&plantid=%s&address.county=%s", qid, county);
			}
			// Action stays empty only for a typle outside 0 to 12, and then no request is made.
			if (action != "") {
				url = Utils.ownervenderfomaturl(context, action);
				Log.e("Data", "信息修改----" + url);
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, url,
						false, "数据加载中...");
			}
		}
	}

	/**
	 * Reads the server reply for the last request; a message whose what differs from
	 * url.hashCode() is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == url.hashCode()) {
				Utils.dimissDialogSilently(dialog);
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					// Only desc equal to ERR_NONE counts as success; any other reply shows the
					// error text from getErrMsg and leaves the screen open.
					if (obj.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context,R.string.success);
						// After a name change, the update_plant_photo preference is set to
						// plantImage.
						if(typle ==0){
							//更新了电站名称
							SharedPreferencesUtils.setData(context , "update_plant_photo", "plantImage");
						}
						finish();
					}else{
						CustomToast.longToast(context,Utils.getErrMsg(context, obj));
					}
				} catch (Exception e) {
					// A reply that cannot be parsed as JSON is only printed; the dialog has
					// already been dismissed above.
					e.printStackTrace();
				}
			
			}
		};
	};
	
}
