/*
 * Checks WXPayEntryActivity opened the way WeChat opens it after a payment, with the command type
 * and error code sent as intent extras. Each test builds its own activity and uses no server. The
 * tests check the result text, which buttons finish the screen, and that the contact button starts
 * a phone call.
 */
package com.jalvonor.smartclient.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvonor.smartclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** Opened as WeChat opens it after a payment: command type 5, here claiming success. */
	private WXPayEntryActivity openFromWeChat() {
		// Command type 5 with error code 0 claims success, yet the tests expect "Unpaid", so the
		// text shown does not follow the claimed code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	@Test
	public void showsUnpaidAndBackEndAndContinueClose() {
		// A fresh activity is built for each button, because each click finishes the activity it
		// was made on.
		for (int id : new int[] { R.id.rl_back, R.id.rl_end, R.id.btn_recharge_continue }) {
			WXPayEntryActivity activity = openFromWeChat();
			assertEquals("Unpaid", ((TextView) activity.findViewById(R.id.tv_pay_result)).getText().toString());
			activity.findViewById(id).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void resultDeliveredToTheOpenScreenIsShown() {
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup();
		TextView result = (TextView) controller.get().findViewById(R.id.tv_pay_result);
		assertEquals("", result.getText().toString());
		// newIntent hands a payment result to the screen that is already open. The text starts
		// empty and changes to "Unpaid".
		controller.newIntent(new Intent().putExtra("_wxapi_command_type", 5));
		assertEquals("Unpaid", result.getText().toString());
	}

	@Test
	public void contactAsksToCall() {
		WXPayEntryActivity activity = openFromWeChat();
		activity.findViewById(R.id.btn_contact_custom_service).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		assertFalse(activity.isFinishing());
	}
}
