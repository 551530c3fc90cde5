/*
 * A Dialog subclass that only forwards its context to Dialog.
 */
package wook.app.sexystar.custom;

import android.app.Dialog;
import android.content.Context;

/**
 * The player's dialog.
 */
public class MusicDialog extends Dialog {

	public MusicDialog(Context context) {
		super(context);
	}
}
