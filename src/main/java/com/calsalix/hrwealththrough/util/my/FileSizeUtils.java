/*
 * Measures or deletes a single file or a whole directory tree by walking it recursively.
 */
package com.calsalix.hrwealththrough.util.my;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtils {
	/** 按sizeType（1 B，2 KB，3 MB，4 GB）返回大小，保留两位小数；不存在时为0 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		double size = getSize(new File(filePath));
		// sizeType 1 divides zero times and 3 divides twice, so 3,145,728 bytes gives 3.0 MB.
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a directory it cannot read, and such a directory counts as 0
		// bytes.
		if (files != null) {
			for (File child : files) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 删除文件或文件夹（连同其内容） */
	public static void DeleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				DeleteFile(child);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory.
		file.delete();
	}
}
