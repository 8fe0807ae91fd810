/*
 * Stand-in for the Apache Thrift runtime (org.apache.thrift), reduced: skipping a value of a
 * given wire type, so a reader can pass over fields it does not know. Container headers are read
 * as the binary protocol lays them out (map: key type, value type, i32 count; list and set:
 * element type, i32 count).
 */
package org.apache.thrift.protocol;

import org.apache.thrift.TException;

public class TProtocolUtil {

	private TProtocolUtil() {
	}

	public static void skip(TProtocol prot, byte type) throws TException {
		switch (type) {
		case TType.BOOL:
			prot.readBool();
			break;
		case TType.BYTE:
			prot.readByte();
			break;
		case TType.I16:
			prot.readI16();
			break;
		case TType.I32:
			prot.readI32();
			break;
		case TType.I64:
			prot.readI64();
			break;
		case TType.DOUBLE:
			prot.readDouble();
			break;
		case TType.STRING:
			prot.readString();
			break;
		case TType.STRUCT:
			while (true) {
				TField field = prot.readFieldBegin();
				if (field.type == TType.STOP) {
					break;
				}
				skip(prot, field.type);
				prot.readFieldEnd();
			}
			break;
		case TType.MAP: {
			byte keyType = prot.readByte();
			byte valueType = prot.readByte();
			int size = readSize(prot);
			for (int i = 0; i < size; i++) {
				skip(prot, keyType);
				skip(prot, valueType);
			}
			break;
		}
		case TType.SET:
		case TType.LIST: {
			byte elemType = prot.readByte();
			int size = readSize(prot);
			for (int i = 0; i < size; i++) {
				skip(prot, elemType);
			}
			break;
		}
		default:
			throw new TException("Cannot skip unknown type " + type);
		}
	}

	private static int readSize(TProtocol prot) throws TException {
		int size = prot.readI32();
		if (size < 0) {
			throw new TException("Negative size: " + size);
		}
		return size;
	}
}
