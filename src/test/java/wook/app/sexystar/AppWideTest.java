/*
 * Starts real screens under Robolectric against the test server and checks app-wide behavior: the
 * share chooser, banners and their links, the version check against the server's entry for this
 * market, and the two-press exit through killprocess.
 */
package wook.app.sexystar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wook.app.sexystar.global.GlobalApp;
import wook.app.sexystar.global.killprocess;

/** Recommending the app, banners, the update check and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest extends AppHost {

	/**
	 * The chooser wraps an ACTION_SEND whose text is the share message and the link joined by one
	 * space.
	 */
	@Test
	public void shareSendsTheMessageWithThisMarketsLink() {
		Theme theme = start(Theme.class, null);
		theme.findViewById(R.id.BtnShare).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(theme.getString(R.string.send_sms_text) + " " + theme.getString(R.string.send_sms_url),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannersShowAndOpenTheirLinks() {
		MyList my = start(MyList.class, null);
		// The banner flipper is the first child of the ad layout, and the server's data gives it
		// three banners here.
		ViewFlipper banners = (ViewFlipper) ((ViewGroup) my.findViewById(R.id.adLinearLayout)).getChildAt(0);
		assertEquals(3, banners.getChildCount());
		banners.getChildAt(0).performClick();
		assertEquals("http://example.com/event", started().getDataString());

		ViewGroup menu = (ViewGroup) my.findViewById(R.id.adMenuBottomLayout);
		assertEquals(1, menu.getChildCount());
		menu.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.menu", started().getDataString());

		// At a phone's size (320x470) the ad-network banner leaves the list its room and rows.
		Hot hot = start(Hot.class, null);
		ViewFlipper hotBanners = (ViewFlipper) ((ViewGroup) hot.findViewById(R.id.adLinearLayout)).getChildAt(0);
		// On Hot the third banner is the ad network's AdView, and the list must still get a height
		// and bind its first row.
		assertTrue(hotBanners.getChildAt(2) instanceof com.google.ads.AdView);
		ListView list = (ListView) hot.findViewById(R.id.list);
		assertTrue(list.getHeight() > 0);
		assertEquals("Dance Beat", ((TextView) list.getChildAt(0).findViewById(R.id.music_name)).getText().toString());
	}

	/** The update dialog on screen, or null: an AlertDialog that is not the wait dialog. */
	private static AlertDialog updateDialog() {
		// ShadowDialog keeps every dialog shown during the test; ProgressDialog extends
		// AlertDialog, so the wait dialog is excluded explicitly.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionOffersTheMarketsUpdate() {
		// 2 is newer than the installed 1.0, though it has fewer digits.
		server.versions.put("AND", "2");
		start(Hot.class, null);
		AlertDialog update = updateDialog();
		assertEquals(update.getContext().getString(R.string.app_upgrade_msg),
				shadowOf(update).getMessage().toString());
		// Pressing the positive button leads to the market page of the app's own package.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("market://details?id=wook.app.sexystar", started().getDataString());
	}

	@Test
	public void theSameVersionShowsNoUpdateAndStopsAsking() {
		// The check runs on start because GlobalApp asks for one update check per launch.
		server.versions.put("AND", "1.0");
		start(Hot.class, null);
		assertNull(updateDialog());
		// A matching version clears that per-launch flag.
		assertFalse(GlobalApp.isMyUpdate());
	}

	@Test
	public void backTwiceOnHotLeavesTheAppAndOnceElsewhereGoesBack() {
		Hot hot = start(Hot.class, null);
		// The first back press only warns with a toast; the second finishes Hot and starts
		// killprocess.
		hot.onBackPressed();
		assertEquals(hot.getString(R.string.exit_alert_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(hot.isFinishing());
		hot.onBackPressed();
		assertTrue(hot.isFinishing());
		Intent exit = started();
		assertEquals(killprocess.class.getName(), exit.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, exit.getFlags());
		// Started with that intent, killprocess is already finishing once created.
		assertTrue(start(killprocess.class, exit).isFinishing());

		// Other screens have no exit prompt: one back press finishes Theme.
		Theme theme = start(Theme.class, null);
		theme.onBackPressed();
		assertTrue(theme.isFinishing());
	}
}
