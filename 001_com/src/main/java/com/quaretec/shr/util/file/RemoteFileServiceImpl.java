package com.quaretec.shr.util.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;

/**
 * RMI implementation of the remote file service.
 * 
 */
public class RemoteFileServiceImpl extends UnicastRemoteObject implements RemoteFileService {

  //DB files location system parameter name for remote rmi extension 
  private final static String DB_FILES_LOCATION_PARAM = "dbFilesLocation";
  
  //Slice package formats
  //use SQL dump db file directly during bootstrap collate
  public static final int SLICEPACKAGEFORMAT_DBFILES = 0; 
  //use bootstrapbulkinsert.sql during collate
  public static final int SLICEPACKAGEFORMAT_BULKINSERTFILES = 1;
    
  //Package formats used when writing the slice package files in the JAR
  public static final String SLICEPACKAGEFORMAT_JARENTRYNAME = "packageFormat"; 
  public static final String SLICEPACKAGEOPCOLLATE_JARENTRYNAME = "packageOpCollate";
   
  public static String BOOTSTRAPBULKINSERT_SQLFILENAME = "bootstrapbulkinsert.sql";
  public static String BOOTSTRAPBULKINSERT_META_SQLFILENAME = "bootstrapbulkinsert_meta.sql";

  public static final String SLICE_PACKAGE_FILE_EXT = ".esa";
  public static final String SLICE_PACKAGE_REPOSITORY_PARAM = "slicePackageRepository";

  public String slicerWorkingDir = "";
  public String sliceRepository = "";
  /**
   * Constructor for local operation
   * @throws RemoteException if cannot initialize the superclass successfully
   */
  public RemoteFileServiceImpl() throws RemoteException {

  }


  public long compressFiles(String jarFileName, List pFiles, String pFileLocation, int pMode, int comprLevel) throws Exception, RemoteException {
      long total = 0;

      try {
                 
          //add attributes into META-INF/MANIFEST.MF:
          //slice type, package format and collation type for the database
          System.out.println("\nRemoteFileServiceImpl:: Starting to compress files in " + pFileLocation);
          Map map = new HashMap();
          map.put("sliceType", new Integer(pMode).toString());
          createJarAttributes(map, pMode, "Latin1_General_CI_AS");
                            
          JarOutputStream jarFile = null;        
          FileOutputStream ostream = null;
          BufferedOutputStream bstream = null;
          byte[] b = new byte[5120]; //Buffer used to read the bytes of files to jar 
          try {
             File f = new File(pFileLocation, jarFileName);                                    
             ostream = new FileOutputStream(f);
             bstream = new BufferedOutputStream(ostream);
             jarFile = RemoteZipUtil.createJar(bstream, map, comprLevel);
                                     
             
             //loop through the list to add the .mdf files
             for (Iterator i = pFiles.iterator(); i.hasNext(); ) {          
                 String fileName = (String)i.next();
                 if(!fileName.endsWith(".mdf")){
                     continue;
                 }
                 InputStream is = null;
                 try {
                    is = getFileInputStream(pFileLocation, fileName);
                    System.out.println("RemoteFileServiceImpl:: Adding file " + fileName + " to compress package");
                    RemoteZipUtil.addEntryAsStream(jarFile, fileName, is, b);
                    total += new File(pFileLocation, fileName).length();
                 } finally {
                    if (is != null) is.close();
                 }
             }
             if (jarFile !=null) {
                jarFile.close();
                jarFile = null;
             } 
          } finally {
             //This is a safety-net.  The jarFile will be null if a legitimate close has already occurred, this
             //covers the cases where the normal 'close' was aborted via an exception.
             if (jarFile != null) jarFile.close();
             if (bstream != null) bstream.close();
             if (ostream != null) ostream.close();
          }
             
          System.out.println("RemoteFileServiceImpl::Finished compressing files");
      }
      catch (IOException e) {
          System.err.println("Encountered I/O exception in rmi compression extension");
          e.printStackTrace();
          throw e;
      }
      catch (Exception e) {
          System.err.println("Encountered exception in rmi compression extension");
          e.printStackTrace();                
          throw e;
      }

      return total;
  }

