/*
 * Binds synced contacts to rows of the contact_entry layout. Each name is bolded up to its first
 * space, and a letter header appears above a row whose initial differs from the row before it. The
 * constructor also records the first index of each upper-cased initial and keeps the sorted
 * initials as sections. Rows must already be ordered by name for each header to appear once.
 */
package main.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import main.R;
import main.data.SyncedContactData;

public class ContactsArrayAdapter extends ArrayAdapter<SyncedContactData> {
	private Context mContext;
	private final List<SyncedContactData> mData;
	private final LayoutInflater mInflater;
	private HashMap<String, Integer> alphaIndexer;
	private String[]                 sections;

	public ContactsArrayAdapter(Context context, List<SyncedContactData> objects) {
		super(context, R.layout.contact_entry, objects);
		this.mContext = context; this.mData = objects;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		alphaIndexer = new HashMap<String, Integer>();
	    int size = objects.size();
	    for (int i = 0; i < size; i++) {
	        // Only the first character counts, upper-cased, so "alice" and "Adam" share the key
	        // "A".
	        String name = objects.get(i).getUserName().substring(0, 1).toUpperCase();

	        // Keeps the first index seen per letter; for Ann, Bob, Bea the map is A→0, B→1.
	        if (!alphaIndexer.containsKey(name)) alphaIndexer.put(name, i);
	    }

	    // Create a list from the set to sort
	    List<String> sectionList = new ArrayList<String>((alphaIndexer).keySet());
	    // Sorting follows String order, so digits come before upper-case letters.
	    Collections.sort(sectionList);
	    sections = new String[sectionList.size()];
	    sectionList.toArray(sections);	
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public SyncedContactData getItem (int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// A recycled row already carries its ViewHolder as its tag, so the lookups by id run only
		// for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_entry, parent, false);
			
			holder = new ViewHolder();
			holder.sectionHeader = (TextView) convertView.findViewById(R.id.sectionHeader);
			holder.contactName = (TextView)convertView.findViewById(R.id.contact_display_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		SyncedContactData contact = getItem(position);

		if(contact != null) {
			String name = contact.getUserName();
			int space = name.indexOf(" ");
			// With no space, or a space at index 0, the whole name is bold; for "Jane Doe" space
			// is 4 and only "Jane" is bold.
			space = space > 0 ? space : name.length();
			
			SpannableString nameStyled = new SpannableString(name);
			nameStyled.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, space, 0);
			holder.contactName.setText(nameStyled);
		}
		
		String lastSection = getSectionHeaderValue(this.getItem(position).getUserName().isEmpty() ? "" : this.getItem(position).getUserName().substring(0, 1).toUpperCase());
		String previousLetter = position == 0 || this.getItem(position-1).getUserName().isEmpty() ? "" : getSectionHeaderValue((this.getItem(position-1).getUserName().substring(0, 1).toUpperCase()));
		// Row 0 is compared with "", so it shows a header unless its own value is empty; "9Lives"
		// then "1st" both map to "#", so only the first gets one.
		if(!lastSection.equalsIgnoreCase(previousLetter)){
			holder.sectionHeader.setVisibility(View.VISIBLE);
			holder.sectionHeader.setText(lastSection);
		} else {
			holder.sectionHeader.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Any value starting with a digit becomes "#"; everything else passes through unchanged.
	 */
	private String getSectionHeaderValue(String letter){
		if(letter.matches("[0-9].*"))
			letter = "#";
		return letter;
	}
	
	static class ViewHolder {
		TextView sectionHeader;
		TextView contactName;
	}
}
