/*
 * Wraps a driver ResultSet held in _internal and forwards almost every JDBC call to it unchanged,
 * so cursor position, row values, warnings and update buffers all live in the driver object. Three
 * kinds of call differ. getBytes and getCharacterStream, by index or by name, take another route
 * when SQLUtils.chkIsInformix accepts the driver's own statement. getStatement returns the
 * Statement handed to the constructor, and equals and hashCode answer for the wrapped result set.
 * Methods inherited from JDK14ResultSet reach the same driver object through jdk14Delegate.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.sql.SQLUtils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class  DBResultSet extends JDK14ResultSet implements ResultSet {
	/**
	 * The driver result set that every forwarded call reaches; the wrapper holds no row data of
	 * its own, so its state is exactly the driver's.
	 */
	protected ResultSet _internal;
	/**
	 * Returned by getStatement; it is kept apart from _internal.getStatement(), which is the
	 * statement the Informix checks inspect.
	 */
	protected Statement _stmt;
	protected DBFactory _factory = DBFactory.getInstance();

	// This is protected to avoid clients instantiating
	protected DBResultSet(ResultSet rs, Statement stmt) {
		// Neither argument is checked, so a null rs surfaces only as a NullPointerException on the
		// first forwarded call, and a null stmt is returned as is by getStatement.
		_internal = rs;
		_stmt = stmt;
	}

	public boolean next() throws SQLException {
		// Moves the driver's cursor; as nothing is cached here, every getter afterwards reads the
		// row the driver is now on.
		return _internal.next();
	}

	public void close() throws SQLException {
		// Closes only the wrapped result set; _stmt is left open.
		_internal.close();
	}

	public boolean wasNull() throws SQLException {
		// Reports on the last read made on the driver. After an Informix getBytes that read is
		// getString, which gives null for SQL NULL, so wasNull still reflects the column.
		return _internal.wasNull();
	}

	public String getString(int columnIndex) throws SQLException {
		return _internal.getString(columnIndex);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return _internal.getBoolean(columnIndex);
	}

    public byte getByte(int columnIndex) throws SQLException {
		return _internal.getByte(columnIndex);
	}

    public short getShort(int columnIndex) throws SQLException   { 
		return _internal.getShort(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException    { 
		return _internal.getInt(columnIndex);
	}
    public long getLong(int columnIndex) throws SQLException   {
    	return _internal.getLong(columnIndex);
	}
    public float getFloat(int columnIndex) throws SQLException  {
		return _internal.getFloat(columnIndex);
	}
    public double getDouble(int columnIndex) throws SQLException   {
		return _internal.getDouble(columnIndex);
	}

	/**
	 * @deprecated
	 */
public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException  
{
	// Forwarded with the scale unchanged; rounding is left to the driver.
	return _internal.getBigDecimal(columnIndex, scale);
		
} 

	public byte[] getBytes(int columnIndex) throws SQLException    {
	 	// Stays null when an Informix column holds SQL NULL, so both routes give null for NULL.
	 	byte[] guidBytes = null;
			// The database check runs on every call and inspects the driver's statement, not
			// _stmt.
			if (SQLUtils.chkIsInformix(_internal.getStatement())) {
				// Informix route: the column is read as text and turned into bytes with
				// String.getBytes(), which uses the JVM's default charset, so the result depends
				// on that setting rather than on the column's stored bytes.
				String val = _internal.getString(columnIndex);
				if (val != null) {
					guidBytes = val.getBytes();   
				}          				
			} else { 
			 	// Other databases: the driver's raw column bytes are returned.
			 	guidBytes = _internal.getBytes(columnIndex);	
	        } 
		return guidBytes;     
	}

	public Date getDate(int columnIndex) throws SQLException    {	
		return _internal.getDate(columnIndex);	
	}

	public Time getTime(int columnIndex) throws SQLException    {	
		return _internal.getTime(columnIndex);
	}
	public Timestamp getTimestamp(int columnIndex) throws SQLException    {	
		return _internal.getTimestamp(columnIndex);
	}
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
    	return _internal.getAsciiStream(columnIndex);
	}

	/**
	 * @deprecated
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException  {
		return _internal.getUnicodeStream(columnIndex);	
	}

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
  		return _internal.getBinaryStream(columnIndex);	
	}
	public String getString(String columnName) throws SQLException    {	
		return _internal.getString(columnName);	
	}

    public boolean getBoolean(String columnName) throws SQLException {
    	return _internal.getBoolean(columnName);	
	}
    public byte getByte(String columnName) throws SQLException    {    	
		return _internal.getByte(columnName);	
	}
    public short getShort(String columnName) throws SQLException    {  	
		return _internal.getShort(columnName);	
	}
    public int getInt(String columnName) throws SQLException   {    	
		return _internal.getInt(columnName);	
	}  
    public long getLong(String columnName) throws SQLException   {
		return _internal.getLong(columnName);	
	}
    public float getFloat(String columnName) throws SQLException   {  
  		return _internal.getFloat(columnName);	
	} 
    public double getDouble(String columnName) throws SQLException   { 
		return _internal.getDouble(columnName);
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		return _internal.getBigDecimal(columnName, scale);
	}

	public byte[] getBytes(String columnName) throws SQLException  
	{    	 
		byte[] guidBytes = null;
		// Same two routes as getBytes by index, with the column named instead of numbered.
		if (SQLUtils.chkIsInformix(_internal.getStatement())) {
			String val = _internal.getString(columnName);
			if (val != null) {
				guidBytes = val.getBytes();
			}

		} else {
			guidBytes = _internal.getBytes(columnName);
		}
		return guidBytes;
 	}

	public Date getDate(String columnName) throws SQLException    {	
		return _internal.getDate(columnName);	
	}	
	public Time getTime(String columnName) throws SQLException  {
		return _internal.getTime( columnName);
	}
	public Timestamp getTimestamp(String columnName) throws SQLException   
	{
	 	return _internal.getTimestamp(columnName);
	}
    public InputStream getAsciiStream(String columnName) throws SQLException    {	
		return _internal.getAsciiStream(columnName);
	}

	/**
	* @deprecated
	*/
    public InputStream getUnicodeStream(String columnName) throws SQLException    {	
		return _internal.getUnicodeStream(columnName); 	
	}
    public InputStream getBinaryStream(String columnName) throws SQLException    {	
		return _internal.getBinaryStream( columnName ); 
	}
	public SQLWarning getWarnings() throws SQLException    
	{ 
	 	// These are the driver's warnings; clearWarnings below empties the same chain.
	 	return _internal.getWarnings();
	}
	public void clearWarnings() throws SQLException    
	{	
	 	_internal.clearWarnings();
	}
	public String getCursorName() throws SQLException    
	{ 
		return _internal.getCursorName();
	}
	public ResultSetMetaData getMetaData() throws SQLException    
	{
	 	return _internal.getMetaData(); 
	}
	public Object getObject(int columnIndex) throws SQLException    
	{
		return _internal.getObject(columnIndex); 
	}
	public Object getObject(String columnName) throws SQLException    
	{
		return _internal.getObject(columnName); 
	}
	public int findColumn(String columnName) throws SQLException    
	{
		// Column lookup is the driver's; JDBC column indexes start at 1, and the getters here pass
		// them on without adjusting.
		return _internal.findColumn(columnName);
	}
	public Reader getCharacterStream(int columnIndex) throws SQLException   
 	{
		Reader reader = null;

		// Informix route: the column is fetched as a Clob and its character stream opened; a null
		// Clob (SQL NULL) gives a null reader instead of an error.
		if (SQLUtils.chkIsInformix(_internal.getStatement())) {
			Clob clob = _internal.getClob(columnIndex);
			if (clob != null) {
				reader = clob.getCharacterStream();
			} 
		} else {
			// Other databases use the driver's own character stream for the column.
			reader = _internal.getCharacterStream(columnIndex);
		}
		return reader;
	}
	public Reader getCharacterStream(String columnName) throws SQLException   { 
		Reader reader = null;

		// Same two routes as getCharacterStream by index, addressing the column by name.
		if (SQLUtils.chkIsInformix(_internal.getStatement())) {
			Clob clob = _internal.getClob(columnName);
			if (clob != null) {
				reader = clob.getCharacterStream();
			} 
		} else{
			reader = _internal.getCharacterStream(columnName);
		}
		return reader;
	}

public BigDecimal getBigDecimal(int columnIndex) throws SQLException        
{
  	 return _internal.getBigDecimal( columnIndex);
} 
public BigDecimal getBigDecimal(String columnName) throws SQLException      
{
  	 return _internal.getBigDecimal(columnName);

} 
public boolean isBeforeFirst() throws SQLException 
{ 

	return _internal.isBeforeFirst();
}
public boolean isAfterLast() throws SQLException 
{ 


	return _internal.isAfterLast();
}
public boolean isFirst() throws SQLException 
{ 

 	return _internal.isFirst();
}
public boolean isLast() throws SQLException 
{ 

 	return _internal.isLast();
}
public void beforeFirst() throws SQLException 
{ 

	 _internal.beforeFirst();
}
public void afterLast() throws SQLException 
{ 

	 _internal.afterLast();
}
public boolean first() throws SQLException 
{ 

	return _internal.first();
}
public boolean last() throws SQLException 
{ 

	 return _internal.last();
}
public int getRow() throws SQLException 
{ 

 	// Returns the driver's 1-based row number, or 0 when there is no current row.
 	return _internal.getRow();
}
public boolean absolute(int row) throws SQLException 
{ 

	// Forwarded without checking; under JDBC a negative row counts back from the last row, and on
	// a TYPE_FORWARD_ONLY result the driver throws SQLException.
	return _internal.absolute( row );
}
public boolean relative(int rows) throws SQLException 
{ 

	return _internal.relative(rows);
}
public boolean previous() throws SQLException 
{ 

 	return _internal.previous();
}
/**
 * Non-static package-private fields with the same names and values as the ResultSet constants;
 * inside this class they hide those constants, and none of the methods in this class reads them.
 */
int FETCH_FORWARD = 1000;
int FETCH_REVERSE = 1001;
int FETCH_UNKNOWN = 1002;

public void setFetchDirection(int direction) throws SQLException 
{ 

	// The direction is passed through unchanged; the driver decides whether it is valid, and JDBC
	// lets it treat the value as a hint only.
	_internal.setFetchDirection(direction);
}
public int getFetchDirection() throws SQLException 
{ 

	return _internal.getFetchDirection();
}
public void setFetchSize(int rows) throws SQLException 
{ 

	_internal.setFetchSize(rows);
}
public int getFetchSize() throws SQLException 
{ 

	return _internal.getFetchSize();
}
int TYPE_FORWARD_ONLY = 1003;
int TYPE_SCROLL_INSENSITIVE = 1004;
int TYPE_SCROLL_SENSITIVE = 1005;
/**
 * Reports the driver's type; the scrolling calls (absolute, relative, previous, first, last) only
 * work when it is one of the scrollable types.
 */
public int getType() throws SQLException 
{ 

 	return _internal.getType();
}
int CONCUR_READ_ONLY = 1007;
int CONCUR_UPDATABLE = 1008;
public int getConcurrency() throws SQLException 
{ 

 	return _internal.getConcurrency();
}
public boolean rowUpdated() throws SQLException 
{ 

 	return _internal.rowUpdated();
}
public boolean rowInserted() throws SQLException 
{ 

 	return _internal.rowInserted();
}
public boolean rowDeleted() throws SQLException 
{ 

	return _internal.rowDeleted();
}
public void updateNull(int columnIndex) throws SQLException 
{ 
 	// Each update call changes only the driver's current row or insert-row buffer; nothing is
 	// written until updateRow or insertRow, and the driver needs a CONCUR_UPDATABLE result for
 	// them.
 	_internal.updateNull(columnIndex);
}
public void updateBoolean(int columnIndex, boolean x) throws SQLException 
{ 

 	_internal.updateBoolean( columnIndex, x);
}
public void updateByte(int columnIndex, byte x) throws SQLException 
{ 
	_internal.updateByte( columnIndex, x);
}
public void updateShort(int columnIndex, short x) throws SQLException 
{
	_internal.updateShort( columnIndex,  x);
}
public void updateInt(int columnIndex, int x) throws SQLException 
{
	_internal.updateInt( columnIndex,   x);
}
public void updateLong(int columnIndex, long x) throws SQLException 
{
	_internal.updateLong(columnIndex,  x);
}
public void updateFloat(int columnIndex, float x) throws SQLException 
{
	_internal.updateFloat(columnIndex,  x);
}
public void updateDouble(int columnIndex, double x) throws SQLException 
{
	_internal.updateDouble(columnIndex,  x);
}
public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException 
{ 
	_internal.updateBigDecimal(columnIndex,  x);
}
public void updateString(int columnIndex, String x) throws SQLException 
{
	_internal.updateString(columnIndex,  x);
}
public void updateBytes(int columnIndex, byte x[]) throws SQLException 
{
	_internal.updateBytes(columnIndex,  x);
}
public void updateDate(int columnIndex, Date x) throws SQLException 
{ 
	_internal.updateDate(columnIndex,  x);
}
public void updateTime(int columnIndex, Time x) throws SQLException 
{ 
	_internal.updateTime(columnIndex,  x);
}
public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException 
{ 
 	_internal.updateTimestamp( columnIndex, x);
}
public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException 
{
	_internal.updateAsciiStream(columnIndex,  x,  length);
}
public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException 
{
	_internal.updateBinaryStream(columnIndex,  x,  length);
}
public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException 
{
	 _internal.updateCharacterStream(columnIndex,  x,  length);
}
public void updateObject(int columnIndex, Object x, int scale) throws SQLException 
{
	_internal.updateObject(columnIndex,  x,  scale);
}
public void updateObject(int columnIndex, Object x) throws SQLException{ _internal.updateObject(columnIndex,  x);}
public void updateNull(String columnName) throws SQLException 
{
	_internal.updateNull(columnName);
}
public void updateBoolean(String columnName, boolean x) throws SQLException 
{ 
	_internal.updateBoolean(columnName,  x);
}
public void updateByte(String columnName, byte x) throws SQLException 
{
	_internal.updateByte(columnName,  x);
}
public void updateShort(String columnName, short x) throws SQLException 
{ 
	_internal.updateShort(columnName,  x);
}
public void updateInt(String columnName, int x) throws SQLException 
{
	_internal.updateInt(columnName,  x);
}
public void updateLong(String columnName, long x) throws SQLException 
{
	_internal.updateLong(columnName,  x);
}
public void updateFloat(String columnName, float x) throws SQLException 
{
	_internal.updateFloat(columnName,  x);
}
public void updateDouble(String columnName, double x) throws SQLException 
{
	_internal.updateDouble(columnName,  x);
}
public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException 
{
	_internal.updateBigDecimal(columnName,  x);
}
public void updateString(String columnName, String x) throws SQLException 
{
	_internal.updateString(columnName,  x);
}
public void updateBytes(String columnName, byte x[]) throws SQLException 
{
 	_internal.updateBytes(columnName,  x);
}
public void updateDate(String columnName, Date x) throws SQLException 
{
	_internal.updateDate(columnName,  x);
}
public void updateTime(String columnName, Time x) throws SQLException 
{
 	_internal.updateTime(columnName,  x);
}
public void updateTimestamp(String columnName, Timestamp x) throws SQLException 
{
 	_internal.updateTimestamp(columnName,  x);
}
public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException 
{
	_internal.updateAsciiStream( columnName, x, length);
}
public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException 
{
	_internal.updateBinaryStream(columnName, x, length);
}
public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException 
{
	_internal.updateCharacterStream(columnName,  reader,  length);
}
public void updateObject(String columnName, Object x, int scale) throws SQLException 
{
	 _internal.updateObject(columnName,  x,  scale);
}
public void updateObject(String columnName, Object x) throws SQLException 
{
  	_internal.updateObject(columnName,  x);
}
public void insertRow() throws SQLException 
{ 
	// Valid only while the cursor is on the insert row reached by moveToInsertRow;
	// moveToCurrentRow returns to the earlier position.
	_internal.insertRow();
}
public void updateRow() throws SQLException 
{ 
 	_internal.updateRow();
}
public void deleteRow() throws SQLException 
{ 
	_internal.deleteRow();
}
public void refreshRow() throws SQLException 
{ 
 	_internal.refreshRow();
}
public void cancelRowUpdates() throws SQLException 
{ 
	// Discards pending update calls on the current row if updateRow has not been called yet.
	_internal.cancelRowUpdates();
}
public void moveToInsertRow() throws SQLException 
{ 
	_internal.moveToInsertRow();
}
public void moveToCurrentRow() throws SQLException 
{ 
	_internal.moveToCurrentRow();
}
public Statement getStatement() throws SQLException 
{ 
	// Returns the Statement given to the constructor, not _internal.getStatement(), so callers see
	// the statement the creator chose, which may be null.
	return _stmt;
}

public Object getObject(int i, Map map) throws SQLException 
{ 
	// The raw Map is passed through; the driver uses it to map SQL user-defined types to Java
	// classes.
	return _internal.getObject(i, map);
}
public Ref getRef(int i) throws SQLException 
{ 

	return _internal.getRef(i);
}
public Blob getBlob(int i) throws SQLException 
{ 
	 // Blob and Clob getters are not routed through the Informix check; only getBytes and
	 // getCharacterStream are.
	 return _internal.getBlob( i);
}
public Clob getClob(int i) throws SQLException 
{ 
	return _internal.getClob(i); 
}
public Array getArray(int i) throws SQLException 
{ 
	 return  _internal.getArray( i);
}
public Object getObject(String colName, Map map) throws SQLException 
{
	 return _internal.getObject(colName, map);
}
public Ref getRef(String colName) throws SQLException 
{ 
 	return _internal.getRef(colName);
}
public Blob getBlob(String colName) throws SQLException 
{ 
  	return _internal.getBlob(colName);
}
public Clob getClob(String colName) throws SQLException 
{
 	return _internal.getClob(colName); 
}
public Array getArray(String colName) throws SQLException 
{ 
 	return _internal.getArray(colName);
}
public Date getDate(int columnIndex, Calendar cal) throws SQLException 
{ 
 	return _internal.getDate(columnIndex, cal);
}
public Date getDate(String columnName, Calendar cal) throws SQLException 
{
 	return  _internal.getDate(columnName, cal);
}
public Time getTime(int columnIndex, Calendar cal) throws SQLException 
{ 
  	return   _internal.getTime(columnIndex, cal);
}
public Time getTime(String columnName, Calendar cal) throws SQLException 
{ 
 
	 	return  _internal.getTime(columnName, cal);
}
public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException 
{ 
  	return  _internal.getTimestamp(columnIndex, cal);
}
public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException 
{ 
	return  _internal.getTimestamp(columnName, cal);

}
/**
 * Indicates whether the specified Object is equal to this ResultSet.
 */
public boolean equals(Object obj)
{
	// Equality is decided by the wrapped result set. Another DBResultSet is unwrapped first, so
	// wrappers around the same result set, including this one, compare equal.
	if (obj instanceof DBResultSet) {
		obj = ((DBResultSet) obj)._internal;
	}
	return _internal.equals(obj);
}

public int hashCode()
{
	// Matches equals: a wrapper hashes like the result set it wraps, so wrappers around the same
	// result set hash alike.
	return _internal.hashCode();
}

    /**
     * The driver result set that the inherited JDK14 methods are passed to.
     */
    protected ResultSet jdk14Delegate() {
        return _internal;
    }
}
