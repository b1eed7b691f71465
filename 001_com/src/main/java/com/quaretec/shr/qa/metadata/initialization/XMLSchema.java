/*
 * Turns an XML schema description into SQL DDL scripts for SQL Server, Oracle, DB2 or Informix.
 * main parses the command line, opens the requested output writers and calls loadFile. loadFile
 * wraps a plain input file in schema tags, optionally filters it through an XSL stylesheet, parses
 * it and hands the DOM to importXML. importXML walks defaults, stored procedures, validations and
 * tables in document order and delegates to generateTable and generateIndex. Those print through
 * println to the writer chosen by an ftype code (0 single, 1 locked, 2 open, 3 shadow, 4
 * definition). FK indexes are buffered and printed after all tables, while shadow update
 * statements and the definition listing are collected in static lists that main writes once
 * loadFile returns.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class that generates SQL script files for building a database
 * schema from an xml file.
 *
 */
public class XMLSchema {

  @SuppressWarnings({"UnusedDeclaration"})
  private static ILoggerCategory _log = LoggerFactory.getInstance(ModuleLoad.class);
  /**
   * Defaults to MSSQL, but the _isMSSQL flag stays false until setDBType runs;
   * generateStoredProcedure compares each procedure's type attribute against this string.
   */
  private String _dbtype = "MSSQL";
  private String _file = "";

  /**
   * generateSequenceAndTriggers subtracts the 4-character _seq/_trg suffix from this, giving a
   * 26-character limit on sequence and trigger name prefixes.
   */
  private static int _maxOraEntitySize = 30; // maximum size in characters that an Oracle column name, index name, or trigger name can be
  /**
   * Keyed by a column's datatype attribute; the constructor fills this static map, and
   * generateTable and isPureStringType look up every column's datatype here.
   */
  private static  HashMap _dataTypes = new HashMap();
  /**
   * Maps a default name to its value and is filled as importXML walks the document, so a defaults
   * element has to come before the tables whose columns name those defaults.
   */
  private static HashMap _defaults = new HashMap();
  /**
   * Key is the validation name, value the CHECK expression; generateTable assigns a key to a table
   * by comparing the text before the key's last underscore.
   */
  private static HashMap _validations = new HashMap(); // This HashMap hold all the validations information on tables
  /**
   * Keyed table.column with the column's raw shadow attribute; generateIndex treats a value of Y
   * in either case as a shadow column and indexes its _up copy instead.
   */
  private static HashMap _shadows = new HashMap(); // this HashMap is used to hold shadow information on all columns
  /**
   * generateTable adds five lines per Oracle or Informix shadow column; main writes them to the
   * shadow file only after loadFile has returned.
   */
  private static ArrayList _shadowSQL = new ArrayList(); // this ArrayList is used to hold the shadow column update statements
  /**
   * generateTable adds one line per table and one per column; main writes them to the definition
   * file after loadFile.
   */
  private static ArrayList _schemaDef = new ArrayList(); // this ArrayList is used to hold all schema definition

  protected static final String  SCHEMA_APPENDIX = "schema/scripts/";
  protected static final String  BUSINESS_SCRIPT = "locked_table.properties";
  protected static final String  XSL_PARAM_NAME  = "projectToFilter";

  /**
   * One writer per ftype code below; each stays null until setOutputFile opens it for that code.
   */
  private PrintWriter _out;
  private PrintWriter _outlinked;
  private PrintWriter _outopen;
  private PrintWriter _outshadow; // This PrintWriter is used to write the shadow information on column to a file
  private PrintWriter _outdef; // This PrintWriter is used to write the schema definition to a file

  /**
   * These codes select the writer in setOutputFile and println. importXML sends everything to 0
   * when a single file was opened; otherwise locked tables go to 1 and the rest to 2.
   */
  private static final int _singlefile = 0;
  private static final int _lockedfile = 1;
  private static final int _openfile = 2;
  private static final int _shadowfile = 3;
  private static final int _definitionfile = 4;

  /**
   * Set by setOutputFile. _isSingle takes precedence in every routing decision, so giving -out
   * together with -lockedfile sends all generated output to the single file.
   */
  private boolean _isSingle = false;
  private boolean _isLocked = false;
  private boolean _isOpen = false;
  /**
   * Static and set directly by main for -operationalDB. It changes how unique indexes are named
   * and keeps the Oracle KEYGEN sequence out of every file except the locked file.
   */
  private static boolean _isOperationalDB = false;
  /**
   * Counter used by createOperationalIndexName: the first operational unique index gets 20 in its
   * name, the next gets 21, and so on for the rest of the run.
   */
  private static int _serialNo = 20;
  private boolean _outputToFile = false;
  private boolean _genSchema = false;
  private boolean _genProcs = false;
  private boolean _isOracle = false;
  private boolean _isMSSQL = false;
  private boolean _isDB2 = false;
  private boolean _isInformix = false;
  private boolean _quiet = false;
  private boolean _generateForeignKeys = false;
  private boolean _generateLimitedForeignKeys = false;
  /**
   * Domain datatype name that marks a column for an Oracle sequence and trigger; it is compared
   * with Datatype.getDomainDataType, not with the _dataTypes key.
   */
  private static final String IDENTITY_COLUMN = "identity_sequence";
  private static final String SHADOW_FILE = "business_shadow_data_rows.sql";

  /** upper case values of string columns in non-FK indexes; defaults to false. */
  private boolean _upperCaseAllNonFKIndexColumns = false;

  /**
   * Appended to DB2 index names that are cut to 14 characters, and incremented on each use so the
   * truncated names stay distinct.
   */
  private int _uniqueIndexNameSuffix = 0;

  private boolean _addSuffix = false;
  private boolean _skipGenerateIndex = false;
  private boolean _fileIsXML = false;

  /**
   * Rebuilt for each table in generateTable. The key is table:column and the value is IS_STRING
   * when the column's Oracle type starts with char or varchar2, otherwise IS_NOT_STRING.
   */
  private HashMap _hash = null;
  private String IS_STRING = "is_string";
  private String IS_NOT_STRING = "is_not_string";

  /**  full path for the XSL file */
  protected String _full_xsl_dir_path  = null;

  /**  this is just the name of the xsl file, the full path will be constructed by appending shared.root, schema/scripts */
  protected String _xsl_file_Name = null;

  /** could be project id or business name, depending on what's passed into -xslparam. */
  protected String _xsl_filter_param = null;

  protected String _business_script_dir_path  = null;


  /**
   * While true, println puts every line into _afterBuf whatever its ftype, and nothing reaches a
   * file or the console.
   */
  private boolean _printAfter = false; // used only for FK indices, ensuring that they are added after tables

  /**
   * importXML replaces this at the start of a run and prints it as one block to file 0 or 2 after
   * the last table, so every FK index follows every CREATE TABLE.
   */
  private StringBuffer _afterBuf = new StringBuffer(30000); // buffer holding the deferred FK index output

  /**
   * Rebuilt by readLockedTables on each construction; if the properties file cannot be opened it
   * stays empty, and then no table counts as locked.
   */
  private static ArrayList lockedTables = null;    // Array of locked Tables

  /** names (lowercased) of the stored procedures generated so far */
  private HashMap _proceduresGened = new HashMap(1000); // initial 1000 entries

  /** Keys are table names lowercased; values are maps keyed by the
   * comma-joined column names of each index registered on that table.
   * Used to detect indexes that duplicate the PK or an index already
   * added here.
   */
  private HashMap _tableNameToIndexMap = new HashMap();

  /**
   * Both suffixes are four characters long; generateSequenceAndTriggers takes the longer of the
   * two when sizing name prefixes.
   */
  private static final String SUFFIX_SEQ = "_seq";
  private static final String SUFFIX_TRIGGER = "_trg";

