package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.ResultSet;

/**
 * interface implemented by either flat file export or direct sql export
 */
public interface DBExport 
{
  /**
   * exports a set of result set records using the given file prefix
   * the returned int represents the number of lines exported
   * if an error occurs an EpiException is thrown
   *
   **/
  public int exportRS(ResultSet pRS, String pDumpFilePrefix, String pDumpFileExt) throws EpiException;
}
