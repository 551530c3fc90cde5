/*
 * Shows the user's saved songs from a local database in a multiple-choice list and acts on the
 * rows the user checks: it either copies them into a play-sequence store and opens the playlist
 * screen, or deletes them and reloads the list. The initial load, play and delete each run as
 * AsyncTasks that share one progress dialog, the menuItems list behind the adapter, and chk_list,
 * which ItemCheckList rebuilds from the list's checked positions before each action reads it.
 * Tapping a row rebuilds that selection and slides a bottom action bar in, or slides it out once
 * nothing is checked. The title shows the item count, and bottom buttons open other screens or a
 * share chooser.
 */
package wook.app.sexystar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wook.app.sexystar.actionitem.QuickAction;
import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.DatabaseHandler;
import wook.app.sexystar.data.PlaySequenceHandler;
import wook.app.sexystar.data.SearchAdapter;
import wook.app.sexystar.global.Common;
import wook.app.sexystar.global.CommonActivity;

public class MyList extends CommonActivity implements View.OnClickListener {

	/**
	 * Used by formatSecondsAsDuration: minutes and seconds when under an hour, otherwise hours,
	 * minutes and seconds.
	 */
	private static final String SHORT_DURATION_FMT = "%02d:%02d";
	private static final String LONG_DURATION_FMT = "%02d:%02d:%02d";

	SearchAdapter adapter;
	ListView lv;
	ArrayList<HashMap<String, String>> menuItems;
	private ImageButton btn_share;
	private TextView tvtitle;
	
	/**
	 * Read only by loadMoreListView, which calls SelectButton when this is 2 or more; nothing
	 * shown here changes it from 0.
	 */
	int current_page = 0;
	int row = 50; 		// 검색되는 데이터 기본수치 설정 하드 코딩.

	/**
	 * Shared by all three tasks: each shows it in onPreExecute and dismisses it in onPostExecute.
	 */
	private ProgressDialog dialog;

	private Typeface face;
	private LinearLayout music_bottom_layout;
	private ImageButton music_list_del_btn, music_list_seq_btn,btn_guide;
	private ToggleButton music_list_all_btn;

	protected boolean loadingMore = true;
	/**
	 * True while the select-all toggle shows its select image, false while it shows the deselect
	 * image.
	 */
	protected boolean imgChkFlag = true;

	protected boolean SelectAllBtnFlag = false;
	private TextView emptyView;

	private String thumbUrl;
	private DatabaseHandler db;
	private PlaySequenceHandler sm;
	/**
	 * Rows checked at the last ItemCheckList call, as ChkNumCls records; PlaySequence and
	 * ProgressDialogAsync read it in the background.
	 */
	private ArrayList<ChkNumCls> chk_list;

