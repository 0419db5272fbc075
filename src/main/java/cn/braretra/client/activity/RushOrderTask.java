package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

/**
 * Marks sent lines served ("huacai"): tells every kitchen location ("X") that one line ("ONE", the
 * line's guid) or the whole order ("ALL") has been served; the parameters are the order id, the
 * line guid and the mode. The screen sends no other mark while one is under way.
 */
class RushOrderTask extends AsyncTask<String, Void, Boolean> {
    final StationActivity activity;

    RushOrderTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The command is the mode, order id and line guid joined by spaces. For example,
            // ("B1", "g7", "ONE") sends "ONE B1 g7" to "X".
            KitchenPrinter.print(params[2] + " " + params[0] + " " + params[1], "X");
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The flag is reset whether or not the send succeeded, so a failure does not block later
        // marks.
        activity.canSendRush = true;
        if (!success) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
}
