/*
 * Shared constants: the SDK init states kept by AppManager, generic result codes, and metadata key
 * names. SDK_NO_INIT and SUCCESS are both 0, so a value only has meaning within its own group.
 */
package uc.db;

public class StatusCode {

	public static final int SDK_NO_INIT      = 0;
	public static final int SDK_INIT_SUCCESS = 1;
	
    public static final int SUCCESS = 0;
    public static final int FAIL = -2;
    public static final int ERROR = -3;

    /*Metadata*/
    public static final String DB_SO_VERSION = "DB_SO_VERSION";
    public static final String LOG_FILE_NAME = "LOG_FILE_NAME";
    public static final String GAME_DOC_NAME = "GAME_DOC_NAME";
    public static final String UPLOAD_LOG_FILE_URL = "UPLOAD_LOG_FILE_URL";
    public static final String REPORT_CONTENT = "REPORT_CONTENT";
}
