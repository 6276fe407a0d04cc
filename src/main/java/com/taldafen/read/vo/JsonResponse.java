package com.taldafen.read.vo;

/**
 * One answer of the app's server: whether it succeeded, its message and its data.
 */
public class JsonResponse<T> {

	public Boolean result;
	public String msg;
	public T data;

	public Boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(T data) {
		this.data = data;
	}

}
