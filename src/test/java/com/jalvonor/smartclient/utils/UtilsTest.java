/*
 * Checks how Utils scales energy and power figures, and the portal URLs it builds, including how
 * their sign is computed from stored credentials.
 */
package com.jalvonor.smartclient.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.jalvonor.smartclient.bean.BarChartDataBean;
import com.jalvonor.smartclient.bean.Kv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void unitConversionStepsByThousandAndDayFiguresByTenThousand() {
        // The int argument picks the unit family: 1 gives kWh, MWh and GWh, while 0 gives kW-based
        // units. Each step divides by 1000, so 2300000 kWh is 2.3 GWh while 999.5 stays as it is.
        assertArrayEquals(new String[] { "999.5", "kWh" }, Utils.unitConversion("999.5", 1));
        assertArrayEquals(new String[] { "1.5", "MW" }, Utils.unitConversion("1500", 0));
        assertArrayEquals(new String[] { "2.3", "GWh" }, Utils.unitConversion("2300000", 1));
        // Day figures switch only from 10000: 5230.4 stays kWh, and 12345 becomes 12.34MWh.
        assertEquals("5230.4kWh", Utils.unitConversionToStrDay("5230.4", 1));
        assertEquals("12.34MWh", Utils.unitConversionToStrDay("12345", 1));
        assertArrayEquals(new String[] { "", "kWh" }, Utils.unitConversion("", 1));

        List<Kv> bars = new ArrayList<Kv>();
        for (String v : new String[] { "800", "2500" }) {
            Kv kv = new Kv();
            kv.setKey("k");
            kv.setVal(v);
            bars.add(kv);
        }
        // One unit is picked for the whole list: 2500 leads to MWh, so 800 is shown as 0.8.
        BarChartDataBean chart = Utils.unitConversionFromList(bars).get(0);
        assertEquals("MWh", chart.getShowUnit());
        assertEquals("0.8", chart.getList().get(0).getVal());
        assertTrue(Utils.unitConversionFromList(new ArrayList<Kv>()).isEmpty());
    }

    @Test
    public void urlsGoToTheirInterfaceSignedOverSaltCredentialsAndAction() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored preferences outlast each call within the test, so the venderToken set below
        // changes only later URLs.
        SharedPreferencesUtils.setData(context, "token", "t1");
        SharedPreferencesUtils.setData(context, "secret", "s1");
        Uri ws = Uri.parse(Utils.fomaturl(context, "&action=queryPlantInfo&plantid=3"));
        assertEquals("www.pvportal.example", ws.getHost());
        assertEquals("/ws", ws.getPath());
        // The sign is the lowercase SHA-1 of the salt, secret, token and passed parameters joined
        // together, as in salt + "s1t1&action=queryPlantInfo&plantid=3".
        assertEquals(Misc.sha1StrLowerCase((ws.getQueryParameter("salt") + "s1t1&action=queryPlantInfo&plantid=3")
                .getBytes()), ws.getQueryParameter("sign"));

        // without a vendor token the shared interface signs with the owner's credentials
        Uri shared = Uri.parse(Utils.ownervenderfomaturl(context, "&action=x"));
        assertEquals("api.pvportal.example", shared.getHost());
        assertEquals("t1", shared.getQueryParameter("token"));
        SharedPreferencesUtils.setData(context, "venderToken", "v1");
        assertEquals("v1", Uri.parse(Utils.ownervenderfomaturl(context, "&action=x")).getQueryParameter("token"));
    }
}
