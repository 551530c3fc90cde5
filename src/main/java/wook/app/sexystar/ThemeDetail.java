/*
 * Shows the tracks of one theme album and lets the user pick tracks to play in order or save to a
 * list. onCreate reads the album number from the Intent and starts loadMoreListView, which calls
 * xmlReader on a background thread to fetch and parse the album's XML. It then fills menuItems and
 * attaches a SearchAdapter to the ListView. Row taps let the multiple-choice ListView toggle its
 * check state, and ItemCheckList then rebuilds chk_list and slides the bottom action bar in or
 * out. The two action tasks rebuild chk_list before writing it to a database handler, and all
 * three tasks show and dismiss the one shared ProgressDialog.
 */
package wook.app.sexystar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import wook.app.sexystar.global.Common;
import wook.app.sexystar.global.CommonActivity;

public class ThemeDetail extends CommonActivity implements OnClickListener{
	
	/**
	 * Shown by the ListView in place of rows when the adapter has no items.
	 */
	private TextView emptyView;
	/**
	 * Handler that the "My List" button appends the selected tracks to.
	 */
	private DatabaseHandler db;
	/**
	 * Play-sequence store; PlaySequence empties it and refills it before opening Playlist.
	 */
	private PlaySequenceHandler sm;
	/**
	 * The one progress dialog shared by every task here; it cannot be cancelled, so only dismiss()
	 * closes it.
	 */
	private ProgressDialog dialog;
	/**
	 * Running counter that gives each parsed row a 1-based "orderid"; loadMoreListView uses
	 * orderid - 1 as the ListView position when it re-checks rows.
	 */
	private int orderid = 0;
	protected boolean loadingMore      = true;
	/**
	 * Follows the select-all toggle: false after every row is checked, true after every row is
	 * cleared.
	 */
	protected boolean imgChkFlag       = true;
	/**
	 * Selected tracks in ascending list position, rebuilt from the ListView's checked positions by
	 * ItemCheckList.
	 */
	private ArrayList<ChkNumCls> chk_list;
	protected boolean SelectAllBtnFlag = false;
	/**
	 * True while the bottom bar is hidden, so the slide-in animation plays only for the first
	 * selection after the bar was empty.
	 */
	protected boolean AniMeueFlag = true;
	
	private LinearLayout music_bottom_layout;
	private ToggleButton music_list_all_btn;
	private ImageButton  music_list_seq_btn,music_list_my_btn;
	
	SearchAdapter adapter;
	ListView lv;
	/**
	 * Row maps in display order; ItemCheckList parses the adapter's item string as an index into
	 * this list.
	 */
	ArrayList<HashMap<String, String>> menuItems;
	
	protected boolean exeFlag;
	/**
	 * Scratch values for the Content element being parsed; xmlReader copies them into a row map
	 * and clears videoid, music, artist, playtime and thumbUrl at each Content end tag.
	 */
	private String videoid,music,artist,playtime;
	private String catecode,hit;
	private String thumbUrl;
	
	private TextView tvtitle;
	private Typeface face;
	
	private String album_num;
	private String album_title;
	
	private String id_num;
	private String value;
	/**
	 * Name of the most recent start or end tag and the parser depth; TEXT events use both to
	 * decide which field receives the text.
	 */
	private String parserName;
	private int depth;
	
