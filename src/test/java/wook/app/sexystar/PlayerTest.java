/*
 * Fills the saved play sequence with three songs, opens the playlist player and checks, through
 * the VideoView's shadow, which stream it was given after skipping, completion, retries and the HD
 * button. The third song's id, gone1, is one the test expects to be reported deleted. The menu
 * tests open the action popup and click its rows by position.
 */
package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.DatabaseHandler;
import wook.app.sexystar.data.PlaySequenceHandler;

/** The playlist's player and its menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHost {

	private Playlist playlist;
	private ShadowVideoView video;

	@Before
	public void playASequence() throws Exception {
		PlaySequenceHandler sequence = new PlaySequenceHandler(RuntimeEnvironment.getApplication());
		sequence.addContact(new ChkNumCls("1", "v001", "Rain Party", "Silver Line", "02:44"));
		sequence.addContact(new ChkNumCls("2", "v002", "Sky Song", "Paper Lanterns", "03:22"));
		sequence.addContact(new ChkNumCls("3", "gone1", "Lost Song", "Nobody", "01:00"));
		playlist = start(Playlist.class, null);
		video = shadowOf((VideoView) playlist.findViewById(R.id.video_play));
	}

	/**
	 * The medium-quality stream URL the content server lists for a video it holds, on the server's
	 * default port 8080.
	 */
	private static String stream(String id) {
		return "http://localhost:8080/videoplayback?id=" + id + "&quality=medium";
	}

	@Test
	public void playsEachSongsStreamAndSkipsADeletedOne() {
		ListView list = (ListView) playlist.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		assertEquals("Lost Song / Nobody", row(list, 2));
		assertEquals(stream("v001"), video.getVideoPath());
		assertTrue(server.requests.contains("/content_log {a=1, vid=v001}"));

		playlist.findViewById(R.id.ffwd).performClick();
		settle();
		assertEquals(stream("v002"), video.getVideoPath());

		// Ending the second song reaches gone1, which gives the deleted toast and is skipped, so
		// playback wraps back to the first song.
		video.getOnCompletionListener().onCompletion(null);
		settle();
		assertEquals(playlist.getString(R.string.content_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(stream("v001"), video.getVideoPath());
	}

	@Test
	public void aLookupThatFailedIsTriedAgainUntilTheSongPlays() throws Exception {
		serve(false);
		playlist.findViewById(R.id.ffwd).performClick();
		// Five idle passes 50 ms apart leave room for the failed lookup to be tried again while
		// serving is off; once serving is back, settle() lets a later try succeed.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		serve(true);
		settle();
		assertEquals(stream("v002"), video.getVideoPath());
	}

	@Test
	public void hdWithNoHdStreamHidesItsButtonAndKeepsTheSong() {
		// The server's watch pages list only small and medium streams, so asking for HD finds
		// none: the button hides and v001 keeps playing with no ready toast.
		View hd = playlist.findViewById(R.id.btn_hq);
		hd.performClick();
		settle();
		assertEquals(View.INVISIBLE, hd.getVisibility());
		assertFalse(ShadowToast.showedToast(playlist.getString(R.string.contents_ready)));
		assertEquals(stream("v001"), video.getVideoPath());
	}

	@Test
	public void anEmptySequenceClosesThePlayer() {
		new PlaySequenceHandler(RuntimeEnvironment.getApplication()).deleteAllContact();
		assertTrue(start(Playlist.class, null).isFinishing());
	}

	private void chooseFromMenu(int item) {
		playlist.findViewById(R.id.action).performClick();
		// The popup is found through the application's shadow, since the menu button doesn't hand
		// it back.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		((ViewGroup) menu.getContentView().findViewById(R.id.tracks)).getChildAt(item).performClick();
		settle();
	}

	@Test
	public void theMenuRecommendsTheAppAndSavesThePlayingSong() {
		chooseFromMenu(0);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Item 1 saves the playing song to My List; choosing it again only reports it already
		// saved, leaving one row.
		chooseFromMenu(1);
		assertEquals(playlist.getString(R.string.my_bag_list_save), ShadowToast.getTextOfLatestToast());
		chooseFromMenu(1);
		assertEquals(playlist.getString(R.string.my_bag_list_already_save), ShadowToast.getTextOfLatestToast());
		assertEquals("v001", new DatabaseHandler(playlist).getAllContacts().get(0).getVideoId());
		assertEquals(1, new DatabaseHandler(playlist).getAllContacts().size());
	}
}
