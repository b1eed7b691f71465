package com.quaretec.shr.util.file;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * RemoteFileService defines the remote service interface for file operations
 * 
 */
public interface RemoteFileService extends Remote {
  /**
   * Rmi proxy for running the compression operation
   * @param   jarFileName   --  Name of the jar file to create in pFileLocation
   * @param   pFiles        --  List of files that should be compressed to generate an ESA file
   * @param   pFileLocation --  Folder containing the files to compress
   * @param   pMode --  Slice type stored in the jar attributes
   * @param   comprLevel --  Compression level of the jar
   * @return  the number of bytes of the files packed
   * @throws  Exception if encounters problems writing the compressed jar file out
   * 
   */
  public long compressFiles(String jarFileName, List pFiles, String pFileLocation, int pMode, int comprLevel)
                throws Exception, RemoteException;

  public void copyFile(String srcPath, String destPath) throws RemoteException;
}
