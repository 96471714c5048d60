/*
 * Mutable holder of platform settings: display name, login address, SDK type number, version,
 * application, CP and server identifiers, and a debug flag. Fields start as null, zero and false
 * until their setters are called, and values are stored exactly as given, with no checks.
 */
package uc.db.pojo;

/**
 * 平台信息
 */
public class PlatformInfo {
	private String name;
	private String login_url;
	private int sdkType;
	private String version;
	private String appID;
	private String cpID;
	private String serverID;
	private boolean debug;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogin_url() {
		return login_url;
	}

	public void setLogin_url(String login_url) {
		this.login_url = login_url;
	}

	public int getSdkType() {
		return sdkType;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getCpID() {
		return cpID;
	}

	public void setCpID(String cpID) {
		this.cpID = cpID;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
