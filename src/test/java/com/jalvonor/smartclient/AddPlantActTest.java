/*
 * Robolectric tests drive AddPlantAct against a PvPortalServer started from a JSON state file,
 * then read that server's state to check what was saved. A Geocoder shadow answers name and
 * position lookups at once, from a static list that each test fills. The Chinese-locale test goes
 * from map search through capacity, region, picture and name. The English-locale test enters the
 * place through the page's JavaScript bridge. The modify checks look at the result intent handed
 * back and at the stored address. Helpers tap views, pick rows of the latest popup list, and idle
 * the main looper so that posted work runs before assertions.
 */
package com.jalvonor.smartclient;

import static com.jalvonor.smartclient.Replies.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.fragment.Venderplantfag;
import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Adding a plant (map search in Chinese, the web page otherwise) and changing a plant's address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddPlantActTest.FoundPlaces.class)
public class AddPlantActTest {

	/** The places the device's geocoder finds, for a name or a position. */
	@Implements(Geocoder.class)
	public static class FoundPlaces {
		/**
		 * The list is static so the shadow and the tests see the same one. setUp clears it because
		 * static state outlives each test.
		 */
		static List<Address> found = new ArrayList<>();

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			// Calls the listener synchronously on the caller's thread, ignoring name and max, so
			// results arrive without real geocoding.
			listener.onGeocode(found);
		}

