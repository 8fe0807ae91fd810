/*
 * Stand-in for the Apache Thrift runtime (org.apache.thrift), reduced: a transport over a Java
 * input or output stream (the app hands it the ObjectInputStream / ObjectOutputStream of its
 * readObject / writeObject).
 */
package org.apache.thrift.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.thrift.TException;

public class TIOStreamTransport {

	private final InputStream in;
	private final OutputStream out;

	public TIOStreamTransport(InputStream in) {
		this.in = in;
		this.out = null;
	}

	public TIOStreamTransport(OutputStream out) {
		this.in = null;
		this.out = out;
	}

	/** Reads exactly len bytes, or fails if the stream ends first. */
	public void readAll(byte[] buf, int off, int len) throws TException {
		if (in == null) {
			throw new TException("Cannot read from null inputStream");
		}
		int got = 0;
		try {
			while (got < len) {
				int n = in.read(buf, off + got, len - got);
				if (n < 0) {
					throw new TException("End of stream after " + got + " of " + len + " bytes");
				}
				got += n;
			}
		} catch (IOException e) {
			throw new TException(e.getMessage(), e);
		}
	}

	public void write(byte[] buf, int off, int len) throws TException {
		if (out == null) {
			throw new TException("Cannot write to null outputStream");
		}
		try {
			out.write(buf, off, len);
		} catch (IOException e) {
			throw new TException(e.getMessage(), e);
		}
	}
}
