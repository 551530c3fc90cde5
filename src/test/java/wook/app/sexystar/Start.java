/*
 * Finds the launcher activity the manifest declares, starts it with the launcher intent and prints
 * its title, each row's song, artist and play time, and the latest toast.
 */
package wook.app.sexystar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see the README; not part of the tests): starts the stand-in server, launches the
 * manifest's launcher activity as Android does and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHost {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving through the package manager follows the manifest, so a change of launcher
		// activity needs no change here; the first match is used.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Activity screen = start(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);

		System.out.println("== " + launcher.activityInfo.name);
		System.out.println("title: " + ((TextView) screen.findViewById(R.id.TextViewTitle)).getText());
		ListView list = (ListView) screen.findViewById(R.id.list);
		ListAdapter rows = list.getAdapter();
		// A screen whose list has no adapter prints no rows. Each row view is inflated fresh from
		// the adapter rather than read from the list, so rows off screen print too.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println((i + 1) + ". " + ((TextView) row.findViewById(R.id.music_name)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.artist)).getText() + " ("
					+ ((TextView) row.findViewById(R.id.playtime)).getText() + ")");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
