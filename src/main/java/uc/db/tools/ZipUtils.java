/*
 * Writes the given files into one zip, each as a top-level entry named by its bare file name,
 * copying through one shared buffer. An empty collection throws before the zip file is created,
 * and two files with the same name make putNextEntry throw ZipException.
 */
package uc.db.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class ZipUtils {

	/**
	 * 把文件压缩进一个zip，每个文件一项，以文件名为名；没有文件时和Android一样抛出ZipException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
		if (resFileList.isEmpty()) {
			throw new ZipException("No entries");
		}
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			for (File file : resFileList) {
				zipOut.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						zipOut.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zipOut.closeEntry();
			}
		} finally {
			zipOut.close();
		}
	}
}
