package com.quaretec.shr.slice.extension;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.slice.SliceCreator;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.util.etl.DBAdminUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.file.HttpFileUtils;
import com.quaretec.shr.util.file.RemoteFileService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;

/**
 * @notes Example Extension to add to a connector's "AFTER_SLICE_DB_CREATION_EVENT" event
 *        Fire event after the slice DB is created.  This gives the user the option to post 
 *        process the created database.  For this example extensions, what we will do is compress all 
 *        the DB files that were involved in the slice creation process.  A user could also delete files
 *        if they want.
 */

public class PostSliceCreationExtension extends ExtensionBaseclass implements ExtensionConstants
{

  // Logging category configuration.
  private static ILoggerCategory _log = LoggerFactory
      .getInstance(PostSliceCreationExtension.class);
  /**
   * Extension parameter read when the caller passes no DB file location; getDBFile also names it
   * in its error text.
   */
  private static final String DB_FILES_LOCATION_PARAM = "dbFilesLocation";
  /**
   * A single 10 second wait before detaching. Detach is then attempted whether or not the
   * connections have closed.
   */
  private static final int WAIT_MILLISECONDS = 10000;
  public static final String SLICE_PACKAGE_FILE_EXT = ".esa";
  public static final String USE_REMOTE_COMPRESSION = "UseRemoteCompression";
  public static final String DEFAULT_RMI_PORT = "DefaultRMIPort";
  public static final String ENABLE_METADATA_SLICE_CACHING = "EnableMetadataSliceCaching";
  private static final String ZIP_COMPRESSION_LEVEL = "ZipCompressionLevel";
  
  /**
   * @notes Default constructor
   */
  public PostSliceCreationExtension()
  {
    super();
  }

  /**
   * @notes Dispatches the slice events to the matching handler methods.
   */
  public final int fireEvent(int pConnector, int pEvent, Object pArgs[])
      throws EpiException
  {
    int result = 0;

    // Only connector 24 is handled. Any other connector or event returns 0 without doing anything.
    if (pConnector == 24)
    {
      // AFTER_SLICE_DB_CREATION_EVENT
      if (pEvent == 30)
      {
        if ((pArgs == null) || (pArgs.length < 5))
        {
          throw new EpiException(
              "EXP_POSTSLICECREATIONEXT_ARGS",
              "Incorrect number of arguments to Post Slice Creation Extension for event {0}",
              SuggestedCategory.SLICER,
              new Object[] { "AFTER_SLICE_DB_CREATION_EVENT" });
        }

        // Arguments are positional: output stream, DB names, data source, slice type as Integer,
        // slice name, DB file location, working directory.
        result = afterSliceDBCreation((OutputStream) pArgs[0], (List) pArgs[1],
            (DataSource) pArgs[2], ((Integer) pArgs[3]).intValue(),
            (String) pArgs[4], (String) pArgs[5], (String) pArgs[6]);
      }
      
      // BOOTSTRAP_SLICE_DATA_EVENT
      else if(pEvent == 33)
      {
        if((pArgs == null) || (pArgs.length < 3))
        {
          throw new EpiException(
              "EXP_POSTSLICECREATIONEXT_ARGS",
              "Incorrect number of arguments to Post Slice Creation Extension for event {0}",
              SuggestedCategory.SLICER,
              new Object[] { "BOOTSTRAP_SLICE_DATA_EVENT" });
        }
        
        // Only the first two arguments are used.
        result=addToSlice((Connection) pArgs[0], (Connection) pArgs[1]);
        
      }
      
    }

    return result;
  }

  /**
   * @notes This is the main method to override in order to add data to the existing slice
   *        at the very end of the BOOTSTRAP_SLICE event.
   *        The metadata slice DB is passed along with the current metadata database connection.
   * @param pMetaDB the new db, e.g. snapshot of the master metadata
   * @param pMDBRepConn the connection to the main metadata repository used to get the data
   * @return 0 for success
   * @throws EpiException
   */
  protected int addToSlice(Connection pMetaDB, Connection pMDBRepConn)
	throws EpiException
  {
	  // Does nothing by default; subclasses override to add data.
	  return 0;
  }
  
