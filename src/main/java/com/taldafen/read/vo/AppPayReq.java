/*
 * Keeps the seven values of one prepared payment as strings, each with a getter and a setter, so a
 * JSON parser can fill it field by field.
 */
package com.taldafen.read.vo;

/**
 * The fields of a unified order that a WeChat pay request carries.
 */
public class AppPayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	/**
	 * Named packageValue because package is a reserved word in Java and cannot name a field.
	 */
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	/**
	 * Only stored and passed on; nothing in this class computes or checks it.
	 */
	public String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
