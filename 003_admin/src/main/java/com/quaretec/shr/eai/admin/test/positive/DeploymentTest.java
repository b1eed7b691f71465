/*
 * Server-side tests that each prepare files or jars in the deployment test directory, then export
 * a named deployment through the DeploymentService admin service, save the exported bytes as a
 * deployment unit, import it, and check the file system or database for the expected effect. Every
 * test follows the same order: look up the local service, clear leftovers from earlier runs, build
 * inputs, call exportDeployment, then saveDeploymentUnit, then an import, then assert. The finally
 * blocks call cleanup on the service and delete the files the test made, so a failed run does not
 * leave inputs that change the next run. Shared fixtures come from DeploymentUtilityTestSetup,
 * which setUp invokes before the tests.
 */
package com.quaretec.shr.eai.admin.test.positive;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.test.DeploymentUtilityTestSetup;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Each test that exports a deployment uses a deployment name equal to its method name, e.g.
 * test_DeleteFile exports "test_DeleteFile", so a renamed method must keep its export name in
 * step.
 */
public class DeploymentTest extends ServerSideEpnyTestCase
{
	
	public DeploymentTest(String name)
	{
		super(name);
	}

	/**
	 * super.setUp runs first so the server-side test base is ready before any suite setup; the
	 * static flag makes setUpSuite run only while it is unset, instead of before every single
	 * test.
	 */
	public void setUp() throws Exception
	{
		super.setUp();
		if (!DeploymentUtilityTestSetup.haveSetupAtLeastOnce)
		{
			DeploymentUtilityTestSetup.setUpSuite();	
		}
	}
	
	public void test_DeleteArchiveElement() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		// The service is looked up locally by the name DeploymentService and cast to AdminService,
		// which throws ClassCastException if a service of another type is registered under that
		// name.
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		String jarFileName = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_DeleteArchiveElement.jar";

