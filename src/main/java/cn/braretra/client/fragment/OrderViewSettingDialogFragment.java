/*
 * Activity screen, shown without a title bar, for order list display settings: the order list font
 * size, the guest menu name size and three row button colors. Starting values come from static
 * AppSettings fields. Each color button opens app dialog 47, and its result updates that button's
 * background and tag. Nothing is persisted until OK, which writes every value through
 * AppSettings.saveString and mirrors it into the static fields; Cancel just leaves the screen.
 */
package cn.braretra.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.BuildInfo;
import cn.braretra.util.TextUtil;

public class OrderViewSettingDialogFragment extends BaseFragmentActivity implements View.OnClickListener {

	private EditText fontSizeInput;
	private EditText guestNameSizeInput;
	private Button row1ColorButton;
	private Button row2ColorButton;
	private Button row3ColorButton;
	private Button cancelButton;
	private Button okButton;
	/**
	 * Background selectors indexed by stored color number; a color value must parse to 0 through
	 * 6, or the array lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] colorDrawables = {
			R.drawable.catx_btn_0_selector,
			R.drawable.catx_btn_1_selector,
			R.drawable.catx_btn_2_selector,
			R.drawable.catx_btn_3_selector,
			R.drawable.catx_btn_4_selector,
			R.drawable.catx_btn_5_selector,
			R.drawable.catx_btn_6_selector,
	};

	/**
	 * Must run after setContentView so findViewById resolves. Each color button's tag holds its
	 * current color index, and that tag is where saveRowColors reads the chosen color from.
	 */
	private void initViews() {
		fontSizeInput = (EditText) findViewById(R.id.edit_order_list_font_size);
		guestNameSizeInput = (EditText)findViewById(R.id.guest_menu_name_size);
		fontSizeInput.setText(AppSettings.orderListFontSize);
		guestNameSizeInput.setText(AppSettings.guestMenuNameSize);
		row1ColorButton = (Button) findViewById(R.id.btn_order_setting_row_color);
		row2ColorButton = (Button) findViewById(R.id.btn_order_setting_row2_color);
		row3ColorButton = (Button) findViewById(R.id.btn_order_setting_row3_color);
		cancelButton = (Button) findViewById(R.id.btn_order_setting_cancel);
		okButton = (Button) findViewById(R.id.btn_order_setting_ok);
		row1ColorButton.setOnClickListener(this);
		row2ColorButton.setOnClickListener(this);
		row3ColorButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		row1ColorButton.setBackgroundResource(colorDrawables[TextUtil.parseIntSafe(AppSettings.catxRowButtonColor)]);
		row2ColorButton.setBackgroundResource(colorDrawables[TextUtil.parseIntSafe(AppSettings.catxRow2ButtonColor)]);
		row3ColorButton.setBackgroundResource(colorDrawables[TextUtil.parseIntSafe(AppSettings.catxRow3ButtonColor)]);
		// Tags start as Integer here but become String in setRowColor; saveRowColors appends "",
		// so 3 and "3" both save as "3".
		row1ColorButton.setTag(TextUtil.parseIntSafe(AppSettings.catxRowButtonColor));
		row2ColorButton.setTag(TextUtil.parseIntSafe(AppSettings.catxRow2ButtonColor));
		row3ColorButton.setTag(TextUtil.parseIntSafe(AppSettings.catxRow3ButtonColor));

		// Label the buttons as rows or as columns depending on the device layout
		if(BuildInfo.getVersionCode() == 7){
			// Version code 7 labels the buttons rows 1 to 3 in order; code 15 labels them as
			// columns in reverse, so the first button reads column 3; any other code keeps the
			// layout's text.
			row1ColorButton.setText(getString(R.string.menubox_btn_row_color, "1"));
			row2ColorButton.setText(getString(R.string.menubox_btn_row_color, "2"));
			row3ColorButton.setText(getString(R.string.menubox_btn_row_color, "3"));
		}else if(BuildInfo.getVersionCode() == 15){
			row1ColorButton.setText(getString(R.string.menubox_btn_col_color, "3"));
			row2ColorButton.setText(getString(R.string.menubox_btn_col_color, "2"));
			row3ColorButton.setText(getString(R.string.menubox_btn_col_color, "1"));
		}

	}