  /**
   * @notes Detaches the slice databases, optionally caches the metadata slice,
   *        compresses the database files into the output stream and deletes them.
   *        This method is final and not meant to be overridden.
   */
  protected final int afterSliceDBCreation(OutputStream pByteArray,
      List pDbNames, DataSource pDS, int slice_type, String pSliceName,
      String pDbFileLocation, String pSliceWorkingDir) throws EpiException
  {

    // A null or empty location falls back to the extension parameter.
    if ((pDbFileLocation == null) || (pDbFileLocation.equals("")))
    {
      pDbFileLocation = getParameterString(DB_FILES_LOCATION_PARAM);
    }

    // Databases are detached before their files are cached, compressed or deleted. The returned
    // list holds bare file names only.
    List files = detachDatabases(pDbNames, pDS);
    String serverName = pDS.getPropertyAsString("serverName");
    // A named instance "host\instance" keeps only the host part, e.g. "slicer01\SQLEXPRESS" gives
    // "slicer01", for use with RMI.
    int index = serverName.indexOf("\\");
    if(index != -1)
      serverName = serverName.substring(0, index);

    
    // A caching failure is only logged, so compression and cleanup still run.
    try
	{
        GlobalConstant enableMetaDataCachingGC = Metadata.getInstance().getGlobalConstant(ENABLE_METADATA_SLICE_CACHING);
        boolean enableCaching = enableMetaDataCachingGC.getGlobalConstantBoolean();
        if(enableCaching)
        {
        	// False means a cached copy already existed or the remote copy failed; only true is
        	// logged as success.
        	if(createCachedMetaData(slice_type, pSliceName, pDbFileLocation, pSliceWorkingDir,serverName))
        	{
        		 _log.info("LOG_POSTSLICECREATION_CREATE_CACHEDMETADATA_SUCCESSFUL","Successfully created cached copy of metadata slice on slicer machine "+serverName, SuggestedCategory.SLICER);
        	}
        }
	}
    catch(Exception ex)
	{
    	ex.printStackTrace();
    	 _log.error("LOG_POSTSLICECREATION_CREATE_CACHEDMETADATA_FAIL","Fail to create cached copy of metadata slice.", SuggestedCategory.SLICER, ex);	
	}

    //Compress files
    compressFiles(pByteArray, files, pDbFileLocation, slice_type, pSliceName,
        pSliceWorkingDir, pDS.getDataSourceName(),serverName);

    //Now cleanup
    cleanup(pDbFileLocation, files);
    return 0;
  }

