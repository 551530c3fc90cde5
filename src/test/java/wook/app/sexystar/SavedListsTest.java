/*
 * Checks rows on the hot list, then follows them into My List and the play sequence, reading rows
 * back with the host's row helper to compare them. Each test starts on a fresh Hot screen whose
 * first page holds 50 rows.
 */
package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checking rows, My List and the play sequence. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest extends AppHost {

	private Hot hot;
	private ListView list;

	@Before
	public void openHot() throws Exception {
		hot = start(Hot.class, null);
		list = (ListView) hot.findViewById(R.id.list);
	}

	/**
	 * settle() lets any work the tap started finish before the test looks at the screen.
	 */
	private void tap(int position) {
		shadowOf(list).performItemClick(position);
		settle();
	}

	@Test
	public void checkingRowsShowsTheBarAndSelectAllTogglesEveryRow() {
		View bar = hot.findViewById(R.id.music_list_bottom_layout);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		tap(3);
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap(3);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// With no row checked, the sequence button only shows the empty-selection toast.
		hot.findViewById(R.id.music_list_sequence_play_btn).performClick();
		assertEquals(hot.getString(R.string.select_list_empty), ShadowToast.getTextOfLatestToast());

		View all = hot.findViewById(R.id.music_list_all_select_btn);
		all.performClick();
		// Select all checks every row loaded so far, the 50 of the first page; pressing it again
		// clears them.
		assertEquals(50, list.getCheckedItemCount());
		all.performClick();
		assertEquals(0, list.getCheckedItemCount());

		checksOutlastTheNextPage(list);
		checksOutlastTheNextPage((ListView) start(HotNotice.class, null).findViewById(R.id.list));
		checksOutlastTheNextPage((ListView) start(New.class, new Intent()).findViewById(R.id.list));
	}

	/** Rows checked one by one stay checked when scrolling loads the next page. */
	private static void checksOutlastTheNextPage(ListView list) {
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		// Selecting the last row of the first page loads the next one, 62 rows in all, and the two
		// checks are kept.
		list.setSelection(49);
		settle();
		assertEquals(62, list.getCount());
		assertEquals(2, list.getCheckedItemCount());
		assertTrue(list.isItemChecked(0) && list.isItemChecked(2));
	}

	@Test
	public void savedSongsShowInMyListAndDeletingRemovesThem() {
		tap(0);
		tap(2);
		tap(4);
		// Rows 0, 2 and 4 are saved, and My List shows them in that order.
		hot.findViewById(R.id.music_list_mylist_push_btn).performClick();
		settle();
		assertEquals(hot.getString(R.string.my_bag_list_save), ShadowToast.getTextOfLatestToast());

		MyList my = start(MyList.class, null);
		ListView saved = (ListView) my.findViewById(R.id.list);
		TextView title = (TextView) my.findViewById(R.id.TextViewTitle);
		assertEquals(3, saved.getCount());
		assertEquals(row(list, 0), row(saved, 0));
		assertEquals(row(list, 4), row(saved, 2));
		// The title carries the saved count: 3 here, and 2 after one deletion.
		assertEquals("My List (3곡)", title.getText().toString());

		shadowOf(saved).performItemClick(1);
		settle();
		// The deletion runs on AsyncTask's pool, so a rise in its completed-task count shows the
		// background part has finished.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		my.findViewById(R.id.music_list_del_push_btn).performClick();
		// The list lays its rows out again before the deletion's result is shown, as it does when the user touches it.
		while (pool.getCompletedTaskCount() == done) {
			Thread.yield();
		}
		saved.onTouchModeChanged(true);
		settle();
		assertEquals(2, saved.getCount());
		assertEquals(row(list, 4), row(saved, 1));
		assertEquals("My List (2곡)", title.getText().toString());
	}

	@Test
	public void playingASequenceListsTheCheckedSongsInPlaylist() {
		// Tapped 5 then 1, yet the playlist lists them in list order, row 1 before row 5.
		tap(5);
		tap(1);
		hot.findViewById(R.id.music_list_sequence_play_btn).performClick();
		settle();
		Intent play = started();
		assertEquals(Playlist.class.getName(), play.getComponent().getClassName());

		Playlist playlist = start(Playlist.class, play);
		ListView sequence = (ListView) playlist.findViewById(R.id.list);
		assertEquals(2, sequence.getCount());
		assertEquals(row(list, 1), row(sequence, 0));
		assertEquals(row(list, 5), row(sequence, 1));
	}
}
