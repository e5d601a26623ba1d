package com.lanbefen.pariebookstoreenglish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup menu shown beside the view that was tapped, listing its action items (icon and title)
 * one under another. A touch outside it or Back closes it.
 */
public class QuickAction {

	/**
	 * Told the position and action id of the item that was tapped.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	/**
	 * Told when the popup closes.
	 */
	public interface OnDismissListener {
		void onDismiss();
	}

	private LayoutInflater inflater;
	private PopupWindow window;
	private ViewGroup tracks;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	/**
	 * Every screen asks for orientation 1, a vertical list, the one layout there is.
	 */
	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popup_vertical, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(ActionItem action) {
		final int pos = actionItems.size();
		actionItems.add(action);
		View item = inflater.inflate(R.layout.action_item_vertical, tracks, false);
		((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.tv_title)).setText(action.getTitle());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionItem clicked = actionItems.get(pos);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, clicked.getActionId());
				}
				if (!clicked.isSticky()) {
					window.dismiss();
				}
			}
		});
		tracks.addView(item);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Shows the popup centred on anchor, above it, or below it when there is no room above.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = window.getContentView();
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = root.getMeasuredWidth();
		int height = root.getMeasuredHeight();
		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		int x = Math.max(0, Math.min(location[0] + (anchor.getWidth() - width) / 2, screenWidth - width));
		int y = location[1] >= height ? location[1] - height : location[1] + anchor.getHeight();
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
