package wook.app.sexystar.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import wook.app.sexystar.R;
import wook.app.sexystar.util.ImageLoader;

/**
 * The rows of every song list. A checked row shows as activated through its layout's selectors.
 * ThemeAdapter binds the theme grid's cells the same way.
 */
public class SearchAdapter extends BaseAdapter {

	protected ArrayList<HashMap<String, String>> data;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;

	public SearchAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, which the screens read as an index into their list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.contents_row, parent, false);

		HashMap<String, String> song = data.get(position);
		((TextView) vi.findViewById(R.id.music_name)).setText(song.get("music"));
		((TextView) vi.findViewById(R.id.artist)).setText(song.get("artist"));
		((TextView) vi.findViewById(R.id.playtime)).setText(song.get("playtime"));
		imageLoader.DisplayImage(song.get("thumurl"), (ImageView) vi.findViewById(R.id.list_image));
		return vi;
	}
}
