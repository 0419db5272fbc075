/*
 * Finds a menu item's picture under the work directory, decodes it downsampled to bound memory,
 * and stores it in a shared static cache. The file is picked from up to three candidate names.
 * When the folder or every candidate is missing, fallbackBitmap is returned, which is null unless
 * a caller has assigned it. loadMenuBitmap writes to the cache and recency list but does not read
 * from them, so each call decodes the file again.
 */
package cn.braretra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.braretra.client.model.Menux;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class MenuBitmapLoader {

	/**
	 * Maps a cache key (prefix plus chosen file name) to its decoded Bitmap; raw types, no
	 * eviction in this class.
	 */
	public static final Map bitmapCache = new HashMap();

	/**
	 * Cache keys in insertion order; the same key is appended again each time its picture is
	 * loaded.
	 */
	public static final LinkedList recentKeys = new LinkedList();

	/**
	 * Shared static Bitmap returned whenever no picture file is found.
	 */
	public static Bitmap fallbackBitmap;

	/**
	 * Turns the raw ratio into a decoder sample size: 3 becomes 4 and 8 stays 8, while ratios
	 * above 8 round up to a multiple of 8, so 10 becomes 16.
	 */
	private static int calculateInSampleSize(
			BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int ratio = computeSampleRatio(options, minSideLength, maxNumOfPixels);
		int inSampleSize;
		if (ratio <= 8) {
			// Find the next power of 2 that is large enough to compress the image
			inSampleSize = 1;
			while (inSampleSize < ratio) {
				inSampleSize <<= 1;
			}
		} else {
			// round up to a multiple of 8
			inSampleSize = (ratio + 7) / 8 * 8;
		}
		return inSampleSize;
	}

	// minSideLength: target side length, maxNumOfPixels: maximum pixel count; -1 means no limit
	private static int computeSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		// Uses only the dimensions recorded by a bounds-only decode.
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest ratio that brings w*h under the pixel limit; for example 4000x3000 with 819200
		// gives ceil(sqrt(14.65)) = 4, about 1000x750 after decoding.
		int lowerBound = (maxNumOfPixels == -1)? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest ratio that keeps both sides at least minSideLength; without a side limit the cap
		// is 128.
		int upperBound = (minSideLength == -1)? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the pixel limit needs more shrinking than the side limit allows, the pixel limit
		// wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1))
			return 1;
		else if (minSideLength == -1)
			return lowerBound;
		else
			return upperBound;
	}
	/**
	 * Returns null for a null item, but fallbackBitmap when the folder or every file is missing.
	 */
	public static Bitmap loadMenuBitmap(Menux m)
			throws IOException
	{
		Bitmap bm = null;
		if (m == null)
			return bm;

		String dir = StorageDirs.workDir + "/menupic/";
		String prefix = m.getPicDirPrefix()+m.getPicDirSuffix();
		String fileName = m.getPicFileName();
		// The folder name is the upper-cased prefix plus suffix, while the cache key below uses
		// the prefix as given.
		File imgDir = new File(dir, prefix.toUpperCase());
		if (!imgDir.exists())
			return fallbackBitmap;
		File img = new File(imgDir.getAbsolutePath(), fileName);
		String fileKey = "";
		// Tries the explicit file name first, then the primary and secondary names, each trimmed,
		// lower-cased, suffixed with ".jpg" and stripped of special characters.
		if (TextUtil.isNotBlank(m.getPicFileName()) && img.exists()) {
			fileKey = img.getAbsolutePath();
		} else {
			fileName = TextUtil.removeSpecialChars(m.getPrimaryPicName().trim().toLowerCase() + ".jpg");
			img = new File(imgDir.getAbsolutePath(), fileName);
			if (TextUtil.isNotBlank(m.getPrimaryPicName()) && img.exists()) {
				fileKey = img.getAbsolutePath();
			} else {
				fileName = TextUtil.removeSpecialChars(m.getSecondaryPicName().trim().toLowerCase() + ".jpg");
				img = new File(imgDir.getAbsolutePath(), fileName);
				if (TextUtil.isNotBlank(m.getSecondaryPicName()) && img.exists()) {
					fileKey = img.getAbsolutePath();
				} else {
					return fallbackBitmap;
				}
			}
		}

		// The key uses the file name that matched, so one item can be cached under different keys
		// if the files on disk change.
		String cacheKey = prefix + fileName;

		// Replaces any earlier cache entry with the same key.
		bm = decodeSampledBitmap(fileKey);
		bitmapCache.put(cacheKey, bm);
		recentKeys.addLast(cacheKey);

		return bm;
	}

	private static Bitmap decodeSampledBitmap(String fileKey)
			throws IOException
	{
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions; no pixel memory is allocated.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(fileKey, options);

		// limit the decoded image to about 819200 pixels
		options.inSampleSize = calculateInSampleSize(options, -1, 819200);
		// Second pass decodes the pixels with the computed sample size.
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false;
		options.inPurgeable = true;
		// A 16 KB scratch buffer for the decoder.
		options.inTempStorage = new byte[16 * 1024];
		FileInputStream fs = new FileInputStream(fileKey);
		bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
		// The stream is closed only after the descriptor-based decode has returned.
		fs.close();
		// Only a hint to the collector after a possibly large allocation.
		System.gc();
		return bm;
	}
}
