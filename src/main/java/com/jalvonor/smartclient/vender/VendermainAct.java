/*
 * Runs a tabbed screen that keeps five fragments in one container, driven by a RadioGroup, and
 * switches between them by hiding them all and then showing one. onCreate registers the skin and
 * scan broadcast receivers, reuses fragments found by tag after a restore, and builds the first
 * state in setDefaultTab with the main fragment visible. A broadcast with the action "action"
 * opens CaptureActivity, and a successful scan result is forwarded to AddcollectAct. At start the
 * screen also requests account info, and the handler stores the joined vcode list in Utils.vcode
 * according to the role saved in preferences. onDestroy unregisters both receivers that onCreate
 * registered.
 */
package com.jalvonor.smartclient.vender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvonor.smartclient.AddcollectAct;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.Zxing.CaptureActivity;
import com.jalvonor.smartclient.broadcastreceiver.SkinChangeReceiver;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.fragment.Venderadminfag;
import com.jalvonor.smartclient.fragment.Venderalarmfag;
import com.jalvonor.smartclient.fragment.Venderdevicefag;
import com.jalvonor.smartclient.fragment.Vendermianfag;
import com.jalvonor.smartclient.fragment.Venderplantfag;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.jalvonor.smartclient.utils.SkinManage;
import com.jalvonor.smartclient.utils.Utils;
import com.zhy.changeskin.SkinManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendermainAct extends FragmentActivity {

    private RadioGroup radioGroup;
    private RadioButton radio2;
    private Venderadminfag adminfag;
    private Vendermianfag mianfag;
    private Venderplantfag plantfag;
    private Venderdevicefag devicefag;
    private Venderalarmfag alarmfag;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Last index passed to setTabSelection. It stays 0 until a tab is picked, even though the main
     * fragment shows first, and onResume and onRestart act only when it is 1.
     */
    private int index = 0;
    private Context context;
    private SkinChangeReceiver skinReceiver;
    /**
     * Intent action the scan receiver listens for; initView registers the receiver for it.
     */
    String ACTION = "action";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered action starts a scan, and the scan's result comes back to
            // onActivityResult under request code 1003.
            if (ACTION.equals(intent.getAction())) {
                Bundle bundle = new Bundle();
                // getClass() runs inside the anonymous receiver here, so it yields the receiver's
                // class name rather than the activity's.
                bundle.putString("class", getClass().getName());
                bundle.putString("id", "qid");
                bundle.putString("dislist", "dislist");
                Intent intents = new Intent(VendermainAct.this, CaptureActivity.class);
                intents.putExtras(bundle);
                startActivityForResult(intents, 1003);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSkinAction();
        setContentView(R.layout.vender_main);
        fragmentManager = getSupportFragmentManager();
        context = this;

        // After a restore the FragmentManager has already re-created the fragments, so they are
        // looked up by the class-name tags setDefaultTab gave them. Without this, the fields would
        // be null and setDefaultTab would add a second copy of each.
        if (savedInstanceState != null) {
            adminfag = (Venderadminfag) fragmentManager.findFragmentByTag(Venderadminfag.class.getName());
            plantfag = (Venderplantfag) fragmentManager.findFragmentByTag(Venderplantfag.class.getName());
            devicefag = (Venderdevicefag) fragmentManager.findFragmentByTag(Venderdevicefag.class.getName());
            mianfag = (Vendermianfag) fragmentManager.findFragmentByTag(Vendermianfag.class.getName());
            alarmfag = (Venderalarmfag) fragmentManager.findFragmentByTag(Venderalarmfag.class.getName());
        }
        initView();
        new SkinManage(this);
    }

    private void initSkinAction() {

        SkinManager.getInstance().register(this);
        IntentFilter skinFilter = new IntentFilter(SkinChangeReceiver.ACTION);
        skinReceiver = new SkinChangeReceiver(this);
        registerReceiver(skinReceiver, skinFilter);
    }

    private void initView() {

        // The account request goes out before the views are set up, and its reply arrives later
        // through handler.
        queryAccountInfo();
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        // radio2 is checked before the listener is attached, so no change event fires and
        // setDefaultTab builds the first state directly.
        radio2.setChecked(true);
        setDefaultTab();
        IntentFilter filter = new IntentFilter(ACTION);
        registerReceiver(receiver, filter);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to indexes out of order: radio1 to 0 (plantfag), radio2 to 2
                // (mianfag), radio3 to 1 (adminfag), radio4 to 3 (devicefag), and any other id to
                // 4 (alarmfag).
                switch (checkedId) {
                    case R.id.radio1:
                        setTabSelection(0);
                        break;
                    case R.id.radio2:
                        setTabSelection(2);
                        break;
                    case R.id.radio3:
                        setTabSelection(1);
                        break;
                    case R.id.radio4:
                        setTabSelection(3);
                        break;
                    default:
                        setTabSelection(4);
                        break;
                }
            }
        });
    }

    private void setDefaultTab() {

        // On first start all five fragments are added in this one transaction. After a restore the
        // fragments that were found are skipped, so each tag is present once.
        transaction = fragmentManager.beginTransaction();

        if (adminfag == null) {
            adminfag = new Venderadminfag();
            transaction.add(R.id.content, adminfag, Venderadminfag.class.getName());
            SkinManager.getInstance().injectSkin(getWindow().getDecorView());
        }

        if (devicefag == null) {
            devicefag = new Venderdevicefag();
            transaction.add(R.id.content, devicefag, Venderdevicefag.class.getName());
            SkinManager.getInstance().injectSkin(getWindow().getDecorView());
        }
        if (alarmfag == null) {
            alarmfag = new Venderalarmfag();
            transaction.add(R.id.content, alarmfag, Venderalarmfag.class.getName());
            SkinManager.getInstance().injectSkin(getWindow().getDecorView());
        }

        if (plantfag == null) {
            plantfag = new Venderplantfag();
            transaction.add(R.id.content, plantfag, Venderplantfag.class.getName());
            SkinManager.getInstance().injectSkin(getWindow().getDecorView());
        }

        // Hiding runs before the main fragment is added or, after a restore, shown, so the main
        // fragment is the one left visible.
        hideFragments(transaction);
        if (mianfag == null) {
            mianfag = new Vendermianfag();
            transaction.add(R.id.content, mianfag, Vendermianfag.class.getName());
            SkinManager.getInstance().injectSkin(getWindow().getDecorView());
        } else {
            transaction.show(mianfag);
        }
        // commitAllowingStateLoss commits even after the activity state has been saved, but a
        // change made then may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Checking a radio id fires the group listener, which does the switch. Checking the button
     * that is already checked fires nothing.
     */
    public void switchTab(int id) {
        radioGroup.check(id);
    }

    /**
     * Each call records index, hides every existing fragment, and then shows or lazily adds the
     * one for index in a fresh transaction, so at most one is visible. An index outside 0 to 4
     * leaves them all hidden.
     */
    private void setTabSelection(int index) {
        this.index = index;
        transaction = fragmentManager.beginTransaction();

        hideFragments(transaction);
        switch (index) {

            case 0:

                if (plantfag == null) {
                    plantfag = new Venderplantfag();
                    transaction.add(R.id.content, plantfag, Venderplantfag.class.getName());
                } else {
                    transaction.show(plantfag);
                }

                break;
            case 1:

                if (adminfag == null) {
                    adminfag = new Venderadminfag();
                    transaction.add(R.id.content, adminfag, Venderadminfag.class.getName());
                } else {
                    transaction.show(adminfag);
                }

                break;

            case 2:

                if (mianfag == null) {
                    mianfag = new Vendermianfag();
                    transaction.add(R.id.content, mianfag, Vendermianfag.class.getName());
                } else {
                    transaction.show(mianfag);
                }

                break;
            case 3:

                if (devicefag == null) {
                    devicefag = new Venderdevicefag();
                    transaction.add(R.id.content, devicefag, Venderdevicefag.class.getName());
                } else {
                    transaction.show(devicefag);
                }
                break;

            case 4:

                if (alarmfag == null) {
                    alarmfag = new Venderalarmfag();
                    transaction.add(R.id.content, alarmfag, Venderalarmfag.class.getName());
                } else {
                    transaction.show(alarmfag);
                }

                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The null checks let this run before every fragment exists, so only created fragments are
     * hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (plantfag != null) {
            transaction.hide(plantfag);
        }

        if (adminfag != null) {
            transaction.hide(adminfag);
        }

        if (mianfag != null) {
            transaction.hide(mianfag);
        }

        if (devicefag != null) {
            transaction.hide(devicefag);
        }

        if (alarmfag != null) {
            transaction.hide(alarmfag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under request 1003, the code the broadcast receiver used, is
        // handled. The "code" extra is passed on with the same "id" and "dislist" values the scan
        // was started with.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            String code = data.getStringExtra("code");
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("id", "qid");
            bundle.putString("dislist", "dislist");
            startActivity(AddcollectAct.class, bundle);
        }
    }

    /**
     * Opens toClass and copies bundle into the intent only when bundle is not null.
     */
    public void startActivity(Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent(this, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        // Releases the scan receiver registered in initView and the skin receiver registered in
        // initSkinAction, pairing each registration made during onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(skinReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only index 1, the adminfag tab reached through radio3, has work to do on resume.
        switch (index) {
            case 1:
                /**
                 * 移动分组处理
                 */
                String resultCodeMoveGroup = SharedPreferencesUtils.get(context,
                        "moveGroupTag");
                // A non-empty "moveGroupTag" triggers one reload of the groups, and the tag is
                // then cleared. The next resume does nothing until the tag is set again.
                if (!TextUtils.isEmpty(resultCodeMoveGroup)) {
                    // 重新加载分组
                    if (adminfag != null) {
                        adminfag.queryAccountGroup();
                    } else {
                        CustomToast.longToast(context, R.string.group_refresh_failed);
                    }
                    // 重置标记
                    SharedPreferencesUtils.setData(context, "moveGroupTag", null);
                }
                break;

            default:
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Replies are matched by comparing msg.what with the hash code of the request URL, so
            // other messages reaching this handler are ignored.
            if (queryAccountInfourl.hashCode() == msg.what) {
                // A reply that is not JSON, or that lacks dat, the role object or vcode, throws
                // inside this try and is only printed, leaving Utils.vcode unchanged. A desc other
                // than "ERR_NONE" also changes nothing.
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc = json.optString("desc");
                    if (desc.equals("ERR_NONE")) {
                        JSONObject dat = json.optJSONObject("dat");
                        JSONObject roleObj;
                        String result = "";
                        // The role saved as "venderrol" picks the object to read: 1 reads
                        // "vendor", 2 reads "dist", and any other value returns without touching
                        // Utils.vcode.
                        int rol = SharedPreferencesUtils.getsum(context, "venderrol");
                        if (rol == 1) {
                            roleObj = dat.optJSONObject("vendor");
                        }else if (rol == 2){
                            roleObj = dat.optJSONObject("dist");
                        }else {
                            return;
                        }

                        JSONArray vcode = roleObj.optJSONArray("vcode");
                        // Each entry is followed by a comma, so ["A1","B2"] becomes "A1,B2,", and
                        // an empty array gives "".
                        for (int i = 0; i < vcode.length(); i++) {
                            result += vcode.getString(i) + ",";
                        }
                        Utils.vcode = result;
                        Log.e("dwb", "vcode=" + result);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    };

    /**
     * queryAccountInfo sets this before starting the request. The handler compares replies against
     * its hash code, so it must be assigned before any reply arrives.
     */
    String queryAccountInfourl = "";

    private void queryAccountInfo() {
        // Utils.venderfomaturl turns the action parameter into the full request URL, and the same
        // string is kept for matching replies.
        queryAccountInfourl = Utils.venderfomaturl(context, Misc.printf2Str("&action=queryAccountInfo", ""));
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryAccountInfourl,
                false, "电站数据加载中...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity returns on tab index 1, the tab is selected again, which re-hides all
        // fragments and shows adminfag.
        if (index == 1) {
            setTabSelection(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