  /**
   * Fills the shared datatype map, then locates the XSL directory and the locked-table list under
   * shared.root. Each Datatype takes the domain name, then the SQL Server, Oracle, DB2 and
   * Informix types, then the string flag and an optional binary-sort flag.
   */
  XMLSchema() {
    _dataTypes.put("identity_sequence", new Datatype("identity_sequence", "integer identity", "integer", "int generated by default as identity", "serial", false));
    _dataTypes.put("big_integer", new Datatype("big_integer", "bigint", "int", "bigint", "int8", false));
    _dataTypes.put("binary_7000", new Datatype("binary_7000", "varbinary(7000)", "blob", "blob(7000)", "blob", true));
    _dataTypes.put("binary_large_object", new Datatype("binary_large_object", "image", "blob", "blob(1G)", "blob", true));
    _dataTypes.put("bitmap", new Datatype("bitmap", "int", "integer", "integer", "integer", false));
    _dataTypes.put("Blob", new Datatype("Blob", "binary", "blob", "blob(1G)", "blob", false));
    _dataTypes.put("boolean", new Datatype("boolean", "tinyint", "smallint", "smallint", "smallint", false));
    _dataTypes.put("boolean_flag", new Datatype("boolean_flag", "int", "integer", "integer", "integer", false));
    _dataTypes.put("char_1", new Datatype("char_1", "char(1)", "char(1)", "char(1)", "char(1)", true));
    _dataTypes.put("char_7", new Datatype("char_7", "char(7)", "char(7)", "char(7)", "char(7)", true));
    _dataTypes.put("char_4000", new Datatype("char_4000", "varchar(4000)", "varchar2(4000)", "varchar(4000)", "lvarchar(4000)", true));
    _dataTypes.put("decimal", new Datatype("decimal", "decimal(19,5)", "number(19,5)", "decimal(19,5)", "decimal(19,5)", false));
    _dataTypes.put("decimal_10places", new Datatype("decimal_10places", "decimal(19,10)", "number(19,10)", "decimal(19,10)", "decimal(19,10)", false));
    _dataTypes.put("Datetime", new Datatype("Datetime", "datetime", "date", "timestamp", "datetime year to second", false));
    _dataTypes.put("date_entered", new Datatype("date_entered", "datetime", "date", "timestamp", "datetime year to second", false));
    _dataTypes.put("date_inserted", new Datatype("date_inserted", "datetime", "date", "timestamp", "datetime year to second", false));
    _dataTypes.put("date_updated", new Datatype("date_updated", "datetime", "date", "timestamp", "datetime year to second", false));
    _dataTypes.put("default_0_boolean_flag", new Datatype("default_0_boolean_flag", "int", "integer", "integer", "integer", false));
    _dataTypes.put("default_1_boolean_flag", new Datatype("default_1_boolean_flag", "int", "integer", "integer", "integer", false));
    // This key and long_text_30000 carry a domain name that differs from the key (integer and
    // long_text), which matters wherever getDomainDataType is compared.
    _dataTypes.put("default_integer_5", new Datatype("integer", "int", "int", "int", "int", false));
    _dataTypes.put("duration_decimal", new Datatype("duration_decimal", "decimal(21,2)", "decimal(21,2)", "decimal(21,2)", "decimal(21,2)", true));
    _dataTypes.put("epi_flag", new Datatype("epi_flag", "tinyint", "smallint", "smallint", "smallint", false));
    _dataTypes.put("float", new Datatype("float", "float", "float", "float", "float", false));
    _dataTypes.put("full_address", new Datatype("full_address", "nvarchar(1140)", "varchar2(1140)", "varchar(1140)", "lvarchar(1140)", true));
    // guid and id are the only entries built with the binary-sort flag, so isPureStringType
    // rejects them even though they count as string types.
    _dataTypes.put("guid", new Datatype("guid", "binary(16)", "raw(16)", "char(16) for bit data", "char(32)", true, true));
    _dataTypes.put("id", new Datatype("id", "varchar(32)", "varchar2(32)", "varchar(32)", "varchar(32)", true, true));
    _dataTypes.put("integer", new Datatype("integer", "int", "int", "int", "int", false));
    _dataTypes.put("java_class_name", new Datatype("java_class_name", "nvarchar(1000)", "varchar2(1000)", "varchar(1000)", "lvarchar(1000)", true));
    _dataTypes.put("large_binary", new Datatype("large_binary", "image", "blob", "blob(1G)", "blob", true));
    _dataTypes.put("large_text", new Datatype("large_text", "ntext", "clob", "clob(1G)", "clob", true));
    _dataTypes.put("long_char", new Datatype("long_char", "text", "clob", "clob(1G)", "clob", false));
    _dataTypes.put("long_string", new Datatype("long_string", "ntext", "clob", "clob(1G)", "clob", false));
    _dataTypes.put("long_text", new Datatype("long_text", "ntext", "clob", "clob(1G)", "clob", false));
    _dataTypes.put("long_text_30000", new Datatype("long_text", "ntext", "clob", "clob(1G)", "lvarchar(30000)", false));
    _dataTypes.put("money", new Datatype("money", "decimal(29,10)", "decimal(29,10)", "decimal(29,10)", "decimal(29,10)", true));
    _dataTypes.put("percentage", new Datatype("percentage", "decimal(21,4)", "decimal(21,4)", "decimal(21,4)", "decimal(21,4)", true));
    _dataTypes.put("name", new Datatype("name", "nvarchar(100)", "varchar2(100)", "varchar(100)", "varchar(100)", true));
    _dataTypes.put("Number", new Datatype("Number", "int", "int", "int", "int", false));
    _dataTypes.put("obsolete_flag", new Datatype("obsolete_flag", "int", "integer", "integer", "integer", false));
    _dataTypes.put("revision_number", new Datatype("revision_number", "int", "int", "int", "int", false));
    _dataTypes.put("smalldate", new Datatype("smalldate", "datetime", "date", "timestamp", "datetime year to second", false));
    _dataTypes.put("small_integer", new Datatype("small_integer", "int", "int", "int", "int", false));
    _dataTypes.put("sort_order", new Datatype("sort_order", "smallint", "smallint", "smallint", "smallint", false));
    _dataTypes.put("sqlname", new Datatype("sqlname", "nvarchar(30)", "varchar2(30)", "varchar(30)", "varchar(30)", true));
    _dataTypes.put("String", new Datatype("String", "nvarchar(100)", "varchar2(100)", "varchar(100)", "varchar(100)", true));
    _dataTypes.put("string_15", new Datatype("string_15", "nvarchar(15)", "varchar2(15)", "varchar(15)", "varchar(15)", true));
    _dataTypes.put("string_5", new Datatype("string_5", "nvarchar(5)", "varchar2(5)", "varchar(5)", "varchar(5)", true));
    _dataTypes.put("string_6", new Datatype("string_6", "nvarchar(6)", "varchar2(6)", "varchar(6)", "varchar(6)", true));
    _dataTypes.put("string_9", new Datatype("string_9", "nvarchar(9)", "varchar2(9)", "varchar(9)", "varchar(9)", true));
    _dataTypes.put("string_25", new Datatype("string_25", "nvarchar(25)", "varchar2(25)", "varchar(25)", "varchar(25)", true));
    _dataTypes.put("string_20", new Datatype("string_20", "nvarchar(20)", "varchar2(20)", "varchar(20)", "varchar(20)", true));
    _dataTypes.put("string_30", new Datatype("string_30", "nvarchar(30)", "varchar2(30)", "varchar(30)", "varchar(30)", true));
    _dataTypes.put("string_32", new Datatype("string_32", "nvarchar(32)", "varchar2(32)", "varchar(32)", "varchar(32)", true));
    _dataTypes.put("string_47", new Datatype("string_47", "nvarchar(47)", "varchar2(47)", "varchar(47)", "varchar(47)", true));
    _dataTypes.put("string_50", new Datatype("string_50", "nvarchar(50)", "varchar2(50)", "varchar(50)", "varchar(50)", true));
    _dataTypes.put("string_80", new Datatype("string_80", "nvarchar(80)", "varchar2(80)", "varchar(80)", "varchar(80)", true));
    _dataTypes.put("string_100", new Datatype("string_100", "nvarchar(100)", "varchar2(100)", "varchar(100)", "varchar(100)", true));
    _dataTypes.put("string_100_non_national", new Datatype("string_100_non_national", "varchar(100)", "varchar2(100)", "varchar(100)", "varchar(100)", true));
    _dataTypes.put("string_200_non_national", new Datatype("string_200_non_national", "varchar(200)", "varchar2(200)", "varchar(200)", "varchar(200)", true));
    _dataTypes.put("string_140", new Datatype("string_140", "nvarchar(140)", "varchar2(140)", "varchar(140)", "varchar(140)", true));
    _dataTypes.put("string_255", new Datatype("string_255", "nvarchar(255)", "varchar2(255)", "varchar(255)", "varchar(255)", true));
    _dataTypes.put("string_260", new Datatype("string_260", "nvarchar(260)", "varchar2(260)", "varchar(260)", "lvarchar(260)", true));
    _dataTypes.put("string_500", new Datatype("string_500", "nvarchar(500)", "varchar2(500)", "varchar(500)", "lvarchar(500)", true));
    _dataTypes.put("string_1000", new Datatype("string_1000", "nvarchar(1000)", "varchar2(1000)", "varchar(1000)", "lvarchar(1000)", true));
    _dataTypes.put("string_900", new Datatype("string_900", "nvarchar(900)", "varchar2(900)", "varchar(900)", "lvarchar(900)", true));
    _dataTypes.put("string_2000", new Datatype("string_2000", "nvarchar(2000)", "varchar2(2000)", "varchar(2000)", "lvarchar(2000)", true));
    _dataTypes.put("tinyint", new Datatype("tinyint", "tinyint", "smallint", "smallint", "smallint", false));
    _dataTypes.put("user_inserted", new Datatype("user_inserted", "nvarchar(32)", "varchar2(32)", "varchar(32)", "varchar(32)", true));
    _dataTypes.put("user_updated", new Datatype("user_updated", "nvarchar(32)", "varchar2(32)", "varchar(32)", "varchar(32)", true));
    _dataTypes.put("varchar10", new Datatype("varchar10", "nvarchar(10)", "varchar2(10)", "varchar(10)", "varchar(10)", true));
    _dataTypes.put("varchar2000", new Datatype("varchar2000", "nvarchar(2000)", "varchar2(2000)", "varchar(2000)", "lvarchar(2000)", true));
    _dataTypes.put("varchar4000", new Datatype("varchar4000", "nvarchar(4000)", "varchar2(4000)", "varchar(4000)", "lvarchar(4000)", true));
    _dataTypes.put("varchar255", new Datatype("varchar255", "nvarchar(255)", "varchar2(255)", "varchar(255)", "varchar(255)", true));
    _dataTypes.put("varchar40", new Datatype("varchar40", "nvarchar(40)", "varchar2(40)", "varchar(40)", "varchar(40)", true));
    _dataTypes.put("varbinary_200", new Datatype("varbinary_200", "varbinary(200)", "raw(200)", "varchar(200) for bit data", "varchar(200)", true));
    _dataTypes.put("varbinary_4000", new Datatype("varbinary_4000", "varbinary(4000)", "raw(2000)", "varchar(4000) for bit data", "lvarchar(4000)", false));

    // A trailing separator is added when missing: on a system using /, a root of /opt/shr becomes
    // /opt/shr/, and the XSL directory becomes /opt/shr/schema/scripts/.
    String sharedRoot = ConfigService.getInstance().getProperty("shared.root");
    if (!sharedRoot.endsWith(File.separator)) {
      sharedRoot = sharedRoot + File.separator;
    }
    _full_xsl_dir_path = sharedRoot + SCHEMA_APPENDIX;
    _business_script_dir_path = sharedRoot + SCHEMA_APPENDIX + BUSINESS_SCRIPT;
    readLockedTables(_business_script_dir_path);
  }

