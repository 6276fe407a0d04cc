package com.taldafen.read.vo;

/**
 * The newest version the server holds and where to download it.
 */
public class AppVersion {

	public String versionCode;
	public String url;

	public String getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
