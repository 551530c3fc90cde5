package wook.app.sexystar.global;

import android.app.Application;

/**
 * The application. It asks for one update check each time its process starts.
 */
public class GlobalApp extends Application {

	private static boolean myUpdate;

	@Override
	public void onCreate() {
		super.onCreate();
		myUpdate = true;
	}

	public static boolean isMyUpdate() {
		return myUpdate;
	}

	public static void setMyUpdate(boolean update) {
		myUpdate = update;
	}
}
