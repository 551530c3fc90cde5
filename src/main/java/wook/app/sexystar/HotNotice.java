/*
 * Shows a paged list of popular songs fetched as XML from a server, lets the user check rows, and
 * sends the checked songs to one of two stores. onCreate wires the views and starts the first page
 * load. Each load runs xmlReader on a background thread and appends its maps to menuItems, which
 * backs a freshly built SearchAdapter. Scrolling to the end loads the next page while loadingMore
 * is true and exeFlag is clear. ItemCheckList turns the list's checked rows into chk_list, which
 * the bottom menu and both save tasks read. The play button refills the sequence store and opens
 * Playlist, while the my-list button adds the songs to the database.
 */
package wook.app.sexystar;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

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

import wook.app.sexystar.actionitem.QuickAction;
import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.DatabaseHandler;
import wook.app.sexystar.data.PlaySequenceHandler;
import wook.app.sexystar.data.SearchAdapter;
import wook.app.sexystar.global.Common;
import wook.app.sexystar.global.CommonActivity;

public class HotNotice extends CommonActivity implements OnClickListener{
	
	/**
	 * Used by formatSecondsAsDuration; the hour field appears only when the hour count is nonzero.
	 */
	private static final String LONG_DURATION_FMT = "%02d:%02d:%02d";
    private static final String SHORT_DURATION_FMT = "%02d:%02d";
	
	/**
	 * current_page is the last page asked of the server, and row is the page size sent with each
	 * request and used in the end-of-list test.
	 */
	int current_page = 0; 
	int row = 50;
	
	/**
	 * Scratch fields that xmlReader fills while it walks the XML. TEXT events store each child
	 * value here and the Content end tag copies them into a map, so they must outlive a single
	 * parser event.
	 */
	private String id_num;
    private String parserName;
	private String videoid;
	private String music;
    private String artist;
    private String playtime;
    private String thumbUrl;
    private String hit;
    private String catecode;
    private String value;
    /**
     * Total item count reported by the server in Total_Row.
     */
    private long TotalRow;
    /**
     * Parser depth of the current event: 3 is page metadata and the Content element, 4 is a song
     * field inside Content.
     */
    private int depth;
	
  // 자동 로딩 처리	
  	protected boolean loadingMore = true;
  // 셀렉트 버튼 이미지 처리	
  	protected boolean imgChkFlag = true;
  	protected boolean SelectAllBtnFlag = false; 
  
  	/* 현재 action bar이 나와있는지 숨겨놓았는지  */
  	protected boolean AniMeueFlag = true;
  	/* 중복클릭 방지 */
  	protected boolean exeFlag;
  	//하단 메뉴
  	private LinearLayout music_bottom_layout;
  	private ToggleButton music_list_all_btn;
  	private ImageButton music_list_seq_btn;
  	private ImageButton music_list_seq_audio_btn;
  	private ImageButton music_list_my_btn;
  	
  	private ProgressDialog dialog;
  	/* 검색관련 부분 */
  	private ViewFlipper vFlipper;
  	private ImageButton btnSearchHidden;
  	private Button btnSearchView;
  	private EditText strKeyword;
  	
  	/* 데이터베이스 핸들러 */
  	private PlaySequenceHandler sm;
  	private DatabaseHandler db;
  	/**
  	 * Snapshot of the checked songs, rebuilt from the ListView by ItemCheckList. It is read to
  	 * restore checks after each page load, to decide the bottom menu's state, and by both save
  	 * tasks.
  	 */
  	private ArrayList<ChkNumCls> chk_list;
  	ListView lv;
  	private TextView emptyView;
  	
  	SearchAdapter adapter;
  	/**
  	 * Every row loaded so far, across pages, in load order; a row's orderid is its list position
  	 * plus one.
  	 */
  	ArrayList<HashMap<String, String>> menuItems;
  	
  	private ImageButton btn_share;
  	
  	private TextView tvtitle;
  	private Typeface face;
  	
  	//카테고리 버튼
  	private ImageButton btn_cate;
  	private QuickAction qaOrder;
  	
  	//중복 로딩 방지 해제 핸들러
  	private Handler ExecuteHandler;
  	/**
  	 * Running count of songs parsed across all pages. xmlReader saves it on entry and restores it
  	 * on failure, so numbering stays continuous when a page is retried.
  	 */
  	private int orderid = 0;
	
