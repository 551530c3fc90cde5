/*
 * Shows a grid of theme albums fetched as XML from the URL held in a string resource. onCreate
 * sets up a blocking progress dialog and the views, then runs loadMoreListView. Its background
 * step calls xmlReader to download the album entries and parse them into maps, and onPostExecute
 * appends them to menuItems and rebinds a ThemeAdapter. A tapped cell is read back from menuItems
 * by position, so the list and the adapter must share one order. Bottom buttons open other
 * screens, and a share button sends a recommendation text through a chooser.
 */
package wook.app.sexystar;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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

import wook.app.sexystar.data.ThemeAdapter;
import wook.app.sexystar.global.Common;
import wook.app.sexystar.global.CommonActivity;

public class Theme extends CommonActivity implements View.OnClickListener
{
	private static final String	LONG_DURATION_FMT	= "%02d:%02d:%02d";
	private static final String	SHORT_DURATION_FMT	= "%02d:%02d";

	/**
	 * Splits the seconds into hours, minutes and seconds and drops the hours field when it is
	 * zero; for example 3725 gives 1, 2 and 5, so "01:02:05", while 125 gives "02:05". Hours are
	 * padded but not capped, so 360000 gives "100:00:00".
	 */
	public static String formatSecondsAsDuration(final long seconds)
	{
		final long remHours = seconds / 3600;
		final long remMinutes = (seconds % 3600) / 60;
		final long remSeconds = (seconds % 3600) % 60;

		if (remHours > 0) { return String.format(LONG_DURATION_FMT, remHours, remMinutes, remSeconds); }
		return String.format(SHORT_DURATION_FMT, remMinutes, remSeconds);
	}

	ThemeAdapter							adapter;

	/**
	 * current_page is raised once per xmlReader call, before the request is made.
	 */
	int										current_page	= 0;
	int										row				= 50;
	private long							TotalRow;

	/**
	 * These keep parser state between events: parserName holds the name of the last start or end
	 * tag, so a TEXT event is matched against the tag that encloses it.
	 */
	private String							parserName;
	private String							value;
	private int								depth;

	private ViewSwitcher					switcher;
	private View							progress;
	private Typeface						face;
	private TextView						tvtitle;
	private ImageButton						btn_share;
	private Button							footer;
	private ProgressDialog					dialog;
	GridView								lv;
	ArrayList<HashMap<String, String>>		menuItems;
	private TextView						emptyView;

	/**
	 * orderid is never reset, so numbering carries on across later loads into the same list.
	 */
	private int								orderid			= 0;

