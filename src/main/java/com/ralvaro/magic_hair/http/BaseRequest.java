package com.ralvaro.magic_hair.http;

import android.os.Bundle;

import org.apache.http.HttpEntity;

/**
 * A request of the try-on's server: the API path after the base address, the POST body, and the
 * parameters a GET sends in its query.
 */
public abstract class BaseRequest {

	public abstract String getApiName();

	public abstract HttpEntity getEntity();

	public abstract Bundle getParams() throws ParamException;
}
