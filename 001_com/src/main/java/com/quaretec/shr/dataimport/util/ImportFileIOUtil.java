/*
 * Holds access-mode constants and the end-of-file marker text; WriteFailedRecord returns true
 * without using its argument.
 */
package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.data.bio.Bio;

import java.io.IOException;

public class ImportFileIOUtil {
  public static final int READ_ONLY = 1;
  public static final int WRITE_ONLY = 2;
  public static final int READ_WRITE = 3;

  public static final String END_OF_FILE = "END OF FILE REACHED!";
  
  public ImportFileIOUtil()   {}

  public static  boolean WriteFailedRecord(Bio extBio) 
  throws IOException
    {
      return true;
}
}
