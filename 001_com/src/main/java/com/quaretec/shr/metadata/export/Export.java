/*
 * Exports configured metadata rows and their relations from the database to a UTF-8 XML file,
 * using two temporary tables that belong to one instance. On the first export, init names and
 * creates a main table and a capillary table. Each export then clears both tables and looks up an
 * ExportSequence for each requested type in the exportsequence table. It runs doExport for every
 * sequence in the current batch, then reads the capillary table for that batch to build the next
 * batch, until a batch yields none. exportToXml then walks every sequence from all batches to
 * write tables, rows, relations and external relation parents. The command-line entry point runs
 * one export, logs the row counts and drops the temporary tables.
 */
package com.quaretec.shr.metadata.export;

import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DDLHelper;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 *  The Export class reads the export configuration from the database, gathers the rows
 *  to export (including any capillary sequences) in temporary tables and writes them to an XML file.
 *
 *  getExportSequence
 *  -----------------
 *  Returns an ExportSequence for the requested object type by reading the exportsequence table.
 *
 *  doExport
 *  --------
 *  Each ExportSequence runs its export and records what needs to be exported in the temporary tables.
 *
 *  exportToXml
 *  -----------
 *  Generates the XML for the tables, rows, relations and external relations of all sequences.
 */

public class Export {

    public static final String XML_FILE_EXTENSION = ".xml";
    /**
     * Opens the root element that exportToXml closes with "\n</root>" as its last step; the
     * DOCTYPE sits inside an XML comment, so parsers do not validate against it.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- <!DOCTYPE schema SYSTEM \"export.dtd\"> --><root>";
    public static final String XML_EXPORT = "export";
    public static final String XML_TABLE = "table";
    public static final String XML_TABLE_NAME = "table-name";
    public static final String XML_NATURAL_KEY_COL = "natural-key-col";
    public static final String XML_NATURAL_KEY_VAL = "natural-key-value";
    public static final String XML_IMPORT_ORDER = "import-order";
    public static final String XML_SEQUENCE_NAME = "sequence-name";
    public static final String XML_EXPORT_TYPE = "export-type";
    public static final String XML_ROW = "row";
    public static final String XML_COL = "col";
    public static final String XML_ROOT = "root";
    public static final String XML_REL = "rel";
    public static final String XML_REL_PARENT = "rel-parent";
    public static final String XML_PATH_VAL = "path-val";
    public static final String XML_IGNORE_ROW = "ignore-row";
    public static final String XML_REL_NAME = "rel-name";
    public static final String XML_SUBENTITY = "subentity";
    public static final String XML_PATH_REL_NAME = "path-rel-name";
    public static final String XML_PATH_COL_NAME = "path-col-name";
    public static final String XML_PATH_TABLE_NAME = "path-tbl-name";
    public static final String XML_ID = "id";
    public static final String XML_TABLE_REF = "table-ref";
    public static final String XML_NAME = "name";
    public static final String XML_CHILD_ROW = "child-row";
    public static final String XML_PARENT_ROW = "parent-row";
    public static final String XML_PARENT_REL = "parent-rel";
    public static final String IS_NULL = " IS NULL";
    public static final String PATH_SEPARATOR = "~~~";
    /**
     * Sequences of the batch being run; replaced after each batch by the sequences read from the
     * capillary table, so an empty list ends the batch loop.
     */
    private ArrayList _exportSeqList = null;
    /**
     * Every sequence from every batch of the current export, in the order it was created;
     * exportToXml reads only this list, so a sequence missing here never reaches the XML.
     */
    private ArrayList _exportSeqListAllBatches = null;
    /**
     * One table shared by every doExport call of an export and read afterwards by
     * writeExternalRelationsToXml; it is replaced at the start of each export.
     */
    private Hashtable _expRelParents = null;
    /**
     * Names of the two temporary tables, null until init runs; each is a fixed prefix plus a
     * generated key.
     */
    private String _tempTbl = null;
    private String _capTbl = null;
    /**
     * Set only after both tables are created, so the tables are built once per instance and a
     * failed init is retried on the next export.
     */
    private boolean _bInitialized = false;
    /**
     * Totals add up over every exportToXml call on this instance and are never reset; main reads
     * them directly for its log message.
     */
    private long _rowCount = 0;
    private long _topLevelRowCount = 0;
    
    /**
     * Does no database work; the temporary tables are created lazily by the first export.
     */
    public Export(){ 
	    _bInitialized = false;
    }
    