	/**
	 * Updates background and tag together, so what is shown matches what OK saves. Row must be
	 * "1", "2" or "3": other values change nothing, and a null row throws.
	 */
	public void setRowColor(String color, String row){
		if(row.equals("1")){
			row1ColorButton.setBackgroundResource(colorDrawables[TextUtil.parseIntSafe(color)]);
			row1ColorButton.setTag(color);
		}else if(row.equals("2")){
			row2ColorButton.setBackgroundResource(colorDrawables[TextUtil.parseIntSafe(color)]);
			row2ColorButton.setTag(color);
		}else if(row.equals("3")){
			row3ColorButton.setBackgroundResource(colorDrawables[TextUtil.parseIntSafe(color)]);
			row3ColorButton.setTag(color);
		}
	}

	@Override
	public void onDialogResult(int what, Bundle data){
		// Only result code 47, the same code selectRow opens, is handled; other codes are ignored.
		switch (what){
			case 47:
				setRowColor(data.getString("color"), data.getString("row"));
				break;
		}
	}

	/**
	 * Opens app dialog 47 with the row number under "row"; onDialogResult reads "row" and "color"
	 * back for that same code.
	 */
	public void selectRow(String row){
		Bundle data = new Bundle();
		data.putString("row",row);
		showAppDialogWithArgs(47,data);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.btn_order_setting_row_color:
				selectRow("1");
				break;
			case R.id.btn_order_setting_row2_color:
				selectRow("2");
				break;
			case R.id.btn_order_setting_row3_color:
				selectRow("3");
				break;
			// Leaves without saving sizes or calling saveRowColors, so colors picked during this
			// visit are dropped and AppSettings keeps its old values.
			case R.id.btn_order_setting_cancel:
				super.onBackPressed();
				break;
			case R.id.btn_order_setting_ok:
				Intent intent = new Intent();
				// An empty font size keeps the current setting instead of saving a blank; any
				// non-empty text is stored as typed, without a digit check.
				if("".equals(fontSizeInput.getText()+"")){
					intent.putExtra("size",AppSettings.orderListFontSize+"");
				} else{
					intent.putExtra("size",fontSizeInput.getText()+"");
				}
				// Saved as the order list font size the settings keep: opened from the settings screen,
				// no caller takes the result.
				AppSettings.saveString(this.getApplicationContext(), "set_order_list_font_size", intent.getStringExtra("size"));
				AppSettings.orderListFontSize = intent.getStringExtra("size");
				// Guest name size is saved only when non-empty and all digits, e.g. "24" is stored
				// but "24px" is silently skipped.
				if (!(guestNameSizeInput.getText()+"").equals("")){
					String newGuestNameSize = guestNameSizeInput.getText()+"";
					if (TextUtil.isDigitsOnly(newGuestNameSize)){
						AppSettings.saveString(this.getApplicationContext(), "set_guest_menu_name_size", newGuestNameSize);
						AppSettings.guestMenuNameSize = newGuestNameSize;
					}
				}

				// Persists the three button tags; result code 66 then carries the font size under
				// "size".
				saveRowColors();
				setResult(66, intent);
				super.onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout must be set before initViews, which looks up and fills its views.
		setContentView(R.layout.popwindow_more_action_size_dialog);
		initViews();
	}



	/**
	 * Writes each button's tag both to its preference key and to the matching static field, so the
	 * persisted and in-memory settings agree.
	 */
	public void saveRowColors(){
		AppSettings.saveString(this.getApplicationContext(), "set_catx_row_btn_color",row1ColorButton.getTag()+"");
		AppSettings.catxRowButtonColor = row1ColorButton.getTag()+"";
		AppSettings.saveString(this.getApplicationContext(),"set_catx_row2_btn_color",row2ColorButton.getTag()+"");
		AppSettings.catxRow2ButtonColor = row2ColorButton.getTag()+"";
		AppSettings.saveString(this.getApplicationContext(),"set_catx_row3_btn_color",row3ColorButton.getTag()+"");
		AppSettings.catxRow3ButtonColor = row3ColorButton.getTag()+"";
	}

}
