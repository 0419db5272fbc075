/*
 * Login dialog. onCreateDialog loads saved logins from LoginDbHelper into users and inflates a
 * layout holding user id and password fields and a list of known users. buildUserMaps turns users
 * into maps that UserListAdapter reads through the userMaps field. UserItemClickListener copies a
 * tapped user id into the id field and updates selectedIndex, and LoginConfirmListener sends the
 * entered values to the activity. These helpers reach into this fragment's package-level fields
 * directly, so users must be loaded and userListView found before refreshUserList runs.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.UserInfo;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录提示
 * 
 * 
 */
public class LoginDialogFragment extends DialogFragment {
    /**
     * -1 means no row chosen; UserItemClickListener sets it to the tapped position.
     */
    protected int selectedIndex = -1;
    protected ListView userListView;
    /**
     * Raw list of UserInfo loaded from the database; buildUserMaps casts each entry.
     */
    List users = null;
    UserListAdapter adapter;
    String selectedUserId = "";
    TextView selectedUserText;
    /**
     * One map per user with userid, username and password keys; UserListAdapter reads it by
     * position.
     */
    List userMaps;
    private LoginDbHelper userDatabase = null;
    
    
  public static LoginDialogFragment newInstance(int title) {
    LoginDialogFragment frag = new LoginDialogFragment();
    Bundle args = new Bundle();
    args.putInt("title", title);
    frag.setArguments(args);
    return frag;
  }
  
  /**
   * Only openType and rightId are copied, so for this variant the title lookup in onCreateDialog
   * finds no key and yields 0.
   */
  public static LoginDialogFragment newInstanceFromArgs(Bundle argsInput) {
	    LoginDialogFragment frag = new LoginDialogFragment();
	    Bundle args = new Bundle();
	    args.putString("openType", argsInput.getString("openType"));
	    args.putString("rightId", argsInput.getString("rightId"));
	    frag.setArguments(args);
	    return frag;
	  }

  /**
   * 构建用户列表
   */
  private List<Map<String, Object>> buildUserMaps() {
	  List<Map<String, Object>> userlist = new ArrayList<Map<String, Object>>();
	
		// Maps are added in the same order as users, so list positions line up with user indexes.
		for(int i = 0; i < users.size(); i++){
			Log.i("LoginAlertDialogFragment", "userid:" + ((UserInfo)users.get(i)).getUserId());
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("userid", ((UserInfo)users.get(i)).getUserId());
			map.put("username", ((UserInfo)users.get(i)).getUserName());
			map.put("password", ((UserInfo)users.get(i)).getPassword());
			userlist.add(map);
		}
		
		return userlist;
	}

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
	    userDatabase = new LoginDbHelper(getActivity().getApplicationContext());
	  	this.users = new ArrayList();
		
	    this.users = userDatabase.getLogins();
	    // The helper is closed right after reading, and a new one is opened each time the dialog
	    // is built.
	    userDatabase.close();
		
	    // get args
	    getArguments().getInt("title");

	    // inflate the layout
	    View passwordEntryView = getActivity().getLayoutInflater()
	    		.inflate(R.layout.login_dialog, null);

	    TextView userIdInput = ((TextView) passwordEntryView.findViewById(R.id.input_userid));
	    // Both fields are set to a numeric input type, which requests a number keyboard.
	    userIdInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	    TextView passwordInput = ((TextView) passwordEntryView.findViewById(R.id.input_password));
	    passwordInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	    
	    userIdInput.setText("");
	    passwordInput.setText("");
	    
	    // 当前没有登录用户时
	    if (OrderService.getCurrentUser() == null) {
	        //读取持久化的用户信息
	        UserInfo userInfo = AppSettings.loadUser(getActivity());
	    	// Saved credentials prefill the fields only when no user is currently logged in;
	    	// otherwise both stay empty.
	    	if (userInfo != null) {
	        	userIdInput.setText(userInfo.userId);
	        	passwordInput.setText(userInfo.password);
	    	}
	    }
	    

	    userListView = (ListView) passwordEntryView.findViewById(R.id.list_login_userid);
	    
	    userListView.setOnItemClickListener(
				new UserItemClickListener(this, userIdInput)
			);
	    // This must come after the findViewById above, because refreshUserList sets the adapter on
	    // userListView.
	    refreshUserList();
    
	    // build dialog
	    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
	        .setView(passwordEntryView)
	        .setPositiveButton(R.string.ok, new LoginConfirmListener(this, userIdInput, passwordInput))
	        .setNegativeButton(R.string.cancel, null)
	        .create();
	    
	    // A tap outside does not close the dialog; the cancel button has no listener and only
	    // dismisses it.
	    alertDialog.setCanceledOnTouchOutside(false);
	    
	    return alertDialog;
  }

	/**
	 * Rebuilds userMaps from users and creates a new adapter; call it again after users changes to
	 * redraw the list.
	 */
	public void refreshUserList() {
		this.userMaps = buildUserMaps();
		this.adapter = new UserListAdapter(this, getActivity().getApplicationContext());
		
		this.userListView.setAdapter(this.adapter);
	}

}
