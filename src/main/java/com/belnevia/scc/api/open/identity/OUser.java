/*
 * Represents a user profile record with fifteen optional fields and encodes it to and from a
 * Thrift protocol by hand, in the same pattern as TRegion. read consumes field headers until a
 * stop marker, assigning each field whose id and type match and skipping the rest, then calls
 * validate; write calls validate, emits each non-null field with its header from _META, and ends
 * with a stop marker. Field 15 nests a TRegion whose own read and write run inside the outer
 * field. Java serialization goes through the same binary encoding.
 */
package com.belnevia.scc.api.open.identity;

import com.belnevia.scc.api.internal.standard.TGender;
import com.belnevia.scc.api.internal.standard.TRegion;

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

/**
 * The fields have no setters, so in this class they are only assigned by read, directly or through
 * readObject.
 */
public class OUser implements TBase {
    /**
     * Wire ids 1 to 8 map to id through gender in declaration order; every field is a reference
     * type so null marks a field that was not received.
     */
    private Long id;
    private String idsNo;
    private String nickname;
    private String realname;
    private String signature;
    private Short rank;
    private Long avatar;
    /**
     * Sent as an I32 code: write uses getValue and read converts back with TGender.findByValue.
     */
    private TGender gender;

    /**
     * Wire ids 9 to 15 continue in declaration order from enterDate to birthRegion.
     */
    private Long enterDate;
    private String departmentName;
    private String specialtyName;
    private String qq;
    private String email;
    private Long birthday;
    /**
     * Nested struct written as field 15; read replaces it with a fresh TRegion each time the field
     * appears.
     */
    private TRegion birthRegion;


    /**
     * The header for field id n sits at index n - 1, so write's _META[14] is field 15; filled in
     * the static block.
     */
    public static TField[] _META;

