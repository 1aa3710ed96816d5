/*
 * Robolectric tests open PlantmainAct for plant 1 against a PvPortalServer started from a JSON
 * state file, with a vendor token stored first. setUp waits until the name, temperature, power and
 * income have loaded. The tests then check the info page, page the data view through day, month,
 * year and total periods, edit fields through EdplantinfoAct, upload pictures, share text and
 * start the video player. Several checks read private fields of the chart and data views by
 * reflection. Server state is read back under the server's class lock, and most checks poll with
 * waitFor because replies arrive asynchronously.
 */
package com.jalvonor.smartclient;

import static com.jalvonor.smartclient.Replies.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.jalvonor.smartclient.bean.Kv;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;
import com.jalvonor.smartclient.ui.MLineChart;
import com.jalvonor.smartclient.ui.PlantBarChartLayout;
import com.jalvonor.smartclient.ui.Plantdataview;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.List;

/** The plant screen opened from the vendor's plant list: info, data, edits, picture, share, video. */
@RunWith(RobolectricTestRunner.class)
public class PlantmainActTest {
	/**
	 * The controller is kept so tests can pause and resume the screen, which makes it load the
	 * plant again after an edit.
	 */
	private ActivityController<PlantmainAct> controller;
	private PlantmainAct act;

	@Before
	public void setUp() throws Exception {
		CustomToast.calcelToast();
		PvPortalServer.start(new File("src/test/resources/plantmain_state.json"));
		// A non-empty venderToken makes Utils.ownervenderfomaturl sign with the vendor credentials
		// instead of the owner's.
		SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "venderToken", "t");
		Intent intent = new Intent().putExtra("id", "1").putExtra("name", "Sunny Roof").putExtra("power", "10")
				.putExtra("money", "0.5");
		controller = Robolectric.buildActivity(PlantmainAct.class, intent).setup();
		act = controller.get();
		// Waiting for all four values makes every test start after the first load from the server.
		waitFor(() -> text(R.id.plant_nametv).equals("Sunny Roof") && text(R.id.temptv).length() > 0
				&& text(R.id.simplepower_tv).equals("1.5") && text(R.id.dayshouyi).equals("2.0"));
	}

	@After
	public void tearDown() {
		PvPortalServer.stop();
	}

	@Test
	public void showsPlantAndPagesThroughPeriods() {
		// The values are joined with |, so a single assertion reports every mismatched info row at
		// once.
		assertEquals("10|SolarCo|2020-05-01|深圳市|GMT+8|0.5|USD($)|22℃~30℃",
				String.join("|", text(R.id.roomtv), text(R.id.maker_tv), text(R.id.timetv), text(R.id.citytv),
						text(R.id.timezonetv), text(R.id.moneyshouyitv), text(R.id.tv_money_select), text(R.id.temptv)));

		// radio3 swaps the info view for the data view.
		act.findViewById(R.id.radio3).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.Plantinfoview).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.Plantdataview).getVisibility());
		assertEquals("Sunny Roof|10|4|(kWh)|2.0", String.join("|", text(R.id.top_plantname), text(R.id.edpower_tv),
				text(R.id.daysum), text(R.id.unit_daysum), text(R.id.dayshouyi)));

		// yesterday: the day curve from 06:00 on, no energy
		act.findViewById(R.id.left).performClick();
		MLineChart line = (MLineChart) act.findViewById(R.id.chartlin);
		waitFor(() -> yList(line).size() == 2 && text(R.id.daysum).equals("0"));
		assertEquals(LocalDate.now().minusDays(1).toString(), date());
		assertEquals(Arrays.asList(2.0f, 3.5f), yList(line));
		act.findViewById(R.id.right).performClick();
		waitFor(() -> text(R.id.daysum).equals("4"));
		act.findViewById(R.id.right).performClick();
		assertEquals(LocalDate.now().toString(), date());
		act.findViewById(R.id.rightviews).performClick();// already today: nothing to load
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PlantBarChartLayout bar = (PlantBarChartLayout) act.findViewById(R.id.chartbar);
		act.findViewById(R.id.mounthbtn).performClick();
		// The month view is expected to hold one bar per day of the month shown.
		waitFor(() -> barData(bar).size() == YearMonth.now().lengthOfMonth());
		assertEquals("4|(kWh)|2.0", String.join("|", text(R.id.daysum), text(R.id.unit_daysum), text(R.id.dayshouyi)));
		act.findViewById(R.id.left).performClick();
		waitFor(() -> barData(bar).size() == YearMonth.now().minusMonths(1).lengthOfMonth());
		assertEquals(YearMonth.now().minusMonths(1).toString(), date());
		act.findViewById(R.id.yearbtn).performClick();
		waitFor(() -> barData(bar).size() == 12);

		act.findViewById(R.id.totalbtn).performClick();
		// The total view is expected to span from the year 400 days ago through this year. That is
		// 2 years for most of the year and 3 until about early February.
		int years = LocalDate.now().getYear() - LocalDate.now().minusDays(400).getYear() + 1;
		waitFor(() -> barData(bar).size() == years && text(R.id.daysum).equals("1"));
		// With the larger total, the unit shown moves to MWh.
		assertEquals("(MWh)|502.0", text(R.id.unit_daysum) + "|" + text(R.id.dayshouyi));

		act.findViewById(R.id.ib_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void editsNamePriceAndAreaFromInfoRows() {
		EdplantinfoAct edit = edit(R.id.linlay1, "Sunny Roof");
		// An empty name is expected to give a toast, with no progress dialog showing and no
		// finish.
		save(edit, "");
		assertEquals(act.getString(R.string.plant_name_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		save(edit, "Sunny Roof 2");
		waitFor(edit::isFinishing);
		controller.pause().resume();
		waitFor(() -> text(R.id.plant_nametv).equals("Sunny Roof 2"));

		// the currency chosen in the drop-down goes with the unit price
		act.findViewById(R.id.tv_money_select).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		edit = edit(R.id.linlay12, "0.5#€");
		assertEquals("0.5", ((TextView) edit.findViewById(R.id.edtext)).getText().toString());
		save(edit, "0.8");
		waitFor(edit::isFinishing);
		// The saved profit carries both the new price and the chosen currency.
		assertEquals("0.8|€", profit("unitProfit") + "|" + profit("currency"));

		edit = edit(R.id.linlay16, "Nanshan");
		// Row 16 is expected to open the editor titled with the quyu string.
		assertEquals(act.getString(R.string.quyu), ((TextView) edit.findViewById(R.id.title)).getText().toString());
		save(edit, "Futian");
		waitFor(edit::isFinishing);
		controller.pause().resume();
		waitFor(() -> text(R.id.address_country_edt).equals("Futian"));
		assertEquals("0.8|EUR(€)", text(R.id.moneyshouyitv) + "|" + text(R.id.tv_money_select));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadsChosenOrTakenPictureAndShowsIt() throws Exception {
		choosePicture(R.id.selecttv);
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		// An 8 by 6 red JPEG is written to the cache dir and returned as the URI of the picked
		// file.
		File file = new File(act.getCacheDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			filled(8, 6, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> plant().get("picSmall").getAsString().endsWith("/img/u1.jpg") && shows(act, 8, 6, Color.RED));

		choosePicture(R.id.paizhaotv);
		// Without the camera feature, the capture choice only shows a toast.
		assertEquals(act.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
		shadowOf(act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		choosePicture(R.id.paizhaotv);
		Intent capture = shadowOf(act).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture result carries its bitmap in the "data" extra, and the second upload is
		// expected to set picBig.
		shadowOf(act).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", filled(4, 10, Color.BLUE)));
		waitFor(() -> plant().get("picBig").getAsString().endsWith("/img/u2.jpg") && shows(act, 4, 10, Color.BLUE));

		// a plant screen opened again loads the uploaded picture from the service
		Intent intent = new Intent().putExtra("id", "1").putExtra("name", "Sunny Roof");
		// A second screen for plant 1 must show the last uploaded picture after its own load.
		PlantmainAct again = Robolectric.buildActivity(PlantmainAct.class, intent).setup().get();
		waitFor(() -> shows(again, 4, 10, Color.BLUE));

		// with the service out of reach the upload fails, and the user is told so
		PvPortalServer.stop();
		choosePicture(R.id.selecttv);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> act.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Whether the info view's picture is one of that size, of about that colour (JPEG shifts it a little). */
	private static boolean shows(Activity screen, int width, int height, int color) {
		Drawable drawable = ((ImageView) screen.findViewById(R.id.plantiv)).getDrawable();
		// A missing drawable, or one that is not a bitmap, counts as not shown.
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
		if (shown.getWidth() != width || shown.getHeight() != height) {
			return false;
		}
		// Only the centre pixel is compared, within 40 per channel. So 240,10,5 counts as red,
		// while 190,0,0 does not.
		int pixel = shown.getPixel(width / 2, height / 2);
		return Math.abs(Color.red(pixel) - Color.red(color)) < 40
				&& Math.abs(Color.green(pixel) - Color.green(color)) < 40
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
	}

	@Test
	public void sharesPlantTextAndPlaysCamera() {
		act.findViewById(R.id.radio3).performClick();
		// xiugai is expected to start a chooser wrapping an ACTION_SEND text intent.
		act.findViewById(R.id.xiugai).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " text/plain",
				chooser.getAction() + " " + send.getAction() + " " + send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The assertion message is the whole text, so a failure shows exactly what was shared.
		assertTrue(text, text.startsWith("Plant: Sunny Roof\nInstalled capacity: 10kW\n"));
		assertTrue(text, text.contains("Energy today: 4kWh\n") && text.contains("Total energy: 1MWh\n")
				&& text.contains("Income today: $2.0\n") && text.contains("Total income: $502.0\n"));

		act.findViewById(R.id.video_lay).performClick();
		// The video row is expected to pass pid 1 to the player, which then shows the stream URI
		// and device name from the server.
		Intent video = shadowOf(act).getNextStartedActivity();
		assertEquals("1", video.getStringExtra("pid"));
		VideoPlayMainActivity player = Robolectric.buildActivity(VideoPlayMainActivity.class, video).setup().get();
		VideoView view = (VideoView) player.findViewById(R.id.Sur_Player);
		waitFor(() -> "rtsp://app.pvportal.example/live/1".equals(shadowOf(view).getVideoURIString()));
		assertEquals("Roof cam", ((TextView) player.findViewById(R.id.device_name)).getText().toString());
	}

	@Test
	public void dataPageKeepsWholeNumberReadingsWhole() {
		act.findViewById(R.id.radio3).performClick();
		Plantdataview data = (Plantdataview) act.findViewById(R.id.Plantdataview);
		// Replies go straight to the view's handlers: powerHandler with what 0, then the other
		// handler keyed by the hashCode of the day-energy URL read from the view.
		reply(data, "powerHandler", 0, "{desc:'WS_ERR_NONE',dat:[{val:'12'}]}");
		String dayEnergyUrl = ReflectionHelpers.getField(data, "queryDayEnergyUrl");
		reply(data, "handler", dayEnergyUrl.hashCode(), "{desc:'ERR_NONE',dat:{energy:'12'}}");
		// The expected 6.0 is 12 times the 0.5 price passed as money, and whole readings must stay
		// "12", not "12.0".
		assertEquals("12|12|6.0", text(R.id.simplepower_tv) + "|" + text(R.id.daysum) + "|" + text(R.id.dayshouyi));
	}

	/** Hands the data page a reply, as the service sends it, for the request that what stands for. */
	private static void reply(Plantdataview data, String handler, int what, String json) {
		// Reads the private handler by name and dispatches on the calling thread, so the view has
		// updated by the time this returns.
		Handler h = ReflectionHelpers.getField(data, handler);
		h.dispatchMessage(h.obtainMessage(what, json));
	}

	/** Taps a row of the info page and opens the edit screen it starts, checking the text handed over. */
	private EdplantinfoAct edit(int row, String data) {
		act.findViewById(row).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(data, intent.getStringExtra("data"));
		// setup() runs the editor through resume, so its field already holds the handed-over text.
		return Robolectric.buildActivity(EdplantinfoAct.class, intent).setup().get();
	}

	private static void save(EdplantinfoAct edit, String value) {
		((TextView) edit.findViewById(R.id.edtext)).setText(value);
		edit.findViewById(R.id.surebtn).performClick();
		// Idling for 10 ms lets the click's posted work run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Taps the picture, then a choice of the bottom dialog; the choice reaches the screen as a broadcast. */
	private void choosePicture(int choice) {
		act.findViewById(R.id.plantiv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** The date shown by the data page (the info page has its own timetv, the installation date). */
	private String date() {
		return ((TextView) act.findViewById(R.id.Plantdataview).findViewById(R.id.timetv)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static JsonObject plant() {
		synchronized (PvPortalServer.class) {
			// deepCopy under the lock gives a snapshot that the server cannot change while the
			// test reads it.
			return PvPortalServer.state().getAsJsonArray("plants").get(0).getAsJsonObject().deepCopy();
		}
	}

	private static String profit(String field) {
		return plant().getAsJsonObject("profit").get(field).getAsString();
	}


	private static List<Float> yList(MLineChart line) {
		// Reads the chart's private point list by reflection, since the chart does not expose it.
		return ReflectionHelpers.getField(line, "yList");
	}

	private static List<Kv> barData(PlantBarChartLayout bar) {
		return ReflectionHelpers.getField(bar, "data");
	}
}
