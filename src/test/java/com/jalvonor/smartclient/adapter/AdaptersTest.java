/*
 * Builds each list adapter from two beans that Gson parses out of server-style JSON, lays it out
 * in a ListView inside a bare Robolectric activity, and checks the text of every TextView in the
 * two rows. assertShown does the layout and gathers the texts through collect. Each test then adds
 * checks on chart visibility or on resource-backed labels such as device types, alarm states and
 * order statuses.
 */
package com.jalvonor.smartclient.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.DeviceWarningBean;
import com.jalvonor.smartclient.bean.GPRSTariffPackageBean;
import com.jalvonor.smartclient.bean.GroupBean;
import com.jalvonor.smartclient.bean.Jianceyibean;
import com.jalvonor.smartclient.bean.Jingxiaoshangbean;
import com.jalvonor.smartclient.bean.NibainqiBean;
import com.jalvonor.smartclient.bean.Plantlistbean;
import com.jalvonor.smartclient.bean.RechargeOrderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each list adapter binds two beans (parsed as the server sends them) into its rows in a ListView. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Names and values are mostly unquoted, which Gson's lenient reading accepts. The two warnings
     * differ in devcode, level and handle all at once.
     */
    private static final String WARNINGS = "[{sn:SN201,gts:'2024-05-01 10:00',pn:PN201,desc:'Grid overvoltage',"
            + "code:W01,plant:'Plant A',devcode:512,level:0,handle:false},"
            + "{sn:SN202,gts:'2024-05-02 11:00',pn:PN202,desc:'Meter offline',code:F07,plant:'Plant B',"
            + "devcode:1280,level:1,handle:true}]";
    /**
     * The second account has a group name and the first has none, so the vendor admin list shows
     * both a named and an unclassified group.
     */
    private static final String ACCOUNTS = "[{usr:dealer1,enable:true,role:Dealer},"
            + "{usr:owner2,enable:false,role:Owner,groupName:North}]";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T> List<T> beans(Class<T> type, String json) {
        // The element type is built at runtime because generics are erased; with a plain List type
        // Gson would not produce beans of the given class.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Lays the adapter out in a ListView: one row per bean, whose TextViews show all of expected. */
    private ListView assertShown(BaseAdapter adapter, String... expected) {
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // An exact 720x4000 size makes the list lay out its rows at once. A ListView only creates
        // children for rows that fit, so a small height would give fewer than two.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Every test passes exactly two beans, so two rows must have been created.
        assertEquals(2, list.getChildCount());
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        // Only membership is checked, not which row or how often, so a single "0kW" satisfies the
        // check even if several rows show it.
        assertTrue(texts + " lacks some of " + Arrays.toString(expected),
                texts.containsAll(Arrays.asList(expected)));
        return list;
    }

    /**
     * Walks the row depth first, taking the text of every TextView (subclasses included) and
     * skipping other views.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void deviceListsShowTheirReadings() {
        // Totals are scaled and shown with two decimals, so 1234.5 kWh appears as 1.23MWh. The
        // second inverter has no name and an empty edpower.
        ListView list = assertShown(new NibianqiAdapter(beans(NibainqiBean.class,
                "[{name:'INV-A',sn:SN001,pn:PN001,simperpower:'2.5',edpower:'10',dayfdl:'12.5',totalfdl:'1234.5',"
                        + "deviceaddar:1,status:0},"
                        + "{sn:SN002,pn:PN002,simperpower:'0',edpower:'',dayfdl:'0',totalfdl:'0',deviceaddar:2,status:1}]"),
                activity),
                "INV-A", "SN001", "PN001", "2.5kW", "12.5kWh", "1.23MWh", "1", "SN002", "PN002", "0kW", "0kWh", "2");
        // The first row, with status 0, shows the ring chart; the second, with status 1 and an
        // empty edpower, hides it.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pieChart1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.pieChart1).getVisibility());
        // an offline inverter sends no current power: its ring shows 0
        list = assertShown(new NibianqiAdapter(beans(NibainqiBean.class,
                "[{sn:SN003,simperpower:'',edpower:'10',dayfdl:'0',totalfdl:'0',deviceaddar:3,status:1},"
                        + "{sn:SN004,simperpower:'1',edpower:'10',dayfdl:'0',totalfdl:'0',deviceaddar:4,status:0}]"),
                activity), "SN003", "SN004");
        // SN003 has status 1 like SN002 but an edpower of 10, and its ring is still shown, so
        // status alone does not hide the chart.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pieChart1).getVisibility());

        // Monitor readings get their units appended. "10.25" is shown as "10.2℃", while "40" stays
        // whole as "40℃".
        assertShown(new JiaceyiAdapter(beans(Jianceyibean.class,
                "[{name:'EM-A',sn:SN101,fengsu:'3.5',rizhao:'800',huanjin:'25.5',banben:'40',deviceaddr:3,status:0},"
                        + "{sn:SN102,fengsu:'1',rizhao:'0',huanjin:'-5',banben:'10.25',deviceaddr:4,status:2}]"),
                activity),
                "EM-A", "SN101", "3.5m/s", "800W/m²", "25.5℃", "40℃", "3", "SN102", "1m/s", "0W/m²", "-5℃", "10.2℃", "4");
    }

    @Test
    public void plantListShowsEnergyAndIncome() {
        // Plant B lacks most fields and shows 0.0 values. Its full-width currency sign is
        // displayed as "¥".
        assertShown(new Plantlistadapter(beans(Plantlistbean.class,
                "[{name:'Plant A',daycount:'12.5',simplegl:'3.5',currency:'$',todayshouyi:'6.25',"
                        + "totalPowerGeneration:'1234.56',status:0},"
                        + "{name:'Plant B',currency:'￥',totalPowerGeneration:'',status:1}]"), activity),
                "Plant A", "12.5kWh", "3.5kW", "$6.25", "1.23MWh", "Plant B", "0.0kWh", "0.0kW", "¥0.0");
        // a total with no decimals, or none after the point, is kept whole
        assertShown(new Plantlistadapter(beans(Plantlistbean.class,
                "[{name:'Plant C',totalPowerGeneration:'1234',status:0},{name:'Plant D',totalPowerGeneration:'56.',status:0}]"),
                activity), "1.23MWh", "56kWh");
    }

    @Test
    public void alarmListsShowDeviceTypeAndState() {
        // Labels come from resources, so the expected texts follow whatever string values the
        // build resolves.
        String inverter = activity.getString(R.string.nibianqi), meter = activity.getString(R.string.dianbiao);
        String unclear = activity.getString(R.string.unclear), cleared = activity.getString(R.string.cleared);
        // The first warning (devcode 512) must show the inverter label and the uncleared state;
        // the second (devcode 1280) must show the meter label and the cleared state.
        assertShown(new OwnerAlarmAdapter(beans(DeviceWarningBean.class, WARNINGS), activity),
                "SN201", "2024-05-01 10:00", "PN201", "Grid overvoltage", "W01", inverter, unclear,
                "SN202", "PN202", "Meter offline", "F07", meter, cleared);
        // The detail rows also show the plant name, and devcode and level as plain numbers, such
        // as "512" and "0".
        assertShown(new OwnerAlarmDetailAdapter(beans(DeviceWarningBean.class, WARNINGS), activity),
                "SN201", "Grid overvoltage", inverter, unclear, "Plant A", "512", "0",
                "SN202", "2024-05-02 11:00", meter, cleared, "Plant B", "1280", "1");
    }

    @Test
    public void rechargeListsShowOrdersAndPackages() {
        // An order's status is used as an index into this array: status 2 shows status[2] and
        // status 0 shows status[0].
        String[] status = activity.getResources().getStringArray(R.array.recharge_status);
        String orderNo = activity.getString(R.string.order_no);
        // The order number is expected directly after the order_no label, with nothing between
        // them.
        assertShown(new RechargeHistoryAdapter(activity, beans(RechargeOrderBean.class,
                "[{gts:'2024-03-01 09:00',orderno:R1001,status:2,months:12,amount:'120.00',pn:PN301,ccid:'8986001'},"
                        + "{gts:'2024-04-01 10:00',orderno:R1002,status:0,months:6,amount:'60.00',pn:PN302,ccid:'8986002'}]")),
                "2024-03-01 09:00", orderNo + "R1001", status[2], "12", "120.00", "PN301", "8986001",
                "2024-04-01 10:00", orderNo + "R1002", status[0], "6", "60.00", "PN302", "8986002");

        // Package durations are expected as the month count, a space, then the mounth string, as
        // in "6 " followed by that label.
        String months = " " + activity.getString(R.string.mounth);
        assertShown(new TariffPackageAdapter(activity, beans(GPRSTariffPackageBean.class,
                "[{sellPrice:'60',months:6},{sellPrice:'100',months:12}]")),
                "60", "6" + months, "100", "12" + months);
    }

    @Test
    public void accountListsShowUsersAndGroups() {
        assertShown(new JingxiaoshangAdapter(beans(Jingxiaoshangbean.class, ACCOUNTS), activity),
                "dealer1", "Dealer", "owner2", "Owner");
        assertShown(new VenderUserAdminAdapter(beans(Jingxiaoshangbean.class, ACCOUNTS), activity),
                "dealer1", "Dealer", activity.getString(R.string.unclassified_group), "owner2", "Owner", "North");
        // Only group names are checked; the memberCount values 3 and 0 are parsed but not
        // asserted.
        assertShown(new GroupAdapter(activity, beans(GroupBean.class,
                "[{id:'1',name:North,memberCount:3},{id:'2',name:South,memberCount:0}]")), "North", "South");
    }
}