  	@Override
  	public void onCreate(Bundle savedInstanceState)
  	{
  		super.onCreate(savedInstanceState); 
  		setContentView(R.layout.hot_list);
 		
  		// Message 0 clears exeFlag. onScroll sends it with a 1000 ms delay, so scroll events
  		// during that second cannot start another page load.
  		ExecuteHandler = new Handler() {
  			  public void handleMessage(Message msg) {
  				switch (msg.what) {
  				case 0: 
  					exeFlag = false; 
  					break;
  				default: break;
  				}
  			  }
  			};
  		
  		// db receives songs from the my-list button; sm is cleared and refilled for sequence play.
  		db = new DatabaseHandler(HotNotice.this);
  	    sm = new PlaySequenceHandler(HotNotice.this);
  		
  		chk_list = new ArrayList<ChkNumCls>();	
  		
  		// One dialog is shared by every task: shown in onPreExecute, dismissed in onPostExecute
  		// and in onStop. It cannot be cancelled, so the user waits for the task to finish.
  		dialog = new ProgressDialog(HotNotice.this);
  	    dialog.setMessage(getResources().getString(R.string.pleaswait));
  	    dialog.setIndeterminate(true);
  	    dialog.setCancelable(false);

  		/* 타이틀 바 텍스트 설정 */
  		 face = Typeface.createFromAsset(getAssets(), "fonts/music140.ttf");
  		 tvtitle = (TextView)findViewById(R.id.TextViewTitle);
  		 // The typeface is reset to null before the asset font is applied.
  		 tvtitle.setTypeface(null);
  	     tvtitle.setTypeface(face);
  	     tvtitle.setText(getResources().getString(R.string.title_hot));
  	    
  	     /* 타이틀 바 우측 아이콘 친구추천*/
  	     btn_share = (ImageButton)findViewById(R.id.BtnShare);
  	     btn_share.setOnClickListener(new OnClickListener() {
    		    @Override
				public void onClick(View arg0) {
    		    	sendMsgApp();
				}
	     });
  	    
  	     lv = (ListView) findViewById(R.id.list);    	
  	     menuItems = new ArrayList<HashMap<String, String>>();	    	
  	     // onPostExecute is posted to the main thread and so runs after onCreate returns.
  	     // emptyView, the bottom layout and the toggle looked up below are set by the time it
  	     // reads them.
  	     new loadMoreListView().execute();    	
  	     emptyView = (TextView) findViewById(android.R.id.empty);
  	     
  	     music_bottom_layout = (LinearLayout)findViewById(R.id.music_list_bottom_layout);
  	     // Hidden until a row is checked; MenuAnimation shows and hides it.
  	     music_bottom_layout.setVisibility(View.INVISIBLE);
  	     music_bottom_layout.setGravity(Gravity.CENTER);
  	     
  	   // 전체 선택
  	     music_list_all_btn = (ToggleButton)findViewById(R.id.music_list_all_select_btn);
  	     music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
  	     music_list_all_btn.setOnClickListener(new Button.OnClickListener(){
	    	 
			@Override
  			public void onClick(View arg0) {
  				SelectButton();
  			}
  		 });
	  		
  		// 재생 목록
	  		music_list_seq_btn = (ImageButton)findViewById(R.id.music_list_sequence_play_btn);
	  		music_list_seq_btn.setOnClickListener(new Button.OnClickListener(){
			
				@Override
	  			public void onClick(View v) {
					// Counts the ListView's checked positions directly rather than chk_list, so a
					// check made by select-all counts even before chk_list is rebuilt.
					if(ItemCheckCount() == 0){
						Toast.makeText(HotNotice.this, getResources().getString(R.string.select_list_empty), Toast.LENGTH_SHORT).show();
					}else{
						new PlaySequence().execute();	
					}
	  			}
	  		 });
	  		
	  	//내 목록에 담기
	  		music_list_my_btn = (ImageButton)findViewById(R.id.music_list_mylist_push_btn);
	  		music_list_my_btn.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(ItemCheckCount() == 0){
						Toast.makeText(HotNotice.this, getResources().getString(R.string.select_list_empty), Toast.LENGTH_SHORT).show();
					}else{
						new ProgressDialogAsync().execute();	
					}
				}
			});

  		/* 스크롤 */
		 lv.setOnScrollListener(new AbsListView.OnScrollListener() {
		 @Override
		 public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		 }
		 @Override
		 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: first visible 45, 5 visible, 50 total gives 50 ≥ 50, so the next page
			// loads. A total of 0 blocks loading while the list is empty.
			int lastInScreen = firstVisibleItem + visibleItemCount;

			if((lastInScreen >= totalItemCount) && (totalItemCount != 0) && (loadingMore == true) && (exeFlag == false)) {    	
				new loadMoreListView().execute();
			    exeFlag = true;
				ExecuteHandler.sendEmptyMessageDelayed(0, 1000);  				
		    }
		 } 
		});
		
		/* 리스트 클릭시 */
		 lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		 lv.setOnItemClickListener(new OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					ItemCheckList("ITEM", "0");
				}
		 });
		 
		/* 검색기능 */
		 vFlipper = (ViewFlipper)findViewById(R.id.flipper);	 
		 strKeyword = (EditText)findViewById(R.id.SearchKeyword);
		 btnSearchHidden = (ImageButton)findViewById(R.id.BtnHidden);
		 btnSearchHidden.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Flips the header to the search field and opens the keyboard on it.
				vFlipper.showNext(); 
				strKeyword.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.showSoftInput(strKeyword, 0); 
			}
		 });	
		 
		 strKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			private String searchstr;
	 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Returning false leaves the event
				// unconsumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow( strKeyword.getWindowToken(), 0 );
					/* 검색어 전달 및 확인 */
					searchstr = strKeyword.getText().toString().trim();
					// An empty keyword and a one-character keyword get separate toasts; two or
					// more characters open SearchResult with the trimmed keyword.
					if(searchstr.length() == 0){
						Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.search_text_error1),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					}else if(searchstr.length() < 2){
						Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.search_text_error2),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					}else{         		
						/* 검색어 페이지 이동 부분 */
						Intent intent = new Intent(getApplicationContext(), SearchResult.class);
						intent.putExtra("keyword",searchstr);   
						startActivity(intent);
					}
				}return false;
			}
			});    
	  		
		 btnSearchView = (Button)findViewById(R.id.searchBtn);
		 btnSearchView.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(strKeyword.getWindowToken(), 0);
				
				/* 검색어 전달 및 확인 */
				String searchstr = strKeyword.getText().toString().trim();
				if(searchstr.length() == 0){
					Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.search_text_error1),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}else if(searchstr.length() < 2){
					Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.search_text_error2),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}else{         		
					/* 검색어 페이지 이동 부분 */  
					Intent intent = new Intent(getApplicationContext(), SearchResult.class);
					intent.putExtra("keyword",searchstr);                 		      
					startActivity(intent);
				}
			}
		 });  
		   
		 BannerRotate();
		 
	     // The four bottom tabs are routed to this activity's onClick.
	     findViewById(R.id.Bottom_01).setOnClickListener(this);
	     findViewById(R.id.Bottom_02).setOnClickListener(this);
	     findViewById(R.id.Bottom_04).setOnClickListener(this);
	     findViewById(R.id.Bottom_05).setOnClickListener(this);
	     
	     MenuImageChange();
	     BannerRotate_MENU();
	     // Opens the Notice screen with FLAG_ACTIVITY_SINGLE_TOP each time this activity is
	     // created.
	     noticeView();
	}
  
  	/**
  	 * Loads one page: shows the dialog, parses in the background, then appends the rows on the
  	 * main thread. The result is null when the request or parse failed.
  	 */
  	private class loadMoreListView extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	    
  		@Override
	    protected void onPreExecute() {
	         dialog.show();
	    }
	    
  		@Override
	    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {			
		         return xmlReader();
	    }
	    
  		@Override
	    protected void onPostExecute(ArrayList<HashMap<String, String>> result){	    	
			try{
				// The scroll position is saved because a new adapter starts the list at the top;
				// setSelection(last) puts the user back near the old end. Setting an adapter also
				// clears checked positions, which is why they are restored below.
				int last = lv.getLastVisiblePosition();
				// A null result from a failed load throws here and is handled by the
				// NullPointerException catch, so that page is not appended.
				for(int i = 0; i < result.size(); i++){
					menuItems.add(result.get(i));
				}					
				adapter = new SearchAdapter(HotNotice.this, menuItems);
				lv.setEmptyView(emptyView);
				lv.setAdapter(adapter);
				lv.setFocusable(true);
				lv.setSelected(true);
				lv.setSelection(last);					
				  
				// Checks are restored from chk_list by orderid, which is 1-based, hence the - 1.
				// From page 2 onward, while select-all is on, SelectButton checks the newly
				// added rows too.
				if(chk_list != null){
					for(int k = 0; k < chk_list.size(); k++){
						String adtNum = chk_list.get(k).getOrderId();
						lv.setItemChecked(Integer.parseInt(adtNum)-1, true);	
					}
					if(current_page >= 2 && music_list_all_btn.isChecked()) { SelectButton(); }
				}
			}catch (NullPointerException e) {
				NetworkSatusError("0");
			}finally{
				// The dialog closes whether the page loaded or not.
				dialog.dismiss();  
			}					
		}		
	}
	  	   
  	/* 인기 음악 목록 xml 파싱 */
  	public ArrayList<HashMap<String, String>> xmlReader(){		
		// Runs on the background thread and builds one map per Content element. It returns null on
		// a timeout, I/O, missing-resource or XML error, after rolling current_page and orderid
		// back.
		ArrayList<HashMap<String, String>> albumItems = null;		
		// Lets a failed page restore the song numbering it had started to consume.
		int page_orderid = orderid;
		HttpURLConnection huc = null;
		try {
			albumItems = new ArrayList<HashMap<String, String>>();
			
			// The page counter is raised before the request, so the first call asks for page 1.
			// With row = 50, the second call asks for page=2, meaning items 51 to 100. A failed
			// request steps it back, so the next load asks for the same page again.
			current_page++;
			
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();		 
			String Categenre = "BEST"; 
			// Example for the second page: base URL plus "?a=1&row=50&cate_code=BEST&page=2".
			String playlistUrl = getResources().getString(R.string.url_freemusic)+"?a=1&row="+row+"&cate_code="+Categenre+"&page="+current_page;
				
			URL urls = new URL(playlistUrl);
			huc = (HttpURLConnection) urls.openConnection();
		    // setFollowRedirects is static, so it turns off redirects for every HttpURLConnection
		    // created after it in the process.
		    HttpURLConnection.setFollowRedirects(false);
		    // Connect and read each wait up to 15 seconds; a timeout makes the method return null.
		    huc.setConnectTimeout(15000);
		    huc.setReadTimeout(15000);
		    huc.setRequestMethod("GET");
		    huc.connect();
		    InputStream input = huc.getInputStream();
		    // A null encoding lets the parser detect the encoding from the stream.
		    parser.setInput(input, null); 
			      
			int parserEvent = parser.getEventType(); 
			String namespace = null;
			while (parserEvent != XmlPullParser.END_DOCUMENT){
				depth = parser.getDepth();
				switch (parserEvent){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
						// parserName holds the last start or end tag's name, so the TEXT branch
						// below matches text against the tag that encloses it.
						parserName = parser.getName();	
						if(depth == 3 && parserName.equals("Content")){
							// The Content id is kept in id_num but is not put into the row map.
							id_num = parser.getAttributeValue(namespace, "id");
						}
					break;
				case XmlPullParser.END_TAG:
						parserName = parser.getName();
						
						// On each closing Content tag the scratch fields go into a new map and are
						// then nulled. A field missing from the next Content therefore stays null
						// instead of repeating the previous song's value.
						if(parserName.equals("Content")){
							HashMap<String, String> map = new HashMap<String, String>();
							// Thumbnail URL is the image base resource plus videoid plus
							// "/default.jpg".
							thumbUrl = getResources().getString(R.string.url_youtube_image)+videoid+"/default.jpg";
							
							// Numbering continues across pages: with 50 rows on page 1, the first
							// song of page 2 gets orderid 51.
							orderid = orderid + 1;
						    map.put("orderid", orderid+"");
							map.put("videoid", videoid);
							map.put("music", music);
							map.put("artist", artist);
							map.put("playtime", playtime);
							map.put("thumurl", thumbUrl);
							
							albumItems.add(map);
							videoid = music = artist = playtime = thumbUrl = null;
						}
					break;	
				case XmlPullParser.TEXT: 
					if(depth == 3){
				    	if(parserName.equals("Total_Row")){
				    		TotalRow = Long.parseLong(parser.getText());
				    		// Example: on page 2 with row 50 and TotalRow 100, 2*50 ≥ 100, so no
				    		// more pages load. row ≥ TotalRow stops after one page when everything
				    		// fits in it.
				    		if((current_page*row) >= TotalRow || row >= TotalRow){   	
				    			 loadingMore = false;
				    		}
				    		if(TotalRow == 0){
				    			 loadingMore = false;
				    		}				    		  
				    	}else if(parserName.equals("Page")){									
						}else if(parserName.equals("End_Page")){
				    		// Loading also stops once the current page reaches the server's
				    		// End_Page number.
				    		if(current_page >= Integer.parseInt(parser.getText())){			    			
				    			 loadingMore = false;
				    		}
				    	}else if(parserName.equals("Row")){									
						}
					}
				    if(depth == 4){				    	
				    	if(parserName.equals("videoid")){
				    		videoid = parser.getText();
						}else if(parserName.equals("music")){
							music = parser.getText();
						}else if(parserName.equals("artist")){
							artist = parser.getText();							
						}else if(parserName.equals("playtime")){
							playtime = parser.getText();
							// Nonzero play times are shortened by one second before formatting, so
							// "215" becomes 214 and then "03:34"; "0" stays "00:00".
							if(playtime != null){
								if(playtime.equals("0")){
									playtime = formatSecondsAsDuration(Integer.parseInt(playtime));
								}else{
									playtime = formatSecondsAsDuration((Integer.parseInt(playtime)-1));
								}
							}
						}else if(parserName.equals("catecode")){					
							catecode = parser.getText();
						}else if(parserName.equals("hit")){					
							hit = parser.getText();
						}
				    }
				   break;		 
				}
			parserEvent = parser.next();
			}
		} catch (SocketTimeoutException e){
			albumItems = null;
		} catch (ClientProtocolException e) {
			albumItems = null;
		} catch (IOException e) {
			albumItems = null;
		} catch (Resources.NotFoundException e) {
			albumItems = null;
		} catch (XmlPullParserException e) {
			albumItems = null;
		} finally {
			if(huc != null){ huc.disconnect(); }
		}
		// Rolls back the page counter and numbering so the next scroll to the end asks for the
		// same page again.
		if(albumItems == null){
			current_page--;
			orderid = page_orderid;
		}
    	return albumItems;
  	}
  	
  	/**
  	 * Example: 3725 gives 1 hour, 125 left, 2 minutes, 5 seconds, so "01:02:05"; 59 gives "00:59".
  	 */
  	public static String formatSecondsAsDuration(long seconds) {
        final long hours;
        final long minutes;

        hours = seconds / 3600;
        seconds %= 3600;
        minutes = seconds / 60;
        seconds %= 60;

        // Drop the first part of the time that is empty
        if (hours > 0) {
            return String.format(LONG_DURATION_FMT, hours, minutes, seconds);
        } 
        	return String.format(SHORT_DURATION_FMT, minutes, seconds);
    }
  	
  	
  	@Override
  	public void onClick(View v) {
  		
  		// Bottom_01 starts a new instance of this same screen with no intent flags; the other tabs
  		// open their own screens.
  		switch (v.getId()) {
  		case R.id.Bottom_01:
  			Intent intent_01 = new Intent(HotNotice.this, HotNotice.class);
  			startActivity(intent_01);
  			break;		
  		case R.id.Bottom_02:
  			Intent intent_02 = new Intent(HotNotice.this, New.class);
  			startActivity(intent_02);
  			break;
  		case R.id.Bottom_04:
  			Intent intent_04 = new Intent(HotNotice.this, Theme.class);
  			startActivity(intent_04);
  			break;
  		case R.id.Bottom_05:
  			Intent intent_05 = new Intent(HotNotice.this, MyList.class);
  			startActivity(intent_05);
  			break;
  		}
  	}
     
  	/* 명령 이미지 버튼 */
  	public void SelectButton(){
  		/* 전체 선택 버튼 */
  		if(!music_list_all_btn.isChecked()){
  			for(int i = 0; i < lv.getCount(); i++){	    		
		  		lv.setItemChecked(i, false);	    	
		  	}
  			music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_all_select_btn);
  			imgChkFlag = true;
  		}else{
  			for(int i = 0; i < lv.getCount(); i++){	    		
		    	lv.setItemChecked(i, true);	    	
		    }
		 	music_list_all_btn.setBackgroundResource(R.drawable.selector_music_list_no_select_btn);
		 	imgChkFlag = false;
  		}
  	}
  	
  	/* Menu Action Bar */
  	public void MenuAnimation(){
  		// An empty selection slides the menu out, unchecks every row and sets AniMeueFlag.
  		// Otherwise the in-animation plays only while AniMeueFlag is true, and the flag is then
  		// cleared so it plays once each time the menu comes in.
  		if(chk_list.size() == 0){
  			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bar_out);
  			music_bottom_layout.startAnimation(ani);
  			music_bottom_layout.setVisibility(View.INVISIBLE);
  			AniMeueFlag = true;
  			for(int i = 0; i < lv.getCount(); i++){
  				lv.setItemChecked(i, false);
  	    	}
  		}else{
  			if(AniMeueFlag){
  				Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bar_in);
  	  			music_bottom_layout.startAnimation(ani);	
  	  			AniMeueFlag = false;	
  			}	    		
  			music_bottom_layout.setVisibility(View.VISIBLE);
  		}
  	}
  	
  	/* 선택된 음악 카운트 */
  	public int ItemCheckCount(){
  		int cnt_sele = 0;	
  		// 선택된 음악
		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
		if(checkedItems != null) {
			for (int i = 0; i < checkedItems.size(); i++) {
				// The array can hold false entries for rows that were unchecked, so each value is
				// tested rather than counting size().
				if(checkedItems.valueAt(i)){
					cnt_sele++;
				}
			}
		}
		return cnt_sele;
  	}
  	
  	/* 선택된 음악 리스트 수집 */
  	public void ItemCheckList(String Mode,String viewMode){
  		// Mode "ITEM" also updates the bottom menu, while "ALL" only rebuilds chk_list. A non-null
  		// viewMode re-marks each checked position as checked.
  		String OrderId, MusicId, Music, Artist, PlayTime;
  		// 선택된 음악
  		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
  		if((checkedItems != null) && (menuItems.size() > 0)){  
	 		// chk_list is emptied first so it mirrors the current checks exactly, without songs
	 		// from an earlier call.
	 		if(chk_list.size() > 0) { chk_list.removeAll(chk_list); }
	 		for (int i = 0; i < checkedItems.size(); i++) {
	 			if(checkedItems.valueAt(i)){
			    	String item = lv.getAdapter().getItem(checkedItems.keyAt(i)).toString();	    
			    	if(viewMode != null){
			    		lv.setItemChecked(checkedItems.keyAt(i),true);
			    	}
			    	// The adapter item's string form is parsed as the index into menuItems to
			    	// fetch that song's fields.
			    	HashMap<String, String> song = menuItems.get(Integer.parseInt(item));
			    	
			    	OrderId = song.get("orderid");
			    	MusicId = song.get("videoid");
			    	Music = song.get("music");
			    	Artist = song.get("artist");
			    	PlayTime = song.get("playtime");
			    	
			    	ChkNumCls cnc = new ChkNumCls(OrderId,MusicId,Music,Artist,PlayTime);
					chk_list.add(cnc);
			    }
	 		}
		 	if(Mode.equals("ITEM")){
		 		MenuAnimation();
		 	}
  		}else{
  			// With no check data or no rows, the menu is hidden without animation and chk_list is
  			// left unchanged.
  			music_bottom_layout.setVisibility(View.INVISIBLE);
  		} 	
	}
  	
  	@Override
  	protected void onStop()
  	{
  		super.onStop();
  		// Closes the shared dialog when the activity stops being visible; a task that finishes
  		// later dismisses it again.
  		if(dialog != null){ dialog.dismiss(); }
  	}
  	
  	@Override
  	protected void onDestroy()
  	{
  		super.onDestroy();
  	}
  	
  	/* C2DM 등록 */
  	private void registerForC2DM() {
  		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
  		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
  		registrationIntent.putExtra("sender", "sender@app.example");
  		startService(registrationIntent);
  	}
  	
  	/* 친구에게 앱 추천 공유 */
	private void sendMsgApp() 
	{ 
		String strURL = "";
		String strAppName = getResources().getString(R.string.application_recommand);
		String strMessage = getResources().getString(R.string.send_sms_text);
		
		// An alternate share URL resource is chosen when Common.Pay_PreFix() returns "SKT".
		if(Common.Pay_PreFix().equals("SKT"))
		{
			strURL = getResources().getString(R.string.send_sms_url_skt);
		}
		else
		{
			strURL = getResources().getString(R.string.send_sms_url);
		}
		
		// Plain-text share intent offered through a chooser, with the app name as subject and the
		// message and URL as body.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, strAppName);
		it.putExtra(Intent.EXTRA_TEXT, strMessage + " " +strURL);
		
		startActivity(Intent.createChooser(it, getResources().getString(R.string.friend_recommand)));
		
	}
	
	/* 공지 화면 표시 */
	private void noticeView()
	{
		Intent ntcIntent;
		
		ntcIntent = new Intent(HotNotice.this, Notice.class);
		ntcIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ntcIntent);
	}
  	
  	/* 선택 곡을 재생 목록에 저장 후 재생 */  
  	public class PlaySequence extends AsyncTask<Void, Void, Void> {	    
  	    @Override
  	    protected void onPreExecute() {
  	    	dialog.show();
  	    	// chk_list is rebuilt on the main thread before doInBackground reads it.
  	    	ItemCheckList("ALL",null);
  	    }
  	    @Override
  	    protected Void doInBackground(Void... params){
  	    	// The sequence store is emptied first, so it holds only the current selection, in list
  	    	// order, before Playlist opens.
  	    	sm.deleteAllContact();
  	    	if(chk_list != null){ 
  	    		for(int k = 0; k < chk_list.size(); k++){
  	    			String adtOrder = chk_list.get(k).getOrderId();
  	    			String adtVideo = chk_list.get(k).getVideoId();
  	    			String adtMusic = chk_list.get(k).getMusic();
  	    			String adtArtist = chk_list.get(k).getArtist();
  	    			String adtPlaytime = chk_list.get(k).getPlayTime();
  	    			
  	    			sm.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic, adtArtist, adtPlaytime));
  	    		}
  	    	}
			return null;
  	    }
  	    @Override
  	    protected void onPostExecute(Void ar){
  	    	dialog.dismiss();  	  
  			
  	    	Intent intent = new Intent(getApplicationContext(), Playlist.class);	  	          	
  	      	startActivity(intent);
  	    }
  	}
  	
  	public class ProgressDialogAsync extends AsyncTask<Void, Void, Void> {	     
  		@Override
  	    protected void onPreExecute() {
  	    	dialog.show();
  	    	// Rebuilds chk_list on the main thread, as PlaySequence does.
  	    	ItemCheckList("ALL",null);
  	    }
  	    @Override
  	    protected Void doInBackground(Void... params){
  	    	if(chk_list != null){
  	    		for(int k = 0; k < chk_list.size(); k++){
  	    			String adtOrder = chk_list.get(k).getOrderId();
  	    			String adtVideo = chk_list.get(k).getVideoId();
  	    			String adtMusic = chk_list.get(k).getMusic();
  	    			String adtArtist = chk_list.get(k).getArtist();
  	    			String adtPlaytime = chk_list.get(k).getPlayTime();
  	    			// Checked songs are added to db without clearing it first, unlike the sequence
  	    			// store.
  	    			db.addContact(new ChkNumCls(adtOrder, adtVideo, adtMusic, adtArtist, adtPlaytime));
  	    		}
  	    	}
  	    	return null;
  	    }
  	    @Override
  	    protected void onPostExecute(Void ar){
  	    	dialog.dismiss();
  	    	// The toast confirms the save once every checked song has been added.
  	    	Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_bag_list_save),Toast.LENGTH_SHORT);
  	    			toast.setGravity(Gravity.CENTER,0,0);
  	    	    	toast.show();
  		}
  	}
}
