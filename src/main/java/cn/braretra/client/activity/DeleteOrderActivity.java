/*
 * Shows the name of one ordered item and a database list of delete reasons, and returns the picked
 * reason's id and text plus the delete type with result code 4. The intent supplies the order
 * parcel and the "deletetype" string, and the reason list is filled once in onCreate. A confirm
 * click succeeds only when a Reason is stored as the tag of the tip view; otherwise a toast asks
 * for one and the screen stays open.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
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
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Reason;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.ToastUtil;

/**
 * <p>
 * 删除菜品单询问是否删除对话框页面
 * </p>
 * 
 */
public class DeleteOrderActivity extends Activity
        implements View.OnClickListener{
	ListView reasonList;
	TextView reasonTipView;
    private Button yesButton, noButton;
    private TextView infoView;
    private Order order;
   
    private MenuxOpenHelper dbHelper;
    
    /**选中删除项*/
    static int reasonIndex = -1;
	private String deleteType = "";
    
	private void returnReasonResult(Reason reason){
        Intent data = new Intent();
        data.putExtra("deletedype", deleteType);
        data.putExtra("reasonId", reason.getId());
        data.putExtra("reason", reason.getText());
        this.setResult(4, data);
	}
	/**
	 * Reasons are read once from the database in onCreate; the adapter gets the application
	 * context rather than the activity.
	 */
	private void loadReasonAdapter(){
		SelectableReasonAdapter adapter = new SelectableReasonAdapter(
				this.getApplicationContext(), dbHelper.findAllReasons());
        reasonList.setAdapter(adapter);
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
        reasonList.setOnItemClickListener(new DeleteOrderItemClickListener(this));
	}
	
	private void hideReasons(){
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
        	Object tag = reasonTipView.getTag();
        	if(!(tag instanceof Reason)){
            	ToastUtil.showShortToastRes(this.getApplicationContext(),
            			R.string.msg_have_not_select_delete_reason);	
            	return;
        	}
            
    		Reason reason = (Reason)tag;
    		// 重置选择退单原因索引
            DeleteOrderActivity.reasonIndex = -1;
    		// 选择退单原因后退出
    		this.returnReasonResult(reason);
        	// super.onBackPressed skips the empty override above and finishes the activity with
        	// the result set just before.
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
        order = intent.getParcelableExtra("order");
        deleteType = intent.getStringExtra("deletetype");
        // The info line shows the item name that OrderService derives from the passed order.
        infoView.setText(OrderService.getItemName(order));
        
        dbHelper = new MenuxOpenHelper(this.getApplicationContext());
        this.loadReasonAdapter();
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
