/*
 * Rebuilds the local menu database from the server in the background while a progress dialog is
 * updated. It resets and prepares the current order, checks authorization and, if needed,
 * refreshes company info. It then replaces local categories and reasons, adds "/G " big categories
 * to the activity's static list, stores users and printers, and copies the menu in pages of 100
 * rows. On success the shared client session is marked ready and the default title is set;
 * otherwise a network-error toast appears. Cached items are reloaded in both cases.
 */
package cn.braretra.client.inventory;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.CategoryDao;
import cn.braretra.client.dao.DescriptionDao;
import cn.braretra.client.dao.InformationDao;
import cn.braretra.client.dao.LoginDao;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.model.BigCat;
import cn.braretra.client.model.CompanyInfo;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.util.Logger;
import cn.braretra.util.ToastUtil;

import java.util.List;

class InitDataTask extends AsyncTask<Void, ProgressInfo, Boolean> {

    final BrareTraClientActivity activity;

    InitDataTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return initTables(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onInitResult(result);
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        updateInitProgress(values);
    }

    protected Boolean initTables(Void... params) {
        Logger.logInfo("InventoryClient", "start init table ...");
        String message = "";
        MenuxOpenHelper menuxDbHelper = null;
        ProgressInfo progress = new ProgressInfo(40, activity.getString(R.string.msg_init));
        LoginDbHelper loginDbHelper = null;
        // The order is reset and prepared before any table work. Failures in prepareOrder and
        // checkAuthorization are only logged and do not stop initialization.
        OrderService.resetOrder();
        try {
            OrderService.prepareOrder(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            KitchenPrinter.checkAuthorization(activity.getApplicationContext());
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        Boolean success = false;
        try {
            menuxDbHelper = new MenuxOpenHelper(activity.getApplicationContext());
            CompanyInfo companyInfo = null;
            // Company info is reloaded only when AppSettings reports it needs a refresh; the log
            // line below reads AppSettings.companyInfo either way.
            if (AppSettings.needsRefresh()) {
                companyInfo = InformationDao.loadInformation(activity.getApplicationContext());
                AppSettings.saveCompanyInfo(activity.getApplicationContext(), companyInfo);
            }
            publishProgress(progress);
            Logger.logInfo("InventoryClient", "information:" + AppSettings.companyInfo.toString());
            progress = new ProgressInfo(40, activity.getString(R.string.msg_fetching_category));
            // Each local table is cleared before its server rows are loaded, so a ServiceException
            // from a load leaves that table empty until the next successful run.
            menuxDbHelper.clearCatx();
            List catxes = CategoryDao.loadCategories();
            menuxDbHelper.insertCatxList(catxes);
            publishProgress(progress);
            menuxDbHelper.clearReasons();
            List descriptions = DescriptionDao.listDescriptions();
            menuxDbHelper.insertReasons(descriptions);
            activity.downloadBigCategories();
            // load all big categories from the database and keep the "/G " ones
            List<BigCat> list = menuxDbHelper.findBigcatsts();
            // bigCatList is static and is not cleared here, so each run appends the matching items
            // to whatever the list already holds.
            for (BigCat item : list) {
                String type = item.getType();
                if (type.contains("/G ")) {
                    BrareTraClientActivity.bigCatList.add(item);
                }
            }
            long lastupdateVersion = MenuxDao.getLastModifyTime();
            //check database version
            SQLiteDatabase db = menuxDbHelper.getReadableDatabase();
            int databaseCurrentVersion = db.getVersion();
            // The SQLite version is recorded, in memory and under menux_db_version, only when it
            // is newer than the stored one.
            boolean needUpdateSQLitedb = AppSettings.menuxDbVersion < databaseCurrentVersion;
            if (needUpdateSQLitedb) {
                AppSettings.menuxDbVersion = databaseCurrentVersion;
                AppSettings.saveIntAsLong(activity.getApplicationContext(), "menux_db_version", databaseCurrentVersion);
            }
            boolean isUpdateRequired = AppSettings.isSyncNeeded(lastupdateVersion);
            if (!(isUpdateRequired || activity.forceDownload)) {
            }
            // Stores the server's last menu modification time before the local menu table is
            // cleared and refetched.
            AppSettings.setMenuxModifyTime(activity.getApplicationContext(), lastupdateVersion);
            activity.downloadStreets();
            menuxDbHelper.clearMenux();
            int totalRows = MenuxDao.countJianpin();
            int start = 0;
            int step = 100;
            // pageNum only sizes the progress steps, and the loop below stops on start instead.
            // For example, 250 rows give pageNum 3.
            int pageNum = totalRows / step + 1;
            // progress moves from 70 to 1000 in per-page steps
            double avg = (double) 930 / pageNum;
            // With 3 pages avg is 310.0, so avgFloor is 310 and avgLeft is 0. With 7 pages avg is
            // about 132.857, so each page adds 132 and the 0.857 remainders collect in gapTotal.
            double avgFloor = Math.floor(avg);
            double avgLeft = avg - avgFloor;
            double gapTotal = 0;
            progress = new ProgressInfo(70, activity.getString(R.string.msg_fetching_menu));
            publishProgress(progress);
            try {
                // Users and printers load in their own try block, so a failure here is only logged
                // and the menu download still runs. Stored logins are replaced only when the
                // server returns a non-null list.
                List logins = LoginDao.loadUsers();
                //store logins
                loginDbHelper = new LoginDbHelper(activity.getApplicationContext());
                if (logins != null) {
                    loginDbHelper.clearLogins();
                    loginDbHelper.insertLogins(logins);
                }
                // the server's printers, "R" the receipt printer
                loginDbHelper.savePrinters(LoginDao.loadPrinters());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (loginDbHelper != null)
                    loginDbHelper.close();
            }
            Logger.logDebug("InventoryClient", "query count:" + pageNum);
            // do-while fetches at least one page, even when the server count is 0.
            do {
                double avgc = avgFloor;
                Logger.logDebug("InventoryClient", "begin paging menu time:" + System.currentTimeMillis());
                List<Menux> menuxList = MenuxDao.listPage(start, step);
                Logger.logDebug("InventoryClient", "end paging menu time:" + System.currentTimeMillis());
                publishProgress(progress);
                start += step;
                Logger.logDebug("InventoryClient", "begin insert menu time:" + System.currentTimeMillis());
                menuxDbHelper.insertMenuxList(menuxList);
                Logger.logDebug("InventoryClient", "end insert menu time:" + System.currentTimeMillis());
                // start has already been advanced, so the count shown is the number of rows
                // requested so far, which can exceed totalRows on the last page.
                message = activity.getString(R.string.msg_menux_download_details, totalRows, start);
                progress.message = message;
                // Each page adds avgFloor to the current progress, plus 1 whenever the collected
                // fractions pass 1. From 70, with avgFloor 132 and avgLeft 0.857, page 1 gives 202
                // (gap 0.857) and page 2 gives 335 (gap 1.714, reduced to 0.714).
                avgc += progress.progress;
                gapTotal += avgLeft;
                if (gapTotal > 1) {
                    avgc += 1;
                    gapTotal -= 1;
                }
                progress.progress = (int) avgc;
                publishProgress(progress);
            } while (start < totalRows);
            Logger.logInfo("InventoryClient", "end init table ...");
            // Only a full pass through all menu pages marks the static client session ready.
            BrareTraClientActivity.clientSession.setReady(true);
            success = true;
        } catch (ServiceException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Runs whether or not the download succeeded, and the menu helper is closed even after
            // an exception. Only ServiceException is caught, so any other exception propagates
            // after this block.
            activity.reloadCachedItems();
            if (menuxDbHelper != null) {
                menuxDbHelper.close();
            }
        }
        return success;
    }

    /**
     * Runs on the UI thread: hides the dialog, then sets the default title on success or warns
     * about the network on failure.
     */
    protected void onInitResult(Boolean result) {
        activity.hideProgressDialog();
        if (!result) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        } else {
            activity.setDefaultTitle();
        }
    }

    protected void updateInitProgress(ProgressInfo... progresses) {
        activity.updateProgressInfo(progresses[0]);
    }
}
