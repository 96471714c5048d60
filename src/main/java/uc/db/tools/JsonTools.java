/*
 * Parses a whole stream as one JSON object and closes the stream; any read or parse failure yields
 * null.
 */
package uc.db.tools;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * JSON工具类
 */
public class JsonTools {

	/**
	 * 读出流中的JSON对象，不是JSON对象时返回null
	 */
	public static JSONObject inputStream2Json(InputStream in) {
		try {
			return new JSONObject(FileTools.readString(in));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