		try
		{
			String entryName1 = "some_directory/test_DeleteArchiveElement1.txt";
			String entryName2 = "directory_under_installed_lib_custom/test_DeleteArchiveElement2.txt";
			
			//delete jar if present.
			File file = new File(jarFileName);
			// Starting with no jar on disk means the entries checked later can only come from the
			// createJar and addEntryAsText calls below.
			if (file.exists())
			{
				file.delete();
			}
			
			//create jar
			JarOutputStream jar = JarUtil.createJar(jarFileName, null, 8);
			
			//create entries
			JarUtil.addEntryAsText(jar, entryName1, entryName1);
			// Both entries the assertions expect to be removed hold their own names as text; the
			// third entry is not checked by any assertion.
			JarUtil.addEntryAsText(jar, entryName2, entryName2);
			JarUtil.addEntryAsText(jar, "some_other_file.txt", "random stuff");
			// Closing the stream finishes writing the archive; before that the file on disk is not
			// a complete jar for getJarFile to open.
			jar.close();
		
			//export, save, import
			byte[] du = instance.exportDeployment("test_DeleteArchiveElement");
			// The BioRef returned by saveDeploymentUnit is what the import takes; this test, like
			// the other archive and SQL tests, calls importDeploymentNoServer.
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeploymentNoServer(bio);
			
			JarFile jarFile = JarUtil.getJarFile(jarFileName);
			// assertNull passes only when getJarEntry finds no entry of that name, so both listed
			// entries must be gone from the jar after the import.
			assertNull(entryName1+" not deleted from "+jarFileName, JarUtil.getJarEntry(jarFile, entryName1));
			assertNull(entryName2+" not deleted from "+jarFileName, JarUtil.getJarEntry(jarFile, entryName2));
		} 
		finally
		{
			// instance is assigned before the try, so it is null here only if getLocalService
			// returned null.
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			// The jar is removed even after a failed assertion, so the next run does not start
			// from a jar left by this one.
			File file = new File(jarFileName);
			if (file.exists())
			{
				file.delete();
			}
		}
	}
	
	public void test_DeleteFile() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_DeleteFile.txt";
		
		try
		{
			File file1 = new File(f1);
			// The file is created only when absent; existing content is kept, which does not
			// matter because the test only checks that the file is gone afterwards.
			if (!file1.exists())
			{
				file1.createNewFile();
			}
			
			String f2 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "file_that_doesnt_exists.txt";
			
			File file2 = new File(f2);
			// Precondition: the second path must not exist before the import, otherwise the test
			// fails here before exporting anything.
			assertTrue(f2 + " shouldn't exist!", !file2.exists());
						
			byte[] du = instance.exportDeployment("test_DeleteFile");
			BioRef bio = instance.saveDeploymentUnit(du);
			// Unlike the archive and SQL tests, this one calls importDeployment rather than
			// importDeploymentNoServer.
			instance.importDeployment(bio);
						
			file1 = new File(f1);
			assertTrue(f1 + " wasn't deleted", !file1.exists());
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			File file = new File(f1);
			if (file.exists())
			{
				file.delete();
			}
		}
	}

	public void test_ExecuteModule() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		Connection conn = null;
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_ExecuteModule.ebm";

		try
		{
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
			// Deleting and then creating yields an empty file that the stream below writes from
			// the start.
			file1.createNewFile();
			
			FileOutputStream s = new FileOutputStream(file1);
			// The module XML gives test_ExecuteModule as its module name and id, the same id later
			// passed to deleteExisting.
			s.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><module name=\"test_ExecuteModule\" id=\"test_ExecuteModule\" version=\"538\" row_count = \"1\" module-type=\"0\"><module-summary></module-summary><object type=\"app_module\" primary-key=\"app_module_id\" primary-key-value=\"test_ExecuteModule\"><attribute name=\"app_module_id\" value=\"test_ExecuteModule\"/><attribute name=\"last_saved_transaction_id\" value=\"1\"/><attribute name=\"app_module_name\" value=\"test_ExecuteModule\"/><attribute name=\"is_system_module_flag\" value=\"1\"/><attribute name=\"module_version\" value=\"650000000\"/><attribute name=\"masked_attribute\" value=\"\"/><attribute name=\"folder_name\" value=\"\"/><attribute name=\"transaction_id\" value=\"1\"/></object></module></root>".getBytes());
			s.close();
						
			byte[] du = instance.exportDeployment("test_ExecuteModule");
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeployment(bio);
			
			// The connection and the ModuleLoad both use the application named by the
			// application.name system property.
			String appName = System.getProperty("application.name");
            conn = DBFactory.getInstance().getConnectionForApplication(appName);
            ModuleLoad loadModule = new ModuleLoad(appName);
            int deleteModuleSuccess = loadModule.deleteExisting("test_ExecuteModule", conn, 0);
            // deleteSuccess is true only for results 1, 0 or -1; for example a result of 2 or -2
            // makes it false and fails the assertion.
            boolean deleteSuccess = (deleteModuleSuccess != 1 && deleteModuleSuccess != 0 && deleteModuleSuccess != -1 ? false: true);
            assertTrue(deleteSuccess);
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			// The connection is closed after the service cleanup whether or not the assertion
			// passed.
			SQLFactory.safeClose(conn);
			
			File file = new File(f1);
			if (file.exists())
			{
				file.delete();
			}
		}
	}
	
	public void test_ExecuteScript() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_ExecuteScript.bat";
		String copy = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_ExecuteScript.bat.copy";

		try
		{
			//if the file already exists, delete it
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
			 
			//create the file
			file1.createNewFile();
			
			FileOutputStream s = new FileOutputStream(file1);
			// The script copies itself to the .copy path; quoting both paths keeps the command
			// working when the directory contains spaces. The directory constant is joined
			// straight to the file name, so it must end with a separator: for directory D/ the
			// script reads copy "D/test_ExecuteScript.bat" "D/test_ExecuteScript.bat.copy".
			s.write(("copy \""+f1+"\" \""+copy+"\"").getBytes());
			s.close();

			//export, save, import				
			byte[] du = instance.exportDeployment("test_ExecuteScript");
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeployment(bio);
			
			//verify that the copy occurred
			file1 = new File(copy);
			// Nothing else in the test writes the .copy path and the finally block deletes it
			// after each run, so its presence shows the import ran the script.
			assertTrue("test_ExecuteScript.bat did not successfully copy itself", file1.exists());			
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			File file1 = new File(f1);
			
			if (file1.exists())
			{
				file1.delete();
			}
						
			file1 = new File(copy);
			if (file1.exists())
			{
				file1.delete();
			}
		}
	}
	
	public void test_ExecuteMetadataSQL() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		BioService bs = null;
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_ExecuteMetadataSQL.sql";

		try
		{
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
			file1.createNewFile();
			
			FileOutputStream s = new FileOutputStream(file1);
			// The INSERT is followed by GO on its own line; the operational script below ends with
			// lowercase go instead.
			s.write("INSERT INTO label (label_id, object_id, object_type_id, label_type_lookup_id, locale_id, short_text, app_module_id) VALUES('B0ABDEB1B74DABBDA2CBBA1EB72A0BBB', '09A7D52059B54818B1516EBD464B23FE', 'app_module', 'label', 'en', 'test', '09A7D52059B54818B1516EBD464B23FE')\nGO".getBytes());
			s.close();
						
			byte[] du = instance.exportDeployment("test_ExecuteMetadataSQL");
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeploymentNoServer(bio);
			
			bs = DeploymentUtil.getBioService();
			UnitOfWork uow = DeploymentUtil.getUOW(bs);
			// The inserted label is looked up through the meta_label entity by the same label_id
			// the script used.
			BioCollection bc = uow.findByQuery(new Query("meta_label", "meta_label.label_id='B0ABDEB1B74DABBDA2CBBA1EB72A0BBB'", null));
			// The count must be exactly 1, so a missing row or any extra match fails the test.
			assertTrue("Could not find label added by test_ExecuteMetadataSQL.sql", bc.size() == 1);
			// Deleting the found row and saving the unit of work removes the inserted label, so a
			// later run can insert the same label_id again.
			bc.elementAt(0).delete();	
			uow.save();
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			// bs is non-null only if the test got past the import to getBioService, so its cleanup
			// is skipped when an earlier step threw.
			if (bs != null)
			{
				bs.cleanup();
			}
			
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
		}
	}
	
	public void test_ExecuteOperationalSQL() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		BioService bs = null;
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_ExecuteOperationalSQL.sql";
		
		try
		{
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
			file1.createNewFile();
			
			FileOutputStream s = new FileOutputStream(file1);
			// The key is passed through a $$HEX_TO_RAW token around hex text, and the query below
			// matches queue_type_id against that same hex text.
			s.write("INSERT INTO queue_type (queue_type_id, queue_type, description) VALUES ( $$HEX_TO_RAW[90DF0BD6BA03FBFF003BE84B6E90BDAB], 'test_ExecuteOperationalSQL', 'Generated by DeploymentTest Unit Test')\ngo".getBytes());
			s.close();
						
			byte[] du = instance.exportDeployment("test_ExecuteOperationalSQL");
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeploymentNoServer(bio);
			
			bs = DeploymentUtil.getBioService();
			UnitOfWork uow = DeploymentUtil.getUOW(bs);
			BioCollection bc = uow.findByQuery(new Query("queue_type", "queue_type.queue_type_id='90DF0BD6BA03FBFF003BE84B6E90BDAB'", null));
			assertTrue("Could not find queue_type added by test_ExecuteOperationalSQL.sql", bc.size() == 1);
			// As in the metadata test, the found row is deleted and saved so the same
			// queue_type_id can be inserted on the next run.
			bc.elementAt(0).delete();	
			uow.save();
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			if (bs != null)
			{
				bs.cleanup();
			}
			
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
		}
	}

	public void test_InsertArchiveElement() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		String jarFileName = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_InsertArchiveElement.jar";
		// Three source files go to three places: the test directory itself, a subdirectory of it,
		// and a directory under INSTALL_ROOT/lib/custom; the assertions expect each as a jar entry
		// named by its path below those roots, e.g. subdirectory/test_InsertArchiveElement2.txt.
		String path1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_InsertArchiveElement1.txt";
		String dir2 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "subdirectory";
		String path2 = dir2 + "/" + "test_InsertArchiveElement2.txt";
		String dir3 = AdminServiceConstants.INSTALL_ROOT + "/" + "lib" + "/" + "custom" + "/" + "directory_under_installed_lib_custom";
		String path3 = dir3 + "/" + "test_InsertArchiveElement3.txt";
		
		try
		{
			//delete jar if present.
			File file = new File(jarFileName);
			if (file.exists())
			{
				file.delete();
			}
			
			//create jar
			JarOutputStream jar = JarUtil.createJar(jarFileName, null, 8);
			
			//create entry
			JarUtil.addEntryAsText(jar, "some_other_file.txt", "random stuff");
			
			jar.close();
			
			//1st file to be added.
			file = new File(path1);
			if (file.exists())
			{
				file.delete();
			}
			file.createNewFile();			
			FileOutputStream s = new FileOutputStream(file);
			// Each source file holds its own full path as text.
			s.write(path1.getBytes());
			s.close();
			
			//2nd file to be added.
			file = new File(path2);
			if (file.exists())
			{
				file.delete();
			}
			File directory = new File(dir2);
			if (!directory.exists())
			{
				// mkdir creates only the last level, so this depends on the deployment test
				// directory already existing; dir3 below uses mkdirs, which also creates any
				// missing lib/custom parents under INSTALL_ROOT.
				directory.mkdir();
			}
			file.createNewFile();			
			s = new FileOutputStream(file);
			s.write(path2.getBytes());
			s.close();
			
			//3rd file to be added.
			file = new File(path3);
			if (file.exists())
			{
				file.delete();
			}
			directory = new File(dir3);
			if (!directory.exists())
			{
				directory.mkdirs();
			}
			file.createNewFile();			
			s = new FileOutputStream(file);
			s.write(path3.getBytes());
			s.close();
			
			//export, save, import				
			byte[] du = instance.exportDeployment("test_InsertArchiveElement");
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeploymentNoServer(bio);
			
			JarFile jarFile = JarUtil.getJarFile(jarFileName);
			assertNotNull("test_InsertArchiveElement1.txt"+" not added to "+jarFileName, JarUtil.getJarEntry(jarFile, "test_InsertArchiveElement1.txt"));
			assertNotNull("subdirectory/test_InsertArchiveElement2.txt"+" not added to "+jarFileName, JarUtil.getJarEntry(jarFile, "subdirectory/test_InsertArchiveElement2.txt"));
			assertNotNull("directory_under_installed_lib_custom/test_InsertArchiveElement3.txt"+" not added to "+jarFileName, JarUtil.getJarEntry(jarFile, "directory_under_installed_lib_custom/test_InsertArchiveElement3.txt"));
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			File file = new File(jarFileName);
			if (file.exists())
			{
				file.delete();
			}
			
			file = new File(path1);
			if (file.exists())
			{
				file.delete();
			}
			
			file = new File(path2);
			if (file.exists())
			{
				file.delete();
			}
			
			// Files are deleted before their directories because File.delete fails on a non-empty
			// directory; only the leaf directories are removed, not any parents that mkdirs
			// created.
			file = new File(dir2);
			if (file.exists())
			{
				file.delete();
			}
			
			file = new File(path3);
			if (file.exists())
			{
				file.delete();
			}
			
			file = new File(dir3);
			if (file.exists())
			{
				file.delete();
			}
		}		
	}

	public void test_InsertConfigurationFile()
	{
	}

	public void test_InsertFile() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_InsertFile1.txt";
		String f2 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_InsertFile2.txt";

		try
		{
			//if the first file doesn't exist, create it
			File file1 = new File(f1);
			if (!file1.exists())
			{
				file1.createNewFile();
			}
			
			//if the second file doesn't exist, create it
			File file2 = new File(f2);
			if (!file2.exists())
			{
				file2.createNewFile();
			}
			
			//export
			byte[] du = instance.exportDeployment("test_InsertFile");
			
			//delete the first and overwrite the second
			file1.delete();
			// These changes happen after the export, so the exported bytes reflect the earlier
			// state and the import is expected to recreate file1 and replace file2's new text.
			FileOutputStream s = new FileOutputStream(file2);
			s.write("This text should be replaced".getBytes());
			s.close();
			
			//save and import
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeployment(bio);
			
			//the first file should have been created
			file1 = new File(f1);
			assertTrue(f1 + " wasn't inserted", file1.exists());
			
			//the second file should have been overwritten with a zero-byte file.
			file2 = new File(f2);
			FileInputStream is = new FileInputStream(file2);
			// read returning -1 on the first call means the file holds no bytes, so the text
			// written before the import must be gone.
			assertTrue(f2 + " should have been replaced with a 0-byte file", is.read() == -1);			
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			File file = new File(f1);
			if (file.exists())
			{
				file.delete();
			}
			
			file = new File(f2);
			if (file.exists())
			{
				file.delete();
			}
		}
	}

	public void test_UpdateArchive() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
		String f1 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_UpdateArchive1.jar";

		try
		{
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
						
			//create jar
			JarOutputStream jar = JarUtil.createJar(f1, null, 8);
			JarUtil.addEntryAsText(jar, "some_file.txt", "random stuff");
			jar.close();
			
			//if the second already exists, delete it
			String f2 = DeploymentUtilityTestSetup.DEPLOYMENT_TEST_DIRECTORY + "test_UpdateArchive2.jar";
			File file2 = new File(f2);
			// f2 is removed before the export so that its existence after the import can only come
			// from the import.
			if (file2.exists())
			{
				file2.delete();
			}
			
			//export, save, import				
			byte[] du = instance.exportDeployment("test_UpdateArchive");
			BioRef bio = instance.saveDeploymentUnit(du);
			instance.importDeploymentNoServer(bio);
			
			file2 = new File(f2);
			assertTrue(f2 + " was not successfully generated", file2.exists());			
		}
		finally
		{
			if (instance != null)
			{
				instance.cleanup();	
			}
			
			File file1 = new File(f1);
			if (file1.exists())
			{
				file1.delete();
			}
		}
	} 
	
	
}
