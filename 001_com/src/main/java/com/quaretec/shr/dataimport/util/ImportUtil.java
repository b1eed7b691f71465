package com.quaretec.shr.dataimport.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.importtype.CSVImportType;
import com.quaretec.shr.dataimport.importtype.DBDSImportType;
import com.quaretec.shr.dataimport.importtype.ImportType;
import com.quaretec.shr.dataimport.importtype.XMLImportType;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;

import java.io.File;
import java.util.Vector;

/**
 * This is a utility class to deal with common utility functions in import:
 * bio service access, file name wildcard expansion, import types and
 * import map metadata.
 */
public class ImportUtil {
	
	/**
	 * Static method getBioService ...
	 *
	 * @return BioService
	 * @throws ImportException
	 */
	public static BioService getBioService( EpnyServiceContext ctx  ) 
		throws ImportException
	{
		try {
			// A null ctx fails inside the try, so it also surfaces as
			// EXP_CANNOT_ACCESS_BIOSERVICE.
			BioService bio_service = BioServiceUtil.getBioService(ctx.getAppName());
			return bio_service;
		}
		catch (Exception e) {
			// Any failure, checked or not, is wrapped with no message arguments and the original
			// exception as cause.
			throw new ImportException("EXP_CANNOT_ACCESS_BIOSERVICE",
										"Can not access bio service.",
											null, e); 
		}
	}


	/**
	 * Static method getBioService ...
	 *
	 * @return BioService
	 * @throws ImportException
	 */
	public static BioService getBioService( String appName )
		throws ImportException
	{
		try {
			BioService bio_service = null;
			bio_service = BioServiceUtil.getBioService(appName);
			return bio_service;
		}
		catch (Exception e) {
			throw new ImportException("EXP_CANNOT_ACCESS_BIOSERVICE",
										"Can not access bio service.",
											null, e);
		}
	}

	/**
	 * Static method getBioService ...
	 *
	 * @return BioService
	 * @throws ImportException
	 */
	public static BioService getBioService( String appName, int transactionIsolationLevel )
		throws ImportException
	{
		try {
			BioService bio_service = null;
			// The isolation level is passed through unchanged.
			bio_service = BioServiceUtil.getBioService(appName, transactionIsolationLevel);
			return bio_service;
		}
		catch (Exception e) {
			throw new ImportException("EXP_CANNOT_ACCESS_BIOSERVICE",
										"Can not access bio service.",
											null, e);
		}
	}

	public static UnitOfWork getUnitOfWork(BioService bio_service) throws ImportException {
		UnitOfWork uow = null;
		try {
			// Any exception here, including one from a null bio_service, becomes
			// EXP_IMPORT_CANNOT_CREATE_UNITOFWORK.
			uow = bio_service.getUnitOfWork();
			return uow;
		} catch (Exception e) {
			throw new ImportException(
					"EXP_IMPORT_CANNOT_CREATE_UNITOFWORK",
					"Cannot create unit of work for Import Service.",
					null,
					e);
		}
	}
	
	/**
	 * Populates the File Array with Files matching the input pattern, there
	 * use GetFileNames method to get back String instead of Files, in case
	 * the result is a large number of records, this might be usefull for
	 * conserving some memory.
	 * @param fileName
	 * @return the matching files
	 * @throws ImportException
	 */
	public static File[] GetFileList(String fileName) throws ImportException {
        // Order and names follow GetFileNames; a name without a wildcard gives one File even when
        // no such file exists.
        String[] fileNames = ImportUtil.GetFileNames(fileName);
        File[] fileList = new File[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            fileList[i] = new File(fileNames[i]);
        }
        return fileList;
    }
	
