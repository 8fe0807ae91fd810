/*
 * Stand-in for the Apache Thrift runtime (org.apache.thrift), reduced: a struct that reads and
 * writes itself through a protocol. Unlike libthrift, TBase has only read and write, and it is
 * Serializable, since the app passes OUser as a Serializable intent extra (its readObject and
 * writeObject go through TBinaryProtocol).
 */
package org.apache.thrift;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;

public interface TBase extends Serializable {

	void read(TProtocol iprot) throws TException;

	void write(TProtocol oprot) throws TException;
}
