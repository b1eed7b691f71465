/*
 * Forwards the ResultSet calls added after JDK 1.3 to whatever jdk14Delegate() returns, fetching
 * it again on each call, so the class holds no result-set state and a subclass need only override
 * that one method. Column arguments go through untouched in both their forms, the 1-based int
 * index and the String label. Values flow both ways without conversion: getters return the
 * driver's own URL, RowId, NClob, SQLXML, Reader or typed object, and updaters hand the caller's
 * objects straight to the driver. Unlike the metadata base class, nothing returned here is
 * re-wrapped through DBFactory. Until jdk14Delegate() is overridden, each forwarding method throws
 * IllegalStateException.
 */
package com.quaretec.shr.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Base of DBResultSet: the ResultSet methods added to JDBC after JDK 1.3, which DBResultSet does
 * not define itself, passed on to the driver result set named in jdk14Delegate().
 */
public class JDK14ResultSet {

    /**
     * The driver result set the methods below are passed to; DBResultSet overrides this.
     */
    protected ResultSet jdk14Delegate() {
        // Unchecked and thrown before any driver call, so none of the methods below that reach it
        // can report a missing delegate as SQLException.
        throw new IllegalStateException("No driver result set is wrapped by " + getClass().getName());
    }

    public void updateBytes(int index, byte[] bytes) throws SQLException {
        // Per JDBC, updater methods such as both updateBytes overloads change only the current or
        // insert row; the database sees the value once updateRow or insertRow runs on the driver
        // result set.
        jdk14Delegate().updateBytes(index, bytes);
    }

    public void updateBytes(String name, byte[] bytes) throws SQLException {
        jdk14Delegate().updateBytes(name, bytes);
    }

    public URL getURL(int index) throws SQLException {
        // The driver builds the URL from the column value; per JDBC a malformed value surfaces as
        // the driver's SQLException, not as MalformedURLException.
        return jdk14Delegate().getURL(index);
    }

    public URL getURL(String name) throws SQLException {
        // The String overloads pass the column label as given; how case and duplicate labels
        // resolve is the driver's rule, and JDBC takes the first matching column.
        return jdk14Delegate().getURL(name);
    }

    public void updateRef(int index, Ref ref) throws SQLException {
        jdk14Delegate().updateRef(index, ref);
    }

    public void updateRef(String name, Ref ref) throws SQLException {
        jdk14Delegate().updateRef(name, ref);
    }

    public void updateBlob(int index, Blob blob) throws SQLException {
        jdk14Delegate().updateBlob(index, blob);
    }

    public void updateBlob(String name, Blob blob) throws SQLException {
        jdk14Delegate().updateBlob(name, blob);
    }

    public void updateClob(int index, Clob clob) throws SQLException {
        jdk14Delegate().updateClob(index, clob);
    }

    public void updateClob(String name, Clob clob) throws SQLException {
        jdk14Delegate().updateClob(name, clob);
    }

    public void updateArray(int index, Array array) throws SQLException {
        jdk14Delegate().updateArray(index, array);
    }

    public void updateArray(String name, Array array) throws SQLException {
        jdk14Delegate().updateArray(name, array);
    }

    public RowId getRowId(int index) throws SQLException {
        // Returned as the driver's own RowId; how long it stays valid is what getRowIdLifetime on
        // the metadata reports.
        return jdk14Delegate().getRowId(index);
    }

    public RowId getRowId(String name) throws SQLException {
        return jdk14Delegate().getRowId(name);
    }

    public void updateRowId(int index, RowId rowId) throws SQLException {
        jdk14Delegate().updateRowId(index, rowId);
    }

    public void updateRowId(String name, RowId rowId) throws SQLException {
        jdk14Delegate().updateRowId(name, rowId);
    }

    public int getHoldability() throws SQLException {
        // Gives ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT, as the driver
        // reports it for this result set.
        return jdk14Delegate().getHoldability();
    }

    public boolean isClosed() throws SQLException {
        // Asks the driver each time, so the answer reflects a close of the driver result set made
        // by any path.
        return jdk14Delegate().isClosed();
    }

    public void updateNString(int index, String value) throws SQLException {
        jdk14Delegate().updateNString(index, value);
    }

    public void updateNString(String name, String value) throws SQLException {
        jdk14Delegate().updateNString(name, value);
    }

    public void updateNClob(int index, NClob nClob) throws SQLException {
        jdk14Delegate().updateNClob(index, nClob);
    }

    public void updateNClob(String name, NClob nClob) throws SQLException {
        jdk14Delegate().updateNClob(name, nClob);
    }

    public NClob getNClob(int index) throws SQLException {
        return jdk14Delegate().getNClob(index);
    }

    public NClob getNClob(String name) throws SQLException {
        return jdk14Delegate().getNClob(name);
    }

    public SQLXML getSQLXML(int index) throws SQLException {
        return jdk14Delegate().getSQLXML(index);
    }

    public SQLXML getSQLXML(String name) throws SQLException {
        return jdk14Delegate().getSQLXML(name);
    }

    public void updateSQLXML(int index, SQLXML xml) throws SQLException {
        jdk14Delegate().updateSQLXML(index, xml);
    }

    public void updateSQLXML(String name, SQLXML xml) throws SQLException {
        jdk14Delegate().updateSQLXML(name, xml);
    }

    public String getNString(int index) throws SQLException {
        return jdk14Delegate().getNString(index);
    }

    public String getNString(String name) throws SQLException {
        return jdk14Delegate().getNString(name);
    }

