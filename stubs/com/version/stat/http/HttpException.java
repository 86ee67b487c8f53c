/*
 * Stand-in for the vendor's stat SDK (com.version.stat), which no registry serves:
 * a failed post through HttpClient.
 */
package com.version.stat.http;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
