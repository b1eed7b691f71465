/*
 * JUnit tests that save "customer" bios through units of work, then read the static
 * _calledExtensions list that ExtensionForTesting fills to see which hooks fired and in what
 * order. Each hook test clears the list, then inserts, updates or deletes one customer whose first
 * name is "test_exts". It saves, closes the unit of work and expects exactly one before-tag
 * followed by one after-tag. suite() runs the insert first, and the update and delete tests rely
 * on such a customer existing. testChangeOnUpdate checks that the before-update hook capitalises
 * last_name.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.CreateException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Tests that the bio extension hooks are called, using ExtensionForTesting.
 */
public class ExtensionsTestCase extends TestCase {

    public final static String TEST_APPLICATION_NAME = "Puma";    
    public final static String EAITEST_APPLICATION_NAME = "IPEAITestApplicationMetadata";    
    
    public final static String TEST_APPLICATION_VERSION = "1.0";    
    
    //
    // Construction
    //
    
    public ExtensionsTestCase(String name){
        super(name);
    }

    //
    // Set up and tear down
    //

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Static so it is shared with ExtensionForTesting and across test instances; each hook test
     * clears it before acting.
     */
    public static ArrayList _calledExtensions = new ArrayList();    
    
    /* Is this suite testing extensions? */
    public static boolean _testingExtensions = false;

    // whether units of work are obtained through EJBs
    private static final boolean _testBeans = false;
    
    /**
     * Deletes every bio the query finds, in one save, and returns how many there were. If five or
     * more match, the assertion fails the test before anything is deleted.
     */
    private int deleteBios(Query q) throws Exception
    {
        UnitOfWork uow = getUOW();
        BioCollection coll = uow.findByQuery(q);
        int size = coll.size();
        assertTrue("Too many bios requested for delete: " + size, size < 5);
        for (int i = 0; i < size; i++)
            coll.elementAt(i).delete();
        uow.save();
        BioTestCase.closeUOW(_testBeans, uow);
        return size;
    }
    
    /**
     * Creates one bio and sets attrs[i] to vals[i]; vals must have at least as many entries as
     * attrs.
     */
    private void createBio(String bioTypeName, String[] attrs, Object[] vals) throws Exception
    {
        UnitOfWork uow = getUOW();
        final Bio b = uow.createBio(bioTypeName);
        for (int i = 0; i < attrs.length; i++)
            b.set(attrs[i],vals[i]);
        uow.save();
        BioTestCase.closeUOW(_testBeans, uow);        
    }
    
    public void testChangeOnUpdate() throws Exception
    {
        try
        {
            final String firstName = "test_exts";    
            final String bioTypeName = "customer";
            final String firstLastName ="WhipkeyWhipkey";
            final String lastName = "THis is my last NAME";
            final String postLastName = "This Is My Last Name";
            // Removes rows left under all three last names, so the count checked later starts from
            // zero.
            deleteBios(new Query("customer", "customer.last_name = '" + postLastName + "'", null));            
            deleteBios(new Query("customer", "customer.last_name = '" + lastName + "'", null));            
            deleteBios(new Query("customer", "customer.last_name = '" + firstLastName + "'", null));                        
            createBio(bioTypeName, 
                      new String[]{"first_name", "last_name"}, 
                      new Object[]{firstName, firstLastName});
            UnitOfWork uow = getUOW();                        
            Query q = new Query("customer", 
                                "customer.last_name = '" + firstLastName + "'", null);            
            // Takes the first match, which is expected to be the customer just created.
            Bio b = uow.findByQuery(q).elementAt(0);
            b.set("last_name",lastName);            
            assertEquals(b.get("last_name"),lastName);
            // Saving runs the before-update hook on the changed last_name. The next assertion
            // expects "This Is My Last Name" on this same bio object.
            uow.save();
            assertEquals(b.get("last_name"),postLastName);   
            BioTestCase.closeUOW(_testBeans, uow);
            int numOfNewNameDeleted = deleteBios(new Query("customer", "customer.last_name = '" + 
                                                           postLastName + "'", null));            
            // Exactly one stored row should carry the rewritten name, read back through a new unit
            // of work.
            assertEquals(numOfNewNameDeleted,1);
            deleteBios(new Query("customer", "customer.last_name = '" + lastName + "'", null));            
            deleteBios(new Query("customer", "customer.last_name = '" + firstLastName + "'", null));                  
        }
        finally
        {
            // Resets the static flag whatever the outcome, so the next test starts with it false.
            _testingExtensions = false;                 
        }            
    }    
    
