/*
 * Stand-in for the Apache Thrift runtime (org.apache.thrift), reduced: a field header, built as
 * new TField(byte type, short id) (libthrift's form also takes a name, which is never sent by the
 * binary protocol).
 */
package org.apache.thrift.protocol;

public class TField {
	public final byte type;
	public final short id;

	public TField(byte type, short id) {
		this.type = type;
		this.id = id;
	}
}
