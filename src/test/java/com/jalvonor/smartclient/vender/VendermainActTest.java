/*
 * Drives the vendor home screen VendermainAct against PvPortalServer loaded from a fixture. The
 * vendor type, role and token are stored in shared preferences before the activity is built. Tabs
 * are fragments looked up by their class names used as tags. setUp waits until the plant, device
 * and alarm lists and the group list have all loaded from the service. The tests cover each tab's
 * content, rebuilding after a recreate, paging group members, opening and adding plants, adding a
 * scanned collector, and skin changes together with the stored skin choice.
 */
package com.jalvonor.smartclient.vender;

import static com.jalvonor.smartclient.Replies.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvonor.smartclient.AddPlantAct;
import com.jalvonor.smartclient.AddcollectAct;
import com.jalvonor.smartclient.PlantmainAct;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.Zxing.CaptureActivity;
import com.jalvonor.smartclient.adapter.GroupAccountExpandableAdapter;
import com.jalvonor.smartclient.broadcastreceiver.SkinChangeReceiver;
import com.jalvonor.smartclient.fragment.Venderadminfag;
import com.jalvonor.smartclient.fragment.Venderalarmfag;
import com.jalvonor.smartclient.fragment.Venderdevicefag;
import com.jalvonor.smartclient.fragment.Vendermianfag;
import com.jalvonor.smartclient.fragment.Venderplantfag;
import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;
import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.zhy.changeskin.SkinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** State: vendor with 2 plants, 2 devices, 2 warnings, groups "Installers" (12 members) and "Owners". */
@RunWith(RobolectricTestRunner.class)
public class VendermainActTest {
	/**
	 * Kept so a test can recreate the activity. After controller.recreate(), act still points to
	 * the old instance, so use controller.get() instead.
	 */
	private ActivityController<VendermainAct> controller;
	private VendermainAct act;

