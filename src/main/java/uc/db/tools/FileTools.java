/*
 * Static helpers for external storage and files: mount state and free space, asset lookup, stream
 * copy with percent progress, a file's MD5, recursive listing and deletion, and reading a stream
 * as UTF-8 text. Each method that opens or receives a stream closes it before returning, through
 * the private close helper, which swallows close errors.
 */
package uc.db.tools;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import uc.db.api.CopyFileListener;

/**
 * 文件工具类
 */
public class FileTools {

	/**
	 * 外部存储根目录
	 */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 外部存储状态：1 可读写，2 只读，0 不可用
	 */
	public static int getExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return 1;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return 2;
		}
		return 0;
	}

	/**
	 * 外部存储剩余空间，单位MB
	 */
	public static int getAvailaleSize() {
		StatFs stat = new StatFs(getExternalStorageDirectory());
		// Dividing by 1024 twice gives whole mebibytes, rounded down; for example, 104857600 bytes
		// gives 100.
		return (int) (stat.getAvailableBytes() / 1024 / 1024);
	}

	/**
	 * assets中是否有该文件
	 */
	public static boolean existsFileInAssest(AssetManager assets, String fileName) {
		try {
			// Opening the asset is the existence test; the stream is closed at once, and any
			// IOException counts as absent.
			assets.open(fileName).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 复制文件，进度以百分比回调，目标目录不存在时创建
	 */
	public static void copyFile(InputStream in, String toPath, CopyFileListener<String> listener) {
		boolean isOk = false;
		OutputStream out = null;
		try {
			// available() is taken as the total size; when it returns 0, every progress report is
			// 100.
			long total = in.available();
			File to = new File(toPath);
			// A path with no parent makes getParentFile null, so the copy ends in onError.
			to.getParentFile().mkdirs();
			out = new FileOutputStream(to);
			// onCreate fires before any byte is copied, with 100 and the target path.
			listener.onCreate(100, toPath);
			byte[] buffer = new byte[8192];
			long copied = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				copied += len;
				// Percent so far, computed in long arithmetic; for example, 4096 of 16384 bytes
				// gives 25.
				listener.update(total > 0 ? (int) (copied * 100 / total) : 100, toPath);
			}
			out.flush();
			isOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
		// The callbacks run after both streams are closed, and exactly one of onFinish and onError
		// fires, including when a listener call inside the try throws.
		if (isOk) {
			listener.onFinish(toPath);
		} else {
			listener.onError(toPath);
		}
	}

	/**
	 * 文件MD5，文件不存在时返回""
	 */
	public static String getFileMD5(String path) {
		File file = new File(path);
		// Missing paths and directories yield the empty string, as do read or digest failures
		// below.
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder md5 = new StringBuilder();
			for (byte b : digest.digest()) {
				// Two lowercase hex digits per byte, so the 16-byte digest becomes 32 characters.
				md5.append(String.format("%02x", b));
			}
			return md5.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * 目录下所有文件（含子目录）
	 */
	public static ArrayList<File> refreshFileList(String dir) {
		ArrayList<File> list = new ArrayList<File>();
		// listFiles is null for a missing path or a non-directory, which gives an empty list; only
		// files at any depth are added, never directories.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					list.addAll(refreshFileList(file.getAbsolutePath()));
				} else {
					list.add(file);
				}
			}
		}
		return list;
	}

	/**
	 * 删除文件或目录
	 */
	public static void delete(File file) {
		// Children are deleted first because File.delete cannot remove a non-empty directory; for
		// a plain file, listFiles is null and only the file itself is deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * 按UTF-8读出流的全部内容并关闭
	 */
	public static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// All bytes are collected before one decode, so a multibyte character split across two
			// buffer reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			close(in);
		}
	}

	/**
	 * Null-tolerant close that logs and swallows IOException, so cleanup in finally blocks never
	 * changes a method's outcome.
	 */
	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
