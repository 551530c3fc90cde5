package wook.app.sexystar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

/**
 * The base of the tests, and the host's part for them and the start command: the stand-in server, the permissions an install
 * grants, starting screens, and letting their background loads finish.
 */
public class AppHost {

	public static ContentServer server;

	/** Each test starts on an installed app with a fresh stand-in server, and leaves none running. */
	@Before
	public void serveInstalledApp() throws Exception {
		serve(true);
		install();
	}

	@After
	public void stopServer() throws Exception {
		serve(false);
	}

	/** Starts a fresh stand-in server on port 8080, or with up false leaves none running. */
	public static ContentServer serve(boolean up) throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
		if (up) {
			server = new ContentServer(8080, new File("stubs/contentserver")).start();
		}
		return server;
	}

	/** Grants the permissions the manifest asks for, as an install does. */
	public static void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] asked = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(asked);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The texts that row shows in its title, artist and play time, as the list binds it. */
	public static String row(AbsListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.music_name)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.artist)).getText();
	}

	/** How many requests the stand-in server got that start with the text, e.g. "/content_log {a=1". */
	public static int requests(String start) {
		int n = 0;
		synchronized (server.requests) {
			for (String request : server.requests) {
				if (request.startsWith(start)) n++;
			}
		}
		return n;
	}

	/** The screen the app started last, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until no background task is left and nothing more is posted. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 1000 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