	@Before
	public void setUp() throws Exception {
		PvPortalServer.start(new File("src/test/resources/vendermain_state.json"));
		// Stored before the activity is built, so it starts with this vendor type, role and token
		// t1.
		SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "type", "1");
		SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "venderrol", "1");
		SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), "venderToken", "t1");
		controller = Robolectric.buildActivity(VendermainAct.class).setup();
		act = controller.get();
		// Two plants, two devices, two warnings and two groups, matching the fixture. The lookups
		// by tag also require each tab's fragment to have a view by then.
		waitFor(() -> list(Venderplantfag.class).getCount() == 2 && list(Venderdevicefag.class).getCount() == 2
				&& list(Venderalarmfag.class).getCount() == 2 && groupList().getExpandableListAdapter().getGroupCount() == 2);
	}

	@After
	public void tearDown() {
		PvPortalServer.stop();
		// SkinManager keeps a static instance. Nulling it by reflection makes the next test create
		// a fresh one instead of inheriting this test's skin.
		ReflectionHelpers.setStaticField(SkinManager.class, "instance", null);
	}

	@Test
	public void eachTabShowsItsListFromTheService() {
		tab(R.id.radio1, Venderplantfag.class);
		assertEquals("Harbor Roof", rowText(list(Venderplantfag.class), 0, R.id.plantname));
		tab(R.id.radio4, Venderdevicefag.class);
		assertEquals("Inverter A1", rowText(list(Venderdevicefag.class), 0, R.id.name));
		assertEquals("Harbor Roof", rowText(list(Venderdevicefag.class), 0, R.id.yonghu));
		tab(R.id.radio5, Venderalarmfag.class);
		assertEquals("MTR-B1", rowText(list(Venderalarmfag.class), 0, R.id.nameiv));// newest first
		assertEquals("Hill Farm", rowText(list(Venderalarmfag.class), 0, R.id.tv_vender_station));
		tab(R.id.radio3, Venderadminfag.class);
		// The group row is built with no convertView and then searched for its name field.
		assertEquals("Installers", ((TextView) groupList().getExpandableListAdapter().getGroupView(0, false, null,
				groupList()).findViewById(R.id.tv_group_name)).getText().toString());
	}

	@Test
	public void homeRebuiltAfterARotationShowsTheMainTab() {
		controller.recreate();
		// Runs the queued work so the rebuilt activity's fragment transactions finish before
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(Vendermianfag.class.getName()).isVisible());
	}

	@Test
	public void groupExpandsToItsMembersAndLoadMoreLoadsTheNextPage() {
		ExpandableListView lv = groupList();
		GroupAccountExpandableAdapter adapter = (GroupAccountExpandableAdapter) lv.getExpandableListAdapter();
		lv.expandGroup(0);
		waitFor(() -> adapter.getChildrenCount(0) == 11);// 10 members and the load-more row
		assertEquals("u1", adapter.getChild(0, 0).getUser());
		assertEquals(GroupAccountExpandableAdapter.CHILD_TYPE_LOADMORE, adapter.getChildType(0, 10));

		View loadMore = adapter.getChildView(0, 10, true, null, lv);
		// The load-more row is flat position 11: the group header is 0 and the ten members are 1
		// to 10.
		lv.performItemClick(loadMore, 11, 0);
		// Twelve children with u12 last means that, once all 12 members are shown, the load-more
		// row is gone.
		waitFor(() -> adapter.getChildrenCount(0) == 12);
		assertEquals("u12", adapter.getChild(0, 11).getUser());
	}

	@Test
	public void plantTapOpensThePlantAndTheListReloadsAfterAnAdd() {
		tab(R.id.radio1, Venderplantfag.class);
		ListView plants = list(Venderplantfag.class);
		plants.performItemClick(null, 0, 0);
		Intent plant = shadowOf(act).getNextStartedActivity();
		assertEquals(PlantmainAct.class.getName(), plant.getComponent().getClassName());
		assertEquals("1", plant.getStringExtra("id"));
		assertEquals("Harbor Roof", plant.getStringExtra("name"));
		assertEquals("30.0", plant.getStringExtra("power"));
		assertEquals("0.85", plant.getStringExtra("money"));

		act.findViewById(R.id.ib_add).performClick();
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals(AddPlantAct.class.getName(), add.getComponent().getClassName());
		assertEquals(AddPlantAct.OP_ADD, add.getStringExtra(AddPlantAct.EXTRA_OP_PLANT));

		synchronized (PvPortalServer.class) {// what a successful addPlant leaves in the service
			JsonObject p = new JsonObject();
			p.addProperty("pid", "3");
			p.addProperty("name", "New Plant");
			PvPortalServer.state().getAsJsonArray("plants").add(p);
		}
		// This is the action the plant list listens for. Reaching 3 rows shows the list fetched
		// again and got the plant added above.
		act.sendBroadcast(new Intent(Venderplantfag.ACTION_REFERSH_PLANT_LIST));
		waitFor(() -> plants.getCount() == 3);
	}

	@Test
	public void scannedCodeIsAddedAsCollectorOnceAndAnEmptyCodeIsRefused() {
		act.findViewById(R.id.addcaijiqi).performClick();
		// Runs queued main-looper work before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Delivers a scanner result with code PN9001, as if the capture screen had returned it.
		// The home then starts the add-collector screen with that code.
		shadowOf(act).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "PN9001"));
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals("PN9001", add.getStringExtra("code"));

		// The same intent is used twice: the first save succeeds and finishes, and the second gets
		// the service's duplicate message and stays open.
		AddcollectAct first = Robolectric.buildActivity(AddcollectAct.class, add).setup().get();
		first.findViewById(R.id.surebtn).performClick();
		waitFor(first::isFinishing);
		waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

		AddcollectAct again = Robolectric.buildActivity(AddcollectAct.class, add).setup().get();
		again.findViewById(R.id.surebtn).performClick();
		waitFor(() -> "Digitizer already exists".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		// A single space is refused, so a blank code counts as empty, not only a missing one.
		AddcollectAct empty = Robolectric.buildActivity(AddcollectAct.class, new Intent().putExtra("code", " ")).setup().get();
		empty.findViewById(R.id.surebtn).performClick();
		waitFor(() -> "The collector PN cannot be empty".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void skinBroadcastChangesTabIconsAndTitleBarsAlsoAfterARestart() {
		// Starts from the default skin, for both the tab icon and the home fragment's title bar.
		assertEquals(R.drawable.plantdata_selector_default, icon(act, R.id.radio2));
		assertEquals(act.getResources().getColor(R.color.main_layout_bar_default), bar(act, Vendermianfag.class));
		// Skin 2 gives the green drawables and colour, and the choice is stored as the string "2"
		// under venderSkinData.
		act.sendBroadcast(new Intent(SkinChangeReceiver.ACTION).putExtra(SkinChangeReceiver.EXTRA_SKIN, 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.plantdata_selector_green, icon(act, R.id.radio2));
		assertEquals(R.drawable.plantalarm_selector_green, icon(act, R.id.radio5));
		assertEquals("2", SharedPreferencesUtils.getData(act, "venderSkinData"));
		int green = act.getResources().getColor(R.color.main_layout_bar_green);
		// The plant tab's bar turns green too, although the plant tab was not the one shown when
		// the broadcast arrived.
		assertEquals(green, bar(act, Venderplantfag.class));

		// the app restarted: the skin manager is created anew, and a new home shows the stored skin
		ReflectionHelpers.setStaticField(SkinManager.class, "instance", null);
		// A new home built after the reset reads the stored skin, so tabs the user has not opened,
		// such as alarms, get the green bar as well.
		VendermainAct again = Robolectric.buildActivity(VendermainAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.plantalarm_selector_green, icon(again, R.id.radio5));
		assertEquals(green, bar(again, Vendermianfag.class));
		assertEquals(green, bar(again, Venderalarmfag.class));
	}

	/**
	 * Returns the resource id the button's top drawable was created from. Index 1 is the top in
	 * the left, top, right, bottom order.
	 */
	private static int icon(Activity screen, int radio) {
		return shadowOf(((RadioButton) screen.findViewById(radio)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** The colour of a tab's title bar, the view that asks for the skin's main_layout_bar. */
	private static int bar(VendermainAct screen, Class<? extends Fragment> tab) {
		// Finds the bar by its skin tag string, so the layout must use exactly this tag. The
		// background must be a ColorDrawable or the cast fails.
		View bar = screen.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView()
				.findViewWithTag("skin:main_layout_bar:background");
		return ((ColorDrawable) bar.getBackground()).getColor();
	}

	/**
	 * Clicks the tab's radio button, runs the resulting fragment transaction, then asserts that
	 * the given fragment is the visible one.
	 */
	private void tab(int radio, Class<? extends Fragment> shown) {
		((RadioButton) act.findViewById(radio)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.getSupportFragmentManager().findFragmentByTag(shown.getName()).isVisible());
	}

	/**
	 * Assumes each list tab's fragment view holds a ListView with id listview. This works only
	 * once that fragment has a view.
	 */
	private ListView list(Class<? extends Fragment> tab) {
		return (ListView) act.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView()
				.findViewById(R.id.listview);
	}

	private ExpandableListView groupList() {
		return (ExpandableListView) act.getSupportFragmentManager().findFragmentByTag(Venderadminfag.class.getName())
				.getView().findViewById(R.id.lv_group);
	}

	/**
	 * Builds a new row view for the position, with no convertView, and reads the text of one
	 * TextView inside it.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

}
