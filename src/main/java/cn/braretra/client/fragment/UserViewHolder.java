/*
 * Holds one login-list row's id and name views; UserListAdapter caches it in the row's tag.
 */
package cn.braretra.client.fragment;

import android.widget.TextView;

public final class UserViewHolder {

    public TextView userIdView;
    public TextView userNameView;
    final LoginDialogFragment host;

    public UserViewHolder(LoginDialogFragment outer) {
    	host = outer;
	}
}
