/*
 * Base activity that the app's screens extend to share behaviour: a two-press exit on back,
 * highlighting the current screen's bottom button, and banner and update checks fetched as XML
 * over HTTP. Each network feature follows one path. A public entry method resets a list field and
 * starts an AsyncTask. The task runs an XML reader on a background thread, and its onPostExecute
 * copies the result into the list and calls the matching view builder on the UI thread. The three
 * readers write the same parser-state fields, so their output is only coherent when they do not
 * run at the same time. BannerView needs AdTime, which only bannerXmlReader sets, and it needs a
 * layout holding the ad container ids.
 */
package wook.app.sexystar.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cauly.android.ad.AdInfo;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.jm.co.shallwead.sdk.ShallWeAdBanner;
import com.jm.co.shallwead.sdk.ShallWeAdBannerListener;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.sktelecom.tad.sdk.AdListener;
import com.sktelecom.tad.sdk.AdListenerResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import wook.app.sexystar.Hot;
import wook.app.sexystar.HotNotice;
import wook.app.sexystar.MyList;
import wook.app.sexystar.New;
import wook.app.sexystar.R;
import wook.app.sexystar.SearchResult;
import wook.app.sexystar.Theme;
import wook.app.sexystar.ThemeDetail;
import wook.app.sexystar.util.ImageLoader;

/**
 * Implements the two ad listener interfaces so BannerView can pass this activity as the listener
 * for the "T-ad", "shallwead" and "adpost" banner views it creates.
 */
public class CommonActivity extends Activity implements AdListener, MobileAdListener {

	/**
	 * Holds the last "ad@m" view BannerView created; onDestroy destroys it and sets it back to
	 * null.
	 */
	private AdView AdamAdView;// 애드앰
 
 
	/**
	 * These ad view fields keep only the most recent view of each kind, because every BannerView
	 * pass overwrites them.
	 */
	private com.cauly.android.ad.AdView CaulyAdView; 
	private ShallWeAdBanner ShWeAd;
	/**
	 * onDestroy destroys this view if it was created.
	 */
	private com.google.ads.AdView GoogleAdView;// 애드몹
	private com.sktelecom.tad.AdView TadView;// 티 애드
	
	
	/**
	 * Created in onCreate on the UI thread, so its messages run there; message 0 ends the exit
	 * window opened by appCloseAlert.
	 */
	private Handler exitHandler; // 종료 핸들러
	/**
	 * True while a second back press should exit; onBackPressed and appCloseAlert read it, and
	 * only exitHandler's message 0 clears it.
	 */
	private boolean mFlag = false; // 이중 종료 확인용 flag
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a window feature request before any content is added, so this has to
		// stay ahead of any setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the window pan rather than resize when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		exitHandler = new Handler()
        {
		        @Override
		        public void handleMessage(Message msg)
		        {
		               // Only what 0 is handled, matching the sendEmptyMessageDelayed(0, ...) in
		               // appCloseAlert; other message codes leave the flag alone.
		               if(msg.what == 0) {
		            	   mFlag = false;
		               }
		                 
		        }        
        };
		
	}

	/**
	 * Uses findViewById, so it only works after the subclass has set a layout containing the
	 * bottom buttons. A screen that is none of the listed types keeps every button unchanged.
	 * Bottom_03 is never switched here.
	 */
	public void MenuImageChange(){
		
		// Activity Name 추출로 각 화면의 해당 버튼 이미지 변경.
        
	    if( this instanceof  Hot ){ // Activity Name 추출
	    	Button resultCheck = (Button) findViewById(R.id.Bottom_01);
		    resultCheck.setBackgroundResource(R.drawable.but_on_01);
	    }else if( this instanceof  New || this instanceof  SearchResult){ // Activity Name 추출
	    	Button resultCheck = (Button) findViewById(R.id.Bottom_02);
		    resultCheck.setBackgroundResource(R.drawable.but_on_02);
	    }else if( this instanceof  Theme || this instanceof  ThemeDetail){ // Activity Name 추출
	    	Button resultCheck = (Button) findViewById(R.id.Bottom_04);
		    resultCheck.setBackgroundResource(R.drawable.but_on_04);
	    }else if( this instanceof  MyList){ // Activity Name 추출
	    	Button resultCheck = (Button) findViewById(R.id.Bottom_05);
		    resultCheck.setBackgroundResource(R.drawable.but_on_05);
	    }
	    
	}
	
	/**
	 * On the Hot and HotNotice screens every back press goes to appCloseAlert. On other screens
	 * the first press does a normal back and sets mFlag without scheduling the reset, so a later
	 * press while the flag is still true goes to appCloseAlert and exits at once.
	 */
	@Override
	public void onBackPressed() {
		// 기본 화면인 인기화면에서만 종료.
		
		if ( this instanceof  Hot || this instanceof  HotNotice){ // Activity Name 추출
			appCloseAlert(); // 앱 종료 메소드 호출.
		}else{
			if(!mFlag)
	        {
	        	mFlag=true;
	        	super.onBackPressed();
	        }else{
	        	appCloseAlert();
	        }
		}

	}
	
	/**
	 * The first call shows a toast, sets mFlag and posts message 0 to clear it after 2000 ms. A
	 * call while the flag is set exits. For example, presses at 0 s and 1.5 s exit, while presses
	 * at 0 s and 2.5 s only show the toast twice.
	 */
	private void appCloseAlert(){
		
    	if(!mFlag)
        {
        	Toast.makeText(CommonActivity.this, getResources().getString(R.string.exit_alert_msg), Toast.LENGTH_SHORT).show();
            mFlag=true;
            exitHandler.sendEmptyMessageDelayed(0,2000);
        }
        else{
        	// Runs the normal back handling first, then finishes this activity and starts
        	// killprocess.
        	super.onBackPressed();
			Intent exit_intent = new Intent(this, killprocess.class);
			// CLEAR_TOP removes any activities above an existing killprocess instance in the task,
			// and SINGLE_TOP reuses that instance if it is already on top.
			exit_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			finish();
			startActivity(exit_intent);
        }
		
	}
	
	// 배너 변경해주는 Activity BackGround 돌릴 Thread생성(로컬/구글/adm)
