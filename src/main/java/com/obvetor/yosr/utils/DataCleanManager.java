/*
 * Works through java.io.File recursion: getFolderSize adds up file lengths below a folder,
 * getFormatSize turns a byte count into text, and cleanApplicationData hands each folder to
 * deleteContents, which empties it depth-first.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除: measures a folder and empties the app's caches.
 */
public class DataCleanManager {

	/**
	 * Empties the app's internal cache, its external cache when external storage is mounted, and
	 * each folder given (their contents; the folders themselves stay).
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteContents(context.getCacheDir());
		// getExternalCacheDir can still return null; deleteContents returns at once for null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
		if (filepath != null) {
			for (String path : filepath) {
				if (path != null) {
					deleteContents(new File(path));
				}
			}
		}
	}

	/**
	 * The size in bytes of all files under the folder, or of the file itself.
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null on an I/O error, so such a folder counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * A byte count for display: below 1 KB "0K", then KB, MB, GB and TB with two decimals, e.g.
	 * 1536 gives "1.50KB".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return format(gigaByte) + "GB";
		}
		return format(teraBytes) + "TB";
	}

	private static String format(double value) {
		// Going through Double.toString rounds the printed decimal, not the binary double: 1.005
		// becomes 1.01, where new BigDecimal(1.005) would give 1.00.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static void deleteContents(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] children = directory.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Emptied first, because File.delete fails on a folder that still has entries.
				deleteContents(child);
			}
			// The result is not checked: an entry that cannot be deleted stays, and the loop goes
			// on.
			child.delete();
		}
	}
}