    /**
     * Name and create must run in this order for each table, because the name comes from a
     * generated key; both helpers open and close their own connections.
     */
    private void init() throws MetadataException{
    	_tempTbl = newTempTableName(false);
    	createTempTable(_tempTbl, false);
        _capTbl = newTempTableName(true); 
        createTempTable(_capTbl, true);
    	_bInitialized = true;
    }
    /*
     * Exports metadata to an XML file.  If there are any capillary
     * sequences within the metadata being exported, they are handled as well,
     * batch by batch, until no further sequences are found.
    */
    public String exportObject(String type, String uniqueName, String outfile, boolean bCapillary) throws MetadataException {

        // The result stays null if an exception escapes, since every failure path throws instead
        // of returning.
        String retXML = null;
        if(!_bInitialized){this.init();}
        _exportSeqListAllBatches = new ArrayList();
        _expRelParents = new Hashtable();
        
        Connection con = null;
        try {
            // One connection serves the whole export, so the sequences, the capillary lookups and
            // the XML row queries all see the same session.
            con = Database.getConnection();
            //reinitialize these in case we export multiple entities
            _exportSeqList = new ArrayList();
            _exportSeqListAllBatches = new ArrayList();
            _expRelParents = new Hashtable();
            long batchOrder = 1;
            
            //clear the temp tables
            cleanupTempTable(con, _tempTbl);
            cleanupTempTable(con, _capTbl);

            // The first sequence gets batch order 1; getExportSequence returns null when the
            // exportsequence table has no row for the type.
            ExportSequence exportSeq = getExportSequence(con, type, uniqueName, batchOrder);
            _exportSeqList.add(exportSeq);
            _exportSeqListAllBatches.add(exportSeq);

            // Batch loop: after batch n runs, capillary rows tagged with batch order n become
            // sequences for batch n+1. For example, two rows with batchorder 1 give two sequences
            // marked 2, batchOrder becomes 2, and the loop ends once the query for some batch
            // order returns no rows.
            while (_exportSeqList != null && _exportSeqList.size() > 0) {
                for (int i=0; i < _exportSeqList.size(); i++) {
                    ExportSequence expSeq = ((ExportSequence)_exportSeqList.get(i));
                    expSeq.doExport(con, this, _expRelParents, bCapillary);
                }
                // gather the secondary sequences of this batch on the same connection
                _exportSeqList = getCapillarySequences(con, batchOrder);
                batchOrder++;
            }
            // XML is written only after every batch has finished, so tables gathered by later
            // capillary batches are merged with the first batch's tables.
            retXML = exportToXml (con,outfile);
            //clear the temp tables
            cleanupTempTable(con, _tempTbl);
            cleanupTempTable(con, _capTbl);

        } catch (FileNotFoundException e) {
            // Only a missing or unwritable output file keeps its own error code; any other failure
            // is rewrapped under the no-database-connection code, including a MetadataException
            // thrown by a helper.
            throw new MetadataException("EXP_METADATA_FILE_NOT_FOUND","File Not Found : {0}",e,new String[]{outfile});
        } catch (Exception e) {
            throw new MetadataException("EXP_METADATA_NO_DB_CONNECTION","No database connection",e);
        } finally {
            // The connection is closed on every path, but the temporary tables remain;
            // dropTempTables removes them separately.
            Database.safeClose(con);
        }

        return retXML;
    }


/*
  * Export list can be used to export metadata and data associated
  * with a list of object type/object name pairs types
  * Key = objectType
  * Value = objectName or ArrayList of object names
 */
	public String ExportList(HashMap objList, String exportFile, boolean bCapillary) throws MetadataException
	{
    	// Maps each type to the in clause text that exportHelper passes on to getExportSequence.
    	HashMap typeList = new HashMap();
    	// The values iterator is advanced in step with the key iterator, pairing each key with its
    	// value by position in the HashMap's iteration order.
    	Iterator it = objList.values().iterator();
    	String sInClause = null;
    	
    	//call helper function to create the appropriate name list if an array list is passed in on value
        for (Iterator ks = objList.keySet().iterator(); ks.hasNext();) {
        	sInClause = null;
            String key = (String) ks.next();
            Object obj = it.next();
            // A list becomes a quoted, comma separated list of names. For example, [A, O'B] gives
            // 'A', 'O''B'.
            if (obj instanceof java.util.ArrayList) {
                ArrayList al = (ArrayList) obj;
                if( al != null ) {
                    sInClause = makeInClauseHelper(al);
                }
            }
            else {
                // A non-list value is used as its toString text with no quoting added; a null
                // value, as in the -a mode of main, stays a null in clause.
                if(objList.get(key) != null){
                    sInClause = objList.get(key).toString();
                }
            }
            
            typeList.put(key, sInClause);
        }
        
        String retXML = exportHelper(typeList,exportFile, bCapillary);
	    return retXML;
	}
   