public void BannerRotate(){
	

		
		// 배너를 로드할 ArrayList 생성
		menuItems = new ArrayList<HashMap<String, String>>();
		
		// 백그라운드 쓰레드에게 배너 읽어오는 것을 시킨다.
		new loadMoreBannerView().execute();

}
	
	/**
	 * doInBackground runs bannerXmlReader off the UI thread. onPostExecute runs on the UI thread,
	 * where views may be built.
	 */
	private class loadMoreBannerView extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		
		/** UI쓰레드에서 작업 */
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... unused) {
			// UI쓰레드에서 시킨 작업. 여기에 '작업' 프로그램작성.
			return bannerXmlReader();
		}
		
		// 작업이 끝낸 후의 백그라운드 쓰레드에서 작업 UI쓰레드에서 사용
		// result doInBackground()에서 반환한 값 사용
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// bannerXmlReader returns null on any network or parse failure. result.size() then
			// throws the NullPointerException caught below, so no banner is built and the screen
			// shows nothing in its place.
			try {
				
				// menuItems was replaced with an empty list by BannerRotate before the task
				// started, so it ends up holding only this fetch's entries.
				for( int i=0; i < result.size() ; i++ ){
					menuItems.add(result.get(i));
					
				}
		
				    BannerView(); // 배너 뷰 부르는 메소드.
		
			} catch (NullPointerException e) {
				return;
			}
		}// End of onPostExecute

	}
	
	/**
	 * One map per <Banner> element, keyed by the field names bannerXmlReader stores; a missing
	 * field maps to null.
	 */
	ArrayList<HashMap<String, String>> menuItems;
	/**
	 * Scratch reference to the entry being processed, reused by both banner builders.
	 */
	private HashMap<String, String> BannerInfo;
	
	
	/**
	 * The BI_ fields are per-entry scratch values: the build loops overwrite them for each entry,
	 * and the click handler overwrites the market fields as it scans.
	 */
	private String  BI_url;
	private String  BI_sort;
	private String  BI_image_480;
	private String  BI_image_720;
	private String  BI_unit_id;
	
	private String  BI_market;
	private String  BI_android_url;
	private String  BI_tstore_id;
	
	/**
	 * A new loader is made on every BannerView and BannerRotate_MENUView call.
	 */
	private ImageLoader imageLoader;
	
	private PackageManager pm;
	/**
	 * Launch intent for the store package checked by TstoreAppCheck; null when that package is not
	 * installed. BannerView, BannerRotate_MENUView and TstoreAppCheck each refresh it.
	 */
	private Intent tstoreApp;
	/**
	 * Flipper built by the latest BannerView call, holding one child per banner entry it could
	 * build.
	 */
	private ViewFlipper mFlipper;
	private LinearLayout adLayout;
	 
	/**
	 * Builds the rotating banner from menuItems and attaches it to the container chosen by AdTime.
	 * AdTime must be non-null; it is only set when the banner XML carried AdTime text two levels
	 * deep. An entry whose sort is not one of the handled strings adds no view, but it still
	 * counts toward the size checks at the end.
	 */
	public void BannerView(){
		
		 Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		    int displayWidth = display.getWidth(); // 스크린의 가로폭.
		    int displayHeight = display.getHeight(); // 스크린의 세로폭. 
		    // Orientation 0 is the display's natural rotation; the image choice below depends on
		    // it.
		    int displayOrientation = display.getOrientation(); // 현재 Orientation.
		
		    // Set Tstore Application Execute Option
		    
		    pm = getPackageManager();
			if (pm != null) {
				// Null here means the store package is absent; store clicks check again through
				// TstoreAppCheck.
				tstoreApp = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
			}
			
		    // 배너의 마진을 설정해주는 layout Set
		    
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT,
	    			LinearLayout.LayoutParams.WRAP_CONTENT);
	    	
	        params.gravity = Gravity.CENTER_HORIZONTAL; // 가로 view set;
	        params.gravity = Gravity.CENTER_VERTICAL; // 세로 view set;

	    	// AdTime "T" gives a 3-pixel bottom margin and the adLinearLayout container. Any other
	    	// value gives a 3-pixel top margin and adLinearLayout01.
	    	if(AdTime.equals("T")){
		    	params.setMargins(0, 0, 0, 3); // 동적으로 생성하는 view의 margins를 준다.
	    	}else{
		    	params.setMargins(0, 3, 0, 0); // 동적으로 생성하는 view의 margins를 준다.
	    	}
	    	
	    	 imageLoader = new ImageLoader(getApplicationContext());
	    	 
	        mFlipper= new ViewFlipper(this); // 배너 플리퍼 생성 
	        // Sized for every entry, but only "local" entries fill their slot; the others stay
	        // null.
	        ImageView[] imageView = new ImageView[menuItems.size()]; // 이미지 뷰 생성
	        
	        // 반복문을 통해 menuItems 값만큼의 설정한 동적 배너 뷰 생성
			for( int i=0; i < menuItems.size() ; i++ ){
				
					// Copies this entry's display fields into the shared scratch fields.
					BannerInfo = menuItems.get(i);
					
					BI_sort = BannerInfo.get("sort");
					BI_image_480 = BannerInfo.get("image_480");
					BI_image_720 = BannerInfo.get("image_720");
					BI_unit_id = BannerInfo.get("unit_id");
			      	
			      // A null sort, as from a banner with no sort element, throws
			      // NullPointerException at the first equals and skips the entry. Any other
			      // runtime exception also abandons the rest of the entry, so views already added
			      // to the flipper stay.
			      try{
						
		                
						// 에드 타입일때
						if (BI_sort.equals("local")) {
							   
							imageView[i] = new ImageView(this); // 배너의 이미지를 넣을 이미지 뷰 생성
							imageView[i].setLayoutParams(params); // 이미지 뷰에 마진등을 설정해주는 레이아웃 설정 적용
							imageView[i].setScaleType(ImageView.ScaleType.FIT_CENTER); // ImageView 의 화면 기준설정
							
							// 화면 해상도에 따른 이미지 결정하는 부분
							if( displayWidth >= 700 && displayOrientation == 0 ){
								 imageLoader.DisplayImage(BI_image_720, imageView[i]);
							}else{
								 imageLoader.DisplayImage(BI_image_480, imageView[i]);
							}
							
							// The view id is the entry's index in menuItems; the click handler
							// matches on it to find this entry again.
							imageView[i].setId(i); // i 값으로 뷰의 아이디 setting
							imageView[i].setOnClickListener(new View.OnClickListener() { // Setting 한 id에 따른 Click 이벤트 부분
		
						           private HashMap<String, String> BannerOnclick;
		
								@Override
						           public void onClick(View v) {
								
						        // Scans every entry and acts only on the one whose index equals
						        // the clicked view's id and whose market is non-null. Clicking the
						        // view with id 2 opens entry 2's link. The scan overwrites the
						        // shared BI_ market fields on every pass.
						        for( int i=0; i < menuItems.size() ; i++ ){
						        	
						        	BannerOnclick = menuItems.get(i);
						        	
						        	BI_market = BannerOnclick.get("market");
						        	BI_android_url = BannerOnclick.get("android_url");
						        	BI_tstore_id = BannerOnclick.get("tstore_id");
						        	BI_url = BannerOnclick.get("url");
						            
						       	 if( BI_market != null ){
						     		
						     	 	    if( v.getId() == i )
						     	 	    {
			
			     	 	    	   // TstoreAppCheck also refreshes the tstoreApp field. If market
			     	 	    	   // is "tstore" but the store app is absent, none of the later
			     	 	    	   // branches match "tstore", so the click does nothing.
			     	 	    	   if( BI_market.equals("tstore") && TstoreAppCheck() == true){
		
			     	 	    		    // The product id is wrapped as "PRODUCT_VIEW/<id>/0" and
			     	 	    		    // sent as bytes in the URI extra.
			     	 	    		    String param =  "PRODUCT_VIEW/" + BI_tstore_id + "/0";
			     	 	    		   
			     	    					// Reads the field TstoreAppCheck has just refreshed,
			     	    					// so each click starts from a new launch intent.
			     	    					Intent tstoreApp = CommonActivity.this.tstoreApp;
			     	    					if (tstoreApp != null) {
			     	    						tstoreApp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			     	    						tstoreApp.setClassName("com.skt.skaf.A000Z00040",
			     	    								"com.skt.skaf.A000Z00040.A000Z00040");
			     	    						tstoreApp.setAction("COLLAB_ACTION");
			     	    						tstoreApp.putExtra("com.skt.skaf.COL.URI", param.getBytes());
			     	    						tstoreApp.putExtra("com.skt.skaf.COL.REQUESTER",
			     	    								"A000Z00040");
			     	    						startActivity(tstoreApp);
			     	    					}  
			     	    				
			     	 	    	   }else if( BI_market.equals("android") ){
			     	 	    		   
			     	 				// An "android" entry opens its android_url, and a "web" entry
			     	 				// below opens url, with any app that handles ACTION_VIEW for
			     	 				// that URI.
			     	 				Intent intent = new Intent(Intent.ACTION_VIEW);
			     	 				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			     	 				intent.setData(Uri.parse(BI_android_url));
			     					startActivity(intent);
			     	 	    		   
			     	 	    	   }else if( BI_market.equals("web") ){
			     	 	    		   
			     	 				Intent intent = new Intent(Intent.ACTION_VIEW);
			     	 				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			     	 				intent.setData(Uri.parse(BI_url));
			     					startActivity(intent);
			     	 	    	   }
		
						     	 	    }
		
						     	 }
		
								} // end of for arrayList
		
				           }
				        });
		
							
							// Only image banners are added here; ad views are added inside their
							// own branches.
							mFlipper.addView(imageView[i]); // 이미지 플리퍼에 해당 이미지 뷰 설정
						
						}else if (BI_sort.equals("admob")) {
							
							// 에드몹 처리하는 부분 접수시.
							if(BI_unit_id != null ){
								// Standard banner size, using the entry's unit_id as the ad unit.
								GoogleAdView = new com.google.ads.AdView(this, AdSize.BANNER, BI_unit_id);
		                        // 배너의 마진을 설정해주는 layout Set
		                      	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
		                      			LinearLayout.LayoutParams.FILL_PARENT,
		                      			LinearLayout.LayoutParams.WRAP_CONTENT);
		                        params2.gravity = Gravity.CENTER_HORIZONTAL; // 가로 view set;
		                        params2.gravity = Gravity.CENTER_VERTICAL; // 세로 view set;
		                        GoogleAdView.setLayoutParams(params2); // 이미지 뷰에 마진등을 설정해주는 레이아웃 설정 적용
		                        // Added to the flipper before loadAd, so the request is made for a
		                        // view that is already in the hierarchy.
		                        mFlipper.addView(GoogleAdView); // 애드몹 뷰를 플리퍼에 Add
		                        
								 		GoogleAdView.loadAd(new AdRequest());  
							}
	 
						
						}else if (BI_sort.equals("ad@m")) {
							
							// 에드 엠 처리하는 부분 접수시.*(주의* adView를 Flipper에 안 넣고 설정시 안되는 상황발생.)
							               
			                 AdamAdView = new AdView(this);
			                 // The client id comes from the entry's unit_id.
			                 AdamAdView.setClientId(BI_unit_id);//애드엠 KEY 
			                 AdamAdView.setRequestInterval(12);
			                 AdamAdView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
			              	 AdamAdView.setVisibility(View.VISIBLE);
			              	 
			              	 AdamAdView.setOnAdClickedListener(new AdView.OnAdClickedListener() {
			          			public void OnAdClicked() {

			          			}
			          		});
			              	AdamAdView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			          			public void OnAdFailed(AdError code, String msg) {
			
			          			}
			          		});
			              	AdamAdView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
			          			public void OnAdLoaded() {
			
			          			}
			          		});
			              	AdamAdView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
			          			public void OnAdWillLoad(String url) {
			
			          			}
			          		});
			              	AdamAdView.setOnAdClosedListener(new AdView.OnAdClosedListener() {
			          			public void OnAdClosed() {
			
			          			}
			          		});
			              	

                              // Per the note above, this view must sit in the flipper for the ad
                              // to work.
                              mFlipper.addView(AdamAdView);
	 
						}else if (BI_sort.equals("cauly")) {
							
							AdInfo adInfo = new AdInfo();
							// data 셋팅
							adInfo.initData(BI_unit_id, "cpc", "all", "all", "off", "left_slide", "yes", 30, true);
							
							CaulyAdView = new com.cauly.android.ad.AdView(this);
							CaulyAdView.setVisibility(View.VISIBLE);
							// Added visible; the view is created with only the activity as
							// argument.
							mFlipper.addView(CaulyAdView);
							
							
						}else if (BI_sort.equals("T-ad")) {
							
							// Created through the SDK's factory; this activity then receives its
							// callbacks in onReceive, onReceiveAd and onFailedToReceiveAd.
							TadView = com.sktelecom.tad.AdView.createAdView(this);// 추가
							mFlipper.addView(TadView);// 추가
							TadView.setAdListener(this);// 추가
							
						}else if (BI_sort.equals("adpost")) {
							           // 값 대입.
						        MobileAdView NhnAdView = new MobileAdView(this);// 추가
						        // start() begins ad requests after the listener and channel
						        // settings are in place.
						        NhnAdView.setListener(this);// 추가
								NhnAdView.setChannelID("YOUR_ADPOST_CHANNEL_ID");// 추가
								NhnAdView.setTest(false);// 추가
								NhnAdView.start();// 추가

								mFlipper.addView(NhnAdView);
							
						}else if (BI_sort.equals("shallwead")) {
							// 값 대입.
							TadView = com.sktelecom.tad.AdView.createAdView(this);// 추가
							mFlipper.addView(TadView);// 추가
							TadView.setAdListener(this);// 추가

							ShWeAd = new ShallWeAdBanner(this); // 가장 단순한 구현
			          		
			      	        mFlipper.addView(ShWeAd);
			      	        
			                ShWeAd.setBannerListener(new ShallWeAdBannerListener(){
	
									@Override
									public void onShowBannerResult(boolean pResult) {
										// When the banner reports no ad, it is destroyed, removed
										// from the flipper and the field cleared, so the rotation
										// no longer reaches a blank slot.
										if(pResult == false) {
											ShWeAd.destroy();
											mFlipper.removeView(ShWeAd);
											ShWeAd = null;
										}
										
									}
	
			            	
								
			                });
	 
						}

			      }catch(NullPointerException e){
			    	  // Moves on to the next entry; the flipper keeps whatever earlier entries
			    	  // added.
			    	  continue;
			      }catch(RuntimeException e){
			    	  
			      }
			}

			// The flipper takes the same full-width, wrap-content params and margins as the image
			// banners.
			mFlipper.setLayoutParams(params);     
			
			// 배너의 갯수가 1개 이하일때는 무조건 고정.(안움직이게) 
			if(menuItems.size() > 1){
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_bottom_top_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_bottom_top_out));
				// Each banner stays up for 20000 ms before the next slides in.
				mFlipper.setFlipInterval(20000); // 20초마다 바뀐다.
				mFlipper.setAutoStart(true);
			}
			
			// The same AdTime test as for the margins picks the container, so the margin side
			// matches the container.
			if(AdTime.equals("T")){
				adLayout = (LinearLayout)findViewById(R.id.adLinearLayout);
			}else{
				adLayout = (LinearLayout)findViewById(R.id.adLinearLayout01);
			}
			
			// 배너를 붙여줄 layout Set
	    	adLayout.setMinimumHeight(80); // 최소 높이 셋팅
	    	adLayout.setGravity(Gravity.CENTER); // 중력을 중앙으로 셋팅
	    	adLayout.setLayoutParams(params); // 애드 레이아웃 파라메타 설정.
			
			// 배너가 있을 때만 플리퍼를 붙인다.
			if(menuItems.size() > 0){
				adLayout.addView(mFlipper);
			}
			
	}
	
	// ========================================= 메뉴용 탭 밑에 고정 배너 ==================================================
	
	
	public void BannerRotate_MENU(){
		

		
		// 배너를 로드할 ArrayList 생성
		menuItems_menu = new ArrayList<HashMap<String, String>>();
		
		// 백그라운드 쓰레드에게 배너 읽어오는 것을 시킨다.
		new loadMoreBannerView_MENU().execute();

}
	
	/**
	 * The same pattern as loadMoreBannerView, for the menu banner list. A null result from
	 * bannerXmlReader_MENU ends in the caught NullPointerException and builds nothing.
	 */
	private class loadMoreBannerView_MENU extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		
		/** UI쓰레드에서 작업 */
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... unused) {
			// UI쓰레드에서 시킨 작업. 여기에 '작업' 프로그램작성.
			return bannerXmlReader_MENU();
		}
		
		// 작업이 끝낸 후의 백그라운드 쓰레드에서 작업 UI쓰레드에서 사용
		// result doInBackground()에서 반환한 값 사용
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			try {
				
				for( int i=0; i < result.size() ; i++ ){
					// menuItems_menu was emptied by BannerRotate_MENU before this task started.
					menuItems_menu.add(result.get(i));
					
				}
		
		        // Runs on the UI thread, after the list is filled.
		        BannerRotate_MENUView(); // 배너 뷰 부르는 메소드.
		
			} catch (NullPointerException e) {
				return;
			}
		}// End of onPostExecute

	}
	
	/**
	 * One map per <Banner> element read by bannerXmlReader_MENU, holding image_9578, android_url
	 * and tstore_id.
	 */
	ArrayList<HashMap<String, String>> menuItems_menu;
	private LinearLayout adMenuBottomLayout; 
	/**
	 * Points only at the last image view created; earlier ones are reachable only through the
	 * layout.
	 */
	private ImageView Menu_Banner_Bottom;
	
	private String  BI_image_9578;
	