  /** read the names of the locked tables, one per line, from the given file */
  private void readLockedTables(String fileName) {
    String newLine = "";
    // The list is replaced before the file is opened, so a missing file leaves an empty list
    // rather than null, and isLockedTable still works.
    lockedTables = new ArrayList();
    BufferedReader streamName = null;
    try {
      streamName = new BufferedReader(new FileReader(fileName));
      while ((newLine = streamName.readLine())!= null) {
        // Each line becomes one trimmed entry, blank lines included; matching happens later in
        // isLockedTable.
        lockedTables.add(newLine.trim()); // hold the values on locked_table.properties into the ArrayList
      }

      streamName.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /** to check whether a table is locked table or not */
  private boolean isLockedTable(String tableName) {
    // A linear, case-insensitive scan: a table named ORDERS matches a line reading orders.
    int i = 0;
    boolean islocked = false;
    for (i = 0; i < lockedTables.size(); i++) {
      if (tableName.compareToIgnoreCase((String)lockedTables.get(i)) == 0) {
        islocked = true;
        break;
      }
    }
    return islocked;
  }

  /**
   * Opens the output file of the given type (single, locked, open, shadow or
   * definition) and writes the header lines for the selected database type.
   * @param fileName
   * @throws IOException
   */
  private void setOutputFile(String fileName, int ftype) throws IOException {
    // println checks this flag before writing to any writer; it is set as soon as any single file
    // is opened.
    _outputToFile = true;
    switch (ftype) {
      case _singlefile:
        _out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        _isSingle = true;
      break;
      case  _lockedfile:
        _outlinked = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        _isLocked = true;
      break;
      case _openfile:
        _outopen = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        _isOpen = true;
      break;
      case _shadowfile:
        _outshadow = new PrintWriter(new BufferedWriter(new FileWriter(fileName))); // open the shadow table information file
      break;
      case _definitionfile:
        _outdef = new PrintWriter(new BufferedWriter(new FileWriter(fileName))); // open the schema information file
      break;
    }

    // The header lines depend on the database-type flags, so setDBType has to run first. main
    // reads every argument before opening any file, so option order on the command line does not
    // affect the headers.
    if (_isMSSQL) {
      // header lines naming the other database types
      println("NOT ORACLE", ftype);
      println("NOT DB2", ftype);
      println("NOT INFORMIX", ftype);
      println("", ftype);
    }
    else if (_isOracle) {
      // header lines naming the other database types
      println("NOT MSSQL", ftype);
      println("NOT DB2", ftype);
      println("NOT INFORMIX", ftype);
      println("", ftype);

      // KEYGEN is written only for Oracle with -schema and without -addsuffix. Without
      // -operationalDB it goes into every file opened here, shadow and definition files included;
      // with -operationalDB it goes only into the locked file.
      if (_genSchema && !_addSuffix && ((ftype == _lockedfile) || !_isOperationalDB)) {
        println("CREATE SEQUENCE KEYGEN;", ftype);
        println("", ftype);
      }
    }
    else if (_isDB2) {
      // header lines naming the other database types
      println("NOT MSSQL", ftype);
      println("NOT ORACLE", ftype);
      println("NOT INFORMIX", ftype);
      println("", ftype);
    }
    if (_isInformix) {
      // header lines naming the other database types
      println("NOT MSSQL", ftype);
      println("NOT ORACLE", ftype);
      println("NOT DB2", ftype);
      println("", ftype);
    }
  }

  /**
   * set schema flag. Together with the Oracle database type it makes the
   * KEYGEN sequence be written at the head of the output.
   * @param genSchema
   */
  private void setTypeSchema(boolean genSchema) {
    _genSchema = genSchema;
  }

  /**
   * set procs flag. If true, lines of a non-xml input file are xml escaped,
   * except the stored procedure start and end lines.
   * @param genProcs
   */
  private void setTypeProcs(boolean genProcs) {
    _genProcs = genProcs;
  }

  /**
   * set filename for the xsl file. The file name will be appended with the directory
   * path in the fully qualified form
   */
  protected void setXslFileName(String fileName) {
    _xsl_file_Name =  fileName ;
  }

  /**
   * A null parameter stays null; any other value is trimmed. addXMLHeader and applyXSLFilter act
   * only when both this value and the XSL file name are set.
   */
  protected void setXslFilterParam(String param) {
    _xsl_filter_param =  param ;
    if(param != null)
       _xsl_filter_param = _xsl_filter_param.trim();
  }

  /**
   * set database Type.  Will be mssql, oracle, db2 or informix.
   */
  private void setDBType(String dbtype) {
    _dbtype = dbtype;
    // Each call only sets a flag and never clears one. With no database option at all, no flag is
    // set, so generateTable prints no column lines and generateDefault prints its CREATE DEFAULT
    // block.
    if(_dbtype.equalsIgnoreCase("MSSQL"))
       _isMSSQL = true;
    else if (_dbtype.equalsIgnoreCase("ORACLE"))
       _isOracle = true;
    else if (_dbtype.equalsIgnoreCase("DB2"))
       _isDB2 = true;
    else if(_dbtype.equalsIgnoreCase("INFORMIX"))
       _isInformix = true;
  }



  /**
   * set filename
   * @param file -  filename
   */
  private void setFile(String file) {
    _file = file;
  }


  /**
   * set fileIsXML, default false, set to true if input to program
   * is already a full XML schema file.
   */
  private void setFileIsXML(boolean pFileIsXML) {
    _fileIsXML = pFileIsXML;
  }


  /**
   * specify whether printing to standard out should stop
   * @param b
   */
  private void setQuiet(boolean b) {
    _quiet = b;
  }

  private void setSkipGenerateIndex(boolean b) {
    _skipGenerateIndex = b;
  }

  /**
   * Method used for printing data.  Will determine if printing to standard out
   * or to a file.
   * @param line
   */
  private void println(String line, int ftype) {
    // Deferred mode takes priority: lines go only to _afterBuf and reach neither a file nor the
    // console.
    if (_printAfter) {
      _afterBuf.append(line).append("\n");
    }
    else {
      // Once any file has been opened, the writer for ftype is used. The line is also echoed to
      // standard output unless -quiet was given, so with no output file the console is the only
      // destination.
      if (_outputToFile) {
        switch (ftype) {
          case _singlefile:
            _out.println(line);
          break;
          case _lockedfile:
            _outlinked.println(line);
          break;
          case _openfile:
            _outopen.println(line) ;
          break;
          case _shadowfile:
            _outshadow.println(line); // write to a output file
          break;
          case _definitionfile:
            _outdef.println(line); // write to a output file
          break;
        }
      }
      if (!_quiet) {
        System.out.println(line);
      }
    }
  }

  /**
   * Prints CREATE DEFAULT only when no database-type flag is set; for the four named databases,
   * generateTable writes defaults inline in the column definitions.
   */
  private void generateDefault(String name, String value, int ftype) {
    if (!_isMSSQL && !_isOracle && !_isDB2 && !_isInformix) {
      println("CREATE DEFAULT " + name, ftype);
      println("\t AS " + value, ftype);
      println("GO", ftype);
      println("", ftype);
    }
  }

  private void generateStoredProcedure(String name, String value, String type, int ftype) {
    // The type attribute must equal _dbtype ignoring case, so an Oracle procedure is dropped when
    // generating for mssql. The body goes through XMLUtil.xmlDecode and is followed by a GO
    // separator.
    if (type.equalsIgnoreCase(_dbtype)) {
      _proceduresGened.put(name.toLowerCase(), Boolean.TRUE); 
      println(XMLUtil.xmlDecode(value), ftype);
      println("", ftype);
      println("GO", ftype);
      println("", ftype);
    }
  }


  /** FK constraints are not emitted; returns when _generateForeignKeys is false. */
  private void generateFK(String table, String col, String refTable, String refCol, int ftype) {
    if ( ! _generateForeignKeys ) {
      return;
    }
  }



  /**
   * Records an index on the given columns of a table.
   * @return false if an index on the same columns was already registered for the table
   */
  private boolean registerIndex(String tableName, ArrayList columns, String indexType) throws EpiException {
    // Lowercasing the table key makes Orders and ORDERS share one map, while the column names in
    // the map keys stay case-sensitive.
    tableName = tableName.toLowerCase(); // ensure case-insensitive

    Map map = (Map)_tableNameToIndexMap.get(tableName);
    if (map == null) {
      map = new HashMap();
      _tableNameToIndexMap.put(tableName, map);
    }

    // Column order matters: (a,b) gives the key a,b while (b,a) gives b,a, so they count as
    // different indexes. generateTable registers the primary key first, so an index on exactly the
    // PK columns in PK order returns false here.
    String colStr = Algorithms.join((String[])columns.toArray(new String[columns.size()]), "," );

    if (map.containsKey(colStr)) { // case sensitive, since content may be mixed case
      return false;
    }
    else {
      map.put(colStr, Boolean.TRUE);
    }

    return true;
  }

  /**
   * Looks the column up in the table's name-to-column map and its datatype in _dataTypes,
   * asserting that both exist. Returns true for string types without binary sort, such as name or
   * string_30, and false for id or guid.
   */
  private boolean isPureStringType(String colName, HashMap colNameToColumn) {
    Column col = (Column)colNameToColumn.get(colName);
    Assert.assertCondition(col != null, "Unknown column " + colName);

    Datatype dt = (Datatype)_dataTypes.get(col.getDataType());
    Assert.assertCondition(dt != null, "Unknown data type " + col.getDataType() + ".  Please modify " + this.getClass().getName());

    return dt.isStringType() && !dt.useBinarySort(); // use upper case, not binary sort
  }

  private boolean useUpperCaseIndex(String tableName, String colName, HashMap colNameToColumn, boolean isFKIndex) {
    /* index on upper case of column only when
    1) it is not a FK index
    2) and column is a string type without binary sort
    3) and the table is not one of the excluded tables below
    4) and _upperCaseAllNonFKIndexColumns is set
    */

    if (isFKIndex) {
      return false;
    }

    if ( ! isPureStringType(colName, colNameToColumn)) {
      return false;
    }

    // startsWith("service_") is case-sensitive, while the other two table names are compared
    // ignoring case.
    if ( tableName.equalsIgnoreCase("property_value_type")
         || tableName.startsWith("service_")
         || tableName.equalsIgnoreCase("parameter")
         ) {
      return false;
    }

    // Only after the three exclusions does the -upperAllNonFKIndexes setting decide; without that
    // option the result is false for every column.
    return _upperCaseAllNonFKIndexColumns ;
  }

  /**
   * Prints one CREATE INDEX statement unless it is skipped. -skipGenerateIndex drops every index,
   * FK indexes (type starting with IF) need -genfk, and a column list already registered for the
   * table is dropped as a duplicate.
   */
  private void generateIndex(String tableName, String indexName, String indexType, ArrayList columns, boolean isUnique, boolean isOracle, boolean isDB2, boolean isInformix, String references, HashMap colNameToColumn, int ftype) throws EpiException {
    String _indexName = "";
    final boolean isFKIndex = indexType.startsWith("IF");

    if (_skipGenerateIndex) {
      return;
    }
    else if (isFKIndex) {
      if ( ! _generateForeignKeys) {
        return;
      }
      else if (_generateLimitedForeignKeys) {
        // With -genlimitedFK, single-column FK indexes on app_module_id, or on a column ending in
        // _type or _key, are skipped; a two-column index on order_type,code still prints.
        if (columns.size() == 1
            && ( "app_module_id".equalsIgnoreCase((String)columns.get(0)) // suppress index on app_module_id
                 || ((String)columns.get(0)).endsWith("_type") // suppress all foreign keys on columns ending in "_type"
                 || ((String)columns.get(0)).endsWith("_key") // suppress all foreign keys on columns ending in "_key"
                 )
            ) {
          return;
        }
      }

      // From here until this method ends or the duplicate check below returns, println writes into
      // _afterBuf instead of the output files.
      _printAfter = true;
    }

    if ( ! registerIndex(tableName, columns, indexType)) {
      // Clearing the flag before returning keeps later output, such as the next table, from being
      // buffered.
      _printAfter = false;
      return;
    }

    // On an operational database a unique index takes a counter-based name and is printed without
    // UNIQUE; for example, the first one for table orders is built from XIE20orders.
    if (_isOperationalDB && isUnique) {
      indexName = createOperationalIndexName(tableName);
      isUnique = false;
    }
    else {
      indexName = createIndexName(indexName);
    }

    // The table name goes through createName, so with -addsuffix the index is placed on the _OLD
    // table.
    println("CREATE " + (isUnique ? "UNIQUE " : "") + "INDEX " + indexName + " ON " + createName(tableName), ftype);
    println("(", ftype);

    Iterator iter = columns.iterator();

    // Shadow columns are indexed through their _up copy on Oracle, DB2 and Informix, and SQL
    // Server indexes the column itself. Every column except the last gets a trailing comma.
    boolean isShadowCol = false;

    while (iter.hasNext()) {
      String colName = (String)iter.next();

      String tempName = tableName  + "." + colName;
      isShadowCol = false;

      if (_shadows.get(tempName)!= null && _shadows.get(tempName).toString().compareToIgnoreCase("Y")==0) {
        isShadowCol = true;
      }

      if (iter.hasNext()) {
        if (isOracle && isShadowCol) { // index the upper case shadow column instead
          if (colName.length()>27) { // 30 is the MAX length in Oracle, keep 27 for _up
            // The _up name is cut exactly as generateTable cuts it: a 29-character column keeps
            // its first 26 characters plus _up, while a name of 27 characters or fewer keeps them
            // all.
            println("\t" + colName.substring(0, 26)+"_up" + ",",ftype);
          }
          else {
            println("\t" + colName+ "_up" + ",",ftype);
          }
        }
        else if (isDB2 && isShadowCol) { // index the upper case shadow column instead
           println("\t" + colName+ "_up" + ",",ftype);
        }
        else if (isInformix && isShadowCol) { // index the upper case shadow column instead
           println("\t" + colName+ "_up" + ",",ftype);
        }
        else {
          println("\t" + colName + ",",ftype);
        }


      }
      else {
        if (isOracle && isShadowCol) { // index the upper case shadow column instead
          if (colName.length()>27) { // 30 is the MAX length in Oracle, keep 27 for _up
            println("\t" + colName.substring(0, 26)+"_up",ftype);
          }
          else {
            println("\t" + colName +"_up",ftype);
          }
        }
        else if (isDB2 && isShadowCol) { // index the upper case shadow column instead
           println("\t" + colName +"_up",ftype);
        }
        else if (isInformix && isShadowCol) { // index the upper case shadow column instead
           println("\t" + colName +"_up",ftype);
        }
        else {
          println("\t" + colName  ,ftype);
        }

      }
    }

    println(")", ftype);

    println("go", ftype);
    println("", ftype);
    println("", ftype);

    _printAfter = false;
  }

  /**
   * Compares lengths rather than text: is_string has 9 characters and is_not_string has 13, so any
   * stored value longer than 9 means not a string. The pair must be in _hash, which holds only the
   * current table's columns.
   */
  private boolean isString(String tableName, String colName) {
    boolean _isString = true;

    String _value = _hash.get(tableName+":"+colName).toString().trim();

    if (_value.length() > IS_STRING.length()) {
      _isString = false;
    }

    return _isString;
  }

  /** genereate Table */
  private void generateTable(String tableName, ArrayList columns, ArrayList pkColumns, int ftype) throws EpiException {
    // to be used later on for generating sequences and triggers for Oracle identity columns
    final ArrayList identityColumns = new ArrayList();
    final ArrayList shadowColumns = new ArrayList();

    // Prints CREATE TABLE with one line per column, followed by the PRIMARY KEY and CHECK clauses
    // and a go line. It then prints Oracle sequences and triggers and queues shadow update
    // statements.
    println("CREATE TABLE " + createName(tableName) + " (", ftype);
    // Locked and non-locked tables get different markers in the definition listing, for example
    // <orders> = (ORDERS) && NON-LOCKED TABLE &&.
    if ((isLockedTable(tableName))) {
      _schemaDef.add("\n\r<" + tableName + "> = (" + tableName.toUpperCase() + ") %% LOCKED TABLE %%");
    }
    else {
      _schemaDef.add("\n\r<" + tableName + "> = (" + tableName.toUpperCase() + ") && NON-LOCKED TABLE &&");
    }

    // Reset for each table, so isString only knows the current table's columns.
    _hash=new HashMap();
    Iterator iter = columns.iterator();

    while (iter.hasNext()) {
      Column col = (Column)iter.next();

      if (col.isShadowColumn()) {
        shadowColumns.add(col._colName);
      }
      // Each column line shows the column's definition attribute in upper case, for example <code>
      // = (SHORT CODE).
      _schemaDef.add("    <" + col.getColName() + "> = (" + col.getDefinition().toUpperCase() + ")");
      Datatype dt = (Datatype)_dataTypes.get(col.getDataType());

      // Classifies columns by their Oracle type text: char(1) and varchar2(100) count as strings,
      // while clob and number(19,5) do not.
      if ((dt.getOracleType().length()>=5 && dt.getOracleType().substring(0,4).compareToIgnoreCase("char")==0)||(dt.getOracleType().length()>=9 && dt.getOracleType().substring(0,8).compareToIgnoreCase("varchar2")==0)) {
        _hash.put(tableName+":"+col.getColName(),IS_STRING);
      }
      else {
        _hash.put(tableName+":"+col.getColName(),IS_NOT_STRING);
      }

      Assert.assertCondition(dt != null, "Unknown data type " + col.getDataType() + ".  Please modify " + this.getClass().getName());

      String def = "";
      // A non-blank default attribute is a name looked up in _defaults, so default="zero" prints
      // DEFAULT followed by the value read earlier under zero.
      if (col.getDefault().trim().length() > 0) {
        def = (" DEFAULT " + _defaults.get(col.getDefault()));
      }


      // SQL Server: the last column goes without a comma only when no PRIMARY KEY line follows.
      // collation is empty here, leaving one space between the type and the null option.
      if (_isMSSQL) {
        String collation = "";

        final String s = "\t\t" + col.getColName() + "\t" + dt.getSQLServerType()+ " " + collation + col.getNullOption() + def;
        if (!iter.hasNext() && pkColumns.isEmpty()) {
          println(s, ftype);
        }
        else {
          println(s + ",", ftype);
        }
      }
      else if (_isOracle) {
        String oracleType = dt.getOracleType();

        String _shortColName = null;
        // Names longer than 27 characters are cut to 26 before _up is added, so the shadow column
        // name stays at most 29 characters long.
        if (col.getColName().length() > 27) {// change the identifier to accomodate the '_up'
          _shortColName = col.getColName().substring(0, 26);
        }
        else {
          _shortColName = col.getColName();
        }

        if (_isOracle) {
          // label.short_text and text_message.short_text get varchar2(510) on Oracle, whatever
          // their datatype entry says.
          if ((tableName.equalsIgnoreCase("label")) && (col._colName.equalsIgnoreCase("short_text"))) {
            oracleType = "varchar2(510)";
          }
          if ((tableName.equalsIgnoreCase("text_message")) && (col._colName.equalsIgnoreCase("short_text"))) {
            oracleType = "varchar2(510)";
          }
        }


        // With no PK the last column ends the list, except that a shadow column still needs a
        // comma because its _up column follows it.
        if (!iter.hasNext() && pkColumns.isEmpty()) {
          println("\t\t" + col.getColName() + "\t" + oracleType + def + " " + col.getNullOption() + (col.isShadowColumn() ? "," : ""), ftype);

          if (col.isShadowColumn()) { // generate an extra column _up for shadow column
            // The _up copy has the same Oracle type and default but is always nullable; the _kg
            // trigger printed after the table fills it.
            println("\t\t" + _shortColName + "_up" + "\t" + oracleType + def + " " + "NULL", ftype);
          }
        }
        else {
          println("\t\t" + col.getColName() + "\t" + oracleType + def + " " + col.getNullOption() + ",", ftype);

          if (col.isShadowColumn()) { // generate an extra column _up for shadow column
            println("\t\t" + _shortColName + "_up" + "\t" + oracleType + def + " " + "NULL" + ",", ftype);
          }
        }
        // Only the Oracle branch collects identity columns, so for the other databases
        // generateSequenceAndTriggers receives an empty list and prints nothing.
        if (IDENTITY_COLUMN.equals(dt.getDomainDataType())) {
          identityColumns.add(col.getColName());
        }
      }
      else if (_isDB2) {
        String db2Type = dt.getDB2Type();
        if ((tableName.equalsIgnoreCase("label")) && (col._colName.equalsIgnoreCase("short_text"))) {
          db2Type = "varchar(510)";
        }
        if ((tableName.equalsIgnoreCase("text_message")) && (col._colName.equalsIgnoreCase("short_text"))) {
          db2Type = "varchar(510)";
        }

        if (_isDB2) {
          String collation = "";
          // DB2 drops an explicit NULL and keeps any other option; getNullOption has already
          // turned IDENTITY into a generated-identity clause.
          String nullOption = col.getNullOption().equalsIgnoreCase("NULL") ? ""
                                                                           : col.getNullOption();
          final String s = "\t\t" + col.getColName() + "\t" + db2Type + " " + collation + nullOption + def;
          // A shadow column never ends the list here, because its generated _up column follows it.
          if (!iter.hasNext() && pkColumns.isEmpty() && !col.isShadowColumn()) {
            println(s, ftype);
          }
          else {
            println(s + ",", ftype);
          }
        }

        if (col.isShadowColumn()) { // generate an extra column _up for shadow column
          if (!iter.hasNext() && pkColumns.isEmpty()) { // No PK
            // DB2 computes the _up column itself as UPPER of the source column, so no trigger or
            // backfill statement is queued for it.
            println("\t\t" + col.getColName() + "_up" + "\t" + "GENERATED ALWAYS AS (UPPER(" + col.getColName() + "))", ftype);
          }
          else {
            println("\t\t" + col.getColName() + "_up" + "\t" + "GENERATED ALWAYS AS (UPPER(" + col.getColName() + ")),", ftype);
          }
        }
      }
        else if (_isInformix) {
          final String informixType = dt.getInformixType();
          final String collation = "";
          // An IDENTITY null option (exact case) becomes the SERIAL type with no null option.
          // Otherwise the Informix type, default and null option are printed, and getNullOption
          // has already turned NULL into an empty string.
          final String s = "\t\t" +col.getColName() + "\t" + (col.getNullOption().equals("IDENTITY") ? "SERIAL"
                                                                                                      : dt.getInformixType()) + " " + collation + def + " " + collation + (col.getNullOption().equals("IDENTITY") ? ""
                                                                                                                                                                                                  : col.getNullOption());

              if(!iter.hasNext() && pkColumns.isEmpty()) {              
                println(s + (col.isShadowColumn() ? "," : ""), ftype);
                if (col.isShadowColumn()) { // generate an extra column _up for shadow column              
                  // Informix _up columns copy the source type and default; the UPDATE statements
                  // queued after the table fill them.
                  println("\t\t" + col.getColName()+ "_up" + "\t" + informixType + def + " " , ftype);
                }
              }
              else {
                println(s+"," , ftype);
                if (col.isShadowColumn()) { // generate an extra column _up for shadow column              
                  println("\t\t" + col.getColName() + "_up" + "\t" + informixType + def + " " + "," , ftype);
                }               
              }

        }
      }

      // PRIMARY KEY prints only when PK columns exist; for example, ispk on id and rev gives
      // PRIMARY KEY (id,rev). Registering the key lets registerIndex drop an index on the same
      // columns.
      if (!pkColumns.isEmpty()) { // Process the Primary Key Constraint
        final StringBuffer pkcols = new StringBuffer("\t\tPRIMARY KEY (");
        iter = pkColumns.iterator();
        while (iter.hasNext()) {
          String col = (String)iter.next();
          if (iter.hasNext()) {
            pkcols.append(col + ",");
          }
          else {
            pkcols.append(col + ")");
          }
        }
        println(pkcols.toString(), ftype);
        registerIndex(tableName, pkColumns, "PK");
      }

      // Every validation is checked against every table; order_line_chk belongs to order_line by
      // the text before its last underscore. A validations element must come before the table to
      // be applied, and each clause begins with a comma so it can follow the last column or key
      // line.
      iter = _validations.keySet().iterator(); // output all the validations on this table
      while (iter.hasNext()) {
        String validationName = (String)iter.next();
        if (validationName.substring(0, validationName.lastIndexOf("_")).equals(tableName)) {
          println(", CHECK (" + (String)_validations.get(validationName) + ")", ftype);
        }
      }

      println(")", ftype);
      println("go", ftype);
      println("", ftype);
      // Sequences and triggers go to the same file as the table: the single file if open,
      // otherwise the locked or open file according to the locked-table list.
      if (_isSingle) {
        generateSequenceAndTriggers(tableName, identityColumns, 0);
      }
      else {
        if (isLockedTable(tableName)) {
          generateSequenceAndTriggers(tableName, identityColumns, 1);
        }
        else {
          generateSequenceAndTriggers(tableName, identityColumns, 2);
        }
      }

      // Oracle: one trigger per table, named table_kg, sets every _up column to UPPER of its
      // source on insert and update. The UPDATE statements in _shadowSQL fill rows that already
      // exist.
      if (_isOracle) {
        String shadowColName = null;
        if (shadowColumns.size()>0) {
          println("CREATE OR REPLACE TRIGGER " + createName((tableName).toLowerCase() + "_kg") + " BEFORE INSERT OR UPDATE ON " + createName(tableName).toLowerCase() + " FOR EACH ROW", ftype);
          println("BEGIN", ftype);
        }

        for (int i=0; i<shadowColumns.size(); i++) {
          if (shadowColumns.get(i).toString().length()>27) { // 30 is the MAX length in Oracle, keep 27 for _up
            shadowColName = shadowColumns.get(i).toString().substring(0, 26)+"_up";
          }
          else {
            shadowColName = shadowColumns.get(i).toString()+"_up";
          }

          println("  :new."+shadowColName+":= UPPER(:new."+shadowColumns.get(i).toString()+");", ftype);
          // Each shadow column adds a blank line, UPDATE, SET, GO and another blank line, giving
          // the five-line group that main later writes to the shadow file.
          _shadowSQL.add("");
          _shadowSQL.add("UPDATE "+createName(tableName));
          _shadowSQL.add("SET "+shadowColName+" = UPPER("+shadowColumns.get(i).toString()+")");
          _shadowSQL.add("GO");
          _shadowSQL.add("");
        }

        if (shadowColumns.size()>0) {
          println("END;", ftype);
          println("/", ftype);
          println("", ftype);
        }
      }

      // Informix gets only the backfill updates, and its _up names are never shortened.
      if(_isInformix){
        String shadowColName=null;
        for(int i=0; i<shadowColumns.size();i++){
          shadowColName = shadowColumns.get(i).toString()+"_up";

          _shadowSQL.add("");
          _shadowSQL.add("UPDATE "+createName(tableName));
          _shadowSQL.add("SET "+shadowColName+" = UPPER("+shadowColumns.get(i).toString()+")");
          _shadowSQL.add("GO");
          _shadowSQL.add("");
        }
      }
    }

    /**
     * @param tableName table that the sequence and triggers should be generated for;
     *                  for the table, we generate a sequence and trigger for each column in identityColumns
     * @param identityColumns list of columns to handle
     */
    private void generateSequenceAndTriggers(String tableName, ArrayList identityColumns, int ftype) {
      // typically, maxPrefixLen will be 26 = 30 (oracle's max identifier length) - 4 (length of _seq / _trg)
      final int maxPrefixLen = _maxOraEntitySize - Math.max(SUFFIX_SEQ.length(), SUFFIX_TRIGGER.length());

      // The assert requires the limit to exceed 3+1+3, the shortest prefix the loop can build,
      // which guarantees the loop ends.
      final int minToUseFromOne = 3;
      Assert.assertCondition(maxPrefixLen > minToUseFromOne * 2 + 1 );

      for (int i=0; i<identityColumns.size(); i++) {
        String columnName = (String)identityColumns.get(i);

        String proposedPrefix = null;
        int lopOffLen = 0;

        // Example: table order_history_archive (21 characters) and column line_item_number (16)
        // make 38 characters. Each pass cuts both by one, and after six cuts
        // order_history_a_line_item_ is 26 long, giving order_history_a_line_item__seq and
        // order_history_a_line_item__trg.
        do {
          // cut one more char off the table and the column names on each pass,
          // keeping at least minToUseFromOne chars of each, until the prefix fits

          int tabLen = tableName.length() - lopOffLen;
          // A part that would drop below 3 characters stays at 3, and a name shorter than 3
          // characters is kept whole.
          if (tabLen < minToUseFromOne) {
            tabLen = Math.min(tableName.length(), minToUseFromOne);
          }
          final String tabSmall = tableName.substring(0, tabLen);

          int colLen = columnName.length() - lopOffLen;
          if (colLen < minToUseFromOne) {
            colLen = Math.min(columnName.length(), minToUseFromOne);
          }
          final String colSmall = columnName.substring(0, colLen);

          proposedPrefix = tabSmall + "_" + colSmall;

          lopOffLen++;
        } while (proposedPrefix.length() > maxPrefixLen);


        final String seqName = proposedPrefix + SUFFIX_SEQ;
        final String triggerName = proposedPrefix + SUFFIX_TRIGGER;

        // Both names pass through createName, so with -addsuffix a 30-character sequence name is
        // cut to 26 before _OLD is added.
        println("create sequence " + createName(seqName), ftype);
        println("go", ftype);
        println("", ftype);

        println("create or replace trigger  " + createName(triggerName), ftype);
        println("before insert on " + createName(tableName), ftype);
        println("for each row", ftype);

        println("begin", ftype);
        // On each insert the trigger sets the column from the sequence's nextval, replacing any
        // value the insert supplied.
        println("select " + createName(seqName) + ".nextval into :new." + columnName + "  from dual;", ftype);
        println("end;", ftype);
        println("go", ftype);
        println("", ftype);
      }
    }

    /**
     * Walks the schema element's children in document order, so defaults and validations only
     * affect the tables that come after them.
     */
    private void importXML(Document d) throws EpiException {
      String query = "";
      try {
        _afterBuf = new StringBuffer(30000);
        _printAfter = false;
        // The schema element is taken from the document element's children: the first child, or
        // the next one when the first is not named schema. This matches the <root><schema>
        // wrapping written by addXMLHeader and applyXSLFilter.
        Node root = d.getDocumentElement().getFirstChild();
        NamedNodeMap attrs;
        StringBuffer fullQuery = new StringBuffer();
        StringBuffer oneattr = new StringBuffer();

        // advance if comments or whitespace
        if ( root == null || ! root.getNodeName().equals("schema")) {
          root = root.getNextSibling();
        }

        if (root == null || ! root.getNodeName().equals("schema")) {
          if (root == null) {
            throw new EpiException("EXP_MODULE_DOC_NULL10", "Invalid module file -- document root was null");
          }
          else {
            throw new EpiException("EXP_MODULE_DOC_NULL11", "Invalid module file -- document root element was named {0} instead of being named module.", new String[] {root.getNodeName()});
          }
        }

        NodeList tableList = root.getChildNodes();
        int count = 0;
        for (int i = 0; i < tableList.getLength(); i++) {
          Node objectNode = tableList.item(i);
          if (objectNode != null) {
            String name = objectNode.getNodeName();
            // Defaults go to the single file or else to the locked file, never to the open file.
            if (name != null && name.equalsIgnoreCase("defaults")) {
              NodeList defaultList = objectNode.getChildNodes();
              for (int z = 0; z < defaultList.getLength(); z++) {
                Node entityNode = defaultList.item(z);
                String entityNodeName = entityNode.getNodeName();
                if (entityNode != null && entityNodeName.equalsIgnoreCase("default")) {
                  attrs = entityNode.getAttributes();
                  String dname = attrs.getNamedItem("name").getNodeValue();
                  String dvalue = attrs.getNamedItem("value").getNodeValue();
                  _defaults.put(dname, dvalue);
                  if (_isSingle) {
                    generateDefault(dname, dvalue, 0);
                  }
                  else {
                    generateDefault(dname, dvalue, 1);
                  }
                }
              }
            }
            if (name != null && name.equalsIgnoreCase("storedproc")) {
              attrs = objectNode.getAttributes();
              String dname = attrs.getNamedItem("name").getNodeValue();
              String dvalue = attrs.getNamedItem("value").getNodeValue();
              String dtype = attrs.getNamedItem("type").getNodeValue();
              _defaults.put(dname, dvalue);
              // Each __n__ in the value attribute becomes a line break before the procedure is
              // printed.
              dvalue = Algorithms.stringReplace(dvalue, "__n__", "\n" );
              if (_isSingle) {
                generateStoredProcedure(dname, dvalue, dtype, 0);
              }
              else {
                generateStoredProcedure(dname, dvalue, dtype, 1);
              }
            }
            else if (name != null && name.equalsIgnoreCase("validations")) {
              NodeList defaultList = objectNode.getChildNodes();
              for (int z = 0; z < defaultList.getLength(); z++) {
                Node entityNode = defaultList.item(z);
                String entityNodeName = entityNode.getNodeName();
                if (entityNode != null && entityNodeName.equalsIgnoreCase("validation")) {
                  attrs = entityNode.getAttributes();
                  String dname = attrs.getNamedItem("name").getNodeValue();
                  String dvalue = attrs.getNamedItem("value").getNodeValue();
                  _validations.put(dname, dvalue);
                }
              }
            }
            else if (name != null && name.equalsIgnoreCase("table")) {
              attrs = objectNode.getAttributes();
              String tableName = attrs.getNamedItem("name").getNodeValue();

              ArrayList tabColumns = new ArrayList();
              ArrayList pkColumns = new ArrayList();
              boolean first = true;

              NodeList entityList = objectNode.getChildNodes();
              final HashMap colNameToColumn = new HashMap();

              // Child elements are handled in order. A columns element prints its table
              // immediately, so it must come before that table's index elements for the PK
              // registration and shadow flags to exist when indexes are generated.
              for (int z = 0; z < entityList.getLength(); z++) {
                Node entityNode = entityList.item(z);
                String entityNodeName = entityNode.getNodeName();
                String primaryKey = "";
                boolean hasPK = false;
                if (entityNodeName.equalsIgnoreCase("columns")) {
                  NodeList colList = entityNode.getChildNodes();
                  for (int j = 0; j < colList.getLength(); j++) {
                    Node colNode = colList.item(j);
                    if (colNode != null) {
                      String cname = colNode.getNodeName();
                      if (cname != null && cname.equalsIgnoreCase("column")) {
                        attrs = colNode.getAttributes();
                        final String colName = attrs.getNamedItem("name").getNodeValue();
                        final String compositeName = tableName  +  "." + colName; // table name is part of the shadow key

                        // Each column element must carry name, ispk, datatype, shadow, default,
                        // nulloption and definition attributes. An ispk of true (any case,
                        // trimmed) adds the column to the key in element order.
                        if ("true".equalsIgnoreCase(attrs.getNamedItem("ispk").getNodeValue().trim())) {
                          pkColumns.add(colName);
                        }

                        final Column col = new Column(colName,
                                                      attrs.getNamedItem("datatype").getNodeValue(),
                                                      attrs.getNamedItem("shadow").getNodeValue(),
                                                      attrs.getNamedItem("default").getNodeValue(),
                                                      attrs.getNamedItem("nulloption").getNodeValue(),
                                                      attrs.getNamedItem("definition").getNodeValue());
                        tabColumns.add(col);
                        colNameToColumn.put(colName, col);

                        // _shadows is static and keyed table.column, so entries persist across
                        // tables and generateIndex can look up any column read so far.
                        _shadows.put(compositeName,attrs.getNamedItem("shadow").getNodeValue());
                      }
                    }
                  }

                  if (_isSingle ) {
                    generateTable(tableName, tabColumns, pkColumns, 0);
                  }
                  else if (isLockedTable(tableName)) {
                    generateTable(tableName, tabColumns, pkColumns, 1);
                  }
                  else {
                    generateTable(tableName, tabColumns, pkColumns, 2);
                  }
                }
                else if (entityNodeName.equalsIgnoreCase("fk")) {
                  String colName = safeGetAttribute(entityNode, "col");
                  String relTable = safeGetAttribute(entityNode, "relTable");
                  String relCol = safeGetAttribute(entityNode, "relCol");
                  if (_isSingle) {
                    // FKs whose relTable is lookup are skipped; the others go to the single or
                    // open file.
                    if (relTable.compareToIgnoreCase("lookup") != 0)
                       generateFK(tableName, colName, relTable, relCol, 0);

                  }
                  else {
                    if (relTable.compareToIgnoreCase("lookup") != 0)
                       generateFK(tableName, colName, relTable, relCol, 2);
                  }
                }
                else if (entityNodeName.equalsIgnoreCase("index")) {
                  final NodeList colList = entityNode.getChildNodes();
                  final String indexName = entityNode.getAttributes().getNamedItem("name").getNodeValue();
                  final String indexType = entityNode.getAttributes().getNamedItem("type").getNodeValue().trim().toUpperCase();
                  // PK indexes are skipped because the key is already printed inside CREATE TABLE.
                  if (indexType.equals("PK")) {
                    continue;
                  }
                  // Types starting with AK are unique, types starting with IF are handled as FK
                  // indexes by generateIndex, and every other type is a plain index.
                  final boolean isUnique = indexType.startsWith("AK"); // other types are treated as non-unique

                  final ArrayList columns = new ArrayList();
                  for (int j = 0; j < colList.getLength(); j++) {
                    Node colNode = colList.item(j);
                    if (colNode != null) {
                      String cname = colNode.getNodeName();
                      if (cname != null && cname.equalsIgnoreCase("column")) {
                        attrs = colNode.getAttributes();
                        final String colName = attrs.getNamedItem("name").getNodeValue();
                        columns.add(colName);
                      }
                    }
                  }

                  // build SQL for this index
                  Node n = entityNode.getAttributes().getNamedItem("target");

                  // The optional target attribute is passed on as references; it is null when the
                  // attribute is absent.
                  final String references = n == null ? null : n.getNodeValue();

                  if (_isSingle) {
                    generateIndex(tableName, indexName, indexType, columns, isUnique, _isOracle, _isDB2, _isInformix, references, colNameToColumn, 0);
                  }
                  else if (isLockedTable(tableName)) {
                    generateIndex(tableName, indexName, indexType, columns, isUnique, _isOracle, _isDB2, _isInformix, references, colNameToColumn, 1);
                  }
                  else {
                    generateIndex(tableName, indexName, indexType, columns, isUnique, _isOracle, _isDB2, _isInformix, references, colNameToColumn, 2);
                  }
                }
                count++;
              }
            }
          }
        }


        // generateIndex clears _printAfter when it finishes, so the buffered FK indexes print here
        // as one block after every table.
        if (_isSingle) {
          println(_afterBuf.toString(), 0);
        }
        else {
          println(_afterBuf.toString(), 2);
        }
      }
      catch (Exception ex) {
        // The failure is printed and not rethrown, so loadFile still closes its writers and
        // returns normally.
        ex.printStackTrace();
      }
    }

    private String safeGetAttribute(Node n, String toGet) {
      Node newNode =  n.getAttributes().getNamedItem(toGet);
      // Unlike the direct getNamedItem calls, a missing attribute fails the assert with a message
      // naming both the attribute and the element.
      Assert.assertCondition(newNode != null, "No attribute " + toGet + " on " + n.getNodeName());
      return newNode.getNodeValue();
    }


  private File addXMLHeader(File f) throws Exception {
      // Wraps a plain schema file, read as Cp1252, in an XML declaration and schema tags so that
      // it can be parsed.
      BufferedReader in = new BufferedReader(
          new InputStreamReader(new FileInputStream(f), "Cp1252"));
      // The output path drops the last four characters and adds .xml, so schema.sql becomes
      // schema.xml in the same directory.
      File outFile = new File(f.getPath().substring(0, f.getPath().length() - 4) + ".xml");
      PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      // With XSL filtering on, only <schema> is written here because applyXSLFilter adds the
      // <root><schema> wrapper around its own result; otherwise the outer root is added here.
      if(_xsl_file_Name !=null && _xsl_filter_param !=null)
         out.println("<schema>");
      else
         out.println("<root><schema>");
      String line = in.readLine();

      while (line != null) {
         // A DROP line and the two lines after it are left out: the two reads in this branch plus
         // the read at the end of the loop move three lines forward.
         if(line.trim().startsWith("DROP")){
             // skip the lines following a DROP line
            line = in.readLine();
            line = in.readLine();
         }
         else if((line.trim().startsWith("<storedproc")) || (line.trim().startsWith("\"/>")) || !_genProcs) {
            out.println(line);
         }
         else
            out.println(XMLUtil.xmlEscape(line));
         line = in.readLine();
      }

      if(_xsl_file_Name !=null && _xsl_filter_param !=null)
         out.println("</schema>");
      else
         out.println("</schema></root>");
      in.close();
      out.close();

      return outFile;
    }

  protected File applyXSLFilter( File xmlFile ) throws Exception {
     File outFile;
     // Runs only when both -xslfile and -xslparam were given. The stylesheet is read from
     // shared.root/schema/scripts/ and receives the filter value as the parameter projectToFilter.
     if(_xsl_file_Name !=null && _xsl_filter_param !=null)
     {
         String fullXslFilePath = _full_xsl_dir_path  +  _xsl_file_Name;

         File xslFile = new File(fullXslFilePath);
         if( !xslFile.exists()) {
             throw new EpiException("EXP_INVALID_XSL_FILENAME", "XSL file, that has been applied to filter the XML Schema file does not exist, Please remove the argument to apply XSL filter if it is not required");
         }
         //Using StreamSource for reading from file.
         Source xmlSource = new StreamSource(xmlFile);
        // create an instance of TransformerFactory
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Source xslSource = new StreamSource(xslFile);

        // Using transformer Factory to get new transformer.
        Transformer transformer = tFactory.newTransformer(xslSource);

        StringWriter sWriter = new StringWriter();

        transformer.setParameter(XSL_PARAM_NAME, _xsl_filter_param);

        // Use the transformer to apply the stylesheet to the source XML
        // and send the output to a string.
        transformer.transform(xmlSource,new StreamResult(sWriter));

        // The new name drops the last four characters and appends XSL.xml, so schema.xml gives
        // schemaXSL.xml in the same directory.
        outFile = new File(xmlFile.getPath().substring(0, xmlFile.getPath().length() - 4) + "XSL.xml");
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));

        String transformedStr =  sWriter.toString();
        if(transformedStr == null) {
           throw new EpiException("UNKNOWN_ERROR_WHILE_APPLYING_XSL_TRANSFORMATION", "Unknown error while applying XSL trasform");
        }

        transformedStr = transformedStr.trim();
         
        // remove XML header if  existing
        if(transformedStr.startsWith("<?xml")) {
           int index = transformedStr.indexOf(">");
           transformedStr = transformedStr.substring(index+1);
        }

        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<root><schema>");
        out.println(transformedStr);
        out.println("</schema></root>");

        out.close();
     }
     else {
        // Without both options the input file is returned unchanged and only this warning is
        // printed.
        System.err.println("warn:No XSL filter applied to the XML Schema, either the -xslfile or the -xslparam argument or both have not been specified");
        outFile = xmlFile;
     }
     return outFile;
  }

