/*
 * Shared helpers for the app's screens. Request URLs are signed with a millisecond salt and with a
 * token and secret read through SharedPreferencesUtils, and Misc supplies the SHA-1. Owner and
 * vendor URLs differ only in prefix and in which stored credentials they use. The number helpers
 * scale power and energy readings by thousands and truncate with BigDecimal. The date,
 * device-code, network, skin and view helpers stand alone and keep no state beyond the two public
 * static fields.
 */
package com.jalvonor.smartclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.BarChartDataBean;
import com.jalvonor.smartclient.bean.Kv;
import com.jalvonor.smartclient.constant.DicConstants;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.ui.CustomProgressDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具：请求地址、单位换算、日期、界面辅助
 */
public class Utils {

	/** 当前账号的厂商/经销商编码，逗号结尾 */
	public static String vcode = "";

	/** 图片保存目录 */
	public static String savePath = Environment.getExternalStorageDirectory().getPath() + "/SmartClient/";

	/**
	 * Indexed by the step count from convert and unitConversionFromList: 0 is the base unit, 1
	 * thousands, 2 millions.
	 */
	private static final String[] POWER_UNITS = { "kW", "MW", "GW" };
	private static final String[] ENERGY_UNITS = { "kWh", "MWh", "GWh" };
	/** 选中按钮的背景，按皮肤序号：默认、橙红、绿、藏青 */
	private static final int[] SKIN_BUTTONS = { R.drawable.greenshapeborder_default,
			R.drawable.greenshapeborder_oranaged, R.drawable.greenshapeborder_green,
			R.drawable.greenshapeborder_tibetanblue };

	/* ---------------- 请求地址 ---------------- */

	/**
	 * 签名地址：sign 为 salt、密钥、令牌与 action 的 SHA-1，其后是 action 本身
	 */
	private static String signUrl(String prefix, String token, String secret, String action) {
		// The salt is the current time in milliseconds, so calls in different milliseconds sign
		// differently. The digest covers salt, secret, token and action in that order, and of
		// these only the secret stays out of the URL.
		String salt = System.currentTimeMillis() + "";
		String sign = Misc.sha1StrLowerCase((salt + secret + token + action).getBytes());
		// The action is appended with no separator after the token, so an action of "&pid=1" ends
		// the URL with "&token=T&pid=1".
		return Misc.printf2Str("%s?sign=%s&salt=%s&token=%s%s", prefix, sign, salt, token, action);
	}

	/** 业主接口（ws），回复为 WS_ERR_* */
	public static String fomaturl(Context context, String action) {
		// Signs the same way as venderfomaturl, but against the host's "ws" path and with the
		// owner token and secret keys.
		return signUrl(WapConstant.Service_Host + "ws", SharedPreferencesUtils.get(context, "token"),
				SharedPreferencesUtils.get(context, "secret"), action);
	}

	/** 厂商接口（public），回复为 ERR_* */
	public static String venderfomaturl(Context context, String action) {
		return signUrl(WapConstant.venderService_Host, SharedPreferencesUtils.get(context, "venderToken"),
				SharedPreferencesUtils.get(context, "venderSecret"), action);
	}

