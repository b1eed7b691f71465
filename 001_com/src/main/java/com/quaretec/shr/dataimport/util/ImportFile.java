/*
 * Base file abstraction for the import code that holds a file name and an open flag, and derives
 * the names of companion files from that name. The error, reject and profile name builders share
 * the same logic: they normalise the directory, build a suffix from the start index, the current
 * time and an extension, and then replace the default name with one based on the import file's
 * base name. Each result is cached in its own field, so only the first call computes it. open,
 * validateFile and close are no-op defaults here; close only clears the open flag.
 */
package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

public class ImportFile {

  /**
   * Defaults to a newline; only setRecordDelimiter changes it, and no method in this class reads
   * it.
   */
  String                        _recordDelimiter    = "\n";  
  String                        _fileName           = "";  
  String                        _rejectFileName     = "";  
  String                        _errorFileName      = "";  
  String                        _profileFileName    = "";  

  /**
   * This class only ever sets the flag to false, in close; subclasses must set it to true when
   * they open.
   */
  boolean                         _isOpen           = false ;    
  int                             _mode             ;
  
 static ILoggerCategory _log = LoggerFactory.getInstance(ImportFile.class);

  
  /**
   * These extensions are public, static and non-final, so reassigning one changes the names
   * produced for every instance built afterwards.
   */
  public static String REJECT_FILE_EXT=".rej" ;
  public static String ERROR_FILE_EXT=".err";
  public static String PROFILE_FILE_EXT=".pfl";
  public static String RENAME_FILE_EXT=".skp";
	
  /**
    * Declare a default constructor 
  */

  public ImportFile() 
  { 
 
  }  // default constructor.
  
 /**
    *  public constructor.
  */
  public ImportFile(String fileName) 
  { 
    _fileName = fileName ; 
  } 

  /**
   * The stream is not stored, so _fileName stays empty and each name builder returns its default
   * name.
   */
  public ImportFile(InputStream is)
  {
  } 
  
  /**
    *  Default validate file method. This does nothing. The derived classes should impleemnt this method.
  */
 protected boolean validateFile(File f) throws ImportException {
  return true ;
 }
     

 /**
    *  Open method. This does nothing. The derived classes should impleemnt this method.
  */
  public void open(int mode)  throws ImportException { } 

  public boolean isOpen(){
  return _isOpen ;
  }
  
 /**
  * Sets the record delimiter characters.
  * @param recordDelimiter A string representing the character(s) to be used to delimit records in files that are read by the file object.
  */
  public void setRecordDelimiter(String recordDelimiter) {
  	_recordDelimiter = recordDelimiter;
  }

  /**
    *  Defaul Close method. This does nothing. The derived classes should impleemnt this method.
  */  
  public void close() throws ImportException
  {
	_isOpen = false ;
  }

