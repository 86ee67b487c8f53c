/*
 * Checked exception that carries the underlying failure from reading a remote response as its
 * cause.
 */
package com.talvirio.preventsteal.http;

/**
 * 读取远程结果失败
 */
public class ResponseException extends Exception {

	public ResponseException(Throwable cause) {
		super(cause);
	}
}
