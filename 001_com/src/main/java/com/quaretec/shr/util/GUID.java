package com.quaretec.shr.util;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sync.ISyncableParameter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class representing a Global Unique Identifier used to identify entities, relationships and constants.
 */

public final class GUID implements Serializable, ISyncableParameter {
    /**
     * Each long holds 8 of the 32 characters, one per byte, lowest byte first. _LL holds
     * characters 0-7, _LH 8-15, _HL 16-23 and _HH 24-31.
     */
    private long _LL = 0;
    private long _LH = 0;
    private long _HL = 0;
    private long _HH = 0;
    /**
     * These caches are transient, so they are rebuilt lazily after deserialisation. A _hashCode of
     * 0 means not yet computed.
     */
    private transient int _hashCode;
    private transient String _guidString;
    private transient byte[] _guidBytes;

    public GUID() {
        long[] longs = GUIDFactory.getGUIDLongsStatic();

        _LL = longs[0];
        _LH = longs[1];
        _HL = longs[2];
        _HH = longs[3];
    }

    // Rebuilds the 32-character string from the four longs, one byte per character.
    public String getStringForInsert() {
        if (_guidString == null) {
            char[] res = new char[32];

            for (int i = 0; i < 32; ++i) {
                long l;
                switch (i/8) {
                case 0:
                    l = _LL;
                    break;
                case 1:
                    l = _LH;
                    break;
                case 2:
                    l = _HL;
                    break;
                case 3:
                    l = _HH;
                    break;
                default:
                    continue;
                }
                long toGetFrom;
                // Masking with 0xFF after the shift keeps only byte i%8, so the sign of the long
                // does not leak into the character.
                toGetFrom = (l >> (8*(i%8)));
                toGetFrom &= (0xFFL);
                res[i] = (char)toGetFrom;
            }
            // trim drops leading and trailing characters at or below space. That includes the 0x20
            // padding added for short byte arrays and the zero bytes of GUID(int).
            _guidString = new String(res).trim();
        }
        return _guidString;
    }

    public static String getRandomGuidAsStringForInsert() {
        return GUIDFactory.getGUIDStatic();
    }

    public GUID(String stringFromDB) {
        this(stringFromDB == null ? null : stringFromDB.getBytes());
        // The string is cached as given, so toString returns it untrimmed, while equals compares
        // only the first 32 bytes.
        _guidString = stringFromDB;
    }

     /**
     * Constructs a GUID from an int.
     * @param gNum
     */
    public GUID(int gNum) {
        this(0, 0, 0, gNum);
    }

    /**
     * Constructs a GUID from a result set.
     * @param rs
     * @param colNumber
     * @throws java.sql.SQLException
     */
    public GUID(ResultSet rs, int colNumber) throws SQLException {
        this(rs.getBytes(colNumber));
    }

     /**
     * Constructs a GUID from a result set.
     * @param rs
     * @param colName
     * @throws java.sql.SQLException
     */
    public GUID(ResultSet rs, String colName) throws SQLException {
        this(rs.getBytes(colName));
    }

     /**
     * Creates a GUID from a raw byte array straight from the database.
     * @param bs the raw bytes of the GUID
     * @return the newly created GUID
     */
    public static GUID createGUIDFromRawBytes(byte[] bs) {
        // The raw bytes are kept as the binary form, so getByteValueOfGuid returns this same array
        // without conversion. Callers must not modify it.
        GUID guid = new GUID(String.valueOf(Algorithms.binHex(bs))); // Converting the binary guid to hex for non double-byte databases.
        guid._guidBytes = bs;
        return guid;
    }

    /**
     * Constructs a GUID from the raw bytes.
     *
     * The first 32 bytes are packed into the four longs. If the array is
     * shorter than 32 bytes, 0x20 is used for the missing bytes at the end;
     * bytes beyond the 32nd are ignored.
     * @param bs
     */
    public GUID(byte[] bs) {
        if (bs == null) return;
        for (int i = 0; i < 32; ++i) {
            byte b;
            if (i < bs.length) {
                b = bs[i];
            } else {
                b = 0x20;
            }
            // Example: byte 10 has i/8 = 1 and i%8 = 2, so it is ORed into _LH shifted left by 16
            // bits.
            long toAdd = ((long)b) << (8*(i%8));
            switch (i/8) {
            case 0:
                _LL |= toAdd;
                break;
            case 1:
                _LH |= toAdd;
                break;
            case 2:
                _HL |= toAdd;
                break;
            case 3:
                _HH |= toAdd;
                break;
            }
        }
    }

    public GUID(long hh, long hl, long lh, long ll) {
        _HH = hh;
        _HL = hl;
        _LH = lh;
        _LL = ll;
    }

    /**
     * Returns a binary representation of this GUID
     * @return a 16 byte array representing the guid
     */
    public byte[] getByteValueOfGuid() throws EpiException{
        if (_guidBytes == null) {
            String hexString = getStringForInsert();
            if (Algorithms.isValidGUID(hexString)) {
              _guidBytes = Algorithms.deBinHex(hexString);
            } else {
              throw new EpiException("EXP_INVALID_GUID",
                  "Attempting to convert invalid GUID string ''{0}'' to binary.", new Object[] { hexString});
            }
        }
        return _guidBytes;
    }

    public String toString() {
        return getStringForInsert();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof GUID)) {
            return false;
        }

        GUID other = (GUID)o;
        return ((_HH == other._HH) && (_HL == other._HL) && (_LH == other._LH) && (_LL == other._LL));
    }

    public int hashCode() {
        if (_hashCode == 0) {
            // Equal GUIDs have equal longs and so equal hashes. The result can be negative when a
            // long is negative.
            _hashCode = (int) (((((_HH % 16381 + _HL) * 16369 % 16381  + _LH) * 16369 % 16381  + _LL) % 16381));
        }
        return _hashCode;
    }



    /**
     * The order HH, HL, LH, LL must match readObject, GUID(DataInput) and writeToDataOutput.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(_HH);
        out.writeLong(_HL);
        out.writeLong(_LH);
        out.writeLong(_LL);
    }

    private void readObject(ObjectInputStream in) throws IOException  {
        _HH = in.readLong();
        _HL = in.readLong();
        _LH = in.readLong();
        _LL = in.readLong();
    }



    public static void main(String[] args) {
        // The x markers show any leading or trailing spaces in the result.
        System.out.println("x"+GUID.getRandomGuidAsStringForInsert()+"x");
    }

    public GUID(DataInput in) throws IOException {
        this._HH = in.readLong();
        this._HL = in.readLong();
        this._LH = in.readLong();
        this._LL = in.readLong();
    }

    public void writeToDataOutput(DataOutput out) throws IOException {
        out.writeLong(this._HH);
        out.writeLong(this._HL);
        out.writeLong(this._LH);
        out.writeLong(this._LL);
    }

    public Object constructFromString(String p_arg) {
        // A round trip through deconstructToString keeps equality only when the string has no
        // characters at or below space at either end, as factory hex strings do.
        return new GUID(p_arg);
    }

    public String deconstructToString() {
        return getStringForInsert();
    }
}
