/*
 * Moves table data between a database and bulk-import text files: genDatFile streams a ResultSet
 * into a .dat file, and genFormatString builds the matching .fmt description from sp_columns
 * metadata. The .dat data separates columns with _columnSeparator and rows with _rowSeparator, and
 * genFormatString writes the text forms of those same separators into the .fmt file.
 * getFileColPositions assigns the .dat column positions that genFormatString then relies on.
 * getColumnPositions reads such a .fmt file back into a map. The static initializer sets the
 * separators, the version number and the shared date format once, from system properties or
 * defaults, before any method runs.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class DBImportExportUtils implements SQLBulkConstants
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(DBImportExportUtils.class); 
    /**
     * The separator written between columns in the .dat data; the *Format fields below hold the
     * text form of a separator that goes into the .fmt file.
     */
    public static String _columnSeparator = ";,;";
    public static String _columnSeparatorFormat = ";,;";
    /**
     * The text form for unicode files puts a literal backslash-zero after each character, as
     * getUnicodeVersion produces, so ";,;" becomes ";\0,\0;\0".
     */
    public static String _columnSeparatorFormatUnicode = ";\\0,\\0;\\0";
    /**
     * The separator written after each row; by default it is two carriage-return characters, while
     * _rowSeparatorFormat holds the four-character escaped text "\r\r" for the .fmt file.
     */
    public static String _rowSeparator = "\r\r";
    public static String _rowSeparatorFormat = "\\r\\r";
    public static String _rowSeparatorFormatUnicode = "\\r\\0\\r\\0";
    /**
     * Written as the first line of every .fmt file that genFormatString builds; getColumnPositions
     * skips that line when it reads a file back.
     */
    public static String _sqlVersionNumber = "8.0";
    
    // keys for the separator entries in the map returned by getColumnPositions
    public static String COL_SEPARATOR_KEY = "colSeparator";
    public static String ROW_SEPARATOR_KEY = "rowSeparator";
    
    /**
     * The date format is shared by every caller, so genDatFile locks on it before each use.
     */
    public static SimpleDateFormat df;
    
    // types to insert as unicode data
    static List _unicodeTypes;
    
    /**
     * Only the table content_data, compared ignoring case, is reported as non-unicode; any other
     * name gives true, and a null name throws NullPointerException.
     */
    public static boolean isUnicode(final String table_name)
    {
        boolean unicode = true; 
        if (table_name.equalsIgnoreCase("content_data"))
        {
            unicode = false;
        }
        return unicode;
    }
    
    static 
    {
        // using the system properties gives us a way to inject settings in for DB specific utilities
        String val = System.getProperty("bulkImport.columnSeparator");
        if (val != null)
        {
            // When a separator is overridden, its .fmt text form is the raw value itself and the
            // unicode form is derived from it, so all three stay consistent.
            _columnSeparator = val;
            _columnSeparatorFormat = _columnSeparator;
            _columnSeparatorFormatUnicode = getUnicodeVersion(_columnSeparatorFormat);
        }
        val = System.getProperty("bulkImport.rowSeparator");
        if (val != null)
        {
            _rowSeparator = val;
            _rowSeparatorFormat = _rowSeparator;
            _rowSeparatorFormatUnicode = getUnicodeVersion(_rowSeparatorFormat);
        }
        val = System.getProperty("bulkImport.sqlVersionNumber");
        if (val != null)
        {
            _sqlVersionNumber = val;
        }
        
        String slicerLocale;
        String dateFormatStr;
        slicerLocale = System.getProperty("bulkImport.slicerLocale");
        // The all-lower-case property name is accepted as a fallback spelling of the locale key.
        if (slicerLocale == null)
        	slicerLocale = System.getProperty("bulkImport.slicerlocale");
        
        dateFormatStr = System.getProperty("bulkImport.dateFormat");
        
        // A custom date pattern is used only when both the locale and the pattern are set; if
        // either is missing, the default pattern with US month abbreviations is used.
        if (slicerLocale != null && dateFormatStr !=null)
        {
        	Locale l = LocaleUtils.getLocaleFromString(slicerLocale);
        	df = new SimpleDateFormat(dateFormatStr, l);
        }
        else
            df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS", Locale.US);
        
        _log.info("LOG_BULKIMPORTSETTINGS", "Bulk import system settings:  columnSeparator={0}, rowSeparator={1}, " +
        		"columnSeparator={2}, sqlVersionNumber={3}, slicerLocale={4}, dateFormat={5}",
        		0L, new Object[]{_columnSeparator, _rowSeparator, _sqlVersionNumber, slicerLocale, dateFormatStr});
        
        // types to bulk insert as unicode data
        _unicodeTypes = new ArrayList();
        // These names are lower case and are matched exactly against sp_columns type_name values
        // to choose SQLNCHAR in the .fmt file.
        _unicodeTypes.add("nchar");
        _unicodeTypes.add("nvarchar");
        _unicodeTypes.add("ntext");
    }
    
    public static String getDatFileLocal(String filePath, String sliceToken, String tableName)
    {
        // Plain concatenation with no separator added, so filePath must end with its own path
        // separator: ("out/", "_2", "users") gives "out/users_2.dat".
        return new StringBuffer().append(filePath).append(tableName).append(sliceToken).append(".dat").toString();
    }

    public static String getFmtFileLocal(String filePath, String sliceToken, String tableName)
    {
        return new StringBuffer().append(filePath).append(tableName).append(sliceToken).append(".fmt").toString();
    }

    /**
     * Maps each kept column name, in lower case, to its 1-based position in the .dat file.
     * Positions count only columns not in colsToSkip, so for columns a, b and c with b skipped the
     * result is a=1 and c=2. The skip list is matched against lower-case names.
     */
    public static Map getFileColPositions(ResultSetMetaData rsm, List colsToSkip) throws SQLException
    {
        Map fileColPosition = new HashMap(rsm.getColumnCount());

        if (colsToSkip == null)
            colsToSkip = DBCopyUtils.getUpColumnNames(rsm);

        int colNum = 0;

        for (int i = 0; i < rsm.getColumnCount(); i++)
        {
            // column names are case insensitive in sql server
            String colName = rsm.getColumnName(i + 1).toLowerCase();
            if (!colsToSkip.contains(colName))
            {
                fileColPosition.put(colName, new Integer(++colNum));
            }
        }
        return fileColPosition;
    }

    /** generates a .dat file from source db contents
     * 
     * @param rs          the result set from the db
     * @param f           the .dat file to write data to
     * @param unicode     whether to write the data as unicode (UTF-16LE)
     * @param b           buffer reused for extracting blob data
     * @param c           char buffer reused for encoding binary data 
     * @param charBuffer  a char buffer to speed up unicode blob writing
     * @param colsToSkip  columns to exclude from import
     * @return number of rows written to the .dat file
     * @throws EpiException
     * @throws SQLException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static int genDatFile(ResultSet rs, File f, boolean unicode, byte[] b, char[] c, char[] charBuffer, List colsToSkip)
    throws EpiException, SQLException, FileNotFoundException, IOException
    {
        // The stream is opened here, and the overload below closes it when it finishes.
        OutputStream filestream = new FileOutputStream(f);
        return genDatFile(rs, filestream, unicode, b, c, charBuffer, colsToSkip);
    }
    
    /** generates a .dat file from source db contents
     * 
     * @param rs          the result set from the db
     * @param os          the stream to write the .dat data to
     * @param unicode     whether to write the data as unicode (UTF-16LE)
     * @param b           buffer reused for extracting blob data
     * @param c           char buffer reused for encoding binary data 
     * @param charBuffer  a char buffer to speed up unicode blob writing
     * @param colsToSkip  columns to exclude from import
     * @return number of rows written to the .dat file
     * @throws EpiException
     * @throws SQLException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static int genDatFile(ResultSet rs, OutputStream os, boolean unicode, byte[] b, char[] c, char[] charBuffer, List colsToSkip)
        throws EpiException, SQLException, FileNotFoundException, IOException
    {
        // The writer stays null in non-unicode mode, where every value goes straight to os as
        // bytes in the platform default charset.
        Writer writer = null;
        try
        {
            if (unicode)
            {
                writer = getUnicodeWriter(os);
            }
            if (colsToSkip == null) colsToSkip = new ArrayList();
            ResultSetMetaData rsMeta = rs.getMetaData();
            // Assumes each entry in colsToSkip names a column of the result set; the count is used
            // to leave out the separator after the last written column. With 5 columns and 1
            // skipped, totalCols is 4, so separators follow only the first three.
            int totalCols = rsMeta.getColumnCount() - colsToSkip.size();
            String val = null;
            int rows = 0;
            byte[] bytes = null;
            int colType;
            while (rs.next())
            {
                rows++;
                int colCount = 0;
                for (int i = 1; i <= rsMeta.getColumnCount(); i++)
                {
                    // The value is reset for each column; it stays null for SQL NULLs and for BLOB
                    // and CLOB data, which are streamed directly, so write() adds nothing for them
                    // and the field is left empty between separators.
                    val = null;
                    colType = rsMeta.getColumnType(i);
                    String colName = rsMeta.getColumnName(i).toLowerCase();
                    if (colsToSkip.contains(colName))
                    {
                        _log.debug("LOG_SQLBULKIMPORT_SKIPPINGCOLFORINSERT", "Skipping column for insert:  {0}", 0L, new Object[] {colName});
                        continue;
                    }
                    colCount++;
                    switch (colType)
                    {
                        // prefetched data
                        case Types.VARCHAR:
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        case Types.CHAR:
                        case Types.LONGVARCHAR:
                        case Types.BIGINT:
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                            val = rs.getString(i);
                            break;
                            // streaming data
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.BINARY:
                            // Binary values are turned into text with Algorithms.binHex, so the
                            // .dat file stays textual.
                            bytes = rs.getBytes(i);
                            // wasNull is the only indication we have for null binary columns
                            if (! rs.wasNull())
                            {
                                val = new String(Algorithms.binHex(bytes));
                            }
                            break;
                      case Types.BLOB:
                            if(unicode){
                                // In unicode mode the BLOB text goes through the same writer as
                                // the other values, so it lands in the right place in the UTF-16LE
                                // output.
                                readBlob(rs, i, writer, b, charBuffer);
                            }
                            else
                            {
                                readBlob(rs, i, os, b, charBuffer);
                            }                                
                            break;
                        case Types.CLOB:
                            if (unicode)
                            {
                                readCharStream(rs, i, writer, c);
                            }
                            else
                            {
                                // Same platform default charset as the plain byte output; flushed
                                // but not closed so os stays open for the rest of the row.
                                Writer plainWriter = new OutputStreamWriter(os);
                                readCharStream(rs, i, plainWriter, c);
                                plainWriter.flush();
                            }
                            break;
                        case Types.TIMESTAMP:
                        case Types.DATE:
                            // Both DATE and TIMESTAMP columns are read as Timestamp values and
                            // formatted with the shared df pattern.
                            Timestamp ts = rs.getTimestamp(i);
                            if (!rs.wasNull())
                            {
                                // SimpleDateFormat is not thread safe
                                synchronized (df)
                                {
                                    val = df.format(ts);
                                }
                            }
                            break;
                        default:
                            _log.info("LOG_DBCOPYUTILS.BUILDINSERTSTATEMENT", "Unrecognized type=" + colType, 0L);
                            // Any column type not listed above is logged and then passed to
                            // Assert.notImplemented.
                            Assert.notImplemented();
                    }
                    write(writer, os, unicode, val);
                    // No column separator follows the last written column; the row separator below
                    // ends the row instead.
                    if (colCount != totalCols)
                        write(writer, os, unicode, _columnSeparator);
                }
                write(writer, os, unicode, _rowSeparator);
            }
            return rows;
        }
        finally
        {
            // close the opened unicode writer
            if (writer != null)
            {
                // The finally block closes both the writer and the caller's stream, even when the
                // caller supplied os, so the stream can't be reused after this call.
                writer.flush();
                writer.close();
            }
            if (os != null)
            {
                os.flush();
                os.close();
            }
        }
    }

    /**
     * Wraps the stream in a buffered UTF-16LE writer and writes the byte order mark U+FEFF first,
     * which appears as the bytes FF FE. The flush makes the mark reach the stream before any data.
     */
    public static Writer getUnicodeWriter(OutputStream outStream) throws EpiException, IOException
    {
        Writer writer = null;
        try
        {
            writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-16LE"));
            // write the Unicode signature at the beginning
            writer.write(0xFEFF);
            writer.flush();
        }
        catch(UnsupportedEncodingException e)
        {
            throw new EpiException("EXP_SQLBULKEXPORT_UNSUPPORTEDENCODING", "Creating a writer with unsupported encoding: {0}", new Object[] {"UTF-16LE"});
        }
        return writer;
    }
    
    /**
     * Counterpart of getUnicodeWriter: the read() call consumes the leading U+FEFF mark, so the
     * returned reader starts at the first data character. A stream without that mark is rejected
     * with EpiException.
     */
    public static BufferedReader getUnicodeReader(InputStream inStream) throws EpiException, IOException
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(inStream, "UTF-16LE"));
            int sign = 0xFEFF;
            if ((sign = reader.read()) != 0xFEFF)
            {
                throw new EpiException("EXP_SQLBULKIMPORT_UNICODESIGNATURE_MISSING", "The input stream doesn't starts ");
            }
        }
        catch(UnsupportedEncodingException e)
        {
            throw new EpiException("EXP_SQLBULKIMPORT_UNSUPPORTEDENCODING", "Creating a writer with unsupported encoding: {0}", new Object[] {"UTF-16LE"});
        }
        return reader;
    }
    
    
    /**
     * Copies the character stream of column i into writer in chunks the size of c and returns the
     * number of characters copied. A SQL NULL, detected by wasNull, copies nothing and returns 0.
     */
    static long readCharStream(ResultSet rs, int i, Writer writer, char[] c) throws SQLException, IOException
    {
        Reader reader = rs.getCharacterStream(i);
        long totalcnt = 0;
        if (!rs.wasNull())
        {
            int cnt = 0;
            while((cnt = reader.read(c)) > -1)
            {
                writer.write(c, 0, cnt);
                totalcnt += cnt;
            }
            reader.close();
        }
        return totalcnt;
    }
    
    /**
     * Streams the binary column in chunks the size of b and writes each chunk as binHex text. Full
     * chunks use the overload that takes the reusable char buffer c, and the last, shorter chunk
     * uses the one without it.
     */
    private static void readBlob(ResultSet rs, int i, Writer writer, byte[] b, char[] c) throws SQLException, IOException
    {
        InputStream is = rs.getBinaryStream(i);
        int count = 0;
        if (!rs.wasNull())
        {
            while((count = is.read(b, 0, b.length)) != -1)
            {
                String v = null;
                if ( count == b.length)
                {
                    v = new String(Algorithms.binHex(b, count, c));
                } 
                else
                {
                    v = new String(Algorithms.binHex(b, count));
                }
                writer.write(v);
            }
        }
    }

    /**
     * Same chunked binHex streaming as the Writer overload, but the text is written to the raw
     * stream as bytes in the platform default charset.
     */
    private static void readBlob(ResultSet rs, int i, OutputStream outStream, byte[] b, char[] c) throws SQLException, IOException
    {
        InputStream is = rs.getBinaryStream(i);
        int count = 0;
        if (!rs.wasNull())
        {
            while((count = is.read(b, 0, b.length)) != -1)
            {
                String v = null;
                if ( count == b.length)
                {
                    v = new String(Algorithms.binHex(b, count, c));
                } 
                else
                {
                    v = new String(Algorithms.binHex(b, count));
                }
                outStream.write(v.getBytes());
            }
        }
            
    }

    /**
     * Null values write nothing, which is how SQL NULLs end up as empty fields in the .dat output.
     */
    private static void write(Writer writer, OutputStream out, boolean unicode, String val)
    throws IOException
    {
        if (val != null)
        {
            if (unicode)
            {
                writer.write(val);
            }
            else
            {
                out.write(val.getBytes());
            }
        }
    }

    /**
     * appends "\0" after each character of val
     * e.g. ab becomes a\0b\0
     * 
     * @param val
     * @return
     */
    static String getUnicodeVersion(String val)
    {
        // Each character is followed by the two characters backslash and zero, not by a NUL char,
        // which gives the escaped text used in .fmt files for unicode data.
        StringBuffer unicode = new StringBuffer();
        for(int i = 0; i < val.length(); i++)
        {
            unicode.append(val.charAt(i)).append("\\0");
        }
        return unicode.toString();
    }
    
    /** 
     * returns a map of column name/column position found in bulk import .fmt header 
     * 
     * @param file_name fmt file
     * @return a map of column name/column position found in bulk import .fmt header
     * @throws IOException if there is a problem reading the file
     */
    public static Map getColumnPositions(String file_name) throws java.io.IOException
    {
        // The returned map mixes column names with the two separator keys. Each column name maps
        // to the first token of its line, the file position. The column separator comes from the
        // first column line and the row separator from the last, matching genFormatString, which
        // puts the row separator on the highest position.
        BufferedReader r = null;
        try
        {
            r = new BufferedReader(new FileReader(file_name));
            String line;
            HashMap map = new HashMap();
            // The first two lines hold the version and the column count and are read only to skip
            // them.
            line = r.readLine(); // version
            String colSeparator = null;
            String rowSeparator = null;
            line = r.readLine(); // num cols
            while((line = r.readLine()) != null)
            {
                String colName = null;
                Integer colPosOnMaster = null;
                // Tokens are split on whitespace, so each line needs at least seven tokens, or
                // nextToken throws NoSuchElementException.
                StringTokenizer tokenizer = new StringTokenizer(line);
                String token = tokenizer.nextToken(); // col position master
                colPosOnMaster = Integer.valueOf(token);
                token = tokenizer.nextToken(); // data type
                token = tokenizer.nextToken(); // prefix
                token = tokenizer.nextToken(); // data length
                token = tokenizer.nextToken(); // separator
                if (colSeparator == null)
                {
                    colSeparator = token;
                }
                // This is overwritten on every line, so after the loop it holds the last line's
                // separator.
                rowSeparator = token;
                token = tokenizer.nextToken(); // col position slave
                colName = tokenizer.nextToken(); // col name
                map.put(colName, colPosOnMaster);
            }
            // The separators are stored in quotes in the file, so "\";,;\"" becomes ;,; here.
            colSeparator = StringAlgorithms.replace(colSeparator, "\"", "");
            rowSeparator = StringAlgorithms.replace(rowSeparator, "\"", "");
            map.put(COL_SEPARATOR_KEY, colSeparator);
            map.put(ROW_SEPARATOR_KEY, rowSeparator);
            return map;
        }
        finally
        {
            if (r != null)
            {
                r.close();
            }
        }
    }

    /** 
     * Writes the .fmt file 
     * @param fileColPosition map of columns in the .dat file 
     * @param stmt db query statement 
     * @param table table name 
     * @param colsToSkip column list to exclude from import (e.g. computed columns, guids...) 
     * @param rowSeparatorFormat row separator value 
     * @param columnSeparatorFormat col separator value 
     * @return the string buffer representation of the .fmt file 
     * @throws SQLException if there is a DB error 
     */ 
    public static StringBuffer genFormatString(Map fileColPosition, Statement stmt, String table, List colsToSkip, 
            String rowSeparatorFormat, String columnSeparatorFormat) 
            throws SQLException 
    { 
        ResultSet rs = null; 
        try 
        { 
            // The number of .fmt lines equals the number of file positions, and each sp_columns
            // row that has a position fills its slot in rowFormats. The final loop reads every
            // slot, so every position from 1 to numCols must be matched by a table column.
            int numCols = fileColPosition.size(); 
            StringBuffer[] rowFormats = new StringBuffer[numCols]; 
            int prefixLength = 0; 
            rs = getTableColumnMeta(stmt, table); 
            while (rs.next()) 
            { 
                String colName = rs.getString("column_name"); 
                int ordinal = rs.getInt("ordinal_position"); 
                // Skipped columns are matched in upper case, and their ordinal is written as 0
                // rather than the table ordinal.
                if (colsToSkip != null && 
                        colsToSkip.contains(colName.toUpperCase())) 
                { 
                    ordinal = 0; 
                } 
                int fieldLength = getLength(rs); 
                // The type name is compared as returned by sp_columns against the lower-case names
                // in _unicodeTypes.
                String dataType = _unicodeTypes.contains(rs.getString("type_name"))?"SQLNCHAR":"SQLCHAR"; 
                Integer pos = (Integer) fileColPosition.get(colName.toLowerCase()); 
                // Table columns that have no position in the .dat file get no line in the .fmt
                // file.
                if (pos == null) 
                { 
                    _log.info("LOG_SQLBULKIMPORTSKIPCOL", 
                            "Skipping column {0} in table {1} as it doesn't appear in the source result set", 0x8000000000L, new Object[] {colName, table}); 
                    continue; 
                } 
 
                // Only the column at the last position is followed by the row separator. With 4
                // positions, positions 1 to 3 use the column separator and position 4 uses the row
                // separator.
                String separator = pos.intValue() == numCols ? rowSeparatorFormat : columnSeparatorFormat; 
                StringBuffer fmt = new StringBuffer(); 
                // Each line has the tab-separated fields position, type, prefix length 0, field
                // length, quoted separator, table ordinal and column name, followed by an empty
                // quoted field, for example: 1 SQLCHAR 0 12 ";,;" 1 id "".
                fmt.append(pos).append("\t").append(dataType).append("\t").append(prefixLength).append("\t").append(fieldLength).append("\t") 
                        .append('"').append(separator).append('"').append("\t").append(ordinal).append("\t").append(colName) 
                        .append("\t").append("\"\"").append("\n"); 
                rowFormats[pos.intValue() - 1] = fmt; 
            } 
            StringBuffer formatString = new StringBuffer(); 
            // The header is the version line and then the column count, followed by the lines in
            // file-position order.
            formatString.append(_sqlVersionNumber).append("\n").append(numCols).append("\n"); 
            for (int i = 0; i < rowFormats.length; i++) 
            { 
                formatString.append(rowFormats[i].toString()); 
            } 
            return formatString; 
        } 
        finally 
        { 
            SQLFactory.safeClose(rs); 
        } 
    } 
    
    public static StringBuffer genFormatString(Map fileColPosition, Statement stmt, String table, String rowSeparatorFormat, String columnSeparatorFormat) 
        throws SQLException
    {
        return genFormatString(fileColPosition, stmt, table, null, rowSeparatorFormat, columnSeparatorFormat);
    }

    /**
     * Takes the file positions from the result set metadata and picks either the escaped unicode
     * or the plain separator text, based on isUnicode.
     */
    public static StringBuffer genFormatString(ResultSetMetaData rsm, Statement stmt, String table, boolean isUnicode, List colsToSkip) 
        throws SQLException
    {
        Map fileColPosition = getFileColPositions(rsm, colsToSkip);
        return genFormatString(fileColPosition, stmt, table, isUnicode?_rowSeparatorFormatUnicode:_rowSeparatorFormat, 
                    isUnicode?_columnSeparatorFormatUnicode:_columnSeparatorFormat);
    }
    
    static ResultSet getTableColumnMeta(Statement stmt, String table) throws SQLException
    {
        // The table name is added to the sp_columns call as given, and the caller owns and must
        // close the returned result set.
        return stmt.executeQuery(new StringBuffer().append("sp_columns ").append(table).toString());
    }
    
    /**
     * Derives the field length written to the .fmt file from sp_columns data. For example, varchar
     * with precision 50 gives 50, nvarchar with precision 50 gives 100, decimal with length 17
     * gives 19, int with precision 10 gives 12, and binary with length 16 gives 33. Text, ntext,
     * image and any unlisted type give 0.
     */
    static int getLength(ResultSet rs) throws SQLException
    {
        int length = rs.getInt("length");
        int precision = rs.getInt("precision");
        String type = rs.getString("type_name");
        if (type.equals("varchar")) { return precision; }
        else if (type.equals("nvarchar")) { return 2*precision; }
        else if (type.equals("decimal")) { return length + 2; }
        else if (type.equals("datetime")) { return 24; } 
        else if (type.equals("int") || type.equals("smallint")
                  || type.equals("tinyint"))
        {
            return precision + 2;
        } 
        else if (type.equals("text") || type.equals("ntext")
                   || type.equals("image"))
        {
            return 0;
        }
        else if (type.equals("binary") || type.equals("varbinary"))
        {
            return (length*2)+1;
        }
        else return 0;
    }
    
    /**
     * Returns true as soon as any column has a type in _unicodeTypes, after lower-casing the type
     * name; the finally block closes the metadata result set on that early return too.
     */
    static boolean getIsUnicode(Statement stmt, String table) throws SQLException
    {
        ResultSet rs = null;
        try
        {
            rs = getTableColumnMeta(stmt, table);
            String type;
            while(rs.next())
            {
                type = rs.getString("type_name").toLowerCase();
                if (_unicodeTypes.contains(type))
                    return true; // if one unicode col it IS bulk insert unicode
            }
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }
        return false;
    }
    
    public static int genDatFile(ResultSet rs, File f, boolean unicode)
    throws EpiException, SQLException, FileNotFoundException, IOException
    {
        // Each buffer holds 5 KB, and the BLOB char buffer is twice the size of the byte buffer.
        // Passing null for colsToSkip means no column is left out.
        byte[] b = new byte[5*1024];
        char[] c = new char[5*1024];
        char[] bc = new char[b.length * 2];
        return genDatFile(rs, f, unicode, b, c, bc, null);
    }
}
