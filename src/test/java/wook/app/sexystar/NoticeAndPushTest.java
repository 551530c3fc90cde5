/*
 * Drives the hot-notice list, the notice screen and the start-up push registration through
 * Robolectric. It starts activities with the shared host's helpers and checks views, launched
 * intents and the requests the server recorded. The notice cases change the server's notice text,
 * or turn serving off, before opening the screen, so each case depends on what the notice fetch
 * returns.
 */
package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notice a push opens, and the push registration. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndPushTest extends AppHost {

	@Test
	public void hotNoticeShowsTheListAndTheNoticeThatOkCloses() {
		HotNotice hot = start(HotNotice.class, null);
		assertEquals(50, ((ListView) hot.findViewById(R.id.list)).getCount());
		// Opening the hot-notice screen launches the notice by itself, and started() hands back
		// that intent so the next step can open it.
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
		// The text before the separator is the action: OK opens it as a link and leaves the notice
		// open, as the last assert shows.
		server.notice = "http://example.com/new@@@~~~@@@<p>New songs</p>";
		Notice notice = start(Notice.class, null);
		notice.findViewById(R.id.form_btn_yes).performClick();
		assertEquals("http://example.com/new", started().getDataString());
		assertFalse(notice.isFinishing());
	}

	@Test
	public void okClosesANoticeThatIsNotReadYetOrHasNoAction() throws Exception {
		// Built directly, so OK is pressed before the notice text has arrived; settle() then lets
		// that pending load finish before the next case.
		Notice early = Robolectric.buildActivity(Notice.class).setup().get();
		early.findViewById(R.id.form_btn_yes).performClick();
		assertTrue(early.isFinishing());
		settle();

		server.notice = "새 뮤직비디오가 매주 올라옵니다.";
		Notice plain = start(Notice.class, null);
		plain.findViewById(R.id.form_btn_yes).performClick();
		assertTrue(plain.isFinishing());

		serve(false);
		Notice unread = start(Notice.class, null);
		assertEquals("", ((TextView) unread.findViewById(R.id.text_contents)).getText().toString());
		unread.findViewById(R.id.form_btn_yes).performClick();
		assertTrue(unread.isFinishing());
	}

	@Test
	public void aHeldRegistrationIdReachesTheServerOnTheFirstStartOnly() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
				.edit().putString("regId", "APA91-held").commit();
		start(Hot.class, null);
		assertEquals(1, requests("/gcm/register {regId=APA91-held}"));
		// A second start adds no register request for the held id, so the count stays at one.
		start(Hot.class, null);
		assertEquals(1, requests("/gcm/register {regId=APA91-held}"));
	}
}