	/**
	 * The album fields collect depth-4 text until a closing Album tag turns them into one map.
	 * They are then reset to null, so a field missing from the next album stays null instead of
	 * repeating the previous value.
	 */
	private String							id_num;
	private String							album_num;
	private String							subject;
	private String							image;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_list);

		// ProgressDialog
		dialog = new ProgressDialog(Theme.this);
		dialog.setMessage(getResources().getString(R.string.pleaswait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);

		// Font Setting
		face = Typeface.createFromAsset(getAssets(), "fonts/music140.ttf");
		tvtitle = (TextView) this.findViewById(R.id.TextViewTitle);
		tvtitle.setTypeface(null);
		tvtitle.setTypeface(face);
		tvtitle.setText(getResources().getString(R.string.title_theme));

		btn_share = (ImageButton) this.findViewById(R.id.BtnShare);
		btn_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				sendMsgApp();
			}
		});

		lv = (GridView) this.findViewById(R.id.gridViewList);
		menuItems = new ArrayList<HashMap<String, String>>();
		// emptyView is assigned below, after the task starts. This works because onPostExecute
		// runs later on the main thread, which is still busy inside onCreate.
		new loadMoreListView().execute();

		emptyView = (TextView) findViewById(android.R.id.empty);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id)
			{
				// position indexes menuItems, the same list the adapter was built from.
				final String value_album_num = menuItems.get(position).get("album_num");

				final Intent intent = new Intent(getApplicationContext(), ThemeDetail.class);
				intent.putExtra("album_num", value_album_num);
				intent.putExtra("album_title", menuItems.get(position).get("subject"));

				// If no activity can handle the intent, the exception is swallowed and the tap
				// does nothing.
				try
				{
					Theme.this.startActivity(intent);
				}
				catch (final ActivityNotFoundException e)
				{
					// ignore
				}
			}
		});

		BannerRotate();

		findViewById(R.id.Bottom_01).setOnClickListener(this);
		findViewById(R.id.Bottom_02).setOnClickListener(this);
		findViewById(R.id.Bottom_04).setOnClickListener(this);
		findViewById(R.id.Bottom_05).setOnClickListener(this);

		MenuImageChange();

		// Banner Rotate FOR MENU
		BannerRotate_MENU();
	}

	public ArrayList<HashMap<String, String>> xmlReader()
	{
		final ArrayList<HashMap<String, String>> xmlItems = new ArrayList<HashMap<String, String>>();
		HttpURLConnection huc = null;

		try
		{
			++current_page;
			final XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			final XmlPullParser parser = parserCreator.newPullParser();

			final URL url = new URL(getResources()
					.getString(R.string.url_theme_list));
			huc = (HttpURLConnection) url.openConnection();
			// setFollowRedirects is static, so it turns off redirects for every HttpURLConnection
			// created afterwards in the process, not only this one.
			HttpURLConnection.setFollowRedirects(false);
			huc.setConnectTimeout(15 * 1000);
			huc.setReadTimeout(15 * 1000);
			huc.setRequestMethod("GET");
			huc.connect();

			final InputStream parserSource = huc.getInputStream();

			// A null encoding lets the parser work out the encoding from the stream itself.
			parser.setInput(parserSource, null);

			int parserEvent = parser.getEventType();

			final String nameSpace = null;

			while (parserEvent != XmlPullParser.END_DOCUMENT)
			{
				// Depth is read for each event. The Content tag and the list totals are read at
				// depth 3, and the album fields at depth 4.
				depth = parser.getDepth();

				switch (parserEvent)
				{
					case XmlPullParser.START_TAG:
						parserName = parser.getName();

						// ID
						if (depth == 3 && parserName.equals("Content"))
						{
							id_num = parser.getAttributeValue(nameSpace, "id");
						}

						break;

					case XmlPullParser.END_TAG:
						parserName = parser.getName();

						// Each closing Album tag emits one map with orderid, album_num, subject
						// and image.
						if (parserName.equals("Album"))
						{
							final HashMap<String, String> map = new HashMap<String, String>();

							orderid += 1;

							map.put("orderid", orderid + "");
							map.put("album_num", album_num);
							map.put("subject", subject);
							map.put("image", image);

							xmlItems.add(map);

							album_num = null;
							subject = null;
							image = null;
						}
						break;

					case XmlPullParser.TEXT:
						value = parser.getText();

						if (depth == 3)
						{
							if (parserName.equals("Total_Row"))
							{
								// Total_Row text is parsed as a long, so it must be digits only.
								TotalRow = Long.parseLong(value);
								if (current_page * row < TotalRow)
								{
								}
							}
							else if (parserName.equals("Page"))
							{
							}
							else if (parserName.equals("Row"))
							{
							}
						}

						if (depth == 4)
						{
							// subject
							if (parserName.equals("subject"))
							{
								subject = value;
							}

							// image
							else if (parserName.equals("image"))
							{
								image = value;
							}

							// album_num
							else if (parserName.equals("num"))
							{
								album_num = value;
							}
						}
						break;
				}

				parserEvent = parser.next();
			}

		}
		catch (final SocketTimeoutException e1)
		{
			return null;
		}
		catch (final ClientProtocolException e1)
		{
			return null;
		}
		catch (final IOException e1)
		{
			return null;
		}
		catch (final XmlPullParserException e)
		{
			return null;
		}
		catch (final Resources.NotFoundException e)
		{
			return null;
		}
		finally
		{
			// This runs on both the success path and the failure path, so the connection is always
			// released.
			if (huc != null)
			{
				huc.disconnect();
			}
		}
		return xmlItems;
	}

	private class loadMoreListView extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{
		@Override
		protected void onPreExecute()
		{
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(final Void... unused)
		{
			return xmlReader();
		}

		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, String>> sResponse)
		{
			try
			{
				// The scroll position is saved before the adapter is replaced and restored below,
				// so an added page does not jump the grid back to the top.
				final int lastVisiblePosition = lv.getLastVisiblePosition();

				// When xmlReader returned null, size() throws NullPointerException. The catch
				// below turns that into a network error report with code "0".
				for (int i = 0; i < sResponse.size(); i++)
				{
					menuItems.add(sResponse.get(i));
				}

				adapter = new ThemeAdapter(Theme.this, menuItems);
				lv.setEmptyView(emptyView);
				lv.setAdapter(adapter);
				lv.setFocusable(true);
				lv.setSelected(true);
				lv.setSelection(lastVisiblePosition);

			}
			catch (final NullPointerException e)
			{
				// Internet Connection Check Error
				NetworkSatusError("0");
			}
			finally
			{
				// Dismissing in finally closes the dialog whether the load succeeded or failed.
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.Bottom_01:
			{
				final Intent intent = new Intent(this, Hot.class);
				startActivity(intent);
			}
				break;
			case R.id.Bottom_02:
			{
				final Intent intent = new Intent(this, New.class);
				startActivity(intent);
			}
				break;
			case R.id.Bottom_04:
			{
				// This starts a new Theme instance on top of the current one.
				final Intent intent = new Intent(this, Theme.class);
				startActivity(intent);
			}
				break;
			case R.id.Bottom_05:
			{
				final Intent intent = new Intent(this, MyList.class);
				startActivity(intent);
			}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Closing the dialog here keeps it from outliving the activity's visible window.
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

	/*
	 * Recommend the app to a friend through a share chooser
	 */

	private void sendMsgApp()
	{
		final String strAppName = getResources().getString(R.string.application_recommand);
		final String strMessage = getResources().getString(R.string.send_sms_text);
		String strURL;

		// Common.Pay_PreFix returning "SKT" selects a different share URL resource.
		if (Common.Pay_PreFix().equals("SKT"))
		{
			strURL = getResources().getString(R.string.send_sms_url_skt);
		}
		else
		{
			strURL = getResources().getString(R.string.send_sms_url);
		}

		final Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, strAppName);
		// The shared body is the message, one space, then the URL.
		it.putExtra(Intent.EXTRA_TEXT, strMessage + " " + strURL);
		startActivity(Intent.createChooser(it,
				getResources().getString(R.string.friend_recommand)));
	}

}
