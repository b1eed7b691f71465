/*
 * Presents the Bios of one type in a unit of work as records of a file. open reads the primary-key
 * field names from the metadata of the application named by the application.name system property,
 * queries the unit of work for that type and caches the collection size. readNextRecord advances a
 * cursor and returns the current Bio's key values joined by commas. getNextBio returns the Bio at
 * the current cursor without moving it, so it follows a readNextRecord call.
 */
package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class ImportFileDB extends ImportFileRead {

  private BioCollection                   _bioCol;  
  /**
   * Starts before the first element because readNextRecord increments before reading, so the first
   * record comes from index 0.
   */
  private int                             _curCount   = -1;
  private int                             _colSize = 0;
  private String                          _bioName = "";
  private String[]                        _fieldNames = null ; 
/** 									
    * Declare a default constructor.
  */
  
  public ImportFileDB () 
  { 
	super() ;
  }  // default constructor.
  
  public ImportFileDB (String fileName) 
  { 
	_fileName = fileName ;
  }   
  
 public void open(String bioName,UnitOfWork uow) throws ImportException {
    Object[] args = {bioName}; 
    _log.debug("LOG_IMPORT_FILE_DB_OPEN","Read _bioCollection for BIO name {0}. ",SuggestedCategory.DATA_IMPORT,args);
    try {
	  _bioName = bioName ; 
	  BioType bioTypeObj = Metadata.getInstance(System.getProperty("application.name")).getBioType(_bioName);
     RecordSetType rst = bioTypeObj.getPrimaryKeyRecordSetType();
     FieldSet fs = rst.getPrimaryKeyFieldSet();
     String[] akAttrNames = null ;
	 _fieldNames=fs.getFieldNames(); 
	  
	 _bioCol = uow.findByQuery(new Query(bioName,null,null));
	   // open does not reset _curCount, so a second open on the same object continues from the old
	   // cursor.
	   _colSize = _bioCol.size(); 
    } catch (Exception e) {
		throw new ImportException("CAN_NOT_OPEN_BIO","Error opening Bio collection for bio name: {0}",args, e);
  }
   // Reached only when no exception was thrown, so a null collection gets its own error code,
   // separate from query or metadata failures.
   if (_bioCol == null){
    throw new ImportException("ERROR_OPENING__bioColLECTION", "Error opening Bio Collection for bio Name {0}", args);
  }
   _isOpen = true ;
 }

  public Bio getNextBio() throws ImportException {
	try{
		// Returns null once the cursor reaches the size. For example, with 3 Bios, the fourth
		// readNextRecord moves the cursor to 3 and getNextBio then returns null.
		if ( _colSize <= _curCount){
			return null;
		} else { 
			return _bioCol.elementAt(_curCount).cast(_bioName); 
	    }
	}catch(Exception e){
		 throw new ImportException("BIO_COLL_NEXT_BIO","Error getting the next bio from Bio Collection. Bio Name {0}, Record Count {1}",new Object [] {_bioName,new Integer(_curCount)},e);
	} 

 }

  public void close() throws ImportException {
	super.close();
    try
    { 
      _bioCol = null ;
       }
    catch (Exception e)
    {
		throw new ImportException("BIO_COLL_CLOSE_ERROR","Error closing the Bio Collection .",new Object [] {_fileName} , e);
	}
  }


  public String readNextRecord() throws ImportException 
  { 
    // Same text as ImportFileIOUtil.END_OF_FILE. It is returned when open has not set the key
    // names, once the cursor passes the end, or when the key set has no fields.
    String line = "END OF FILE REACHED!";
    try
    {
      
      if(_fieldNames != null ) {
         
	     // The cursor advances on every call once key names exist, including calls made past the
	     // end.
	     _curCount ++; 	
	     if( _colSize > _curCount) {
		   if (_fieldNames.length >0 ) {
		      line = ""; 
		   	   for ( int i = 0 ; i < _fieldNames.length; i++) {
	       	     // Values are joined without quoting or escaping, so key fields id=7 and code=A
	       	     // give "7,A"; a null value appears as the text "null".
	       	     line = line + (( i > 0 ) ? "," : "") + _bioCol.elementAt(_curCount).getString(_fieldNames[i]);
		   	   }
		   } 
      	 }
      
      }
    }
    catch (Exception e)
    {
		throw new ImportException("FILE_READ_ERROR","Error reading the next line from the file. Bio Name {0} Current Count {1}",new Object [] {_bioName,new Integer(_curCount)}, e);
	}

    if (line != null )
      return line;
    else
      return "END OF FILE REACHED!";
  }
}
