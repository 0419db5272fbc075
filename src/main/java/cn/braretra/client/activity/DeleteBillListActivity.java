/*
 * Asks for a reason before a bill is deleted and returns the chosen Reason's id and text plus the
 * user id with result code 38. onCreate binds the views, takes the bill id and user id from the
 * intent, replaces the user id with the current login code when one exists, and then either shows
 * a red login prompt or starts LoadBillTask. The yes button needs reasonSelected and a Reason
 * stored as the tag of the tip view.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Reason;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

public class DeleteBillListActivity extends Activity
        implements View.OnClickListener{
	String billNumId;
	String userId = "";
	/**
	 * Gates the yes button: while false a click on it does nothing, not even the no-reason toast.
	 */
	boolean reasonSelected = false;
	ListView reasonList;
    MenuxOpenHelper dbHelper;
	TextView infoView,reasonTipView;
   
    private Button yesButton, noButton;
	private void verifyUser(){
    	if(TextUtil.isBlank(userId)){
			infoView.setTextColor(Color.RED);
			infoView.setText(this.getString(R.string.text_dialog_login));
    	}else{
	        LoadBillTask task = new LoadBillTask(this);
	        task.execute("");
    	}
    }
    
	/**
	 * Only sets the result; the caller finishes the activity afterwards.
	 */
	private void returnReasonResult(Reason reason){
        Intent data = new Intent();
        data.putExtra("reasonId", reason.getId());
        data.putExtra("reason", reason.getText());
        data.putExtra("userId", userId);
        this.setResult(38, data);
	}
	
	private void initViews(){
        yesButton = (Button)findViewById(R.id.yes_edit_button);
        noButton = (Button)findViewById(R.id.no_edit_button);
        infoView = (TextView)findViewById(R.id.order_info);
        reasonTipView = (TextView)findViewById(R.id.delete_reason_tip);
        reasonList = (ListView)findViewById(R.id.delete_reason_list);
 	}
	
	private void setListeners(){
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        reasonTipView.setOnClickListener(this);
        reasonList.setOnItemClickListener(new DeleteBillItemClickListener(this));
	}
	
	/**
	 * Both hide and show attach the animation before changing visibility, so the list fades as it
	 * collapses or grows in.
	 */
	final void hideReasons(){
		Animation fade_out_ani = AnimationUtils.loadAnimation(this, R.anim.shrink_fade_out);
		reasonList.setAnimation(fade_out_ani);
		reasonList.setVisibility(View.GONE);
	}
	private void showReasons(){
		Animation fade_in_ani = AnimationUtils.loadAnimation(this, R.anim.grow_fade_in);
		reasonList.setAnimation(fade_in_ani);
		reasonList.setVisibility(View.VISIBLE);
	}
    /**
     * Back does nothing; the activity closes only through the yes or no buttons.
     */
    @Override
    public void onBackPressed() {
    	return;
    }
    public void onClick(View v)
    {
 		OrderService orderServicce =OrderService.getInstance(getApplicationContext());
		OrderService.getLoginInfo();
        switch (v.getId()) {
        case R.id.yes_edit_button:        	    
			if (!reasonSelected) {
				break;
			}
        	Object tag = reasonTipView.getTag();
        	if(!(tag instanceof Reason)){
            	ToastUtil.showShortToastRes(this.getApplicationContext(),
            			R.string.msg_have_not_select_delete_reason);	
            	return;
        	}
            
    		Reason reason = (Reason)tag;
    		// 选择退单原因后退出
    		this.returnReasonResult(reason);
        	// super.onBackPressed skips the empty override above and finishes the activity with
        	// the result just set.
        	super.onBackPressed();
            break;
        case R.id.no_edit_button:
        	// Cancels without setting a result, then falls through and also toggles the reason
        	// list.
        	super.onBackPressed();
        	// 无 break，继续执行下一分支
        case R.id.delete_reason_tip:
        	if(reasonList.isShown())
        		hideReasons();
        	else
        		showReasons();
        	break;
        default:
            break;
        }
    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.delete_order);
        
        this.initViews();
        this.setListeners();
        
        Intent intent = getIntent();
        billNumId = intent.getStringExtra("mBillnumid");
        userId = intent.getStringExtra("userid");
      
        dbHelper = new MenuxOpenHelper(this.getApplicationContext());
		OrderService.LoginInfo loginInfo = OrderService.getLoginInfo();
        // A null login info or empty code leaves the intent's userid; a non-empty login code
        // replaces it, so verifyUser loads the bill for any logged-in user even when the caller
        // passed none.
        String loginCode = loginInfo == null ? "" : TextUtil.defaultIfEmpty(loginInfo.code, "");
        if(!"".equals(loginCode)){
        	userId = loginInfo.code;
        }
        this.verifyUser();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(dbHelper != null){
            dbHelper.close();
        }
    }
        
}
