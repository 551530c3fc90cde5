/*
 * Reuses SearchAdapter's data, inflater and image loader but binds grid_row cells, showing each
 * map's subject text and loading its image URL.
 */
package wook.app.sexystar.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import wook.app.sexystar.R;

/**
 * The cells of the theme grid: the album's image and subject.
 */
public class ThemeAdapter extends SearchAdapter {

	public ThemeAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled cell is rebound in place; only a fresh cell is inflated, with the parent
		// given for layout but not attached.
		if (convertView == null)
			vi = inflater.inflate(R.layout.grid_row, parent, false);

		HashMap<String, String> album = data.get(position);
		((TextView) vi.findViewById(R.id.album_name)).setText(album.get("subject"));
		imageLoader.DisplayImage(album.get("image"), (ImageView) vi.findViewById(R.id.album_image));
		return vi;
	}
}
