package com.lanbefen.pariebookstoreenglish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * The adapter view the cover flow is: a gallery whose item clicks name the cover view itself.
 * T is the kind of adapter it takes.
 */
public abstract class CoverAdapterView<T extends SpinnerAdapter> extends Gallery {

	/**
	 * Told which item of the cover view was tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	public CoverAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(CoverAdapterView.this, view, position, id);
			}
		});
	}
}