/**
 * Adds one image view per entry directly to adMenuBottomLayout, with no flipper, so all menu
 * banners show at once. It also sets the container's own layout params to wrap-content with no
 * margins. It needs the current layout to contain adMenuBottomLayout.
 */
public void BannerRotate_MENUView(){

		    adMenuBottomLayout = (LinearLayout)findViewById(R.id.adMenuBottomLayout);
		
			// 배너의 마진을 설정해주는 layout Set
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.WRAP_CONTENT,
	        LinearLayout.LayoutParams.WRAP_CONTENT);

	    	// Zero margins leave no gap between the stacked banners.
	    	params.setMargins(0, 0, 0, 0);
	        
	    	adMenuBottomLayout.setLayoutParams(params);

	    	 imageLoader = new ImageLoader(getApplicationContext());
	    	
				pm = getPackageManager();
				if (pm != null) {
					// Refreshed here too; the click handler refreshes it again through
					// TstoreAppCheck before use.
					tstoreApp = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
				}
			



	        // 배너의 갯수만큼의 동적 배너 뷰 생성
			for( int i=0; i < menuItems_menu.size() ; i++ ){
				
					BannerInfo = menuItems_menu.get(i);
					
					BI_image_9578 = BannerInfo.get("image_9578");
					BI_android_url = BannerInfo.get("android_url");
					BI_tstore_id = BannerInfo.get("tstore_id");
					
					// 클릭 시 이 배너 자신의 링크를 쓰도록 보관
					final String tstoreId = BI_tstore_id;
					final String androidUrl = BI_android_url;
					
					Menu_Banner_Bottom = new ImageView(this);
					Menu_Banner_Bottom.setLayoutParams(params); // 이미지 뷰에 마진등을 설정해주는 레이아웃 설정 적용
					Menu_Banner_Bottom.setScaleType(ImageView.ScaleType.FIT_CENTER); // ImageView 의 화면 기준설정
					// Only image_9578 is loaded; this list has no resolution variants.
					imageLoader.DisplayImage(BI_image_9578, Menu_Banner_Bottom);
					Menu_Banner_Bottom.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						
							// The store route is taken only when the store app is installed and
							// Common.Pay_PreFix() returns "SKT". Every other case opens the
							// entry's android_url, including an "SKT" prefix with the app missing.
							if(TstoreAppCheck() && Common.Pay_PreFix().equals("SKT")){
								
			 	    		    // The same "PRODUCT_VIEW/<id>/0" wrapping as in BannerView, using
			 	    		    // this banner's captured id.
			 	    		    String param =  "PRODUCT_VIEW/" + tstoreId + "/0";
			 	    		   
			    					Intent tstoreApp = CommonActivity.this.tstoreApp;
			    					if (tstoreApp != null) {
			    						tstoreApp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    						tstoreApp.setClassName("com.skt.skaf.A000Z00040",
			    								"com.skt.skaf.A000Z00040.A000Z00040");
			    						tstoreApp.setAction("COLLAB_ACTION");
			    						tstoreApp.putExtra("com.skt.skaf.COL.URI", param.getBytes());
			    						tstoreApp.putExtra("com.skt.skaf.COL.REQUESTER",
			    								"A000Z00040");
			    						startActivity(tstoreApp);
			    					}  
			    				
							}else{
							 	
							 	Intent intent = new Intent(Intent.ACTION_VIEW);
							 	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							 	intent.setData(Uri.parse(androidUrl));
								startActivity(intent);
							}

						}
					});
					
					// Banners are appended in list order below any views already in the container.
					adMenuBottomLayout.addView(Menu_Banner_Bottom); // adMenuBottomLayout에 해당 이미지 뷰 설정
	
			}
			

			
	}

	public void initAdam(){
	}

	/**
	 * Returns true only when the package manager gives a launch intent for the store package. As a
	 * side effect it replaces the tstoreApp field with that fresh intent, or with null when the
	 * app is absent, which the click handlers rely on. It never returns null.
	 */
	public Boolean TstoreAppCheck(){
		
		Boolean Check;
		
		pm = getPackageManager();
		if (pm != null) {
			tstoreApp = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
			if (tstoreApp != null) {
				Check = true;
			}else{
				Check = false;
			}
		}else{
			Check = false;
		}
		
		return Check;
		
	}
	
	/**
	 * Opens a fixed product page in the store app by explicit class name without checking that the
	 * app is installed; startActivity throws ActivityNotFoundException when no such activity
	 * exists.
	 */
	public void GoTstoreApp(){
		
			Intent tstoreApp = new Intent(Intent.ACTION_VIEW);
			tstoreApp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tstoreApp.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			tstoreApp.setAction("COLLAB_ACTION");
			tstoreApp.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000251656/0".getBytes());
			tstoreApp.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			startActivity(tstoreApp);
		
	}
	
	public void GoAndroidMarket(){
		
			Intent market = new Intent(Intent.ACTION_VIEW);
			market.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			market.setData(Uri.parse("market://details?id=com.sidusm.tingbell"));
			startActivity(market);
		
	}
	
	// ============================================= 버전 체크 ===================================
	ArrayList<HashMap<String, String>> versionItems;
	/**
	 * Scratch reference to the version entry being compared.
	 */
	private HashMap<String, String> vsInfo;
	/**
	 * Parser scratch value: text of a <version> element, stored and cleared at each
	 * </VersionInfo>.
	 */
	private String  version_now;
	