	/** 业主与厂商共用的 public 接口：已登录厂商账号时用厂商凭据，否则用业主凭据 */
	public static String ownervenderfomaturl(Context context, String action) {
		// A stored non-empty venderToken takes precedence; otherwise the owner credentials sign a
		// request to the same public host.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.get(context, "venderToken"))) {
			return venderfomaturl(context, action);
		}
		return fomaturlUniversal(context, action);
	}

	/** 以业主凭据访问 public 接口 */
	public static String fomaturlUniversal(Context context, String action) {
		return signUrl(WapConstant.venderService_Host, SharedPreferencesUtils.get(context, "token"),
				SharedPreferencesUtils.get(context, "secret"), action);
	}

	/** 服务器错误的说明；字典里没有时用 desc */
	public static String getErrMsg(Context context, JSONObject obj) {
		String msg = null;
		try {
			msg = DicConstants.getValue(context, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A DicConstants.getValue failure and an empty result both fall back to the reply's desc
		// field, which optString gives as empty if it is absent.
		return TextUtils.isEmpty(msg) ? obj.optString("desc") : msg;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/* ---------------- 单位换算 ---------------- */

	/**
	 * 按 1000 进位换算，返回 {数值, 单位}；type 0 为功率（kW 起），1 为电量（kWh 起）。
	 * 不是数字时原样返回基本单位。
	 */
	public static String[] unitConversion(String value, int type) {
		return convert(value, type, 1000);
	}

	/** 日数据：一万以内保留基本单位 */
	public static String[] unitConversionDay(String value, int type) {
		return convert(value, type, 10000);
	}

	public static String unitConversionToStr(String value, int type) {
		String[] s = unitConversion(value, type);
		return s[0] + s[1];
	}

	public static String unitConversionToStrDay(String value, int type) {
		String[] s = unitConversionDay(value, type);
		return s[0] + s[1];
	}

	/**
	 * The first division happens only at firstStep (1000 or 10000), each later one at 1000, and
	 * the unit index stops at the last entry. With type 0, "1500" gives {"1.5","MW"} from
	 * unitConversion but {"1500","kW"} from unitConversionDay. "25000" gives {"25","MW"} from
	 * either. A value past the GW range stays in GW with a larger number.
	 */
	private static String[] convert(String value, int type, double firstStep) {
		// Any type other than 0 selects the energy units.
		String[] units = type == 0 ? POWER_UNITS : ENERGY_UNITS;
		double v;
		try {
			v = Double.parseDouble(value);
		} catch (Exception e) {
			// An unparsable value, null included, comes back unchanged with the base unit.
			return new String[] { value, units[0] };
		}
		int u = 0;
		if (Math.abs(v) >= firstStep) {
			v /= 1000;
			u = 1;
			while (Math.abs(v) >= 1000 && u < units.length - 1) {
				v /= 1000;
				u++;
			}
		}
		return new String[] { decimal(v, 2), units[u] };
	}

	/** 一组电量换算到同一单位（按最大值选单位）；无数据时返回空表 */
	public static List<BarChartDataBean> unitConversionFromList(List<Kv> data) {
		List<BarChartDataBean> result = new ArrayList<BarChartDataBean>();
		if (data == null || data.isEmpty()) {
			return result;
		}
		// The unit is chosen from the largest absolute value so that every bar shares it. One
		// unparsable value makes the whole result empty.
		double max = 0;
		for (Kv kv : data) {
			try {
				max = Math.max(max, Math.abs(Double.parseDouble(kv.getVal())));
			} catch (Exception e) {
				return result;
			}
		}
		int u = 0;
		double div = 1;
		// For values 800 and 2500 the maximum is 2500, so div becomes 1000 and the bars become 0.8
		// and 2.5 in MWh.
		while (max / div >= 1000 && u < ENERGY_UNITS.length - 1) {
			div *= 1000;
			u++;
		}
		List<Kv> list = new ArrayList<Kv>();
		for (Kv kv : data) {
			Kv n = new Kv();
			n.setKey(kv.getKey());
			// Parsing again cannot fail here, because the first loop already parsed every value.
			n.setVal(decimal(Double.parseDouble(kv.getVal()) / div, 2));
			list.add(n);
		}
		// The result holds exactly one BarChartDataBean, carrying all the converted points and
		// their shared unit.
		result.add(new BarChartDataBean(list, ENERGY_UNITS[u]));
		return result;
	}

	/** 保留一位小数（截断）；不是数字时原样返回 */
	public static String decimalDeal(String value) {
		try {
			// "12.38" gives "12.3" and "7" stays "7".
			return decimal(Double.parseDouble(value), 1);
		} catch (Exception e) {
			return value;
		}
	}

	private static String decimal(double v, int scale) {
		// RoundingMode.DOWN truncates toward zero, and toPlainString avoids exponent form. So
		// 1.999 gives "1.99", -1.999 gives "-1.99", 2.50 gives "2.5" and 1500 gives "1500".
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
	}

	/* ---------------- 设备类型（devcode 高字节） ---------------- */

	public static boolean isInverter(int devcode) {
		// Shifting right by 8 drops the low byte, so 0x0201 and 0x02FF both count here. The checks
		// below compare the same shifted value with 0x03 to 0x06.
		return devcode >> 8 == 0x02;
	}

	public static boolean isCombinerBox(int devcode) {
		return devcode >> 8 == 0x03;
	}

	public static boolean isEnvMonitor(int devcode) {
		return devcode >> 8 == 0x04;
	}

	public static boolean isSupplyMeter(int devcode) {
		return devcode >> 8 == 0x05;
	}

	public static boolean isfanggudao(int devcode) {
		return devcode >> 8 == 0x06;
	}

	/* ---------------- 日期 ---------------- */

	public static String DateFormat(String pattern, Date date) {
		// A new formatter on each call means no formatter instance is shared between threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** 日期换格式；无法解析时原样返回 */
	public static String getFormatDate(String date, String fromPattern, String toPattern) {
		try {
			// Input in a layout other than fromPattern fails to parse and comes back as it was.
			return DateFormat(toPattern, new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/** 是否今天（yyyy-MM-dd） */
	public static boolean isToday(String date) {
		return isToday(date, "day");
	}

	/** 是否当前的日（yyyy-MM-dd）、月（yyyy-MM）或年（yyyy） */
	public static boolean isToday(String date, String dateType) {
		// Any dateType besides "month" or "year" is treated as a day. The string must equal the
		// current value exactly, so a date written without zero padding never matches.
		String pattern = "month".equals(dateType) ? "yyyy-MM" : "year".equals(dateType) ? "yyyy" : "yyyy-MM-dd";
		return DateFormat(pattern, new Date()).equals(date);
	}

	/* ---------------- 界面 ---------------- */

	/** 收益标题，带当前语言的货币符号 */
	public static String getMoneySymbol(Context context, int stringRes) {
		// Only the language code zh selects ¥; every other language gets $. The symbol fills the
		// first format argument of the string resource.
		String symbol = isCh(context) ? "¥" : "$";
		return context.getString(stringRes, symbol);
	}

	/** 当前皮肤下选中按钮的背景 */
	public static int getSkinData(Context context) {
		// The owner skin wins; the vendor skin is read only when no owner skin is stored.
		String skin = SharedPreferencesUtils.getData(context, "skinData");
		if (TextUtils.isEmpty(skin)) {
			skin = SharedPreferencesUtils.getData(context, "venderSkinData");
		}
		// The stored value indexes SKIN_BUTTONS, so valid values run from 0 to 3. When nothing is
		// stored, index 0 gives the default background.
		int index = TextUtils.isEmpty(skin) ? 0 : Integer.parseInt(skin);
		return SKIN_BUTTONS[index];
	}

	public static boolean isCh(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage().equals("zh");
	}

	public static void dimissDialogSilently(CustomProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showToast(Context context, int stringRes) {
		CustomToast.longToast(context, stringRes);
	}

	public static boolean isNumeric(String str) {
		// Only unsigned decimals such as "12" or "3.5" match; "-1", ".5" and "1e3" do not.
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}

	public static int dp2px(int dp, Context context) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
		// 0.5, which gives 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按子项高度设置列表高度，不超过 maxHeight */
	public static void setListViewHeightBasedOnChildren(ListView listView, int maxHeight) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built with no recycled view and measured unconstrained, so the sum
			// reflects the rows' natural heights.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: 4 rows of 50 px with 2 px dividers give 200 + 6 = 206,
		// which is then capped at maxHeight.
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = Math.min(height, maxHeight);
		listView.setLayoutParams(params);
	}

	/** 保存为 JPEG */
	public static void save(Bitmap bitmap, File file) throws IOException {
		// Parent directories are created first. The stream is closed in finally even when compress
		// or flush throws.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 读取 assets 中的文本 */
	public static String getJson(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			// The asset is copied in 4 KB chunks and decoded as UTF-8 only once the whole file is
			// read, so a multi-byte character split across two chunks still decodes.
			while ((len = in.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure yields an empty string instead of an exception.
			return "";
		}
	}
}
