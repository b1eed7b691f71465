package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the DBExport interface by writing SQL Server bulk format (.fmt) and data (.dat) files
 *
 */
public class SQLBulkExport implements DBExport, SQLBulkConstants {

	/**
	 * Shared by every instance, so log entries from all exports go to the one category for this
	 * class.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(SQLBulkExport.class);
	
	String _localFilePath = null;
	String _uid = null;

	/**
	 * These three buffers are reused by every exportRS call on this instance, so calls on one
	 * instance must not overlap.
	 */
	byte[] _byteBuf = new byte[5120];
	char[] _charBuf = new char[5120];
	/**
	 * Twice the byte buffer, 10240 chars for 5120 bytes, so every byte can be written as two chars
	 * when the dat file is unicode.
	 */
	char[] _byteCharBuf = new char[2 * _byteBuf.length];

    /** 
     * Total time to write dat files to destination.
     */
    public long _totalDatFileTime = 0;

    /** 
     * Times to write dat file for each table.
     */
    public Map _datFileTimes = new HashMap();

        /**
         * Constructor
         * 
         * @param localFilePath - physical path (on SQL Server machine), where this 
                   program can write files that will be bulk inserted
         */
	public SQLBulkExport(String localFilePath) {

		_localFilePath = localFilePath;
		// One id per instance, so exporting the same table twice through one instance writes to
		// the same file names and overwrites the earlier files.
		_uid = GUID.getRandomGuidAsStringForInsert();   // this is used to appended to file names to avoid collisions.
	}

	String getDatFileLocal(String tableName) {
	    return DBImportExportUtils.getDatFileLocal(_localFilePath, _uid, tableName);
	}
	
	String getFmtFileLocal(String tableName) {
	    return DBImportExportUtils.getFmtFileLocal(_localFilePath, _uid, tableName);
	}


	/**
	 * Export a result set to a destination table 
         * by writing it to .dat file. The .fmt file is also generated.
         *
	 * @param rs - result set to copy.
         * @param destTableNamePrefix - desctiantion table prefix
	 * @param destTableName - destination table name
         * @return int number of rows exported
	 */
	public int exportRS(ResultSet rs, String destTableNamePrefix,String destTableName) throws EpiException {

            // Both file names use prefix plus table name, while the unicode check and the timing
            // map use the table name alone.
            File dat = new File(getDatFileLocal(destTableNamePrefix + destTableName));
            File fmt = new File(getFmtFileLocal(destTableNamePrefix + destTableName));
        
            BufferedOutputStream bs = null;
		
            int numRows = 0;

            try {

	        boolean unicode = DBImportExportUtils.isUnicode(destTableName);

                // get a list of columns to ignore - we should remove columns that will be updated, as well as those
                // that do not exist in destination table - such data will be imported as part of the update.

                List colsToSkip = DBCopyUtils.getUpColumnNames(rs.getMetaData());
                colsToSkip.addAll(DBCopyUtils.getColNamesToSkip(rs.getMetaData()));

		// generate Format File
		StringBuffer buf = genFormatStringNoTargetServer(rs.getMetaData(), unicode, colsToSkip);

		// The format file is written with the platform default charset and closed before the dat
		// file starts; the close in finally only matters if this write fails.
		bs = new BufferedOutputStream(new FileOutputStream(fmt));
		bs.write(buf.toString().getBytes());
		bs.close();
		
		// generate DAT FILE
	        long start = System.currentTimeMillis();
                // Only dat file generation is timed; format file generation falls outside start
                // and end.
                numRows  = DBImportExportUtils.genDatFile(rs, dat, unicode, _byteBuf, _charBuf, _byteCharBuf, colsToSkip);

		// delete dat file if no rows written
		if (numRows == 0) dat.delete();

		// End is taken after the delete, so the deletion time is counted. The format file is kept
		// even when no rows were written.
		long end = System.currentTimeMillis();
		_totalDatFileTime += end-start;
		// Keyed by table name without prefix, so two prefixes for one table overwrite each other's
		// entry; the total keeps adding across calls.
		_datFileTimes.put(destTableName, new Long(end-start));
	
                return numRows;

       	} catch (SQLException e) {
               throw new EpiException("EXP_SQLBULKEXPORTSQLEXCEPTION", "Ecountered SQLException while exporting resultset.", e);
        } catch (IOException e) {
               throw new EpiException("EXP_SQLBULKEXPORTIOEXCEPTION", "Ecountered IOException while exporting resultset.", e);
        } finally {
           if (bs != null)
              try {
                bs.close();
              } catch (IOException e) {
                _log.error("LOG_SQLBULKEXPORTCLOSEERROR", "IO Exception while closing format file stream", 0L, e);
              }
        }
    }

