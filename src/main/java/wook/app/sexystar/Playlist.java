/*
 * Plays a locally stored sequence of videos one row after another. A background task reads the
 * rows from PlaySequenceHandler into menuItems, which both the list adapter and the player read.
 * For each row, playVideo starts HttpMobile, which scrapes the watch page into the shared
 * youtubeurldata holder; its onPostExecute either skips the row or calls playViedoDetail to set
 * the VideoView path. Completion, the previous and next buttons, and failed lookups move
 * currentSongIndex, wrapping at both ends. Two handler loops do the polling: mHandle every 500 ms
 * toggles the loading indicators, and mUpdateTimeTask every 100 ms refreshes the time labels and
 * seek bars.
 */
package wook.app.sexystar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import wook.app.sexystar.actionitem.ActionItem;
import wook.app.sexystar.actionitem.QuickAction;
import wook.app.sexystar.custom.CustomVideoView;
import wook.app.sexystar.custom.MusicDialog;
import wook.app.sexystar.data.ChkNumCls;
import wook.app.sexystar.data.DatabaseHandler;
import wook.app.sexystar.data.PlaySequenceHandler;
import wook.app.sexystar.data.YoutubeUrlData;
import wook.app.sexystar.global.Common;
import wook.app.sexystar.global.CommonActivity;
import wook.app.sexystar.kakaotalk.KakaoLink;
import wook.app.sexystar.util.ImageLoaderRoundCorner;
import wook.app.sexystar.util.Utilities;

