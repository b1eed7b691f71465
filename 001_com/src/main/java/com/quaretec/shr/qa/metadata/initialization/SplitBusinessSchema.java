/*
 * Reads a schema script into memory line by line, sorts its CREATE TABLE and CREATE INDEX blocks
 * into line lists, rewrites each block's closing lines with storage clauses, and writes the lists
 * out as scripts. main fixes the order: getInputParameters validates the arguments,
 * importBusinessSchema loads the lines, then splitOracleSchema (tables and indexes into two lists,
 * two files) or splitDB2Schema (everything into the table list, one file), then exportSchema and
 * reportingStats. The split methods track which block they are in with boolean flags; a block
 * starts at a line beginning with the keyword and ends at a line equal to GO, ignoring case. The
 * shared counter fields feed the final report.
 */
package com.quaretec.shr.qa.metadata.initialization;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/*
 * SplitBusinessSchema.java
 * 
 * This program is to split business schema from single file to two files, one for tables and one for index. 
 * The output script of Oracle can be readily to tun against SQLPlus. There is special prefixes in it 
 * so that it can be read by utility to skip table if it is MSSQL, DB2, or Oracle. And the script will contain term 
 * 'GO' as breakpoint for MSSQL compatible . 
 * 
 * The input parameters
 * 
 * -s (Source) file name of business schema
 * -t (Target)file name of business schema for table
 * -i (Target)file name of business schema for index
 * -d (Database) data type, DB2 or ORACLE (mssql will not be supported)
 * -tb table space for business tables
 * -ti index space for bsuiness tables
 * -tl lob space for business table 
 * 
 */
public class SplitBusinessSchema
{
   // file name and param
   private String _sfilename = null;
   private String _tfilename = null;
   private String _ifilename = null;
   private String _tablespace = null;
   private String _indexspace = null;
   private String _lobspace = null;
   private String _datatype = null;
   
   /**
    * Line lists for the source script, the table output and the index output; every element is a
    * String, and one element may hold several CRLF-separated lines.
    */
   private ArrayList _schema = null;
   private ArrayList _tables = null;
   private ArrayList _indexes = null;
   /**
    * Counters are reset at the start of splitOracleSchema but not in splitDB2Schema.
    */
   private int _numoftable = 0;
   private int _numofindex = 0; 
   
   public SplitBusinessSchema()
   {
     // Empty lists are created up front so the split methods can append to them directly.
     _schema = new ArrayList();
     _tables = new ArrayList();
     _indexes = new ArrayList();
   }
   
   /**
    * 
    * read input parameters
    * @param args
    */
   private void getInputParameters( String[] args ) throws Exception
   {
      try
      {
         // Each flag takes the next argument through args[++i], so a flag given as the last
         // argument runs past the array and ends in the generic exception below; unknown arguments
         // are skipped, and a repeated flag keeps its last value.
         for ( int i = 0; i < args.length; i++ )
         {
           if (args[i].equalsIgnoreCase("-s"))
           {
              _sfilename = args[++i];
           }
           else if (args[i].equalsIgnoreCase("-t"))
           {
              _tfilename = args[++i];
           }
           else if (args[i].equalsIgnoreCase("-i"))
           {
              _ifilename = args[++i];
           }
           else if (args[i].equalsIgnoreCase("-d"))
           {
              _datatype = args[++i];
           }
           else if (args[i].equalsIgnoreCase("-tb"))
           {
              _tablespace = args[++i];
           }
           else if (args[i].equalsIgnoreCase("-ti"))
           {
              _indexspace = args[++i];
           }
           else if (args[i].equalsIgnoreCase("-tl"))
           {
              _lobspace = args[++i];
           }
         }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new Exception(">>> There was an error retrieving input parameters. <<<");
      }
      // check input 
      if ( _sfilename == null)
      {
        throw new Exception(">>> The source business schema script name cannot be null. <<<");
      }
      
      if (_tfilename == null )
      {
        throw new Exception(">>> The destination business schema script (for tables) name cannot be null. <<<");
      }
      
      
      // The database type must be ORACLE or DB2, ignoring case; the index file is required only
      // for Oracle and the lob space only for DB2, while tablespace and indexspace are required
      // for both.
      if ( _datatype == null || (_datatype.compareToIgnoreCase("ORACLE") != 0 && _datatype.compareToIgnoreCase("DB2") != 0))
      {
        throw new Exception(">>> Databse type is not recognizable. The valid DB type is either Oracle or DB2. <<<");
      }
      
      if ( _datatype.equalsIgnoreCase("ORACLE") && _ifilename == null )
      {
        throw new Exception(">>> The destination business schema script (for indexes) name cannot be null. <<<");
      }
      
      if ( _tablespace == null )
      {
        throw new Exception(">>> The tablespace for business tables cannot be null. <<<");
      }
      
      if ( _indexspace == null )
      {
        throw new Exception(">>> The indexspace for business tables cannot be null. <<<");
      }
      
      if (_datatype.equalsIgnoreCase("DB2") && _lobspace == null )
      {
        throw new Exception(">>> The lobspace for business tables cannot be null. <<<");
      }
   }
   
