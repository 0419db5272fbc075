/*
 * Chooses storage paths under the public Downloads directory when external storage is mounted, and
 * under fixed /mnt paths otherwise. The constructor fills the static workDir only while it is
 * blank, so later instances keep the first path. getStorageDir and getMenuPicDir recompute on
 * every call and create directories on their fallback paths.
 */
package cn.braretra.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

	public static String workDir = "";

	public StorageDirs() {
		if (TextUtil.isBlank(workDir)) {
			String model = android.os.Build.MODEL;
			String path = "";
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// This path ends with a slash and is not created here; the fallback below is
				// created and has no trailing slash.
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/waitab/";
			} else {
				// Both model branches set and create the same path.
				if (model.equalsIgnoreCase("bntv250a") || model.equalsIgnoreCase("nook") || model.toLowerCase().contains("nook")) {
					path = "/mnt/media/waitab";
					File workDir = new File(path);
					if (!workDir.exists()) {
						boolean mk = workDir.mkdirs();
					}
				} else {
					path = "/mnt/media/waitab";
					File workDir = new File(path);
					if (!workDir.exists()) {
						boolean mk = workDir.mkdirs();
					}
				}
			}

			workDir = path;
		}
	}

	public String getStorageDir(Context context) {
		String sdcardDir = "";
		String model = android.os.Build.MODEL;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File workDir = new File(sdcardDir);
			if (!workDir.exists()) {
				boolean mk = workDir.mkdirs();
			}

			// If Downloads cannot be created, the waitab folder under /mnt/internal is created,
			// but the parent /mnt/internal is returned.
			if (!workDir.exists()) {
				String internal = "/mnt/internal";
				workDir = new File("/mnt/internal/waitab");
				if (!workDir.exists()) {
					boolean mk = workDir.mkdirs();
				}
				sdcardDir = internal;
			}
		} else if (model.equalsIgnoreCase("bntv250a") || model.equalsIgnoreCase("nook") || model.toLowerCase().contains("nook")) {
			String sdcard = "/mnt/media/";
			File workDir = new File("/mnt/media/waitab");
			if (!workDir.exists()) {
				boolean mk = workDir.mkdirs();
			}
			sdcardDir = sdcard;
		} else {
			String sdcard = "/mnt/media/";
			File workDir = new File("/mnt/media/waitab");
			if (!workDir.exists()) {
				boolean mk = workDir.mkdirs();
			}
			sdcardDir = sdcard;
		}

		return sdcardDir;
	}

	public String getMenuPicDir(Context context) {
		String sdcardDir = "";
		String model = android.os.Build.MODEL;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/waitab/menupic";
		} else if (model.equalsIgnoreCase("bntv250a") || model.equalsIgnoreCase("nook") || model.toLowerCase().contains("nook")) {
			sdcardDir = "/mnt/media/waitab/menupic";
			File workDir = new File("/mnt/media/waitab/menupic");
			if (!workDir.exists()) {
				boolean mk = workDir.mkdirs();
			}
		} else {
			// Other unmounted devices get a failure toast and "" as the result; context is used
			// only for this toast.
			ToastUtil.showFailure(context, "SDcard cannot use!");
		}
		return sdcardDir;
	}
}
