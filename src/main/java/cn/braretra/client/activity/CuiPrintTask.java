/*
 * Prints reminder slips for the activity's selected orders on a background thread, one slip per
 * kitchen id in the activity's noteChars, and only when server auto-connect is on. Each slip lists
 * the table number, the matching items, the reminder text from the job, the server name and the
 * time, and is sent to KitchenPrinter for that id. The job's order is handed to onPrinted on the
 * UI thread, or null after any exception.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 打印订单
 */
class CuiPrintTask extends AsyncTask<CuiPrintJob, Integer, Order> {

	final CuiOrderActivity activity;

	CuiPrintTask(final CuiOrderActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Runs on the UI thread with the result; it does nothing unless a subclass overrides it.
	 */
	protected void onPrinted(Order order) {
		
	}

	@Override
	protected Order doInBackground(CuiPrintJob... jobs) {
		CuiPrintJob printJob = jobs[0];
		Order order = printJob.order;
		try {

			if (AppSettings.autoConnectServer) {
				String time = Calendar.getInstance().getTime().toLocaleString();
				
				String serverName = "";
				// With no waiter logged in the server name stays blank instead of failing the whole
				// print.
				try {
					serverName = OrderService.getLoginInfo().name;
				} catch (NullPointerException e) {
				}
			
				activity.collectNoteChars();
				List<Order> items = new ArrayList<Order>();

				for (String kdsId : activity.noteChars) {
					// One list is reused for every kitchen id, so it is emptied before each slip.
					items.clear();
					for (Order ot : activity.selectedOrders) {
						String note = ot.getLocation();
						if (TextUtil.isBlank(note)) {
							note = "";
						}
						// An item goes on a slip when its kitchen location contains the id; the id "X"
						// takes every selected item.
						if (note.contains(kdsId) || kdsId.equals("X")) {
							items.add(ot);
						}
					}

					String line = "<CENTER><FONT01110>***"+activity.getString(R.string.cui_notice)+"***\n";
					line += "<LEFT>";
					
					line += "<FONT01110>"+activity.getString(R.string.billt_tab_no)+":" + activity.tableNo + "\n";
					String notes = "";
					for (int i = 0; i < items.size(); i++) {
						// An item whose detail is non-blank and differs from its name prints the
						// name and the detail on separate lines; otherwise only the name is
						// printed. For example, name Soup with detail Soup prints just Soup.
						String l = TextUtil.chooseByFlag(
								TextUtil.isNotBlank(items.get(i).getDetail()) && !items.get(i).getName().equals(items.get(i).getDetail()),
								items.get(i).getName() + "\n" + items.get(i).getDetail(), items.get(i).getName());
						
						notes += l + "\n";
					}
					
					line += "<FONT01110>"+activity.getString(R.string.caipin)+":" + notes + "\n";
					line += "<FONT01110>"+activity.getString(R.string.cui_beizhu)+":" + printJob.cui + "\n";
					
				
					line += "<FONT00000>"+ TextUtil.repeat("-", 46) + "\n";
					line += activity.getString(R.string.print_bill_server)+":" + serverName + "\n";
					line += activity.getString(R.string.time)+":" + time + "  LOC:" + kdsId + "\n";
					KitchenPrinter.print(line + "<CUTPAGE>", kdsId);
				}
			
			}

			
		} catch (Exception e) {
			e.printStackTrace();
			order = null;
		}
		return order;
	}

	@Override
	protected void onPostExecute(Order order) {
		onPrinted(order);
	}
	

}
