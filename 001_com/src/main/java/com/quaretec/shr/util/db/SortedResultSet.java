/*
 * Wraps a JDBC result set and can reorder its rows in memory. sort stores the OrderByClause, and
 * sortData reads the column metadata and maps each column to a DataType. It then copies every
 * remaining driver row into a Record and lets a TreeSet ordered by the clause arrange them. The
 * sorted Records then replace the driver as the row source: once _rows is set, next walks the list
 * with _row, and the typed getters go through read, which also records the null state for wasNull.
 * Until sort runs, or if it runs with a null clause, next, wasNull and the typed getters delegate
 * to DBResultSet.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public class SortedResultSet extends DBResultSet
{
    public SortedResultSet(ResultSet r, Statement stmt)
    {
        super(r, stmt);
        _orderByClause = null;
    }
    
    /**
     * Call this before moving through rows with next. Sorting consumes the driver's rows from the
     * current position onward, and only those rows are included.
     */
    public void sort(OrderByClause orderByClause)
    throws java.sql.SQLException
    {
        _orderByClause = orderByClause;
        sortData();
    }
    
    private OrderByClause getOrderByClause()
    {
        return _orderByClause;
    }
    
    private void setOrderByClause(OrderByClause orderByClause)
    {
        _orderByClause = orderByClause;
    }

   /**
    * Reads _internal directly, so it returns the driver's current row even after sort. The bytes
    * are decoded with the platform's default charset.
    */
   public String getLongString(String columnName) throws SQLException
   {
       byte[] bytes = _internal.getBytes(columnName);
       return new String(bytes);
   }

   /**
    * Also reads _internal, not the sorted rows, even after sort.
    */
   public InputStream getImage(int columnIndex) throws SQLException
   {
       return _internal.getBinaryStream(columnIndex);
   }
    
    private void sortData()
    throws java.sql.SQLException
    {
        if(_orderByClause != null)
        {
            // A second instance used here only to hold the sorted rows. Only its _rows list is set
            // and filled.
            SortedResultSet blankRs = new SortedResultSet(null, null);
            blankRs._rows = new ArrayList();
            ResultSetMetaData mdata = _internal.getMetaData();
            int nfields = mdata.getColumnCount();
            String fieldNames[] = new String[nfields];
            int fieldTypes[] = new int[nfields];
            int fieldLengths[] = new int[nfields];
            // Names and types must be filled before the clause receives the names and before
            // getData builds Records. The clause must get the names before getData adds rows to
            // the TreeSet, where it compares them.
            getMetaData(fieldNames, fieldTypes, fieldLengths, _internal, mdata, nfields);
            _orderByClause.setColumnIndexes(fieldNames);
            getData(blankRs, _internal, mdata, nfields, fieldTypes, _orderByClause);
            // From here on this result set reads the sorted rows, the driver's rows being consumed
            _rows = blankRs._rows;
            return;
        }
        else
        {
            return;
        }
    }
    
    private void getData(SortedResultSet blankRs, ResultSet rs, ResultSetMetaData mdata, int nfields, int fieldTypes[], OrderByClause orderByClause)
    throws java.sql.SQLException
    {
        // The clause is the comparator, so rows are ordered as they are inserted. Rows that it
        // ranks as equal count as duplicates in a TreeSet, and only the first of them is kept.
        TreeSet treeset = new TreeSet(orderByClause);
        while(rs.next())
        {
            Record record = new Record(fieldTypes);
            for(int i = 0; i < nfields; i++)
            {
                // ftype is a java.sql.Types code
                int ftype = mdata.getColumnType(i + 1);
                // BIT becomes boolean; TINYINT, INTEGER and SMALLINT become int; BIGINT becomes
                // long; LONGVARCHAR, CHAR and VARCHAR become strings; FLOAT, REAL and DOUBLE
                // become double.
                switch(ftype)
                {
                case -7:
                    record.setBoolean(i + 1, rs.getBoolean(i + 1));
                    break;

                case -6:
                case 4:
                case 5:
                    record.setInt(i + 1, rs.getInt(i + 1));
                    break;

                case -5:
                    record.setLong(i + 1, rs.getLong(i + 1));
                    break;

                // The binary codes LONGVARBINARY, VARBINARY and BINARY are skipped, leaving that
                // column's DataValue as Record created it.
                case -4:
                case -3:
                case -2:
                    break;

                case -1:
                case 1:
                case 12:
                    record.setString(i + 1, rs.getString(i + 1));
                    break;

                // NUMERIC and DECIMAL follow their scale. A scale of 2, as for 12.50, is read as a
                // double, while scale 0, as for 1250, is read as a long, matching the DataType
                // that getMetaData chose.
                case 2:
                case 3:
                    int scale = mdata.getScale(i + 1);
                    if(scale != 0)
                        record.setDouble(i + 1, rs.getDouble(i + 1));
                    else
                        record.setLong(i + 1, rs.getLong(i + 1));
                    break;

                case 6:
                case 7:
                case 8:
                    record.setDouble(i + 1, rs.getDouble(i + 1));
                    break;

                case 91:
                case 92:
                case 93:
                    // DATE, TIME and TIMESTAMP are all read with getTimestamp and stored as
                    // timestamps, and an SQL NULL is stored as null.
                    Date ts = rs.getTimestamp(i + 1);
                    if(ts == null)
                        record.setTimestamp(i + 1, null);
                    else
                        record.setTimestamp(i + 1, ts);
                    break;

                // getMetaData runs first and checks the same set of codes, so an unknown code has
                // already ended sortData there with an SQLException.
                default:
                    throw new EpnyRuntimeException((new StringBuffer()).append("Undefined Data Type").append(String.valueOf(ftype)).toString());
                }
            }

            treeset.add(record);
        }
        // The iterator yields Records in the clause's order, so addRow fills blankRs._rows already
        // sorted.
        Iterator iterator = treeset.iterator();
        for(int count = 0; iterator.hasNext(); )
        {
            Record sorted_record = (Record)iterator.next();
            blankRs.addRow(sorted_record);
        }

    }
    
    /**
     * Fills the three caller-sized arrays in place, with slot i describing column i + 1.
     */
    private void getMetaData(String fieldNames[], int fieldTypes[], int fieldLengths[], ResultSet rs, ResultSetMetaData mdata, int nfields)
    throws java.sql.SQLException
    {
        for(int i = 0; i < nfields; i++)
        {
            fieldLengths[i] = mdata.getPrecision(i + 1);
            fieldNames[i] = mdata.getColumnName(i + 1);
            // Map java.sql.Types codes to DataType codes
            int ftype = mdata.getColumnType(i + 1);
            switch(ftype)
            {
            case 5:
            case 4:
                fieldTypes[i] = DataType.INTEGER;
                break;

            case -5: 
                fieldTypes[i] = DataType.BIGINT;
                break;

            case 8:
            case 6:
                fieldTypes[i] = DataType.DOUBLE;
                break;

            case 7:
                fieldTypes[i] = DataType.FLOAT;
                break;

            case -7: 
                fieldTypes[i] = DataType.BOOLEAN;
                break;

            // Chooses between DOUBLE and BIGINT by scale exactly as getData does, so these columns
            // get setDouble or setLong in line with their DataType.
            case 2:
            case 3:
                int scale = mdata.getScale(i + 1);
                if(scale != 0)
                    fieldTypes[i] = DataType.DOUBLE;
                else
                    fieldTypes[i] = DataType.BIGINT;
                break;

            case -6:
                fieldTypes[i] = DataType.TINYINT;
                break;

            case -1:
            case 1:
            case 12:
                fieldTypes[i] = DataType.VARCHAR;
                break;

            case 93:
            case 92:
            case 91:
                fieldTypes[i] = DataType.TIMESTAMP;
                break;

            // Binary columns get no DataType, so their fieldTypes entry keeps the int array's
            // default value.
            case -4:
            case -3:
            case -2:
                break;

            default:
                throw new SQLException((new StringBuffer()).append("Undefined Data Type").append(String.valueOf(ftype)).toString());
            }
        }

    }
    
    private void addRow(Record record)
    {
        _rows.add(record);
    }

    /**
     * With sorted rows, _row starts at -1 and each call moves on one row. For 3 rows, the first
     * three calls return true for rows 0, 1 and 2, and the fourth returns false.
     */
    public boolean next() throws SQLException
    {
        if(_rows == null)
            return super.next();
        return ++_row < _rows.size();
    }

    /**
     * The value of a column of the current sorted row; wasNull then reports on it.
     */
    private DataValue read(int columnIndex) throws SQLException
    {
        // next must have returned true first. With _row at -1 or past the end, ArrayList.get
        // throws IndexOutOfBoundsException, and a bad column index throws EpnyRuntimeException
        // from Record.
        DataValue value = ((Record)_rows.get(_row)).getDataValue(columnIndex);
        _wasNull = value.isNull();
        return value;
    }

    public boolean wasNull() throws SQLException
    {
        // _wasNull describes the last column read through read, just as JDBC's wasNull describes
        // the last getter call.
        return _rows == null ? super.wasNull() : _wasNull;
    }

    public String getString(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getString(columnIndex) : read(columnIndex).getString();
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getBoolean(columnIndex) : read(columnIndex).getBoolean();
    }

    public short getShort(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getShort(columnIndex) : read(columnIndex).getShort();
    }

    public int getInt(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getInt(columnIndex) : read(columnIndex).getInt();
    }

    public long getLong(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getLong(columnIndex) : read(columnIndex).getLong();
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getDouble(columnIndex) : read(columnIndex).getDouble();
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        return _rows == null ? super.getBytes(columnIndex) : read(columnIndex).getBytes();
    }

    public java.sql.Date getDate(int columnIndex) throws SQLException
    {
        if(_rows == null)
            return super.getDate(columnIndex);
        // Converts the stored java.util.Date to java.sql.Date by its millisecond time; a null
        // stays null.
        Date date = read(columnIndex).getDate();
        return date == null ? null : new java.sql.Date(date.getTime());
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        if(_rows == null)
            return super.getTimestamp(columnIndex);
        Date date = read(columnIndex).getTimestamp();
        // A stored Timestamp is returned as it is, keeping its nanoseconds; any other Date is
        // wrapped by its millisecond time.
        if(date == null || date instanceof Timestamp)
            return (Timestamp)date;
        return new Timestamp(date.getTime());
    }

    /**
     * The getters by name read the column by its index, from the sorted rows once there are.
     */
    public String getString(String columnName) throws SQLException
    {
        return getString(findColumn(columnName));
    }

    public boolean getBoolean(String columnName) throws SQLException
    {
        return getBoolean(findColumn(columnName));
    }

    public short getShort(String columnName) throws SQLException
    {
        return getShort(findColumn(columnName));
    }

    public int getInt(String columnName) throws SQLException
    {
        return getInt(findColumn(columnName));
    }

    public long getLong(String columnName) throws SQLException
    {
        return getLong(findColumn(columnName));
    }

    public double getDouble(String columnName) throws SQLException
    {
        return getDouble(findColumn(columnName));
    }

    public byte[] getBytes(String columnName) throws SQLException
    {
        return getBytes(findColumn(columnName));
    }

    public java.sql.Date getDate(String columnName) throws SQLException
    {
        return getDate(findColumn(columnName));
    }

    public Timestamp getTimestamp(String columnName) throws SQLException
    {
        return getTimestamp(findColumn(columnName));
    }
    
    /**
     * Set by sort. While it is null, sortData leaves the rows in driver order.
     */
    private OrderByClause _orderByClause = null;

    /**
     * The sorted rows, null until sort has read them; _row is the current one.
     */
    private ArrayList _rows = null;
    /**
     * Index of the current sorted row, -1 before the first call to next.
     */
    private int _row = -1;
    /**
     * Null state of the last column read from the sorted rows.
     */
    private boolean _wasNull = false;
    
}