		@Implementation
		protected void getFromLocation(double la, double lo, int max, Geocoder.GeocodeListener listener) {
			// Position lookups get the same list, which is how the modify test's located place
			// reaches the screen.
			listener.onGeocode(found);
		}
	}

	@Before
	public void setUp() throws Exception {
		CustomToast.calcelToast();
		FoundPlaces.found.clear();
		// Each test starts from the same saved state file. tearDown stops the server so the next
		// test starts fresh.
		PvPortalServer.start(new File("src/test/resources/addplant_state.json"));
	}

	@After
	public void tearDown() {
		PvPortalServer.stop();
	}

	@Test
	@Config(qualifiers = "zh")
	public void chinesePathAddsPlantFoundByMapSearch() {
		// With one found place, the search list is expected to hold exactly one row.
		FoundPlaces.found.add(place("科技园", "科技园路", "广东省", "深圳市", "南山区", 22.54, 113.95));
		AddPlantAct act = start(AddPlantAct.OP_ADD);
		text(act, R.id.plantaddress_etv, "科技园");
		ListView results = (ListView) act.findViewById(R.id.lv_search_result);
		waitFor(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		// after a pick the address can still be searched again: a cleared one fails, a new one finds
		text(act, R.id.plantaddress_etv, "");
		assertToast(act, R.string.xiangxidizhi);
		text(act, R.id.plantaddress_etv, "科技园");
		waitFor(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		// OK after a pick moves to the second step, whose container coot2 becomes visible.
		act.findViewById(R.id.okbtn).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.coot2).getVisibility());

		// A capacity with a unit is expected to be rejected at next1 with a toast.
		text(act, R.id.room_edv, "5kW");
		act.findViewById(R.id.next1).performClick();
		assertToast(act, R.string.create_plant_normal_power);
		fillAddress(act, "5.5");
		// Pressing finish with no plant name entered is expected to show the query_plant string.
		act.findViewById(R.id.finish).performClick();
		assertToast(act, R.string.query_plant);

		act.findViewById(R.id.selset).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selecttv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first started activity gets a content URI back, as a gallery pick would. The next
		// one returns a 150 by 150 bitmap in its "data" extra.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// The upload completes asynchronously, so the test polls for the success toast.
		waitFor(() -> act.getString(R.string.plant_pic_set_success).equals(ShadowToast.getTextOfLatestToast()));
		finish(act, "Sunny Roof");
		waitFor(act::isFinishing);

		JsonObject plant = plant("Sunny Roof");
		// The stored address is the geocoder's address line, which place() builds by joining
		// province, city, district and street.
		assertEquals("广东省深圳市南山区科技园路", address(plant, "address"));
		assertEquals("广东省|深圳市|南山区|22.54", address(plant, "province") + "|" + address(plant, "city") + "|"
				+ address(plant, "town") + "|" + address(plant, "lat"));
		assertEquals("5.5", plant.get("nominalPower").getAsString());
		assertTrue(plant.get("picSmall").getAsString().startsWith("http://app.pvportal.example/img/"));
		// A broadcast with the refresh action of Venderplantfag must have been sent.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Venderplantfag.ACTION_REFERSH_PLANT_LIST.equals(i.getAction())));
	}

	@Test
	@Config(qualifiers = "en")
	public void otherPathTakesTheWebPageLocation() throws Exception {
		AddPlantAct act = start(AddPlantAct.OP_ADD);
		// In English the page supplies the address and coordinates, and the screen moves straight
		// to the second step.
		webPageSends(act, "10 Downing Street, London", 51.5034, -0.1276);
		assertEquals(View.VISIBLE, act.findViewById(R.id.coot2).getVisibility());
		choose(act, R.id.tv_add_provice, 1);
		choose(act, R.id.tv_add_provice, 2);
		choose(act, R.id.tv_add_provice, 1);// 省、市再选一次，下级列表还在
		act.findViewById(R.id.tv_add_city).performClick();
		assertEquals(3, popupList().getAdapter().getCount());
		popupList().performItemClick(null, 1, 1);
		// Picking city row 0 and then row 1 must still leave three county rows.
		choose(act, R.id.tv_add_city, 0);
		choose(act, R.id.tv_add_city, 1);
		act.findViewById(R.id.tv_add_county).performClick();
		assertEquals(3, popupList().getAdapter().getCount());
		fillAddress(act, "12");
		finish(act, "Downing Roof");
		waitFor(act::isFinishing);
		JsonObject plant = plant("Downing Roof");
		assertEquals("10 Downing Street, London|51.5034", address(plant, "address") + "|" + address(plant, "lat"));

		AddPlantAct edit = start(AddPlantAct.OP_MODIFY);
		// Under the modify op, the screen finishes by itself once the page sends a location.
		webPageSends(edit, "1 Canada Square, London", 51.5049, -0.0195);
		waitFor(edit::isFinishing);
		assertReturnedAndSaved(edit, "1 Canada Square, London", 51.5049);
	}

	@Test
	@Config(qualifiers = "zh")
	public void modifyOpSavesAndReturnsTheLocatedAddress() {
		Application app = RuntimeEnvironment.getApplication();
		// Fine location is granted and a last-known GPS fix is set. The geocoder shadow then turns
		// that position into the 外滩 place.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.24);
		here.setLongitude(121.49);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		FoundPlaces.found.add(place("外滩", "中山东一路", "上海市", "上海市", "黄浦区", 31.24, 121.49));

		AddPlantAct act = start(AddPlantAct.OP_MODIFY);
		TextView address = (TextView) act.findViewById(R.id.address_tv);
		waitFor(() -> address.getText().length() > 0);
		act.findViewById(R.id.okbtn).performClick();
		waitFor(act::isFinishing);
		// The expected string is place()'s address line: 上海市 twice, then 黄浦区 and 中山东一路.
		assertReturnedAndSaved(act, "上海市上海市黄浦区中山东一路", 31.24);
	}

	private static AddPlantAct start(String op) {
		// Every screen opened here gets pid "1"; setup() runs create, start and resume.
		Intent intent = new Intent().putExtra(AddPlantAct.EXTRA_OP_PLANT, op).putExtra(AddPlantAct.EXTRA_PID, "1");
		return Robolectric.buildActivity(AddPlantAct.class, intent).setup().get();
	}

	/** The page's OK button: WebView calls the "Location" bridge on its own thread. */
	private static void webPageSends(AddPlantAct act, String address, double la, double lo) throws Exception {
		WebView web = (WebView) act.findViewById(R.id.add_plant_webview);
		assertEquals("file:///android_asset/AddPlant.html", shadowOf(web).getLastLoadedUrl());
		AddPlantAct.AndroidToJs page = (AddPlantAct.AndroidToJs) shadowOf(web).getJavascriptInterface("Location");
		// The bridge method runs on a separate thread, which is joined before the looper is idled,
		// so work it posts to the main thread runs before the caller asserts.
		Thread bridge = new Thread(() -> page.withJsGetLocation(address, la, lo));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Capacity and province/city/county (广东省 深圳市 南山区), then next. */
	private static void fillAddress(AddPlantAct act, String capacity) {
		text(act, R.id.room_edv, capacity);
		choose(act, R.id.tv_add_provice, 1);
		choose(act, R.id.tv_add_city, 1);
		choose(act, R.id.tv_add_county, 0);
		act.findViewById(R.id.next1).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.coot3).getVisibility());
	}

	private static void finish(AddPlantAct act, String name) {
		text(act, R.id.plantname_edt, name);
		act.findViewById(R.id.finish).performClick();
	}

	private static void assertReturnedAndSaved(AddPlantAct act, String address, double la) {
		Intent result = shadowOf(act).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(address, result.getStringExtra(AddPlantAct.EXTRA_ADDRESS));
		assertEquals(la, result.getDoubleExtra(AddPlantAct.EXTRA_LA, 0), 1e-9);
		// Both modify checks read the plant named Harbor Roof from the server state and compare
		// its address and latitude with what came back in the intent.
		assertEquals(address + "|" + la, address(plant("Harbor Roof"), "address") + "|" + address(plant("Harbor Roof"), "lat"));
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

	private static JsonObject plant(String name) {
		// The scan holds the PvPortalServer class lock while walking the plants array.
		synchronized (PvPortalServer.class) {
			for (JsonElement e : PvPortalServer.state().getAsJsonArray("plants")) {
				if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		// A missing plant fails the test with its name instead of returning null.
		throw new AssertionError("no plant " + name);
	}

	private static String address(JsonObject plant, String field) {
		return plant.getAsJsonObject("address").get(field).getAsString();
	}

	private static void text(AddPlantAct act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	/** Opens the drop-down of a province/city/county field and picks a row. */
	private static void choose(AddPlantAct act, int field, int row) {
		act.findViewById(field).performClick();
		// The row index is passed as both position and id.
		popupList().performItemClick(null, row, row);
	}

	private static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
	}

	private static void assertToast(AddPlantAct act, int res) {
		// Idling for 10 ms lets posted work, such as showing the toast, run before the latest
		// toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(act.getString(res), ShadowToast.getTextOfLatestToast());
	}

}