	/**
	 * Expands a file name with a '*' wildcard in its last path element into
	 * the names of the matching files. A name without a wildcard is returned as is.
	 * If the name has no directory part, the directory from
	 * System.getProperty("user.dir") is searched.
	 * A wildcard before the last path separator is not supported and throws an error.
	 * @param fileName
	 * @return String ( with the given directory part ) of the matching file names
	 * @throws ImportException
	 */
	public static final String[] GetFileNames(String fileName) 
            throws ImportException {
		int wildCardIndex;
		final char FILE_WILD_CARD = '*';
		// Only the first '*' is compared with the separator position; further wildcards in the
		// last element are passed on with the pattern.
		wildCardIndex = fileName.indexOf(FILE_WILD_CARD);
        if (wildCardIndex < 0) {
             // A name without a wildcard is returned unchanged and is never checked for existence.
             return new String[]{fileName};
        }
        else {
             // Only File.separatorChar counts as a separator, so where it is '\\', a '/' stays
             // part of the pattern.
             int separatorIndex = fileName.lastIndexOf(File.separatorChar);
             // Example: "a*b/c.txt" with '/' as separator has the wildcard at 1 and the separator
             // at 3, so it is rejected.
             if (separatorIndex > wildCardIndex) {
                  // wildcard in the directory part
                  throw new ImportException( "ERROR_EXPANDING_WILD",
                          "Cannot expand the name with wild char. File: ",
                          new Object[] {fileName});
             } else {
            	  String pattern;
                  String dirName;
                  File dir;
                  if (separatorIndex >= 0) {
                	   // Example: "data/in*.csv" gives pattern "in*.csv" and dirName "data/"; the
                	   // trailing separator is kept so names can be joined by plain concatenation.
                	   pattern = fileName.substring(separatorIndex+1);
                       dirName = fileName.substring(0, separatorIndex+1);
                       dir = new File(dirName);
                  } else {
                	  pattern = fileName;
                      dirName = "";
                      // With no directory part, user.dir is searched, and the returned names carry
                      // no directory.
                      dir = new File(System.getProperty("user.dir"));
                  }
                  String[] list = dir.list(new WildCardFilter(
                                         pattern, FILE_WILD_CARD ));
                  // File.list returns null when dir is not a directory or cannot be read; that
                  // case yields an empty array rather than an error.
                  if (list == null) {
                       return new String[0];
                  }
                  Vector<String> v = new Vector<String>();
                  for (int i = 0; i < list.length; i++) {
                       // Each match is prefixed in place, so "in1.csv" from the example becomes
                       // "data/in1.csv"; the order is whatever File.list returns, which is
                       // unspecified.
                       list[i] = (new StringBuffer())
                                 .append(dirName).append(list[i])
                                 .toString();
                  }
                  return list;
            }
        }
    }
	
    /** 
     * Valid import types 
     */
    public static final String IMPORT_TYPE_XML	= "XML";
    public static final String IMPORT_TYPE_CSV	= "CSV";
    public static final String IMPORT_TYPE_DBDS	= "DBDS";
    public static ImportType getImportTypeObject(String strImportType) {
        // Matching is exact and case-sensitive; a null type throws NullPointerException.
        if (strImportType.equals(IMPORT_TYPE_XML))
            return new XMLImportType();
        if (strImportType.equals(IMPORT_TYPE_CSV))
            return new CSVImportType();
        if (strImportType.equals(IMPORT_TYPE_DBDS))
            return new DBDSImportType();
        //assert
        Assert.assertCondition( (false),"WHAT IS THIS IMPORT TYPE - " + strImportType +
                "which is not supported ?");
        // Reached only if the assertion does not stop execution, in which case an unknown type
        // yields null.
        return (ImportType) null;
   }
   
   /**
    * return the import map metadata associated with the map id.
    * @param map_id the unique identifier
    * @return returns the import map 
    */
   public static ImportMapIfc getMap ( GUID map_id ) {
       MetadataAccessManager accessManager = MetadataAccessFactory.getDefaultAccessManager();
       // The cast assumes the factory registered for IMPORT_MAP implements ImportMapFactoryIfc;
       // otherwise it throws ClassCastException.
       ImportMapFactoryIfc mapFactory = (ImportMapFactoryIfc) accessManager.getFactory(MetadataObjectType.IMPORT_MAP);
       return (ImportMapIfc)mapFactory.findByID(map_id);           
   }
   

   /**
    * return the import map metadata associated with the map name
    * @param map_name the name of the import map
    * @return returns the import map 
    */
   public static ImportMapIfc getMap ( String map_name ) {
       MetadataAccessManager accessManager = MetadataAccessFactory.getDefaultAccessManager();
       // The map name is echoed to standard output before every lookup.
       System.out.println(map_name);
       ImportMapFactoryIfc mapFactory = (ImportMapFactoryIfc) accessManager.getFactory(MetadataObjectType.IMPORT_MAP);
       return mapFactory.getByImportMapName(map_name);           
   }
   
   

   /**
    * return the import map detail metadata associated with the map detail id.
    * @param map_id the unique identifier
    * @return returns the import map detail
    */
   public static ImportMapDetailIfc getMapDetail ( GUID map_id ) {
       MetadataAccessManager accessManager = MetadataAccessFactory.getDefaultAccessManager();
       ImportMapDetailFactoryIfc mapFactory = (ImportMapDetailFactoryIfc) accessManager.getFactory(MetadataObjectType.IMPORT_MAP_DETAIL);
       return (ImportMapDetailIfc)mapFactory.findByID(map_id);           
   }   
}