public class Playlist extends CommonActivity implements OnClickListener,
		MediaPlayer.OnCompletionListener, OnErrorListener,
		SeekBar.OnSeekBarChangeListener, OnPreparedListener {
	/**
	 * Log tag used by playVideo.
	 */
	public static final String TAG = "xml";
	private LinearLayout progressLinear, progressLinear_list;
	int current_page = 0;
	int row = 50;
	protected boolean exeFlag;
	private SequenceAdapter adapter;
	private TextView tvtitle;
	private Typeface face;
	ArrayList<HashMap<String, String>> menuItems;
	private ProgressDialog dialog;
	ListView lv;
	private TextView emptyView;
	private ImageView logo_img;
	protected MusicDialog progressDialog;
	protected boolean loadingMore = true;
	protected boolean imgChkFlag = true;
	protected boolean SelectAllBtnFlag = false;
	private QuickAction quickAction;
	private ViewSwitcher switcher;
	private RelativeLayout vview;
	private ImageButton mActinMenu, mRew, mPlay, mFfw, mRepeat, mFullScreen;
	private TextView mTitle, time_current, time_total;
	private Utilities utils;
	private SeekBar seekBar;
	private LinearLayout mControl;
	private String Music, Artist, Playtime, thumbUrl, ua;
	private String current;
	protected View view;
	private PlaySequenceHandler sm;
	private YoutubeUrlData youtubeurldata;
	private PhoneStateListener phoneListener;
	private int orderid = 0;
	public VideoView mVideoView = null;
	private String uriString = null;
	/**
	 * sHandler only runs mUpdateTimeTask; mHandler runs the lock and control show/hide runnables,
	 * so removeCallbacks on one never touches the other's queue.
	 */
	private Handler sHandler = new Handler();
	private Handler mHandler = new Handler();
	/**
	 * currentDuration is written by mUpdateTimeTask, and old_duration keeps the value from the
	 * previous loading_handler tick so the two can be compared.
	 */
	protected int currentDuration = 0;
	protected int old_duration;
	/**
	 * Index into menuItems of the row being played or looked up; SequenceAdapter uses it to decide
	 * which row shows the progress bar.
	 */
	protected int currentSongIndex = 0;
	protected boolean fillScreen = false;
	protected boolean hqScreen = false;
	/**
	 * Playback position in ms saved on pause, call, HD switch or stop; playViedoDetail and the
	 * resume paths seek to it when it is non-zero, and track changes reset it to 0.
	 */
	protected int duration_check = 0;
	/**
	 * spc and sspc hold the last primary and secondary progress percentages so SequenceAdapter can
	 * copy them into the playing row's bar.
	 */
	SeekProgressCls spc = new SeekProgressCls();
	SeekSecondaryProgressCls sspc = new SeekSecondaryProgressCls();
	// -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
	private int mCurrentState = 0;
	/**
	 * First visible list position, saved whenever a row is clicked.
	 */
	public int remPostion = 0;
	private LinearLayout plst;
	protected boolean AniMeueFlag;
	/**
	 * Self-rescheduling 500 ms loop; it keeps re-posting message 0 until onDestroy removes it.
	 */
	final Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While mVideoView is null, such as after onDestroy, the tick skips the indicator
			// update but still re-posts itself.
			if (mVideoView != null) {
				loading_handler();
			}
			mHandle.sendEmptyMessageDelayed(0, 500);
		}
	};
	/**
	 * Scratch slots for the stream URLs that the extraction tasks find; HttpMobile clears both
	 * before each lookup.
	 */
	private String quality_hd = null;
	private String quality_medium = null;
	private boolean isRepeat = false;
	private ImageView hq_btn;
	private boolean isLock = false;
	private boolean isLockVisible = false;
	private ImageView btn_Lock;
	/**
	 * Video id of the row being looked up; contentsLog, sendMyBag and the fallback feed lookup all
	 * read this static value.
	 */
	public static String Seq_ID;
	protected Bitmap bm;
	private boolean bFlag;
	/**
	 * For example, 2 minutes 5 seconds formats as 02:05, and 1 h 2 min 5 s as 01:02:05 through the
	 * long form.
	 */
	private static final String SHORT_DURATION_FMT = "%02d:%02d";
	private static final String LONG_DURATION_FMT = SHORT_DURATION_FMT + ":%02d";
	private ImageView btn_Capture;
	/**
	 * Counts lookup retries for the toast text; nothing in this class resets it, so the number
	 * keeps growing across rows.
	 */
	private int re_connect_count = 0;

	/**
	 * While locked, the first back press is tracked and consumed, so onKeyUp can also consume it
	 * and back does not close the player.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isLock && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Swallows the matching back release only if onKeyDown started tracking it and it was not
	 * cancelled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (isLock && keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs on each 500 ms tick. If the position changed since the last tick and is non-zero,
	 * playback is moving, so the spinners and logo are hidden. Otherwise they stay hidden only in
	 * state 3 or 4. Example: ticks reading 4000 then 4200 hide the indicators, but a third tick at
	 * 4200 in state 2 shows them again.
	 */
	public void loading_handler() {
		if (old_duration != currentDuration && currentDuration != 0) {
			if (progressLinear.isShown())
				progressLinear.setVisibility(View.INVISIBLE);
			if (progressLinear_list.isShown())
				progressLinear_list.setVisibility(View.INVISIBLE);
			if (logo_img.isShown())
				logo_img.setVisibility(View.INVISIBLE);
		} else { // (old_duration == currentDuration)
			if (mCurrentState == 3 || mCurrentState == 4) {
				if (progressLinear.isShown())
					progressLinear.setVisibility(View.INVISIBLE);
				if (progressLinear_list.isShown())
					progressLinear_list.setVisibility(View.INVISIBLE);
				if (logo_img.isShown())
					logo_img.setVisibility(View.INVISIBLE);
			} else {
				if (!progressLinear.isShown())
					progressLinear.setVisibility(View.VISIBLE);
				if (!progressLinear_list.isShown())
					progressLinear_list.setVisibility(View.VISIBLE);
				if (!logo_img.isShown())
					logo_img.setVisibility(View.VISIBLE);
			}
		}
		// Stored last, so the next tick compares against this tick's reading.
		old_duration = currentDuration;
	}

	/**
	 * Builds the views, wires every control and the call listener, and starts the sequence load;
	 * the first row's lookup begins only when that load finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist_list);

		// Keeps the display on for the whole activity, in addition to setKeepScreenOn on the video
		// view.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		switcher = (ViewSwitcher) this.findViewById(R.id.vswitcher);
		plst = (LinearLayout) this.findViewById(R.id.playlist);
		vview = (RelativeLayout) this.findViewById(R.id.vview);
		sm = new PlaySequenceHandler(this);
		youtubeurldata = new YoutubeUrlData();
		// Sends an implicit broadcast with the action "MediaService"; its receiver is not part of
		// this class.
		Intent intent = new Intent("MediaService");
		sendBroadcast(intent);
		// Menu positions map to actions below: 0 shares the app, 1 saves the current row to the
		// bag list.
		quickAction = new QuickAction(this, 1);
		ActionItem Item01 = new ActionItem(0, getResources().getString(
				R.string.friend_recommand), getResources().getDrawable(
				R.drawable.msg_sms));
		ActionItem Item02 = new ActionItem(1, getResources().getString(
				R.string.send_sms_method_my_bag), getResources().getDrawable(
				R.drawable.my_bag_info));
		quickAction.addActionItem(Item01);
		quickAction.addActionItem(Item02);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						if (pos == 0) {
							sendMsgApp();
						} else if (pos == 1) {
							sendMyBag();
						}
					}
				});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
			}
		});
		// Non-cancelable wait dialog that loadMoreListView shows during the database read and
		// dismisses afterwards.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.pleaswait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		face = Typeface
				.createFromAsset(getAssets(), "fonts/music140.ttf");
		tvtitle = (TextView) this.findViewById(R.id.TextViewTitle);
		tvtitle.setTypeface(null);
		tvtitle.setTypeface(face);
		tvtitle.setText(getResources().getString(R.string.title_sequence));
		lv = (ListView) findViewById(R.id.list);
		menuItems = new ArrayList<HashMap<String, String>>();
		// onPostExecute runs on the UI thread only after onCreate returns, so every view looked up
		// below is set before it calls playVideo(0).
		new loadMoreListView().execute();
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clicking the current row only flips the switcher. Clicking another row also
				// clears HD mode and the shared progress, pauses, and starts that row's lookup.
				final int clickSongNum = arg2;
				remPostion = lv.getFirstVisiblePosition();
				if (currentSongIndex == clickSongNum) {
					setFullscreen(fillScreen);
				} else {
					setFullscreen(fillScreen);
					hqScreen = false;
					spc.setPro(0);
					sspc.setPro(0);
					hq_btn.setImageResource(R.drawable.btn_hd_off_selector);
					mVideoView.pause();
					playVideo(clickSongNum);
					// Set after playVideo; the lookup is asynchronous, so by the time
					// playViedoDetail runs, currentSongIndex already equals the clicked row.
					currentSongIndex = clickSongNum;
				}
			}
		});

		emptyView = (TextView) findViewById(android.R.id.empty);
		logo_img = (ImageView) this.findViewById(R.id.logo);
		progressLinear = (LinearLayout) this
				.findViewById(R.id.progress_indicator);
		progressLinear_list = (LinearLayout) this
				.findViewById(R.id.progress_indicator_list);
		utils = new Utilities();
		mTitle = (TextView) this.findViewById(R.id.music_title);
		mTitle.setTypeface(null);
		mTitle.setTypeface(face);
		if (mVideoView != null) {
			// 실행되고있는 뮤직 멈춤.
			Intent intentMusic = new Intent("com.android.music.musicservicecommand");
			intentMusic.putExtra("command", "pause");
			getBaseContext().sendBroadcast(intentMusic);
		} else {
			// The view is cast to CustomVideoView, and this activity becomes its completion, error
			// and prepared listener.
			try {
				mVideoView = (CustomVideoView) findViewById(R.id.video_play);
				mVideoView.setOnCompletionListener(this);
				mVideoView.setOnErrorListener(this);
				mVideoView.setKeepScreenOn(true);
				mVideoView.setOnPreparedListener(this);
			} catch (NullPointerException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			}
		}
		mControl = (LinearLayout) this.findViewById(R.id.controlpanel);
		mActinMenu = (ImageButton) this.findViewById(R.id.action);
		mRew = (ImageButton) this.findViewById(R.id.rew);
		mPlay = (ImageButton) this.findViewById(R.id.pause);
		mFfw = (ImageButton) this.findViewById(R.id.ffwd);
		mRepeat = (ImageButton) this.findViewById(R.id.repeat);
		mFullScreen = (ImageButton) this.findViewById(R.id.fullscreen);

		seekBar = (SeekBar) this.findViewById(R.id.mediacontroller_progress);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		// A max of 100 makes the bar a percentage, matching utils.getProgressPercentage in
		// mUpdateTimeTask.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(this);
		time_current = (TextView) this.findViewById(R.id.time_current);
		time_total = (TextView) this.findViewById(R.id.time);

		// # 앱 추천, 링크, MyBag 넣기..
		mActinMenu.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				quickAction.show(v);
			}
		});

		// Previous row, wrapping from the first to the last; with 5 rows, index 0 goes to 4. HD
		// mode and the saved position are cleared first.
		mRew.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				hqScreen = false;
				hq_btn.setImageResource(R.drawable.btn_hd_off_selector);
				// get previous song index
				if (currentSongIndex > 0) {
					mVideoView.pause();
					currentSongIndex = currentSongIndex - 1;
					playVideo(currentSongIndex);
				} else {
					mVideoView.pause();
					currentSongIndex = menuItems.size() - 1;
					playVideo(currentSongIndex);
				}
				duration_check = 0;
			}
		});

		// Toggles playback. Pausing saves the position and sets state 4; starting leaves
		// mCurrentState unchanged.
		mPlay.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// music 가 멈춰졌을때. 처리함
				if(mVideoView == null){
					try {
						mVideoView = (CustomVideoView) findViewById(R.id.video_play);
						mVideoView.setKeepScreenOn(true);
					} catch (NullPointerException e) {
					} catch (IllegalArgumentException e) {
					} catch (IllegalStateException e) {
					}
				}
				if (mVideoView.isPlaying()) {
					duration_check = mVideoView.getCurrentPosition();
					mVideoView.pause();
					mCurrentState = 4;
				} else {
					mVideoView.start();
				}
			}
		});
		// Next row, wrapping from the last to 0; with 5 rows, index 4 goes to 0.
		mFfw.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				hqScreen = false;
				hq_btn.setImageResource(R.drawable.btn_hd_off_selector);
				// check if next song is there or not
				if (currentSongIndex < (menuItems.size() - 1)) {
					mVideoView.pause();
					currentSongIndex = currentSongIndex + 1;
					playVideo(currentSongIndex);
				} else {
					// play first song
					mVideoView.pause();
					playVideo(0);
					currentSongIndex = 0;
				}
				duration_check = 0;
			}
		});
		// isRepeat makes onCompletion replay the same row instead of moving on.
		mRepeat.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (isRepeat) {
					isRepeat = false;
					mRepeat.setImageResource(R.drawable.ic_media_repeat_all);
				} else {
					// make repeat to true
					isRepeat = true;

					mRepeat.setImageResource(R.drawable.ic_media_repeat_1);
				}
			}
		});
		mFullScreen.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				setFullscreen(fillScreen);
			}
		});

		hq_btn = (ImageView) findViewById(R.id.btn_hq);
		// Toggling HD saves the position and reloads the same row, and playViedoDetail then picks
		// the HD or medium URL from hqScreen.
		hq_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The position is stored so playViedoDetail can seek the reloaded stream of the
				// same row to the same point. A row with no HD stream only hides the button.
				if (youtubeurldata.getHd() == null) {
					hq_btn.setVisibility(View.INVISIBLE);
					return;
				}
				if (!hqScreen) {
					hqScreen = true;
					hq_btn.setImageResource(R.drawable.btn_hd_on_selector);
					duration_check = mVideoView.getCurrentPosition();
					mVideoView.pause();
					playVideo(currentSongIndex);
				} else {
					if (hqScreen) {
						hqScreen = false;

						hq_btn.setImageResource(R.drawable.btn_hd_off_selector);
						duration_check = mVideoView.getCurrentPosition();
						mVideoView.pause();
						playVideo(currentSongIndex);
					}
				}
			}
		});
		
		// Locking hides the controls and title and schedules hideLock after 2 s. Unlocking hands
		// the display back to toggleMediaControlsVisiblity.
		btn_Lock = (ImageView) findViewById(R.id.btn_lock);
		btn_Lock.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (isLock) {
					isLock = false;
					btn_Lock.setImageResource(R.drawable.ic_media_lock_off);
					toggleMediaControlsVisiblity();
				} else {
					isLock = true;
					btn_Lock.setImageResource(R.drawable.ic_media_lock_on);
					btn_Lock.setVisibility(View.VISIBLE);
					mControl.setVisibility(View.INVISIBLE);
					mTitle.setVisibility(View.INVISIBLE);
					if (youtubeurldata.getHd() != null) {
						hq_btn.setVisibility(View.INVISIBLE);
					} else {
						hq_btn.setVisibility(View.INVISIBLE);
					}
					quickAction.dismiss();
					mHandler.removeCallbacks(hideLock);
					mHandler.removeCallbacks(showLock);
					mHandler.postDelayed(hideLock, 2000);
				}
			}
		});

		// Starts the 500 ms indicator loop. showControls runs before the 0 ms hideControls; if its
		// toggle shows the controls, the toggle removes that queued hideControls and reschedules
		// it 4 s out.
		mHandle.sendEmptyMessageDelayed(0, 500);
		mHandler.post(showControls);
		mHandler.postDelayed(hideControls, 0);
		bFlag = false;

		// 배너 추가
		BannerRotate();

		findViewById(R.id.Bottom_01).setOnClickListener(this);
		findViewById(R.id.Bottom_02).setOnClickListener(this);
		findViewById(R.id.Bottom_04).setOnClickListener(this);
		findViewById(R.id.Bottom_05).setOnClickListener(this);

		// 실시간 메뉴 이미지
		MenuImageChange();
		BannerRotate_MENU();
		// 배너 추가 END

		// Check Call
		TelephonyManager mTelMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Ringing or off-hook pauses playback and saves the position. Idle resumes only if a
		// position was saved and nothing is playing.
		mTelMgr.listen(phoneListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {

				case TelephonyManager.CALL_STATE_RINGING:
					if (mVideoView != null && mVideoView.isPlaying()) {
						mVideoView.pause();
						duration_check = mVideoView.getCurrentPosition();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (mVideoView != null && mVideoView.isPlaying()) {
						mVideoView.pause();
						duration_check = mVideoView.getCurrentPosition();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (duration_check > 0 && mVideoView != null
							&& !mVideoView.isPlaying()) {
						if (duration_check > 0) {
							mVideoView.seekTo(duration_check);
						}
						mVideoView.start();
					}
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
		// A throwaway WebView supplies the device browser's user agent, which HttpMobile sends
		// with its page requests.
		WebView w = new WebView(this);
		ua = w.getSettings().getUserAgentString();

	}

	/**
	 * Runs on the loadMoreListView background thread. It turns each stored row into a map with a
	 * 1-based orderid (1, 2, 3, ...) and a thumbnail URL built from the image prefix plus the
	 * video id plus /default.jpg.
	 */
	public ArrayList<HashMap<String, String>> DBReader() {
		ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		List<ChkNumCls> contacts = sm.getAllContacts();
		int seq = 0;
		for (ChkNumCls cn : contacts) {
			HashMap<String, String> item = new HashMap<String, String>();
			++seq;
			item.put("orderid", "" + seq);
			item.put("videoid", cn.getVideoId());
			item.put("music", cn.getMusic());
			item.put("artist", cn.getArtist());
			item.put("playtime", cn.getPlayTime());
			// Also overwrites the thumbUrl field; after the loop it holds the last row's
			// thumbnail.
			thumbUrl = getResources().getString(R.string.url_youtube_image)
					+ cn.getVideoId() + "/default.jpg";
			item.put("thumurl", thumbUrl);
			xmlItems.add(item);
		}
		return xmlItems;
	}

	/**
	 * Splits whole seconds into h/m/s. For 3725: hours 1, minutes (3725 % 3600) / 60 = 2, seconds
	 * 5, giving 01:02:05. For 125 there are no hours, so the result is 02:05.
	 */
	public static String formatSecondsAsDuration(long seconds) {
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format(LONG_DURATION_FMT, hours, minutes, seconds);
		} else {
			return String.format(SHORT_DURATION_FMT, minutes, seconds);
		}
	}

	/**
	 * Bottom navigation bar; each button opens another screen and leaves this activity on the back
	 * stack.
	 */
	public void onClick(View v) {
		Intent intent = null;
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
	 * Stops both polling loops and the call-state listener. Nulling mVideoView makes any copy of
	 * mUpdateTimeTask still queued skip its body.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);

		if (progressLinear.isShown())
			progressLinear.setVisibility(View.INVISIBLE);
		if (progressLinear_list.isShown())
			progressLinear_list.setVisibility(View.INVISIBLE);
		// Removing message 0 ends the mHandle loop, since only handleMessage re-posts it.
		mHandle.removeMessages(0);
		sHandler.removeCallbacks(mUpdateTimeTask);
		mVideoView = null;
		finish();
	}

	/**
	 * Returning to the activity restarts progress polling and resumes from the saved position if
	 * playback is not running.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (mVideoView == null) {
			try {
				mVideoView = (CustomVideoView) findViewById(R.id.video_play);
				mVideoView.setKeepScreenOn(true);
			} catch (NullPointerException e) {

			} catch (IllegalArgumentException e) {

			} catch (IllegalStateException e) {

			}
		}
		updateProgressBar();
		if (!mVideoView.isPlaying()) {
			if (duration_check > 0)
				mVideoView.seekTo(duration_check);
			mVideoView.start();

		}
	}

	/**
	 * Pauses and saves the position when the activity is no longer visible; the spinners are
	 * hidden so they do not show on return.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoView == null) {
			try {
				mVideoView = (CustomVideoView) findViewById(R.id.video_play);
				mVideoView.setKeepScreenOn(true);
			} catch (NullPointerException e) {

			} catch (IllegalArgumentException e) {

			} catch (IllegalStateException e) {

			}
		}
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			duration_check = mVideoView.getCurrentPosition();
		}
		if (progressLinear.isShown())
			progressLinear.setVisibility(View.INVISIBLE);
		if (progressLinear_list.isShown())
			progressLinear_list.setVisibility(View.INVISIBLE);
	}

	/**
	 * Saves the position here, so the later onStop sees playback already paused and keeps this
	 * value.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			duration_check = mVideoView.getCurrentPosition();
		}
	}

	/**
	 * Clears HD mode and the saved position, marks state 5, stops polling, then replays or
	 * advances with wrap-around. Polling restarts when playViedoDetail calls updateProgressBar.
	 */
	public void onCompletion(MediaPlayer mp) {
		hqScreen = false;
		hq_btn.setImageResource(R.drawable.btn_hd_off_selector);
		duration_check = 0;
		mCurrentState = 5;
		if (progressLinear.isShown())
			progressLinear.setVisibility(View.INVISIBLE);
		if (progressLinear_list.isShown())
			progressLinear_list.setVisibility(View.INVISIBLE);
		sHandler.removeCallbacks(mUpdateTimeTask);

		if (isRepeat) {
			playVideo(currentSongIndex);
		} else {
			// no repeat - play next song
			if (currentSongIndex < (menuItems.size() - 1)) {
				playVideo(currentSongIndex + 1);
				currentSongIndex = currentSongIndex + 1;
			} else {
				// play first song
				playVideo(0);
				currentSongIndex = 0;
			}
		}
		/* MediaPlayer에서 Progressbar가 정상적으로 안변하므로...임의로 0으로 */
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
	}

	/**
	 * Marks the error state, stops polling and closes the activity; returning false reports the
	 * error as not handled to the media player.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (progressLinear.isShown())
			progressLinear.setVisibility(View.INVISIBLE);
		if (progressLinear_list.isShown())
			progressLinear_list.setVisibility(View.INVISIBLE);
		mCurrentState = -1;
		sHandler.removeCallbacks(mUpdateTimeTask);
		finish();
		return false;
	}

	/**
	 * Shows the position in the title, e.g. "(3/10)" for orderid 3 of 10 rows, stores the id in
	 * Seq_ID, and starts HttpMobile. The index is passed as a string so the result can name the
	 * row it belongs to.
	 */
	private void playVideo(int songIndex) {
		Log.i(TAG, "songIndex => " + songIndex);
		HashMap<String, String> song = menuItems.get(songIndex);
		final String orderid = song.get("orderid");
		final String VideoId = song.get("videoid");
		tvtitle.setText(getResources().getString(R.string.title_sequence)
				+ " (" + orderid + "/" + menuItems.size() + ")");
		Seq_ID = VideoId;
		HttpMobile get = new HttpMobile();
		get.execute(Seq_ID, "" + songIndex);
	}

	/**
	 * Plays the URL for the quality picked by hqScreen. An empty or missing URL logs the id with
	 * mode "del" and moves to the next row, wrapping from the last to 0.
	 */
	public void playViedoDetail(int songIndex) {
		HashMap<String, String> song = menuItems.get(songIndex);
		final String orderid = song.get("orderid");
		final String VideoId = song.get("videoid");

		// The search URL stored here is replaced by the quality pick below. The lasting effect of
		// this branch is the contentsLog call, made on the calling thread.
		if ((songIndex != currentSongIndex)
				|| (youtubeurldata.getHd() == null
						|| youtubeurldata.getHd_medium() == null)) {
			try {
				uriString = youtubeurldata.getSearchUrl();
				contentsLog(Seq_ID);
			} catch (Exception e) {
				uriString = null;
			}
		}

		// HttpMobile fills only the medium URL and leaves HD null, so HD mode after an HttpMobile
		// lookup lands in the missing-URL branch.
		if (hqScreen) {
			uriString = youtubeurldata.getHd();
		} else {
			uriString = youtubeurldata.getHd_medium();
		}
		try {
			if (uriString == null || uriString.length() == 0) {
				contentsLog(Seq_ID, "del");
				Toast toast = Toast.makeText(this, getResources().getString(R.string.contents_ready),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Skip example: with 3 rows and current index 2, playback wraps to playVideo(0).
				if (menuItems.size() == 0) {
					finish();
				} else if (currentSongIndex < (menuItems.size() - 1)) {
					playVideo(currentSongIndex + 1);
					currentSongIndex += 1;
				} else {
					playVideo(0);
					currentSongIndex = 0;
				}
			} else {
				if (mVideoView == null) {
					try {
						mVideoView = (CustomVideoView) findViewById(R.id.video_play);
					} catch (NullPointerException e) {

					} catch (IllegalArgumentException e) {

					} catch (IllegalStateException e) {
					}
				}
				mVideoView.setVideoPath(uriString);
				// Seeks only when the same row is reloaded with a saved position, as in the HD
				// toggle; new rows start from the beginning.
				if (duration_check != 0 && songIndex == currentSongIndex) {
					mVideoView.seekTo(duration_check);
				}
				mVideoView.requestLayout();
				mVideoView.requestFocus();
				Music = song.get("music");
				Artist = song.get("artist");
				Playtime = song.get("playtime");
				mTitle.setText(Music);

			}
		} catch (Exception e) {
			// Any failure while setting the path only marks state -1; polling is still restarted
			// below.
			mCurrentState = -1;
		}
		updateProgressBar();
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * Stops polling while the user drags, so mUpdateTimeTask does not move the thumb under the
	 * finger.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		sHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Converts the bar percentage to a position in ms with utils.progressToTimer against the
	 * current duration, seeks there, and restarts polling.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		sHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mVideoView.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mVideoView.seekTo(currentPosition);
		// update timer progress again
		if (mVideoView.isPlaying())
			mCurrentState = 3;
		else
			mCurrentState = 2;
		updateProgressBar();
	}

	/**
	 * Reposts itself every 100 ms while mVideoView is non-null, so nulling mVideoView ends the
	 * loop. It writes currentDuration for loading_handler and mirrors the progress into spc for
	 * the list row.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mVideoView != null) {
				long totalDuration = mVideoView.getDuration();
				currentDuration = mVideoView.getCurrentPosition();
				if (mVideoView.isPlaying()) {
					mPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_media_pause));
				} else {
					mPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_media_play));
				}
				time_total.setTypeface(null);
				time_total.setTypeface(face);
				time_total.setText(utils.milliSecondsToTimer(totalDuration));
				time_current.setTypeface(null);
				time_current.setTypeface(face);
				time_current.setText(utils.milliSecondsToTimer(currentDuration));
				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration,
						totalDuration);
				seekBar.setProgress(progress);
				spc.setPro(progress);
				// Running this thread after 100 milliseconds
				sHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Each call queues another copy; removeCallbacks(mUpdateTimeTask) drops every queued copy
		// at once.
		sHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Flips the lock icon and schedules hideLock 2 s later.
	 */
	private Runnable showLock = new Runnable() {
		public void run() {
			toggleLockVisiblity();
			mHandler.removeCallbacks(showLock);
			mHandler.postDelayed(hideLock, 2000);
		}
	};

	/**
	 * Hides the lock icon only while locked; once unlocked, the icon follows the controls instead.
	 */
	private Runnable hideLock = new Runnable() {
		public void run() {
			if (isLock) {
				btn_Lock.setVisibility(View.INVISIBLE);
			}
		}
	};

	private Runnable showControls = new Runnable() {
		public void run() {			
			toggleMediaControlsVisiblity();
			mHandler.removeCallbacks(showControls);
			mHandler.postDelayed(hideControls, 4000);
		}
	};

	/**
	 * Auto-hide target of the 4 s timer. The lock icon is hidden here only when unlocked, because
	 * hideLock manages it while locked.
	 */
	private Runnable hideControls = new Runnable() {
		public void run() {
			if (!isLock) {
				btn_Lock.setVisibility(View.INVISIBLE);
			}
			mControl.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
			if (youtubeurldata.getHd() != null) {
				hq_btn.setVisibility(View.INVISIBLE);
			} else {
				hq_btn.setVisibility(View.INVISIBLE);
			}
			quickAction.dismiss();
		}
	};
	
	/**
	 * Showing the icon replaces any pending lock timers with a single hideLock 2 s out.
	 */
	private void toggleLockVisiblity() {
		if (btn_Lock.isShown()) {
			btn_Lock.setVisibility(View.INVISIBLE);
		} else {
			btn_Lock.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(hideLock);
			mHandler.removeCallbacks(showLock);
			mHandler.postDelayed(hideLock, 2000);
		}
	}	

	/**
	 * Reacts only to ACTION_DOWN in a playback state (2 through 5). Returning false leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isMediaPlayerValid = (mVideoView != null);
		if (isMediaPlayerValid && isInPlaybackState()	&& event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isLock) {
				toggleLockVisiblity();	
			}			
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	/**
	 * Does nothing while locked. Showing the controls restarts the 4 s auto-hide, and the HD
	 * button is shown only when an HD URL is known.
	 */
	private void toggleMediaControlsVisiblity() {
		if (!isLock) {
			if (mControl.isShown()) {
				btn_Lock.setVisibility(View.INVISIBLE);				
				mControl.setVisibility(View.INVISIBLE);
				mTitle.setVisibility(View.INVISIBLE);
				if (youtubeurldata.getHd() != null) {
					hq_btn.setVisibility(View.INVISIBLE);
				} else {
					hq_btn.setVisibility(View.INVISIBLE);
				}
				quickAction.dismiss();
			} else {
				btn_Lock.setVisibility(View.VISIBLE);
				mControl.setVisibility(View.VISIBLE);
				mTitle.setVisibility(View.VISIBLE);
				if (youtubeurldata.getHd() != null) {
					hq_btn.setVisibility(View.VISIBLE);
				} else {
					hq_btn.setVisibility(View.INVISIBLE);
				}
				mHandler.removeCallbacks(hideControls);
				mHandler.removeCallbacks(showControls);
				mHandler.postDelayed(hideControls, 4000);
			}
		}
	}

	/**
	 * True for prepared, playing, paused and completed, i.e. states 2 to 5 in the legend above.
	 */
	public boolean isInPlaybackState() {
		return (mVideoView != null && mCurrentState != -1
				&& mCurrentState != 0 && mCurrentState != 1);
	}

	/**
	 * Stores the inverse of the argument; callers pass fillScreen, so the flag toggles. The
	 * switcher flips between its child 0 and child 1.
	 */
	private void setFullscreen(boolean fillscreen) {
		fillScreen = fillscreen ? false : true;

		switch (switcher.getDisplayedChild()) {
		case 0:
			switcher.showNext();
			break;
		case 1:
			switcher.showPrevious();
			break;
		}
	}

	/** NFC - YOUTUBE CODE **/
	public String getUrlVideoRTSP(String urlYoutube) {
		String urlVideoRTSP = null;
		HttpURLConnection connection = null;
		try {
			// Create URL
			String gdy = getResources().getString(R.string.url_youtube_videos); 
			DocumentBuilder documentBuilder = DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
			// external entities are never loaded
			documentBuilder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			URL url = new URL(gdy + urlYoutube);
			connection = (HttpURLConnection) url
					.openConnection();

			// Get XML and Parse
			Document doc = documentBuilder.parse(connection.getInputStream());
			Element el = doc.getDocumentElement();
			NodeList list = el.getElementsByTagName("media:content");
			String HQvideo = "6";
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node != null) {
					NamedNodeMap nodeMap = node.getAttributes();
					HashMap<String, String> maps = new HashMap<String, String>();
					for (int j = 0; j < nodeMap.getLength(); j++) {
						Attr att = (Attr) nodeMap.item(j);
						maps.put(att.getName(), att.getValue());
					}
					if (maps.containsKey("yt:format")) {
						String s = maps.get("yt:format");
						if (maps.containsKey("url")) {
							urlVideoRTSP = maps.get("url");
						}
						if (s.equals(HQvideo)) {
							return urlVideoRTSP;
						}
					}
				}
			}
		} catch (Exception e) {
			urlVideoRTSP = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return urlVideoRTSP;
	}

	/**
	 * Reads the info response, then parses it as a query string to get url_encoded_fmt_stream_map.
	 * Among the comma-separated streams, the last one whose type starts with video/mp4 or
	 * video/webm wins. The result is null if the map is missing or anything throws.
	 */
	String getSpecFromYouTubeVideoID(String id) {
		String spec = null;
		try {
			String info_uri = getResources().getString(R.string.url_youtube_video_info) + id;

			URL info_url = new URL(info_uri);
			URLConnection urlConnection = info_url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));

			try {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				String stream_map = null;
				// Prefixing "fake:/fake?" turns the body into a URI query, so
				// Uri.getQueryParameter can split and decode it.
				if ((stream_map = Uri.parse("fake:/fake?" + sb)
						.getQueryParameter("url_encoded_fmt_stream_map")) != null) {
					String[] streams = stream_map.split(",");

					for (int i = 0; i < streams.length; ++i) {
						Uri fakeUri = Uri.parse("fake:/fake?" + streams[i]);
						String url = fakeUri.getQueryParameter("url");
						String type = fakeUri.getQueryParameter("type");
						if (type != null && url != null) {
							if (type.startsWith("video/mp4")
									|| (type.startsWith("video/webm"))) {
								spec = url;
							}
						}
					}
					return spec;
				}
			} finally {
				br.close();
			}
			spec = null;
		} catch (Exception e) {
		}
		return spec;
	}

	/**
	 * Fetches a stream URL with getVideoInfoFromId into uriString on a background thread and logs
	 * the view; the other callbacks do nothing.
	 */
	private class GrabURL extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... seq) {
			try {
				uriString = getVideoInfoFromId(seq[0]);
				contentsLog(Seq_ID);
			} catch (Exception e) {
				uriString = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}
	}

	/** End - NFC - YOUTUBE CODE **/

	String getVideoInfoFromId(String id) throws Exception {
		String mp4Url = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.addHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 5.1; de; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3 (.NET CLR 3.5.30729) (Prevx 3.0.5)");
			request.setURI(new URI(getResources().getString(R.string.url_youtube_watch) + id));

			HttpResponse response = client.execute(request);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			StringBuilder htmlSource = new StringBuilder();
			while (true) {
				String tempStr = in.readLine();
				if (tempStr == null) {
					break;
				} else {
					htmlSource.append(tempStr);
				}
			}

			in.close();
			String paramString = htmlSource.toString();
			int i = paramString.indexOf("yt.playerConfig");
			String playerConfig = paramString.substring(i);
			int end = playerConfig.indexOf("yt.setConfig");
			int start = playerConfig.indexOf("{");
			String configJson = playerConfig.substring(start, end);

			JSONObject jObj = new JSONObject(configJson);
			String args = jObj.getString("args");

			jObj = new JSONObject(args);
			String map = jObj.getString("url_encoded_fmt_stream_map");

			String[] streams = map.split("url=");

			int count = streams.length;
			if (count == 0) {
				// No stream urls were found
				return null;
			}
			for (i = 0; i < count; i++) {
				String streamEntry = URLDecoder.decode(streams[i]);

				if (streamEntry.indexOf("mp4") > 0
						&& streamEntry.indexOf("quality=hd720") > 0) {
					// Keeps the text before "fallback_host=" minus one character; for
					// "A&fallback_host=B" this yields "A".
					String baseUrl = streamEntry.substring(0,
							streamEntry.indexOf("fallback_host=") - 1);
					quality_hd = baseUrl;
				}
				if (streamEntry.indexOf("mp4") > 0
						&& streamEntry.indexOf("quality=medium") > 0) {
					String baseUrl = streamEntry.substring(0,
							streamEntry.indexOf("fallback_host=") - 1);
					quality_medium = baseUrl;
				}
			}

			if (quality_medium != null) {
				mp4Url = quality_medium;
			}

		} catch (Exception e) {

		}

		return mp4Url;
	}

	/**
	 * Fire-and-forget view log. The id is encoded as euc-kr, getResponseCode forces the request to
	 * be sent, and every failure is ignored.
	 */
	public void contentsLog(String vid) {
		try {
			URL xUrl = new URL(getResources().getString(
					R.string.url_content_log)
					+ "?vid="
					+ URLEncoder.encode(vid, "euc-kr") + "&a=1");
			HttpURLConnection mHttpC = (HttpURLConnection) xUrl.openConnection();
			mHttpC.getResponseCode();
			mHttpC.disconnect();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Same request with an extra mode parameter; playViedoDetail sends mode "del" when a row has
	 * no playable URL.
	 */
	public void contentsLog(String vid, String mode) {
		try {
			URL xUrl = new URL(getResources().getString(
					R.string.url_content_log)
					+ "?vid="
					+ URLEncoder.encode(vid, "euc-kr")
					+ "&mode=" + mode + "&a=1");
			HttpURLConnection mHttpC = (HttpURLConnection) xUrl.openConnection();
			mHttpC.getResponseCode();
			mHttpC.disconnect();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * List adapter over the shared menuItems list. Only the row at currentSongIndex shows the
	 * progress bar and time labels, and getItem returns the position itself.
	 */
	public class SequenceAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		private ImageLoaderRoundCorner imageLoaderRoundCorner;
		private ImageView playbtn;
		private SeekBar seekBar_list;
		private int spc_getPro = 0, sspc_getPro = 0;
		private PlaySequenceHandler sm;

		public SequenceAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
			activity = a;
			data = d;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoaderRoundCorner = new ImageLoaderRoundCorner(activity
					.getApplicationContext());
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(final int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.contents_row_sequence, null);

			TextView ordernum = (TextView) vi.findViewById(R.id.ordernum);
			TextView music = (TextView) vi.findViewById(R.id.music_name);
			TextView artist = (TextView) vi.findViewById(R.id.artist);
			final TextView currenttime = (TextView) vi
					.findViewById(R.id.currenttime);
			TextView timepart = (TextView) vi.findViewById(R.id.timepart);
			TextView playtime = (TextView) vi.findViewById(R.id.playtime);

			// seekBar_list always points at the row bar bound most recently, so updatePosition
			// writes into that row.
			seekBar_list = (SeekBar) vi.findViewById(R.id.mediacontroller_progress_list);
			seekBar_list.setProgress(0);
			seekBar_list.setSecondaryProgress(0);
			seekBar_list.setMax(100);
			// The row bar is display-only; turning off focus and clicks keeps taps going to the
			// list item.
			seekBar_list.setFocusableInTouchMode(false);
			seekBar_list.setFocusable(false);
			seekBar_list.setClickable(false);
			seekBar_list.setLongClickable(false);

			ImageView list_image = (ImageView) vi.findViewById(R.id.list_image);
			updatePosition();

			// An out-of-range position leaves the recycled row showing its previous values.
			try {
				HashMap<String, String> contents = data.get(position);

				// Setting all values in listview
				ordernum.setText(contents.get("orderid"));
				music.setText(contents.get("music"));
				artist.setText(contents.get("artist"));
				playtime.setText(contents.get("playtime"));

				imageLoaderRoundCorner.DisplayImage(contents.get("thumurl"),
						list_image);
			} catch (IndexOutOfBoundsException e) {

			}
			// Highlights the playing row. Because rows are recycled, the else branch must hide
			// these widgets again.
			if (position == currentSongIndex) {
				seekBar_list.setVisibility(View.VISIBLE);
				currenttime.setText("00:00");
				currenttime.setTextColor(0xff918f8c);
				currenttime.setVisibility(View.VISIBLE);
				timepart.setVisibility(View.VISIBLE);
			} else {
				seekBar_list.setVisibility(View.GONE);
				currenttime.setVisibility(View.INVISIBLE);
				timepart.setVisibility(View.INVISIBLE);
			}

			return vi;
		}

		/**
		 * Copies the shared progress values into the current row bar, asks the list to refresh,
		 * and stores local copies.
		 */
		private void updatePosition() {
			seekBar_list.setProgress(spc.getPro());
			seekBar_list.setSecondaryProgress(sspc.getPro());
			adapter.notifyDataSetChanged();
			spc_getPro = spc.getPro();
			sspc_getPro = sspc.getPro();
		}
	}

	/**
	 * Shows the wait dialog, reads the rows off the UI thread, appends them to menuItems, attaches
	 * the adapter, and restores the list position before starting playback.
	 */
	private class loadMoreListView extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... unused) {
			return DBReader();
		}

		protected void onPostExecute(
				ArrayList<HashMap<String, String>> result) {
			final int currentPosition = lv.getFirstVisiblePosition();
			for (int i = 0; i < result.size(); i++) {
				menuItems.add(result.get(i));
			}
			adapter = new SequenceAdapter(Playlist.this, menuItems);
			lv.setEmptyView(emptyView);
			lv.setAdapter(adapter);
			lv.setFocusable(true);
			lv.setSelected(true);
			lv.setSelection(currentPosition);
			dialog.dismiss();
			// An empty sequence has nothing to play, so the player closes.
			if (menuItems.size() == 0) {
				finish();
			} else {
				playVideo(0);
			}
		}
	}

	/**
	 * Looks up a row's stream on a background thread and writes into the shared youtubeurldata
	 * holder. It returns null on network or JSON failure, and a holder with "0" values when
	 * neither the page nor the feed yields a URL.
	 */
	private class HttpMobile extends
			AsyncTask<String, Void, YoutubeUrlData> {

		@Override
		protected YoutubeUrlData doInBackground(String... params) {
			HttpURLConnection huc = null;
			try {
				// Clears the holder first, so a failed lookup never leaves the previous row's URLs
				// in place.
				quality_medium = null;
				quality_hd = null;
				youtubeurldata.setHd(null);
				youtubeurldata.setHd_medium(null);
				youtubeurldata.setSearchUrl(null);
				youtubeurldata.setIndex(null);

				URL url = new URL(
						getResources().getString(R.string.url_youtube_watch) + params[0]);
				huc = (HttpURLConnection) url
						.openConnection();
				// setFollowRedirects is static and applies to every HttpURLConnection the process
				// opens afterwards, not only this one.
				HttpURLConnection.setFollowRedirects(false);
				huc.setConnectTimeout(15000);
				huc.setReadTimeout(15000);
				huc.setRequestMethod("GET");
				huc.setRequestProperty("User-Agent", ua);
				huc.connect();
				InputStream input = huc.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						input));
				StringBuilder htmlSource = new StringBuilder();
				while (true) {
					String tempStr = in.readLine();
					if (tempStr == null) {
						break;
					} else {
						htmlSource.append(tempStr);
					}
				}

				in.close();
				String paramString = htmlSource.toString();
				// If a marker is missing, indexOf returns -1 and substring throws
				// StringIndexOutOfBoundsException, which routes to the feed fallback below.
				int i = paramString.indexOf("PIGGYBACK_DATA");

				String playerConfig = paramString.substring(i);
				int end = playerConfig.indexOf("} catch (e)");
				int start = playerConfig.indexOf("{");
				String configJson = playerConfig.substring(start, end);
				String unescapedJson = configJson.replace("\\\"", "\"").replace("\\\\\\", "")
						.replace("\\\\\"", "").replace("\\u0026", "&");
				i = unescapedJson.indexOf("fmt_stream_map");

				String strem_map = unescapedJson.substring(i);
				int i_longform = strem_map.indexOf("longform");
				i = strem_map.indexOf("fmt_stream_map");
				// i is 0 here because strem_map starts at fmt_stream_map. The array runs from the
				// first [ to the first ]; for example, :[{"url":"a","quality":"medium"}],"x" gives
				// [{"url":"a","quality":"medium"}].
				String strem_map_search = strem_map.substring(i, i_longform);
				String strem_map_start = strem_map_search.substring(
						strem_map_search.indexOf("["),
						strem_map_search.indexOf("]"));
				String strem_map_result = strem_map_start + "]";
				JSONArray jsonArray = new JSONArray(strem_map_result);

				// Medium always wins; small is kept only if no medium was seen earlier. [small s,
				// medium m] gives m, and [small s1, small s2] gives s1.
				for (i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getString throws JSONException when a key is absent, so an entry without url
					// or quality fails the whole lookup with a null result.
					String jsonUrl = jsonObject.getString("url");
					String jsonQuality = jsonObject.getString("quality");
					if (jsonUrl != null && jsonQuality.equals("medium")) {
						quality_medium = jsonUrl;
					} else if (jsonUrl != null && jsonQuality.equals("small")) {
						if (quality_medium == null) {
							quality_medium = jsonUrl;
						}
					}
				}
				youtubeurldata.setHd_medium(quality_medium);
				youtubeurldata.setSearchUrl(quality_medium);
				youtubeurldata.setIndex(params[1]);
				return youtubeurldata;
			} catch (SocketTimeoutException e) {
				return null;
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			} catch (Resources.NotFoundException e) {
				return null;
			} catch (JSONException e) {
				return null;
			} catch (StringIndexOutOfBoundsException e) {
				// The feed fallback runs on this background thread. A null result stores the "0"
				// sentinel that onPostExecute treats as deleted content.
				String retvalMV = getUrlVideoRTSP(Seq_ID);
				if (retvalMV == null) {
					youtubeurldata.setHd_medium("0");
					youtubeurldata.setSearchUrl("0");
					youtubeurldata.setIndex("0");
					return youtubeurldata;
				} else {
					youtubeurldata.setHd_medium(retvalMV);
					youtubeurldata.setSearchUrl(retvalMV);
					// The fallback takes the row from currentSongIndex rather than from params[1].
					youtubeurldata.setIndex(currentSongIndex + "");
					return youtubeurldata;
				}
			} finally {
				if (huc != null) {
					huc.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(YoutubeUrlData result) {
			// A null result keeps the holder that doInBackground cleared, so getSearchUrl is null
			// and equals throws NullPointerException, which is the retry path below.
			if (result != null) {
				youtubeurldata = result;
			}
			try {
				// "0" means deleted content: the row is skipped with wrap-around, or the activity
				// closes if the list has a single row. Otherwise the row index carried in the
				// holder is played.
				if (youtubeurldata.getSearchUrl().equals("0")) {
					Toast toast = Toast.makeText(getApplication(), getResources().getString(R.string.content_deleted),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (currentSongIndex < (menuItems.size() - 1)) {
						playVideo(currentSongIndex + 1);
						currentSongIndex = currentSongIndex + 1;
					} else if (menuItems.size() == 1) {
						finish();
					} else {
						// play first song
						playVideo(0);
						currentSongIndex = 0;
					}
				} else {
					// Reaching here with a null index makes parseInt throw NumberFormatException,
					// which the catch below does not handle.
					playViedoDetail(Integer.parseInt(youtubeurldata.getIndex()));
				}
			} catch (NullPointerException e) {
				// Retry path: shows the growing retry count and looks up the same row again.
				NumberFormat nf = NumberFormat.getNumberInstance();
				String format_text;
				++re_connect_count;
				format_text = String.format(getResources().getString(R.string.reconnect_count),
						nf.format(re_connect_count));
				Toast toast = Toast.makeText(getApplication(), format_text,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				playVideo(currentSongIndex);
			}
		}
	}

	/**
	 * Alternative lookup that reads yt.playerConfig and builds both HD and medium URLs, each with
	 * a signature appended. Its error results match HttpMobile's.
	 */
	private class HttpGetter extends
			AsyncTask<String, Void, YoutubeUrlData> {

		@Override
		protected YoutubeUrlData doInBackground(String... params) {
			try {
				URL url = new URL(getResources().getString(R.string.url_youtube_watch) + params[0]);
				HttpURLConnection huc = (HttpURLConnection) url
						.openConnection();
				HttpURLConnection.setFollowRedirects(false);
				huc.setConnectTimeout(15000);
				huc.setReadTimeout(15000);
				huc.setRequestMethod("GET");
				huc.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				huc.connect();
				InputStream input = huc.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						input));
				StringBuilder htmlSource = new StringBuilder();
				while (true) {
					String tempStr = in.readLine();
					if (tempStr == null) {
						break;
					} else {
						htmlSource.append(tempStr);
					}
				}

				in.close();
				String paramString = htmlSource.toString();
				int i = paramString.indexOf("yt.playerConfig");
				String playerConfig = paramString.substring(i);
				int end = playerConfig.indexOf("yt.setConfig");
				int start = playerConfig.indexOf("{");
				String configJson = playerConfig.substring(start, end);

				JSONObject jObj = new JSONObject(configJson);
				String args = jObj.getString("args");
				jObj = new JSONObject(args);
				String map = jObj.getString("url_encoded_fmt_stream_map");
				String[] streams = map.split("url=");
				int count = streams.length;
				if (count == 0) {
					return null;
				}
				quality_medium = null;
				quality_hd = null;
				youtubeurldata.setHd(null);
				youtubeurldata.setHd_medium(null);
				youtubeurldata.setSearchUrl(null);
				youtubeurldata.setIndex(null);
				for (i = 0; i < count; i++) {
					String streamEntry = URLDecoder.decode(streams[i]);
					if (streamEntry.indexOf("mp4;") > 0
							&& streamEntry.indexOf("quality=hd720") > 0
							&& streamEntry.indexOf("itag=22") > 0) {

						// For an entry like "U&type=video/mp4;...&sig=S&quality=hd720...", the
						// base is "U", the sig slice is "sig=S", and the result is
						// "U&signature=S".
						String baseUrl = streamEntry.substring(0,
								streamEntry.indexOf("type") - 1);

						String sig = streamEntry.substring(
								streamEntry.indexOf("sig="),
								streamEntry.indexOf("&quality"));
						String signature = sig.replace("sig=",
								"&signature=");

						quality_hd = baseUrl + signature;

						youtubeurldata.setHd(quality_hd);
					}

					if (streamEntry.indexOf("mp4;") > 0
							&& streamEntry.indexOf("quality=medium") > 0
							&& streamEntry.indexOf("itag=18") > 0) {

						String baseUrl = streamEntry.substring(0,
								streamEntry.indexOf("type") - 1);

						String sig = streamEntry.substring(
								streamEntry.indexOf("sig="),
								streamEntry.indexOf("&quality"));
						String signature = sig.replace("sig=",
								"&signature=");

						quality_medium = baseUrl + signature;

						youtubeurldata.setHd_medium(quality_medium);
						youtubeurldata.setSearchUrl(quality_medium);
						youtubeurldata.setIndex(params[1]);
					}

					if (i >= count - 1) {
						if (quality_medium != null) {
							return youtubeurldata;
						}
					}

				}
				return youtubeurldata;
			} catch (SocketTimeoutException e) {
				return null;
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			} catch (Resources.NotFoundException e) {
				return null;
			} catch (JSONException e) {
				return null;
			} catch (StringIndexOutOfBoundsException e) {
				String retvalMV = getUrlVideoRTSP(Seq_ID);
				if (retvalMV == null) {
					youtubeurldata.setHd_medium("0");
					youtubeurldata.setSearchUrl("0");
					youtubeurldata.setIndex("0");
					return youtubeurldata;
				} else {
					youtubeurldata.setHd_medium(retvalMV);
					youtubeurldata.setSearchUrl(retvalMV);
					youtubeurldata.setIndex(currentSongIndex + "");
					return youtubeurldata;
				}
			}
		}

		/**
		 * Unlike HttpMobile, a null result replaces the holder, so the equals call throws and the
		 * retry path runs.
		 */
		@Override
		protected void onPostExecute(YoutubeUrlData result) {
			youtubeurldata = result;
			try {
				if (youtubeurldata.getSearchUrl().equals("0")) {
					Toast toast = Toast.makeText(getApplication(), getResources().getString(R.string.content_deleted),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (currentSongIndex < (menuItems.size() - 1)) {
						playVideo(currentSongIndex + 1);
						currentSongIndex = currentSongIndex + 1;
					} else if (menuItems.size() == 1) {
						finish();
					} else {
						// play first song
						playVideo(0);
						currentSongIndex = 0;
					}
				} else {
					playViedoDetail(Integer.parseInt(youtubeurldata.getIndex()));
				}
			} catch (NullPointerException e) {
				NumberFormat nf = NumberFormat.getNumberInstance();
				String format_text;
				++re_connect_count;
				format_text = String.format(getResources().getString(R.string.reconnect_count),
						nf.format(re_connect_count));
				Toast toast = Toast.makeText(getApplication(), format_text,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				playVideo(currentSongIndex);
			}
		}
	}

	/**
	 * Mutable int box so the player callbacks and the adapter can share the latest progress
	 * percentage.
	 */
	public class SeekProgressCls {
		private int pro;

		public int getPro() {
			return pro;
		}

		public void setPro(int pro) {
			this.pro = pro;
		}

	}

	/**
	 * Same box for the buffering percentage that onPrepared's listener writes.
	 */
	public class SeekSecondaryProgressCls {
		private int pro;

		public int getPro() {
			return pro;
		}

		public void setPro(int pro) {
			this.pro = pro;
		}

	}

	/**
	 * Marks state 2 and starts playback. Buffering updates drive the secondary progress of the
	 * main bar and, through sspc, the list row's bar.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mCurrentState = 2;
		mp.start();
		mp.setOnCompletionListener(this);
		mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				seekBar.setSecondaryProgress(percent);
				sspc.setPro(percent);
			}
		});
	}

	/**
	 * Opens an SMS compose screen with the share text and a link picked by whether
	 * Common.Pay_PreFix() equals "SKT".
	 */
	private void sendMsgSMS() {
		String strMessage = getResources().getString(R.string.send_sms_text);
		String strURL = null;

		if (Common.Pay_PreFix().equals("SKT")) {
			strURL = getResources().getString(R.string.send_sms_url_skt);
		} else {
			strURL = getResources().getString(R.string.send_sms_url);
		}

		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", strMessage + " " + strURL);
		startActivity(intent);
	}

	/**
	 * strAppVer ends up as versionCode in text form, because the second assignment replaces
	 * versionName; if the package lookup fails, it stays null. A toast is shown when KakaoLink
	 * reports it is not available.
	 */
	private void sendMsgKakao() {
		String strAppVer = null;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			strAppVer = packageInfo.versionName;
			strAppVer = "" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		String strAppId = getPackageName();
		String strMessage = getResources().getString(
				R.string.send_kakaotalk_text_msg);
		String strURL = null;

		if (Common.Pay_PreFix().equals("SKT")) {
			strURL = getResources().getString(R.string.send_sms_url_skt);
		} else {
			strURL = getResources().getString(R.string.send_sms_url);
		}

		String strAppName = getResources().getString(R.string.app_name);
		try {
			KakaoLink link = new KakaoLink(this, strURL, strAppId, strAppVer,
					strMessage, strAppName, "UTF-8");
			if (link.isAvailable()) {
				// start intent
				this.startActivity(link.getIntent());
			} else {
				// NOT AVAILABLE..
				Toast.makeText(this,
						getResources().getString(R.string.send_sms_error),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the current row using Seq_ID plus the title fields set by playViedoDetail. Result 0
	 * means saved and 1 means already present; any other value shows no toast.
	 */
	private void sendMyBag() {
		DatabaseHandler db = new DatabaseHandler(this);
		int val = db.addContactString(new ChkNumCls("0", Seq_ID, Music, Artist,
				Playtime));
		if (val == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.my_bag_list_save),
					Toast.LENGTH_LONG).show();
		} else if (val == 1) {
			Toast.makeText(
					this,
					getResources().getString(R.string.my_bag_list_already_save),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shares the app link as plain text through the system chooser; the link choice follows the
	 * same "SKT" check as sendMsgSMS.
	 */
	private void sendMsgApp() {
		String strAppName = getResources().getString(
				R.string.application_recommand);
		String strMessage = getResources().getString(R.string.send_sms_text);
		String strURL = null;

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