/**
 * Resets versionItems and starts the background fetch; the comparison and any dialog happen later,
 * in AppUpdateCheckView on the UI thread.
 */
public void AppUpdateCheck(){
		
		
		// 배너를 로드할 ArrayList 생성
		versionItems = new ArrayList<HashMap<String, String>>();
		
		// 백그라운드 쓰레드에게 배너 읽어오는 것을 시킨다.
		new loadMoreVersionCheck().execute();

}
	
	/**
	 * Same task pattern as the banner loaders. A null result from versionCheckXmlReader ends in
	 * the caught NullPointerException, so no update dialog appears.
	 */
	private class loadMoreVersionCheck extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		
		/** UI쓰레드에서 작업 */
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... unused) {
			// UI쓰레드에서 시킨 작업. 여기에 '작업' 프로그램작성.
			return versionCheckXmlReader();
		}
		
		// 작업이 끝낸 후의 백그라운드 쓰레드에서 작업 UI쓰레드에서 사용
		// result doInBackground()에서 반환한 값 사용
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			try {
				
				for( int i=0; i < result.size() ; i++ ){
					versionItems.add(result.get(i));
					
				}
		
				AppUpdateCheckView(); // 버전 비교 메소드.
		
			} catch (NullPointerException e) {
				return;
			}
		}// End of onPostExecute

	}
	
	/**
	 * Compares each fetched version entry against the installed versionName and either asks for an
	 * update dialog or records that no update is wanted.
	 */
	public void AppUpdateCheckView(){
		String app_now_version;
		String app_new_version;

		for( int i=0; i < versionItems.size() ; i++ ){
			
			vsInfo = versionItems.get(i);
			
			try{
				
				app_new_version = vsInfo.get("version_now");
				// getSoftwareVersion returns "0" when the package lookup fails, so any server
				// version above zero then offers the update.
				app_now_version = getSoftwareVersion();
			    
				// The dotted parts are compared as numbers, one by one, a missing part counting as
				// 0. For example, "1.10" is below "2.0", and "1.2.3" below "1.2.4", which offers the
				// update. A null version drops to the NullPointerException branch, and a
				// non-numeric part throws NumberFormatException, which the RuntimeException branch
				// swallows.
				String[] new_parts = app_new_version.split("\\.");
				String[] now_parts = app_now_version.split("\\.");
				// A negative order means the installed version is lower. The comparison stops at
				// the first differing part, so installed "1.2" against server "1.2.0" ends at 0
				// and no update is offered.
				int order = 0;
				for(int k = 0; order == 0 && k < Math.max(new_parts.length, now_parts.length); k++){
					order = Integer.compare(k < now_parts.length ? Integer.parseInt(now_parts[k]) : 0,
							k < new_parts.length ? Integer.parseInt(new_parts[k]) : 0);
				}
				
				// Each entry that reports a larger version calls AppUpdateMarket, so several such
				// entries each ask for a dialog.
				if(order < 0){
					AppUpdateMarket();
				}else{
					// An entry that is not newer records false, even if another entry in the same
					// list offered the update.
					GlobalApp.setMyUpdate(false);
				}
				
				
			}catch(NullPointerException e){
				continue;
			}catch(RuntimeException e){
			    
			}
		}
	}
 

	/**
	 * Picks the dialog for the store given by Common.Pay_PreFix(). An unrecognised prefix shows
	 * nothing. A null prefix throws NullPointerException here, which AppUpdateCheckView catches
	 * before moving to its next entry.
	 */
	public void AppUpdateMarket(){
		
		String market_check = Common.Pay_PreFix(); // market_check Value
		
		if(market_check.equals("AND")){ // 안드로이드 마켓
			// showDialog hands the id to onCreateDialog the first time it is used, and
			// onPrepareDialog runs on each show.
			showDialog(MARKET_AND);
		}else if(market_check.equals("SKT")){ // SKT
			showDialog(MARKET_SKT);
		}else if(market_check.equals("KTF")){ // KTF
			showDialog(MARKET_KTF);
		}else if(market_check.equals("LGT")){ // LGT
			showDialog(MARKET_LGT);
		}else if(market_check.equals("SAM")){ // 삼성
			showDialog(MARKET_SAM);
		}
		
		
	}
	
	public void AppUpdateMarket_AND(){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setData(Uri.parse("market://details?id=wook.app.sexystar"));
		startActivity(intent);
		
	}
	
	public void AppUpdateMarket_SKT(){
		
		// Opens a fixed product page in the store app by explicit class name, the same way
		// GoTstoreApp does.
		Intent tstoreApp = new Intent(Intent.ACTION_VIEW);
		tstoreApp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		tstoreApp.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
		tstoreApp.setAction("COLLAB_ACTION");
		tstoreApp.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000293606/0".getBytes());
		tstoreApp.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		startActivity(tstoreApp);
		
	}
	
	public void AppUpdateMarket_KTF(){
		
		
		// Uses a store-specific URI scheme; startActivity throws ActivityNotFoundException when no
		// installed app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setData(Uri.parse("cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c&P_ID=51200009987064&N_ID=A002004&IS_ADULT=&CAT_TYPE="));
		startActivity(intent);
		
	}
	
	public void AppUpdateMarket_LGT(){

		// Also a store-specific URI scheme, with the same failure when no app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setData(Uri.parse("ozstore://STORE/PID=Q06010190709"));
		startActivity(intent);
	}
	
	/**
	 * This store has no launch route here; choosing update only shows a message dialog.
	 */
	public void AppUpdateMarket_SAM(){

		// 삼성 업데이트 안내 메시지 표시.
		showDialog(MARKET_SAM_MSG);
		
	}


    protected static final String MyApp = "TingBell";
    /**
     * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog; each value is distinct,
     * so the switches route every id to one case.
     */
    protected static final int MARKET_AND = 7001;
    protected static final int MARKET_SKT = 7002;
    protected static final int MARKET_KTF = 7003;
    protected static final int MARKET_LGT = 7004;
    protected static final int MARKET_SAM = 7005;
    protected static final int MARKET_SAM_MSG = 7006;

    /**
     * The five market ids build the same two-button dialog, differing only in which store method
     * the positive button calls; the negative button records setMyUpdate(false). MARKET_SAM_MSG
     * has a single button, and an unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case MARKET_AND:
            dialog = new AlertDialog.Builder(CommonActivity.this)
                .setMessage(R.string.app_upgrade_msg)
                .setPositiveButton(R.string.app_upgrade_ok_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

						AppUpdateMarket_AND();
                        
                    }
                })
                .setNegativeButton(R.string.app_upgrade_cancel_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	GlobalApp.setMyUpdate(false);
                    }
                })
                .create();
            break;
        case MARKET_SKT:
            dialog = new AlertDialog.Builder(CommonActivity.this)
                .setMessage(R.string.app_upgrade_msg)
                .setPositiveButton(R.string.app_upgrade_ok_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

						AppUpdateMarket_SKT();
                        
                    }
                })
                .setNegativeButton(R.string.app_upgrade_cancel_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	GlobalApp.setMyUpdate(false);
                    }
                })
                .create();
            break;
        case MARKET_KTF:
            dialog = new AlertDialog.Builder(CommonActivity.this)
                .setMessage(R.string.app_upgrade_msg)
                .setPositiveButton(R.string.app_upgrade_ok_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

						AppUpdateMarket_KTF();
                        
                    }
                })
                .setNegativeButton(R.string.app_upgrade_cancel_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	GlobalApp.setMyUpdate(false);
                    }
                })
                .create();
            break;
        case MARKET_LGT:
            dialog = new AlertDialog.Builder(CommonActivity.this)
                .setMessage(R.string.app_upgrade_msg)
                .setPositiveButton(R.string.app_upgrade_ok_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

						AppUpdateMarket_LGT();
                        
                    }
                })
                .setNegativeButton(R.string.app_upgrade_cancel_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	GlobalApp.setMyUpdate(false);
                    }
                })
                .create();
            break;
        case MARKET_SAM:
            dialog = new AlertDialog.Builder(CommonActivity.this)
                .setMessage(R.string.app_upgrade_msg)
                .setPositiveButton(R.string.app_upgrade_ok_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

						// The positive button here opens a second, message-only dialog instead of
						// a store.
						AppUpdateMarket_SAM();
                        
                    }
                })
                .setNegativeButton(R.string.app_upgrade_cancel_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	GlobalApp.setMyUpdate(false);
                    }
                })
                .create();
            break;
        case MARKET_SAM_MSG:
            dialog = new AlertDialog.Builder(CommonActivity.this)
                .setMessage(R.string.app_upgrade_samsung_msg)
                .setPositiveButton(R.string.exit_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// The single button only records that no update is wanted.
                    	GlobalApp.setMyUpdate(false);
                        
                    }
                })
                .create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * onCreateDialog와 onPrepareDialog 함수를 둘 다 구현하는 것은 제거하고자 하는 Dialog에 대해서만 한다.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // onPrepareDialog runs each time a managed dialog is about to show. removeDialog drops the
        // cached instance, so the next showDialog with the same id builds a fresh one through
        // onCreateDialog.
        switch(id) {
        case MARKET_AND:
            removeDialog(MARKET_AND);
            break;
        case MARKET_SKT:
            removeDialog(MARKET_SKT);
            break;
        case MARKET_KTF:
            removeDialog(MARKET_KTF);
            break;
        case MARKET_LGT:
            removeDialog(MARKET_LGT);
            break;
        case MARKET_SAM:
            removeDialog(MARKET_SAM);
            break;
        case MARKET_SAM_MSG:
            removeDialog(MARKET_SAM_MSG);
            break;
        }
    }
    
	/**
	 * Returns the installed versionName, or "0" when the package lookup fails. A null versionName
	 * reaches AppUpdateCheckView, where split throws and the entry is skipped.
	 */
	private String getSoftwareVersion() {
		String version = "0";

		try {
			PackageManager packageManager = getPackageManager();
			String packageName = getPackageName();
			version = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
	
	// 광고 뷰를 해제한다.
	@Override
	protected void onDestroy() {
		// Only the two ad views whose fields are checked here are released before the activity is
		// torn down.
		if(GoogleAdView != null){
			  GoogleAdView.destroy();
		}
		     
		if(AdamAdView != null){
				// 에드엠 애드 뷰를 소멸시킵니다.
				AdamAdView.destroy();
				AdamAdView = null;
		}

	    // Called last, after the ad views are released.
	    super.onDestroy();
	}
	
	/**
	 * xml 쓰레드 변수
	 */
	private String parserName;
	/**
	 * The parser depth at each event. Text inside an element one level below the root reads 2, and
	 * text inside an element three levels below the root reads 4, which is where the banner and
	 * version fields sit.
	 */
	private int depth;
	/**
	 * Text of the latest TEXT event, shared by all three readers.
	 */
	private String value;

	/**
	 * 서버에서 읽어올 variable
	 */

	private String sort;
	/**
	 * These fields collect one banner's values until its </Banner> closes; they are then copied
	 * into a map and cleared so values do not carry into the next banner.
	 */
	private String image_480;
	private String image_720;
	private String image_9578;
	private String market;
	private String android_url;
	private String tstore_id;
	private String url;
	private String unit_id;
	
	/**
	 * Set from AdTime text two levels deep and read by BannerView. A document without it leaves
	 * the value from an earlier fetch, or null on the first run.
	 */
	private String AdTime;
	
	/****************** 서버에서 읽어오는 xml 리더기 *****************************/
	public ArrayList<HashMap<String, String>> bannerXmlReader() {
		// Returned as built on success; every caught failure replaces it with null, which the
		// tasks treat as "no banners".
		ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		HttpURLConnection huc = null;
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			// xml 경로 URL 설정
			String urlstring = getResources().getString(R.string.url_banner);
			URL urls = new URL(urlstring);
			huc = (HttpURLConnection) urls.openConnection();
			HttpURLConnection.setFollowRedirects(false);
			// 15-second connect and read limits; a timeout is caught below and yields null.
			huc.setConnectTimeout(15 * 1000);
			huc.setReadTimeout(15 * 1000);
			huc.setRequestMethod("GET");
			huc.connect();
			InputStream input = huc.getInputStream();

			// A null encoding lets the parser detect the encoding from the stream.
			parser.setInput(input, null); // 파싱할 자료 기입 부
	
			int parserEvent = parser.getEventType(); // 파싱 이벤트 초기화 부

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				
				// Recorded before the switch, so the TEXT case sees the depth of the text itself.
				depth = parser.getDepth();

				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT: // 문서의 시작과 끝 부분
					break;
				case XmlPullParser.START_TAG: // 문서 안의 태그 잡는 부분
					// Remembers the last opened tag so the following TEXT event knows which field
					// it belongs to.
					parserName = parser.getName(); // 현재 태그 체크 부분

					break;
				case XmlPullParser.TEXT: // 태그안에 텍스트 잡는 부분
					value = parser.getText();
					
					
					if(depth == 2){
						if (parserName.equals("AdTime")){
								AdTime = value;
						}
					}
						
				    // Whitespace between field elements arrives at depth 3 and is ignored; only
				    // text inside a field element, at depth 4, is stored.
				    if(depth == 4){
						if (parserName.equals("sort")){
								sort = value;
								
						}else if(parserName.equals("image_480")){
								image_480 = value;
						}else if(parserName.equals("image_720")){
								image_720 = value;
								
						}else if(parserName.equals("market")){
							    market = value;
								
						}else if(parserName.equals("android_url")){
							    android_url = value;
								
						}else if(parserName.equals("tstore_id")){
							    tstore_id = value;
								
						}else if(parserName.equals("url")){
							    url = value;
								
						}else if(parserName.equals("unit_id")){
							    unit_id = value;
								
						}
				    }
					break;
				case XmlPullParser.END_TAG: // 태그의 끝 부분 잡는 부분
					// Also overwrites parserName with the closing tag's name, so stray text after
					// a field's end tag cannot reach the depth-4 branch under the old name.
					parserName = parser.getName();

					
					// Each </Banner> emits a map even when some fields were absent; those keys map
					// to null and BannerView treats them per its checks.
					if (parserName.equals("Banner")) {
						HashMap<String, String> map = new HashMap<String, String>();
	

						map.put("sort", sort); //
						map.put("image_480", image_480); //
						map.put("image_720", image_720); //
						map.put("market", market); //
						map.put("android_url", android_url); //
						map.put("tstore_id", tstore_id); //
						map.put("url", url); //
						map.put("unit_id", unit_id); //

						xmlItems.add(map);

						sort = null;
						image_480 = null;
						image_720 = null;
						market = null;
						android_url = null;
						tstore_id = null;
						url = null;
						unit_id = null;

					}
					break;
				default:
					break;
				}
			    
				// Advancing at the end of the loop means the END_DOCUMENT test sees each new event
				// before it is handled.
				parserEvent = parser.next();
			}
		} catch (SocketTimeoutException e) {
			// Any caught failure drops even the banners parsed before the error and returns null.
			xmlItems = null;
	
		} catch (ClientProtocolException e) {
			xmlItems = null;
	
		} catch (IOException | Resources.NotFoundException | XmlPullParserException e) {
			xmlItems = null;
		} finally {
			// Runs on success and on every caught failure, releasing the connection either way.
			if (huc != null) {
				huc.disconnect();
			}
		}
		return xmlItems;
	}
	
	/**
	 * The same read loop as bannerXmlReader, for version records. The URL is url_app_update with
	 * Common.Pay_PreFix() appended directly, so a prefix of "SKT" is added as-is to the end of
	 * that string. Each </VersionInfo> adds one map with the depth-4 <version> text under
	 * "version_now".
	 */
	public ArrayList<HashMap<String, String>> versionCheckXmlReader() {
		ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		HttpURLConnection huc = null;
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			// xml 경로 URL 설정 버전정보 url_app_update
			String urlstring = getResources().getString(R.string.url_app_update) + Common.Pay_PreFix();
			URL urls = new URL(urlstring);
			huc = (HttpURLConnection) urls.openConnection();
			HttpURLConnection.setFollowRedirects(false);
			huc.setConnectTimeout(15 * 1000);
			huc.setReadTimeout(15 * 1000);
			huc.setRequestMethod("GET");
			huc.connect();
			InputStream input = huc.getInputStream();

			parser.setInput(input, null); // 파싱할 자료 기입 부
	

			int parserEvent = parser.getEventType(); // 파싱 이벤트 초기화 부

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				
				depth = parser.getDepth(); // 태그 레벨 찍기 부분
				
				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT: // 문서의 시작과 끝 부분
					
					break;
				case XmlPullParser.START_TAG: // 문서 안의 태그 잡는 부분
					parserName = parser.getName(); // 현재 태그 체크 부분

					break;
				case XmlPullParser.TEXT: // 태그안에 텍스트 잡는 부분
					value = parser.getText();
					
				    if(depth == 4){
						if (parserName.equals("version")){
								version_now = value;
								
						}
				    }
					break;
				case XmlPullParser.END_TAG: // 태그의 끝 부분 잡는 부분
					parserName = parser.getName();
					
					// A VersionInfo without a version element still yields a map, with a null
					// value that AppUpdateCheckView skips through its NullPointerException branch.
					if (parserName.equals("VersionInfo")) {
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("version_now", version_now); //

						xmlItems.add(map);
						
						version_now = null;

					}
					break;
				default:
					break;
				}
			    
				parserEvent = parser.next();
			}
		} catch (SocketTimeoutException e) {
			xmlItems = null;
	
		} catch (ClientProtocolException e) {
			xmlItems = null;
	
		} catch (IOException | Resources.NotFoundException | XmlPullParserException e) {
			xmlItems = null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
		}
		return xmlItems;
	}

