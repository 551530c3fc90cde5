package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.PlaySequenceHandler;
import wook.app.sexystar.global.killprocess;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void everyScreenOpens() throws Exception {
		Class<?>[] screens = { Hot.class, HotNotice.class, New.class, Theme.class, MyList.class, Notice.class };
		for (Class<?> screen : screens) {
			assertFalse(open((Class<Activity>) screen, null).isFinishing());
		}
		assertFalse(open(SearchResult.class, new Intent().putExtra("keyword", "love")).isFinishing());
		assertFalse(open(ThemeDetail.class, new Intent().putExtra("album_num", "1")).isFinishing());
		new PlaySequenceHandler(org.robolectric.RuntimeEnvironment.getApplication())
				.addContact(new ChkNumCls("1", "vid1", "Song", "Artist", "03:00"));
		assertFalse(open(Playlist.class, null).isFinishing());
		assertTrue(open(killprocess.class, null).isFinishing());
	}

	@Test
	public void hotWithoutServerShowsNetworkError() {
		Hot hot = open(Hot.class, null);
		assertEquals(hot.getString(R.string.network_status_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) hot.findViewById(R.id.list)).getCount());
	}
}