    /*
     * Export list can be used to export metadata and data associated
     * with a list of object type/object name pairs types
     * Key = objectType
     * value = objectNameList (quoted, comma separated names)
    */
    public String exportHelper(HashMap typeList, String outfile, boolean bCapillary) throws MetadataException {

        // Follows the same steps as exportObject, but runs every type of the map on one connection
        // before writing a single XML file.
        String retXML = null;
        if(!_bInitialized){this.init();}
        _exportSeqListAllBatches = new ArrayList();
        _expRelParents = new Hashtable();
        
        Connection con = null;
        try {
            con = Database.getConnection();
            //reinitialize these in case we export multiple entities
            _exportSeqList = new ArrayList();
            _exportSeqListAllBatches = new ArrayList();
            _expRelParents = new Hashtable();
            // batchOrder is not reset between types. For example, if type A runs batch 1, finds
            // capillary rows and runs batch 2, which finds none, the counter stands at 3, so type
            // B's first sequence gets batch order 3.
            long batchOrder = 1;
            
            //clear the temp tables
            cleanupTempTable(con, _tempTbl);
            cleanupTempTable(con, _capTbl);
            
            Set keys = typeList.keySet();
            Iterator it = keys.iterator();
        	// Types run in the HashMap's iteration order, which the caller cannot choose.
        	while (it.hasNext())
        	{
        		String type = (String) it.next();
    			String inClause = (String) typeList.get(type);
	
	            ExportSequence exportSeq = getExportSequence(con, type, inClause, batchOrder);
	            // The inner loop always leaves _exportSeqList as an empty list returned by
	            // getCapillarySequences, so the next type can be added to it.
	            _exportSeqList.add(exportSeq);
	            _exportSeqListAllBatches.add(exportSeq);
	
	            while (_exportSeqList != null && _exportSeqList.size() > 0) {
	                for (int i=0; i < _exportSeqList.size(); i++) {
	                    ExportSequence expSeq = ((ExportSequence)_exportSeqList.get(i));
	                    expSeq.doExport(con, this, _expRelParents, bCapillary);
	                }
	                // gather the secondary sequences of this batch on the same connection
	                _exportSeqList = getCapillarySequences(con, batchOrder);
	                batchOrder++;
	            }
        	}
        	// The file is written once, after all types and their capillary batches have run.
        	retXML = exportToXml (con,outfile);
	
        	//clear the temp tables
        	cleanupTempTable(con, _tempTbl);
        	cleanupTempTable(con, _capTbl);
	
        } catch (FileNotFoundException e) {
            // Error handling matches exportObject: only FileNotFoundException keeps its own code,
            // and every other exception is wrapped under the no-connection code.
            throw new MetadataException("EXP_METADATA_FILE_NOT_FOUND","File Not Found : {0}",e,new String[]{outfile});
        } catch (Exception e) {
            throw new MetadataException("EXP_METADATA_NO_DB_CONNECTION","No database connection",e);
        } finally {
            Database.safeClose(con);
        }

        return retXML;
    }

    /**
     * Turns the capillary rows recorded for one batch into the sequences of the next batch, and
     * appends each one to the all-batches list as well so it reaches the XML.
     */
    private ArrayList getCapillarySequences (Connection con, long batchOrder) throws MetadataException {
        
        SelectStatement selectStmt = null;
        ResultSet rs = null;
        ArrayList capillarySeqs = new ArrayList();

        try{

	        // batchOrder is a long, so it is written as a plain number and needs no quoting.
	        String whereClause = new StringBuffer().append("batchorder = ").append(batchOrder).toString();
	        SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
	        // Rows are read in SequenceName order, which fixes the order in which the next batch's
	        // sequences run.
	        selectStmt = sql.newSelect(con.createStatement()).addCol("*", true).from(_capTbl).where(whereClause).addOrderByCol("SequenceName", true);
            
	        rs = selectStmt.executeQuery();
            while(rs.next()) {
                String seqName = rs.getString("sequenceName");
                // The stored sequence name is looked up as a type in the exportsequence table, and
                // the row's uniquename text becomes that sequence's in clause; both get batch
                // order n+1.
                ExportSequence exportSeq = getExportSequence(con, seqName, rs.getString("uniquename"), batchOrder+1);
                capillarySeqs.add(exportSeq);
                _exportSeqListAllBatches.add(exportSeq);
            }

        } catch (EpiSQLException ee){
            // SQL failures and other failures are both reported with the batch order that was
            // being read.
            throw new MetadataException("EXP_METADATA_GET_CAPILLARY_SEQ_EXCEUTEQUERY","Failed to execute query to get capillary sequence with batch order:{0}",ee, new String[] {String.valueOf(batchOrder)});
        }
        catch (Exception e) {
            throw new MetadataException("EXP_METADATA_GET_CAPILLARY_SEQ","Failed to get capillary sequence with batch order:{0}" ,e, new String[] {String.valueOf(batchOrder)});
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(selectStmt);
        }  

        return capillarySeqs;    
    }