  protected InputStream getFileInputStream(String pFileLocation, String pFileName) throws Exception, IOException {
      InputStream is = null;
      String fileName = pFileLocation;
      if (!fileName.endsWith(File.separator)) {//"\ or /"
          fileName += File.separator;
      }

      File file = new File(fileName);

      if (!file.exists()) {
          throw new Exception("Cannot find file location {0}.  Please check that this directory exists and is accessible.");
      }

      fileName += pFileName;//append file name to the file location
      file = new File(fileName);

      try {
          is = new FileInputStream(file);
      }
      catch (FileNotFoundException e) {
          // Could be filenotfound or permissions error.
          System.err.println("File " + fileName + " not found ");
          e.printStackTrace();
          throw e;
      }
      return is;
  }

  /**
     * Puts the characteristics of the jar into the given map: slice type,
     * package format and ops collation type.
     * @param pMap -- Map that receives the attributes
     * @param pSliceType -- Contains slice type as an Integer
     * @param pOpCollate -- Contains ops collation type as a String
     */
  public static void createJarAttributes(Map pMap, int pSliceType, String pOpCollate) {
      pMap.put("sliceType", new Integer(pSliceType).toString());
      boolean runInsertOnMobile = false; //bulk insert format is disabled
      if(runInsertOnMobile){
          pMap.put(SLICEPACKAGEFORMAT_JARENTRYNAME, new Integer(SLICEPACKAGEFORMAT_BULKINSERTFILES).toString());
      }else{
          pMap.put(SLICEPACKAGEFORMAT_JARENTRYNAME, new Integer(SLICEPACKAGEFORMAT_DBFILES).toString());
      }
      
      pMap.put(SLICEPACKAGEOPCOLLATE_JARENTRYNAME, pOpCollate);
  }

  /**
   * copy a file to another in the same folder
   */
  public void copyFile(String srcPath, String destPath) throws RemoteException {

      File src = new File(srcPath);
      File dest = new File(destPath);
      if (!src.getAbsoluteFile().getParentFile().equals(dest.getAbsoluteFile().getParentFile())) {
          throw new RemoteException("Cannot copy " + srcPath + " to " + destPath + ": a file is copied only within its own folder");
      }
      System.out.println("Start copying file from " + srcPath + " to " + destPath);
      FileOutputStream out = null;
      FileInputStream in = null;
      byte[] buf = new byte[5000];
      try {
          out = new FileOutputStream(dest);
          in = new FileInputStream(src);
          while (true) {
              int num = in.read(buf);
              if (num < 0)
                  break;
              if (num == 0)
                  continue;
              out.write(buf, 0, num);
          }
          System.out.println("Finish copying file from " + srcPath + " to " + destPath);
      }
      catch (IOException e) {
          e.printStackTrace();
          throw new RemoteException("Cannot copy " + srcPath + " to " + destPath, e);
      }

      finally {
          safeClose(out);
          safeClose(in);
      }
  }

  public static void safeClose(InputStream stream) {
      if (stream != null)
          try {
          stream.close();
      }
      catch (IOException ex) {
      }
  }
  public static void safeClose(OutputStream stream) {
      if (stream != null)
          try {
          stream.close();
      }
      catch (IOException ex) {
      }
  }
  /**
   * Main entry point to use from command line for rmi server
   * @throws Exception if the rmi service cannot be created or bound.
   */
  public static void main(String[] args) throws Exception {
      Registry reg = null;
      if(args.length<1) {
          System.out.println(printUsage());
          return;
	  }
      int port = Integer.parseInt(args[0]);
      try {
          reg = LocateRegistry.createRegistry(port);
      }
      catch (Exception e) {
          System.out.println("Exception starting RMI registry:" + port);
          e.printStackTrace();
      }
      if (System.getSecurityManager() == null) {
      }

      RemoteFileServiceImpl svr = new RemoteFileServiceImpl();
      reg.bind("RemoteFileService", svr);
      System.out.println("RMI registry ready, service bound using port :" + port);
  }

  private static String printUsage() {
      return ("Usage: java -classpath .; com.quaretec.shr.util.zipremote.RemoteFileServiceImpl port slicerWorkingDir (saveESADirectory) "+"\n"+
              "java -classpath .; com.quaretec.shr.util.zipremote.RemoteFileServiceImpl 333");
  }

}
