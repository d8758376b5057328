/*
 * Lists the phone numbers passed in the "inviteData" parcelable list and, on a tap, opens the
 * invite screen with the chosen number, then closes. It slides up on resume and slides down when
 * back is pressed.
 */
package main.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import main.R;
import main.adapters.InviteAdapter;
import main.objects.InviteData;

import org.json.JSONArray;

public class SelectPhoneNumActivity extends BaseActivity {
	private ListView inviteList;
	private InviteAdapter mAdapter;

	private List<InviteData> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_num);
		if(getIntent() != null && getIntent().hasExtra("inviteData")) {
			// Without this extra, data stays null and is handed to the adapter as is.
			data = getIntent().getParcelableArrayListExtra("inviteData");
		}
		initViews();
		setActionBar(R.string.invite, 0, true, -1);
	}

	private void initViews() {
		inviteList = (ListView) findViewById(R.id.inviteList);
		mAdapter = new InviteAdapter(SelectPhoneNumActivity.this, data);
		inviteList.setAdapter(mAdapter);
		inviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InviteData inviteData = data.get(position);
				// Whitespace is stripped and the number is wrapped in a one-element JSON array:
				// "12 34 56" becomes ["123456"]. The screen closes whether or not a number was
				// sent.
				if(inviteData != null && !TextUtils.isEmpty(inviteData.getValue())) {
					JSONArray jsonArr = new JSONArray();
					jsonArr.put(inviteData.getValue().replaceAll("\\s",""));
					InviteToTescoActivity.startInviteActivity(SelectPhoneNumActivity.this, jsonArr.toString());
				}
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slidedown);
	}

}
