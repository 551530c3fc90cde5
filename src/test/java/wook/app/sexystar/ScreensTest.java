package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.PlaySequenceHandler;
import wook.app.sexystar.global.killprocess;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@After
	public void stopServer() throws Exception {
		AppHost.serve(false);
	}

	@Test
	public void everyScreenOpens() throws Exception {
		AppHost.serve(true);
		AppHost.install();
		new PlaySequenceHandler(RuntimeEnvironment.getApplication())
				.addContact(new ChkNumCls("1", "v001", "Rain Party", "Silver Line", "02:44"));
		Object[][] screens = { { Hot.class, null }, { HotNotice.class, null }, { New.class, null },
				{ SearchResult.class, new Intent().putExtra("keyword", "Love") }, { Theme.class, null },
				{ ThemeDetail.class, new Intent().putExtra("album_num", "1") }, { MyList.class, null },
				{ Playlist.class, null }, { Notice.class, null } };
		for (Object[] screen : screens) {
			Activity activity = AppHost.start((Class<Activity>) screen[0], (Intent) screen[1]);
			assertFalse(screen[0] + " closed", activity.isFinishing());
		}
		assertTrue(AppHost.start(killprocess.class, null).isFinishing());
	}

	@Test
	public void hotWithoutServerShowsNetworkError() throws Exception {
		AppHost.install();
		Hot hot = AppHost.start(Hot.class, null);
		assertEquals(hot.getString(R.string.network_status_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) hot.findViewById(R.id.list)).getCount());
	}
}
