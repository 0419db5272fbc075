package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Downloads the picture of each local menu item into the menu-picture folder, laid out as the
 * image loader reads it: <folder>/<MENUTYPE><groupx>/<name>.jpg, the name being the item's picture
 * name, else its first or second name (see MenuBitmapLoader). The server holds the same layout
 * under the request's URL; an item it has no picture for is skipped. Progress runs 0..1000 in
 * dialog 16.
 */
class MenuImageDownloadTask extends AsyncTask<ImageDownloadRequest, Integer, Integer> {

	final DiPreferenceActivity activity;

	MenuImageDownloadTask(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	/** The number of pictures saved, or -1 when the picture server cannot be reached. */
	@Override
	protected Integer doInBackground(ImageDownloadRequest... requests) {
		ImageDownloadRequest request = requests[0];
		List menuList = activity.getMenuList();
		int saved = 0;
		for (int i = 0; i < menuList.size(); i++) {
			Menux menux = (Menux) menuList.get(i);
			// The folder name is upper-cased: "ab" and "1" give "AB1".
			String dir = (menux.getPicDirPrefix() + menux.getPicDirSuffix()).toUpperCase();
			String fileName = pictureName(menux);
			// An item with no picture name is skipped, but progress still advances.
			if (!"".equals(fileName)) {
				try {
					// URLEncoder turns a space into "+", which a URL path does not read as a
					// space: "fried rice.jpg" is sent as "fried%20rice.jpg".
					if (download(request.url + "/" + dir + "/" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"),
							new File(request.storageDir, dir), fileName)) {
						saved++;
					}
				} catch (IOException e) {
					Logger.logError("DiPreferenceActivity", "menu picture download: " + e);
					// The first I/O error ends the whole run; pictures already saved stay.
					return -1;
				}
			}
			// With 4 items progress runs 250, 500, 750, 1000; an empty list never reaches this
			// division.
			publishProgress((i + 1) * 1000 / menuList.size());
		}
		return saved;
	}

	private static String pictureName(Menux menux) {
		if (TextUtil.isNotBlank(menux.getPicFileName())) {
			return menux.getPicFileName();
		}
		if (TextUtil.isNotBlank(menux.getPrimaryPicName())) {
			// Trimmed, lower-cased and given ".jpg" before the special characters are removed.
			return TextUtil.removeSpecialChars(menux.getPrimaryPicName().trim().toLowerCase() + ".jpg");
		}
		if (TextUtil.isNotBlank(menux.getSecondaryPicName())) {
			return TextUtil.removeSpecialChars(menux.getSecondaryPicName().trim().toLowerCase() + ".jpg");
		}
		return "";
	}

	/** False when the server has no such picture. */
	private static boolean download(String url, File dir, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any answer but 200 counts as no such picture, not as an error.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// The folder is made only when there is a picture to save.
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buff = new byte[4096];
			int n;
			// read returns -1 at the end of the stream.
			while ((n = in.read(buff)) > 0) {
				out.write(buff, 0, n);
			}
			out.close();
			in.close();
			return true;
		} finally {
			// The connection is dropped on every path, errors included.
			conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		activity.progressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Integer saved) {
		// The progress dialog goes before the result toast shows.
		activity.removeDialog(16);
		if (saved < 0) {
			ToastUtil.showFailureRes(activity.getApplicationContext(), R.string.msg_menupic_server_unreachable);
		} else {
			ToastUtil.showSuccess(activity.getApplicationContext(),
					activity.getString(R.string.msg_menupic_downloaded, saved));
		}
	}

}
