package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wook.app.sexystar.AppHost.start;
import static wook.app.sexystar.AppHost.started;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16 and 17: the notice a push opens, and the push registration. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndPushTest {

	@Before
	public void serve() throws Exception {
		AppHost.serve(true);
		AppHost.install();
	}

	@After
	public void stopServer() throws Exception {
		AppHost.serve(false);
	}

	@Test
	public void hotNoticeShowsTheListAndTheNoticeThatOkCloses() {
		HotNotice hot = start(HotNotice.class, null);
		assertEquals(50, ((ListView) hot.findViewById(R.id.list)).getCount());
		Intent open = started();
		assertEquals(Notice.class.getName(), open.getComponent().getClassName());

		Notice notice = start(Notice.class, open);
		String text = ((TextView) notice.findViewById(R.id.text_contents)).getText().toString();
		assertTrue(text, text.startsWith("공지\n새 뮤직비디오가 매주 올라옵니다."));
		notice.findViewById(R.id.form_btn_yes).performClick();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void okOnANoticeWithALinkOpensIt() {
		AppHost.server.notice = "http://example.com/new@@@~~~@@@<p>New songs</p>";
		Notice notice = start(Notice.class, null);
		notice.findViewById(R.id.form_btn_yes).performClick();
		assertEquals("http://example.com/new", started().getDataString());
		assertFalse(notice.isFinishing());
	}

	private static int registrations() {
		int n = 0;
		for (String r : AppHost.server.requests) {
			if (r.equals("/gcm/register {regId=APA91-held}")) n++;
		}
		return n;
	}

	@Test
	public void aHeldRegistrationIdReachesTheServerOnTheFirstStartOnly() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
				.edit().putString("regId", "APA91-held").commit();
		start(Hot.class, null);
		assertEquals(1, registrations());
		start(Hot.class, null);
		assertEquals(1, registrations());
	}
}