  /**
   * @notes The default implementation of this is to 
   *        use the JarUtil to compress the DB files.  We just open streams
   *        to the files, and put the streams into a jar file.
   */
  protected void compressFiles(OutputStream pOutput, List pFiles,
      String pFileLocation, int pMode, String pSliceName,
      String pSliceWorkingDir, String pDsName, String pServerName)
      throws EpiException
  {
	  // Read once and used for both remote and local compression.
	  int compLevel = SliceCreator.getCompressionLevel();
    try
    {
      /* begin optional code for remote calling to compress files */
      boolean useRMI = Metadata.getInstance().getGlobalConstant(USE_REMOTE_COMPRESSION).getGlobalConstantBoolean();
      // On success the remote path returns early. Any exception before the copy to the output
      // starts is logged and falls through to local compression; one during the copy is thrown.
      if(useRMI)
      {
        String jarFileName = pSliceName + SLICE_PACKAGE_FILE_EXT;
        // Per data source system properties override the defaults, e.g. data source "Sales" reads
        // "Sales.serverName" and "Sales.rmiPort".
        String rmiServerName = System.getProperty(pDsName+".serverName");
        //default to the server name from the datasource.  This accomodates multiple datasources/slicer machines
        if(rmiServerName == null || rmiServerName.equals(""))
          rmiServerName = pServerName;
        int rmiPort;
        String sPort = System.getProperty(pDsName+".rmiPort");
        if (sPort != null && !sPort.equals(""))
        {
          rmiPort = Integer.parseInt(sPort);
        }
        else
        {
          rmiPort = Metadata.getInstance().getGlobalConstant(DEFAULT_RMI_PORT).getGlobalConstantInt();
        }

        
        _log.info("LOG_POSTSLICE_START_REMOTE_COMPRESSION", "Starting to compress files on machine name {0} using port {1}",
            SuggestedCategory.SLICER, new Object[]{rmiServerName ,""+rmiPort});
        
        InputStream is = null;
        boolean copyStarted = false;
        
        try
        {
          Registry reg = LocateRegistry.getRegistry(rmiServerName, rmiPort);
          //Connect to the already started service
          RemoteFileService  service = (RemoteFileService)reg.lookup("RemoteFileService");
          // The service writes the package under pSliceWorkingDir, but it is read back from
          // pFileLocation. Both must name the same directory as seen from each machine.
          service.compressFiles(jarFileName, pFiles, pSliceWorkingDir, pMode, compLevel);
          //Now get a stream to the file we created copy to the ouput stream
          is = getDBFile(pFileLocation,jarFileName);
          copyStarted = true;
          FileUtils.copyStreamToStream(is, pOutput , -1);
          // Added only after the copy, so cleanup deletes the package with the DB files. The
          // caller's list must be modifiable.
          pFiles.add(jarFileName);      //now add the jar file to the list of files to delete
          //remote compression succeeded, so skip compressing on localhost
          return;
        }
        catch(Exception rmee)
        {
          if(copyStarted)
          {
            throw new EpiException(
                "EXP_POSTSLICECREATION_IO",
                "Encountered io exception in post slice creation extension", rmee);
          }
          _log.warn("LOG_POSTSLICE_START_REMOTE_COMPRESSION_FAILS", "Remote compression failed {0}.  Default to compressing on localhost.", SuggestedCategory.SLICER, rmee.getMessage());
        }
        finally
        {
          if(is != null)
          {
            is.close();
          }
        }
      }
      /*end optional code for compress files remotely */
      _log.info("LOG_POSTSLICE_STARTCOMPRESSION", "Starting to compress files", SuggestedCategory.SLICER);

      Map map = new HashMap();
      // The slice type is stored as the "sliceType" jar attribute.
      map.put("sliceType", (new Integer(pMode)).toString());
      SliceCreator.createJarAttributes(map, pMode, 
                                         "Latin1_General_CI_AS");      
   
      _log.info("LOG_PostSlice_Compression_LEVEL", "Using compression level {0}", SuggestedCategory.SLICER, new Object[]{(new StringBuffer()).append(compLevel).append("").toString()});
      
      JarOutputStream jarFile = null;
      // One 5 KB buffer is reused for every entry.
      byte b[] = new byte[5 * 1024];
      try
      {
        jarFile = JarUtil.createJar(pOutput, map, compLevel);
        Iterator i = pFiles.iterator();
        while (i.hasNext())
        {
          String fileName = (String) i.next();
          //if this file is a log file, then we will skip it
          if(!fileName.endsWith(".mdf"))
          {
            _log.info("LOG_POSTSLICE_SKIPPINGFILE", "Skipping log file {0} in compression", SuggestedCategory.SLICER, new Object[]{fileName});
            continue;
          }

          InputStream is = null;
          try
          {
            is = getDBFile(pFileLocation, fileName);
            // Entries are named by the bare file name.
            JarUtil.addEntryAsStream(jarFile, fileName, is, b);
          }
          finally
          {
            if (is != null)
            {
              is.close();
            }
          }
        }
      }
      finally
      {
        if (jarFile != null)
        {
          jarFile.close();
        }
      }

      _log.info("LOG_POSTSLICE_ENDCOMPRESSION", "Finished compressing files", SuggestedCategory.SLICER);
    }
    catch (IOException ioe)
    {
      // All IO failures surface as EpiException. Cleanup in afterSliceDBCreation is then not
      // reached.
      throw new EpiException(
          "EXP_POSTSLICECREATION_IO",
          "Encountered io exception in post slice creation extension", ioe);
    }

  }

