/*
 * Adapter for the login dialog's user list. It reads the host fragment's userMaps on every call,
 * so its size and rows follow whatever map list the host currently holds. Each row shows the user
 * id, and beside it a label chosen by TextUtil.chooseByFlag from the user name and the id, based
 * on whether the name is blank. A "* " prefix marks rows whose password is not blank and differs
 * from TextUtil.toAesKey(""); all other rows get three spaces instead.
 */
package cn.braretra.client.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.util.TextUtil;

import java.util.Map;

public class UserListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final LoginDialogFragment host;
    /**
     * 所需列表项数据
     * userid 
     * username
     * password
     */
    
    public UserListAdapter(LoginDialogFragment outer, Context context) {
       	super();
       	host = outer;
        inflater = LayoutInflater.from(context);
        
    }
    
	@Override
	public int getCount() {
		// The count follows host.userMaps, which must be set before this adapter is attached.
		return host.userMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;

        // The view holder is stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new UserViewHolder(host);

            convertView = inflater.inflate(R.layout.login_dialog_item, null);
            holder.userIdView = (TextView) convertView.findViewById(R.id.text__item_login_userid);
            holder.userNameView = (TextView) convertView.findViewById(R.id.text__item_login_username);

            convertView.setTag(holder);

        } else {
            holder = (UserViewHolder)convertView.getTag();
        }
        
        String userName = "";
        holder.userIdView.setText((String) ((Map<String, String>)host.userMaps.get(position)).get("userid"));
        // Each value is concatenated with "", so a missing key becomes the string "null" rather
        // than null before the checks.
        if(TextUtil.isNotBlank(((Map<String, String>)host.userMaps.get(position)).get("password")+"")){
        	if(!(((Map<String, String>)host.userMaps.get(position)).get("password")+"").equals(TextUtil.toAesKey(""))){
        		userName = TextUtil.chooseByFlag(TextUtil.isNotBlank(((Map<String, String>)host.userMaps.get(position)).get("username")+""),
	    				"* "+((Map<String, String>)host.userMaps.get(position)).get("username")+"",
	    				"* "+((Map<String, String>)host.userMaps.get(position)).get("userid"));
        		holder.userNameView.setText(userName);
        	}else{
        		// A password equal to TextUtil.toAesKey("") gets the same three-space prefix as a
        		// blank one.
        		userName = TextUtil.chooseByFlag(TextUtil.isNotBlank(((Map<String, String>)host.userMaps.get(position)).get("username")+""),
	    				"   "+((Map<String, String>)host.userMaps.get(position)).get("username")+"",
	    				"   "+((Map<String, String>)host.userMaps.get(position)).get("userid"));
        		holder.userNameView.setText(userName);
        	}
        	
        }else{
        	userName = TextUtil.chooseByFlag(TextUtil.isNotBlank(((Map<String, String>)host.userMaps.get(position)).get("username")+""),
    				"   "+((Map<String, String>)host.userMaps.get(position)).get("username")+"",
    				"   "+((Map<String, String>)host.userMaps.get(position)).get("userid"));
        	holder.userNameView.setText(userName);
        }
        

		return convertView;
	}

}
