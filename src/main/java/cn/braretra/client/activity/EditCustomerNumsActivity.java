/*
 * Edits a guest count that starts from the "guestNum" extra (default 1) and is changed with plus
 * and minus buttons or by typing. Confirming returns result code 10 with "needUpdate" set to true
 * and the parsed count. Cancelling closes the screen without setting a result. Touches that start
 * outside the window are swallowed.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import cn.braretra.client.inventory.R;

public class EditCustomerNumsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText numberInput;
	private int originalGuestNum;
	
	/**
	 * Coordinates are relative to the window, and the bounds are widened by the touch slop.
	 * Example: with a width of 400 and a slop of 8, x = 405 counts as inside and x = 409 counts as
	 * outside.
	 */
	private boolean isTouchOutside(Activity act, MotionEvent event) {
		int posX = (int)event.getX();
		int posY = (int)event.getY();
		int threshold = ViewConfiguration.get(act).getScaledWindowTouchSlop();
		if (posX < -threshold || posY < -threshold || posX > (act.getWindow().getDecorView().getWidth() + threshold) 
			|| posY > (act.getWindow().getDecorView().getHeight() + threshold)) {
			return true;
		}
		return false;
	}
	
	private void increaseNum() {
		int curNum = currentNum();
		numberInput.setText(String.valueOf(curNum + 1));
	}
	
	/**
	 * Only counts of 2 or more are lowered, so the button never takes the count below 1.
	 */
	private void decreaseNum() {
		int currentNum = currentNum();
		if (currentNum >= 2) {
			--currentNum;
			numberInput.setText(String.valueOf(currentNum));
		}
	}
	
	/**
	 * Text that cannot be parsed, such as "" or "abc", counts as 1, so plus turns an empty field
	 * into 2.
	 */
	private int currentNum() {
		int currentNum = 1;
		try {
			currentNum = Integer.valueOf(numberInput.getText().toString());
		}
		catch (NumberFormatException e) {
		}
		return currentNum;
	}
	
	private void submitNum() {
		int guestNum = currentNum();
		Intent intent = new Intent();
		intent.putExtra("needUpdate", true);
		intent.putExtra("guestNum",  guestNum);
		setResult(10, intent);
		onBackPressed();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_num_sub:
			decreaseNum();
			break;
			
		case R.id.btn_num_add:
			increaseNum();
			break;
			
		case R.id.yes_edit_button:
			submitNum();
			break;
			
		case R.id.no_edit_button:
			onBackPressed();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_customer_nums);
		numberInput = (EditText) findViewById(R.id.input_customer_nums);
		findViewById(R.id.btn_num_add).setOnClickListener(this);
		findViewById(R.id.btn_num_sub).setOnClickListener(this);
		findViewById(R.id.yes_edit_button).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);
		
		originalGuestNum = getIntent().getIntExtra("guestNum", 1);
		numberInput.setText(originalGuestNum + "");
		// Selecting the whole value means typing replaces it instead of appending to it.
		numberInput.setSelection(0, numberInput.getText().length());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming the outside ACTION_DOWN keeps it from reaching Activity.onTouchEvent, where a
		// touch outside a dialog-style window may finish the activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