    /**
     * Java deserialization hook: decodes the Thrift binary form from the stream via read, which
     * also runs validate; a TException becomes an IOException carrying only its message.
     */
    private void readObject(ObjectInputStream out) throws IOException, ClassNotFoundException {
        try {
            read(new TBinaryProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Serialization hook mirroring readObject: write's binary form replaces default field
     * serialization.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TBinaryProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Getters return the boxed values as read, so each may be null when the field was absent;
     * unboxing such a Long or comparing it with a primitive throws NullPointerException.
     */
    public Long getAvatar() {
        return avatar;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmail() {
        return email;
    }

    public Long getEnterDate() {
        return enterDate;
    }

    public TGender getGender() {
        return gender;
    }

    public Long getId() {
        return id;
    }

    public String getIdsNo() {
        return idsNo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQq() {
        return qq;
    }

    public String getRealname() {
        return realname;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    /**
     * Loops until the STOP header; the switch matches on id first and then on the expected type,
     * skipping mismatches and unknown ids with TProtocolUtil.skip so extra or retyped fields do
     * not break decoding. Fields absent from the input keep their previous values.
     */
    public void read(TProtocol iprot) throws TException {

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
                    if (__field.type == TType.STRING) {
                        this.idsNo = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 3:
                    if (__field.type == TType.STRING) {
                        this.nickname = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 4:
                    if (__field.type == TType.STRING) {
                        this.realname = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 5:
                    if (__field.type == TType.STRING) {
                        this.signature = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 6:
                    if (__field.type == TType.I16) {
                        this.rank = iprot.readI16();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 7:
                    if (__field.type == TType.I64) {
                        this.avatar = iprot.readI64();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 8:
                    if (__field.type == TType.I32) {
                        this.gender = TGender.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 9:
                    if (__field.type == TType.I64) {
                        this.enterDate = iprot.readI64();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 10:
                    if (__field.type == TType.STRING) {
                        this.departmentName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 11:
                    if (__field.type == TType.STRING) {
                        this.specialtyName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 12:
                    if (__field.type == TType.STRING) {
                        this.qq = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 13:
                    if (__field.type == TType.STRING) {
                        this.email = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 14:
                    if (__field.type == TType.I64) {
                        this.birthday = iprot.readI64();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 15:
                    if (__field.type == TType.STRUCT) {
                        // The nested read consumes TRegion's fields up to its own stop header,
                        // leaving the stream at this field's end so the outer loop can continue.
                        this.birthRegion = new TRegion();
                        this.birthRegion.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
            }
            iprot.readFieldEnd();
        }
        // Runs after all fields are consumed, so any check there sees the complete record.
        validate();
    }

    /**
     * Performs no checks and never throws, so read and write accept a record with every field
     * null; write on such a record emits just the stop marker.
     */
    public void validate() throws TException {
    }

    /**
     * validate runs before any bytes are written, so a failing check would leave the protocol
     * untouched.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        if (id != null) {
            oprot.writeFieldBegin(_META[0]);
            oprot.writeI64(id);
            oprot.writeFieldEnd();
        }

        if (idsNo != null) {
            oprot.writeFieldBegin(_META[1]);
            oprot.writeString(idsNo);
            oprot.writeFieldEnd();
        }

        if (nickname != null) {
            oprot.writeFieldBegin(_META[2]);
            oprot.writeString(nickname);
            oprot.writeFieldEnd();
        }

        if (realname != null) {
            oprot.writeFieldBegin(_META[3]);
            oprot.writeString(realname);
            oprot.writeFieldEnd();
        }

        if (signature != null) {
            oprot.writeFieldBegin(_META[4]);
            oprot.writeString(signature);
            oprot.writeFieldEnd();
        }

        if (rank != null) {
            oprot.writeFieldBegin(_META[5]);
            oprot.writeI16(rank);
            oprot.writeFieldEnd();
        }

        if (avatar != null) {
            oprot.writeFieldBegin(_META[6]);
            oprot.writeI64(avatar);
            oprot.writeFieldEnd();
        }

        if (gender != null) {
            oprot.writeFieldBegin(_META[7]);
            // The enum is written by its numeric value, matching the TType.I32 branch in read.
            oprot.writeI32(gender.getValue());
            oprot.writeFieldEnd();
        }

        if (enterDate != null) {
            oprot.writeFieldBegin(_META[8]);
            oprot.writeI64(enterDate);
            oprot.writeFieldEnd();
        }

        if (departmentName != null) {
            oprot.writeFieldBegin(_META[9]);
            oprot.writeString(departmentName);
            oprot.writeFieldEnd();
        }

        if (specialtyName != null) {
            oprot.writeFieldBegin(_META[10]);
            oprot.writeString(specialtyName);
            oprot.writeFieldEnd();
        }

        if (qq != null) {
            oprot.writeFieldBegin(_META[11]);
            oprot.writeString(qq);
            oprot.writeFieldEnd();
        }

        if (email != null) {
            oprot.writeFieldBegin(_META[12]);
            oprot.writeString(email);
            oprot.writeFieldEnd();
        }

        if (birthday != null) {
            oprot.writeFieldBegin(_META[13]);
            oprot.writeI64(birthday);
            oprot.writeFieldEnd();
        }

        if (birthRegion != null) {
            oprot.writeFieldBegin(_META[14]);
            // TRegion.write emits its own fields and stop marker between this field's begin and
            // end, which is the layout the STRUCT branch in read expects.
            this.birthRegion.write(oprot);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends read's loop; without it a reader would keep consuming
        // following bytes as field headers.
        oprot.writeFieldStop();
    }

    static {
        // Type bytes follow TType constants and agree with read's checks: 10 is I64, 11 STRING, 6
        // I16, 8 I32 and 12 STRUCT, so for example index 5 is id 6 (rank) as I16 and index 14 is
        // id 15 (birthRegion) as STRUCT.
        _META = new TField[] { new TField((byte) 10, (short) 1), new TField((byte) 11, (short) 2), new TField((byte) 11, (short) 3),
                new TField((byte) 11, (short) 4), new TField((byte) 11, (short) 5), new TField((byte) 6, (short) 6),
                new TField((byte) 10, (short) 7), new TField((byte) 8, (short) 8), new TField((byte) 10, (short) 9),
                new TField((byte) 11, (short) 10), new TField((byte) 11, (short) 11), new TField((byte) 11, (short) 12),
                new TField((byte) 11, (short) 13), new TField((byte) 10, (short) 14), new TField((byte) 12, (short) 15) };
    }
}
