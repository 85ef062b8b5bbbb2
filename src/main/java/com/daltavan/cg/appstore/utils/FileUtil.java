/*
 * Utility routines for files and storage on the device, split into two groups. Static methods
 * build APK target files, test, delete and measure files and folders, read free space on internal
 * or external storage, and format byte counts as text. An instance captures the external storage
 * root at construction, and its methods create directories and files under that root.
 * write2SDFromInput ties those together to copy a stream into a file there.
 */
package com.daltavan.cg.appstore.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * Shared results of createFile; other code reads these statics after calling it.
	 */
	public static File updateDir = null;
	public static File updateFile = null;

	/**
	 * 在APK目录下创建安装文件
	 */
	public static void createFile(String packageName) {
		String storageState = Environment.getExternalStorageState();
		// Nothing happens unless external storage is mounted, so both fields keep their earlier
		// values (null before the first successful call).
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			updateDir = new File(Constants.APKPATH);
			updateFile = new File(updateDir + "/" + packageName + ".apk");

			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			// An existing file is left as it is, not truncated; a failed create is only printed.
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * @throws IOException
	 */
	public static boolean CheckIsFile(String urlpath) throws IOException {
		File temp = new File(urlpath);
		// False for directories as well as for missing paths.
		if (temp.isFile() && temp.exists())
			return true;
		return false;

	}

	/**
	 * @throws IOException
	 */
	public static void deleteFile(String filePath) throws IOException {
		File temp = new File(filePath);
		// The boolean from delete is discarded, so a missing file passes without any signal.
		temp.delete();
	}

	/**
	 * 取文件的扩展名，没有扩展名时返回去掉参数后的路径
	 */
	public static String getFileExtendName(String filePath) {
		String fileName = "";
		int endIndex = 0;
		if (filePath != null) {
			// Example: "a/b.apk?x=1" is cut to "a/b.apk", endIndex becomes 7 and the last dot is
			// at 3, so substring(4, 7) gives "apk".
			endIndex = filePath.lastIndexOf("?");
			if (endIndex != -1) {
				filePath = filePath.substring(0, endIndex);
			} else {
				endIndex = filePath.length();
			}
			int beginIndex = filePath.lastIndexOf('.');
			if (beginIndex != -1) {
				fileName = filePath.substring(beginIndex + 1, endIndex);
			} else {
				// With no dot the whole path, minus any query part, is returned; a null path gives
				// "".
				fileName = filePath;
			}
		}
		return fileName;
	}

	public static long getFileSize(String filePath) {
		long size = 0;
		if (filePath != null) {
			try {
				File file = new File(filePath);
				// A null path or a missing file reports 0.
				if (file.exists()) {
					size = file.length();
				}
			} catch (Exception e) {
			}
		}
		return size;
	}

	public static long getFolderSize(File dir) {
		long dirSize = 0;
		try {
			// listFiles gives null for a non-directory; the resulting exception is caught and the
			// size summed so far (0 here) is returned.
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Recurses into subfolders, so the total covers the whole tree.
					dirSize += getFolderSize(files[i]);
				} else {
					dirSize += files[i].length();
				}
			}
		} catch (Exception e) {
		}
		return dirSize;
	}

	public static long getFreeRom() {
		long rom = 0;
		try {
			StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
			long nBlocSize = statfs.getBlockSize();
			long nAvailaBlock = statfs.getAvailableBlocks();
			// Free bytes are available blocks times block size, both held as long; any failure
			// reports 0.
			rom = (nAvailaBlock * nBlocSize);
		} catch (Exception e) {
		}
		return rom;
	}

	public static long getFreeSDCard() {
		long sdFree = 0;
		try {
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long nBlocSize = statfs.getBlockSize();
			long nAvailaBlock = statfs.getAvailableBlocks();
			sdFree = (nAvailaBlock * nBlocSize);
		} catch (Exception e) {
		}
		return sdFree;
	}

	/**
	 * 有SD卡时取SD卡剩余空间，否则取内部存储剩余空间
	 */
	public static long getFreeSizeForFileManage() {
		long freeSize = 0;
		try {
			String status = Environment.getExternalStorageState();
			// Measures the external card when mounted, otherwise the data partition.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				freeSize = getFreeSDCard();
			} else {
				freeSize = getFreeRom();
			}
		} catch (Exception e) {
		}
		return freeSize;
	}

	/**
	 * 按位数换算为带单位的大小
	 */
	public static String getHumanSize(long size) {
		String[] unit = { "B", "KB", "MB", "GB" };
		String val = String.valueOf(size);
		int length = val.length();
		DecimalFormat df = new DecimalFormat("##0.00");
		// The unit is chosen by decimal digit count but divided by 1024. Example: 1500 has 4
		// digits, so 1500/1024 gives "1.46 KB"; 999 gives "999 B".
		if (length > 9) {
			return df.format(size / 1024.0 / 1024.0 / 1024.0) + " " + unit[3];
		} else if (length > 6) {
			return df.format(size / 1024.0 / 1024.0) + " " + unit[2];
		} else if (length > 3) {
			return df.format(size / 1024.0) + " " + unit[1];
		} else {
			return val + " " + unit[0];
		}
	}

	/**
	 * 去掉url中的http://和主机部分
	 */
	public static String getServerUrl(String url) {
		String serverUrl = "";
		if (url == null) {
			return serverUrl;
		}
		serverUrl = url.replaceAll("http://", "");
		int index = serverUrl.indexOf("/");
		if (index != -1) {
			serverUrl = serverUrl.substring(index, serverUrl.length());

		}
		return serverUrl;
	}

	/**
	 * Same digit-count rule as getHumanSize, but with one-letter units and no space, e.g. 1500
	 * gives "1.46K".
	 */
	public static String getShortHumanSize(long size) {
		String[] unit = { "B", "K", "M", "G" };
		String val = String.valueOf(size);
		int length = val.length();
		DecimalFormat df = new DecimalFormat("##0.00");
		if (length > 9) {
			return df.format(size / 1024.0 / 1024.0 / 1024.0) + unit[3];
		} else if (length > 6) {
			return df.format(size / 1024.0 / 1024.0) + unit[2];
		} else if (length > 3) {
			return df.format(size / 1024.0) + unit[1];
		} else {
			return val + unit[0];
		}
	}

	public static boolean isExistsSDCard() {
		boolean isExists = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isExists = true;
		}
		return isExists;
	}

	/**
	 * Ends with a separator, so callers append relative paths directly.
	 */
	private String SDCardRoot;

	public FileUtil() {
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public File creatSDDir(String dirName) {
		File dir = new File(SDCardRoot + dirName + File.separator);
		dir.mkdirs();
		return dir;
	}

	/**
	 * @throws IOException
	 */
	public File createFileInSDCard(String fileName, String dirPath) throws IOException {
		File file = new File(SDCardRoot + dirPath + File.separator + fileName);
		// createNewFile leaves an existing file in place; the file is returned either way.
		file.createNewFile();
		return file;
	}

	public String getSDPATH() {
		return SDCardRoot;
	}

	public boolean isFileExist(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	/**
	 * 把InputStream中的数据写入SD卡上的文件
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;

		try {
			// The directory must exist before the file can be created in it.
			creatSDDir(path);
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);

			byte buffer[] = new byte[4 * 1024];
			int temp;
			// Copies in 4 KB chunks until end of stream; the caller's input stream is not closed
			// here.
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			// Any failure returns null, though a partly written file may remain.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

}
