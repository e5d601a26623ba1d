package com.lanbefen.pariebookstoreenglish;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup. A sticky item leaves the popup open when tapped.
 */
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;
	private boolean sticky;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public String getTitle() {
		return title;
	}

	int getActionId() {
		return actionId;
	}

	Drawable getIcon() {
		return icon;
	}

	boolean isSticky() {
		return sticky;
	}
}