    /**
     * Builds a sequence from the first exportsequence row whose type matches; any further matching
     * rows are ignored, and no match returns null.
     */
    private ExportSequence getExportSequence(Connection con, String type, String inClause, long batchOrder)throws MetadataException {
        ExportSequence exportSeq = null;
        
        SelectStatement selectStmt = null;
        ResultSet rs = null;

        try{

            // quotes in the type are doubled so it stays a single SQL literal
            String whereClause = new StringBuffer().append("type = '").append(String.valueOf(type).replace("'", "''")).append("'").toString();
	        SQLFactory sql = SQLFactory.getInstance();
	        selectStmt = sql.newSelect(con.createStatement()).addCol("*", true).from("exportsequence").where(whereClause);
	        
            rs = selectStmt.executeQuery();
            // Orders and type are set on the sequence first, then getInstructions loads the
            // instructions for the row's sequencename on the same connection, and the in clause is
            // set last.
            if(rs.next()) {
                String seqName  = rs.getString("sequencename");
                exportSeq = new ExportSequence();
                exportSeq.setSequenceOrder(rs.getLong("sequenceorder"));
                exportSeq.setBatchOrder(batchOrder);
                exportSeq.setExportType(type);
                exportSeq.getInstructions(con, seqName);
                exportSeq.setInClause(inClause);
            }
        } catch (EpiSQLException ee){
            // The error keeps only the batch order, not the type that was being looked up.
            throw new MetadataException("EXP_METADATA_GET_EXPORT_SEQ_EXCEUTEQUERY","Failed to execute query to get export sequence with batch order:{0}",ee, new String[] {String.valueOf(batchOrder)});
        }
        catch (Exception e) {
            throw new MetadataException("EXP_METADATA_GET_EXPORT_SEQ","Failed to get export sequence with batch order:{0}" ,e, new String[] {String.valueOf(batchOrder)});
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(selectStmt);
        }  

        return exportSeq;    
        
    }
    
    // Builds a temp table name from a key generated by inserting into tmpTables
    private String newTempTableName(boolean bCapillary) throws MetadataException{
        // The prefix decides the table kind. For example, a generated key of 42 gives
        // tmpCapTable42 for the capillary table and tmpTable42 for the main one.
        String retVal = (bCapillary) ? "tmpCapTable" : "tmpTable";
        
        InsertStatement insertStmt = null;
        
        Connection con = null;
        
        try{
        	// Uses its own connection, separate from any export in progress, because it runs from
        	// init before an export opens one.
        	con = Database.getConnection();
            SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
            boolean newRow = false;
    
            insertStmt = sql.newInsert(con.createStatement()).table("tmpTables");
            // The prefix is inserted as a quoted literal into the Name column of tmpTables.
            insertStmt.addCol("Name", new StringBuffer().append("'").append(retVal).append("'").toString());
            Integer keyVal[] = new Integer[1];
            // The KEYGEN call writes the generated key into keyVal[0], and that key becomes the
            // table name's suffix.
            insertStmt.executeUpdate("KEYGEN", keyVal);
            long dbKey = (new Long(keyVal[0].toString())).longValue();
            retVal = new StringBuffer().append(retVal).append(String.valueOf(dbKey)).toString();

        } 
        catch (SQLException e) {
            try {
                // On failure the insert is rolled back, and a failed rollback is ignored so that
                // the original exception is the one rethrown.
                con.rollback();
            } catch(SQLException se) {
                ;
            }
            throw new MetadataException(e);
        }
        catch(EpiSQLException ee) {
            try {
                con.rollback();
            } catch(SQLException se) {
                ;
            }
            throw new MetadataException(ee);
        }
        catch(Exception ex) {
            try {
                con.rollback();
            } catch(SQLException se) {
                ;
            }
            throw new MetadataException(ex);
        } finally {
            SQLFactory.safeClose(insertStmt);
            // The statement and the connection are closed whether or not the key was obtained.
            Database.safeClose(con);
        }

        return retVal;
    
    }

