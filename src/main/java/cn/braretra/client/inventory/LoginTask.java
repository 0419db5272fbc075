/*
 * Checks a user's credentials against the server in the background and handles the outcome on the
 * UI thread. params[0] and params[1] go to LoginDao.login. A null result, which includes any
 * ServiceException, shows a wrong-id-or-password warning.
 */
package cn.braretra.client.inventory;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.LoginDao;
import cn.braretra.client.model.UserInfo;
import cn.braretra.util.ToastUtil;

class LoginTask extends AsyncTask<String, Void, UserInfo> {

    final BrareTraClientActivity activity;

    LoginTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected UserInfo doInBackground(String... strings) {
        return login(strings);
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        onLoginResult(result);
    }

    protected UserInfo login(String... params) {
        UserInfo result = null;
        try {
            result = LoginDao.login(params[0], params[1]);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onLoginResult(UserInfo result) {
        if (result == null) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_wrong_useid_or_password);
        } else {
            // A successful login is stored as the waiter unless autoOpenTable is set, in which
            // case applyWaiter is called instead.
            if (!activity.autoOpenTable) {
                activity.storeWaiter(result);
            } else {
                activity.applyWaiter(result);
            }
        }
    }
}
