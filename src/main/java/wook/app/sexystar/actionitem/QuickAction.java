/*
 * Builds a dropdown popup from the popup_vertical layout, adding one inflated row per ActionItem
 * to its tracks container. Clicking a row reports the row's position and action id to the
 * listener, then closes the popup, and the dismiss listener hears that close too.
 */
package wook.app.sexystar.actionitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import wook.app.sexystar.R;

/**
 * A popup menu shown at a view, listing its items from top to bottom. Only the vertical
 * layout (orientation 1) ships with this app.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final LayoutInflater inflater;
	private final ViewGroup tracks;
	private final PopupWindow window;
	private OnActionItemClickListener itemClickListener;
	/**
	 * Next row position; rows are numbered 0, 1, 2 in the order addActionItem is called.
	 */
	private int count = 0;

	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popup_vertical, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		// The last argument makes the window focusable, so it takes touches and key presses while
		// shown.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		View item = inflater.inflate(R.layout.action_item_vertical, tracks, false);
		((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.tv_title)).setText(action.getTitle());
		// The position is captured per row now, but the listener is read at click time, so a
		// listener set after the rows are added still gets the calls.
		final int pos = count++;
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				dismiss();
			}
		});
		tracks.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