    /**
     * Builds CREATE TABLE text for Oracle, SQL Server (and the generic SQL92 type), DB2 or Informix. In the capillary table,
     * the key (SequenceName, BatchOrder, capillary_key) holds each capillary key once per sequence
     * and batch. Its UniqueName column, up to 2000 characters, becomes the in clause of a
     * next-batch sequence. The main table is keyed on (dbKey, ExportOrder).
     */
    private void createTempTable(String tbl, boolean bCapillary)throws MetadataException{
        DDLHelper ddlHelper = null;
        Statement stmt = null;
        Connection con = null;
        
        try{
        	con = Database.getConnection();
        	stmt = con.createStatement();
            SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
	        ddlHelper = sql.getDDLHelper();
	        // Every branch below appends the column list and the closing parenthesis to this
	        // opening text.
	        String ddlString = new StringBuffer().append("CREATE TABLE ").append(tbl).append("(").toString();
	        
	        // The capillary layout takes part in getCapillarySequences: batchorder selects a
	        // batch's rows, sequenceName names the next type, and uniquename becomes its in
	        // clause.
	        if(bCapillary){
	            // Column types are chosen by the product name reported by the SQLFactory for this
	            // connection.
	            if(sql.getDbProductName().equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME)){
			        ddlString = new StringBuffer().append(ddlString).append(" SequenceName         VARCHAR2(100) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" BatchOrder           INTEGER NOT NULL, ").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" capillary_key        VARCHAR2(150) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" UniqueName           VARCHAR2(2000) NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append("PRIMARY KEY (SequenceName, BatchOrder, capillary_key) )").toString();       
	            }
	            else if(sql.getDbProductName().equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)
	                    || sql.getDbProductName().equals(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME)){ // and the generic SQL92 type
			        ddlString = new StringBuffer().append(ddlString).append(" SequenceName         varchar(100) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" BatchOrder           int NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" capillary_key        varchar(150) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" UniqueName           varchar(2000) NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" PRIMARY KEY (SequenceName, BatchOrder, capillary_key))").toString();  
	            }
	            else if(sql.getDbProductName().equals(DBDatabaseMetaData.DB2_PRODUCT_NAME)){
			        ddlString = new StringBuffer().append(ddlString).append(" SequenceName         varchar(100) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" BatchOrder           int NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" capillary_key        varchar(150) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" UniqueName           varchar(2000),").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" PRIMARY KEY (SequenceName, BatchOrder, capillary_key))").toString();  
	            }
	            // Informix has no VARCHAR of 2000 characters here, so UniqueName uses lvarchar.
	            if(sql.getDbProductName().equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME)){
			        ddlString = new StringBuffer().append(ddlString).append(" SequenceName         varchar(100) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" BatchOrder           int NOT NULL, ").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" capillary_key        varchar(150) NOT NULL,").toString();
			        ddlString = new StringBuffer().append(ddlString).append(" UniqueName           lvarchar(2000),").toString();
			        ddlString = new StringBuffer().append(ddlString).append("PRIMARY KEY (SequenceName, BatchOrder, capillary_key) )").toString();       
	            }
	        }
	        else{
	            // The main table holds each dbKey once per ExportOrder, with the table name kept
	            // in at most 30 characters.
	            if(sql.getDbProductName().equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME)){
	                ddlString = new StringBuffer().append(ddlString).append(" dbKey                VARCHAR2(150) NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" ExportOrder          INTEGER NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" TblName              VARCHAR2(30) NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" PRIMARY KEY (dbKey, ExportOrder))").toString();
	            }
	            else if(sql.getDbProductName().equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)
	                    || sql.getDbProductName().equals(DBDatabaseMetaData.UNKNOWN_PRODUCT_NAME)){ // and the generic SQL92 type
	                ddlString = new StringBuffer().append(ddlString).append(" dbKey                varchar(150) NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" ExportOrder          int NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" TblName              varchar(30) NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" PRIMARY KEY (dbKey, ExportOrder))").toString();
	            }
	            else if(sql.getDbProductName().equals(DBDatabaseMetaData.DB2_PRODUCT_NAME)){
	                ddlString = new StringBuffer().append(ddlString).append(" dbKey                varchar(150) NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" ExportOrder          int NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" TblName              varchar(30),").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" PRIMARY KEY (dbKey, ExportOrder))").toString();
	            }
	            else if(sql.getDbProductName().equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME)){
	                ddlString = new StringBuffer().append(ddlString).append(" dbKey                varchar(150) NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" ExportOrder          int NOT NULL,").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" TblName              varchar(30),").toString();
	                ddlString = new StringBuffer().append(ddlString).append(" PRIMARY KEY (dbKey, ExportOrder))").toString();
	            }
	        }

	        // If the product matched none of the branches, the text ends after the opening
	        // parenthesis, execution fails, and the failure surfaces as the MetadataException
	        // below.
	        ddlHelper.execute(ddlString, stmt);
	
        }
        catch(Exception e){
            throw new MetadataException("EXP_METADATA_CREATETEMPTABLE","Failed to create export/import temporary tables", e);
        } finally {
            SQLFactory.safeClose(stmt);
            Database.safeClose(con);
        }
    }

    /*
     * This method drops the temporary tables created by this export
     */
    protected void dropTempTables() throws Throwable {
        DDLHelper ddlHelper = null;
        Statement stmt = null;
        Connection con = null;
        
        try{
        	String drop = "DROP TABLE ";
        	con = Database.getConnection();
        	stmt = con.createStatement();
            SQLFactory sql = SQLFactory.getInstance(con.getMetaData());
	        ddlHelper = sql.getDDLHelper();
	        
	        // A null name means init never created that table, so no DROP is issued for it.
	        if (_tempTbl != null)
	        	ddlHelper.execute(new StringBuffer().append(drop).append(_tempTbl).toString(),stmt);
	        if (_capTbl != null)
	        	ddlHelper.execute(new StringBuffer().append(drop).append(_capTbl).toString(),stmt);
	        
        } finally {
            SQLFactory.safeClose(stmt);
            Database.safeClose(con);
        }
        

    }
    
    /**
     * Empties one temporary table on the caller's connection, so the delete is part of the same
     * session as the export that follows.
     */
    private void cleanupTempTable(Connection con, String tbl) throws MetadataException{

        DeleteStatement deleteStmt = null;
        Statement stmt = null;

        try{
		        stmt = con.createStatement();
	            SQLFactory sql = SQLFactory.getInstance();
		        deleteStmt = sql.newDelete(stmt).table(tbl,"");
        
		        deleteStmt.executeUpdate();
        } 
        catch (EpiSQLException ee){
            // A failure while running the delete has its own error code, separate from a failure
            // while building it.
            throw new MetadataException("EXP_METADATA_CLEANUPTEMPTABLE_EXEC","Failed to execute the query to delete rows from the " +
                        "temporary tables",ee);
        }
        catch (Exception e) {
            throw new MetadataException("EXP_METADATA_CLEANUPTEMPTABLE","Failed to delete rows from temporary table" ,e);
        } finally {
            SQLFactory.safeClose(deleteStmt);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Both names stay null until the first export runs init; sequences can reach them through the
     * Export passed to doExport.
     */
    public String getTempTableName() { return _tempTbl; }
    public String getCapillaryTempTableName() { return _capTbl; }

/*******************************************************************************************************************************
	Helper Function
  ******************************************************************************************************************************/
    private String makeInClauseHelper(ArrayList list) {
        String retVal = null;
        if (list != null) {
            StringBuffer sb = new StringBuffer();
            int counter = 0;
            for (Iterator it = list.iterator(); it.hasNext();) {
                // The separator comes before every name except the first. For example, [A, B]
                // gives 'A', 'B'.
                if (counter > 0)
                    sb.append(", ");
                // quotes in each name are doubled so it stays a single SQL literal
                sb.append("'");
                sb.append(String.valueOf(it.next()).replace("'", "''"));
                sb.append("'");
                counter++;
            }
            retVal = sb.toString();
        }
        return retVal;
    }
/***************************************************************************************************************************************/
/**
 *  Generates the XML for all of the tables in this instance, writes it to the file and closes the stream
 *  returns the xml string   
 */
    public String exportToXml(Connection conn, String fileName) throws FileNotFoundException , MetadataException{
        // Export to XML File
        StringBuffer retXML = new StringBuffer();
        // A null or empty file name falls back to a fixed base name in the working directory.
        String xmlFile = (fileName != null && fileName.length() > 0) ? fileName : "export_file";

        if (xmlFile != null) {
            // Only an exact .xml or .XML ending is kept as is. For example, out.Xml becomes
            // out.Xml.xml, and export_file becomes export_file.xml.
            if (!xmlFile.endsWith(XML_FILE_EXTENSION) && !xmlFile.endsWith(".XML"))
                xmlFile = new StringBuffer().append(xmlFile).append(XML_FILE_EXTENSION).toString();

            // Opening the stream creates or truncates the file and throws FileNotFoundException
            // before any XML is built; the UTF-8 encoding matches the header's declaration.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), Charset.forName("UTF-8")));
            retXML.append(XML_HEADER);

            // pull all export tables into one location
            Hashtable exportedTbls = new Hashtable();

            //For each sequence in the batch, get the table list from this export
            for (int i = 0; i < _exportSeqListAllBatches.size(); i++) {
                ExportSequence expSeq = ((ExportSequence) _exportSeqListAllBatches.get(i));
                Hashtable tblList = expSeq.getTableList();
                Enumeration en = null;
                en = tblList.elements();
                while (en.hasMoreElements()) {
                    ExportTable expTbl = (ExportTable) en.nextElement();
                    // The same table ID can come from several sequences; the entry with the lower
                    // sequence order wins. For example, if order 3 is seen first and order 1
                    // later, the order 1 entry replaces it, while two equal orders keep the first
                    // one seen.
                    ExportTable tmpTbl = (ExportTable) exportedTbls.get(expTbl.getID());

                    // For a table seen before, keep the occurrence with the lowest sequence order
                    if(tmpTbl==null){
                        exportedTbls.put(expTbl.getID(), expTbl);
                    }
                    else if(tmpTbl.getSequenceOrder() > expTbl.getSequenceOrder())
                        exportedTbls.put(expTbl.getID(), expTbl);
                }
            }

            //Write all the table information
            retXML.append(this.writeTablesToXml(exportedTbls));
            // write the rows
            for (int i = 0; i < _exportSeqListAllBatches.size(); i++) {
                ExportSequence expSeq = ((ExportSequence) _exportSeqListAllBatches.get(i));
                // Rows are written sequence by sequence, in creation order, with queries on the
                // export's connection. Each sequence's counts are added to the instance totals
                // afterwards.
                retXML.append(expSeq.writeRowsToXml(conn));
                _rowCount +=  expSeq.getRowCount();
                _topLevelRowCount += expSeq.getTopLevelRowCount();
            }

            // write the relationships
            for (int i = 0; i < _exportSeqListAllBatches.size(); i++) {
                ExportSequence expSeq = ((ExportSequence) _exportSeqListAllBatches.get(i));
                // Relations follow all rows, so every row element appears in the file before any
                // relation.
                retXML.append(expSeq.writeRelationsToXml());
            }
            // Write out any external references that we need.
            retXML.append(this.writeExternalRelationsToXml());
            retXML.append("\n</root>");
            // The whole document is built in memory and written in one call; the same text is
            // returned to the caller.
            writer.print(retXML);
            writer.close();
        }
        return retXML.toString();
    }

    /**
     * Writes one table element per merged table, in Hashtable enumeration order. A null optional
     * field gives an empty element, while sequence and import order are always written.
     */
    private String writeTablesToXml(Hashtable exportedTbls) {

        StringBuffer retXML = new StringBuffer();
        Enumeration en = null;
        en = exportedTbls.elements();
        while (en.hasMoreElements()) {
            ExportTable expTbl = (ExportTable) en.nextElement();
            // The ID attribute carries the merge key used in exportToXml.
            retXML.append(new StringBuffer().append("\n\t<").append(XML_TABLE).append(" ID=\"").append(expTbl.getID()).append("\">").toString());

            retXML.append("\n\t\t<").append(XML_TABLE_NAME).append(">");
            retXML.append(expTbl.getName());
            retXML.append("</").append(XML_TABLE_NAME).append(">");

            retXML.append("\n\t\t<").append(XML_NATURAL_KEY_COL).append(">");
            if (expTbl.getNaturalKeyCol() != null) {
                retXML.append(expTbl.getNaturalKeyCol());
            }
            retXML.append("</").append(XML_NATURAL_KEY_COL).append(">");
            
            retXML.append("\n\t\t<natural-key-view>");
            if (expTbl.getNaturalKeyView() != null) {
                retXML.append(expTbl.getNaturalKeyView());
            }
            retXML.append("</natural-key-view>");

            retXML.append("\n\t\t<sequence-order>");
            retXML.append(expTbl.getSequenceOrder());
            retXML.append("</sequence-order>");

            retXML.append("\n\t\t<").append(XML_IMPORT_ORDER).append(">");
            retXML.append(expTbl.getImportOrder());
            retXML.append("</").append(XML_IMPORT_ORDER).append(">");

            retXML.append("\n\t\t<").append(XML_REL_NAME).append(">");
            if (expTbl.getRelationshipName() != null) {
                retXML.append(expTbl.getRelationshipName());
            }
            retXML.append("</").append(XML_REL_NAME).append(">");

            retXML.append("\n\t\t<").append(Export.XML_PATH_TABLE_NAME).append(">");
            if (expTbl.getPathTableName() != null) {
                retXML.append(expTbl.getPathTableName());
            }
            retXML.append("</").append(Export.XML_PATH_TABLE_NAME).append(">");

            retXML.append("\n\t\t<").append(Export.XML_PATH_COL_NAME).append(">");
            if (expTbl.getPathColName() != null) {
                retXML.append(expTbl.getPathColName());
            }
            retXML.append("</").append(Export.XML_PATH_COL_NAME).append(">");

            retXML.append("\n\t\t<").append(Export.XML_PATH_REL_NAME).append(">");
            if (expTbl.getPathRelName() != null) {
                retXML.append(expTbl.getPathRelName());
            }
            retXML.append("</").append(Export.XML_PATH_REL_NAME).append(">");

            retXML.append("\n\t\t<").append(XML_SEQUENCE_NAME).append(">");
            if (expTbl.getSequenceName() != null) {
                retXML.append(expTbl.getSequenceName());
            }
            retXML.append("</").append(XML_SEQUENCE_NAME).append(">");

            retXML.append("\n\t\t<").append(XML_EXPORT_TYPE).append(">");
            if (expTbl.getExportType() != null) {
                retXML.append(expTbl.getExportType());
            }
            retXML.append("</").append(XML_EXPORT_TYPE).append(">");

            retXML.append("\n\t</").append(XML_TABLE).append(">");
        }

        return retXML.toString();
     }

    /**
     * Writes one rel-parent element per entry gathered during doExport. Empty path fields become
     * empty elements, while the table name and the natural key column and value are appended as
     * returned.
     */
    private String writeExternalRelationsToXml() {

        StringBuffer retXML = new StringBuffer();
        Enumeration en = null;
        en = _expRelParents.elements();
        while (en.hasMoreElements()) {
          ExportRelationParent relPar = (ExportRelationParent) en.nextElement();
          retXML.append(new StringBuffer().append("\n\t<").append(XML_REL_PARENT).append(" ID=\"").append(relPar.getID()).append("\">").toString());

          retXML.append("\n\t\t<").append(XML_TABLE_NAME).append(">");
          retXML.append(relPar.getTableName());
          retXML.append("</").append(XML_TABLE_NAME).append(">");

          retXML.append("\n\t\t<").append(XML_NATURAL_KEY_COL).append(">");
          retXML.append(relPar.getNaturalKeyCol());
          retXML.append("</").append(XML_NATURAL_KEY_COL).append(">");

          retXML.append("\n\t\t<natural-key-val>");
          retXML.append(relPar.getNaturalKeyVal());
          retXML.append("</natural-key-val>");

          // A missing path relation or path value is written as an empty element, never as the
          // text "null".
          String pathRel = (relPar.getPathRelName() != null) ? relPar.getPathRelName() : "";
          retXML.append("\n\t\t<").append(XML_PATH_REL_NAME).append(">");
          retXML.append(pathRel);
          retXML.append("</").append(XML_PATH_REL_NAME).append(">");

          String pathVal = (relPar.getPathVal() != null) ? relPar.getPathVal() : "";
          retXML.append("\n\t\t<").append(XML_PATH_VAL).append(">");
          retXML.append(pathVal);
          retXML.append("</").append(XML_PATH_VAL).append(">");

          retXML.append("\n\t</").append(XML_REL_PARENT).append(">");
        }

        return retXML.toString();
      }

        /**
         * Every failure, including a usage error that escapes mainInternal, is passed to the
         * command-line error handler.
         */
        public static void main(String[] argv)
        {
    		try {
    			mainInternal(argv);
    		}
    		catch(Throwable t) {
    			CommandLineParser.handleErrorInMain(t);
    		}
        }
        
    private static void mainInternal(String[] argv) throws Throwable {
        String arg0 = null;
        String arg1 = null;
        String arg2 = null;
        String arg3 = null;
        try {
            // All modes need at least three arguments; fewer print the usage lines and end the
            // process with status -1.
            arg0 = argv[0];
            arg1 = argv[1];
            arg2 = argv[2];
        } catch (ArrayIndexOutOfBoundsException ae) {
            System.out.println("Usage: Export -a <Object Type> <Output File>");
            System.out.println("Usage: Export  <Object Type> <Object Name> <Output Filename>");
            System.out.println("Usage: Export -c <Object Type> <Object Name> <Output Filename>");
            System.exit(-1);
        }
        Export exp = new Export();

        // Export all objects
        if (arg0.equals("-a")){
            HashMap map = new HashMap();
            map.put(arg1, null);
            exp.ExportList(map,arg2,false);
            String topRows = String.valueOf(exp._topLevelRowCount);
            String rows = String.valueOf(exp._rowCount);
            String[] sMsg = new String[] {topRows, rows, arg2} ;
            LoggerFactory.getInstance(exp.getClass()).info("LOG_EXPORT_XML", "Exported :{0} objects and {1} rows to {2}",SuggestedCategory.METADATA, sMsg);
        }
        // Export capillary snapshot
        else if (arg0.equals("-c") || arg0.equals("-ac") || arg0.equals("-ca")){
            HashMap map = new HashMap();
            String file = null;
            if (arg0.equals("-c")){
                map.put(arg1, arg2);
                file = argv[3];
            }
            else {
                map.put(arg1, null);
                file = argv[2];
            }

            // The totals logged below are cumulative for this instance; here they cover only this
            // one export.
            exp.ExportList(map,file,true);
            String topRows = String.valueOf(exp._topLevelRowCount);
            String rows = String.valueOf(exp._rowCount);
            String[] sMsg = new String[] {topRows, rows, file} ;
            LoggerFactory.getInstance(exp.getClass()).info("LOG_EXPORT_XML", "Exported :{0} objects and {1} rows to {2}",SuggestedCategory.METADATA, sMsg);
        }
        // Export one object
        else{
            HashMap map = new HashMap();
            // With no option, the arguments are the type, the object name and the output file.
            map.put(arg0, arg1);
            exp.ExportList(map,arg2,false);
            String rows = String.valueOf(exp._rowCount);
            String topRows = String.valueOf(exp._topLevelRowCount);
            String[] sMsg = new String[] {topRows, rows, arg2} ;
            LoggerFactory.getInstance(exp.getClass()).info("LOG_EXPORT_XML", "Exported :{0} objects and {1} rows to {2}",SuggestedCategory.METADATA, sMsg);
        }

        // drop the temp tables created by this export
        exp.dropTempTables();
     }
}
