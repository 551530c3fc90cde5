/*
 * Drives the list screens under Robolectric against the test server and checks what their lists
 * bind, how Hot pages its ranking, how search input is checked and repeated, and how the New tab
 * and the theme grid open further screens.
 */
package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hot list, searching, the newest songs and the themes. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppHost {

	@Test
	public void hotListsTheBestFiftyAndPagesUntilTheLastPage() {
		Hot hot = start(Hot.class, null);
		ListView list = (ListView) hot.findViewById(R.id.list);
		assertEquals("인기 순위", ((TextView) hot.findViewById(R.id.TextViewTitle)).getText().toString());
		// The first page brings 50 rows.
		assertEquals(50, list.getCount());
		assertEquals("Dance Beat / Silver Line", row(list, 0));
		assertEquals("Night Smile / Sunny Hill", row(list, 49));

		// Selecting the last row loads page 2, adding 12 rows (50 + 12 = 62); selecting the new
		// last row then brings no page 3, as the request counts confirm.
		list.setSelection(49);
		settle();
		assertEquals(62, list.getCount());
		list.setSelection(61);
		settle();
		assertEquals(62, list.getCount());
		assertEquals(1, requests("/freemusic {a=1, cate_code=BEST, page=2,"));
		assertEquals(0, requests("/freemusic {a=1, cate_code=BEST, page=3,"));
	}

	@Test
	public void hotWithTheServerDownShowsTheNetworkError() throws Exception {
		// With no server running, loading fails; the screen shows the network error toast and an
		// empty list.
		serve(false);
		Hot hot = start(Hot.class, null);
		assertEquals(hot.getString(R.string.network_status_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) hot.findViewById(R.id.list)).getCount());
	}

	@Test
	public void searchFromTheTopBarWantsTwoLetters() {
		Hot hot = start(Hot.class, null);
		hot.findViewById(R.id.BtnHidden).performClick();
		EditText keyword = (EditText) hot.findViewById(R.id.SearchKeyword);

		// A blank keyword and a one-letter keyword each get their own toast, and neither opens a
		// screen.
		keyword.setText(" ");
		hot.findViewById(R.id.searchBtn).performClick();
		assertEquals(hot.getString(R.string.search_text_error1), ShadowToast.getTextOfLatestToast());
		keyword.setText("a");
		hot.findViewById(R.id.searchBtn).performClick();
		assertEquals(hot.getString(R.string.search_text_error2), ShadowToast.getTextOfLatestToast());
		assertNull(started());

		keyword.setText("사랑");
		// The keyboard's search action is enough: it opens SearchResult with the keyword as an
		// extra.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = started();
		assertEquals(SearchResult.class.getName(), search.getComponent().getClassName());
		assertEquals("사랑", search.getStringExtra("keyword"));
	}

	@Test
	public void searchResultsListTheMatchesAndSearchAgainInPlace() {
		SearchResult result = start(SearchResult.class, new Intent().putExtra("keyword", "사랑"));
		ListView list = (ListView) result.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("사랑의 노래 / 별빛소녀", row(list, 0));
		assertEquals("사랑해요 / 하늘정원", row(list, 1));
		// The title reports the match count, here 2 songs.
		assertEquals("검색 결과 : 2곡", ((TextView) result.findViewById(R.id.TextViewTitle)).getText().toString());

		EditText keyword = (EditText) result.findViewById(R.id.SearchKeyword);
		keyword.setText("Sunny Hill");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(7, list.getCount());
		assertTrue(row(list, 0).endsWith("/ Sunny Hill"));
		assertEquals("검색 결과 : 7곡", ((TextView) result.findViewById(R.id.TextViewTitle)).getText().toString());

		// The same search again starts over at page 1.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		// The first search for the name and its repeat each asked for page 1 with 50 rows, and the
		// list holds the same 7 rows, not 14.
		assertEquals(2, requests("/freemusic {Search_String=Sunny Hill, page=1, row=50}"));
		assertEquals(7, list.getCount());
	}

	@Test
	public void theNewTabOpensTheNewestSongs() {
		Hot hot = start(Hot.class, null);
		hot.findViewById(R.id.Bottom_02).performClick();
		Intent tab = started();
		assertEquals(New.class.getName(), tab.getComponent().getClassName());

		New newest = start(New.class, tab);
		ListView list = (ListView) newest.findViewById(R.id.list);
		assertEquals(50, list.getCount());
		assertEquals("Rain Party / Silver Line", row(list, 0));
		// The New tab's button shows its on drawable, marking the current tab.
		assertEquals(R.drawable.but_on_02,
				shadowOf(newest.findViewById(R.id.Bottom_02).getBackground()).getCreatedFromResId());
	}

	@Test
	public void themesOpenTheAlbumsSongsUnderItsTitle() {
		Theme theme = start(Theme.class, null);
		GridView grid = (GridView) theme.findViewById(R.id.gridViewList);
		assertEquals(3, grid.getCount());
		// Position 1 is the grid's second cell; the album it opens is passed as the string extra
		// album_num.
		shadowOf(grid).performItemClick(1);
		Intent album = started();
		assertEquals(ThemeDetail.class.getName(), album.getComponent().getClassName());
		assertEquals("2", album.getStringExtra("album_num"));

		ThemeDetail detail = start(ThemeDetail.class, album);
		// The detail screen's title is the album's name, and its five songs bind in the song-row
		// layout that row() reads.
		assertEquals("K-Pop Stars", ((TextView) detail.findViewById(R.id.TextViewTitle)).getText().toString());
		ListView list = (ListView) detail.findViewById(R.id.list);
		assertEquals(5, list.getCount());
		assertEquals("사랑의 노래 / 별빛소녀", row(list, 0));
		// The screen stays open after loading its album.
		assertFalse(detail.isFinishing());
	}
}
