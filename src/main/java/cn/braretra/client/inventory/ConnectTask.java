/*
 * Connects to the order server in the background. The host and port strings are checked for
 * reachability, then a TCP client is installed in KitchenPrinter and initialized, and the server's
 * character set is saved to settings. On the UI thread the result sets the online flag in both
 * OrderService and the activity, then either starts menu loading or shows a cannot-connect
 * warning.
 */
package cn.braretra.client.inventory;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.tcp.TcpClient;
import cn.braretra.util.Logger;
import cn.braretra.util.ToastUtil;

class ConnectTask extends AsyncTask<String, Void, Boolean> {

    final BrareTraClientActivity activity;

    ConnectTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return connect(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onConnectResult(result);
    }

    /**
     * Expects params[0] as the host and params[1] as a decimal port; Integer.valueOf throws
     * NumberFormatException for anything else, and this method does not catch it.
     */
    protected Boolean connect(String... params) {
        Boolean result = false;
        String host = params[0];
        int port = Integer.valueOf(params[1]);
        Logger.logDebug("InventoryClient", "host:port=" + host + ":" + port);
        // An unreachable server returns false before KitchenPrinter is given a new client or
        // initialized.
        boolean reachable = TcpClient.isReachable(host, port);
        if (!reachable) {
            return false;
        }
        Logger.logDebug("InventoryClient", "can connect");
        try {
            KitchenPrinter.setClient(new TcpClient(host, port));
            Logger.logDebug("InventoryClient", "tcpclinet set finish!");
            KitchenPrinter.initialize();
            // The charset is both persisted under db_charset and kept in AppSettings.dbCharset for
            // the language check below.
            AppSettings.saveString(activity.getApplicationContext(), "db_charset", KitchenPrinter.getCharset());
            AppSettings.dbCharset = KitchenPrinter.getCharset();
            //check if user selected language not correct !
            if (AppSettings.dbCharset.equalsIgnoreCase("BIG5") && AppSettings.appLanguage.equalsIgnoreCase("zh_rCN")) {
                OrderService.setLanguage("zh_rTW");
            } else {
                if (AppSettings.dbCharset.equalsIgnoreCase("GB2312") && AppSettings.appLanguage.equalsIgnoreCase("zh_rTW")) {
                    OrderService.setLanguage("zh_rCN");
                }
            }
            Logger.logDebug("InventoryClient", "init charsetfinish! " + AppSettings.dbCharset);
            result = true;
        } catch (ServiceException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Runs on the UI thread, so the progress dialog is hidden before either outcome is handled.
     */
    protected void onConnectResult(Boolean result) {
        activity.hideProgressDialog();
        OrderService.setOnline(result);
        activity.online = result;
        if (result) {
            activity.loadMenuData();
        } else {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_can_not_connect_to_server);
        }
    }
}
