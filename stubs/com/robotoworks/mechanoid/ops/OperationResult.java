/*
 * Stand-in for Mechanoid's OperationResult: outcome of an operation (data or error) and its request Intent.
 */
package com.robotoworks.mechanoid.ops;

import android.content.Intent;
import android.os.Bundle;

public class OperationResult {

	private final Bundle data;
	private final Throwable error;
	private Intent request;

	private OperationResult(Bundle data, Throwable error) {
		this.data = data;
		this.error = error;
	}

	/** ok, with data */
	public static OperationResult b(Bundle data) {
		return new OperationResult(data, null);
	}

	/** failed */
	public static OperationResult b(Throwable error) {
		return new OperationResult(new Bundle(), error);
	}

	public Bundle b() {
		return data;
	}

	public boolean c() {
		return error == null;
	}

	public Throwable a() {
		return error;
	}

	public Intent e() {
		return request;
	}

	void setRequest(Intent request) {
		this.request = request;
	}
}
