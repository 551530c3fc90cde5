package wook.app.sexystar.global;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

/**
 * Started with CLEAR_TOP and SINGLE_TOP to leave the app: it finishes and ends the process.
 */
public class killprocess extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
		Process.killProcess(Process.myPid());
	}
}
