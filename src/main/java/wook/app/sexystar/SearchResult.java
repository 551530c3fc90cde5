/*
 * Shows paged search results for a keyword passed in the launching intent, fetched as XML over
 * HTTP and listed with multiple choice. Each load runs loadMoreListView, whose background step
 * xmlReader builds the URL from the edit text and current_page, parses Content elements into row
 * maps and numbers them through the shared orderid counter. onPostExecute then appends or replaces
 * rows in menuItems, rebuilds the adapter and restores checks. Scrolling to the end asks for the
 * next page, with exeFlag and a delayed handler message spacing loads at least a second apart.
 * Checked rows are copied into chk_list by ItemCheckList, which the save and sequential-play tasks
 * write to their stores.
 */
package wook.app.sexystar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.DatabaseHandler;
import wook.app.sexystar.data.PlaySequenceHandler;
import wook.app.sexystar.data.SearchAdapter;
import wook.app.sexystar.global.CommonActivity;

public class SearchResult extends CommonActivity implements OnClickListener {

	ListView lv;
	private TextView emptyView;
	private LinearLayout music_bottom_layout;
	private ToggleButton music_list_all_btn;
	private ImageButton music_list_seq_btn;
	private ImageButton music_list_seq_audio_btn;
	private ImageButton music_list_my_btn;
	/**
	 * Rows shown by the list; each map holds orderid, videoid, music, artist, playtime and
	 * thumurl, and its index matches its list position.
	 */
	ArrayList<HashMap<String, String>> menuItems;
	/**
	 * Last page requested, 1-based once a load has run; reset to 0 when the query changes.
	 */
	int current_page = 0;
	/**
	 * Page size sent as the row parameter, also used to decide when no pages remain.
	 */
	int row = 50;
	/**
	 * Fields from depth to thumbUrl are parser scratch state, filled while one Content element is
	 * read and copied into a map at its end tag.
	 */
	private int depth;
	private String parserName;
	private String value;
	private String id_num;
	private String videoid;
	private String music;
	private String artist;
	private String playtime;
	private String hit;
	private String catecode;
	private String thumbUrl;
	private String urlparam;
	/**
	 * Total match count from the last response, shown in the title and compared against
	 * current_page * row.
	 */
	private long TotalRow;
	private String searchstr;
	/**
	 * Query of the last request; a differing query resets paging in xmlReader and suppresses
	 * nothing in the IME path, which clears it first.
	 */
	private String Old_searchstr;
	SearchAdapter adapter;
	private EditText keyword;
	private String keyword_txt;
	private Button searchbtn;
	private Typeface face;
	private PlaySequenceHandler sm;
	/**
	 * Snapshot of the checked rows, rebuilt by ItemCheckList; its order ids are 1-based list
	 * positions.
	 */
	private ArrayList<ChkNumCls> chk_list;
	private DatabaseHandler db;
	private ProgressDialog dialog;
	private Button footer;
	private View progress;
	private TextView tvtitle;
	private ViewSwitcher switcher;
	private static final String LONG_DURATION_FMT = "%02d:%02d:%02d";
	private static final String SHORT_DURATION_FMT = "%02d:%02d";
	private Handler ExecuteHandler;
	/**
	 * Set when a scroll-triggered load starts and cleared by ExecuteHandler after one second, so
	 * repeated onScroll calls start one load at a time.
	 */
	protected boolean exeFlag;
	/**
	 * Running row number across pages of one query; it becomes each row's orderid.
	 */
	private int orderid = 0;
	/**
	 * Cleared by xmlReader once Total_Row or End_Page shows no page remains, which stops
	 * scroll-triggered loads.
	 */
	protected boolean loadingMore = true;
	protected boolean imgChkFlag = true;
	protected boolean SelectAllBtnFlag = false;
	/**
	 * True while the bottom menu is hidden, so the slide-in plays only on the hidden-to-shown
	 * change.
	 */
	protected boolean AniMeueFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);

		// Re-enables paging once the delayed message arrives after a load was triggered
		ExecuteHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					exeFlag = false;
					break;
				default:
					break;
				}
			}
		};

		db = new DatabaseHandler(this);
		sm = new PlaySequenceHandler(this);
		chk_list = new ArrayList<ChkNumCls>();

		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.pleaswait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);

		face = Typeface.createFromAsset(getAssets(), "fonts/music140.ttf");
		tvtitle = (TextView) findViewById(R.id.TextViewTitle);
		tvtitle.setTypeface(null);
		tvtitle.setTypeface(face);
		tvtitle.setText(getResources().getString(
				R.string.title_search_result));

		Intent keyword_intent = getIntent();
		keyword_txt = keyword_intent.getStringExtra("keyword");
		keyword = (EditText) findViewById(R.id.SearchKeyword);
		keyword.setText(keyword_txt);
		// xmlReader reads the edit text again itself, so this value only matters until the first
		// load.
		searchstr = keyword.getText().toString().trim();

		keyword.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchstr = keyword.getText().toString().trim();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

					if (searchstr.length() == 0) {
						final Toast toast = Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.search_text_error1),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						if (searchstr.length() < 2) {
							final Toast toast = Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.search_text_error2),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							// A search with the same text starts over as well.
							Old_searchstr = null;
							orderid = 0;
							loadingMore = true;
							new loadMoreListView().execute();
						}
					}
				}
				return false;
			}
		});

		searchbtn = (Button) findViewById(R.id.searchBtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchstr = keyword.getText().toString().trim();
				// The button acts only when the text differs from the last loaded query, so
				// pressing it twice for the same text does nothing, unlike the keyboard search
				// action.
				if (!searchstr.equals(Old_searchstr)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

					if (searchstr.length() == 0) {
						final Toast toast = Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.search_text_error1),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						if (searchstr.length() < 2) {
							final Toast toast = Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.search_text_error2),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							orderid = 0;
							loadingMore = true;
							new loadMoreListView().execute();
						}
					}
				}
			}
		});

		lv = (ListView) findViewById(R.id.list);
		menuItems = new ArrayList<HashMap<String, String>>();

		// The first load uses the intent's keyword; onPostExecute runs on the main thread only
		// after onCreate returns, so emptyView and the buttons below are set by then.
		new loadMoreListView().execute();

		emptyView = (TextView) findViewById(android.R.id.empty);

		music_bottom_layout = (LinearLayout) findViewById(R.id.music_list_bottom_layout);
		music_bottom_layout.setVisibility(View.INVISIBLE);
		music_bottom_layout.setGravity(Gravity.CENTER);

		music_list_all_btn = (ToggleButton) findViewById(R.id.music_list_all_select_btn);
		music_list_all_btn
				.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
		music_list_all_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectButton();
			}
		});

		music_list_seq_btn = (ImageButton) findViewById(R.id.music_list_sequence_play_btn);
		music_list_seq_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PlaySequence().execute();
			}
		});

		music_list_my_btn = (ImageButton) findViewById(R.id.music_list_mylist_push_btn);
		music_list_my_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ProgressDialogAsync().execute();
			}
		});

		lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is visible when firstVisibleItem reaches total minus visible; for
				// 50 rows with 8 visible this happens at first row 42.
				int count = totalItemCount - visibleItemCount;
				// The totalItemCount check keeps an empty list from starting loads on its own.
				if (firstVisibleItem >= count && totalItemCount != 0
						&& loadingMore) {
					if (!exeFlag) {
						new loadMoreListView().execute();
						exeFlag = true;
						ExecuteHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
			}
		});

		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// A non-null viewMode makes ItemCheckList re-check each checked position, and the
				// ITEM mode lets it show or hide the bottom menu.
				ItemCheckList("ITEM", "0");
			}
		});

		BannerRotate();

		findViewById(R.id.Bottom_01).setOnClickListener(this);
		findViewById(R.id.Bottom_02).setOnClickListener(this);
		findViewById(R.id.Bottom_04).setOnClickListener(this);
		findViewById(R.id.Bottom_05).setOnClickListener(this);

		MenuImageChange();
		BannerRotate_MENU();
	}

	/**
	 * Splits seconds into hours, minutes and seconds: 3725 gives h 1, m 2, s 5 and returns
	 * 01:02:05, while 125 has no hours and returns 02:05.
	 */
	public static String formatSecondsAsDuration(long seconds) {
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = (seconds % 3600) % 60;

		if (h > 0)
			return String.format(LONG_DURATION_FMT, h, m, s);
		else
			return String.format(SHORT_DURATION_FMT, m, s);
	}

	/**
	 * Runs on the AsyncTask worker thread and returns the parsed rows of the next page, or null on
	 * any caught failure after rolling back the page and order counters.
	 */
	public ArrayList<HashMap<String, String>> xmlReader() {
		XmlPullParser parser;
		ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		int page_orderid = 0;
		HttpURLConnection huc = null;

		searchstr = keyword.getText().toString().trim();

		try {
			// On the first call Old_searchstr is null, so the reset always runs; after that, a
			// changed query restarts paging and numbering, and onPostExecute drops the rows
			// already shown when page 1 arrives.
			if (!searchstr.equals(Old_searchstr)) {
				current_page = 0;
				orderid = 0;
			}
			// Saved so a failed request can undo the orderid increments made for rows parsed
			// before the failure.
			page_orderid = orderid;

			// Incremented before the request, so the first request asks for page 1; a failed
			// request steps it back, so the next load asks for the same page again.
			current_page += 1;
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			parser = parserCreator.newPullParser();

			if (searchstr != null && searchstr.trim().length() > 0) {
				// The query is percent-encoded as EUC-KR bytes before it is appended to the URL.
				String searchstrEnc = URLEncoder.encode(searchstr, "euc-kr");
				urlparam = "&Search_String=" + searchstrEnc;
			} else {
				urlparam = "";
			}

			Old_searchstr = searchstr;

			String urlstring = getResources().getString(R.string.url_freemusic)
					+ "?row=" + row + "&page=" + current_page + urlparam;

			URL urls = new URL(urlstring);
			huc = (HttpURLConnection) urls.openConnection();
			// setFollowRedirects is static and applies to every HttpURLConnection the process
			// opens afterwards, not only this one.
			HttpURLConnection.setFollowRedirects(false);
			huc.setConnectTimeout(15 * 1000);
			huc.setReadTimeout(15 * 1000);
			huc.setRequestMethod("GET");
			huc.connect();
			InputStream input = huc.getInputStream();

			// A null encoding lets the parser take the charset from the XML declaration.
			parser.setInput(input, null);
			int eventType = parser.getEventType();

			// Depth 3 holds paging info and Content elements, depth 4 the fields of one Content
			while (eventType != XmlPullParser.END_DOCUMENT) {
				depth = parser.getDepth();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parserName = parser.getName();

					if (depth == 3 && parserName.equals("Content")) {
						id_num = parser.getAttributeValue(null, "id");
					}

					break;
				case XmlPullParser.TEXT:
					value = parser.getText();
					if (depth == 3) {
						if (parserName.equals("Total_Row")) {
							TotalRow = Long.parseLong(value);
							// With row 50 and 90 total matches, page 2 gives 100 >= 90 and stops
							// further loads; the checks below also stop them on an empty result or
							// a single page.
							if (current_page * row >= TotalRow) {
								loadingMore = false;
							}
							if (row >= TotalRow) {
								loadingMore = false;
							}
							if (TotalRow == 0) {
								loadingMore = false;
							}
							if (current_page == 1 && TotalRow > 0) {
								if (searchstr.trim().length() > 0) {
								}
							}
						} else if (parserName.equals("Page")) {
						} else if (parserName.equals("End_Page")) {
							// End_Page is the last page number the server reports; reaching it
							// also stops paging.
							if (current_page >= Integer.parseInt(value)) {
								loadingMore = false;
							}
						} else if (parserName.equals("Row")) {
						}
					}

					if (depth == 4) {
						if (parserName.equals("videoid")) {
							videoid = value;
						} else if (parserName.equals("music")) {
							music = value;
						} else if (parserName.equals("artist")) {
							artist = value;
						} else if (parserName.equals("playtime")) {
							playtime = value;
							if (playtime != null) {
								if (playtime.equals("0")) {
									// A playtime of 0 stays 00:00; any other value loses one
									// second first, so 61 is shown as 01:00.
									playtime = formatSecondsAsDuration(Long.parseLong(playtime));
								} else {
									playtime = formatSecondsAsDuration(Long.parseLong(playtime) - 1);
								}
							}
						} else if (parserName.equals("catecode")) {
							catecode = value;
						} else if (parserName.equals("hit")) {
							hit = value;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = parser.getName();
					// Closing a Content element emits one row; orderid is incremented before use,
					// so the first row of a query is 1.
					if (parserName.equals("Content")) {
						HashMap<String, String> map = new HashMap<String, String>();
						thumbUrl = getResources()
								.getString(R.string.url_youtube_image)
								+ videoid + "/default.jpg";

						orderid = orderid + 1;
						map.put("orderid", orderid + "");
						map.put("videoid", videoid);
						map.put("music", music);
						map.put("artist", artist);
						map.put("playtime", playtime);
						map.put("thumurl", thumbUrl);

						xmlItems.add(map);

						// Clearing these keeps a field missing from the next Content element from
						// inheriting this one's value.
						videoid = null;
						music = null;
						artist = null;
						playtime = null;
						thumbUrl = null;
					}

					break;
				}
				eventType = parser.next();
			}
		} catch (SocketTimeoutException e) {
			// Timeouts, I/O, missing resources and malformed XML all give null, which the caller
			// treats as a network failure.
			xmlItems = null;
		} catch (ClientProtocolException cpe) {
			xmlItems = null;
		} catch (IOException ioe) {
			xmlItems = null;
		} catch (NotFoundException nfe) {
			xmlItems = null;
		} catch (XmlPullParserException e) {
			xmlItems = null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
		}
		if (xmlItems == null) {
			current_page -= 1;
			// For example, if page 2 fails after 30 rows were parsed, orderid returns to 50 and
			// the retried page numbers its rows from 51 again.
			orderid = page_orderid;
		}

		return xmlItems;
	}

	/**
	 * Bottom bar buttons each start one of the other list screens; any other view id does nothing.
	 */
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.Bottom_01:
			intent = new Intent(this, Hot.class);
			startActivity(intent);
			break;
		case R.id.Bottom_02:
			intent = new Intent(this, New.class);
			startActivity(intent);
			break;
		case R.id.Bottom_04:
			intent = new Intent(this, Theme.class);
			startActivity(intent);
			break;
		case R.id.Bottom_05:
			intent = new Intent(this, MyList.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Wraps one page load: the progress dialog is shown on the main thread, xmlReader runs in the
	 * background, and the result is merged on the main thread.
	 */
	private class loadMoreListView extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... unused) {
			return xmlReader();
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			try {
				// Kept so the scroll position can be restored after the adapter is replaced below.
				int lastPosition = lv.getLastVisiblePosition();
				// Page 1 of a search replaces the rows of the one before.
				if (result != null && current_page == 1) {
					menuItems.clear();
				}
				// A null result from a failed request throws here, which the catch below reports
				// through NetworkSatusError.
				for (int i = 0; i < result.size(); i++) {
					menuItems.add(result.get(i));
				}

				// The adapter is rebuilt for the whole list on every load, so earlier checks must
				// be restored from chk_list below.
				adapter = new SearchAdapter(SearchResult.this, menuItems);
				lv.setEmptyView(emptyView);
				lv.setAdapter(adapter);
				lv.setFocusable(true);
				lv.setSelected(true);
				lv.setSelection(lastPosition);

				if (chk_list != null) {
					for (int j = 0; j < chk_list.size(); j++) {
						String adtNum = chk_list.get(j).getOrderId();

						// Order ids are 1-based while positions are 0-based, so orderid 51 checks
						// position 50.
						lv.setItemChecked(Integer.parseInt(adtNum) - 1, true);
					}

					// After an append, while select-all is on, every row is checked again,
					// including the new ones.
					if (current_page >= 2 && music_list_all_btn.isChecked()) {
						SelectButton();
					}
				}

				// Formats the total with the locale's grouping, so 1234 shows as 1,234 where a
				// comma groups digits.
				NumberFormat nf = NumberFormat.getNumberInstance();
				String format_text = String.format(
						getResources().getString(R.string.list_count),
						nf.format(TotalRow));
				tvtitle.setText(getResources().getString(
						R.string.title_search_result)
						+ " : " + format_text);
			} catch (NullPointerException e) {
				NetworkSatusError("0");
			} finally {
				// The dialog is dismissed whether the load succeeded or failed.
				dialog.dismiss();
			}
		}
	}

	/**
	 * The toggle's state, already flipped by the click, decides whether every row is checked or
	 * cleared; the background then shows the opposite action. chk_list is left alone here and is
	 * refreshed by ItemCheckList before the play or save tasks read it.
	 */
	public void SelectButton() {
		if (music_list_all_btn.isChecked() == true) {
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, true);
			}
			music_list_all_btn
					.setBackgroundResource(R.drawable.selector_music_list_no_select_btn);
			imgChkFlag = false;
		} else {
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}
			music_list_all_btn
					.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
			imgChkFlag = true;
		}
	}

	/**
	 * Hides the bottom menu and clears every check when nothing is selected; otherwise shows it.
	 */
	public void MenuAnimation() {
		if (chk_list.size() == 0) {
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.menu_bar_out);
			music_bottom_layout.startAnimation(animation);
			music_bottom_layout.setVisibility(View.INVISIBLE);
			AniMeueFlag = true;

			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}
		} else {
			// The slide-in animation plays only when AniMeueFlag is set, which sliding out does;
			// the menu is made visible either way.
			if (AniMeueFlag) {
				Animation animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.menu_bar_in);
				music_bottom_layout.startAnimation(animation);
				AniMeueFlag = false;
			}
			music_bottom_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds chk_list from the list's checked positions. Mode ITEM also updates the bottom menu,
	 * and a non-null viewMode re-checks each checked position. With no rows or no checked-position
	 * array, it only hides the menu and leaves chk_list as it was.
	 */
	public void ItemCheckList(String Mode, String viewMode) {
		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
		if (checkedItems != null && menuItems.size() > 0) {
			if (chk_list.size() > 0) {
				// Removing the list from itself empties it, so chk_list never keeps rows that were
				// unchecked.
				chk_list.removeAll(chk_list);
			}

			for (int j = 0; j < checkedItems.size(); j++) {
				// The sparse array can also hold positions that were unchecked, stored as false,
				// so those are skipped.
				if (checkedItems.valueAt(j) == true) {
					String item = lv.getAdapter()
							.getItem(checkedItems.keyAt(j)).toString();

					if (viewMode != null) {
						lv.setItemChecked(checkedItems.keyAt(j), true);
					}

					// The adapter item's text is parsed as an index into menuItems, so this relies
					// on SearchAdapter returning a numeric position there.
					HashMap<String, String> song = menuItems.get(Integer
							.parseInt(item));

					String OrderId = song.get("orderid");
					String VideoId = song.get("videoid");
					String Music = song.get("music");
					String Artist = song.get("artist");
					String PlayTime = song.get("playtime");

					ChkNumCls cnc = new ChkNumCls(OrderId, VideoId, Music,
							Artist, PlayTime);
					chk_list.add(cnc);
				}
			}

			if (Mode.equals("ITEM")) {
				MenuAnimation();
			}
		} else {
			music_bottom_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Dismissing here keeps the progress dialog from staying on screen when another activity, such
	 * as Playlist, takes over.
	 */
	protected void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Saves the checked rows through DatabaseHandler. onPreExecute refreshes chk_list on the main
	 * thread in ALL mode, so the menu is not animated and no checks are re-applied, before the
	 * background loop reads it.
	 */
	public class ProgressDialogAsync extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			dialog.show();
			ItemCheckList("ALL", null);
		}

		protected Void doInBackground(Void... params) {

			if (chk_list != null) {
				for (int k = 0; k < chk_list.size(); k++) {
					String adtOrder = chk_list.get(k).getOrderId();
					String adtVideo = chk_list.get(k).getVideoId();
					String adtMusic = chk_list.get(k).getMusic();
					String adtArtist = chk_list.get(k).getArtist();
					String adtPlaytime = chk_list.get(k).getPlayTime();

					// Each checked row is added as a new record; nothing here removes earlier
					// entries.
					db.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic,
							adtArtist, adtPlaytime));
				}
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			dialog.dismiss();
			final Toast toast = Toast.makeText(
					SearchResult.this.getApplicationContext(), getResources()
							.getString(R.string.my_bag_list_save),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Replaces the play sequence with the checked rows and opens Playlist; chk_list is refreshed
	 * on the main thread before the background step.
	 */
	public class PlaySequence extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			dialog.show();
			ItemCheckList("ALL", null);
		}

		protected Void doInBackground(Void... params) {
			// Clearing first makes the stored sequence hold only the current selection, in
			// chk_list order.
			sm.deleteAllContact();

			if (chk_list != null) {
				for (int k = 0; k < chk_list.size(); k++) {
					String adtOrder = chk_list.get(k).getOrderId();
					String adtVideo = chk_list.get(k).getVideoId();
					String adtMusic = chk_list.get(k).getMusic();
					String adtArtist = chk_list.get(k).getArtist();
					String adtPlaytime = chk_list.get(k).getPlayTime();

					sm.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic,
							adtArtist, adtPlaytime));
				}
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// Playlist opens only after all rows are written, since onPostExecute runs after
			// doInBackground returns.
			Intent intent = new Intent(getApplicationContext(), Playlist.class);
			startActivity(intent);
		}
	}
}
