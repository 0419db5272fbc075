/*
 * Downloads one file over HTTP into an appupdates folder under the request's save directory and
 * reports size, speed and elapsed time as it goes. The background download fills a single
 * ProgressInfo, republishes it after each chunk and shows it through the activity. On success the
 * saved path travels in the TaskResult to the UI thread, which passes it to the activity's APK
 * installer; otherwise a failure toast shows the result message.
 */
package cn.braretra.client.inventory;

import android.os.AsyncTask;

import cn.braretra.client.service.ProgressInfo;
import cn.braretra.client.service.TaskResult;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask extends AsyncTask<DownloadRequest, ProgressInfo, TaskResult> {

    final BrareTraClientActivity activity;

    DownloadTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TaskResult doInBackground(DownloadRequest... downloadRequests) {
        return download(downloadRequests);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        onDownloadResult(result);
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... progresses) {
        updateProgress(progresses);
    }

    /**
     * Only the first request is used. A non-200 status, a malformed URL or an I/O error becomes a
     * failed TaskResult instead of an exception.
     */
    protected TaskResult download(DownloadRequest... requests) {
        String targetFilePath = "";
        DownloadRequest request = requests[0];
        try {
            URL url = new URL(request.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            Logger.logDebug("InventoryClient", "response code:" + conn.getResponseCode());
            if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                return new TaskResult("Can not connect to the update Server! ", false);
            }
            int contentLength = conn.getContentLength();
            double totalSizeM = TextUtil.bytesToMegabytes(contentLength);
            InputStream ips = conn.getInputStream();
            // The result of mkdirs is not checked; if the folder cannot be created, the
            // FileOutputStream below throws and the IOException branch reports the error.
            String saveDirPath = request.saveDir + File.separator + "appupdates";
            new File(saveDirPath).mkdirs();
            File href = new File(saveDirPath, request.fileName);
            targetFilePath = href.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(href);
            int data = 0;
            int doneBytes = 0;
            ProgressInfo p = new ProgressInfo(0, " downloading:");
            byte[] buff = new byte[1024];
            long startTime = System.currentTimeMillis();
            while ((data = ips.read(buff)) > 0) {
                doneBytes += data;
                fos.write(buff, 0, data);
                double downloadedM = TextUtil.bytesToMegabytes(doneBytes);
                long now = System.currentTimeMillis();
                // Speed is bytes per millisecond, which is roughly KB/s: 512000 bytes after 2000
                // ms gives 256.00. If the first chunk arrives in the same millisecond as
                // startTime, the float division yields Infinity rather than throwing.
                p.message = String.format("%.2f M/%.2f M\t\t%.2fKb/S\t\t\t%.1f S ", downloadedM, totalSizeM, doneBytes * 1.0f / (now - startTime), (now - startTime) / 1000f);
                // progress in tenths of a percent
                p.progress = (int) ((doneBytes / (float) contentLength) * 1000);
                // Example: 300 of 1200 bytes gives 250. The same ProgressInfo instance is
                // published every time, so the UI shows whatever values it holds when the update
                // runs.
                publishProgress(p);
            }
            fos.flush();
            fos.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new TaskResult("Wrong url! ", false);
        } catch (IOException e) {
            e.printStackTrace();
            return new TaskResult("Error: " + e.getLocalizedMessage(), false);
        }
        TaskResult result = new TaskResult("download finish!", true);
        result.path = targetFilePath;
        return result;
    }

    /**
     * Runs on the UI thread. It hides the dialog, then either installs the file at result.path or
     * shows the failure message.
     */
    protected void onDownloadResult(TaskResult result) {
        activity.hideProgressDialog();
        if (result.success) {
            activity.installApk(result.path);
        } else {
            ToastUtil.showFailure(activity.getApplicationContext(), "5" + result.message);
        }
    }

    protected void updateProgress(ProgressInfo... progresses) {
        activity.updateProgressInfo(progresses[0]);
    }
}
