/*
 * Reads the user's bound mobile, bound email with its activation flag, and login name from JSON,
 * and derives a set or unset label for the email binding.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Account security bindings for the current user
 */
public class AccountSecurity implements Serializable {

	private String bindMobile;
	private String bindEmail;
	private boolean emailActived;
	private String loginName;

	public AccountSecurity() {
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public String getBindEmailStatus() {
		// Reports set only when the email is activated and non-empty. optString turns a missing
		// key into an empty string, so emailActived true with no bindEmail key still gives the
		// unset label.
		if (emailActived && bindEmail != null && !bindEmail.equals("")) {
			return "已设置";
		} else {
			return "未设置";
		}
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public String getLoginName() {
		return loginName;
	}

	public boolean isEmailActived() {
		return emailActived;
	}

	public static AccountSecurity fromJson(JSONObject json) {
		AccountSecurity security = new AccountSecurity();
		json.optLong("id");
		security.bindMobile = json.optString("bindMobile");
		security.bindEmail = json.optString("bindEmail");
		security.emailActived = json.optBoolean("emailActived");
		security.loginName = json.optString("loginName");
		json.optString("headImg");
		return security;
	}
}
