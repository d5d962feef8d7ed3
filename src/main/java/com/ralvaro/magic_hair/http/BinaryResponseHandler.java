package com.ralvaro.magic_hair.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** An answer's body as bytes (null when there is none). */
public class BinaryResponseHandler implements ResponseHandler<byte[]> {

	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		return response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
	}
}
