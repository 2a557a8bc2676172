package com.zaltevel.ctcounselor.utils;

import java.io.File;

public class DataCleanManager {
	/**
	 * Deletes the files under the directory (sub-directories are kept); a missing directory is
	 * left alone.
	 */
	public static void cleanCustomCache(String dirPath) {
		deleteFiles(new File(dirPath));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}
}
