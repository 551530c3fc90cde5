package wook.app.sexystar.data;

import android.content.Context;

/**
 * The play sequence that Playlist plays, in a table of its own.
 */
public class PlaySequenceHandler extends DatabaseHandler {

	public PlaySequenceHandler(Context context) {
		super(context, "sequence");
	}
}