    /**
     * Every unit of work here comes from this application name with _testBeans false, so EJBs are
     * not used.
     */
    private UnitOfWork getUOW() throws CreateException, RemoteException
    {
        return BioTestCase.getUOW(_testBeans, TEST_APPLICATION_NAME);
    }

                                                           
    public void testUpdateBasic() throws Exception
    {
        try
        {
            _testingExtensions = true;            
            String firstname = "test_exts";    
            UnitOfWork uow = getUOW(); 
            
            _calledExtensions.clear();
        
            uow = BioTestCase.getUOW(_testBeans, TEST_APPLICATION_NAME);

            Query q = new Query("customer", 
                                "customer.first_name = '" + firstname + "'", null);
            BioCollection coll = uow.findByQuery(q);
            Bio b = coll.elementAt(0);
            b.set("title","Player");        
            uow.save();  
            BioTestCase.closeUOW(_testBeans, uow);      
            // The count catches any extra hook firing, or a hook firing twice, before the order is
            // checked.
            assertTrue(_calledExtensions.size() + " extensions were called, expected 2",
                       _calledExtensions.size() == 2);
            assertEquals("BEFORE_UPDATE", _calledExtensions.get(0));
            assertEquals("AFTER_UPDATE", _calledExtensions.get(1));
        }
        finally
        {
            _testingExtensions = false;            
        }
    }
       
    public void testDeleteBasic() throws Exception
    {
        try
        {
            _testingExtensions = true;                        
            String firstname = "test_exts";    
            _calledExtensions.clear();
            UnitOfWork uow = BioTestCase.getUOW(_testBeans, TEST_APPLICATION_NAME);        
            Query q = new Query("customer", 
                                "customer.first_name = '" + firstname + "'", null);
            BioCollection coll = uow.findByQuery(q);
            Bio b = coll.elementAt(0);
            // Deleting the first "test_exts" customer should produce BEFORE_DELETE, then
            // AFTER_DELETE, which is recorded without any first-name check.
            b.delete();
            uow.save();              
            BioTestCase.closeUOW(_testBeans, uow);      
            assertTrue(_calledExtensions.size() + " extensions were called, expected 2",
                       _calledExtensions.size() == 2);
            assertEquals("BEFORE_DELETE", _calledExtensions.get(0));
            assertEquals("AFTER_DELETE", _calledExtensions.get(1));
        }
        finally
        {
            _testingExtensions = false;            
        }
    }   
    
    public void testInsertBasic() throws Exception
    {
        try
        {
            _testingExtensions = true;                        
            String firstname = "test_exts";    
            _calledExtensions.clear();
            UnitOfWork uow = BioTestCase.getUOW(_testBeans, TEST_APPLICATION_NAME);        
            // The first_name "test_exts" is what lets BEFORE_INSERT pass the extension's filter.
            final Bio b = uow.createBio("customer");
            b.set("first_name",firstname);
            uow.save();              
            BioTestCase.closeUOW(_testBeans, uow);      
            assertTrue(_calledExtensions.size() + " extensions were called, expected 2",
                       _calledExtensions.size() == 2);
            assertEquals("BEFORE_INSERT", _calledExtensions.get(0));
            assertEquals("AFTER_INSERT", _calledExtensions.get(1));
        }
        finally
        {
            _testingExtensions = false;            
        }
    }    
    
    /**
     * Not listed in suite() and lacks the test prefix, so JUnit runs it only when it is named
     * directly. It saves one "request" bio under the EAI application.
     */
    public void eai() throws Exception
    {
        UnitOfWork uow = BioTestCase.getUOW(_testBeans, EAITEST_APPLICATION_NAME);                
        final Bio b = uow.createBio("request");
        b.set("customer_key",new Integer(3));
        b.set("escalated",new Integer(1));        
        uow.save();
        BioTestCase.closeUOW(_testBeans, uow);                
    }    

            
    //
    // Test suite
    //



    public static Test suite() {
        // Insert runs first so that the update and delete tests find a "test_exts" customer. The
        // capitalisation test runs last, after the delete.
        TestSuite testSuite = new TestSuite();
        
        testSuite.addTest(new ExtensionsTestCase("testInsertBasic"));
        testSuite.addTest(new ExtensionsTestCase("testUpdateBasic"));                        

        testSuite.addTest(new ExtensionsTestCase("testDeleteBasic"));
        testSuite.addTest(new ExtensionsTestCase("testChangeOnUpdate"));                                            
        
        return testSuite;
    }

}
