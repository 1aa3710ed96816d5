/*
 * Shows one power station's output in a custom LinearLayout: a dial for the current power, a line
 * chart of output power over one day, a bar chart for a month, a year or all years, and labels for
 * the energy and profit of the selected period. Each query builds a URL, stores it in a field and
 * sends it through NetWorkUtil; replies arrive at handler, which picks a branch by comparing
 * msg.what with the hashCode of each stored URL, except the current-power reply, which goes to
 * powerHandler. The selected date (calendar) and the selected tab (index) are shared by the tab
 * buttons, the arrows and the reply branches, so a reply for a tab that is no longer selected is
 * dropped. The constructor only inflates the layout; initpar and initview must run before any
 * click, because initview looks up the views, starts the first queries and attaches the listeners.
 */
package com.jalvonor.smartclient.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.BarChartDataBean;
import com.jalvonor.smartclient.bean.Kv;
import com.jalvonor.smartclient.bean.ShareMsgBean;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.share.ShareManage;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.jalvonor.smartclient.utils.Utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Plantdataview extends LinearLayout {
    private MLineChart plantline;
    private PlantBarChartLayout plantbar;
    /**
     * Time labels ("HH:mm") of the day curve; handler appends to it and to ylist in step, so
     * callers clear both before each day query.
     */
    private List<String> xlist = new ArrayList<String>();
    /**
     * Output power values matching xlist index by index.
     */
    private List<Float> ylist = new ArrayList<Float>();
    /**
     * Bar data for the month tab, rebuilt from scratch on each month reply.
     */
    private List<Kv> mounthdata = new ArrayList<Kv>();
    private List<Kv> yeardata = new ArrayList<Kv>();
    private List<Kv> totaldata = new ArrayList<Kv>();

    /**
     * Selected tab, one of the INDEX_ constants; reply branches compare against it to ignore data
     * for another tab.
     */
    private int index = INDEX_DAY;

    /**
     * URL of the current-power request, rebuilt on each gettodaypower call.
     */
    String getpowerurl;
    /**
     * Latest month and year URLs; handler matches replies against their hashCode.
     */
    String querybymonth = "";
    String querybyyear = "";
    /**
     * Date whose data is shown; the tab buttons reset it to now and toLast/toNext move it by one
     * day, month or year.
     */
    private Calendar calendar = null;
    private Context context;
    private Activity activity;
    private String val = "0";
    // 度电进钱
    private String moneyty = "1.02";
    private TextView top_plantname;
    private String name = "";
    private ImageView rightview,left, right;
    private ImageButton topleftview;
    private RelativeLayout leftview, rightviews;
    private TextView timetv;
    private TextView tv, unitDaysum;
    private TextView dayshouyi;
    private TextView daysum;
    private Button daybtn, mounthbtn, yearbtn, totalbtn;
    private TextView edpower_tv, simplepower_tv, tv1, unitSimplePower, unitEdpower;
    private DialChart05View chartview1;
    /**
     * Cached energy and profit strings per period, written by updateEneryLabel and shown right
     * away when the user switches tab, before a new reply arrives.
     */
    private String dayEnergy = "0.0";
    private String dayProfile = "0.0";
    private String monthEnergy = "0.0";
    private String monthProfile = "0.0";
    private String yearEnergy = "0.0";
    private String yearProfile = "0.0";
    private String totalEnergy = "0.0";
    private String totalProfile = "0.0";
    /**
     * Passed to Utils.isToday by the right arrow; it keeps the last day/month/year value, since
     * the total tab does not change it.
     */
    private String dateType = "day";
    private String todayTemp = "";
    private String monthTemp = "";
    private String yearTemp = "";
    /**
     * Rated power as a string, used as the dial's full scale; powerHandler replaces zero with
     * "500".
     */
    String edpower = "0";
    /**
     * Last current-power reading as received, before truncation.
     */
    String power = "0";
    /**
     * Static, so every instance of this view reads and writes the same id; initview sets it and
     * every query inserts it into its URL.
     */
    public static String id = "";
    /**
     * Data handed to ShareManage; created in initview and filled by the day/total energy replies
     * and by the share reply.
     */
    private ShareMsgBean shareBean;
    /**
     * The first three constants also index dateTypeArray and dateFormat; INDEX_TOTAL has no entry
     * in either array.
     */
    private static final int INDEX_DAY=0;
    private static final int INDEX_MONTH=1;
    private static final int INDEX_YEAR=2;
    private static final int INDEX_TOTAL=3;
    private String[] dateTypeArray = {"day","month","year"};
    private String[] dateFormat =  {"yyyy-MM-dd","yyyy-MM","yyyy"};

    /**
     * Loading dialog, created once in initview; showDialog and dismissDialog do nothing while it
     * is null.
     */
    CustomProgressDialog dialog;
    @SuppressLint("HandlerLeak")
    Handler powerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cancels the runnable posted with a 5000 ms delay in initview, so it cannot run after
            // a reply arrived.
            powerHandler.removeCallbacks(runnable);
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                if (object.optString("desc").equals("WS_ERR_NONE")) {
                    JSONArray jsonArray = object.optJSONArray("dat");
                    // Only the first entry of "dat" is read; an empty or missing array makes
                    // jsonObject null and the catch below swallows the error.
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    power = jsonObject.optString("val");
                    // Cuts the reading to one decimal by string, without rounding: "12.345"
                    // becomes "12.3", and a whole "12" stays "12".
                    String powerTemp = power.replaceFirst("(\\.\\d).*", "$1");
                    simplepower_tv.setText(powerTemp);

                    // A zero rated power would make the ratio infinite or NaN; the value is
                    // replaced with "500" and kept in the field, so later replies use 500 as well.
                    if (Float.parseFloat(edpower) == 0) {
                        edpower = "500";
                    }

                    // Example: a reading of "250.0" with edpower "500" gives 0.5; a reading of
                    // "600" gives 1.2, which is capped to 1 below so the dial never goes past full
                    // scale.
                    float ratio = Float.parseFloat(powerTemp) / Float.parseFloat(edpower);
                    if(ratio>=1){
                        ratio = 1;
                    }


                    // The dial gets the capped ratio and the rated power as its scale; it is made
                    // visible only after the first good reply.
                    chartview1.setCurrentStatus(ratio, Float.parseFloat(edpower),
                            context,false);
                    chartview1.invalidate();
                    chartview1.setVisibility(View.VISIBLE);
                    // The dialog is closed only on success; on failure it stays until another
                    // reply closes it.
                    dismissDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Has an empty body, so posting or removing it changes nothing on screen.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * URL of the latest day-curve request, matched by hashCode in handler.
     */
    String querybyday = "";
    /**
     * Central reply dispatcher for every query except current power; each branch parses msg.obj as
     * JSON and updates the part of the view that belongs to that query.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each URL field holds only the latest request of its kind, so a reply whose URL was
            // replaced by a newer one no longer matches that branch.
            if (msg.what == querybyday.hashCode()) {
                // Drops the reply when the user has left the day tab meanwhile.
                if (index == INDEX_DAY) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.optString("desc").equals("ERR_NONE")) {
                            JSONObject obj = object.optJSONObject("dat");

                            JSONArray array = obj.optJSONArray("outputPower");

                            // Entries are appended to xlist/ylist without clearing them here; the
                            // callers clear the lists before sending the query.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj2 = array.optJSONObject(i);
                                float value = Float.valueOf(obj2
                                        .optString("val"));
                                String key = Utils.getFormatDate(
                                        obj2.optString("ts"),
                                        "yyyy-MM-dd HH:mm:ss",
                                        "HH:mm");
                                // Example: a "ts" of "... 07:15:00" becomes key "07:15", time "07"
                                // and time2 7, so the point is kept; "05:30" gives 5 and is
                                // dropped.
                                String time = key.split(":")[0];// 获取字符开头

                                int time2 = Integer.parseInt(time);// 字符 转整型换
                                // 发电时间从6点开始
                                if (time2 >= 6) {
                                    xlist.add(key);
                                    ylist.add(value);
                                }
                            }
                        }
                        // Runs even when desc is not "ERR_NONE", so the chart is redrawn with
                        // whatever the lists hold, possibly nothing.
                        plantline.initview(xlist, ylist, "", "kW");
                        plantline.setDrawFilled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (msg.what == querybymonth.hashCode()) {
                if (index == INDEX_MONTH) {
                    // Cleared before parsing so the chart shows only this reply, not the previous
                    // month.
                    mounthdata.clear();
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        JSONArray array = object.optJSONArray("dat");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            String time = obj.optString("key");
                            String data = Utils
                                    .getFormatDate(time, "yyyy-MM-dd", "dd");
                            Kv kv = new Kv();
                            kv.setKey(data);
                            kv.setVal(obj.optString("val"));
                            mounthdata.add(kv);
                        }
                        // Month bars are neither cumulative nor labelled as a year.
                        initChartData(mounthdata,false,false);
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after the explicit dismiss above too; dismissDialog checks
                        // isShowing, so the second call does nothing.
                        dismissDialog();
                    }
                }
            } else if (msg.what == querybyyear.hashCode()) {
                if (index == INDEX_YEAR) {
                    yeardata.clear();
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        JSONArray array = object.optJSONArray("dat");
                        // The year reply is a plain array of values; keys are made from the
                        // position, so index 0 gets "1", index 11 gets "12".
                        for (int i = 0; i < array.length(); i++) {
                            Kv kv=new Kv();
                            kv.setKey(i+1+"");
                            kv.setVal(array.optString(i));
                            yeardata.add(kv);
                        }

                        initChartData(yeardata, true, true);
                        dismissDialog();
                    } catch (Exception e) {
                        // On a parse failure only the dialog is closed and the previous bars stay.
                        dismissDialog();
                    }
                }
            } else if (msg.what == totalurl.hashCode()) {
                if (index == INDEX_TOTAL) {
                    totaldata.clear();
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // The total reply uses "WS_ERR_NONE" and keeps the server keys unchanged
                        // as bar labels.
                        if (object.optString("desc").equals("WS_ERR_NONE")) {
                            JSONArray array = object.optJSONArray("dat");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                String time = obj.optString("key");
                                Kv kv = new Kv();
                                kv.setKey(time);
                                kv.setVal(obj.optString("val"));
                                totaldata.add(kv);
                            }
                            initChartData(totaldata, true, true);
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == queryDayEnergyUrl.hashCode()) {//单天发电
                updateEneryLabel(msg,INDEX_DAY);
            }else if(msg.what == queryMonthEnergyUrl.hashCode()){//单月发电
                updateEneryLabel(msg,INDEX_MONTH);
            }else if(msg.what == queryYearEnergyUrl.hashCode()){//单年发电
                updateEneryLabel(msg,INDEX_YEAR);
            }else if(msg.what == queryTotalEnergyUrl.hashCode()){//总功率
                updateEneryLabel(msg,INDEX_TOTAL);
            }else if(msg.what == getinfoplanturl.hashCode()){
                try{
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")){
                        // 对话框的关闭
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 电站名字
                        JSONObject obj = object.optJSONObject("dat");
                        String name = obj.optString("name");
                        String nominalPower = obj.optString("nominalPower");// 装机容量
                        String install = obj.optString("install");// 安装时间
                        // 电站位置
                        JSONObject adreobj = obj.optJSONObject("address");
                        String country = adreobj.optString("country");
                        String province = adreobj.optString("province");
                        String city = adreobj.optString("city");
                        int timezone = adreobj.optInt("timezone");
                        String address = adreobj.optString("address");
                        // 收益
                        JSONObject moneyobj = obj.optJSONObject("profit");
                        String coal = moneyobj.optString("coal");
                        String co2 = moneyobj.optString("co2");
                        String so2 = moneyobj.optString("so2");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(msg.what == queryShareDataUrl.hashCode()){
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject obj = object.optJSONObject("dat");
                        {
                            shareBean.setPlantName(obj.optString("name"));
                            String energyDayVal = obj.optString("energyDay");
                            String energyTotalVal = obj.optString("energyTotal");
                            // Day and total energy are converted with one decimal; nominal power
                            // further down uses 0.
                            String eneryDay = Utils.unitConversionToStr(energyDayVal, 1);
                            String eneryTotal = Utils.unitConversionToStr(energyTotalVal, 1);
                            shareBean.setMonthPower(Utils.unitConversionToStr(obj.optString("energyMonth"),1));
                            shareBean.setTodayPower(eneryDay);
                            shareBean.setYearPower(Utils.unitConversionToStr(obj.optString("energyYear"), 1));
                            shareBean.setInstalledCapacity(Utils.unitConversionToStr(obj.optString("nominalPower"), 0));// 装机容量
                            shareBean.setPlantCreateTime(obj.optString("install"));// 安装时间

                            JSONObject objAddress = obj.optJSONObject("address");
                            shareBean.setPlantTimeZone(objAddress.optString("timezone"));

                            JSONObject objData = obj.optJSONObject("profit");
                            String moneySymbol = objData.optString("currency");//货币符号
                            String moneyCal = objData.optString("unitProfit");
                            // An empty unit profit becomes "0" so parsing succeeds and both
                            // incomes come out as 0.
                            if (TextUtils.isEmpty(moneyCal)) {
                                moneyCal = "0";
                            }
                            float incomeDayVal = 0;
                            float incomeTotalVal = 0;

                            // A separate try keeps a non-numeric energy value from stopping the
                            // share: the incomes stay 0 and sharing continues.
                            try {

                                // Example: unitProfit "0.5" and energyDay "20" give 10.0, shown
                                // below as the currency string followed by "10.0".
                                incomeDayVal = Float.parseFloat(moneyCal) * Float.parseFloat(energyDayVal);
                                incomeTotalVal = Float.parseFloat(moneyCal) * Float.parseFloat(energyTotalVal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareBean.setTotalPower(eneryTotal);// 累计发电量
                            shareBean.setPlantAddress(objAddress.optString("address"));
                            shareBean.setCo2Reduce(objData.optString("co2"));// 累计减碳量
                            shareBean.setSo2Reduce(objData.optString("so2"));// 累计减硫量
                            shareBean.setStandardCoal(objData.optString("coal"));// 累计标煤量
                            // Overwrites the income values that updateEneryLabel stored earlier,
                            // so the share uses the server's currency and unit profit.
                            shareBean.setTodayIncome(moneySymbol + incomeDayVal);//今日收益
                            shareBean.setTotalIncome(moneySymbol + incomeTotalVal);//总收益
                            new ShareManage(activity, shareBean.toString());

                        }

                    }else{
                        CustomToast.longToast(context, R.string.share_request_data_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the dialog after success, failure or a parse error.
                dismissDialog();
            }
        }
    };
    /**
     * Counts retries of the four energy queries together; it only grows, so once it reaches 3
     * later failures are not retried.
     */
    private int errorIndex = 0 ;
    /**
     * Hold the latest URL of each kind; handler branches compare msg.what with their hashCode.
     */
    String dayurl = "";
    String totalurl = "";
    private String queryDayEnergyUrl="";
    private String queryMonthEnergyUrl="";
    private String queryYearEnergyUrl="";
    private String queryTotalEnergyUrl="";
    private String queryShareDataUrl="";

    /**
     * Only inflates the layout; the views are looked up later in initview.
     */
    public Plantdataview(Context context) {
        super(context);
        setContentView();
    }

    public Plantdataview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    /**
     * Inflates datamain into this layout so the findViewById calls below can find its children.
     */
    void setContentView() {
        View.inflate(getContext(), R.layout.datamain, this);
    }

    /**
     * Stores the activity that ShareManage later needs and sets the dial to zero until a reading
     * arrives.
     */
    public void initpar(Context context, Activity activity) {
        this.activity = activity;
        chartview1 = (DialChart05View) findViewById(R.id.chartview1);
        chartview1.setCurrentStatus(0, 0, context,false);
        chartview1.invalidate();
    }

    /**
     * Main setup: id is the station id, room its rated power, money the price per unit and name
     * the title; the method resets the data, looks up the views, starts all queries and attaches
     * the listeners.
     */
    public void initview(String id, String room, String money, String name,
                         Context context) {
        this.context = context;
        // Writes the static id through this, so other instances see the new value too.
        this.id = id;
        moneyty = money;
        if (moneyty.equals("")) {
            moneyty = "1.02";
        }
        // Clears data from any earlier call so the first replies start from empty lists.
        xlist.clear();
        ylist.clear();
        mounthdata.clear();
        yeardata.clear();
        totaldata.clear();

        this.name = name;
        leftview = (RelativeLayout) findViewById(R.id.laftview);
        rightviews = (RelativeLayout) findViewById(R.id.rightviews);
        topleftview = (ImageButton) findViewById(R.id.ib_back);
        rightview = (ImageView) findViewById(R.id.xiugai);
        top_plantname = (TextView) findViewById(R.id.top_plantname);
        // The first queries use today's date.
        calendar = Calendar.getInstance();

        chartview1 = (DialChart05View) findViewById(R.id.chartview1);
        chartview1.setCurrentStatus(0, 0, context, false);
        chartview1.invalidate();

        simplepower_tv = (TextView) findViewById(R.id.simplepower_tv);

        unitSimplePower = (TextView) findViewById(R.id.unit_simplepower);
        unitEdpower = (TextView) findViewById(R.id.unit_edpower);
        edpower_tv = (TextView) findViewById(R.id.edpower_tv);

        daysum = (TextView) findViewById(R.id.daysum);
        tv = (TextView) findViewById(R.id.tv);
        unitDaysum = (TextView) findViewById(R.id.unit_daysum);

        tv1 = (TextView) findViewById(R.id.tv1);
        dayshouyi = (TextView) findViewById(R.id.dayshouyi);
        timetv = (TextView) findViewById(R.id.timetv);
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter1.format(curDate);
        left = (ImageView) findViewById(R.id.left);
        // Only for Chinese locales is the profit label set from the money-symbol string.
        if (Locale.getDefault().getLanguage().equals("zh")){
            String tv1Str = Utils.getMoneySymbol(context,R.string.daysy_symbol);
            if (tv1Str != null) {
                tv1.setText(tv1Str);
            }
        }

        rightview.setVisibility(View.VISIBLE);
        index = INDEX_DAY;
        // Sent before the dialog below exists, so showDialog calls made here show nothing.
        queryPowerbyDay();//单天功率曲线
        queryDayEnergy();
        timetv.setText(str);
        // Remembers the date shown at setup.
        todayTemp = str;

        right = (ImageView) findViewById(R.id.right);
        plantline = (MLineChart) findViewById(R.id.chartlin);
        plantbar = (PlantBarChartLayout) findViewById(R.id.chartbar);

        //电站总功率
        edpower = room;
        // An empty rated power becomes "0"; powerHandler later treats zero as 500 for the dial.
        if (edpower.equals("")){
        	edpower = "0";
        }
        // Starts the current-power request whose reply goes to powerHandler.
        gettodaypower(id,context);

        if (dialog == null) {
            dialog = new CustomProgressDialog(context,
                    this.getResources().getString(R.string.wanming), R.anim.frame);
        }
        // Shown once the dialog exists; the first replies close it.
        dialog.show();
        setdata();

        // Paired with removeCallbacks in powerHandler.
        powerHandler.postDelayed(runnable, 5000);
        plantline.setVisibility(View.VISIBLE);
        plantline.initview(xlist, ylist, "", "kW");
        plantline.setDrawFilled(true);

        plantbar.setVisibility(View.INVISIBLE);
        // The bar chart starts hidden and empty; the month, year and total tabs fill and show it.
        plantbar.initView(this.mounthdata,false,false,"kWh");
        daybtn = (Button) findViewById(R.id.daybtn);
        mounthbtn = (Button) findViewById(R.id.mounthbtn);
        yearbtn = (Button) findViewById(R.id.yearbtn);
        totalbtn = (Button) findViewById(R.id.totalbtn);
        // A fresh share object per setup, so nothing carries over from an earlier station.
        shareBean = new ShareMsgBean();
        // All four period totals are requested at once so the cached labels are ready when the
        // user switches tab.
        queryDayEnergy();
        queryMonthEnergy();
        queryYearEnergy();
        queryTotalEnergy();

        // Details are only requested when an id is given; Integer.parseInt throws on a non-numeric
        // id.
        if (!TextUtils.isEmpty(id)) {
            getinplantinfo(context,Integer.parseInt(id));
        }
        // Must run after the button lookups above, or the listener setup would dereference null
        // views.
        clickListenerImpl();
        buttonBackgroundChange(INDEX_DAY);
    }

    /**
     * Clears all four tab buttons, then gives only the selected one the skin background and white
     * text.
     */
    private void buttonBackgroundChange(int index) {
        setBackgroundNull();
        switch (index){
            case INDEX_DAY:
                daybtn.setBackgroundResource(Utils.getSkinData(context));
                daybtn.setTextColor(getResources().getColor(R.color.white));
                break;
            case INDEX_MONTH:
                mounthbtn.setBackgroundResource(Utils.getSkinData(context));
                mounthbtn.setTextColor(getResources().getColor(R.color.white));
                break;
            case INDEX_YEAR:
                yearbtn.setBackgroundResource(Utils.getSkinData(context));
                yearbtn.setTextColor(getResources().getColor(R.color.white));
                break;
            case INDEX_TOTAL:
                totalbtn.setBackgroundResource(Utils.getSkinData(context));
                totalbtn.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Uses setBackground from Jelly Bean on and the older setBackgroundDrawable below it, then
     * sets every tab's text to green.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundNull() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            daybtn.setBackground(null);
            mounthbtn.setBackground(null);
            yearbtn.setBackground(null);
            totalbtn.setBackground(null);
        }else {
            daybtn.setBackgroundDrawable(null);
            mounthbtn.setBackgroundDrawable(null);
            yearbtn.setBackgroundDrawable(null);
            totalbtn.setBackgroundDrawable(null);
        }
        daybtn.setTextColor(getResources().getColor(R.color.green));
        mounthbtn.setTextColor(getResources().getColor(R.color.green));
        yearbtn.setTextColor(getResources().getColor(R.color.green));
        totalbtn.setTextColor(getResources().getColor(R.color.green));
    }

    /**
     * Shows the rated power and keeps both charts as they are for the day tab; the title is set
     * only when a "venderToken" is stored.
     */
    private void setdata() {
        edpower_tv.setText(edpower);

        String venderToken = SharedPreferencesUtils.get(context, "venderToken");
        if (!TextUtils.isEmpty(venderToken)) {
            top_plantname.setText(name);
        }

        plantline.setVisibility(View.VISIBLE);
        plantbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Wires the navigation, share, back and tab controls; each tab click resets calendar to now
     * and re-queries that period.
     */
    private void clickListenerImpl() {
        leftview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The left area shows the dialog before stepping back; the left arrow below steps
                // back without showing it.
                showDialog();
                toLast();
            }
        });
        rightviews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialog();
                toNext();
            }
        });

        //点击分享图标
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享电站
                Plantdataview.this.getShareData();
            }
        });

        topleftview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back is reported as a broadcast with action "ACTION"; whatever receives it
                // decides what happens.
                Intent i = new Intent("ACTION");
                i.putExtra("message", "message");
                context.sendBroadcast(i);
            }
        });
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String localDate = timetv.getText().toString();
                // Blocks moving past the current day, month or year, judged with dateType.
                if(!Utils.isToday(localDate,dateType)){
                    toNext();
                }
            }
        });
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toLast();
            }
        });
        daybtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Day tab: jump to today, show the line chart and clear the curve before
                // requesting it again.
                dateType = dateTypeArray[INDEX_DAY];
                buttonBackgroundChange(INDEX_DAY);
                calendar = Calendar.getInstance();
                timetv.setVisibility(View.VISIBLE);
                timetv.setText(Utils.DateFormat(dateFormat[INDEX_DAY], calendar.getTime()));

                plantline.setVisibility(View.VISIBLE);
                plantbar.setVisibility(View.INVISIBLE);

                xlist.clear();
                ylist.clear();

                queryPowerbyDay();
                daybtn.setTextColor(getResources().getColor(R.color.white));
                index = INDEX_DAY;
                queryDayEnergy();
                tv.setText(getResources().getString(R.string.dayfdl));
                String tv1Temp = Utils.getMoneySymbol(context, R.string.daysy_symbol);
                if (tv1Temp != null) {
                    tv1.setText(tv1Temp);
                }
                // Shows the cached day energy with day units until the new reply updates it.
                unitChange(dayEnergy, 1);
            }
        });

        mounthbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Month tab: jump to the current month and show the bar chart; the cached month
                // profit is shown until the reply arrives.
                dateType = dateTypeArray[INDEX_MONTH];
                buttonBackgroundChange(INDEX_MONTH);

                calendar = Calendar.getInstance();
                timetv.setVisibility(View.VISIBLE);
                timetv.setText(Utils.DateFormat(dateFormat[INDEX_MONTH], calendar.getTime()));
                plantline.setVisibility(View.INVISIBLE);
                plantbar.setVisibility(View.VISIBLE);

                queryPowerbyMonth();
                mounthbtn.setTextColor(getResources().getColor(R.color.white));
                index = INDEX_MONTH;
                queryMonthEnergy();
                tv.setText(getResources().getString(R.string.mounthfdl));
                String tv1Temp = Utils.getMoneySymbol(context,
                        R.string.mounthsy_symbol);
                if (tv1Temp != null) {
                    tv1.setText(tv1Temp);
                }
                unitChange(monthEnergy, 0);
                dayshouyi.setText(monthProfile);
            }
        });
        yearbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Year tab: same steps as the month tab, for the current year.
                dateType = dateTypeArray[INDEX_YEAR];
                buttonBackgroundChange(INDEX_YEAR);

                calendar = Calendar.getInstance();
                timetv.setVisibility(View.VISIBLE);
                timetv.setText(Utils.DateFormat(dateFormat[INDEX_YEAR], calendar.getTime()));
                plantline.setVisibility(View.INVISIBLE);
                plantbar.setVisibility(View.VISIBLE);
                queryPowerbyYear();
                yearbtn.setTextColor(getResources().getColor(R.color.white));
                index = INDEX_YEAR;
                queryYearEnergy();
                tv.setText(getResources().getString(R.string.yearfdl));
                String tv1Temp = Utils.getMoneySymbol(context,
                        R.string.yearsy_symbol);
                if (tv1Temp != null) {
                    tv1.setText(tv1Temp);
                }
                unitChange(yearEnergy, 0);
                dayshouyi.setText(yearProfile);
            }
        });
        // Total tab: calendar and dateType are left unchanged and the date text is hidden, since
        // all years are shown.
        totalbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                buttonBackgroundChange(INDEX_TOTAL);
                plantline.setVisibility(View.INVISIBLE);
                plantbar.setVisibility(View.VISIBLE);

                gettotal();
                timetv.setVisibility(View.INVISIBLE);
                totalbtn.setTextColor(getResources().getColor(R.color.white));
                index = INDEX_TOTAL;
                queryTotalEnergy();
                tv.setText(getResources().getString(R.string.leijifdl));
                String tv1Temp = Utils.getMoneySymbol(context,
                        R.string.leijisy_symbol);
                if (tv1Temp != null) {
                    tv1.setText(tv1Temp);
                }

                unitChange(totalEnergy, 0);
                dayshouyi.setText(totalProfile);
            }
        });

    }
    /**
     * 即时电量查询
     * */
    private void gettodaypower(String id,Context context) {
        // This reply goes to powerHandler, not handler, so the current-power dial is updated
        // outside the URL-matched dispatch.
        String action = Misc.printf2Str(
                "&action=plantCurrentData&id=%s&par=CURRENT_POWER", id);
        // The URL is kept in getpowerurl and the request is sent with powerHandler as its target.
        getpowerurl = Utils.fomaturl(context, action);
        Log.e("Data", "-数据测试getpowerurl-----:" + getpowerurl);
        // The true argument and the loading text go to NetWorkUtil; what they do there is decided
        // by that class.
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(
                context, powerHandler, getpowerurl, true,"数据加载中...");
    }

    /**
     * 电站信息
     */
    String getinfoplanturl = "";

    /**
     * The URL is built with ownervenderfomaturl and stored in getinfoplanturl so handler can match
     * the reply.
     */
    public void getinplantinfo(Context context, int qid) {
        String action = Misc.printf2Str("&action=queryPlantInfo&plantid=%s", qid);
        getinfoplanturl = Utils.ownervenderfomaturl(context, action);
        Log.e("Data", "电站信息：" + getinfoplanturl);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(
                context, handler, getinfoplanturl, false,"数据加载中...");
    }

    /**
     * 查询电站单天发电功率
     */
    private void queryPowerbyDay() {
        try {

            // The day to draw comes from calendar, so toLast/toNext must move calendar before
            // calling this.
            String firstTime = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
            URLEncoder.encode(firstTime, "UTF-8");

            String action = Misc.printf2Str(
                    "&action=queryPlantActiveOuputPowerOneDay&plantid=%s&date=%s",id, firstTime);
            // The URL is stored before sending so that handler can recognise the reply.
            querybyday = Utils.fomaturlUniversal(getContext(),
                    action);
            Log.e("Data", "**************************" + querybyday);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                    getContext(), handler, querybyday, true,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询某月发电量
     */
    private void queryPowerbyMonth() {
        Log.e("dwb", "查询某月发电量");
        try {

            // Both range ends start from the selected date; the first is moved to day 1 of that
            // month.
            Calendar first = Calendar.getInstance();
            first.setTime(calendar.getTime());
            first.add(Calendar.MONTH, 0);
            first.set(Calendar.DAY_OF_MONTH, 1);
            String firstDay = Utils.DateFormat("yyyy-MM-dd 00:00:00", first.getTime());
            System.out.println("===============first:" + firstDay);

            Calendar last = Calendar.getInstance();
            last.setTime(calendar.getTime());
            // getActualMaximum gives the real month length, so a 28-day month ends on day 28 and a
            // 31-day month on day 31.
            last.set(Calendar.DATE, last.getActualMaximum(Calendar.DATE));
            String lastDay = Utils.DateFormat("yyyy-MM-dd 23:00:00", last.getTime());
            System.out.println("===============last:" + lastDay);

            // The dates contain a space and colons, so they are URL-encoded before they go into
            // the query string.
            String sdate = URLEncoder.encode(firstDay, "UTF-8");
            String edate = URLEncoder.encode(lastDay, "UTF-8");
            String action = Misc
                    .printf2Str("&action=plantEnergyDay&precision=1&id=%s&sdate=%s&edate=%s",
                            id, sdate, edate);
            // Stored in querybymonth so handler can match the reply.
            querybymonth = Utils.fomaturl(getContext(), action);
            showDialog();
            Log.e("Data","月数据查询---"+querybymonth);

            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                    getContext(), handler, querybymonth, true,"");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示加载对话框
     */
    private void showDialog() {
        // Shows the dialog only when it exists and is hidden; a failure to show, for example when
        // its window has gone away, is caught and printed.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void dismissDialog(){
        // Same guard in reverse: only a dialog that is showing is dismissed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询某年发电量
     */
    private void queryPowerbyYear() {
        Log.e("dwb", "查询某年发电量");

        // Only the year of the selected date is sent; the reply gives one value per position.
        String year = Utils.DateFormat("yyyy", calendar.getTime());
        System.out.println("===============year:" + year);

        String action = Misc.printf2Str(
                "&action=plantEnergyYear&id=%s&year=%s", id, year);
        querybyyear = Utils.fomaturl(getContext(), action);
        showDialog();

        Log.e("Data","------查询某年发电量"+querybyyear);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                getContext(), handler, querybyyear, true,"");
    }

    /**
     * 页面Label数据，发电量与收益
     *
     * @param msg
     */
    private void updateEneryLabel(Message msg,int position) {
        // Turns an energy reply into the cached energy and profit for one period and updates the
        // labels when that period is on screen. Example: energy "12.34" becomes "12.3"; with price
        // "1.02" the profit is about 12.546, and cutting the string after one decimal gives
        // "12.5".
        try {
            JSONObject object = new JSONObject(msg.obj.toString());
            if (object.optString("desc").equals("ERR_NONE")) {
                JSONObject objTemp = object.optJSONObject("dat");
                String energy = objTemp.optString("energy");//结果保留一位小数
                // Energy is truncated to one decimal by string: "12.34" becomes "12.3", and a whole
                // "12" stays "12".
                energy=energy.replaceFirst("(\\.\\d).*", "$1");
                float energyValue = Float.parseFloat(energy);
                float price = Float.parseFloat(moneyty);
                // Profit is computed from the truncated energy, not from the raw value.
                float profits = energyValue * price;

                String profitsStr = profits+"";
                // Keeps one digit after the point by cutting the string, without rounding.
                profitsStr=profitsStr.substring(0,profitsStr.indexOf(".")+2);
                if(position == INDEX_DAY ){
                    dayEnergy=energy;
                    dayProfile=profitsStr;
                    Utils.unitConversion(energy, 1);
                    // The symbol comes from the locale; trim removes edge spaces, which matters
                    // when the context is null and the symbol is empty.
                    shareBean.setTodayIncome((getMoneyUnit(context) + profitsStr).trim());
                }
                if(position==INDEX_MONTH){
                    monthEnergy=energy;
                    monthProfile=profitsStr;
                    Utils.unitConversion(energy, 1);
                }
                if(position == INDEX_YEAR){
                    yearEnergy=energy;
                    yearProfile=profitsStr;
                    Utils.unitConversion(energy, 1);
                }
                if(position == INDEX_TOTAL){
                    totalEnergy=energy;
                    totalProfile=profitsStr;
                    Utils.unitConversion(energy, 1);
                    shareBean.setTotalIncome((getMoneyUnit(context) + profitsStr).trim());
                }

                // The cache is always updated, but the labels change only when this period is the
                // selected tab.
                if(index == position){
                    if (position == INDEX_DAY)
                        unitChange(energy, 1);
                    else
                        unitChange(energy, 0);
                    dayshouyi.setText(profitsStr);
                }
            } else if (object.optString("desc").equals("ERR_NO_RECORD")) {
                if(index == position){
                    daysum.setText("0.0");
                    dayshouyi.setText("0.0");
                }
            }else{
                // 请求失败时最多重试3次
                if(errorIndex < 3){
                    errorIndex++;
                    if(position == INDEX_DAY){
                        queryDayEnergy();
                        return;
                    }
                    if(position == INDEX_MONTH){
                        queryMonthEnergy();
                        return;
                    }
                    if(position == INDEX_YEAR){
                        queryYearEnergy();
                        return;
                    }
                    if(position == INDEX_TOTAL){
                        queryTotalEnergy();
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // The return still runs the finally block, so the dialog is closed even after a parse
            // error.
            e.printStackTrace();
            return;
        }finally {
            dismissDialog();
        }
    }
    /**
     * Picks "¥" for Chinese and "$" for any other language; a null context gives an empty string.
     */
    private String getMoneyUnit(Context context){
        if(context==null){
            return "";
        }else{
            String unit = "";
            Configuration config = context.getResources().getConfiguration();
            Locale locale = config.locale;
            if(locale.getLanguage().equals("zh")){
                unit = "¥";
            }else{
                unit = "$";
            }
            return unit;

        }

    }

    /**
     * 切换到上一个时间段
     */
    public void toLast() {
        // Steps calendar back by one unit of the selected tab, updates the date text and
        // re-requests both the chart and the label for the new period.
        switch (index) {
            case INDEX_DAY:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // The curve lists are cleared because the day reply appends to them.
                xlist.clear();
                ylist.clear();
                timetv.setText(Utils.DateFormat("yyyy-MM-dd", calendar.getTime()));
                queryPowerbyDay();
                queryDayEnergy();
                break;
            case INDEX_MONTH:
                calendar.add(Calendar.MONTH, -1);
                timetv.setText(Utils.DateFormat("yyyy-MM", calendar.getTime()));
                queryPowerbyMonth();
                queryMonthEnergy();
                break;
            case INDEX_YEAR:
                calendar.add(Calendar.YEAR, -1);
                timetv.setText(Utils.DateFormat("yyyy", calendar.getTime()));
                queryPowerbyYear();
                queryYearEnergy();
                break;
            case INDEX_TOTAL:
                // The total tab has no earlier period; this only closes the dialog the left area
                // showed before calling.
                dismissDialog();
                break;
        }

    }

    public void toNext() {
        // Mirrors toLast one step forward; only the day case checks for today here, while the
        // right arrow's listener checks every period before calling.
        switch (index) {
            case INDEX_DAY:
                String showTime = timetv.getText().toString();
                if(!Utils.isToday(showTime)){
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    xlist.clear();
                    ylist.clear();
                    timetv.setText(Utils
                            .DateFormat("yyyy-MM-dd", calendar.getTime()));
                    queryPowerbyDay();
                    queryDayEnergy();
                } else {
                    // Already on today: nothing is requested, so the dialog shown by the caller is
                    // closed here.
                    dismissDialog();
                }
                break;
            case INDEX_MONTH:
                calendar.add(Calendar.MONTH, 1);
                timetv.setText(Utils.DateFormat("yyyy-MM", calendar.getTime()));
                queryPowerbyMonth();
                queryMonthEnergy();
                break;
            case INDEX_YEAR:
                calendar.add(Calendar.YEAR, 1);
                timetv.setText(Utils.DateFormat("yyyy", calendar.getTime()));
                queryPowerbyYear();
                queryYearEnergy();
                break;
            case INDEX_TOTAL:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Requests energy for the selected day between 06:00:00 and 20:00:00, storing the URL in
     * dayurl.
     */
    private void getday() {
        try {
            String firstTime = Utils.DateFormat("yyyy-MM-dd 06:00:00", calendar.getTime());
            String lastTime = Utils
                    .DateFormat("yyyy-MM-dd 20:00:00", calendar.getTime());
            System.out.println("===============firstTime:" + firstTime);
            System.out.println("===============lastTime:" + lastTime);
            String sdate = URLEncoder.encode(firstTime, "UTF-8");
            String edate = URLEncoder.encode(lastTime, "UTF-8");

            String action = Misc.printf2Str(
                    "&action=plantEnergyDay&id=%s&sdate=%s&edate=%s", id, sdate,
                    edate);
            dayurl = Utils.fomaturl(getContext(), action);
            NetWorkUtil.getInstance().startOneHttpRequestWithParams(getContext(),
                    handler, dayurl, true,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部的发电量
     */
    private void gettotal() {
        // Requests per-year energy for the whole history; the reply is drawn by the totalurl
        // branch in handler.
        String action = Misc.printf2Str("&action=plantEnergyYears&id=%s", id);
        totalurl = Utils.fomaturl(getContext(), action);
        showDialog();
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(),
                handler, totalurl, true,"");
    }

    /**
     * 单天发电量
     */
    private void queryDayEnergy() {
        // Uses the selected date from calendar; the reply goes to updateEneryLabel with INDEX_DAY.
        String action=Misc.printf2Str("&action=queryPlantEnergyDay&plantid=%s&date=%s",id,Utils.DateFormat("yyyy-MM-dd", calendar.getTime()));
        queryDayEnergyUrl = Utils.ownervenderfomaturl(getContext(), action);
        showDialog();
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(),
                handler, queryDayEnergyUrl, false,"");
    }
    /**
     * 查询当月发电量
     */
    private void queryMonthEnergy() {
        // Sends only "yyyy-MM" of the selected date.
        String action = Misc.printf2Str("&action=queryPlantEnergyMonth&plantid=%s&date=%s", id,
                Utils.DateFormat("yyyy-MM", calendar.getTime()));
        queryMonthEnergyUrl = Utils.ownervenderfomaturl(getContext(), action);
        showDialog();
        Log.e("Data","当月发电查询："+queryMonthEnergyUrl);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(),
                handler, queryMonthEnergyUrl, false,"");
    }
    private void queryYearEnergy() {
        // Sends only "yyyy" of the selected date.
        String action = Misc.printf2Str("&action=queryPlantEnergyYear&plantid=%s&date=%s", id,
                Utils.DateFormat("yyyy", calendar.getTime()));
        queryYearEnergyUrl = Utils.ownervenderfomaturl(getContext(), action);
        showDialog();
        Log.e("Data","总功率---"+queryYearEnergyUrl);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(),
                handler, queryYearEnergyUrl, false,"");
    }
    private void queryTotalEnergy() {
        // Has no date, since it covers the station's whole history.
        String action = Misc.printf2Str("&action=queryPlantEnergyTotal&plantid=%s", id);
        queryTotalEnergyUrl = Utils.ownervenderfomaturl(getContext(), action);
        showDialog();
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(),
                handler, queryTotalEnergyUrl, false,"");
    }

    /**
     * Starts the share flow; the share reply branch in handler fills shareBean and opens
     * ShareManage.
     */
    public void getShareData(){
        String action = Misc.printf2Str("&action=queryPlantDetailInfo&plantid=%s", id);
        queryShareDataUrl = Utils.ownervenderfomaturl(getContext(), action);
        showDialog();
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(),
                handler, queryShareDataUrl, false,"");
    }

    /**
     * Converts an energy string into a display value and unit: type 1 uses Utils.unitConversionDay
     * and 0 uses Utils.unitConversion, both returning the value at index 0 and the unit at index
     * 1; a unit u is shown as "(u)".
     */
    private void unitChange(String energy, int type) {
        String[] unitDaysumTemp = null;
        //type为１按照天去计算单位，０按照月去计算单位
        if (type == 0) {
            unitDaysumTemp = Utils.unitConversion(energy, 1);
        } else {
            unitDaysumTemp = Utils.unitConversionDay(energy, 1);
        }
        daysum.setText(unitDaysumTemp[0]);
        unitDaysum.setText("(" + unitDaysumTemp[1] + ")");
    }

    /**
     * 初始化图表时进行单位转换
     * @param data
     * @param isCumulative
     * @param isDateOfYear
     */
    private void initChartData(List<Kv> data, boolean isCumulative, boolean isDateOfYear){
        // Utils picks a display unit for the list; the first bean's converted data and unit are
        // drawn, and an empty result falls back to the raw data labelled "kWh".
        List<BarChartDataBean> list = Utils.unitConversionFromList(data);
        if(list.size()>0){
            BarChartDataBean charDataBean = list.get(0);
            plantbar.initView(charDataBean.getList(),isCumulative,isDateOfYear,charDataBean.getShowUnit());
        }else{
            plantbar.initView(data,isCumulative,isDateOfYear,"kWh");
        }
    }
}
