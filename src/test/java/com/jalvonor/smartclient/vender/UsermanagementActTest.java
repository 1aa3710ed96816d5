/*
 * Drives UsermanagementAct against PvPortalServer loaded from a fixture state, and checks the
 * figures it shows and charts. Each chart view's data is read from its field named lines by
 * reflection, so the tests break if that field is renamed. Before any test runs, setUp waits until
 * the three login and activity charts hold their expected numbers of lines. The growth tab is then
 * checked for its 7-day, 14-day, month and year ranges.
 */
package com.jalvonor.smartclient.vender;

import static com.jalvonor.smartclient.Replies.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Kv;
import com.jalvonor.smartclient.bean.Morelinebean;
import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;

/** State: 5 users; today 2 logins ("new", "daily"), 1 registration ("new"), "daily" registered 3 days ago. */
@RunWith(RobolectricTestRunner.class)
public class UsermanagementActTest {
	private UsermanagementAct act;

	@Before
	public void setUp() throws Exception {
		PvPortalServer.start(new File("src/test/resources/usermanagement_state.json"));
		act = Robolectric.buildActivity(UsermanagementAct.class).setup().get();
		// The first chart holds one line and the other two hold three each, one per active or
		// inactive range. Once these counts are reached, the service replies have been applied.
		waitFor(() -> lines(R.id.linchar1).size() == 1 && lines(R.id.linchar2).size() == 3
				&& lines(R.id.linchar3).size() == 3);
	}

	@After
	public void tearDown() {
		PvPortalServer.stop();
	}

	@Test
	public void showsTodaysLoginsAndTheTrends() {
		assertEquals("2", text(R.id.peole_sum));
		List<Kv> login = lines(R.id.linchar1).get(0).getKv();
		// The login trend has one point per day of the current month so far, keyed by the day
		// number. On the 9th, for example, it has 9 points and the last key is "9".
		assertEquals(LocalDate.now().getDayOfMonth(), login.size());
		assertEquals(LocalDate.now().getDayOfMonth() + "", last(login).getKey());
		assertEquals("2", last(login).getVal());
		// today's point of each line: active in 1 / 3 / 7 days, inactive for 1 / 2 / 3 months
		assertLastValues(R.id.linchar2, "2", "3", "3");
		assertLastValues(R.id.linchar3, "2", "1", "1");
	}

	@Test
	public void growthTabShowsEachRangeWithTodaysRegistrationsAndVisits() {
		act.findViewById(R.id.yponghuzztv).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.linear1).getVisibility());
		waitFor(() -> growth().size() == 7 && !text(R.id.visit_sum).isEmpty());
		assertEquals("1", text(R.id.zzsum));
		assertEquals("2", text(R.id.visit_sum));
		LocalDate today = LocalDate.now();
		DateTimeFormatter md = DateTimeFormatter.ofPattern("MM-dd");
		assertEquals(today.format(md), last(growth()).getKey());
		assertEquals("1", last(growth()).getVal());
		// Of the seven points, index 6 is today, so index 3 is three days ago, the day "daily"
		// registered.
		assertEquals("1", growth().get(3).getVal());

		act.findViewById(R.id.fourthday).performClick();
		waitFor(() -> growth().size() == 14);
		assertEquals(today.format(md), last(growth()).getKey());

		act.findViewById(R.id.onemonth).performClick();
		waitFor(() -> growth().size() == today.lengthOfMonth());
		// The month range starts on the first of the current month and has one point for every day
		// of it, for example 30 points in April.
		assertEquals(today.withDayOfMonth(1).format(md), growth().get(0).getKey());

		act.findViewById(R.id.year).performClick();
		waitFor(() -> growth().size() == today.lengthOfYear());
		assertEquals("01-01", growth().get(0).getKey());
		assertEquals("12-31", last(growth()).getKey());
	}

	private void assertLastValues(int chart, String... values) {
		for (Morelinebean line : lines(chart)) {
			// Each line's status is used as the index into values, so the expected values must be
			// listed in status order.
			assertEquals(values[line.getStatus()], last(line.getKv()).getVal());
		}
	}

	private List<Kv> growth() {
		List<Morelinebean> lines = lines(R.id.linchar4);
		return lines.isEmpty() ? Collections.<Kv>emptyList() : lines.get(0).getKv();
	}

	private List<Morelinebean> lines(int chart) {
		return ReflectionHelpers.getField(act.findViewById(chart), "lines");
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static Kv last(List<Kv> kvs) {
		return kvs.get(kvs.size() - 1);
	}

}