  /**
   * @notes Deletes all the given files from the file location, either over
   *        HTTP or from the file system.
   */
  protected void cleanup(String pFileLocation, List pFiles)
  {
    Iterator i = pFiles.iterator();
    while (i.hasNext())
    {
      String fileName = (String) i.next();
      _log.info("LOG_POSTSLICE_DELETEFILE", "Deleting file {0}", SuggestedCategory.SLICER, new Object[]{fileName});

      // An HTTP delete failure is logged and the loop continues with the next file.
      if (HttpFileUtils.isHTTP(pFileLocation))
      {
        try
        {
          HttpFileUtils.deleteFile(pFileLocation, fileName);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          _log
              .error("LOG_POSTSLICECREATION_CLEANUPERROR",
                  "IOExcept on cleanup:  {0}", e, new Object[]{e.getMessage()});

        }
      }
      //otherwise assume that it's a file
      else
      {
        // The boolean result of delete is ignored, so missing or locked files are skipped
        // silently.
        File file = new File(pFileLocation, fileName);
        file.delete();
      }
    }
  }

  /**
   * @notes This method will detach the given databases and return the list of file
   *        names associated with them.
   */
  private List detachDatabases(List pDbNames, DataSource pDS)
      throws EpiException
  {
    List files = new ArrayList();

    Connection conn = null;
    try
    {
      // Connects to "master" rather than to any database being detached.
      conn = DBAdminUtils.getConnection(pDS, "master", true);
      Iterator i = pDbNames.iterator();
      while (i.hasNext())
      {
        String dbName = (String) i.next();

        //get the actual file names from the db
        try
        {
          // File names are read while the database is still attached.
          List fileNames = DBAdminUtils.getDBFileNames(conn, dbName);

          //we need to see if there are any connections to the db.  If so, then
          //we wait 10 seconds for the connections to be closed before detaching the DB.   
          if(DBAdminUtils.detectedConnections(conn, dbName))
          {
              _log.warn("LOG_POSTSLICECREATIONEXTENSION_DETECTEDCONNECTIONS", "About to detach db {0} but detected connection(s) to it, waiting for {1} milli seconds for connections to be closed.", SuggestedCategory.SLICER, new Object[]{dbName,""+WAIT_MILLISECONDS});
              try
              {
                  // An interrupt ends the wait early and the detach proceeds.
                  Thread.sleep(WAIT_MILLISECONDS);
              }
              catch(InterruptedException ie){}
              
          }
          //detach the db
          DBAdminUtils.detachMSSQLDatabase(conn, dbName);

          //make each filename only contain the actual name of hte file and then put it into the
          //list of files
          Iterator j = fileNames.iterator();
          while (j.hasNext())
          {
            String name = (String) j.next();
            File file = new File(name);
            // Reduces each server path to its name, e.g. a path ending in "SLC_X.mdf" gives
            // "SLC_X.mdf". File.getName splits on the local platform separator.
            files.add(file.getName().trim());
          }
        }
        catch (SQLException e)
        {
          // The first SQL error aborts the loop. Databases detached before it stay detached.
          throw new EpiException(
              "EXP_POSTSLICECREATION_SQL",
              "Encountered sql exception in post slice creation extension", e);
        }
      }
    }
    finally
    {
      // Runs on both success and failure.
      SQLFactory.safeClose(conn);
    }

    return files;
  }