	/**
	 * True while the bottom bar is hidden, so that the next non-empty selection plays the slide-in
	 * once.
	 */
	protected boolean AniMeueFlag = true, exeFlag;
	private QuickAction quickAction;
	private int orderid = 0;
	/**
	 * Stays null in this class, so DBReader always takes the getAllContacts() branch that reads
	 * every entry.
	 */
	private String catacode = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mylist_list);

		db = new DatabaseHandler(this);
		sm = new PlaySequenceHandler(this);
		// --- check List
		chk_list = new ArrayList<ChkNumCls>();
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.pleaswait));
        // Not cancelable, so the user cannot dismiss it while a task is still reading or writing
        // the database.
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
		// --- Typeface
		face = Typeface.createFromAsset(getAssets(), "fonts/music140.ttf");

		// ---TextView
		tvtitle = (TextView) findViewById(R.id.TextViewTitle);
		tvtitle.setTypeface(null);
		tvtitle.setTypeface(face);
		tvtitle.setText(getResources().getString(R.string.my_bag));
		
		btn_share = (ImageButton) findViewById(R.id.BtnShare);
		btn_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				
				sendMsgApp();
			}
		});
		
		lv = (ListView) findViewById(R.id.list);
		menuItems = new ArrayList<HashMap<String, String>>();
		
		// Loads the list off the UI thread; the adapter and multiple-choice mode are set only when
		// the task finishes.
		new loadMoreListView() .execute();
	
		emptyView = (TextView) findViewById(android.R.id.empty);
		// ---------------------------------------------------------------------//
		// -- (★ 체크 된 만큼 아래에 하단 메뉴 생성, All 버튼 추가!/ 재생 버튼 추가 / 삭제 버튼 추가 ★)
		music_bottom_layout = (LinearLayout) findViewById(R.id.music_list_bottom_layout);
		// Starts hidden; MenuAnimation shows it once a row is checked.
		music_bottom_layout.setVisibility(View.INVISIBLE);
		music_bottom_layout.setGravity(Gravity.CENTER);
		
		//-- 리스트 전체 선택 버튼
		music_list_all_btn = (ToggleButton) findViewById(R.id.music_list_all_select_btn);
		music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
		music_list_all_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				SelectButton();
			}
		});
		
		//-- 리스트 체크 된 곡 연속 재생 - (★ 중요 ★)
		music_list_seq_btn = (ImageButton) findViewById(R.id.music_list_sequence_play_btn);
		music_list_seq_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only positions whose value is true are counted, so a list with nothing checked
				// shows a toast instead of starting the task.
				if (ItemCheckCount() == 0) {
					Toast.makeText(MyList.this,
							getResources().getString(R.string.select_list_empty), Toast.LENGTH_SHORT)
							.show();
				}else{
					new PlaySequence().execute();
				}
			}
		});

		//-- 리스트 체크 된 곡 삭제
		music_list_del_btn = (ImageButton) findViewById(R.id.music_list_del_push_btn);	 
		music_list_del_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (ItemCheckCount() == 0) {
					Toast.makeText(MyList.this,getResources().getString(R.string.select_list_empty), Toast.LENGTH_SHORT).show();
				}else{
					// Hidden up front because the reload after deletion unchecks every row.
					music_bottom_layout.setVisibility(View.INVISIBLE);
					new ProgressDialogAsync().execute();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap rebuilds chk_list from the current checks; mode "ITEM" then slides the
				// bar in or out, and the non-null view mode re-marks each checked row.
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
	 * kind null reads every entry, otherwise a filtered set. orderid is a 1-based counter over the
	 * returned rows, not a stored value: the third row gets "3". loadMoreListView relies on this
	 * when it maps orderid to list position orderid - 1.
	 */
	public ArrayList<HashMap<String, String>> DBReader(String kind) {
		ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		List<ChkNumCls> chk_number = null;

		
		if (kind == null) {
			chk_number = db.getAllContacts();
		} else {
			chk_number = db.getAllContacts(kind);
		}
		
		int seq=0;
		for (ChkNumCls cn : chk_number) {
			HashMap<String, String> map = new HashMap<String, String>();
			seq = seq+1;
			map.put("orderid", seq+"" );
			map.put("videoid", cn.getVideoId());
			map.put("music", cn.getMusic());
			map.put("artist", cn.getArtist());
			map.put("playtime", cn.getPlayTime());
			// Thumbnail URL is the url_youtube_image string, then the video id, then
			// "/default.jpg"; the thumbUrl field is overwritten on each row.
			thumbUrl = getResources().getString(R.string.url_youtube_image)+cn.getVideoId()
					+ "/default.jpg";

			map.put("thumurl", thumbUrl);
			xmlItems.add(map);
		}
		return xmlItems;
	}

	/**
	 * Example: 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 5, so "01:02:05"; 125 gives no
	 * hours, so "02:05".
	 */
	public static String formatSecondsAsDuration(long seconds) {
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		return (hours > 0) ? String.format(LONG_DURATION_FMT, hours, minutes,
				seconds) : String.format(SHORT_DURATION_FMT, minutes, seconds);
	}

	public void onClick(View view) {
		
		switch (view.getId()) {

		case R.id.Bottom_01: {

			Intent m = new Intent(MyList.this, Hot.class);
			startActivity(m);
			break;

		}

		case R.id.Bottom_02: {

			Intent m = new Intent(MyList.this, New.class);
			startActivity(m);
			break;

		}

		case R.id.Bottom_04: {

			Intent m = new Intent(MyList.this, Theme.class);
			startActivity(m);
			break;

		}

		case R.id.Bottom_05: {

			// Opens a new instance of this screen on top of the current one.
			Intent m = new Intent(MyList.this, MyList.class);
			startActivity(m);
			break;

		}

		}

	}

	/**
	 * Reads the toggle's state after the click: checked marks every row and shows the deselect
	 * image. It does not rebuild chk_list or move the bottom bar.
	 */
	public void SelectButton() {
		// ( 전체 선택시 ) || 전체 해제로 바꾸자
		if (music_list_all_btn.isChecked()) {
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, true);
			}
			music_list_all_btn.setBackgroundResource(
					R.drawable.selector_music_list_no_select_btn);
			imgChkFlag = false;
		} else {
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}
			music_list_all_btn.setBackgroundResource(
					R.drawable.selector_music_list_all_select_btn);
			imgChkFlag = true;
		}
	}

	public void MenuAnimation() {
		
		// chk_list must already be rebuilt; an empty selection hides the bar, re-arms the slide-in
		// and clears every row's check.
		if (chk_list.size() == 0) {
			Animation animSlideOut = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.menu_bar_out);
			music_bottom_layout.startAnimation(animSlideOut);
			music_bottom_layout.setVisibility(View.INVISIBLE);
			AniMeueFlag = true;
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}
			
		} else {
			// Slide-in plays only while AniMeueFlag is set, which sliding out does, and clearing
			// it stops later checks from replaying it.
			if (AniMeueFlag) {
				Animation animSlideIn = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.menu_bar_in);
				music_bottom_layout.startAnimation(animSlideIn);
				AniMeueFlag = false;
			}
			music_bottom_layout.setVisibility(View.VISIBLE);
		
		}

	}

	public int ItemCheckCount() {
		// Entries set back to false after unchecking stay in the array, so only true values are
		// counted; a null array gives 0.
		SparseBooleanArray sp = lv.getCheckedItemPositions();
		int count = 0;
		if (sp != null) {
			for (int i = 0; i < sp.size(); i++) {
				if (sp.valueAt(i)) {
					count++;
				}
			}
			return count;
		}

		return count;
	}

	/**
	 * Mode "ITEM" runs MenuAnimation afterwards, while "ALL" only rebuilds chk_list. When
	 * menuItems is empty, nothing happens and chk_list keeps its previous contents.
	 */
	public void ItemCheckList(String Mode, String viewMode) {
		SparseBooleanArray sp = lv.getCheckedItemPositions();
		
		HashMap<String, String> Songs;
		if (sp != null) { // 체크된 값이 있다면
			
			if (menuItems.size() > 0) {
				if (chk_list.size() > 0) {
					chk_list.removeAll(chk_list);
				}
				 
				for (int i = 0; i < sp.size(); i++) {
					if (sp.valueAt(i)) {
						String position;
						// Each checked position's adapter item is turned into text and parsed as
						// an index into menuItems, so this depends on what SearchAdapter.getItem
						// returns.
						position =lv.getAdapter().getItem(sp.keyAt(i)).toString();
						if (viewMode != null) {
							lv.setItemChecked(sp.keyAt(i), true);
						}
						try {
							Songs = menuItems.get(Integer.parseInt(position));
							String OrderId = Songs.get("orderid");
							String VideoId = Songs.get("videoid");
							String Music = Songs.get("music");
							String Artist = Songs.get("artist");
							String PlayTime = Songs.get("playtime");
							ChkNumCls cnc = new ChkNumCls(OrderId, VideoId,
									Music, Artist, PlayTime);
							chk_list.add(cnc);
						} catch (IndexOutOfBoundsException e) {
							
						}

					}
				}
				

				if (Mode.equals("ITEM")) {
					MenuAnimation();						
				}

			}
		}

		}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared dialog is closed whenever the screen stops, even if a task is still running.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	
		
	}

	public class PlaySequence extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			dialog.show();
			// Runs on the UI thread before the background step, so chk_list holds the current
			// checks without triggering the bar animation.
			ItemCheckList("ALL", null);
		}

		protected Void doInBackground(final Void... unused) {
			String adtOrder, adtVideo, adtMusic, adtArtist, adtPlaytime;
			// Clears the sequence store first, so it holds only this selection, in ascending list
			// position because SparseBooleanArray keeps its keys sorted.
			sm.deleteAllContact();
			if (chk_list != null) {
				// 디비에 체크된 리스트 넘기고
				for (int i = 0; i < chk_list.size(); i++) {
					adtOrder = chk_list.get(i).getOrderId();
					adtVideo = chk_list.get(i).getVideoId();
					adtMusic = chk_list.get(i).getMusic();
					adtArtist = chk_list.get(i).getArtist();
					adtPlaytime = chk_list.get(i).getPlayTime();
					sm.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic,
							adtArtist, adtPlaytime));
				}

			}
			return null;

		}

		protected void onPostExecute(final Void unused) {
			
			dialog.dismiss();
			Intent intent = new Intent(getApplicationContext(),
					Playlist.class);
			startActivity(intent);

		}

	}

	public class ProgressDialogAsync extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		protected void onPreExecute() {
			dialog.show();
			// Rebuilds chk_list before doInBackground deletes its entries.
			ItemCheckList("ALL", null);
		}

		protected ArrayList<HashMap<String, String>> doInBackground(
				final Void... unused) {
			
			String adtOrder, adtVideo, adtMusic, adtArtist, adtPlaytime;
			if (chk_list != null) {
				for (int i = 0; i < chk_list.size(); i++) {
					adtOrder = chk_list.get(i).getOrderId();
					adtVideo = chk_list.get(i).getVideoId();
					adtMusic = chk_list.get(i).getMusic();
					adtArtist = chk_list.get(i).getArtist();
					adtPlaytime = chk_list.get(i).getPlayTime();
					
					db.deleteContact(new ChkNumCls(adtOrder,adtVideo,adtMusic,adtArtist,adtPlaytime));
					
				}

			}

			// Reads the database again after the deletions, so orderid numbers start again from 1
			// for the remaining rows.
			return DBReader(catacode);

		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			// Saves the first visible row so the scroll position can be restored after the adapter
			// is replaced.
			int currentPosition = lv.getFirstVisiblePosition();

			// Cleared first here, whereas the initial load appends to menuItems.
			menuItems.clear();
			for (int i = 0; i < result.size(); i++)
				menuItems.add(result.get(i));

			adapter = new SearchAdapter( MyList.this,menuItems );
		
			// Setting new scroll position
			lv.setEmptyView(emptyView);
			lv.setAdapter(adapter);
			lv.setFocusable(true);
			lv.setSelected(true);
			lv.setSelection(currentPosition);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			// Positions now refer to different rows, so every check is cleared.
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}
			
			NumberFormat nf = NumberFormat.getNumberInstance(); // 콤마넣기
			int vc = menuItems.size();
			// The count is formatted with the locale's grouping, e.g. 1234 becomes "1,234" in an
			// English locale, and placed into the my_bag_count string.
			String format_text = String.format(getResources().getString(R.string.my_bag_count),nf.format(vc));		
			tvtitle.setText(format_text);
			dialog.dismiss();		
		}
	}

	// Loads the saved list from the database into the ListView
	private class loadMoreListView extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				final Void... unused) {

			return DBReader(catacode);

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			int currentPosition = lv.getFirstVisiblePosition();
			

			// Appends to menuItems without clearing it.
			for (int i = 0; i < result.size(); i++) 
				menuItems.add(result.get(i));

			adapter = new SearchAdapter(MyList.this,menuItems);
			// Setting new scroll position
			lv.setEmptyView(emptyView);
			lv.setAdapter(adapter);
			lv.setFocusable(true);
			lv.setSelected(true);
			lv.setSelection(currentPosition);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			if (chk_list != null) {
				for (int j = 0; j < chk_list.size(); j++) {
					String adtNum = chk_list.get(j).getOrderId();
					// Maps orderid n back to list position n - 1, following DBReader's numbering.
					lv.setItemChecked(Integer.parseInt(adtNum) - 1, true); 
				}
			
				if (current_page >= 2) {
					SelectButton();
				}
					
				
			}

			// Every row is then unchecked and the toggle reset to its select image, so the screen
			// opens with nothing selected.
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}

			music_list_all_btn.setBackgroundResource(
					R.drawable.selector_music_list_all_select_btn);
			imgChkFlag = true;
			NumberFormat nf = NumberFormat.getNumberInstance(); // 콤마넣기
			int vc = menuItems.size();
			String format_text = String.format(getResources().getString(R.string.my_bag_count),
					nf.format(vc));			
			tvtitle.setText(format_text);
			// Closing the loading dialog
			dialog.dismiss();
		}

	}


	/**
	 * Builds a text/plain share intent with the app name as subject and the message and a URL as
	 * body; Common.Pay_PreFix() decides which of two URL strings is used.
	 */
	private void sendMsgApp() {
    	// Application Recommandation title
    	String strAppName = getResources().getString(R.string.application_recommand);
    	String strMessage = getResources().getString(R.string.send_sms_text);
    	String strURL;
    	if(Common.Pay_PreFix().equals("SKT")) {
    		strURL = getResources().getString(R.string.send_sms_url_skt);    		
    	} else {
    		strURL = getResources().getString(R.string.send_sms_url);
    	}

    	Intent it = new Intent(Intent.ACTION_SEND);
    	it.setType("text/plain");
    	it.putExtra(Intent.EXTRA_SUBJECT, strAppName);
    	it.putExtra(Intent.EXTRA_TEXT, strMessage +  " " + strURL);
    	startActivity(Intent.createChooser(it, getResources().getString(R.string.friend_recommand)));
       
    }
}
