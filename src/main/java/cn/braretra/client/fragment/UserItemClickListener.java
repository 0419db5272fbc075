/*
 * Row tap handler for the login user list: it records the tapped position, redraws the list, and
 * copies the row's user id text into both the id field and selectedUserId.
 */
package cn.braretra.client.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.braretra.client.inventory.R;

class UserItemClickListener implements AdapterView.OnItemClickListener{
	final LoginDialogFragment host;

	private final TextView userIdInput;
	
	UserItemClickListener(LoginDialogFragment outer, TextView userInput){
		host = outer;
		userIdInput=userInput;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		host.selectedIndex = position;
		host.adapter.notifyDataSetChanged();
		// The id is read from the tapped row's view, which UserListAdapter filled from userMaps.
		host.selectedUserText = (TextView) view.findViewById(R.id.text__item_login_userid);
		userIdInput.setText(host.selectedUserText.getText().toString());
		
    	host.selectedUserId = host.selectedUserText.getText().toString();
	}

}
