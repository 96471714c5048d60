/*
 * Parses a payment JSON string into passport, serverID and amount, and keeps the raw text for
 * toString. toJsonString writes only serverID and passport back out.
 */
package uc.db.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
	private String serverID;
	private String passport;
	private String amount;
	/**
	 * The unparsed input string; setParamJson is the only other way it changes.
	 */
	private String paramJson;

	public PayInfo(String json) {
		paramJson = json;
		JSONObject jsonParam;
		try {
			jsonParam = new JSONObject(json);
			// Members are read in order, and getString throws on the first missing one. If
			// "serverID" is absent, passport is set but serverID and amount stay null. The error
			// is only printed.
			passport = jsonParam.getString("passport");
			// A suffix is appended: "101" is stored as "101_2".
			serverID = jsonParam.getString("serverID") + "_2";
			amount = jsonParam.getString("amount");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String toJsonString() {
		String ret = "";
		JSONObject json = new JSONObject();
		try {
			json.put("serverID", serverID);
			json.put("passport", passport);
			// amount and paramJson are left out, so for example
			// {"serverID":"101_2","passport":"p"} is produced.
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty string is returned if building the JSON fails.
			ret = "";
		}
		return ret;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getParamJson() {
		return paramJson;
	}

	public void setParamJson(String paramJson) {
		this.paramJson = paramJson;
	}

	@Override
	public String toString() {
		// Returns the original input rather than the current field values, so earlier setter calls
		// are not reflected.
		return paramJson;
	}
}
