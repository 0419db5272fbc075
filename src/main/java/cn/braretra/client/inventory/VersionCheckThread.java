/*
 * Background thread that downloads the server's version file into the public Downloads/appupdates
 * folder. It then posts message 100 with the saved file's path to the activity's handler, so the
 * UI thread can compare versions. The path stays empty if the URL or any I/O step fails, and the
 * message is sent in every case.
 */
package cn.braretra.client.inventory;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class VersionCheckThread extends Thread {

    final BrareTraClientActivity activity;

    VersionCheckThread(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        String targetVersionPath = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL("http://www.updates.example/client/version.txt")).openConnection();
            conn.getResponseCode();
            InputStream ips = conn.getInputStream();
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String saveDirPath = path + File.separator + "appupdates";
            File saveDir = new File(saveDirPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File targetVersionFile = new File(saveDirPath, "version.txt");
            FileOutputStream fos = new FileOutputStream(targetVersionFile);
            int data = 0;
            // Copies one byte per read. read returns the byte's value, so the loop stops at a zero
            // byte as well as at end of stream (-1).
            while ((data = ips.read()) > 0) {
                fos.write(data);
            }
            // The path is set only after the whole copy, so a failure while reading or writing
            // leaves it empty.
            targetVersionPath = targetVersionFile.getAbsolutePath();
            fos.flush();
            fos.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent from this worker thread; the handler handles it on its own looper's thread.
        Message msg = new Message();
        msg.what = 100;
        msg.obj = targetVersionPath;
        activity.handler.sendMessage(msg);
    }
}
