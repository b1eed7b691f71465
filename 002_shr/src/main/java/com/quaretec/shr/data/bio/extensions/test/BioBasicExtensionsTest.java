/*
 * Runs the insert, update and delete paths of a "cust" Bio through a UnitOfWork and checks what
 * the TestExtensionConstants static fields hold once each save has run. Each test stores its name
 * in TestExtensionConstants.testCaseName and sometimes clears a result field. It then opens a unit
 * of work with BioTestUtil.getUOW, creates or fetches the Bio, sets its names or deletes it,
 * saves, closes, and compares a field with an expected string. Insert tests keep the saved Bio's
 * reference in the static bioRef, and later update and delete tests fetch that reference, so the
 * order set in suite() is the order the tests need. Some tests count a UnitOfWorkException or
 * EpiException thrown from save as the expected result.
 */
package com.quaretec.shr.data.bio.extensions.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.test.BioTestUtil;
import com.quaretec.shr.data.dm.test.IBIOTestConstants;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
	Test Bio Extensions.
	Tests the insert, update and delete extensions of the "cust" Bio.
*/
public class BioBasicExtensionsTest extends TestCase implements IBIOTestConstants {

	private static final int STRING = 1;
	private static final int INT = 2;

	/**
	 * Initial capacity given to both static HashMaps below.
	 */
	private static int   HASH_TABLE_MAGIC_NUMBER = 101;
	/**
	 * Passed as the second argument of every BioTestUtil.getUOW call in this class, so every test
	 * opens its unit of work under the same application name.
	 */
	public static String IP_TEST_APPLICATION_NAME = "ExtensionsTest";
	public static String IP_TEST_APPLICATION_VERSION = "1.0";

	//static variables below are valid for the duration of the test.
	static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
	/**
	 * Passed to both getUOW and closeUOW in every test, so a unit of work is always closed in the
	 * same mode it was opened in; with false, each test runs in the non-EJB mode.
	 */
	static boolean useEJBs = false;	
	/**
	 * Static because suite() builds a new instance for each test method, so an instance field
	 * would not survive from the insert test that sets it to the update or delete tests that fetch
	 * it. It is null until an insert test's save returns.
	 */
	static BioRef bioRef=null;
	public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
		
    /**
     * The name is the test method JUnit invokes on this instance; suite() passes one name per
     * test.
     */
    public BioBasicExtensionsTest (String testName) {
        super(testName);
    }
    
    /**
     * Nothing is reset between tests, so the static fields here and in TestExtensionConstants
     * carry their values from one test to the next.
     */
    public void setUp() {
    }
    
    public void tearDown() {
    }