   /**
    * Import business schema into memory
    * 
    * @param fileName
    * @throws Exception
    */
   private ArrayList importBusinessSchema( String fileName ) throws Exception, IOException
   {
       // Returns every line of the file as a String without its line terminator; existence is
       // checked first so a missing file gets its own message.
       ArrayList _temp = new ArrayList();
       BufferedReader _stream = null;
       File _file = new File(fileName);
       String _line = null;
       
       if ( !_file.exists() )
       {
         throw new Exception(">>> The source schema script " + fileName + " does not exist. <<<");
       }
       try
       {
         _stream = new BufferedReader(new FileReader(fileName));
         while ((_line = _stream.readLine()) != null )
         {
           _temp.add(_line);
         }
       }
       catch (java.io.IOException ex)
       {
         ex.printStackTrace();
         throw new Exception(">>> There was an error importing file " + fileName + ". <<<");
       }
       finally
       {
         // The reader is closed in finally even when reading fails; close itself can still throw
         // the declared IOException.
         if ( _stream != null )
         {
           _stream.close();
         }
       }
       return _temp;
   }
   
   /**
    * Split oracle business schema
    * 
    * @param inputLines
    * @param tableLines
    * @param indexLines
    * @param tablespace
    * @param indexspace
    * @throws Exception
    */
   public void splitOracleSchema( ArrayList inputLines, ArrayList tableLines, ArrayList indexLines, 
                                 String tablespace, String indexspace) 
   throws Exception
   {
     // boolean variables to indicate if it is in a table or index session
     boolean _istable = false;
     // Set after a PRIMARY KEY line so that the next line starting with a comma loses that comma.
     boolean _isindex = false;
     boolean _isPK = false;
     
     String _newline = null;
     String _tblname = null;
     String _pkindex = null;
     String _temp = null;
     String _lastline = null;
     String _indexname = null;
     int k = 0, j = 0;
     
     try 
     {
       // Counters restart so the report covers only this call.
       _numoftable = 0;
       _numofindex = 0;
       for ( int i = 0; i < inputLines.size(); i++ )
       {
         _newline = inputLines.get(i).toString(); 
         // Branch order matters: header and block-end checks come before the final branches that
         // copy lines unchanged.
         if ( !_istable && _newline.length() >= 12  && 
              _newline.substring(0, 12).compareToIgnoreCase("CREATE TABLE") == 0 )
         {
           _istable = true;
           tableLines.add(_newline);
           // The table name runs from index 13 up to two characters before the end, e.g. "CREATE
           // TABLE ORDERS (" (21 chars) gives substring(13, 19) = "ORDERS"; a header shorter than
           // 15 characters throws and is rethrown below.
           _tblname = _newline.substring(13, _newline.length()-2);
           _numoftable++;
         }
         else if ( _istable && _newline.length() >= 1 && _newline.compareToIgnoreCase(")") == 0 )
         {
           // remove comma at the end of an in-line statement 
           j = tableLines.size();
           j--;
           _lastline = tableLines.get(j).toString(); 
           // The PRIMARY KEY line is never copied into tableLines, so the column before it may end
           // with a comma; "NAME VARCHAR(10)," becomes "NAME VARCHAR(10)" before the closing line
           // is added.
           if ( _lastline.substring( (_lastline.length()-1), _lastline.length() ). 
                 compareToIgnoreCase(",") == 0 ) {
             tableLines.set(j, _lastline.substring(0, (_lastline.length()-1)));
           }
           // The bare ")" is replaced so the table is created in the given tablespace.
           _newline = ") TABLESPACE " + tablespace;
           tableLines.add(_newline);
         }
         else if ( _istable && _newline.indexOf("PRIMARY KEY (") > 0 )
         {
           // if primary key is defined in line table, add primary 
           // key index into separate index session
           k = _newline.indexOf("PRIMARY KEY (");
           // k+13 skips the 13 characters of "PRIMARY KEY (" and the last character is dropped, so
           // "  CONSTRAINT PK PRIMARY KEY (ID)" gives "ID"; indexOf must be above 0, so the phrase
           // at column 0 does not match.
           _pkindex = _newline.substring(k+13, _newline.length()-1);
           _indexname = "XAK0" + _tblname;
           
           // The index name "XAK0" plus the table name is cut to 30 characters for Oracle or 18
           // for DB2, read from the _datatype field, so getInputParameters must have run first.
           if ( _indexname.length() > 30  && _datatype.compareToIgnoreCase("Oracle") == 0 )
           {
             _indexname = _indexname.substring(0, 30);
           }
           else if ( _indexname.length() > 18  && _datatype.compareToIgnoreCase("DB2") == 0 )
           {
             _indexname = _indexname.substring(0, 18);
           }
           
           // The whole unique-index statement, including its closing GO, is built as one string
           // and stored as a single element of indexLines.
           _temp = "CREATE UNIQUE INDEX "+_indexname+" on "+_tblname+" (\r\n\t"+_pkindex+"\r\n) TABLESPACE "+indexspace+"\r\nGO\r\n";
           indexLines.add(_temp);
           _isPK = true;
         }
         else if ( _isPK && _newline.length() >= 1 && _newline.substring(0,1).compareToIgnoreCase(",") == 0 )
         {
           // The leading comma is removed so the line is valid once the primary key line is gone.
           tableLines.add(_newline.substring(1));
           _isPK = false;
         }
         else if ( _istable && _newline.length() >= 2 && 
                   _newline.compareToIgnoreCase("GO") == 0 )
         {
           // GO closes the table block and clears both flags, so the next CREATE TABLE or CREATE
           // INDEX can be recognised.
           _newline = "GO \r\n";
           tableLines.add(_newline);
           _istable = false;
           _isPK = false;
         }         
         else if ( !_istable && _newline.length() >= 12  && 
                   _newline.substring(0, 12).compareToIgnoreCase("CREATE INDEX") == 0 )
         {
           // CREATE INDEX is only recognised outside a table block.
           _isindex = true;
           indexLines.add(_newline);
           _numofindex++;
         }
         else if ( _isindex && _newline.length() >= 1 && _newline.compareToIgnoreCase(")") == 0 )
         {
           // Inside an index block, a bare ")" is replaced with the index tablespace clause.
           _newline = ") TABLESPACE " + indexspace;
           indexLines.add(_newline);
         }
         else if ( _isindex && _newline.length() >= 2 && 
                   _newline.compareToIgnoreCase("GO") == 0 )
         {
           _newline = "GO \r\n";
           indexLines.add(_newline);
           _isindex = false;
         }
         else if ( _istable )
         {
           tableLines.add(_newline);
         }
         else if (_isindex )
         {
           indexLines.add(_newline);
         }        
       }     
     }
     catch (Exception e)
     {
       e.printStackTrace();
       throw new Exception("<<< There was an error spliting business schema script. >>>");
     }
   }

