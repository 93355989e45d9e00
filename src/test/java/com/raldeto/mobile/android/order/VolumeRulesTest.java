/*
 * Signs in to reach MainActivity, then feeds a fresh E01VolumeMonthAdapter lists of monthly
 * volumes and reads its rows back as month/year=ppv strings, checking that every month of a year
 * gets a row, months without data at 0, newest first. Finally it binds the last row with 2000 as
 * the last loaded year and checks that the app reports no data and asks the backend for no older
 * year.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.adapters.E01VolumeMonthAdapter;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;
import com.raldeto.stub.server.BackendStub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the volume list fills a year from the months the backend answers with, and where loading older years stops. */
@RunWith(RobolectricTestRunner.class)
public class VolumeRulesTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void monthsWithoutAnAnswerShowZeroAndOlderYearsStopAt2000() throws Exception {
		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		MainActivity main = user.click(R.id.skip_button).waitFor(MainActivity.class, 30000);
		// Calendar.MONTH counts from 0, hence the +1.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		E01VolumeMonthAdapter adapter = new E01VolumeMonthAdapter(main, new ArrayList<VolumeRecentHistory>());

		// One January entry for this year yields rows from the current month down to 1: in April
		// that is 4, 3 and 2 at 0.0 and 1 at 5.0.
		adapter.add(months(volume(1, year, 5f)));
		List<String> expected = new ArrayList<String>();
		for (int m = month; m >= 1; m--) {
			expected.add(m + "/" + year + "=" + (m == 1 ? 5f : 0f));
		}
		assertEquals(expected, rows(adapter));

		// Last year's months arrive out of order and the year two back arrives empty, yet the
		// expected rows list all twelve months of each, descending, with only June and February of
		// last year carrying values.
		adapter.add(months(volume(6, year - 1, 9f), volume(2, year - 1, 3f)));
		adapter.setLastLoadedYear(year - 2);
		adapter.add(months());
		for (int y = year - 1; y >= year - 2; y--) {
			for (int m = 12; m >= 1; m--) {
				expected.add(m + "/" + y + "=" + (y == year - 1 && m == 6 ? 9f : y == year - 1 && m == 2 ? 3f : 0f));
			}
		}
		assertEquals(expected, rows(adapter));

		adapter.setLastLoadedYear(2000);
		adapter.getView(adapter.getCount() - 1, null, new ListView(main));
		user.waitForText("No volume data found.", 5000);
		// Each received request is searched, and none may ask for 1999: loading stops at 2000.
		assertTrue(BackendStub.received().stream().noneMatch(r -> r.contains("volume?year=1999")));
	}

	private static List<VolumeRecentHistory> months(VolumeRecentHistory... volumes) {
		List<VolumeRecentHistory> list = new ArrayList<VolumeRecentHistory>();
		for (VolumeRecentHistory volume : volumes) {
			list.add(volume);
		}
		return list;
	}

	private static VolumeRecentHistory volume(int month, int year, float ppv) {
		VolumeRecentHistory volume = new VolumeRecentHistory();
		volume.setMonth(month);
		volume.setYear(year);
		volume.setPpv(ppv);
		return volume;
	}

	private static List<String> rows(E01VolumeMonthAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			VolumeRecentHistory volume = adapter.getItem(i);
			rows.add(volume.getMonth() + "/" + volume.getYear() + "=" + volume.getPpv());
		}
		return rows;
	}
}
