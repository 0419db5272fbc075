/*
 * Pushes one edited order line, described by a CuiPrintJob, to the cash drawer and kitchen
 * services in the background. A changed amount or price on an active order updates the line
 * through CashDrawerHelper. A stock change then sends kitchen calls, which depend on whether the
 * line is saved and unchanged or modified or new. A ServiceException makes the result null, and
 * the UI step either applies the order or shows a network warning.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

/**
 * 保存订单
 */
class SaveOrderChangesTask extends AsyncTask<CuiPrintJob, Void, Order> {
	private final StationActivity2 activity;

	SaveOrderChangesTask(StationActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	protected Order doInBackground(CuiPrintJob... params){
		return saveOrderChanges(params);
	}

	protected Order saveOrderChanges(CuiPrintJob... params) {
		CuiPrintJob printJob = params[0];
		Order order = printJob.order;
		try {
			if(order.isActive()&&(printJob.amountChanged||printJob.priceChanged)){
				CashDrawerHelper.updateLine(order.getLineId(), order.getBillId(), 
						order.getItemCode(), order.getQty(), order.getPrice(), order.getSubtotal(), 0.0, order.getTax(), order.getNote());
			}
			if (printJob.stockChanged) {
				// Saved, unchanged lines only have their quantity sent: a positive quantity
				// updates the kitchen line, and zero or less removes it.
				if (!order.isModified() && !order.isNew()) {
					if(order.isActive()){
						if(order.getQty() > 0 ){
							KitchenPrinter.sendLineUpdate(order.getLineId(),
									order.getBillId(), order.getItemCode(), order.getQty(), order.getPrice());
						}else{
							KitchenPrinter.sendLineRemoval(order.getItemCode(), order.getLineId());
						}
					}
				} else if (order.isActive()) {
					if (order.getQty() >= 1) {
						KitchenPrinter.checkStock(order.getItemCode(), printJob.oldQty, printJob.qty,
								order.getLineId());
					}
					KitchenPrinter.printModifier(this.activity.tableId,
							order.getItemCode(),
							order.getLineId(),
							TextUtil.chooseByFlag(TextUtil.isNotBlank(order.getSecondName())
									&& !order.getName().equals(order.getSecondName()),
									order.getName() + "\n" + order.getSecondName(),
									order.getName()), printJob.qty + "", order.getLocation(),
							printJob.memo);
					
					if(order.getQty() > 0 ){
						KitchenPrinter.sendLineUpdate(order.getLineId(),
								order.getBillId(), order.getItemCode(), order.getQty(), order.getPrice());
					}else{
						KitchenPrinter.sendLineRemoval(order.getItemCode(), order.getLineId());
					}
				}
			}
		} catch (ServiceException ex) {
			// Calls made before the exception stay done; null only tells showOrderResult to warn.
			order = null;
		} 
		return order;
	}

	protected void showOrderResult(Order order) {
		Logger.logInfo("Station", "returned result:" + order);
		if (order != null) {
			activity.applySavedOrder(order);
		} else {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		}
	}
	
	@Override
	protected void onPostExecute(Order result) {
		this.showOrderResult(result);
	}
}
