/*
 * Uploads locally changed inventory quantities to the server in the background. Menu items that
 * the activity's menuStore reports as updated are sent one at a time, and each one the server
 * accepts is also saved as stock input and collected. Progress goes to the activity's progress
 * dialog. When the upload ends, a failure toast appears if fewer items were accepted than were
 * pending.
 */
package cn.braretra.client.inventory;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.OrderService;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.util.Logger;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SyncMenuTask extends AsyncTask<List, ProgressInfo, List> {

    final BrareTraClientActivity activity;
    String message = "";

    SyncMenuTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(List... lists) {
        return uploadMenus(lists);
    }

    @Override
    protected void onPostExecute(List list) {
        onUploadResult(list);
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... progresses) {
        updateUploadProgress(progresses);
    }

    protected List uploadMenus(List... menus) {
        if (OrderService.getVipCard() != null) {
            String vipCardId = OrderService.getVipCard().id;
            String vipCardName = OrderService.getVipCard().name;
        }
        List<Menux> updatedMenuxs = new ArrayList<>();
        List<Menux> menuxes = activity.menuStore.findUpdated();
        int n = 0;
        activity.uploadCount = menuxes.size();
        Logger.logInfo("InventoryClient", "needSendCount：" + activity.uploadCount);
        // inc equals the item count, so after item k the progress is k times the count: 4 items
        // give 4, 8, 12, 16.
        int inc = activity.uploadCount;
        Logger.logDebug("InventoryClient", "inc:" + inc);
        try {
            for (Menux menux : menuxes) {
                n += inc;
                // Only a positive count from setInventoryQty records stock input and counts the
                // item as updated. A ServiceException ends the loop and returns the items sent so
                // far.
                int c = MenuxDao.setInventoryQty(menux, activity.getApplicationContext());
                if (c > 0) {
                    MenuxDao.saveStockInput(menux);
                    updatedMenuxs.add(menux);
                }
                String progressText = activity.getString(R.string.msg_uploading_menu, activity.uploadCount, updatedMenuxs.size()) + "...";
                publishProgress(new ProgressInfo(n, progressText));
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return updatedMenuxs;
    }

    /**
     * Runs on the UI thread. It dismisses the dialog if it is showing, then still calls
     * hideProgressDialog.
     */
    protected void onUploadResult(List list) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // uploadCount holds the pending count set in uploadMenus, so any item that was not
        // accepted or not reached shortens the list and triggers the toast.
        if (list.size() < activity.uploadCount) {
            ToastUtil.showFailure(activity.getApplicationContext(), activity.getString(R.string.msg_sent_failure));
        }
        activity.hideProgressDialog();
    }

    /**
     * Skipped when the activity has no progress dialog.
     */
    protected void updateUploadProgress(ProgressInfo... progresses) {
        if (activity.progressDialog != null) {
            activity.progressDialog.setMessage(progresses[0].message);
            activity.progressDialog.setProgress(progresses[0].progress);
        }
    }

}
