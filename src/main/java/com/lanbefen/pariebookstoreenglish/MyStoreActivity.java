/*
 * Shows the my-store list screen. onCreate creates a hidden directory under the external storage
 * root and binds a ListView to an ArrayAdapter over items. items starts empty, so the list opens
 * with no rows.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MyStoreActivity extends Activity {
	ListView listView;
	ArrayList<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		items = new ArrayList<String>();
		items.clear();
		File sdCardRoot = Environment.getExternalStorageDirectory();
		File yourDir = new File(sdCardRoot, "/.aaaaapk");
		// mkdir returns false if the directory exists or cannot be made, and that result is not
		// checked.
		yourDir.mkdir();
		listView = (ListView) findViewById(R.id.mystorelist);

		// Each string is shown in the TextView R.id.store inside a liststore row.
		listView.setAdapter(new ArrayAdapter<String>(getBaseContext(),
				R.layout.liststore, R.id.store, items));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_my_store, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
