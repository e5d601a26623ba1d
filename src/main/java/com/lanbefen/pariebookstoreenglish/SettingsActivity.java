/*
 * Shows a four-row settings list and acts on taps. The inner adapter draws each row from the
 * parallel labels and values arrays. The click listener maps a row position to an email chooser,
 * the app's store page or the About screen. A FlurryAgent session opens in onCreate and closes in
 * onDestroy.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class SettingsActivity extends Activity
{
	ListView list;
	/**
	 * Row labels. labels and values are parallel arrays and must stay the same length, because
	 * getCount uses labels.length and getView indexes both with the same position.
	 */
	String[] labels={"Application Version","Inquire about a problem","Rate this App","About"};
	String[] values={"1.0"," ", " ", " "};
	/**
	 * Static, so it is shared by every instance of this activity and replaced by each onCreate;
	 * getView relies on it being set before the list asks for rows.
	 */
	private static LayoutInflater inflater=null;
	@Override
	protected void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = (ListView)findViewById(R.id.settingslist);
		list.setBackgroundResource(android.R.color.background_dark);
		
		list.setAdapter(new SettingsAdapter());
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?>parent,View view,int position,long id)
			{
				// Positions follow the order of labels. Row 0 (version) has no action.
				switch(position)
				{
				// Row 1 opens a chooser over apps that accept ACTION_SEND with this type,
				// prefilled with one recipient through EXTRA_EMAIL.
				case 1:Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.setType("vnd.android.cursor.item/email");
				String[] to = {"support@example.com"};
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				startActivity(Intent.createChooser(emailIntent, "Send mail using..."));break;
				// Row 2 builds an intent with data but no action; the market URI names this app's
				// own package.
				case 2:startActivity(new Intent().setData(Uri.parse("market://details?id="+"com.lanbefen.pariebookstoreenglish")));break;
				// Row 3 opens AboutUs and finishes this activity, so Back from AboutUs does not
				// return here.
				case 3:SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, AboutUs.class));
				SettingsActivity.this.finish();
				break;
				
				}
			}
		});
	}
	/**
	 * getItem and getItemId both return the position itself, so item ids follow row order.
	 */
	public class SettingsAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return labels.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			
			return position;
		}
		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			View vi = convertView;
			// Compared by reference. This matches because the literal " " in values and in this
			// test is the same interned string.
			if(values[position]!=" ")
			{
				// convertView is reused only when it holds the title view. A plain TextView made
				// by the else branch has none, so a fresh list_settings row is inflated in that
				// case.
				if(convertView==null || convertView.findViewById(R.id.settingsTextView1)==null)
					vi = inflater.inflate(R.layout.list_settings, null);
				TextView title = (TextView)vi.findViewById(R.id.settingsTextView1);
				TextView desc = (TextView)vi.findViewById(R.id.settingsTextView);
				
				title.setText(labels[position]);
				desc.setText(values[position]);
			}
			else
			{
				// Rows whose value is " " get a new TextView on every call, never reused, in large
				// serif text with 5 px padding. For example, position 0 ("1.0") takes the two-text
				// layout, while positions 1 to 3 take this branch.
				TextView txt = new TextView(getBaseContext());
				txt.setText(labels[position]);
				txt.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Large);
				txt.setPadding(5, 5, 5, 5);
				txt.setTypeface(Typeface.SERIF, Typeface.NORMAL);
				vi=txt;
			}
			return vi;
		}
		
	}
}
