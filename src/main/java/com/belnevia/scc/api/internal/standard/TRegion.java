/*
 * Holds a region record and encodes it to and from a Thrift protocol by hand: read walks incoming
 * field headers and assigns the five fields by id, write emits only the non-null fields followed
 * by a stop marker, and the Java serialization hooks route object streams through the same binary
 * encoding. The shared _META table supplies the headers write uses.
 */
package com.belnevia.scc.api.internal.standard;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public final class TRegion implements TBase {
    /**
     * Fields are boxed so that null can mean absent; wire ids 1 to 5 map to id, pid, code, name
     * and description in declaration order.
     */
    private Long id;
    private Long pid;
    private String code;
    private String name;
    private String description;

    /**
     * The header for field id n is stored at index n - 1; filled by the static block and read by
     * write.
     */
    public static TField[] _META;

    /**
     * Serialization hook: the object stream carries the Thrift binary encoding instead of default
     * field serialization, and a TException is rethrown as an IOException holding only its
     * message.
     */
    private void readObject(ObjectInputStream out) throws IOException, ClassNotFoundException {
        try {
            read(new TBinaryProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TBinaryProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Reads until the STOP header; an unknown id or a known id with an unexpected type is skipped,
     * so extra or retyped fields from a peer do not fail the read. Fields missing from the input
     * keep their current values rather than being cleared.
     */
    public final void read(TProtocol iprot) throws TException {

        while (true) {
            TField __field = iprot.readFieldBegin();
            if (__field.type == TType.STOP)
                break;
            switch (__field.id) {
                case 1:
                    if (__field.type == TType.I64) {
                        this.id = iprot.readI64();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 2:
                    if (__field.type == TType.I64) {
                        this.pid = iprot.readI64();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 3:
                    if (__field.type == TType.STRING) {
                        this.code = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 4:
                    if (__field.type == TType.STRING) {
                        this.name = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 5:
                    if (__field.type == TType.STRING) {
                        this.description = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * Because null fields are left out, a reader sees them as absent; the trailing writeFieldStop
     * is what ends the loop in read.
     */
    public final void write(TProtocol oprot) throws TException {

        if (id != null) {
            oprot.writeFieldBegin(_META[0]);
            oprot.writeI64(id);
            oprot.writeFieldEnd();
        }

        if (pid != null) {
            oprot.writeFieldBegin(_META[1]);
            oprot.writeI64(pid);
            oprot.writeFieldEnd();
        }

        if (code != null) {
            oprot.writeFieldBegin(_META[2]);
            oprot.writeString(code);
            oprot.writeFieldEnd();
        }

        if (name != null) {
            oprot.writeFieldBegin(_META[3]);
            oprot.writeString(name);
            oprot.writeFieldEnd();
        }

        if (description != null) {
            oprot.writeFieldBegin(_META[4]);
            oprot.writeString(description);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
    }

    static {
        // Type bytes match TType.I64 (10) for ids 1 and 2 and TType.STRING (11) for ids 3 to 5,
        // the same types read checks for; the array order must match the indices write uses.
        _META = new TField[] { new TField((byte) 10, (short) 1), new TField((byte) 10, (short) 2), new TField((byte) 11, (short) 3),
                new TField((byte) 11, (short) 4), new TField((byte) 11, (short) 5) };
    }
}