 /**
  * After the first call the cached name is returned and both arguments are ignored. The suffix is
  * "_", the start index, "_", then year, month + 1 and day of month, "_", then hour, minute,
  * second and millisecond, with no zero padding, and then ".err". A separator is appended to the
  * directory only when it does not already end with one.
  */
 public String getErrorFileName(String errorFileDir,long startIndex){
  if (_errorFileName.length() == 0 ) {
   if ( !errorFileDir.endsWith(File.separator)) {
    errorFileDir += File.separator ;
   }
   Calendar datetVal = Calendar.getInstance();
   String prefix = "_" + startIndex+"_"+datetVal.get(Calendar.YEAR)
        +(new Integer(datetVal.get(Calendar.MONTH)).intValue()+1)
        +datetVal.get(Calendar.DATE)+"_"   
        +datetVal.get(Calendar.HOUR_OF_DAY) 
        + datetVal.get(Calendar.MINUTE)  
        + datetVal.get(Calendar.SECOND)
        + datetVal.get(Calendar.MILLISECOND)
        + ERROR_FILE_EXT;
     // This default stands when _fileName is empty, or when it has a separator at a position above
     // 0 but no dot at all, since none of the branches below matches that case.
     _errorFileName=  errorFileDir + "ErrorFile" + prefix ;
     if ( _fileName.length()<=0){ return _errorFileName;}
     // First branch: a separator after position 0 and a dot after position 0 anywhere. The slice
     // runs from the last separator to baseNameEnd(), so with "a.b/c" and "/" as separator it is
     // "/c", because the only dot lies before the separator.
     if ((_fileName.lastIndexOf(File.separator) >0)&& (_fileName.indexOf(".")>0)) {
        _errorFileName = errorFileDir  + _fileName.substring(_fileName.lastIndexOf(File.separator), baseNameEnd()) + prefix ;
     }else if ( _fileName.indexOf(".") > 0) {
        _errorFileName =errorFileDir + _fileName.substring(0,_fileName.lastIndexOf(".")) + prefix ;
     } else if ((_fileName.lastIndexOf(File.separator)==-1) && ( _fileName.indexOf(".")== -1)) {
		_errorFileName  = errorFileDir + _fileName  + prefix;
     } 
  } 
  return _errorFileName ;
} 

/**
 * Same steps and caching as getErrorFileName, with the "RejectFile" default and the ".rej"
 * extension.
 */
public String getRejectFileName(String rejectFileDir,long startIndex){
  if (_rejectFileName.length() == 0 ) {
   if ( !rejectFileDir.endsWith(File.separator)) {
    rejectFileDir += File.separator ;
   }
   Calendar datetVal = Calendar.getInstance();
   String prefix = "_"  + startIndex+"_"+datetVal.get(Calendar.YEAR)
        +(new Integer(datetVal.get(Calendar.MONTH)).intValue()+1)
        +datetVal.get(Calendar.DATE)+"_"   
        +datetVal.get(Calendar.HOUR_OF_DAY) 
        + datetVal.get(Calendar.MINUTE)  
        + datetVal.get(Calendar.SECOND)
        + datetVal.get(Calendar.MILLISECOND)
        + REJECT_FILE_EXT;
     _rejectFileName=  rejectFileDir + "RejectFile" + prefix ;
     if ( _fileName.length()<=0){ return _rejectFileName;}
     if ((_fileName.lastIndexOf(File.separator) >0)&& (_fileName.indexOf(".")>0)) {
      _rejectFileName = rejectFileDir + _fileName.substring(_fileName.lastIndexOf(File.separator), baseNameEnd()) + prefix ;
     }else if ( _fileName.indexOf(".") > 0) {
        _rejectFileName =rejectFileDir + _fileName.substring(0,_fileName.lastIndexOf(".")) + prefix ;
     } else if ((_fileName.lastIndexOf(File.separator)==-1) && ( _fileName.indexOf(".")== -1)) {
		_rejectFileName  = rejectFileDir + _fileName  + prefix;
     } 
  } 
  return _rejectFileName ;
} 

/**
 * Same steps and caching as getErrorFileName, with the "PROFILE" default and the ".pfl" extension.
 */
public String getProfileFileName(String profileFileDir,long startIndex){
  if (_profileFileName.length() == 0 ) {
   if ( !profileFileDir.endsWith(File.separator)) {
    profileFileDir += File.separator ;
   }
   Calendar datetVal = Calendar.getInstance();
   String prefix ="_"   + startIndex+"_"+datetVal.get(Calendar.YEAR)
        +(new Integer(datetVal.get(Calendar.MONTH)).intValue()+1)
        +datetVal.get(Calendar.DATE)+"_"   
        +datetVal.get(Calendar.HOUR_OF_DAY) 
        + datetVal.get(Calendar.MINUTE)  
        + datetVal.get(Calendar.SECOND)
        + datetVal.get(Calendar.MILLISECOND)
        + PROFILE_FILE_EXT;
     _profileFileName=  profileFileDir + "PROFILE" + prefix ;
     if ( _fileName.length()<=0){ return _profileFileName;}
     if ((_fileName.lastIndexOf(File.separator) >0)&& (_fileName.indexOf(".")>0)) {
      _profileFileName = profileFileDir + _fileName.substring(_fileName.lastIndexOf(File.separator), baseNameEnd()) + prefix ;
     }else if ( _fileName.indexOf(".") > 0) {
        _profileFileName =profileFileDir + _fileName.substring(0,_fileName.lastIndexOf(".")) + prefix ;
     } else if ((_fileName.lastIndexOf(File.separator)==-1) && ( _fileName.indexOf(".")== -1)) {
		_profileFileName  = profileFileDir + _fileName  + prefix;
     } 
  } 
  return _profileFileName ; 
}

/**
 * Not cached. A name containing a dot after position 0 loses its extension and gets ".skp", so
 * "in.csv" becomes "in.skp" and "a.b/c" becomes "a.b/c.skp". Names with no dot or only a leading
 * dot are returned unchanged.
 */
public String getRenameFileName(){
	String renameFileName=_fileName;
	if ( _fileName.length()<=0){ return renameFileName;}
    if (_fileName.indexOf(".")>0) {
        renameFileName=_fileName.substring(0,baseNameEnd()) + RENAME_FILE_EXT;
     }
	return renameFileName;
}

public String fileName(){
 return _fileName ;
} 

/**
 * Returns the index of the last dot when it falls after the last separator, and the name's length
 * otherwise. With no separator, lastIndexOf returns -1, so any dot counts.
 */
private int baseNameEnd(){
 int dot = _fileName.lastIndexOf(".");
 return (dot > _fileName.lastIndexOf(File.separator)) ? dot : _fileName.length();
}

 } // end of import