   /**
    * 
    * @param inputLines
    * @param tableLines
    * @param tablespace
    * @param indexspace
    * @param lobspace
    * @throws Exception
    */
   public void splitDB2Schema( ArrayList inputLines, ArrayList tableLines, 
                                 String tablespace, String indexspace, 
                                 String lobspace) 
   throws Exception
   {
     // boolean variables to indicate if it is in a table or index session
     boolean _istable = false;
     // Tables and indexes both go into tableLines, and ")" lines are copied unchanged; _isindex is
     // never cleared here, so after the first CREATE INDEX every later line outside a table is
     // copied.
     boolean _isindex = false;
     
     String _newline = null;
     
     for ( int i = 0; i < inputLines.size(); i++ )
     {
       _newline = inputLines.get(i).toString(); 
       if ( !_istable && _newline.length() >= 12  && 
            _newline.substring(0, 12).compareToIgnoreCase("CREATE TABLE") == 0 )
       {
         _istable = true;
         tableLines.add(_newline);
         _numoftable++;
       }
       else if ( !_istable && _newline.length() >= 12  && 
                 _newline.substring(0, 12).compareToIgnoreCase("CREATE INDEX") == 0 )
       {
         _isindex = true;
         tableLines.add(_newline);
         _numofindex++;
       }
       else if ( _istable && _newline.length() >= 2 && 
                 _newline.compareToIgnoreCase("GO") == 0 )
       {
           // The table's GO becomes the storage clauses plus GO, e.g. tablespace TS1, indexspace
           // IX1, lobspace LB1 give "IN TS1", "INDEX IN IX1", "LONG IN LB1", then "GO", each
           // ending in CRLF.
           _newline = "IN "+tablespace+"\r\n";
           _newline = _newline + "INDEX IN "+indexspace+"\r\n";
           _newline = _newline + "LONG IN "+lobspace+"\r\n";
           _newline = _newline + "GO \r\n";
           tableLines.add(_newline);
           _istable = false;
       }
       else if ( _istable )
       {
         tableLines.add(_newline);
       }
       else if (_isindex )
       {
         tableLines.add(_newline);
       }
     }           
   }
   