    /**
     * Public function that allows access to the file to be executed.
     * Begins parsing through xml document nodes, formatting queries.
     * @throws EpiException
     */
    public void loadFile() throws EpiException {
      try {
        // Order matters: the XML wrapper is added before filtering, and the DOM is built from the
        // filtered file. Only the single, locked and open writers are closed here; main closes the
        // shadow and definition writers after writing the collected lines.
        File f = new File(_file);
        if (!f.exists()) {
          throw new EpiException("EXP_FILE_NOT_FOUND14", "File {0} not found", new String[] {_file});
        }

        if ( ! _fileIsXML) {
          f = addXMLHeader(f);
        }

        f = applyXSLFilter(f);

        Document d = XMLUtil.createDocumentFromFile(f.getAbsolutePath());
        importXML(d);

        if (_isSingle) {
          _out.close();
        }

        if (_isLocked) {
          _outlinked.close();
        }

        if (_isOpen) {
          _outopen.close();
        }
      }

      catch (Exception ex) {
        // Every failure, including the missing-file case above, is wrapped in one
        // EXP_LOAD_MODULE_ERROR13 exception that names the input file.
        throw new EpiException("EXP_LOAD_MODULE_ERROR13", "Error Loading file {0}", ex, new String[] {_file});
      }
    }

