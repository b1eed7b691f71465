package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * This Thread retrieves tables from a queue and exports the data in the
 * tables.
 */
public class ExportThread extends CopyThread
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(ExportThread.class);

    // the instance of a data exporter to use during export
    DBExport            _dbExport = null;

    /**
     * Constructor for ExportThread.
     * @param sliceId the id of the slice being exported.
     * @param dbSrc source that splits the dataset into tables
     * @param srcConn connection to the source database
     * @param dbExp wrappper around the export utility used to export the data
     * @param tblNamePrefix prefix of the exported table names
     */
    public ExportThread(String sliceId,
    					DBSource dbSrc,
                        Connection srcConn,
                        DBExport dbExp,
                        String tblNamePrefix)
    {
        // No destination connection or importer: this thread only exports.
        super(sliceId,dbSrc,srcConn,null,null,tblNamePrefix);
        _dbExport = dbExp;
    }

    /**
     * Runs until the source returns null. Each result set is closed once it has been exported.
     */
    protected void copyTables(boolean sync) throws EpiException,SQLException
    {
        ResultSet rs=null;
        TableResultSet tblRS = null;
        Statement srcStmt = null;

        try
        {
            srcStmt = _srcConn.createStatement();
            // FETCH_SIZE is inherited from CopyThread.
            DBQueryUtils.setFetchSize(srcStmt,FETCH_SIZE);

            // iterate through the component tables to be exported and export them
            for (    tblRS=_source.next(srcStmt);
                     tblRS != null;
                     tblRS=_source.next(srcStmt))
            {
                rs = tblRS.getRS();
                _table = tblRS.getTableName();
                _log.info("LOG_EXPORTTHREADINFO", "Thread{0} exporting table {1}",0L,new Object[] {_threadUID, tblRS.getTableName()});
                _dbExport.exportRS(rs,_tableNamePrefix,_table);
            	SQLFactory.safeClose(rs);
            }
            _log.info("LOG_EXPORTTHREADNOMORETABLES", "Thread{0} no more tables to export",0L,new Object[] {_threadUID});
        }
        finally
        {
        	// Closes the result set that was open if exportRS threw mid-loop.
        	SQLFactory.safeClose(rs);
            SQLFactory.safeClose(srcStmt);
        }
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.util.etl.CopyThread#printStats()
     */
    public void printStats()
    {
		// Only SQLBulkExport keeps dat file timings; any other exporter prints nothing.
		if(_dbExport instanceof SQLBulkExport)
		{
			SQLBulkExport dbExport = (SQLBulkExport)_dbExport;
			
			_log.info("LOG_EXPORTTHREADDATFILE", "Dat file: " + dbExport._totalDatFileTime,SuggestedCategory.SLICER);

			Iterator i = dbExport._datFileTimes.keySet().iterator();
			
			while(i.hasNext())
			{
				String table = (String) i.next();
				Long datFileTime = (Long)dbExport._datFileTimes.get(table);
				
				// Only tables whose dat file time is above 1500 are listed, so the output stays
				// short.
				if(datFileTime > 1500L)
					_log.info("LOG_EXPORTTHREADDATFILE3", table +":  " + "dat= " +datFileTime,SuggestedCategory.SLICER);
			
			}
		}
    }
}