	/**
	 * Inserts a new "cust" Bio and counts UnitOfWorkException or EpiException from the save as the
	 * expected outcome; only EpiDataReadUninitializedException or another Exception fails it.
	 */
	public void testBioBeforeInsertReturnEpiException() {
		// Sets the shared test name before the unit of work is opened, so it already holds this
		// case's name while save runs.
		TestExtensionConstants.testCaseName = "testBioBeforeInsertReturnEpiException";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            // The suffix is (int)(Math.random()*10000), a number from 0 to 9999; for example, a
            // random value of 0.42718 gives 4271, which is appended to the fixed prefix.
            bio.set("firstname","AlexTBBIREE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBBIREE"+new Integer((int)(Math.random()*10000)).toString());
                                    
			// When save throws, control jumps to a catch below, so neither the bioRef assignment
			// nor closeUOW runs on that path.
			uow.save();
			
			// Read only after save returns, so a failed insert leaves bioRef pointing at the Bio
			// from the last insert whose save succeeded.
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);

		}
		catch(EpiDataReadUninitializedException ex){
			System.out.println("*** Test testBioBeforeInsertReturnEpiException returned EpiDataReadUninitializedException ***");
			assertTrue(false);
		}
		catch(UnitOfWorkException uowe){
			System.out.println("*** Test testBioBeforeInsertReturnEpiException returned UnitOfWorkException ***");
			assertTrue(true);
		}
		catch(EpiException epie){
			System.out.println("*** Test testBioBeforeInsertReturnEpiException returned EpiException ***");
			assertTrue(true);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioBeforeInsertReturnEpiException Test Failed");
        }

	}
	
	/**
	 * Inserts a Bio and, if save throws an EpiException, requires TBAIREE to read "21321".
	 */
	public void testBioAfterInsertReturnEpiException() {
		TestExtensionConstants.testCaseName = "testBioAfterInsertReturnEpiException";
		// Cleared before the run so that equals is called on a non-null string and a value left by
		// an earlier test cannot match.
		TestExtensionConstants.TBAIREE = "";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBAIREE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBAIREE"+new Integer((int)(Math.random()*10000)).toString());
                                    
			uow.save();
			
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);
			System.out.println("**** UOW saved and Closed!!!!! ***");

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		// Passes only if the extensions recorded the expected call sequence
		catch(EpiException epie){
			System.out.println("**** TBAIREE : " + TestExtensionConstants.TBAIREE);	
			// TBAIREE is compared only when save throws an EpiException; an
			// EpiDataReadUninitializedException is caught first and fails the test.
			if (TestExtensionConstants.TBAIREE.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioAfterInsertReturnEpiException Test Failed");
        }

	}
	
	/**
	 * Same insert flow as the EpiException case, with its own name prefix and test name; any
	 * EpiException from save is accepted.
	 */
	public void testBioBeforeInsertReturnNonEpiException() {
		TestExtensionConstants.testCaseName = "testBioBeforeInsertReturnNonEpiException";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBBIRNEE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBBIRNEE"+new Integer((int)(Math.random()*10000)).toString());
                                    
			uow.save();
			
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);

		}
		catch(EpiDataReadUninitializedException ex){
			System.out.println("*** Test testBioBeforeInsertReturnNonEpiException returned EpiDataReadUninitializedException ***");
			assertTrue(false);
		}
		catch(EpiException epie){
			System.out.println("*** Test testBioBeforeInsertReturnNonEpiException returned EpiException ***");
			assertTrue(true);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioBeforeInsertReturnNonEpiException Test Failed");
        }

	}
	
	/**
	 * Inserts a Bio and compares TBAIRNEE with "21321" when save throws an EpiException.
	 */
	public void testBioAfterInsertReturnNonEpiException() {
		TestExtensionConstants.testCaseName = "testBioAfterInsertReturnNonEpiException";
		// Reset to "" so that the equals check below cannot throw NullPointerException and cannot
		// pass on a value left by an earlier test.
		TestExtensionConstants.TBAIRNEE = "";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBAIRNEE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBAIRNEE"+new Integer((int)(Math.random()*10000)).toString());
                                    
			uow.save();
			
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);
			// On the normal path the value is only printed; the comparison happens in the
			// EpiException catch.
			System.out.println("**** TBAIRNEE : " + TestExtensionConstants.TBAIRNEE);	

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch(EpiException epie){
			System.out.println("**** TBAIRNEE : " + TestExtensionConstants.TBAIRNEE);	
			if (TestExtensionConstants.TBAIRNEE.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioAfterInsertReturnNonEpiException Test Failed");
        }

	}

	/**
	 * Inserts a Bio and requires save to return normally with TBBIRCE equal to "21213"; a
	 * UnitOfWorkException here fails the test.
	 */
	public void testBioBeforeInsertReturnCancelExtensions() {
		TestExtensionConstants.testCaseName = "testBioBeforeInsertReturnCancelExtensions";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBBIRCE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBBIRCE"+new Integer((int)(Math.random()*10000)).toString());
                                    
			uow.save();
			
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);
			System.out.println("**** TBBIRCE : " + TestExtensionConstants.TBBIRCE);	
			// A mismatch makes assertTrue(false) throw AssertionFailedError, which is not an
			// Exception, so it passes the catches below and reaches JUnit directly.
			if (TestExtensionConstants.TBBIRCE.equals("21213"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		
		catch (UnitOfWorkException uowe){
			System.out.println("****  testBioBeforeInsertReturnCancelExtensions - UOWException ****");
			assertTrue(false);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioBeforeInsertReturnCancelExtensions Test Failed");
        }

	}
	
	/**
	 * Inserts a Bio, expects save to complete, and requires TBAIRCE to equal "21321"; on success
	 * bioRef points at this Bio for the update tests that follow in suite().
	 */
	public void testBioAfterInsertReturnCancelExtensions() {
		TestExtensionConstants.testCaseName = "testBioAfterInsertReturnCancelExtensions";
		// Reset so that only values written during this save can match "21321".
		TestExtensionConstants.TBAIRCE = "";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBAIRCE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBAIRCE"+new Integer((int)(Math.random()*10000)).toString());
                                    
			uow.save();
			
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);
			System.out.println("**** TBAIRCE : " + TestExtensionConstants.TBAIRCE);	
			if (TestExtensionConstants.TBAIRCE.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);
		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		
		catch (UnitOfWorkException uowe){
			System.out.println("****  testBioAfterInsertReturnCancelExtensions - UOWException ****");
			assertTrue(false);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioAfterInsertReturnCancelExtensions Test Failed");
        }

	}
	
	/**
	 * Fetches the Bio that the last successful insert stored in bioRef, changes both names and
	 * expects save to complete with TBBURCE equal to "21213".
	 */
	public void testBioBeforeUpdateReturnCancelExtensions() {
		TestExtensionConstants.testCaseName = "testBioBeforeUpdateReturnCancelExtensions";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			// Depends on an earlier test having set bioRef; if none has, the value passed here is
			// null.
			Bio bio = uow.fetchBio(bioRef);                                    
            
            bio.set("firstname","AlexTBBURCE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBBURCE"+new Integer((int)(Math.random()*10000)).toString());
			                        
			uow.save();
			BioTestUtil.closeUOW(useEJBs, uow);
			
			System.out.println("**** TBBURCE : " + TestExtensionConstants.TBBURCE);	
			// TBBURCE is not cleared first, so the comparison reads whatever the field holds after
			// save.
			if (TestExtensionConstants.TBBURCE.equals("21213"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch (UnitOfWorkException uowe){
			System.out.println("****  testBioBeforeUpdateReturnCancelExtensions - UOWException ****");
			assertTrue(false);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioBeforeUpdateReturnCancelExtensions Test Failed");
        }

	}
	
		
	/**
	 * Updates the Bio held in bioRef and requires TBAURCE to equal "21321" after a completed save.
	 */
	public void testBioAfterUpdateReturnCancelExtensions() {
		TestExtensionConstants.testCaseName = "testBioAfterUpdateReturnCancelExtensions";
		// Cleared before the save so that the comparison after closeUOW sees only this run's
		// value.
		TestExtensionConstants.TBAURCE = "";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
            
            bio.set("firstname","AlexTBAURCE"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBAURCE"+new Integer((int)(Math.random()*10000)).toString());
		                        
			uow.save();
			BioTestUtil.closeUOW(useEJBs, uow);
			
			System.out.println("**** TBAURCE : " + TestExtensionConstants.TBAURCE);	
			if (TestExtensionConstants.TBAURCE.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioAfterUpdateReturnCancelExtensions Test Failed");
        }

	}
	
	/**
	 * Deletes the Bio held in bioRef and expects save to complete with TBBDRCE equal to "21213";
	 * this test's Bio is no longer available to later tests that fetch bioRef.
	 */
	public void testBioBeforeDeleteReturnCancelExtensions() {
		TestExtensionConstants.testCaseName = "testBioBeforeDeleteReturnCancelExtensions";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
            
            // Only marks the fetched Bio for deletion; the later uow.save() applies it.
            bio.delete();
			                        
			uow.save();
			BioTestUtil.closeUOW(useEJBs, uow);
			
			System.out.println("**** TBBDRCE : " + TestExtensionConstants.TBBDRCE);	
			// A mismatch throws AssertionFailedError inside the try, and catch(Throwable) below
			// turns it into a fail with this test's message.
			if (TestExtensionConstants.TBBDRCE.equals("21213"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		
		catch (UnitOfWorkException uowe){
			System.out.println("****  testBioBeforeDeleteReturnCancelExtensions - UOWException ****");
			assertTrue(false);
		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch(Throwable e){ 
            fail("Error: testBioBeforeDeleteReturnCancelExtensions Test Failed");
        }

	}
	
	/**
	 * Deletes the Bio held in bioRef, clears TBADRCE first, and requires "21321" after save.
	 */
	public void testBioAfterDeleteReturnCancelExtensions() {
		TestExtensionConstants.testCaseName = "testBioAfterDeleteReturnCancelExtensions";
		TestExtensionConstants.TBADRCE = "";
		
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
            
            bio.delete();
									
			uow.save();
			BioTestUtil.closeUOW(useEJBs, uow);
			
			System.out.println("**** TBADRCE : " + TestExtensionConstants.TBADRCE);	
			if (TestExtensionConstants.TBADRCE.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch(Throwable e){ 
            fail("Error: testBioAfterDeleteReturnCancelExtensions Test Failed");
        }

	}
	
	/**
	 * Inserts a Bio and treats a UnitOfWorkException from save as the expected result.
	 */
	public void testBioBeforeInsertReturnCancel() {
		TestExtensionConstants.testCaseName = "testBioBeforeInsertReturnCancel";
			
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBBIRC"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBBIRC"+new Integer((int)(Math.random()*10000)).toString());
                       
			uow.save();
						
			// Runs only if save returned; on the expected exception path bioRef keeps the previous
			// insert's reference.
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);
	
		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		
		catch (UnitOfWorkException uowe){
			assertTrue(true);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioBeforeInsertReturnCancel Test Failed");
        }

	}
	
	/**
	 * Inserts a Bio, expects save to complete, and requires TBAIRC to equal "21321"; the saved Bio
	 * becomes the target of the two update-cancel tests after it in suite().
	 */
	public void testBioAfterInsertReturnCancel() {
		TestExtensionConstants.testCaseName = "testBioAfterInsertReturnCancel";
		// Reset so that the equals check runs on a non-null value written only during this test.
		TestExtensionConstants.TBAIRC = "";
			
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","AlexTBAIRC"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBAIRC"+new Integer((int)(Math.random()*10000)).toString());
                       
			uow.save();
						
			bioRef = bio.getBioRef();
			
			BioTestUtil.closeUOW(useEJBs, uow);
			System.out.println("**** TBAIRC : " + TestExtensionConstants.TBAIRC);	
			if (TestExtensionConstants.TBAIRC.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);
	
		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		
		catch (UnitOfWorkException uowe){
            fail("Error: testBioBeforeInsertReturnCancel Test Failed");
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioAfterInsertReturnCancel Test Failed");
        }

	}
	
	/**
	 * Updates the Bio held in bioRef and treats a UnitOfWorkException from save as the expected
	 * result.
	 */
	public void testBioBeforeUpdateReturnCancel() {
		TestExtensionConstants.testCaseName = "testBioBeforeUpdateReturnCancel";
			
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
			
            bio.set("firstname","AlexTBBURC"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBBURC"+new Integer((int)(Math.random()*10000)).toString());
                       
			uow.save();
						
			BioTestUtil.closeUOW(useEJBs, uow);
	
		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		
		catch (UnitOfWorkException uowe){
			System.out.println("****  testBioBeforeUpdateReturnCancel - UOWException ****");
			assertTrue(true);
		}
		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioBeforeUpdateReturnCancel Test Failed");
        }

	}
	
	/**
	 * Updates the Bio held in bioRef and requires TBAURC to equal "21321" after a completed save.
	 */
	public void testBioAfterUpdateReturnCancel() {
		TestExtensionConstants.testCaseName = "testBioAfterUpdateReturnCancel";
		TestExtensionConstants.TBAURC = "";
			
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
			
            bio.set("firstname","AlexTBAURC"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTBAURC"+new Integer((int)(Math.random()*10000)).toString());
                       
			uow.save();
									
			BioTestUtil.closeUOW(useEJBs, uow);
			System.out.println("**** TBAURC : " + TestExtensionConstants.TBAURC);	
			if (TestExtensionConstants.TBAURC.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		

		catch(Exception e){ 
			e.printStackTrace();
            fail("Error: testBioAfterUpdateReturnCancel Test Failed");
        }

	}
	
	/**
	 * Deletes the Bio held in bioRef and treats a UnitOfWorkException from save as the expected
	 * result.
	 */
	public void testBioBeforeDeleteReturnCancel() {
		TestExtensionConstants.testCaseName = "testBioBeforeDeleteReturnCancel";
			
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
			
            bio.delete();
                       
			uow.save();
						
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		
		catch (UnitOfWorkException uowe){
			System.out.println("****  testBioBeforeDeleteReturnCancel - UOWException ****");
			assertTrue(true);
		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch(Throwable e){ 
            fail("Error: testBioBeforeDeleteReturnCancel Test Failed");
        }

	}
	
	/**
	 * Deletes the Bio held in bioRef, clears TBADRC, and requires "21321" once save completes.
	 */
	public void testBioAfterDeleteReturnCancel() {
		TestExtensionConstants.testCaseName = "testBioAfterDeleteReturnCancel";
		TestExtensionConstants.TBADRC = "";
			
        UnitOfWork uow = null;
        try{            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);                                    
			
            bio.delete();
                       
			uow.save();
									
			BioTestUtil.closeUOW(useEJBs, uow);
			System.out.println("**** TBADRC : " + TestExtensionConstants.TBADRC);	
			if (TestExtensionConstants.TBADRC.equals("21321"))
				assertTrue(true);
			else
				assertTrue(false);

		}
		catch(EpiDataReadUninitializedException ex){
			assertTrue(false);
		}
		catch(Throwable e){ 
            fail("Error: testBioAfterDeleteReturnCancel Test Failed");
        }

	}
	
	/**
	 * Inserts a fresh Bio, requires createPriority to read "123123", and stores the new reference
	 * in bioRef for the update and delete priority tests that follow.
	 */
	public void testBioCreateExtensionPriorities(){
		
		UnitOfWork uow = null;
		// The stored name is "testBioInsertExtensionPriorities", not this method's name, so
		// anything matching on testCaseName during this save sees that string.
		TestExtensionConstants.testCaseName = "testBioInsertExtensionPriorities";
		
        try{
            		            
            // Cleared before the unit of work opens, so the string compared below is built only
            // during this save.
            TestExtensionConstants.createPriority = "";
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","Robin"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","Casey"+new Integer((int)(Math.random()*10000)).toString());
            
            uow.save();
        
            bioRef = bio.getBioRef();
            
            BioTestUtil.closeUOW(useEJBs, uow);
            
            System.out.println("****Create Priority is: " + TestExtensionConstants.createPriority);
            
            // A mismatch throws AssertionFailedError, which catch(Throwable) below turns into the
            // priority failure message.
            if(TestExtensionConstants.createPriority.equals("123123")){
	            assertTrue(true);
            }
			else { assertTrue(false); }
            

         }
	catch(EpiDataReadUninitializedException ex){ 
            assertTrue(false);
        }
        catch(Throwable e){
            fail("Error: Basic Bio Create Extension Priority Test Failed");
        }
    	

	}
	
	
	/**
	 * Updates the Bio inserted by the create-priority test and requires updatePriority to read
	 * "123123".
	 */
	public void testBioUpdateExtensionPriorities(){
		
		UnitOfWork uow = null;
		TestExtensionConstants.testCaseName = "testBioUpdateExtensionPriorities";
		
        try{
            
            TestExtensionConstants.updatePriority = "";
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // bioRef still holds the Bio saved by the create-priority test when this runs in
            // suite() order.
            Bio bio = uow.fetchBio(bioRef);            
                      
            bio.set("firstname","Robin1"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","Casey1"+new Integer((int)(Math.random()*10000)).toString());
            
            uow.save();
            
            BioTestUtil.closeUOW(useEJBs, uow);
            
            System.out.println("****Update Priority is: " + TestExtensionConstants.updatePriority);
            
            
            // Compared only after closeUOW, so the check reads the field as it stands once the
            // unit of work is closed.
            if(TestExtensionConstants.updatePriority.equals("123123")){
	            assertTrue(true);
            }
			else { assertTrue(false); }
            

        }
        catch(EpiDataReadUninitializedException ex){ 
            assertTrue(false);
        }
        catch(Throwable e) {
            fail("Error: Basic Bio Update Extension Priority Test Failed");
        }

	}
	
	
	/**
	 * Deletes the Bio held in bioRef and requires deletePriority to read "123123"; this test's Bio
	 * is no longer available to later tests that fetch bioRef.
	 */
	public void testBioDeleteExtensionPriorities(){
		
		UnitOfWork uow = null;
		TestExtensionConstants.testCaseName = "testBioDeleteExtensionPriorities";
		
        try{
            
            TestExtensionConstants.deletePriority = "";
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio(bioRef);
            
            
            // Marks the Bio for deletion; the delete is applied by the save that follows.
            bio.delete();
            
            uow.save();
            
            BioTestUtil.closeUOW(useEJBs, uow);
            
            System.out.println("****Delete Priority is: " + TestExtensionConstants.deletePriority);
            
            // Same expected string as the create and update priority tests, each compared against
            // its own field.
            if(TestExtensionConstants.deletePriority.equals("123123")){
	            assertTrue(true);
            }
			else { assertTrue(false); }
            

        }
        catch(EpiDataReadUninitializedException ex){ 
            assertTrue(false);
        }
        catch(Throwable e) {
            fail("Error: Basic Bio Delete Extension Priority Test Failed");
        }

	}
	
	/**
	 * Updates the Bio held in bioRef, then checks four parameter fields in TestExtensionConstants.
	 */
	public void testBioExtensionParameters(){
		
		UnitOfWork uow = null;
		TestExtensionConstants.testCaseName = "testBioExtensionParameters";

        try{
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            
			Bio bio = uow.fetchBio(bioRef);
            
            bio.set("firstname","Alex1"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","Morgan1"+new Integer((int)(Math.random()*10000)).toString());
            
            uow.save();
        
            BioTestUtil.closeUOW(useEJBs, uow);
            
            
             // All four must hold together: two exact strings, a true boolean, and an integer
             // equal to 1; a null string field throws here, and catch(Throwable) reports it as a
             // failure.
             if(TestExtensionConstants.stringParameter1.equals("Test String Parameter 1") &&
				TestExtensionConstants.stringParameter2.equals("Test String Parameter 2") &&
				TestExtensionConstants.booleanParameter3 && 
				TestExtensionConstants.integerParameter4 == 1){
	             
	            assertTrue(true);
             }           
			else { assertTrue(false); }


        }
        catch(EpiDataReadUninitializedException ex){
            assertTrue(false);
        }
        catch(Throwable e) {
            fail("Error: Basic Bio Extension Parameters Test Failed");
        }       

	}
	
	/**
	 * Inserts a Bio and requires the before and after strings to read "BEFORE-INSERT" and
	 * "AFTER-INSERT"; suite() runs it first so that bioRef is set for the tests that follow.
	 */
	public void testBasicBioCreate() {
		
		UnitOfWork uow = null;
		// The stored name is "testBasicBioInsert", not this method's name.
		TestExtensionConstants.testCaseName = "testBasicBioInsert";
		
        try{
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            
            bio.set("firstname","Alex"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","Morgan"+new Integer((int)(Math.random()*10000)).toString());
            
            uow.save();
        	
            // Gives testAllowMultipleCalls, testBasicBioUpdate and testBasicBioDelete the Bio they
            // fetch when run in suite() order.
            bioRef = bio.getBioRef();
            
            BioTestUtil.closeUOW(useEJBs, uow);
            
            System.out.println("****Before Insert: " + TestExtensionConstants.bioBeforeString);
            System.out.println("****After Insert: " + TestExtensionConstants.bioAfterString);
            
            // Both strings must match; either mismatch raises an assertion failure that
            // catch(Throwable) converts into the insert failure message.
            if(TestExtensionConstants.bioBeforeString.equals("BEFORE-INSERT") &&
			   TestExtensionConstants.bioAfterString.equals("AFTER-INSERT")){
	            assertTrue(true);
			System.out.println("Taylor assertion passed!");
            }
			else { assertTrue(false); }
            
 
        }
        catch(EpiDataReadUninitializedException ex){ 
            assertTrue(false);
        }
        catch(Throwable e) {
            fail("Error: Basic Bio Insert Extension Test Failed");
        }       
        
	} 
	
	/**
	 * Updates the Bio inserted by testBasicBioCreate and requires "BEFORE-UPDATE" and
	 * "AFTER-UPDATE".
	 */
	public void testBasicBioUpdate() {
		
		UnitOfWork uow = null;
		TestExtensionConstants.testCaseName = "testBasicBioUpdate";

        try{
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            
            // Both fields are set to "INITIAL" so the "BEFORE-INSERT" and "AFTER-INSERT" values
            // left by the create test cannot carry into this check.
            TestExtensionConstants.bioBeforeString = "INITIAL";
	    TestExtensionConstants.bioAfterString = "INITIAL";

			Bio bio = uow.fetchBio(bioRef);

            bio.set("firstname","Alex1"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","Morgan1"+new Integer((int)(Math.random()*10000)).toString());
            
            uow.save();
        
            BioTestUtil.closeUOW(useEJBs, uow);
            
            System.out.println("****Before Update: " + TestExtensionConstants.bioBeforeString);
            System.out.println("****After Update: " + TestExtensionConstants.bioAfterString);
            
            // Passes only if both fields were changed from "INITIAL" to the update strings during
            // this save.
            if(TestExtensionConstants.bioBeforeString.equals("BEFORE-UPDATE") &&
			   TestExtensionConstants.bioAfterString.equals("AFTER-UPDATE")){
	            assertTrue(true);
            }
			else { assertTrue(false); }

        }
        catch(EpiDataReadUninitializedException ex){
            assertTrue(false);
        }
        catch(Throwable e) {
            fail("Error: Basic Bio Update Extension Test Failed");
        }       
        
	} 
	
	/**
	 * Deletes the Bio held in bioRef, which in suite() order is the one from testBasicBioCreate,
	 * and requires "BEFORE-DELETE" and "AFTER-DELETE".
	 */
	public void testBasicBioDelete() {
		
		UnitOfWork uow = null;
		TestExtensionConstants.testCaseName = "testBasicBioDelete";

        try{
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            
            TestExtensionConstants.bioBeforeString = "INITIAL";
	    TestExtensionConstants.bioAfterString = "INITIAL";

			Bio bio = uow.fetchBio(bioRef);
 
            // Marks the fetched Bio for deletion; the database change happens in the save below.
            bio.delete();
            
            uow.save();
        
            BioTestUtil.closeUOW(useEJBs, uow);
            
            System.out.println("****Before Delete: " + TestExtensionConstants.bioBeforeString);
            System.out.println("****After Delete: " + TestExtensionConstants.bioAfterString);
            
            // The "INITIAL" reset above keeps the update test's strings from satisfying this
            // check.
            if(TestExtensionConstants.bioBeforeString.equals("BEFORE-DELETE") &&
			   TestExtensionConstants.bioAfterString.equals("AFTER-DELETE")){
	            assertTrue(true);
            }
			else { assertTrue(false); }


        }
        catch(EpiDataReadUninitializedException ex){
            assertTrue(false);
        }
        catch(Throwable e) {
            fail("Error: Basic Bio Delete Extension Test Failed");
        }

	} 
	
	
	
	/* Checks the call sequence recorded in TAMC after an update */

	public void testAllowMultipleCalls()
    {
        // Runs right after testBasicBioCreate in suite(), so it updates that Bio and then requires
        // TAMC to equal "21311"; TAMC is not cleared first.
        UnitOfWork uow = null;
		TestExtensionConstants.testCaseName = "testAllowMultipleCalls";
        try {
       
       		uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);        
			Bio bio = uow.fetchBio(bioRef);
            
            bio.set("firstname","AlexTAMC"+new Integer(((int)(Math.random()*10000))).toString());
            bio.set("lastname","MorganTAMC"+new Integer((int)(Math.random()*10000)).toString());
       
            uow.save();
                      
            BioTestUtil.closeUOW(useEJBs, uow);
     		
			// A mismatch throws AssertionFailedError, which catch(Throwable) turns into a fail
			// with the "testAllowMultipleCalls" message.
			if (TestExtensionConstants.TAMC.equals("21311"))
				assertTrue(true);
			else
				assertTrue(false);
            
            
       } catch (EpiDataReadUninitializedException ex) {
            assertTrue(false);
        } catch(Throwable e) {
            fail("Error: testAllowMultipleCalls");
        }
    }

	 
	/**
	 * Tests run in the order they are added here, and that order carries bioRef: each fetch-based
	 * test acts on the Bio from the most recent insert before it whose save returned.
	 */
	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		
		// The basic insert comes first and its Bio is updated twice and then deleted by the next
		// three tests.
		testSuite.addTest(new BioBasicExtensionsTest("testBasicBioCreate"));
		testSuite.addTest(new BioBasicExtensionsTest("testAllowMultipleCalls"));
		testSuite.addTest(new BioBasicExtensionsTest("testBasicBioUpdate"));
		testSuite.addTest(new BioBasicExtensionsTest("testBasicBioDelete"));
		// A new insert replaces bioRef after the basic delete, and the update and delete priority
		// tests then act on it.
		testSuite.addTest(new BioBasicExtensionsTest("testBioCreateExtensionPriorities"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioUpdateExtensionPriorities"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioDeleteExtensionPriorities"));
		
		// The insert-cancel tests come before the update-cancel tests, so the updates fetch the
		// Bio from testBioAfterInsertReturnCancel when its save completes.
		testSuite.addTest(new BioBasicExtensionsTest("testBioBeforeInsertReturnCancel"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioAfterInsertReturnCancel"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioBeforeUpdateReturnCancel"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioAfterUpdateReturnCancel"));
		
		// testBioAfterInsertReturnCancelExtensions supplies the Bio that the following update and
		// delete tests fetch.
		testSuite.addTest(new BioBasicExtensionsTest("testBioBeforeInsertReturnCancelExtensions"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioAfterInsertReturnCancelExtensions"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioAfterUpdateReturnCancelExtensions"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioBeforeDeleteReturnCancelExtensions"));
		
		// The exception tests come last and only insert, so they do not depend on bioRef.
		testSuite.addTest(new BioBasicExtensionsTest("testBioBeforeInsertReturnEpiException"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioAfterInsertReturnEpiException"));
		
		testSuite.addTest(new BioBasicExtensionsTest("testBioBeforeInsertReturnNonEpiException"));
		testSuite.addTest(new BioBasicExtensionsTest("testBioAfterInsertReturnNonEpiException"));
		
		return testSuite;
	}

}