    private static void usage(String unrecognizedArg) {
      CommandLineParser.printUsage("usages/processSchema.properties", unrecognizedArg);
    }

    /**
     * Main function which sets the arguments in the object for generating the
     * sql data definition files.
     * @param args command line arguments
     */
    public static void main(String[] args) {
      try {
        // The constructor reads the locked-table list and fills the datatype map before any
        // argument is parsed.
        final XMLSchema m = new XMLSchema();

        boolean setOutputFile = false;
        String outputFile = null;

        boolean setOutputLockedFile = false;
        String outputLockedFile = null;

        boolean setOutputOpenFile = false;
        String outputOpenFile = null;

        boolean setOutputShadowFile = false;
        String outputShadowFile = null;

        boolean setOutputDefFile = false;
        String outputDefFile = null;

        // Options that take a value read it with ++i. An unknown option or a help option prints
        // usage and ends main without generating anything.
        for (int i = 0; i < args.length; i++) {
          if (args[i].equalsIgnoreCase("-file")){
            m.setFile(args[++i]);
          }
          else if (args[i].equalsIgnoreCase("-xmlFile")){
            m.setFile(args[++i]);
            m.setFileIsXML(true);
          }
          else if (args[i].equalsIgnoreCase("-oracle")){
            m.setDBType("oracle");
          }
          else if (args[i].equalsIgnoreCase("-mssql")){
            m.setDBType("mssql");
          }
          else if (args[i].equalsIgnoreCase("-db2")){
            m.setDBType("db2");
          }
          else if (args[i].equalsIgnoreCase("-informix")){
            m.setDBType("informix");
          }
          else if (args[i].equalsIgnoreCase("-quiet")) {
            m.setQuiet(true);
          }
          else if (args[i].equalsIgnoreCase("-schema")){
            m.setTypeSchema(true);
          }
          else if (args[i].equalsIgnoreCase("-procs")) {
            m.setTypeProcs(true);
          }
          else if (args[i].equalsIgnoreCase("-genfk")) {
            m._generateForeignKeys = true;
          }
          else if (args[i].equalsIgnoreCase("-genlimitedFK")) {
            // -genlimitedFK also switches on FK index generation, as -genfk would.
            m._generateForeignKeys = true;
            m._generateLimitedForeignKeys = true;
          }
          else if (args[i].equalsIgnoreCase("-addsuffix")) {
            m._addSuffix = true;
          }
          else if (args[i].equalsIgnoreCase("-xslfile")) {
            m.setXslFileName( args[++i] );
          }
          else if (args[i].equalsIgnoreCase("-xslparam")) {
             m.setXslFilterParam( args[++i] );
          }
          else if (args[i].equalsIgnoreCase("-upperAllNonFKIndexes")) {
              m._upperCaseAllNonFKIndexColumns = true;
          }
          else if (args[i].equalsIgnoreCase("-lockedfile")) {
            setOutputLockedFile = true;
            outputLockedFile = args[++i];
          }
          else if (args[i].equalsIgnoreCase("-openfile")) {
            setOutputOpenFile = true;
            outputOpenFile = args[++i];
          }
          else if (args[i].equalsIgnoreCase("-shadowfile")) { // write the shadow columns info to this file
            setOutputShadowFile = true;
            outputShadowFile = args[++i];
          }
          else if (args[i].equalsIgnoreCase("-definitionfile")) { // write the schema definition to this file
            setOutputDefFile = true;
            outputDefFile = args[++i];
          }
          else if (args[i].equalsIgnoreCase("-out")) {
            setOutputFile = true;
            outputFile = args[++i];
          }
          else if (args[i].equalsIgnoreCase("-operationalDB")) {
            // Sets the static field directly instead of going through a setter.
            _isOperationalDB = true;
          }
          else if (args[i].equalsIgnoreCase("-skipGenerateIndex")) {
            m.setSkipGenerateIndex(true);
          }
          else if (CommandLineParser.isHelpCommandLineArg(args[i])) {
            usage(null);
            return;
          }
          else {
            usage(args[i]);
            return;
          }
        }

        // MetadataLoaderApp.setup receives the full argument array, and only after local parsing
        // has finished.
        MetadataLoaderApp.setup(args);

        // Files are opened only after every option has been read, so setOutputFile sees the final
        // database-type, -schema and -addsuffix flags when writing its headers.
        if (setOutputFile) {
          m.setOutputFile(outputFile, _singlefile);
        }
        if (setOutputLockedFile) {
          m.setOutputFile(outputLockedFile, _lockedfile);
        }
        if (setOutputOpenFile) {
          m.setOutputFile(outputOpenFile, _openfile);
        }

        if (setOutputShadowFile) {
          m.setOutputFile(outputShadowFile, _shadowfile); // open the file for shadow information
        }

        if (setOutputDefFile) {
          m.setOutputFile(outputDefFile, _definitionfile); // open the file for schema information
        }

        // loadFile generates everything; _shadowSQL and _schemaDef are filled during it and
        // written below.
        m.loadFile();

        if (setOutputShadowFile) {
          // Shadow statements are written only when -shadowfile was given. _printAfter is false
          // again by now, so the lines reach the shadow writer, and the console too unless -quiet
          // was set.
          for (int i=0; i< _shadowSQL.size(); i++)
            m.println((String)(_shadowSQL.get(i)), _shadowfile);

          m._outshadow.flush();
          m._outshadow.close();
        }

        if (setOutputDefFile) {
          for (int i=0; i< _schemaDef.size(); i++)
            m.println((String)(_schemaDef.get(i)), _definitionfile);

          m._outdef.flush();
          m._outdef.close();
        }

      }
      catch (Throwable t) {
        // Any error, including a wrapped load failure, is printed and main returns normally.
        t.printStackTrace();
      }
    }

