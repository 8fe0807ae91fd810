/*
 * Stand-in for the Apache Thrift runtime (org.apache.thrift), reduced: the protocol calls that
 * the app's structs make (field headers, i16/i32/i64, strings) plus the reads that skipping an
 * unknown field needs.
 */
package org.apache.thrift.protocol;

import org.apache.thrift.TException;

public abstract class TProtocol {

	public abstract void writeFieldBegin(TField field) throws TException;

	public abstract void writeFieldEnd() throws TException;

	public abstract void writeFieldStop() throws TException;

	public abstract void writeI16(short i16) throws TException;

	public abstract void writeI32(int i32) throws TException;

	public abstract void writeI64(long i64) throws TException;

	public abstract void writeString(String str) throws TException;

	public abstract TField readFieldBegin() throws TException;

	public abstract void readFieldEnd() throws TException;

	public abstract boolean readBool() throws TException;

	public abstract byte readByte() throws TException;

	public abstract short readI16() throws TException;

	public abstract int readI32() throws TException;

	public abstract long readI64() throws TException;

	public abstract double readDouble() throws TException;

	public abstract String readString() throws TException;
}