  /**
   * Get the database file referenced by pDBFileName.
   *
   */
  protected InputStream getDBFile(String pFileLocation, String pDBFileName)
      throws EpiException, IOException
  {
    InputStream is = null;

    if (HttpFileUtils.isHTTP(pFileLocation))
    {
      HttpURLConnection conn = HttpFileUtils.getURLConnectionForGetRequest(
          pFileLocation, pDBFileName);

      is = conn.getInputStream();
    }
    else
    //otherwise assume that it's a file
    {
      //check to make sure that the file repository ends with a file separator
      String fileName = pFileLocation;
      // Ensures plain concatenation with the file name yields a valid path.
      if (!fileName.endsWith(File.separator))
      {
        fileName = fileName + File.separator;
      }

      File file = new File(fileName);

      //make sure that the directory exists
      if (!file.exists())
      {
        throw new EpiException(
            "EXP_POSTLICECREATION_BADFILELOCATION",
            "Cannot find file location {0}.  Please check that this directory exists and is accessible.  If the value is incorrect, please change it in Studio (the parameter {1} of PostSliceCreationExtension)",
            SuggestedCategory.SLICER,
            new Object[] { fileName, DB_FILES_LOCATION_PARAM });
      }

      fileName = fileName + pDBFileName;
      file = new File(fileName);

      try
      {
        is = new FileInputStream(file);
      }
      catch (FileNotFoundException e)
      {
        throw new EpiException("EXP_POSTSLICECREATION_FILENOTFOUND",
            "File not found {0}", e, new Object[] { fileName });
      }
    }

    // The caller owns the stream and must close it.
    return is;
  }
  
	/**
	 * Returns false when a cached copy already exists or the remote copy fails, and true
	 * otherwise.
	 */
	private boolean createCachedMetaData(int slice_type, String pSliceName,
			String pDbFileLocation, String pSliceWorkingDir, String pServerName)
			throws EpiException, IOException
	{
		boolean result = true;
		/*
		 * If no cached "SLC_EPNY_META.mdf" can be opened, copy the metadata
		 * slice to it on the slicer machine through the remote file service.
		 */
		if(SliceRequest.sliceMeta(slice_type))
		{
			InputStream is = null;
			try
			{
				if (HttpFileUtils.isHTTP(pDbFileLocation))
				{
					HttpURLConnection conn = HttpFileUtils
							.getURLConnectionForGetRequest(pDbFileLocation,
									"SLC_EPNY_META.mdf");
					is = conn.getInputStream();
				}
				else
				// otherwise assume that it's a file
				{
					is = FileUtils.getFileInputStream(pDbFileLocation,
							"SLC_EPNY_META.mdf");
				}
				// An openable cache file means the cache already exists, so nothing is copied.
				if(is != null)
				{
					result = false;
				}
			}
			catch(Exception ex)
			{
				// Any failure to open the cache file is treated as no cache and triggers the
				// remote copy. Only DEFAULT_RMI_PORT is used here, not the per data source
				// property.
				try
				{
					GlobalConstant defaultRMIPort = Metadata.getInstance()
					.getGlobalConstant(DEFAULT_RMI_PORT);

					int rmiPort = defaultRMIPort.getGlobalConstantInt();

					Registry reg = LocateRegistry.getRegistry(pServerName,
							rmiPort);
					// Connect to the already started service
					RemoteFileService service = (RemoteFileService) reg
							.lookup("RemoteFileService");
					// Plain concatenation, so pSliceWorkingDir must end with a separator. E.g.
					// working dir "C:\work\" and slice "S1" copies "C:\work\S1_m.mdf" to
					// "C:\work\SLC_EPNY_META.mdf".
					service.copyFile(pSliceWorkingDir + pSliceName + "_m"+ ".mdf", pSliceWorkingDir + "SLC_EPNY_META" + ".mdf");
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
					_log.error("LOG_POSTSLICE_CREATECACHEDMETADATASLICE",
							"Remote file service failed to create cached metadata slice. Please check if the remote file service is started on the slicer machine.", SuggestedCategory.SLICER, exc);
					result = false;
				}
			}
			finally
			{
				// The stream was opened only to test existence.
				if(is!=null)
					is.close();
			}
		}
		return result;
	}
  
}