    private String createOperationalIndexName(String tableName) {
     // For example, the first operational unique index on orders builds XIE20orders, and later
     // ones use 21, 22 and so on through the static counter. The result is passed to
     // StringAlgorithms.foldAlphaString with 18.
     String indexName = "XIE" + _serialNo++ + tableName;
     return StringAlgorithms.foldAlphaString(indexName, 18);
   }



   public String createIndexName(String indexName) {
     String nameToReturn;

     // Null stays null. Operational databases fold the given name with 18. All other non-DB2
     // databases cut the name to 30 characters and pass it through createName.
     if (indexName == null) {
       return null;
     }
     else if (_isOperationalDB) {
       nameToReturn = StringAlgorithms.foldAlphaString(indexName, 18);
     }
     else if (_isDB2) {
       // DB2 cuts names over 18 characters to 14 plus the counter, so ix_customer_account_name
       // becomes ix_customer_ac0. With -addsuffix, _OLD is added before folding.
       if (indexName.length() > 18) {
         indexName = indexName.substring(0, 14) + _uniqueIndexNameSuffix++;
       }

       if (_addSuffix) {
         indexName = indexName + "_OLD";
       }

       nameToReturn = StringAlgorithms.foldAlphaString(indexName, 18);
     }
     else {
       if (indexName.length() > 30) {
         indexName = indexName.substring(0, 30);
       }
       nameToReturn = createName(indexName);
     }
     return  nameToReturn;
   }



