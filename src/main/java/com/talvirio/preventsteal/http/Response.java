/*
 * Wraps an Apache HttpClient response so its body can be read either as a JSON array decoded from
 * UTF-8 text or as a raw stream. Any failure in either read comes back as a ResponseException.
 */
package com.talvirio.preventsteal.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import java.io.InputStream;

/**
 * 远程结果的封装
 */
public class Response {
	private HttpResponse response;

	public Response(HttpResponse response) {
		this.response = response;
	}

	public JSONArray asJSONArray() throws ResponseException {
		try {
			return new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			throw new ResponseException(e);
		}
	}

	public InputStream asStream() throws ResponseException {
		try {
			return response.getEntity().getContent();
		} catch (Exception e) {
			throw new ResponseException(e);
		}
	}
}