   /**
    * 
    * Export new business schema
    * @param lines
    * @param fileName
    * @param datatype
    * @throws Exception
    */
   private void exportSchema( ArrayList lines, String fileName, String datatype ) throws Exception, IOException
   {
     // The first line written is a pair of NOT markers naming the other two databases, so a
     // reading utility can skip the script for them; println then adds the platform line separator
     // after each element, on top of any CRLF the element already holds.
     FileWriter _fw = new FileWriter(fileName);
     PrintWriter _pw = new PrintWriter(_fw);
     try
     {
       if (datatype.equalsIgnoreCase("Oracle") )
       {
         _pw.println("NOT MSSQL\r\nNOT DB2\r\n");
       }
       else if (datatype.equalsIgnoreCase("DB2") )
       {
         _pw.println("NOT MSSQL\r\nNOT ORACLE\r\n");
       }
       
       for ( int i = 0; i < lines.size(); i++ )
       {
         _pw.println(lines.get(i).toString());
       }
     }
     catch (Exception ex)
     {
       ex.printStackTrace();
       throw new Exception(">>> There was an error while exporting business schema to script " + fileName + ". <<<");
     }
     finally 
     {
       // Closing the FileWriter in finally releases the file even if writing fails.
       _fw.close( );
     }
   }
   
   /**
    * 
    * Summary of spliting
    * @throws Exception
    */
   public void reportingStats() throws Exception
   {
     // Reports the counters from the most recent split.
     System.out.println("...........................................");
     System.out.println("...Total number of tables  processed: " + _numoftable);
     System.out.println("...Total number of indexes processed: " + _numofindex);
     System.out.println("...........................................");  
   }
   
   public static void main( String[] args )
   {
     // Arguments must be read and validated before importing, since the import uses the source
     // name and the split choice uses the database type.
     SplitBusinessSchema _sbs = new SplitBusinessSchema();
     try
     {
        _sbs.getInputParameters(args);
        _sbs._schema = _sbs.importBusinessSchema(_sbs._sfilename);
        if ( _sbs._datatype.equalsIgnoreCase("ORACLE") )
        {
          // The Oracle path writes two files; the DB2 path writes only the table file and ignores
          // any index file name.
          _sbs.splitOracleSchema( _sbs._schema, _sbs._tables, _sbs._indexes, _sbs._tablespace, _sbs._indexspace);
          _sbs.exportSchema(_sbs._tables, _sbs._tfilename, _sbs._datatype);
          _sbs.exportSchema(_sbs._indexes, _sbs._ifilename, _sbs._datatype);
        }
        else
        {
          _sbs.splitDB2Schema( _sbs._schema, _sbs._tables, _sbs._tablespace, _sbs._indexspace, _sbs._lobspace);
          _sbs.exportSchema(_sbs._tables, _sbs._tfilename, _sbs._datatype);
        }
        _sbs.reportingStats();
     }
     catch (Exception e)
     {
       // Every failure ends here and is only printed, so the process gives no error status.
       e.printStackTrace();
     }
   }
}