   public String createName(String name) {
     // With -addsuffix every generated table, index, sequence and trigger name gets the _OLD form;
     // otherwise names pass through unchanged.
     if (_addSuffix) {
       return createNameForOldSchema(name);
     }
     else {
       return name;
     }
   }

   public static String createNameForOldSchema(String name) {
     if (name == null) {
       return null;
     }
     // Caps the result at 30 characters: a name over 26 keeps its first 26, so a 35-character name
     // gives 26 characters plus _OLD.
     if (name.length()>26) {
       name = name.substring(0,26);
     }
     return name + "_OLD";
   }


  /**
   * Holds one domain datatype: its SQL type for each of the four databases plus two flags that
   * decide how index columns are cased.
   */
  private class Datatype  {
    private final String _domainDatatype;
    private final String _sqlserverDatatype;
    private final String _oracleDatatype;
    private final String _db2Datatype;
    private final String _informixDatatype;
    private final boolean _stringType;
    private final boolean _useBinarySort;

    Datatype(String domainDatatype, String sqlserverType, String oracleType, String db2Type,String informixType, boolean isStringType) {
         this(domainDatatype, sqlserverType, oracleType, db2Type, informixType,isStringType, false);
    }

    Datatype(String domainDatatype, String sqlserverType, String oracleType, String db2Type, String informixType, boolean isStringType, boolean useBinarySort) {
      _domainDatatype  = domainDatatype;
      _sqlserverDatatype  = sqlserverType;
      _oracleDatatype     = oracleType;
      _db2Datatype        = db2Type;
      _informixDatatype   = informixType;
      _stringType = isStringType;
      _useBinarySort = useBinarySort;
    }

