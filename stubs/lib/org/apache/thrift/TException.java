/*
 * Stand-in for the Apache Thrift runtime (org.apache.thrift), reduced to what the app's
 * OUser and TRegion structs call: the exception every read and write may throw.
 */
package org.apache.thrift;

public class TException extends Exception {

	private static final long serialVersionUID = 1L;

	public TException(String message) {
		super(message);
	}

	public TException(String message, Throwable cause) {
		super(message, cause);
	}
}
