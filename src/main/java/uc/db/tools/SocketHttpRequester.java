/*
 * Builds a multipart/form-data POST by hand and sends it through NetTools' background request
 * routine, so success and error reporting match a plain GET. The writer emits one text part per
 * map entry, then a single file part streamed from disk, then the closing boundary.
 */
package uc.db.tools;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import uc.db.api.NetCallbackListener;
import uc.db.pojo.FormFile;

/**
 * 以multipart/form-data上传文件
 */
public class SocketHttpRequester {
	private static final String BOUNDARY = "---------------------------7da2137580612";

	/**
	 * 在后台线程提交表单与文件，HTTP 200时回调onFinish，否则onError
	 */
	public static void postAsy(String path, final Map<String, String> params, final FormFile formFile,
			NetCallbackListener<String> listener) {
		NetTools.requestAsy(path, new NetTools.RequestWriter() {
			@Override
			public void write(HttpURLConnection conn) throws IOException {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// The same boundary constant separates every part, so it must not occur inside any
				// value or file content.
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is "--" plus the boundary, CRLF, a Content-Disposition
					// header, a blank line, then the value and CRLF, all encoded as UTF-8.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ formFile.getParameterName() + "\"; filename=\"" + formFile.getFileName()
						+ "\"\r\nContent-Type: " + formFile.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(formFile.getFile());
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// The leading CRLF ends the file bytes, and the trailing "--" marks the final
				// boundary.
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
		}, listener);
	}
}