        /**
         * Generate a string of fmr file - assume that the sql insert statement is equivalent to the input rs
         *
         */
	public static StringBuffer genFormatStringNoTargetServer(ResultSetMetaData rsm, boolean isUnicode, List colsToSkip) throws SQLException {
		
		// Maps each column name to its 1-based position in the dat file, leaving out colsToSkip.
		Map fileColPosition = DBImportExportUtils.getFileColPositions(rsm, colsToSkip);
		return genFormatStringNoTargetServer(fileColPosition, (isUnicode ? DBImportExportUtils._rowSeparatorFormatUnicode : DBImportExportUtils._rowSeparatorFormat), (isUnicode ? DBImportExportUtils._columnSeparatorFormatUnicode : DBImportExportUtils._columnSeparatorFormat));
         }
    


        /**
         * Generate a string of fmr file - assume that the sql insert statement is equivalent to the input rs
         *
         */
	public static StringBuffer genFormatStringNoTargetServer(Map fileColPosition, String rowSeparatorFormat, String columnSeparatorFormat) {
		
		ResultSet rs = null;

		try {
			// Positions must run 1..numCols with no gaps: a position above numCols throws
			// ArrayIndexOutOfBoundsException, and an unfilled slot makes append write the text
			// null.
			int numCols = fileColPosition.size(); 	  // no of columns
			
			StringBuffer[] rowFormats = new StringBuffer[numCols];  // array to hold col definitions, and populated from fileColPositions
		
			int prefixLength = 0;        // empty
			int ordinal = 0;           // fixed
			int fieldLength = -1;      // -1 for now, or field length for fixed length columns
			String dataType = "UNKNOWN"; 	    // unknown for now
			String sqlServerVersion = "UNKNOWN";
			
			Iterator it = fileColPosition.keySet().iterator();
			while (it.hasNext()) {
	
				String colName = (String) it.next();
				// The lookup lowercases the name, so map keys must already be lowercase; otherwise
				// pos is null and the next line throws NullPointerException.
				Integer pos = (Integer)fileColPosition.get(colName.toLowerCase());
								
				// Only the last column ends with the row separator. With 3 columns, positions 1
				// and 2 get the column separator and 3 gets the row separator.
				String separator = (pos.intValue() == numCols ? rowSeparatorFormat : columnSeparatorFormat);
	
				StringBuffer fmt = new StringBuffer();
				// One tab-separated line per column, such as 2, UNKNOWN, 0, -1, the quoted
				// separator, 0, the column name, and an empty quoted server column name.
				fmt.append(pos)
		     		   .append("\t")
		     		   .append(dataType)
		     		   .append("\t")
		     		   .append(prefixLength)
		     		   .append("\t")
		     		   .append(fieldLength)
		     		   .append("\t")
		     		   .append('"')
		     		   .append(separator)
		     		   .append('"')
		     		   .append("\t")
		     		   .append(ordinal)
		     		   .append("\t")
		     		   .append(colName)
		     		   .append("\t")
		     		   .append("\"\"")     // do not specify server column names, as it may not exist on server
		     		   .append("\n");
				// Stored by position, not in map iteration order, so the lines come out in file
				// column order.
				rowFormats[pos.intValue()-1] = fmt;
			}
							
			StringBuffer formatString= new StringBuffer();
			// Header is the version line and then the column count, followed by the column lines
			// in position order.
			formatString.append(sqlServerVersion).append("\n")
				    .append(numCols).append("\n");
			
				    
			for (int i=0; i<rowFormats.length; ++i)
				formatString.append(rowFormats[i]);
	
			return formatString;
			
		} finally {
			SQLFactory.safeClose(rs);
		}
	  
    }
}
