/*
 * JUnit tests that run CSV imports through the import service against the BUSINESS_DATA
 * application. setUp looks up the local "ImportService", switches to the super-user context, and
 * loads the TestImport module into metadata once per class load. Each test builds an
 * e_import_session Bio holding the file, map, reject directory, thresholds, start index, user and
 * masked attributes. It saves and closes that unit of work, passes the Bio to startImportSession,
 * wraps any failure in an EpiException and cleans up the BioService in finally. tearDown calls
 * cleanup on the import service.
 */
package com.quaretec.shr.dataimport.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.dataimport.importservice.ImportService;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ImportTestCase extends ServerSideEpnyTestCase {

/**
 * Application name used for the metadata reload in setUp, for getUOW and for every BioService
 * lookup through getApplicationName.
 */
private static final String APPLICATION_NAME = "BUSINESS_DATA";
public static final int _iterations = 1;
private ImportService _importService;

private static ILoggerCategory _log = LoggerFactory.getInstance(ImportTestCase.class);

private ModuleLoad ml = null;
/**
 * Static so the flag outlives the fresh instance JUnit creates for each test; the module is
 * therefore added and metadata reloaded only in the first setUp that reaches this block.
 */
private static boolean loaded = false ;

public ImportTestCase(String name) {
  super(name);
}

public void setUp() throws Exception {
  super.setUp();
  
  EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
  try {    
    // If the lookup or setSuperUserContext throws, the error is only logged and setUp goes on,
    // leaving _importService possibly null; tearDown checks for that before calling cleanup.
    _importService = (ImportService) mgr.getLocalService("ImportService");
    setSuperUserContext();
  }
  catch (Exception e) {
    _log.error("LOG_IMPORT_TEST_01","Error in starting Import test.",8796093026304L,e);
  }
  
  if(!loaded) {
    ml = new ModuleLoad(APPLICATION_NAME, true);
    String sp = File.separator;
    // Built with File.separator from the shared.root system property; if that property is unset,
    // string concatenation puts the text "null" at the start of the path.
    ml.addModule(System.getProperty("shared.root")+sp+"schema"+sp+"modules"+sp+"test"+sp+"TestImport.ebm");
    // Reloading after addModule makes the application's metadata include the module just added
    // before any test creates Bios.
    Metadata.reloadMetadata(APPLICATION_NAME);
    // Set only after addModule and the reload both return, so a throw from either leaves the flag
    // false and the next setUp tries again.
    loaded=true;
  }
}

public void tearDown() throws Exception 
{
	// The parent teardown runs first; a failing import-service cleanup is logged and not rethrown,
	// so it cannot turn a passing test into an error.
	super.tearDown();
   try
    {
      if(_importService != null)
        _importService.cleanup();   
    }
    catch (Exception e) {
	_log.error("LOG_IMPORT_TEST_02","Error in closing Import test. ",8796093026304L,e);
    }
}

/**
 * Builds an optimistic unit of work under a dummy context with one role. On failure it prints the
 * trace and calls fail, which throws in JUnit, so the trailing return null is reached only if fail
 * returns.
 */
public UnitOfWork getUOW()
{
	try
	{

		return (new UnitOfWorkImpl(
			APPLICATION_NAME,
			UnitOfWork.TRANSACTION_OPTIMISTIC,
			new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" })));
	}
	catch (Exception e)
	{
		e.printStackTrace();
		fail("Error: " + e.toString());
	}
	return null;


}

public void testSimpleCSVImport()
	throws EpiException
  {
    BioService bioService  = BioServiceUtil.getBioService(getApplicationName());
   
    _log.info("LOG_IMPORT_TEST_03","Start test testSimpleCSVImport. ",8796093026304L);
    try
      {
        UnitOfWork uow = bioService.getUnitOfWork(); 
        Bio bio = uow.createBio("e_import_session");
        bio.set("import_file_name", "c:\\temp\\test.csv");
        bio.set("import_map_name", "SimpleCSVImport");
        bio.set("reject_file_directory", "c:\\temp");
        bio.set("commit_threshold", new Integer(2));
        bio.set("error_threshold", new Integer(1));
        bio.set("import_file_start_index", new Integer(29));
        bio.set("user_name", "testuser");
        bio.set("masked_attributes", new Integer(5));

        // The session Bio is saved and its unit of work closed before the service is started with
        // that same Bio.
        uow.save();
        uow.close();
        _importService.startImportSession(bio, null);
        _log.info("LOG_IMPORT_TEST_04","Simple CSV Import Test Finished. ",8796093026304L);
      }
    catch (Throwable t)
      {
        throw new EpiException("ERROR_SIMPLE_CSV_TEST_FAILED",
                               "Test Failed",8796093026304L,t);
      }finally{
	 	 // Exceptions from cleanup are swallowed so they cannot replace the test's own result or
	 	 // exception.
	 	 try{bioService.cleanup();}catch(Exception e){}
    	}


  }

public void testCSVImportMapExtDataSource()
	throws EpiException
  {
    BioService bioService  = BioServiceUtil.getBioService(getApplicationName());
   
    _log.info("LOG_IMPORT_TEST_05","Start test testCSVImportMapExtDataSource. ",8796093026304L);
    try
      {
        UnitOfWork uow = bioService.getUnitOfWork(); 
        Bio bio = uow.createBio("e_import_session");
        bio.set("import_file_name", "c:\\temp\\address.csv");
        bio.set("import_map_name", "CSVImportMapExtDataSource");
        bio.set("reject_file_directory", "c:\\temp");
        bio.set("commit_threshold", new Integer(2));
        bio.set("error_threshold", new Integer(2));
        bio.set("import_file_start_index", new Integer(5));
        bio.set("user_name", "testuser");
        bio.set("masked_attributes", new Integer(5));

        uow.save();
        uow.close();
        _importService.startImportSession(bio, null);
        _log.info("LOG_IMPORT_TEST_06","CSVImportMapExtDataSource Test Finished. ",8796093026304L);
      }
    catch (Throwable t)
      {
        throw new EpiException("ERROR_CSV_Import_Map_Ext_DataSource_TEST_FAILED",
                               "Test Failed",8796093026304L,t);
      }finally{
	 	 try{bioService.cleanup();}catch(Exception e){}
    	}


  }
public void testCurrencyImport()
	throws EpiException
  {
    BioService bioService  = BioServiceUtil.getBioService(getApplicationName());
    // Declared outside the try so the finally block can delete the session; it stays null if
    // getUnitOfWork or createBio throws.
    Bio bio  = null;
    _log.info("LOG_IMPORT_TEST_07","Start test testCurrencyImport. \n Tests for Updates. \n Date related data in Import. \n Wild CHars in file Name. Multiple file import. \n 1000 record long file import. \n Null values for fields. \n Null values for required field with defaults defined in the metadata.",8796093026304L);
    try
      {
        UnitOfWork uow = bioService.getUnitOfWork(); 
        bio = uow.createBio("e_import_session");
	 // The file name ends in a *.csv pattern and uses hard-coded backslashes, unlike the
	 // File.separator path built in setUp.
	 bio.set("import_file_name", System.getProperty("shared.root")+"\\schema\\scripts\\test\\IMPORT\\CSV\\CSVDATE\\*.csv");
        bio.set("import_map_name", "CurDate");
        bio.set("reject_file_directory", System.getProperty("shared.root")+"\\schema\\scripts\\test\\IMPORT\\TEMP");
        bio.set("commit_threshold", new Integer(2000));
        bio.set("error_threshold", new Integer(0));
        bio.set("import_file_start_index", new Integer(0));
        
        bio.set("user_name", "testuser");
        bio.set("masked_attributes", new Integer(44));

        uow.save();
        uow.close();
        _importService.startImportSession(bio, null);
        _log.info("LOG_IMPORT_TEST_10","Currency Import with Date Test Finished. ",8796093026304L);
      }
    catch (Throwable t)
      {
        throw new EpiException("ERROR_CURRENCY_IMPORT_TEST_FAILED",
                               "Test Failed",8796093026304L,t);
      }
     finally
      {
        try
	   {
	      // The session Bio is deleted after the import whether or not it succeeded; if delete
	      // throws, the catch also skips bioService.cleanup because both calls share one try.
	      if ( bio != null ) {
	         bio.delete();	
	      }
	     bioService.cleanup();
	   } catch ( Exception ignore ) { }
      }


  }

public void testAddressInsertImport()
	throws EpiException
  {
    BioService bioService  = BioServiceUtil.getBioService(getApplicationName());
   
    _log.info("LOG_IMPORT_TEST_12","Start test testAddressInsertImport. \n Insert data but no insert Option. \n No Header. \n Has Field Qualifier. \n Has # as column delimiter.",8796093026304L);
    try
      {
        UnitOfWork uow = bioService.getUnitOfWork(); 
        Bio bio = uow.createBio("e_import_session");

          bio.set("import_file_name", System.getProperty("shared.root")+"\\schema\\scripts\\test\\IMPORT\\CSV\\address_8.csv");  
	  bio.set("import_map_name", "addressImport");
        bio.set("reject_file_directory", System.getProperty("shared.root")+"\\schema\\scripts\\test\\TEMP");
        bio.set("commit_threshold", new Integer(4));
        bio.set("error_threshold", new Integer(2));
        bio.set("import_file_start_index", new Integer(0));
        bio.set("user_name", "testuser");
        bio.set("masked_attributes", new Integer(4));

        uow.save();
        uow.close();
        _importService.startImportSession(bio, null);
        _log.info("LOG_IMPORT_TEST_13","Address Insert Import Finished. ",8796093026304L);
      }
    catch (Throwable t)
      {
        throw new EpiException("ERROR_ADDRESS_IMPORT_TEST_FAILED",
                               "Test Failed",8796093026304L,t);
      }finally{
	 	 try{bioService.cleanup();}catch(Exception e){}
    	}


  }
 


/**
 * Runs only testCurrencyImport and then testAddressInsertImport, in that order; running through
 * this suite leaves out the two c:\temp tests.
 */
public static Test suite() {
  TestSuite suite = new TestSuite();
  suite.addTest(new ImportTestCase("testCurrencyImport"));
  suite.addTest(new ImportTestCase("testAddressInsertImport"));
  return suite;
}
public static void main(String[] args){
}



// ------------------- private methods ---------------------- 

private synchronized String getApplicationName() {
		return (APPLICATION_NAME);
}

}
