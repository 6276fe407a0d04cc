/*
 * Holds the login as four plain string fields, each with a getter and a setter, so a JSON parser
 * can fill it and the app can read the user's id, token, nickname and header.
 */
package com.taldafen.read.vo;

/**
 * The logged-in user as the server returns it; headerImage is base64 image data.
 */
public class AppLoginResult {

	public String userId;
	public String accessToken;
	public String nickName;
	public String headerImage;

	public String getUserId() {
		return userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

}
