/*
 * Calls the install and ad-click report senders directly, then checks what the report server
 * counted and how many requests reached it. Together these show when a report is sent, sent again
 * or held back for the day.
 */
package wook.app.sexystar;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brasazo.sender.TSender;
import com.brasazo.sender.adclick.TadClick;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install and ad click reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppHost {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/** Reports the stand-in counted for a page and SendMode, over every device. */
	private static int reports(String page, int sendMode) {
		int n = 0;
		for (Map.Entry<String, Integer> r : server.reports.entrySet()) {
			// Keys look like "installCnt.asp wook.app.sexystar <device> 1", so matching the page,
			// package and SendMode sums the counts of every device.
			if (r.getKey().startsWith(page + " wook.app.sexystar ") && r.getKey().endsWith(" " + sendMode)) {
				n += r.getValue();
			}
		}
		return n;
	}

	@Test
	public void installIsReportedOnceThenOnceADay() {
		TSender.sendData(context, "AND");
		assertEquals(1, reports("installCnt.asp", 1));
		TSender.sendData(context, "AND");
		assertEquals(1, requests("/installCnt.asp"));

		// Moving the stored day into the past makes the next call report again with SendMode 2 and
		// store today.
		context.getSharedPreferences("instpref", Context.MODE_PRIVATE).edit().putString("toDay", "2026-01-01").commit();
		TSender.sendData(context, "AND");
		assertEquals(1, reports("installCnt.asp", 2));
		assertEquals(TSender.getNow(), context.getSharedPreferences("instpref", Context.MODE_PRIVATE).getString("toDay", ""));
	}

	@Test
	public void aReportAnsweredNoIsSentAgain() {
		// With an empty second argument the report is answered NO, so nothing is counted and the
		// next call sends it again.
		TSender.sendData(context, "");
		TSender.sendData(context, "");
		assertEquals(2, requests("/installCnt.asp"));
		assertEquals(0, reports("installCnt.asp", 1));
	}

	@Test
	public void adClicksAreReportedWithTheirOwnState() {
		TadClick.sendData(context, "AND");
		TadClick.sendData(context, "AND");
		assertEquals(1, reports("ClickAdCnt.asp", 1));
		assertEquals(1, requests("/ClickAdCnt.asp"));

		TSender.sendData(context, "AND");
		assertEquals(1, reports("installCnt.asp", 1));
	}
}
