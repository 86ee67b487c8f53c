/*
 * Stand-in for the vendor's stat SDK (com.version.stat), which no registry serves:
 * posts a form to a url through Apache httpclient.
 */
package com.version.stat.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;

public class HttpClient {

	public void post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
		HttpPost post = new HttpPost(url);
		try (CloseableHttpClient client = new DefaultHttpClient()) {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			EntityUtils.consume(response.getEntity());
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new HttpException("HTTP " + response.getStatusLine().getStatusCode() + " from " + url);
			}
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
