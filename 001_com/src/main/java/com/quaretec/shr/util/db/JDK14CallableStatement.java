/*
 * Forwards each CallableStatement method added to JDBC after JDK 1.3 to the statement returned by
 * the inherited jdk14Delegate(), casting it to CallableStatement on every call. No state is held
 * here, and each method is one call. Arguments, results and SQLExceptions therefore pass through
 * unchanged. Objects that come back, such as Blob, Clob, Array, Ref, Reader, RowId or SQLXML, are
 * the driver's own and are not wrapped in the DB* classes that DBFactory hands out. Because of the
 * cast, the delegate must be a CallableStatement whenever these methods run, or each call ends in
 * a ClassCastException.
 */
package com.quaretec.shr.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Base of DBCallableStatement: the CallableStatement methods added to JDBC after JDK 1.3 (named
 * parameters, URLs, the JDBC 4 types), passed on to the wrapped driver statement.
 */
public class JDK14CallableStatement extends JDK14PreparedStatement {

    /**
     * The int is a java.sql.Types code. An out parameter must be registered this way before the
     * statement executes, so that the named getters below can read its value afterwards.
     */
    public void registerOutParameter(String name, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).registerOutParameter(name, value);
    }

    /**
     * The second int is the scale, the number of digits right of the decimal point, for NUMERIC or
     * DECIMAL out parameters. For example, registering Types.DECIMAL with 2 lets
     * getBigDecimal(name) return 12.34 rather than a rounded 12.
     */
    public void registerOutParameter(String name, int value, int value2) throws SQLException {
        ((CallableStatement) jdk14Delegate()).registerOutParameter(name, value, value2);
    }

    /**
     * The String is the SQL type name, used for user-defined and REF out parameters, where a Types
     * code alone does not say which type is meant.
     */
    public void registerOutParameter(String name, int value, String value2) throws SQLException {
        ((CallableStatement) jdk14Delegate()).registerOutParameter(name, value, value2);
    }

    /**
     * Reads a parameter by its 1-based index; the name-based form follows further down.
     */
    public URL getURL(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getURL(index);
    }

    public void setURL(String name, URL uRL) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setURL(name, uRL);
    }

    /**
     * A null carries no type of its own, so the Types code tells the driver which SQL type the
     * NULL is sent as.
     */
    public void setNull(String name, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNull(name, value);
    }

    public void setBoolean(String name, boolean flag) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBoolean(name, flag);
    }

    public void setByte(String name, byte value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setByte(name, value);
    }

    public void setShort(String name, short value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setShort(name, value);
    }

    public void setInt(String name, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setInt(name, value);
    }

    public void setLong(String name, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setLong(name, length);
    }

    public void setFloat(String name, float value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setFloat(name, value);
    }

    public void setDouble(String name, double value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setDouble(name, value);
    }

    public void setBigDecimal(String name, BigDecimal bigDecimal) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBigDecimal(name, bigDecimal);
    }

    public void setString(String name, String value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setString(name, value);
    }

    public void setBytes(String name, byte[] bytes) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBytes(name, bytes);
    }

    public void setDate(String name, Date date) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setDate(name, date);
    }

    public void setTime(String name, Time time) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setTime(name, time);
    }

    public void setTimestamp(String name, Timestamp timestamp) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setTimestamp(name, timestamp);
    }

    /**
     * The int is the number of bytes the driver reads from the stream for the parameter. The long
     * overloads further down take the same count as a long, and the overloads without a length
     * read until the stream ends.
     */
    public void setAsciiStream(String name, InputStream stream, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setAsciiStream(name, stream, value);
    }

    public void setBinaryStream(String name, InputStream stream, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBinaryStream(name, stream, value);
    }

    /**
     * The first int is the target SQL type from java.sql.Types; the second is the scale, which
     * applies to DECIMAL and NUMERIC targets.
     */
    public void setObject(String name, Object object, int value, int value2) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setObject(name, object, value, value2);
    }

    public void setObject(String name, Object object, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setObject(name, object, value);
    }

    public void setObject(String name, Object object) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setObject(name, object);
    }

    /**
     * Here the length counts characters read from the Reader, not bytes.
     */
    public void setCharacterStream(String name, Reader reader, int value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setCharacterStream(name, reader, value);
    }

    /**
     * The driver builds the SQL DATE in the calendar's time zone instead of the JVM default.
     * Passing a UTC calendar therefore keeps the day from shifting when the server runs in another
     * zone.
     */
    public void setDate(String name, Date date, Calendar cal) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setDate(name, date, cal);
    }

    public void setTime(String name, Time time, Calendar cal) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setTime(name, time, cal);
    }

    public void setTimestamp(String name, Timestamp timestamp, Calendar cal) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setTimestamp(name, timestamp, cal);
    }

    /**
     * Like setNull(name, type), with the SQL type name needed for user-defined and REF parameters.
     */
    public void setNull(String name, int value, String value2) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNull(name, value, value2);
    }

    /**
     * The named getters read out parameters after execution. For primitive results such as getInt
     * or getBoolean, a SQL NULL comes back as 0 or false, so only wasNull() tells the two apart.
     */
    public String getString(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getString(name);
    }

    public boolean getBoolean(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getBoolean(name);
    }

    public byte getByte(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getByte(name);
    }

    public short getShort(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getShort(name);
    }

    public int getInt(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getInt(name);
    }

    public long getLong(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getLong(name);
    }

    public float getFloat(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getFloat(name);
    }

    public double getDouble(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getDouble(name);
    }

    public byte[] getBytes(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getBytes(name);
    }

    public Date getDate(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getDate(name);
    }

    public Time getTime(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getTime(name);
    }

    public Timestamp getTimestamp(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getTimestamp(name);
    }

    /**
     * Returns the Java object the driver maps the registered SQL type to; its class therefore
     * depends on the driver in use.
     */
    public Object getObject(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getObject(name);
    }

    public BigDecimal getBigDecimal(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getBigDecimal(name);
    }

    /**
     * The map names the Java classes that SQL user-defined types are read into, in place of the
     * connection's own type map.
     */
    public Object getObject(String name, Map<String, Class<?>> map) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getObject(name, map);
    }

    public Ref getRef(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getRef(name);
    }

    /**
     * The Blob is the driver's object, not a DB* wrapper, so calls on it go straight to the
     * driver.
     */
    public Blob getBlob(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getBlob(name);
    }

    public Clob getClob(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getClob(name);
    }

    public Array getArray(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getArray(name);
    }

    public Date getDate(String name, Calendar cal) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getDate(name, cal);
    }

    public Time getTime(String name, Calendar cal) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getTime(name, cal);
    }

    public Timestamp getTimestamp(String name, Calendar cal) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getTimestamp(name, cal);
    }

    public URL getURL(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getURL(name);
    }

    /**
     * RowId, NClob, SQLXML and the N-string methods from here on are JDBC 4 additions. A driver
     * that lacks one of them can report it with an SQLException, which passes through unchanged.
     */
    public RowId getRowId(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getRowId(index);
    }

    public RowId getRowId(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getRowId(name);
    }

    public void setRowId(String name, RowId rowId) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setRowId(name, rowId);
    }

    public void setNString(String name, String value) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNString(name, value);
    }

    /**
     * The long length counts characters of national-character data read from the Reader.
     */
    public void setNCharacterStream(String name, Reader reader, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNCharacterStream(name, reader, length);
    }

    public void setNClob(String name, NClob nClob) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNClob(name, nClob);
    }

    public void setClob(String name, Reader reader, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setClob(name, reader, length);
    }

    /**
     * The stream must supply exactly length bytes, because the driver sends it as a BLOB rather
     * than as binary data of unknown size.
     */
    public void setBlob(String name, InputStream stream, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBlob(name, stream, length);
    }

    public void setNClob(String name, Reader reader, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNClob(name, reader, length);
    }

    public NClob getNClob(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getNClob(index);
    }

    public NClob getNClob(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getNClob(name);
    }

    public void setSQLXML(String name, SQLXML xml) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setSQLXML(name, xml);
    }

    public SQLXML getSQLXML(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getSQLXML(index);
    }

    public SQLXML getSQLXML(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getSQLXML(name);
    }

    public String getNString(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getNString(index);
    }

    public String getNString(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getNString(name);
    }

    public Reader getNCharacterStream(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getNCharacterStream(index);
    }

    public Reader getNCharacterStream(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getNCharacterStream(name);
    }

    public Reader getCharacterStream(int index) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getCharacterStream(index);
    }

    public Reader getCharacterStream(String name) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getCharacterStream(name);
    }

    public void setBlob(String name, Blob blob) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBlob(name, blob);
    }

    public void setClob(String name, Clob clob) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setClob(name, clob);
    }

    public void setAsciiStream(String name, InputStream stream, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setAsciiStream(name, stream, length);
    }

    public void setBinaryStream(String name, InputStream stream, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBinaryStream(name, stream, length);
    }

    public void setCharacterStream(String name, Reader reader, long length) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setCharacterStream(name, reader, length);
    }

    /**
     * Without a length, the driver reads the stream to its end when it needs the data.
     */
    public void setAsciiStream(String name, InputStream stream) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setAsciiStream(name, stream);
    }

    public void setBinaryStream(String name, InputStream stream) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBinaryStream(name, stream);
    }

    public void setCharacterStream(String name, Reader reader) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setCharacterStream(name, reader);
    }

    public void setNCharacterStream(String name, Reader reader) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNCharacterStream(name, reader);
    }

    public void setClob(String name, Reader reader) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setClob(name, reader);
    }

    public void setBlob(String name, InputStream stream) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setBlob(name, stream);
    }

    public void setNClob(String name, Reader reader) throws SQLException {
        ((CallableStatement) jdk14Delegate()).setNClob(name, reader);
    }

    /**
     * JDBC 4.1 getter that converts the parameter to the requested class itself. For example, a
     * driver can return an INTEGER out parameter as Long.class; a conversion it does not support
     * ends in an SQLException.
     */
    public <T> T getObject(int index, Class<T> type) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getObject(index, type);
    }

    /**
     * Same conversion as the index form above, with the parameter chosen by name.
     */
    public <T> T getObject(String name, Class<T> type) throws SQLException {
        return ((CallableStatement) jdk14Delegate()).getObject(name, type);
    }
}
