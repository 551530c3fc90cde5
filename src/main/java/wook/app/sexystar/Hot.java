/*
 * Shows a paged list of popular music videos fetched as XML from a server, and lets the user check
 * rows to queue them for playback or save them to a personal list. onCreate wires the views and
 * starts the first loadMoreListView task; scrolling to the bottom starts further loads, each of
 * which calls xmlReader on a background thread and appends the parsed rows to menuItems. Checked
 * list positions are turned into chk_list by ItemCheckList, which the PlaySequence and
 * ProgressDialogAsync tasks write to their stores. One progress dialog is shared by all three
 * tasks, and the paging counters are shared between xmlReader and the scroll listener.
 */
package wook.app.sexystar;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.brasazo.sender.TSender;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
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
import wook.app.sexystar.gcm.ServerUtilities;
import wook.app.sexystar.global.Common;
import wook.app.sexystar.global.CommonActivity;
import wook.app.sexystar.global.GlobalApp;

public class Hot extends CommonActivity implements OnClickListener
{
	// flipper
	private ViewFlipper vFlipper;
	//
	ArrayList<HashMap<String, String>> menuItems;

	private TextView tvtitle;
	private ImageButton btn_share;
	private EditText strKeyword;
	private Button btnSearchView;
	private ImageButton btnSearchHidden;
	
	SearchAdapter adapter;
	ListView lv;
	private Typeface face;

	private PlaySequenceHandler sm;
	private DatabaseHandler db;
	/**
	 * Snapshot of the checked rows, rebuilt from the ListView's checked positions each time
	 * ItemCheckList runs.
	 */
	private ArrayList<ChkNumCls> chk_list;
	/**
	 * Shared by the initial load, every later page load and both save tasks.
	 */
	private ProgressDialog dialog;

	private LinearLayout music_bottom_layout;
	private ToggleButton music_list_all_btn;
	
	private ImageButton music_list_seq_btn;
	private ImageButton music_list_seq_audio_btn;
	private ImageButton music_list_my_btn;

	private TextView emptyView;
	
	/**
	 * Clears exeFlag one second after a page load is started, so the scroll listener can start
	 * another.
	 */
	private Handler ExecuteHandler;
	
	// GCM
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * True while the bottom action bar is hidden, so the slide-in animation plays only on the
	 * first selection.
	 */
	protected boolean AniMeueFlag = true;
	/**
	 * Set when a scroll-triggered load starts and cleared only by ExecuteHandler, so it throttles
	 * by time rather than by task completion.
	 */
	protected boolean exeFlag;

	/**
	 * Parser state shared between events inside xmlReader: TEXT events use the depth and the tag
	 * name recorded at the last START_TAG or END_TAG.
	 */
	private int depth;
	private String parserName;
	private String id_num, videoid, music, artist, playtime, catecode, thumbUrl,
			value, hit;
	/**
	 * Running row number across all pages, written into each row as "orderid"; page one with 50
	 * rows gives 1 to 50, page two gives 51 to 100.
	 */
	private long TotalRow;
	private int orderid = 0;

	/**
	 * Cleared by xmlReader when the server reports there are no more pages; the scroll listener
	 * starts no load while it is false.
	 */
	protected boolean loadingMore = true;
	/**
	 * Tracks whether select-all is off (true) or on (false); SelectButton is the only method shown
	 * that sets it.
	 */
	protected boolean imgChkFlag = true;
	protected boolean SelectAllBtnFlag = false;

	/**
	 * Last page requested; row is the page size sent to the server.
	 */
	int current_page = 0;
	int row = 50;
	
