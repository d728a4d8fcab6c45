/*
 * Stand-in for Mechanoid's net Response<T> (obfuscated com.robotoworks.mechanoid.net.j): HTTP status and
 * parsed body of a web-service call.
 */
package com.robotoworks.mechanoid.net;

import java.io.IOException;

public class j<T> {

	private final int status;
	private final T body;

	public j(int status, T body) {
		this.status = status;
		this.body = body;
	}

	/** throws unless the status is 2xx */
	public void b() throws IOException {
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status);
		}
	}

	public T d() {
		return body;
	}
}