/**
 * The same read loop as bannerXmlReader, for the menu banners at url_banner_menu, keeping only
 * image_9578, android_url and tstore_id from each <Banner>. It returns null on any caught failure.
 */
public ArrayList<HashMap<String, String>> bannerXmlReader_MENU() {
		ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		HttpURLConnection huc = null;
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			// xml 경로 URL 설정
			String urlstring = getResources().getString(R.string.url_banner_menu);
			URL urls = new URL(urlstring);
			huc = (HttpURLConnection) urls.openConnection();
			HttpURLConnection.setFollowRedirects(false);
			huc.setConnectTimeout(15 * 1000);
			huc.setReadTimeout(15 * 1000);
			huc.setRequestMethod("GET");
			huc.connect();
			InputStream input = huc.getInputStream();

			parser.setInput(input, null); // 파싱할 자료 기입 부
	

			int parserEvent = parser.getEventType(); // 파싱 이벤트 초기화 부
			

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				
				depth = parser.getDepth(); // 태그 레벨 찍기 부분
				
				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT: // 문서의 시작과 끝 부분
					break;
				case XmlPullParser.START_TAG: // 문서 안의 태그 잡는 부분
					parserName = parser.getName(); // 현재 태그 체크 부분

					break;
				case XmlPullParser.TEXT: // 태그안에 텍스트 잡는 부분
					value = parser.getText();
						
				    if(depth == 4){
						if (parserName.equals("image_9578")){
								image_9578 = value;
								
						}else if(parserName.equals("android_url")){
							    android_url = value;
								
						}else if(parserName.equals("tstore_id")){
							    tstore_id = value;
								
						}
				    }
					break;
				case XmlPullParser.END_TAG: // 태그의 끝 부분 잡는 부분
					parserName = parser.getName();

					
					// The three fields are cleared after each banner, so a banner missing a field
					// gets null rather than the previous banner's value.
					if (parserName.equals("Banner")) {
						HashMap<String, String> map = new HashMap<String, String>();
	
						
						map.put("image_9578", image_9578); //
						map.put("android_url", android_url); //
						map.put("tstore_id", tstore_id); //

						xmlItems.add(map);

						image_9578 = null;
						android_url = null;
						tstore_id = null;
						
					}
					break;
				default:
					break;
				}
			    
				parserEvent = parser.next();
			}
		} catch (SocketTimeoutException e) {
			xmlItems = null;
	
		} catch (ClientProtocolException e) {
			xmlItems = null;
	
		} catch (IOException | Resources.NotFoundException | XmlPullParserException e) {
			xmlItems = null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
		}
		return xmlItems;
	}
	
	// ============================================= T - Ad 연동 =====================================
	@Override
	public void onFailedToReceiveAd(AdListenerResponse arg0) {
		// 광고 수신 실패 이벤트
		
	}
	/**
	 * Called back by the T-ad views that BannerView registers with this activity; it only logs the
	 * code it receives.
	 */
	@Override
	public void onReceive(int arg0) {
		// 광고 수신 이벤트
		Log.i("xml", "arg0 => "+arg0);
		
		
	}
	/**
	 * Success and failure callbacks have empty bodies, so the flipper keeps rotating regardless of
	 * ad results.
	 */
	@Override
	public void onReceiveAd() {
		// 광고 수신 성공 이벤트
		
	}
	
	// xml Load 실패시 예외처리 메세지.
	public void NetworkSatusError(String fns){
				// Uses the application context for the toast and centers it on screen.
				Toast centerToast = Toast.makeText(getApplication(), getResources().getString(R.string.network_status_error), Toast.LENGTH_SHORT);
				centerToast.setGravity(Gravity.CENTER, 0, 0); // 중앙으로
				centerToast.show();
				
				// Passing "1" also finishes this activity; any other value only shows the toast,
				// and a null argument throws at equals.
				if(fns.equals("1")){
					finish();
				}
		
	}

}