    public Reader getNCharacterStream(int index) throws SQLException {
        return jdk14Delegate().getNCharacterStream(index);
    }

    public Reader getNCharacterStream(String name) throws SQLException {
        return jdk14Delegate().getNCharacterStream(name);
    }

    public void updateNCharacterStream(int index, Reader reader, long length) throws SQLException {
        // The long length is handed over unchanged; per JDBC it is the number of characters to
        // read from the reader, and the overloads further down without a length let the driver
        // read to end of stream instead.
        jdk14Delegate().updateNCharacterStream(index, reader, length);
    }

    public void updateNCharacterStream(String name, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateNCharacterStream(name, reader, length);
    }

    public void updateAsciiStream(int index, InputStream stream, long length) throws SQLException {
        // For the stream updaters with a length, the length counts bytes for ascii and binary
        // streams and characters for character streams; nothing here checks it against what the
        // stream holds.
        jdk14Delegate().updateAsciiStream(index, stream, length);
    }

    public void updateBinaryStream(int index, InputStream stream, long length) throws SQLException {
        jdk14Delegate().updateBinaryStream(index, stream, length);
    }

    public void updateCharacterStream(int index, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateCharacterStream(index, reader, length);
    }

    public void updateAsciiStream(String name, InputStream stream, long length) throws SQLException {
        jdk14Delegate().updateAsciiStream(name, stream, length);
    }

    public void updateBinaryStream(String name, InputStream stream, long length) throws SQLException {
        jdk14Delegate().updateBinaryStream(name, stream, length);
    }

    public void updateCharacterStream(String name, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateCharacterStream(name, reader, length);
    }

    public void updateBlob(int index, InputStream stream, long length) throws SQLException {
        // This updateBlob takes raw bytes from a stream, unlike the overload above that takes a
        // Blob object; the three-argument form reads exactly length bytes.
        jdk14Delegate().updateBlob(index, stream, length);
    }

    public void updateBlob(String name, InputStream stream, long length) throws SQLException {
        jdk14Delegate().updateBlob(name, stream, length);
    }

    public void updateClob(int index, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateClob(index, reader, length);
    }

    public void updateClob(String name, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateClob(name, reader, length);
    }

    public void updateNClob(int index, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateNClob(index, reader, length);
    }

    public void updateNClob(String name, Reader reader, long length) throws SQLException {
        jdk14Delegate().updateNClob(name, reader, length);
    }

    public void updateNCharacterStream(int index, Reader reader) throws SQLException {
        // From here on the overloads take no length: per JDBC the driver reads the stream until it
        // ends, and a driver that supports only the length forms throws
        // SQLFeatureNotSupportedException.
        jdk14Delegate().updateNCharacterStream(index, reader);
    }

    public void updateNCharacterStream(String name, Reader reader) throws SQLException {
        jdk14Delegate().updateNCharacterStream(name, reader);
    }

    public void updateAsciiStream(int index, InputStream stream) throws SQLException {
        jdk14Delegate().updateAsciiStream(index, stream);
    }

    public void updateBinaryStream(int index, InputStream stream) throws SQLException {
        jdk14Delegate().updateBinaryStream(index, stream);
    }

    public void updateCharacterStream(int index, Reader reader) throws SQLException {
        jdk14Delegate().updateCharacterStream(index, reader);
    }

    public void updateAsciiStream(String name, InputStream stream) throws SQLException {
        jdk14Delegate().updateAsciiStream(name, stream);
    }

    public void updateBinaryStream(String name, InputStream stream) throws SQLException {
        jdk14Delegate().updateBinaryStream(name, stream);
    }

    public void updateCharacterStream(String name, Reader reader) throws SQLException {
        jdk14Delegate().updateCharacterStream(name, reader);
    }

    public void updateBlob(int index, InputStream stream) throws SQLException {
        jdk14Delegate().updateBlob(index, stream);
    }

    public void updateBlob(String name, InputStream stream) throws SQLException {
        jdk14Delegate().updateBlob(name, stream);
    }

    public void updateClob(int index, Reader reader) throws SQLException {
        jdk14Delegate().updateClob(index, reader);
    }

    public void updateClob(String name, Reader reader) throws SQLException {
        jdk14Delegate().updateClob(name, reader);
    }

    public void updateNClob(int index, Reader reader) throws SQLException {
        jdk14Delegate().updateNClob(index, reader);
    }

    public void updateNClob(String name, Reader reader) throws SQLException {
        jdk14Delegate().updateNClob(name, reader);
    }

    public <T> T getObject(int index, Class<T> type) throws SQLException {
        // The conversion to type is the driver's; JDBC has it throw SQLException when it cannot
        // convert the column, and return null for SQL NULL.
        return jdk14Delegate().getObject(index, type);
    }

    public <T> T getObject(String name, Class<T> type) throws SQLException {
        return jdk14Delegate().getObject(name, type);
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        // Checks this object first, so asking for JDK14ResultSet or any type a subclass is returns
        // the wrapper itself; e.g. unwrap(Object.class) never reaches jdk14Delegate().
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        // Otherwise the driver result set answers, under JDBC throwing SQLException if it wraps
        // nothing of that type, so callers can reach vendor-specific classes.
        return jdk14Delegate().unwrap(type);
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException {
        // Short-circuits like unwrap: a match on this object answers true without calling
        // jdk14Delegate(), so it cannot throw IllegalStateException in that case.
        return type.isInstance(this) || jdk14Delegate().isWrapperFor(type);
    }
}
