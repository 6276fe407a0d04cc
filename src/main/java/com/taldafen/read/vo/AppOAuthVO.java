package com.taldafen.read.vo;

/**
 * What the QR login needs from the server before it starts.
 */
public class AppOAuthVO {

	public String noncestr;
	public String timestamp;
	public String signature;

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSignature() {
		return signature;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