    public String getSQLServerType() {
      return _sqlserverDatatype;
    }

    public String getOracleType() {
      return _oracleDatatype;
    }

    public String getDB2Type() {
      return _db2Datatype;
    }
    public String getInformixType(){
        return _informixDatatype;
    }


    public boolean isStringType() {
      return _stringType;
    }

    public boolean useBinarySort() {
      return _useBinarySort;
    }

    /**
     * Returns the name passed first to the constructor, which can differ from the _dataTypes key.
     */
    public String getDomainDataType() {
        return _domainDatatype;
    }
  }

  /**
   * Holds one column element's attributes as strings; getNullOption reads the enclosing
   * XMLSchema's database-type flags.
   */
  private class Column  {
    private String _colName;
    private String _datatype;
    private String _def;
    private String _nulloption;
    private String _shadow;
    private String _comment;
    public Column(String colName, String datatype, String shadow, String def, String nulloption, String comment) {
      _colName = colName;
      _datatype = datatype;
      _def = def;
      _nulloption = nulloption;
      _shadow = shadow;
      _comment = comment;
    }

    public String getColName() {
      return _colName;
    }

    public String getDataType() {
      return _datatype;
    }

    /**
     * Returns the definition attribute, which is stored in _comment; generateTable uppercases it
     * for the definition listing.
     */
    public String getDefinition() {
      return _comment;
    }

    /**
     * Only Y in either case marks a shadow column; any other value, such as N or an empty string,
     * does not.
     */
    public boolean isShadowColumn() {
      if (_shadow.compareToIgnoreCase("Y") == 0)
         return true;
      else
         return false;
    }

    public String getDefault() {
      return _def;
    }

    /**
     * Oracle and DB2 rewrite IDENTITY in any case, while Informix blanks NULL only in exact upper
     * case. Everything else is returned unchanged, so NOT NULL stays NOT NULL.
     */
    public String getNullOption() {
      if (_isOracle && _nulloption.equalsIgnoreCase("IDENTITY"))
         return "NOT NULL";
      else if (_isDB2 && _nulloption.equalsIgnoreCase("IDENTITY"))
         return " GENERATED BY DEFAULT AS IDENTITY";
      else if (_isInformix && _nulloption.equals("NULL"))
         return "";
      else
         return _nulloption;
    }
  }


}