	private Handler ExecuteHandler;
	private ImageButton btn_share;
	private long TotalRow; 

  	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themedetail_list);
				
		// Database Handler Call
		db = new DatabaseHandler(this);
		sm = new PlaySequenceHandler(this);
		
		chk_list = new ArrayList<ChkNumCls>();
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.pleaswait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
				
		// album_num picks the theme, sent as the "num" query parameter by xmlReader, and
		// album_title becomes the heading.
		Intent intent = getIntent();		
		album_num = intent.getStringExtra("album_num");		
		album_title = intent.getStringExtra("album_title");
		
		face = Typeface.createFromAsset(getAssets(), "fonts/music140.ttf");
	    tvtitle = (TextView) findViewById(R.id.TextViewTitle);
		tvtitle.setTypeface(null);	
	    tvtitle.setTypeface(face);
	    tvtitle.setText(album_title);
	    
	    btn_share = (ImageButton) findViewById(R.id.BtnShare);
		btn_share.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	sendMsgApp();
            }
        });
 
		// 리스트
 		lv = (ListView) findViewById(R.id.list);
  		menuItems = new ArrayList<HashMap<String, String>>();      
  		
        // The dialog must already exist because onPreExecute shows it. emptyView is assigned after
        // this call, but onPostExecute runs on the UI thread only after onCreate returns, so it is
        // set by then.
        new loadMoreListView().execute();
        
        emptyView = (TextView)findViewById(android.R.id.empty);    	
        						
		music_bottom_layout = (LinearLayout) findViewById(R.id.music_list_bottom_layout);			
		// The action bar stays hidden until ItemCheckList finds at least one checked row.
		music_bottom_layout.setVisibility(View.INVISIBLE);	
		music_bottom_layout.setGravity(Gravity.CENTER);
		
		music_list_all_btn = (ToggleButton) findViewById(R.id.music_list_all_select_btn);
		music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
		
		music_list_all_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SelectButton();
			}
		});
		
		//Sequence 재생
		music_list_seq_btn = (ImageButton)findViewById(R.id.music_list_sequence_play_btn);
		music_list_seq_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The count comes from the ListView's checked positions, not chk_list, because
				// chk_list may be stale after SelectButton.
				if(ItemCheckCount() == 0){
					Toast.makeText(ThemeDetail.this, getResources().getString(R.string.select_list_empty), Toast.LENGTH_SHORT).show();
				}else{
                    new PlaySequence().execute();
				}				
			}
		});
		
		//My List 담기
		music_list_my_btn = (ImageButton)findViewById(R.id.music_list_mylist_push_btn);
		music_list_my_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(ItemCheckCount() == 0){
					Toast.makeText(ThemeDetail.this, getResources().getString(R.string.select_list_empty), Toast.LENGTH_SHORT).show();
				}else{										
					new ProgressDialogAsync().execute();
				}				
			}
		});	
				
		// In multiple-choice mode the ListView toggles the tapped row's check state before the
		// item-click listener runs, so the listener reads the new state.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
 		lv.setOnItemClickListener(new OnItemClickListener() {
				
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
                // "ITEM" makes ItemCheckList also update the bottom bar. The non-null "0" makes it
                // re-check each row it collects.
                ItemCheckList("ITEM", "0"); 			
			}
		});
						
		//하단 배너 광고				
 		BannerRotate();		
 		
		// These four bottom tabs are handled by onClick(View) below, which opens the matching
		// activity.
		findViewById(R.id.Bottom_01).setOnClickListener(this);
		findViewById(R.id.Bottom_02).setOnClickListener(this);		
		findViewById(R.id.Bottom_04).setOnClickListener(this);
		findViewById(R.id.Bottom_05).setOnClickListener(this);
		
		// 하단 메뉴 이미지 변경
		MenuImageChange();

		// 배너 광고
		BannerRotate_MENU();		
		
  	
 	}
  	
   	@Override
	protected void onStop() {
	    super.onStop();
	    // Dismisses the shared dialog when the activity leaves the screen, for example after
	    // PlaySequence starts Playlist, so it is not left attached to a hidden window.
	    if (dialog != null)
	    {
	    	dialog.dismiss();
	    }
	}
	
	@Override
	protected void onDestroy() {
		
		
	   super.onDestroy();
	}
		
	// 경과된 초를 입력받아 이를 시/분/초 단위 문자열로 리턴한다.
	private static final String SHORT_DURATION_FMT = "%02d:%02d";
	private static final String LONG_DURATION_FMT = "%02d:%02d:%02d";
	/**
	 * Splits whole seconds into hours, minutes and seconds and drops the hour field when it is
	 * zero. For example, 3725 gives h=1, remainder 125, m=2, s=5, which formats as "01:02:05". 185
	 * gives "03:05".
	 */
	public static String formatSecondsAsDuration(long seconds) {		
		long h = seconds / 3600L;
		long remainder = seconds % 3600L;
		long m = remainder / 60L;
		long s = remainder % 60L;
		
		return (h > 0) ?
			String.format(LONG_DURATION_FMT, h, m, s) :
			String.format(SHORT_DURATION_FMT, m, s);
	}
  	
  	/**
  	 * Runs on loadMoreListView's background thread and sends a GET to
  	 * url_theme_detail?num=album_num with 15-second connect and read timeouts. It returns one map
  	 * per Content element, or null on any caught network or parse failure, so no partial list is
  	 * ever returned.
  	 */
  	public ArrayList<HashMap<String, String>> xmlReader() {		
		ArrayList<HashMap<String, String>> DataList = new ArrayList<HashMap<String, String>>();		
		HttpURLConnection huc = null;
		
		try {
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			String urlstring = this.getResources().getString(R.string.url_theme_detail) + "?num=" + album_num;
			
			URL urls = new URL(urlstring);
			huc = (HttpURLConnection) urls.openConnection();
			HttpURLConnection.setFollowRedirects(false); 
			huc.setConnectTimeout(15 * 1000); 
			huc.setReadTimeout(15 * 1000);
			huc.setRequestMethod("GET"); 
			huc.connect(); 
			
			InputStream is = huc.getInputStream(); 
			
			// A null encoding lets the pull parser detect the encoding from the stream.
			xpp.setInput(is, null);
			
			int eventType;
			eventType = xpp.getEventType();

			
			String NameSpace  = null;	
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				// The parser expects Content elements at depth 3 and their field elements one
				// level below, at depth 4.
				depth = xpp.getDepth(); 
								
				switch (eventType) {
				
				case XmlPullParser.START_TAG:
					
					parserName = xpp.getName();				
					
					if (depth == 3 && parserName.equals("Content")) {	
						
						// The id attribute is stored in id_num but does not go into the row map.
						id_num = xpp.getAttributeValue(NameSpace,"id");
						
					} 
					
					break;

				case XmlPullParser.TEXT:
					
					value = xpp.getText();

					// Only text directly inside a depth-4 field element is kept. parserName still
					// holds that field's start-tag name at this point.
					if (depth == 4) {

						if (parserName.equals("videoid")) {
							videoid = value;
						}else if (parserName.equals("music")) {
							music = value;
						}else if (parserName.equals("artist")) {
							artist = value;
							
						}else if (parserName.equals("playtime")) {
							
							playtime = value;
							if (playtime != null){
								
								// "0" stays as "00:00", while any other value loses one second
								// before formatting: "185" becomes 184, which formats as "03:04".
								if (playtime.equals("0")){
									
									playtime = formatSecondsAsDuration(Long.parseLong(playtime));
									
								}else{
									playtime = formatSecondsAsDuration(Long.parseLong(playtime) - 1);
								}																
							}
						}else if (parserName.equals("catecode")) {
							catecode = value;
						}else if (parserName.equals("hit")) {
							hit = value;
						}
						
					}

					break;

				case XmlPullParser.END_TAG:
					
					parserName = xpp.getName();
					
					// Each closing Content tag completes one row with the next orderid. The fields
					// are then cleared so a following Content element that lacks a field gets null
					// rather than the previous row's value.
					if (parserName.equals("Content")) {
						
						HashMap<String, String> map = new HashMap<String, String>();
						
						// Thumbnail address is url_youtube_image + videoid + "/default.jpg".
						thumbUrl = this.getResources().getString(R.string.url_youtube_image) +  videoid + "/" + "default.jpg";
						
						orderid++;
						
						map.put("orderid", orderid+"");
						map.put("videoid", videoid);
						map.put("music", music);
						map.put("artist", artist);
						map.put("playtime", playtime);
						map.put("thumurl", thumbUrl);

						DataList.add(map);
						
						videoid = null;
						music = null;
						artist = null;
						playtime = null;
						thumbUrl = null;
					}
					
					break;

				default:
					break;
				}
				
				eventType = xpp.next();
				
			}
			
		}catch (SocketTimeoutException e) {
			DataList = null;
		}catch (ClientProtocolException e) {
			DataList = null;
		} catch (IOException e) {
			DataList = null;
		}catch (Resources.NotFoundException e) {
			DataList = null;
		}catch (XmlPullParserException e) {
			DataList = null;
		}finally {
			// Releases the connection on success and on every caught failure alike.
			if(huc != null){ huc.disconnect(); }
		}
		
		return DataList;
		
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = null;
		
		switch (v.getId()) {

		case R.id.Bottom_01:
			intent = new Intent(ThemeDetail.this, Hot.class);
			startActivity(intent);
			break;
		case R.id.Bottom_02:
			intent = new Intent(ThemeDetail.this, New.class);
			startActivity(intent);
			break;
		case R.id.Bottom_04:
			intent = new Intent(ThemeDetail.this, Theme.class);
			startActivity(intent);
			break;
		case R.id.Bottom_05:
			intent = new Intent(ThemeDetail.this, MyList.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The ToggleButton has already flipped its state when this runs, so isChecked() is the new
	 * state. This only changes the check marks and the button image. chk_list and the bottom bar
	 * are not updated here, and each action button rebuilds chk_list itself through ItemCheckList.
	 */
	public void SelectButton(){
				
		if(music_list_all_btn.isChecked()){
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, true);
			}			
			music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_no_select_btn);
			imgChkFlag = false;
		}else{
			for (int i = 0; i < lv.getCount(); i++) {
				lv.setItemChecked(i, false);
			}
			music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
			imgChkFlag = true;
		}
	}
	
	public void MenuAnimation(){
		
		// When the selection is empty, the bar slides out, every row is unchecked and AniMeueFlag
		// is set. Otherwise the bar stays visible, and it is animated in only while AniMeueFlag is
		// true.
		if(chk_list.size() == 0){	        	
			
			Animation clrFading = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bar_out);
			music_bottom_layout.startAnimation(clrFading);				
			music_bottom_layout.setVisibility(View.INVISIBLE); 
			AniMeueFlag = true;

			for (int i = 0; i < lv.getCount(); i++) {
                lv.setItemChecked(i, false);
            }
			
		}else{						
					
			if(AniMeueFlag){
				Animation clrFading = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bar_in);
				music_bottom_layout.startAnimation(clrFading);
				AniMeueFlag = false;
			}
			
			music_bottom_layout.setVisibility(View.VISIBLE);	        	
		}			        		
	}
	
	/**
	 * getCheckedItemPositions can keep false entries for rows that were unchecked, so only true
	 * values are counted.
	 */
	public int ItemCheckCount(){				
		int cnt = 0;
		SparseBooleanArray checked = lv.getCheckedItemPositions();
		if(checked != null){
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i))
					cnt++;
			}
		}		
		return cnt;
	}
	
	/**
	 * Empties chk_list and refills it from every checked position in ascending key order. Mode
	 * "ITEM" also runs MenuAnimation, while the tasks pass "ALL" to rebuild the list only. With no
	 * rows loaded, or no check state, the bar is simply hidden.
	 */
	public void ItemCheckList(String Mode, String viewMode){
				
		SparseBooleanArray checked = lv.getCheckedItemPositions();
		if(checked != null && menuItems.size() > 0){
			
			String item = "";
			
			if (chk_list.size() > 0) {
				// removeAll with the list itself as argument leaves it empty.
				chk_list.removeAll(chk_list);				
            }				
			
			for (int i = 0; i < checked.size(); i++) {
				
				if (checked.valueAt(i)){
					
					item = lv.getAdapter().getItem(checked.keyAt(i)).toString();
									
					if(viewMode != null){
						lv.setItemChecked(checked.keyAt(i), true);
					}
					
					HashMap<String, String> song = menuItems.get(Integer.parseInt(item));				
					
					String OrderId    = song.get("orderid");								
					String VideoId    = song.get("videoid");
					String Music      = song.get("music");
					String Artist     = song.get("artist");
					String PlayTime   = song.get("playtime");
						
					ChkNumCls cnc = new ChkNumCls(OrderId, VideoId, Music, Artist, PlayTime);
					chk_list.add(cnc);
					
				}
			}
			
			if (Mode.equals("ITEM")) {
					
				MenuAnimation();
					
			}	
				
				
		}else{
			music_bottom_layout.setVisibility(View.INVISIBLE);
		}		
	}
	
    /**
     * onPreExecute runs on the UI thread and rebuilds chk_list from the check marks before
     * doInBackground reads it. The background step empties the play-sequence store, then adds each
     * selection in list order, and onPostExecute opens Playlist.
     */
    public class PlaySequence extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			dialog.show();
			ItemCheckList("ALL", null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			//List management table clear items 
			sm.deleteAllContact();
			
			String adtOrder;
			String adtMusic;
			String adtArtist;
			String adtVideo;
			String adtPlaytime;
			
			if(chk_list != null){			
				
				for (int k = 0; k < chk_list.size(); k++) {
					
					adtOrder      = chk_list.get(k).getOrderId();					
					adtVideo      = chk_list.get(k).getVideoId();
					adtMusic      = chk_list.get(k).getMusic();
					adtArtist     = chk_list.get(k).getArtist();
					adtPlaytime   = chk_list.get(k).getPlayTime();				
									
					sm.addContact(new ChkNumCls(adtOrder,adtVideo,adtMusic,adtArtist,adtPlaytime));						
				}									
			}						
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			dialog.dismiss();

			// 페이지 이동 				
			Intent intent = new Intent(getApplicationContext(), Playlist.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Same flow as PlaySequence, except the selections are appended to db without clearing it
	 * first and a toast confirms the save instead of opening another screen.
	 */
	public class ProgressDialogAsync extends AsyncTask<Void, Void, Void>{		
		
		@Override
		protected void onPreExecute() {			
			dialog.show();
			//Selected music list data stored for inquiry
			ItemCheckList("ALL", null);				
		}
			
		@Override
		protected Void doInBackground(Void... voids) {

			String adtOrder;
			String adtMusic;
			String adtArtist;
			String adtVideo;
			String adtPlaytime;
			
			
			if(chk_list != null){
								
				for (int k = 0; k < chk_list.size(); k++) {
					
					adtOrder      = chk_list.get(k).getOrderId();					
					adtVideo      = chk_list.get(k).getVideoId();
					adtMusic      = chk_list.get(k).getMusic();
					adtArtist     = chk_list.get(k).getArtist();
					adtPlaytime   = chk_list.get(k).getPlayTime();				
									
					db.addContact(new ChkNumCls(adtOrder,adtVideo,adtMusic,adtArtist,adtPlaytime));						

				}					
			}
			return null;
		}
 
		@Override
        protected void onPostExecute(Void result){
		      
		    dialog.dismiss();
		    
		    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_bag_list_save), Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);			
			toast.show();
		}		
	}
	
	// Load theme detail XML
	private class loadMoreListView extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>{

		@Override
		protected void onPreExecute() {

			dialog.show();

		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... unused) {	
									
			return xmlReader();
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
							 
			try {
				
				// The scroll position is read before the adapter is replaced and restored with
				// setSelection afterwards.
				int lastPosition = lv.getLastVisiblePosition();
			
				for (int i = 0; i < result.size(); i++) {	
					
					menuItems.add(result.get(i));

				}

				adapter = new SearchAdapter(ThemeDetail.this, menuItems);

				lv.setEmptyView(emptyView);
				lv.setAdapter(adapter);
				lv.setFocusable(true);
				lv.setSelected(true);
				lv.setSelection(lastPosition);
				
				// Re-checks rows that chk_list already holds, using orderid - 1 as the position;
				// for example, orderid "3" checks position 2. On the first load chk_list is empty,
				// so nothing is checked.
				if(chk_list != null){
					
					String adtNum = null;
					
					for (int k = 0; k < chk_list.size(); k++) {
						
						adtNum  = chk_list.get(k).getOrderId();						
						lv.setItemChecked(Integer.parseInt(adtNum) - 1, true);
					}
				}
										
			} catch (NullPointerException e) {
				
				NetworkSatusError("0");
			} finally {
				 
				// Close progress dialog
				dialog.dismiss();				
			}							
		}		
	}
		
	
	/**
	 * Opens a share chooser with plain text: the recommendation message followed by a URL. The URL
	 * is send_sms_url_skt when Common.Pay_PreFix() returns "SKT", and send_sms_url otherwise.
	 */
	private void sendMsgApp() {

		String strAppName = getResources().getString(
				R.string.application_recommand);
		String strMessage = getResources().getString(R.string.send_sms_text);
		String strURL = "";

		if (Common.Pay_PreFix().equals("SKT")) {
			strURL = getResources().getString(R.string.send_sms_url_skt);
		} else {
			strURL = getResources().getString(R.string.send_sms_url);
		}

		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, strAppName);
		it.putExtra(Intent.EXTRA_TEXT, strMessage + " " + strURL);

		startActivity(Intent.createChooser(it,
				getResources().getString(R.string.friend_recommand)));
	}
		
}