	private static final String LONG_DURATION_FMT = "%02d:%02d:%02d";
	private static final String SHORT_DURATION_FMT = "%02d:%02d";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_list);
		
		// The looper runs this on the UI thread, so exeFlag is only ever cleared there.
		ExecuteHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 0)
				{
					exeFlag = false;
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
		tvtitle.setText(getResources().getString(R.string.title_hot));

		btn_share = (ImageButton) findViewById(R.id.BtnShare);
		btn_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendMsgApp();
			}
		});

		lv = (ListView) findViewById(R.id.list);

		// set data adapter
		menuItems = new ArrayList<HashMap<String, String>>();

		// Call Data
		
		new loadMoreListView().execute();

		emptyView = (TextView) findViewById(android.R.id.empty);

		music_bottom_layout = (LinearLayout) findViewById(R.id.music_list_bottom_layout);
		music_bottom_layout.setVisibility(View.INVISIBLE);
		music_bottom_layout.setGravity(Gravity.CENTER);

		music_list_all_btn = (ToggleButton) findViewById(R.id.music_list_all_select_btn);
		music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
		music_list_all_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SelectButton();
			}
		});

		music_list_seq_btn = (ImageButton) findViewById(R.id.music_list_sequence_play_btn);
		music_list_seq_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Counts the ListView's own checked positions, since chk_list is only rebuilt
				// later in the task's onPreExecute.
				if (ItemCheckCount() == 0)
				{
					Toast.makeText(Hot.this,
							getResources().getString(R.string.select_list_empty),
							Toast.LENGTH_SHORT).show();
				} else
				{
					new PlaySequence().execute();
				}
			}
		});

		music_list_my_btn = (ImageButton) findViewById(R.id.music_list_mylist_push_btn);
		music_list_my_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (ItemCheckCount() == 0)
				{
					Toast.makeText(Hot.this,
							getResources().getString(R.string.select_list_empty),
							Toast.LENGTH_SHORT).show();
				} else
				{
					new ProgressDialogAsync().execute();
				}
			}
		});

		lv.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The last row is on screen once firstVisibleItem reaches this value; with 50 rows
				// and 10 visible that happens at firstVisibleItem 40.
				int visibleCount = totalItemCount - visibleItemCount;

				// Load the next page once the end of the list is reached
				if((firstVisibleItem >= visibleCount) && totalItemCount != 0 && loadingMore)
				{
					if(!exeFlag)
					{
						new loadMoreListView().execute();
						exeFlag = true;
						ExecuteHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
			}
		});

		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Rebuilds chk_list from every checked row after each tap, then shows or hides the
				// bottom bar through MenuAnimation.
				ItemCheckList("ITEM", "0");
			}
		});

		// SearchBar
		vFlipper = (ViewFlipper) findViewById(R.id.flipper);
		strKeyword = (EditText) findViewById(R.id.SearchKeyword);
		btnSearchHidden = (ImageButton) findViewById(R.id.BtnHidden);
		btnSearchHidden.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flips to the search bar and raises the keyboard for it.
				vFlipper.showNext();
				strKeyword.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(strKeyword, 0);

			}
		});

		strKeyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					String searchstr;

					// Applies the same rule as the search button: an empty keyword and a
					// one-character keyword each show their own toast, and two or more characters
					// open SearchResult.
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									strKeyword.getWindowToken(), 0);

							searchstr = strKeyword.getText().toString().trim();
							if (searchstr.length() == 0) {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												getResources()
														.getString(
																R.string.search_text_error1),
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else if (searchstr.length() < 2) {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												getResources()
														.getString(
																R.string.search_text_error2),
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										SearchResult.class);
								intent.putExtra("keyword", searchstr);
								startActivity(intent);
							}
						}
						// Returning false leaves the editor action unconsumed, so the default
						// handling still runs.
						return false;
					}
				});

		btnSearchView = (Button) findViewById(R.id.searchBtn);
		btnSearchView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(strKeyword.getWindowToken(), 0);

				// Trimmed first, so a keyword of only spaces counts as empty.
				String searchstr = strKeyword.getText().toString().trim();
				if (searchstr.length() == 0) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources()
									.getString(R.string.search_text_error1),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (searchstr.length() < 2) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources()
									.getString(R.string.search_text_error2),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							SearchResult.class);
					intent.putExtra("keyword", searchstr);
					startActivity(intent);
				}
			}
		});

		BannerRotate();

		findViewById(R.id.Bottom_01).setOnClickListener(this);
		findViewById(R.id.Bottom_02).setOnClickListener(this);
		findViewById(R.id.Bottom_04).setOnClickListener(this);
		findViewById(R.id.Bottom_05).setOnClickListener(this);

		// Set menu icon
		MenuImageChange();
		BannerRotate_MENU();

		if(!Build.MODEL.equals("sdk"))
		{
			TSender.sendData(getApplicationContext(), Common.Pay_PreFix());
		}

		if(GlobalApp.isMyUpdate())
		{
			AppUpdateCheck();
		}
		
		// GCM registration, only attempted once
		SharedPreferences sp = getApplicationContext().getSharedPreferences("gcmPref", Context.MODE_PRIVATE);
		boolean isNotice = sp.getBoolean("isNotice", false);
		if(!isNotice)
		{
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putBoolean("isNotice", true);
			spEditor.commit();
		
			try
			{
				registerGCM();
			}
			catch (NameNotFoundException e1)
			{
			}
			catch (UnsupportedOperationException e1)
			{
			}
			catch (IllegalStateException e2)
			{
			}
			catch (Exception e3)
			{
			}
		}
	}

	// GCM
	private void registerGCM() throws NameNotFoundException, UnsupportedOperationException, IllegalStateException
	{
		// Kept as a final reference for the background task, which needs the activity as its
		// Context.
		final Hot hot = this;
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(hot);
		// An empty registration id means the device is not yet registered with GCM; register()
		// only starts that registration.
		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
			} else {
				// Try to register again, but not on the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered =
								ServerUtilities.register(hot,  regId);
						// Registration with the app server failed, so
						// unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(hot);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Dropping the reference once the task ends leaves nothing to cancel
						// later.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Fetches the next page and returns its rows, or null on a timeout, I/O, resource or parse
	 * error; runs on the background thread of loadMoreListView and also updates current_page,
	 * orderid and loadingMore.
	 */
	public ArrayList<HashMap<String, String>> xmlReader()
	{
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		// Saved so the numbering can be restored if this page fails part-way.
		int page_orderid = orderid;
		HttpURLConnection huc = null;
		try
		{
			// for xml
			current_page++;

			// current_page is advanced before the request, so the first call asks for page 1; a
			// failed request steps it back, so the next load asks for the same page again.
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			String Categenre = "BEST";
			
			// 리스트를 출력하고자 하는 URL을 만든다.
			String urlstring = getResources().getString(R.string.url_freemusic) + "?a=1" + "&row="
					+ row + "&cate_code=" + Categenre + "&page="
					+ current_page;
			URL urls = new URL(urlstring);

			huc = (HttpURLConnection) urls.openConnection();
			// This is a static setting, so it switches off redirect following for every
			// HttpURLConnection created afterwards in the process, not just this one.
			HttpURLConnection.setFollowRedirects(false);

			// HttpURLConnection 타입으로 형변환후 접속 시도 제한시간 15초로 설정
			huc.setConnectTimeout(15000);
			huc.setReadTimeout(15000);
			huc.setRequestMethod("GET");

			huc.connect();

			// 리스트 명령어로 URL로 부터 데이터를 읽어들인다.
			InputStream input = huc.getInputStream();

			parser.setInput(input, null);

			String nameSpace = null;

			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT)
			{
				depth = parser.getDepth();
				switch (parserEvent)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG: // 태그의 시작
						parserName = parser.getName();
						// Only the Content element at depth 3 marks a row; its id attribute is
						// read here.
						if((depth == 3) && (parserName.equals("Content")))
						{
							id_num = parser.getAttributeValue(nameSpace, "id");
						}
						break;
					case XmlPullParser.END_TAG: // 태그의 끝
						parserName = parser.getName();
						// Closing a Content element turns the child values gathered so far into
						// one row.
						if (parserName.equals("Content"))
						{
							HashMap<String, String> map = new HashMap<String, String>();
							thumbUrl = getResources().getString(R.string.url_youtube_image) + videoid + "/default.jpg";
							
							orderid++;
							// Adding each child node to HashMap key => value
							map.put("orderid", "" + orderid);
							map.put("videoid", videoid);
							map.put("music", music);
							map.put("artist", artist);
							map.put("playtime", playtime);
							map.put("thumurl", thumbUrl);

							// adding HashList to ArrayList
							songsList.add(map);

							// Cleared so a child missing from the next Content leaves null in that
							// row instead of the previous row's value.
							videoid = null;
							music = null;
							artist = null;
							playtime = null;
							thumbUrl = null;
						}
						break;
					case XmlPullParser.TEXT:
						// A TEXT event reports the depth of its enclosing element, so depth 3
						// holds the paging totals and depth 4 the fields of one Content.
						if (depth == 3)
						{
							if (parserName.equals("Total_Row"))
							{
								// 토탈 Row 값 저장
								TotalRow = Long.parseLong(parser.getText());
								// 토탈 컨텐츠값이 페이지*로우값보다 작거나 또는 로우값이 토탈값보다 크면 더이상 로딩하지 않음!
								if ((current_page * row) >= TotalRow || row >= TotalRow)
								{
									loadingMore = false;
								}
								// 토탈 컨텐츠가 0개 이면 로딩하지 않음. 로딩할 게 없으니
								if (TotalRow == 0)
								{
									loadingMore = false;
								}
							}
							else if (parserName.equals("Page"))
							{
								// 현재 페이지 들어옴
								// 실질적으로 array 구조가 아니라서 몇페이지인지는 알 필요없음.
							}
							else if (parserName.equals("End_Page"))
							{
								// 마지막 페이지 확인
								int End_Page = Integer.parseInt(parser.getText());
								// Stops further loading once the page just requested is the
								// server's last page or beyond it.
								if (current_page >= End_Page)
								{
									loadingMore = false;
								}
							}
							else if (parserName.equals("Row"))
							{
							}
						}
						if (depth == 4)
						{
							if (parserName.equals("videoid"))
							{
								videoid = parser.getText();
							}
							else if (parserName.equals("music"))
							{
								music = parser.getText();
							}
							else if (parserName.equals("artist"))
							{
								artist = parser.getText();
							}
							else if (parserName.equals("playtime"))
							{
								playtime = parser.getText();
								
								// A playtime of "0" is formatted as is, to "00:00"; any other
								// value loses one second first, so "185" becomes 184 and then
								// "03:04".
								if(playtime != null)
								{
									if(playtime.equals("0"))
									{
										playtime = formatSecondsAsDuration(Integer.parseInt(playtime));
									}
									else
									{
										playtime = formatSecondsAsDuration(Integer.parseInt(playtime) - 1);
									}
								}
							}
							else if (parserName.equals("catecode"))
							{
								catecode = parser.getText();
							}
							else if (parserName.equals("hit"))
							{
								hit = parser.getText();
							}
						}
						break;
				}
				parserEvent = parser.next();
			}
		}
		catch (SocketTimeoutException e)
		{
			songsList = null;
		}
		catch (ClientProtocolException e)
		{
			songsList = null;
		}
		catch (IOException | Resources.NotFoundException | XmlPullParserException e)
		{
			songsList = null;
		}
		finally
		{
			if (huc != null)
			{
				huc.disconnect();
			}
		}
		if (songsList == null)
		{
			// Also restores orderid, so the next successful page keeps numbering from where the
			// last good page ended and the orderid-to-position mapping still holds.
			current_page--;
			orderid = page_orderid;
		}
		return songsList;
	}
	/**
	 * Splits a second count into hours, minutes and seconds; 3725 gives 1, 2 and 5 and returns
	 * "01:02:05", and 184 gives "03:04" because the hour field is dropped when it is zero.
	 */
	public static String formatSecondsAsDuration(long seconds) {
		long hours = seconds / (60 * 60);
		long minutes = (seconds - hours * (60 * 60)) / 60;
		long secs = seconds - hours * (60 * 60) - minutes * 60;

		if (hours > 0) {
			return String.format(LONG_DURATION_FMT, hours, minutes, secs);
		} else {
			return String.format(SHORT_DURATION_FMT, minutes, secs);
		}
	}
	
	public void onClick(View v) {

		switch (v.getId())
		{

			// Each bottom tab starts its screen with a plain intent and no flags, including this
			// one for Bottom_01.
			case R.id.Bottom_01:

				Intent intent = new Intent(this, Hot.class);
				startActivity(intent);

				break;
			case R.id.Bottom_02:

				Intent intent2 = new Intent(this, New.class);
				startActivity(intent2);

				break;
			case R.id.Bottom_04:

				Intent intent4 = new Intent(this, Theme.class);
				startActivity(intent4);

				break;
			case R.id.Bottom_05:

				Intent intent5 = new Intent(this, MyList.class);
				startActivity(intent5);

				break;
		}
	}

	/**
	 * Checks or unchecks every row currently in the list to match the toggle; rows loaded later
	 * are checked again only by loadMoreListView's call from page two onward.
	 */
	public void SelectButton()
	{
		if (music_list_all_btn.isChecked())
		{
			for (int i = 0; i < lv.getCount(); i++)
			{
				lv.setItemChecked(i, true);
			}
			music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_no_select_btn);

			imgChkFlag = false;
		}
		else
		{
			for (int i = 0; i < lv.getCount(); i++)
			{
				lv.setItemChecked(i, false);
			}

			music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);

			imgChkFlag = true;
		}
	}

	public void MenuAnimation()
	{
		// Nothing selected: the bar slides out, and every row is unchecked to keep the list in
		// step with the empty chk_list.
		if (chk_list.size() == 0)
		{
			Animation amin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bar_out);
			music_bottom_layout.startAnimation(amin);
			music_bottom_layout.setVisibility(View.INVISIBLE);
			AniMeueFlag = true;

			for (int i = 0; i < lv.getCount(); i++)
			{
				lv.setItemChecked(i, false);
			}
		}
		else
		{
			// The slide-in plays only while AniMeueFlag is true and clears it, so it does not
			// replay on each further selection. Sliding out sets it again.
			if (AniMeueFlag == true)
			{
				Animation amin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bar_in);
				music_bottom_layout.startAnimation(amin);
				AniMeueFlag = false;
			}
			music_bottom_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Counts only true entries, because getCheckedItemPositions can also hold positions that were
	 * unchecked with a false value.
	 */
	public int ItemCheckCount()
	{
		int Counter = 0;
		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
		if (checkedItems != null)
		{
			for (int i = 0; i < checkedItems.size(); i++)
			{
				if (checkedItems.valueAt(i))
				{
					Counter++;
				}
			}
			return Counter;
		}
		else
		{
			return Counter;
		}
	}

	/**
	 * Rebuilds chk_list from the checked positions in ascending order; Mode "ITEM" also updates
	 * the bottom bar, and a non-null viewMode re-marks each checked row.
	 */
	public void ItemCheckList(String Mode, String viewMode)
	{
		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
		if ((checkedItems != null) && (menuItems.size() > 0))
		{
			if (chk_list.size() > 0)
			{
				chk_list.removeAll(chk_list);
			}

			for (int i = 0; i < checkedItems.size(); i++)
			{
				if (checkedItems.valueAt(i))
				{
					// The adapter item's string form is parsed below as an index into menuItems.
					String item = lv.getAdapter().getItem(checkedItems.keyAt(i)).toString();

					if (viewMode != null)
					{
						lv.setItemChecked(checkedItems.keyAt(i), true);
					}

					HashMap<String, String> song = menuItems.get(Integer.parseInt(item));
					String OrderId = song.get("orderid");
					String VideoId = song.get("videoid");
					String Music = song.get("music");
					String Artist = song.get("artist");
					String PlayTime = song.get("playtime");

					ChkNumCls cnc = new ChkNumCls(OrderId, VideoId, Music, Artist, PlayTime);
					chk_list.add(cnc);
				}
			}

			if (Mode.equals("ITEM"))
			{
				MenuAnimation();
			}
		}
		else
		{
			music_bottom_layout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Closes the shared progress dialog when the screen stops, so it is not left attached to a
		// window that is no longer shown.
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void registerForC2DM() {
		Intent registrationIntent = new Intent(
				"com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,
				new Intent(), 0));
		registrationIntent.putExtra("sender", "sender@mail.example");
		startService(registrationIntent);
	}

	/**
	 * Picks one of two share links depending on what Common.Pay_PreFix() returns, then offers the
	 * text through the system chooser.
	 */
	private void sendMsgApp()
	{
		String strAppName = getResources().getString(R.string.application_recommand);
		String strMessage = getResources().getString(R.string.send_sms_text);
		String strURL;
		if (Common.Pay_PreFix().equals("SKT"))
		{
			strURL = getResources().getString(R.string.send_sms_url_skt);
		}
		else
		{
			strURL = getResources().getString(R.string.send_sms_url);
		}

		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, strAppName);
		it.putExtra(Intent.EXTRA_TEXT, strMessage + " " + strURL);
		startActivity(Intent.createChooser(it, getResources().getString(R.string.friend_recommand)));
	}

	/**
	 * Replaces the play-sequence store with the checked rows and then opens Playlist.
	 */
	public class PlaySequence extends AsyncTask<Void, Void, Void>
	{
	    @Override
	    protected void onPreExecute() {
	        dialog.show();
			// Called on the UI thread before the background step, so chk_list reflects the current
			// selection; "ALL" leaves the bottom bar as it is.
			ItemCheckList("ALL", null);
	    }
	 
	    @Override
	    protected Void doInBackground(Void... params) {
			// delete
			sm.deleteAllContact();

			if (chk_list != null)
			{
				for (int k = 0; k < chk_list.size(); k++)
				{
					String adtOrder = chk_list.get(k).getOrderId();
					String adtVideo = chk_list.get(k).getVideoId();
					String adtMusic = chk_list.get(k).getMusic();
					String adtArtist = chk_list.get(k).getArtist();
					String adtPlaytime = chk_list.get(k).getPlayTime();
					// Inserting Contacts
					sm.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic,
							adtArtist, adtPlaytime));
				}
			}
		
	        return null;
	    }
	 
	    @Override
	    protected void onPostExecute(final Void unused) {
	        dialog.dismiss();
			
			Intent intent = new Intent(getApplicationContext(), Playlist.class);
			startActivity(intent);
	    }
	}

	/**
	 * Adds the checked rows to the personal list database without clearing it first, then confirms
	 * with a toast.
	 */
	public class ProgressDialogAsync extends AsyncTask<Void, Void, Void>
	{
	    @Override
	    protected void onPreExecute() {
	        dialog.show();
			ItemCheckList("ALL", null);
	    }
	 
	    @Override
	    protected Void doInBackground(Void... params) {

			if (chk_list != null)
			{
				for (int k = 0; k < chk_list.size(); k++)
				{
					String adtOrder = chk_list.get(k).getOrderId();
					String adtVideo = chk_list.get(k).getVideoId();
					String adtMusic = chk_list.get(k).getMusic();
					String adtArtist = chk_list.get(k).getArtist();
					String adtPlaytime = chk_list.get(k).getPlayTime();
					// Inserting Contacts
					db.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic,
							adtArtist, adtPlaytime));
				}
			}

	        return null;
	    }
	 
	    @Override
	    protected void onPostExecute(final Void unused) {
	        dialog.dismiss();
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_bag_list_save), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
	    }
	}
	
	/**
	 * Loads one page through xmlReader off the UI thread and merges it into the list on the UI
	 * thread.
	 */
	private class loadMoreListView extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{
		@Override
		protected void onPreExecute()
		{
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... unused)
		{
			return xmlReader();
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> result)
		{
			try
			{
				// Remembered so the list returns to the same spot after the adapter is replaced.
				int listLastPosition = lv.getLastVisiblePosition();
				for (int i = 0; i < result.size(); i++)
				{
					menuItems.add(result.get(i));
				}

				// A new adapter over the whole menuItems is set on every load; setting it resets
				// the list's checked positions, so they are restored from chk_list below.
				adapter = new SearchAdapter(Hot.this, menuItems);
				lv.setEmptyView(emptyView);
				lv.setAdapter(adapter);
				lv.setFocusable(true);
				lv.setSelected(true);
				lv.setSelection(listLastPosition);

				if (chk_list != null)
				{
					for (int i = 0; i < chk_list.size(); i++)
					{
						String adtNum = chk_list.get(i).getOrderId();
						// orderid counts from 1 across pages, so orderid 51 is list position 50.
						lv.setItemChecked(Integer.parseInt(adtNum) - 1, true);
					}

					// From the second page on, while select-all is on, every row is checked
					// again, including the newly added ones.
					if (current_page >= 2 && music_list_all_btn.isChecked())
					{
						SelectButton();
					}
				}
			}
			catch (NullPointerException e)
			{
				// result is null when loading failed
				NetworkSatusError("0");
			}
			finally
			{
				// Dismissed on success and on failure alike.
				dialog.dismiss();
			}
		}
	}

}
