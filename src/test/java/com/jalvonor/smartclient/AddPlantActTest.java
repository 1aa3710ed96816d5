package com.jalvonor.smartclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvonor.smartclient.custom.CustomToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Adding a plant (map search in Chinese, web page otherwise) and changing a plant's address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddPlantActTest.FoundPlaces.class)
public class AddPlantActTest {

	/** The places the device's geocoder finds, for a name or a position. */
	@Implements(Geocoder.class)
	public static class FoundPlaces {
		static List<Address> found = new ArrayList<>();

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			listener.onGeocode(found);
		}

		@Implementation
		protected void getFromLocation(double la, double lo, int max, Geocoder.GeocodeListener listener) {
			listener.onGeocode(found);
		}
	}

	@Before
	public void setUp() {
		CustomToast.calcelToast();
		FoundPlaces.found.clear();
	}

	@Test
	@Config(qualifiers = "zh")
	public void addsPlantFoundByMapSearch() {
		FoundPlaces.found.add(place("科技园", "科技园路", "广东省", "深圳市", "南山区", 22.54, 113.95));
		AddPlantAct act = start(AddPlantAct.OP_ADD);
		text(act, R.id.plantaddress_etv, "科技园");
		ListView results = (ListView) act.findViewById(R.id.lv_search_result);
		waitFor(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		assertEquals("广东省深圳市南山区科技园路", ((TextView) act.findViewById(R.id.address_tv)).getText().toString());
		act.findViewById(R.id.okbtn).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.coot2).getVisibility());

		text(act, R.id.room_edv, "5kW");
		act.findViewById(R.id.next1).performClick();
		assertToast(act, R.string.create_plant_normal_power);
		text(act, R.id.room_edv, "5.5");
		choose(act, R.id.tv_add_provice, 1);
		choose(act, R.id.tv_add_city, 1);
		choose(act, R.id.tv_add_county, 0);
		act.findViewById(R.id.next1).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.coot3).getVisibility());
		act.findViewById(R.id.finish).performClick();
		assertToast(act, R.string.query_plant);
	}

	@Test
	@Config(qualifiers = "en")
	public void addsPlantLocatedOnWebPage() throws Exception {
		AddPlantAct act = start(AddPlantAct.OP_ADD);
		WebView web = (WebView) act.findViewById(R.id.add_plant_webview);
		assertEquals("file:///android_asset/AddPlant.html", shadowOf(web).getLastLoadedUrl());
		AddPlantAct.AndroidToJs page = (AddPlantAct.AndroidToJs) shadowOf(web).getJavascriptInterface("Location");
		Thread bridge = new Thread(() -> page.withJsGetLocation("10 Downing Street, London", 51.5034, -0.1276));
		bridge.start();// WebView calls the bridge on its own thread
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, act.findViewById(R.id.coot2).getVisibility());

		choose(act, R.id.tv_add_provice, 1);
		choose(act, R.id.tv_add_provice, 2);
		choose(act, R.id.tv_add_provice, 1);// 再选一次同一个省，城市还在
		act.findViewById(R.id.tv_add_city).performClick();
		assertEquals(3, popupList().getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "en")
	public void scratch() throws Exception {
		AddPlantAct act = start(AddPlantAct.OP_ADD);
		Throwable[] err = {null};
		Thread t = new Thread(() -> { try { act.findViewById(R.id.coot4).setVisibility(View.GONE); act.findViewById(R.id.coot2).setVisibility(View.VISIBLE);} catch (Throwable e) { err[0] = e; } });
		t.start(); t.join();
		System.out.println("SCRATCH: " + err[0]);
	}

	private static AddPlantAct start(String op) {
		Intent intent = new Intent().putExtra(AddPlantAct.EXTRA_OP_PLANT, op).putExtra(AddPlantAct.EXTRA_PID, "1");
		return Robolectric.buildActivity(AddPlantAct.class, intent).setup().get();
	}

	private static Address place(String name, String street, String province, String city, String district,
			double la, double lo) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setThoroughfare(street);
		a.setAdminArea(province);
		a.setLocality(city);
		a.setSubLocality(district);
		a.setAddressLine(0, province + city + district + street);
		a.setLatitude(la);
		a.setLongitude(lo);
		return a;
	}

	private static void text(AddPlantAct act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	/** Opens the drop-down of a province/city/county field and picks a row. */
	private static void choose(AddPlantAct act, int field, int row) {
		act.findViewById(field).performClick();
		popupList().performItemClick(null, row, row);
	}

	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.listview);
	}

	private static void assertToast(AddPlantAct act, int res) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(act.getString(res), ShadowToast.getTextOfLatestToast());
	}

	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}
}
