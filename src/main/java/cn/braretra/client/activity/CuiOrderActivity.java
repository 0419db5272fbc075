/*
 * Lets a waiter pick sent dishes of one table and attach a hurry note to them, choosing from notes
 * kept in a local database table or typing a custom one. onCreate loads the table's orders,
 * pre-checks those matching the passed guid, drops unsent ones and seeds six default notes when
 * the note table is empty; two adapters receive this activity to read its lists. A chosen note
 * goes through finishWithCui, which either runs CuiPrintTask for the checked orders or builds the
 * slip itself for the first configured printer. It then returns result code 44 with the note in
 * the "cui" extra; the no button returns the same code with an empty note.
 */
package cn.braretra.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.PrinterSetting;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.PrintCommands;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CuiOrderActivity extends BaseFragmentActivity 
implements View.OnClickListener {
	private Button 
    
	selectAllButton, 
	addButton, deleteButton,editButton,yesEditButton,noEditButton,advancedButton, customButton;
	private TextView 
    titleView;
	
	private LinearLayout
	buttonsLayout;
	/**
	 * Opened in onCreate and used for every note insert, update and delete; closed by
	 * finishWithCui, the no button and onDestroy.
	 */
	LoginDbHelper cuiHelper ;
	/**
	 * Rows from getCuiOrders as maps; the code reads their "id" and "content" keys and reloads the
	 * whole list after every insert, update or delete.
	 */
	List cuiList;
	
	private Order firstOrder;
	 ListView orderListView,firedOrderListView;
	 private List sampleItems;
	 /**
	  * Row of cuiList that the edit, delete and yes buttons act on; -1 means none and is set after
	  * each add, edit or delete, while the starting 0 selects the first row.
	  */
	 int selectedIndex = 0;
	 List<Order> orders=new ArrayList<Order>();
	 /**
	  * Filled by collectSelectedOrders and read by collectNoteChars; each call of the former
	  * appends the checked orders to it.
	  */
	 List<Order> selectedOrders = new ArrayList<Order>();
	 String tableNo;
	 /**
	  * cuiEnabled is read once when the activity object is built and is true only when the service
	  * flag is exactly "1".
	  */
	 private boolean advancedVisible = false,cuiEnabled = "1".equals(OrderService.getCuiFlag());
	  int actionMode =0;
	  /**
	   * actionMode holds one of these codes so the shared input dialog's OK handler knows which
	   * action opened it.
	   */
	  final int ACTION_ADD= 1, ACTION_DELE=2, ACTION_CUSTOM=3,ACTION_EDIT=4;
	  EditText inputEdit;
	/**
	 * Sets the checked state on every order whose cui equals the given text; orders with a null
	 * cui are skipped and never match.
	 */
	void updateChecked(String cui,boolean checked){
		   
		   for(int i=0;i<orders.size();i++){
			   if(orders.get(i).getCui()!=null &&
					   orders.get(i).getCui()!= ""){
			   if(orders.get(i).getCui().equals(cui))
			 orders.get(i).setChecked(checked);
			   }
		   }
	   }
	/**
	 * With autoConnectServer the job goes to CuiPrintTask, but only when at least one order is
	 * checked; otherwise printCuiBill formats the slip locally from whatever is checked. Either
	 * way the note database is closed and the activity finishes with result code 44 and the chosen
	 * note.
	 */
	void finishWithCui(String cui){
		   
		   CuiPrintJob job = new CuiPrintJob();
		   job.cui=cui;
		   // The job carries the first remaining order, whose location printCuiBill puts on the
		   // slip.
		   job.order=orders.get(0);
		 	if (AppSettings.autoConnectServer) {
		 		if (collectSelectedOrders()) {
		 			CuiPrintTask task = new CuiPrintTask(this);
		 			task.execute(job);
		 		}
		 	} else {
				printCuiBill(job);
		 	}
		 	cuiHelper.close();
			Intent data = new Intent();
			data.putExtra("cui", cui);
			CuiOrderActivity.this.setResult(44, 
					data);
			CuiOrderActivity.this.finish();
		  
	}
	/**
	 * Back is swallowed, so the screen closes only through the yes or no buttons or a custom note.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * First counts the orders not sent to the kitchen, then removes that many, each time taking the
	 * last unsent one, so sent orders keep their order in the list.
	 */
	private void removeUnfinishedOrders() {
		/*此处用于计算未完成的单的数量*/
		int unf = 0;
		for (int i = 0;i<orders.size(); i++){
			if(!orders.get(i).isFired()){
			unf++;
			}
			
		}
		/*此处用于移除未完成的单*/
		for (int i = 0; i <unf; i++){
				
			// Example: fired flags sent, unsent, sent, unsent give unf = 2; this removes index 3,
			// then index 1, leaving the two sent orders in their first order.
			orders.remove(lastUnfinishedIndex());
		}
			
		
	}
	/**
	 * Returns the highest index of an unsent order, or 0 when none exists; callers must only use it
	 * while an unsent order remains, otherwise index 0 would be removed.
	 */
	private int lastUnfinishedIndex() {
		int index = 0;
		for (int i = 0; i< orders.size(); i++) {
			if (!orders.get(i).isFired()) {
				index = i;
			}
		}
		return index;
	}
	
	
	/**
	 * Binds the views and sends every button click to onClick; the advanced panel starts hidden,
	 * matching advancedVisible = false. Row taps on the note list and on the sent-orders list go
	 * to two separate listener classes.
	 */
	private void initViews() {
		buttonsLayout = (LinearLayout) findViewById(R.id.cui_order_btns);
		buttonsLayout.setVisibility(View.GONE);
		addButton = (Button) findViewById(R.id.cui_order_add);
		deleteButton = (Button) findViewById(R.id.cui_order_dele);
		customButton = (Button) findViewById(R.id.cui_order_custom);
		editButton = (Button) findViewById(R.id.cui_order_edit);
		advancedButton = (Button) findViewById(R.id.cui_order_advanced);
		selectAllButton = (Button) findViewById(R.id.cui_order_select_all);
	    titleView = (TextView) findViewById(R.id.cui_order_title);
	    titleView.setText(getString(R.string.cui));
	    yesEditButton = (Button) findViewById(R.id.yes_edit_button);
	    noEditButton = (Button) findViewById(R.id.no_edit_button);
	    
	    orderListView = (ListView)findViewById(R.id.cui_order_listview); 
		firedOrderListView = (ListView)findViewById(R.id.cui_fired_order_listview);
	   advancedButton.setOnClickListener(this);
       addButton.setOnClickListener(this);
       deleteButton.setOnClickListener(this);  
       customButton.setOnClickListener(this);
       editButton.setOnClickListener(this);
      
       yesEditButton.setOnClickListener(this);
       noEditButton.setOnClickListener(this);
       selectAllButton.setOnClickListener(this); 
       orderListView.setOnItemClickListener(new CuiLineClickListener(this));
       firedOrderListView.setOnItemClickListener(new CuiItemClickListener(this));
	}
	/**
	 * Returns three fixed maps with "title" and "info" keys; onCreate stores them in sampleItems.
	 */
	private List buildSampleItems() {
		List items = new ArrayList();
		Map item = new HashMap();
		item.put("title", "G1");
		item.put("info", "google 1");
		items.add(item);

		item = new HashMap();
		item.put("title", "G2");
		item.put("info", "google 2");
		items.add(item);

		item = new HashMap();
		item.put("title", "G3");
		item.put("info", "google 3");
		items.add(item);

		return items;
	}
	/**
	 * If every order is checked the click clears them all, otherwise it checks them all; e.g. with
	 * 2 of 3 checked, all 3 become checked. An empty list counts as all checked since 0 equals
	 * size 0.
	 */
	private void toggleSelectAll() {
		int allChecked = 0;
		for (Order order : orders) {
			if (order.isChecked()) {
				allChecked++;
			}
		}

		if (allChecked == orders.size()) {
			for (int i = 0; i < orders.size(); i++) {
				orders.get(i).setChecked(false);
			}
		} else if (allChecked < orders.size()) {
			for (int j = 0; j < orders.size(); j++) {
				orders.get(j).setChecked(true);
			}
		}
		((CuiOrderAdapter) firedOrderListView.getAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * Appends each checked order to selectedOrders and returns whether any was found;
	 * finishWithCui uses the result to skip CuiPrintTask when nothing is checked.
	 */
	private boolean collectSelectedOrders() {
		int totalOrders = 0;
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).isChecked()) {
				totalOrders++;
				selectedOrders.add(orders.get(i));
			}
		}
		return totalOrders>0?true:false;
	}

	List<String> noteChars = new ArrayList<String>();
	// 收集已选菜品位置中不重复的字符
	final void collectNoteChars(){
		noteChars.add("X");
		
		String noteCharBuffer="";
		
		for (Order order : selectedOrders) {
			if(!TextUtil.isBlank(order.getLocation())){
				String s = order.getLocation().trim();
				for(int i=0; i<s.length(); i++){
					if(noteCharBuffer.indexOf(s.charAt(i)) == -1){
						noteCharBuffer += s.charAt(i);
						noteChars.add(s.charAt(i) + "");
					}
				}
			}
		}
	}
	
	/**
	 * 组装催菜单打印内容，并送往第一台打印机
	 */
	public void printCuiBill(CuiPrintJob job) {
		// Without a printer entry or with a blank address the method returns before building
		// anything, so nothing is printed and no message is shown.
		PrinterSetting curr = getCurrentPrinter();
		if (curr == null || TextUtil.isBlank(curr.getAddress())) {
			return;
		}
		// 打印时间
		String printTime = Calendar.getInstance().getTime()
				.toLocaleString();
		// 用户
		String printUser = OrderService
				.getCurrentUser().userName;
		// The header is padded to 46 columns, the same width as the dash rule written after the
		// note.
		String billHeader = PrintCommands.charSizeCommand(1)
				+ TextUtil.padText("***" + getString(R.string.cui_notice) + "***", "C", 46, 2, false)
				+ PrintCommands.plainTextCommand("");
		
		StringBuilder billBuilder = new StringBuilder();
			billBuilder.append(billHeader);
		// 桌号
				String table = PrintCommands.charSizeCommand(1)
				
				+ getString(R.string.billt_tab_no) + ": " + tableNo + "\n";
		billBuilder.append(table);
		StringBuilder orderBuilder = new StringBuilder();
		// Only checked orders are listed, one per line, using getPrintName with getName as the
		// default; with nothing checked the dish section holds only its label.
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).isChecked()) {		
			String caipin = TextUtil.defaultIfEmpty(orders.get(i).getPrintName(),
					orders.get(i).getName());
			orderBuilder.append(caipin);
					orderBuilder.append("\n");
			}
		}
		// 菜品
		String names = PrintCommands.charSizeCommand(1)
				+ getString(R.string.caipin) + ": "
				+ orderBuilder.toString() + "\n";
		billBuilder.append(names);
		// 备注
		String note = PrintCommands.charSizeCommand(1)
				+ getString(R.string.cui_beizhu) + ":"
				+ job.cui + "\n";
		billBuilder.append(note);
		billBuilder.append(PrintCommands.plainTextCommand(""));
		String line = TextUtil.repeat("-", 46) + "\n";
		billBuilder.append(line);
		// 开单员
		String biller = getString(R.string.print_bill_server) + ": "
				+ printUser + "\n";
		billBuilder.append(biller);
		// 打印时间
		String dateTime = getString(R.string.time) + ": "
				+ printTime+"  LOC: "+job.order.getLocation();
		billBuilder.append(dateTime);
		billBuilder.append("\n\n\n\n");
		// Sent to the first printer's address off the UI thread, as printing goes over the network.
		final String bill = billBuilder.toString();
		new Thread() {
			public void run() {
				PrintCommands.printToAddress(bill, curr.getAddress(), TextUtil.parseIntSafe(curr.getPort()), "");
			}
		}.start();
	}  

	/**
	 * Each call creates a new EditText stored in inputEdit for the OK handler to read; actionMode
	 * must be set before calling, since OK dispatches on it.
	 */
	protected void showInputDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		inputEdit = new EditText(this);

		builder.setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setView(inputEdit);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				
				d.dismiss();
				switch(actionMode)
				{
				case ACTION_ADD:
					cuiHelper.insertCuiOrder(inputEdit.getText().toString());
					cuiList=cuiHelper.getCuiOrders();
					selectedIndex=-1;
				((CuiLineAdapter)orderListView.getAdapter()).notifyDataSetChanged();
					break;
				// Deleting is done directly in onClick without this dialog, so OK does nothing in
				// this mode.
				case ACTION_DELE:
					break;
				case ACTION_CUSTOM:
					
					// A custom note finishes the screen like a stored one but is not saved to the
					// note table.
					finishWithCui(inputEdit.getText().toString());
				break;
				case ACTION_EDIT:
					// onClick opens the edit dialog only when selectedIndex >= 0; the row's "id"
					// value is parsed as the database key to update.
					int index = Integer.valueOf((((Map)cuiList.get(selectedIndex)).get("id")).toString());
					cuiHelper.updateCuiOrder(inputEdit.getText().toString(),index);
					cuiList=cuiHelper.getCuiOrders();
					selectedIndex=-1;
				((CuiLineAdapter)orderListView.getAdapter()).notifyDataSetChanged();
					break;
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		OrderService.getLoginInfo();
		switch (v.getId()) {

		case R.id.cui_order_select_all:
			toggleSelectAll();
			break;
		case R.id.cui_order_advanced:
			// Each click flips advancedVisible and shows or hides the button panel to match.
			advancedVisible = !advancedVisible;
			if(advancedVisible){
				buttonsLayout.setVisibility(View.VISIBLE);
			}
			else{
				buttonsLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.cui_order_custom:
			actionMode=ACTION_CUSTOM;
			showInputDialog(getString(R.string.cui_order_custom));
			break;
		
		case R.id.cui_order_add:
			actionMode = ACTION_ADD;
			showInputDialog(getString(R.string.cui_order_add));
			break;
		case R.id.cui_order_dele:
			actionMode = ACTION_DELE;
			// Deletes the selected note by its "id"; afterwards no row stays selected and the list
			// is redrawn whether or not a row was removed.
			if(selectedIndex >=0 && selectedIndex <= cuiList.size()){
				int index = Integer.valueOf((((Map)cuiList.get(selectedIndex)).get("id")).toString());
				cuiHelper.deleteCuiOrder(index);
				cuiList=cuiHelper.getCuiOrders();
			}
			selectedIndex=-1;
		((CuiLineAdapter)orderListView.getAdapter()).notifyDataSetChanged();
			break;
		case R.id.cui_order_edit:
			actionMode=ACTION_EDIT;
			// Only a selected row can be edited; adding or deleting a note clears the selection.
			if(selectedIndex >= 0)
				showInputDialog(getString(R.string.cui_order_edit));
			break;
		
		case R.id.yes_edit_button:
			if(selectedIndex >= 0)
			{
				
				// Confirms with the text of the selected stored note; with no selection the click
				// does nothing.
				finishWithCui(((Map)cuiList.get(selectedIndex)).get("content").toString());
				
			}
			break;
		case R.id.no_edit_button:
			{
				// Declining returns the same result code 44 as a chosen note, but with an empty
				// "cui" extra.
				cuiHelper.close();
				Intent data = new Intent();
				data.putExtra("cui", "");
				CuiOrderActivity.this.setResult(44, 
						data);
				CuiOrderActivity.this.finish();
				break;
			}
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
        setContentView(R.layout.cui_order_list);
        
       Intent intent = getIntent();
       Bundle bundle = new Bundle();
       bundle = intent.getBundleExtra("bundle");
       // This value is replaced two lines below by the first order loaded for the table.
       firstOrder = ((Order)bundle.getParcelable("order"));
       tableNo = intent.getStringExtra("tableNo");
       String guid =intent.getStringExtra("guid"); 
       List orderlist = OrderService.loadOrders(intent.getStringExtra("floorNum"),tableNo);       	
        orders.addAll(orderlist);  
       firstOrder = orders.get(0) ;

	
        // Pre-checks orders with a positive quantity whose guid equals the passed one; a guid of
        // "no" pre-checks nothing.
        for(Order o:orders){
        	if(o.getQuantity()>0 && !guid.equals("no") && o.getGuid().equals(guid))
		      o.setChecked( true);
        }
        // Unsent orders are removed after pre-checking, so only sent orders are shown.
        removeUnfinishedOrders();
       cuiHelper = new LoginDbHelper(getApplicationContext());
       
        initViews();
        sampleItems = buildSampleItems();
        
        cuiList = cuiHelper.getCuiOrders();
        // An empty note table is seeded with six default notes, then reloaded so cuiList holds
        // their database ids.
        if(cuiList.size()<1){
        	cuiHelper.insertCuiOrder(getString(R.string.cui_urgent));        	
        	cuiHelper.insertCuiOrder(getString(R.string.cui_wait));
        	cuiHelper.insertCuiOrder(getString(R.string.cui_hurry));
        	cuiHelper.insertCuiOrder(getString(R.string.cui_now));
        	cuiHelper.insertCuiOrder(getString(R.string.cui_do_not_make));
        	cuiHelper.insertCuiOrder(getString(R.string.cui_go));
        	cuiList = cuiHelper.getCuiOrders();
        }
      
		CuiLineAdapter orderadapter = new CuiLineAdapter(this,this);
       orderListView.setAdapter(orderadapter);
       CuiOrderAdapter adapter = new CuiOrderAdapter(this,this);
       firedOrderListView.setAdapter(adapter);
    }
	
    protected void onDestroy() {
        super.onDestroy();
        if (cuiHelper != null) {
           
            cuiHelper.close();
             
        }
    }
    /**
     * The first printer entry serves as the current printer; the helper is closed before returning.
     */
    public PrinterSetting getCurrentPrinter() {
		// Uses its own helper, closed before returning, and calls getPrinters again to take entry
		// 0; null means no printer is stored.
		LoginDbHelper dbhelper = new LoginDbHelper(getApplicationContext());
		PrinterSetting current = null;
		if (dbhelper.getPrinters().size() > 0) {
			current = (PrinterSetting) dbhelper.getPrinters().get(0);
		}
		dbhelper.close();
		return current;
	}

    
}
