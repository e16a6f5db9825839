/*
 * Holds the outcome of an HTTP call: a success flag, the typed payload, the Spring HttpStatus, and
 * error text or an error map.
 */
package com.welbetec.android.model;

import com.welbetec.android.api.json.AddressResponse;

import org.springframework.http.HttpStatus;

public class HttpResult<T> {
	private String errorMsg;
	private AddressResponse errorMsgMap;
	private boolean isSuccess = false;

	private T retObject;

    private HttpStatus statusCode;

	/**
	 * Error fields start as an empty string and AddressResponse.empty(), so callers can read them
	 * without a null check; retObject and statusCode start null and isSuccess starts false.
	 */
	public HttpResult() {
		this.errorMsg = "";
		this.errorMsgMap = AddressResponse.empty();
	}

	public String getErrorMsg() {
		return this.errorMsg;
	}

	public AddressResponse getErrorMsgMap() {
		return this.errorMsgMap;
	}

	public T getRetObject() {
		return this.retObject;
	}

    public HttpStatus getStatusCode() {
        return this.statusCode;
    }

	public boolean isSuccess() {
		return this.isSuccess;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setErrorMsgMap(AddressResponse errorMsgMap) {
		this.errorMsgMap = errorMsgMap;
	}

	public void setRetObject(T retObject) {
		this.retObject = retObject;
	}

    public void setStatusCode(HttpStatus statusCode) {
        this.statusCode = statusCode;
    }

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
