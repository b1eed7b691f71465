package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.List;
import junit.framework.TestCase;

/**
 * JUnit 3 tests against the application named by IP_TEST_APPLICATION_NAME. Several tests expect
 * seeded data, such as a customer Alden Merrow with an order of three line items.
 */
public class DMTestCase extends TestCase
{


    public static String              IP_TEST_APPLICATION_NAME    = "DMTest";			// default

    /**
     * Not run by JUnit directly because it takes a parameter; a caller picks the class,
     * "customer_no_sort" or "cust", whose expected order for the "be" locale differs.
     */
    public void testBCSortingByLabels(boolean testSortingNotSupported) throws EpiException
    {
        String bioClassName = testSortingNotSupported ? "customer_no_sort" : "cust";
        Query q2 = new Query(bioClassName, bioClassName + ".lastname = 'Sorting By Labels'", null);
        cleanup(q2);
        try
        {
            UnitOfWorkImpl uow1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio b = uow1.createBio(bioClassName);
            b.set("firstname", "Test");
            b.set("lastname", "Sorting By Labels");
            b.setLabel("title", "COMRADE", false, 0);
            uow1.save();
            uow1.close();

            // Rows are indexed like locales: gold[0] belongs to "be", gold[1] to "en_US".
            String[][] gold = {	
            	testSortingNotSupported ? new String[]{"Comrade", "Mr", "Mrs", "Ms"} : new String[]{"Mr", "Mrs", "Ms", "Comrade"}, 
            	{"Comrade", "Mister", "Mrs", "Mz"}
            }; // different labels per locale, to test locale-dependent sorting
            String[] locales = {"be", "en_US"};
            // Runs the locales from last to first, so "en_US" is checked before "be".
            for (int i = locales.length - 1; i >= 0; i--)
            {
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

                DummyContext ctxt = new DummyContext("nflanders", new String[]{"foo", "bar"});
                ctxt._locale = locales[i];
                uow.setServiceContext(ctxt);

                Query q = new Query(bioClassName, null, bioClassName + ".title ASC");
                BioCollection bc = uow.findByQuery(q);

                List goldList = new ArrayList(gold[i].length);
                // A leading null makes customers with no title valid at the start of the order.
                // Any title missing from the list gives index -1 and fails the assertion.
                goldList.add(null);
                for (int k = 0; k < gold[i].length; k++)
                    goldList.add(gold[i][k]);
                println("Iter " + i + ", Locale " + locales[i]);
                int currSortIndex = 0;
                for (int j = 0; j < bc.size(); j++)
                {
                    Bio cust = bc.elementAt(j);
                    String title = (String) cust.getLabel("title");
                    println("\tCust " + j + ": " + (title != null ? title : "") + " " + cust.get("firstname") + " " + cust.get("lastname"));
                    int sortIndex = goldList.indexOf(title);
                    // Ascending order means each title's gold index never decreases along the
                    // collection.
                    assertTrue(sortIndex >= currSortIndex);
                    currSortIndex = sortIndex;
                }
                uow.close();
            }
        }
        finally
        {
            // Runs even when an assertion fails, so the inserted customer never outlives the test.
            cleanup(q2);
        }
    }

    /**
     * Test BioAttributeDomains.
     */
    public void testBioAttributeDomains()
    {
        try
        {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();

            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            println("Testing bio attribute domain cityBios");
            AttributeDomain ad = metadata.getAttributeDomain("cityBios");
            HierarchicalDropdownContents hdc = (HierarchicalDropdownContents) ad.getDropdownContents();
            DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);
            // The last level is the leaf level, so the list it gives holds every city, not only
            // those under one parent.
            assertEquals(2, hdc.getDepth());

            DropdownContents dc = hdc.getDropdownContents(hdc.getDepth() - 1);
            List l = dc.getLabels(ctxt);
            assertEquals(4, l.size());
            assertTrue(l.contains("San Francisco"));
            assertTrue(l.contains("San Carlos"));
            assertTrue(l.contains("San Mateo"));
            assertTrue(l.contains("Springfield"));
            l = dc.getValues(ctxt);
            assertTrue(l.size() == 4);

            // Labels below a selected parent value.
            hdc = ad.getHierarchicalDropdownContents();
            // The selection holds one chosen value per level above the requested one.
            List selection = new ArrayList();
            selection.add("CA");
            l = hdc.getLabels(ctxt, selection);
            // Only three of the four cities fall under "CA".
            assertTrue(l.size() == 3);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }

    /**
     * Testing the Queryable flag on fields, computations and attributes.
     */
    public void testQueryableFlag()
    {
        try
        {

            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

            Query query = new Query("lineitem", "XX_DP_FIELD_ELEMENT:lineitem:revision = 0", "");
            try
            {
                BioCollection bc = uowIfc.findByQuery(query);
                // Reading the first element makes the query run, so the error is raised whether it
                // comes at find time or on first access.
                bc.elementAt(0);
                // Reached only if neither call threw; the resulting assertion failure is turned
                // into fail() by the outer catch.
                assertTrue(false);
            }
            catch (EpiDataException ede)
            {
                assertEquals("EXP_DATA_QUERY_COMP_FIELD_NOT_QUERYABLE", ede.getErrorName());
            }

            query = new Query("household", "household.addrImageNotQueryable = 'blah'", "");
            try
            {
                BioCollection bc = uowIfc.findByQuery(query);
                bc.elementAt(0);
                assertTrue(false);
            }
            catch (EpiDataException ede)
            {
                assertEquals("EXP_DATA_QUERY_COMP_ATTR_NOT_QUERYABLE", ede.getErrorName());
            }

        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }

    /**
     * Test BioCollection behavior for record sets with no primary keys
     */
    public void testNoPrimaryKeyCollection()
    {
        testNoPrimaryKey(true);
    }

    /**
     * Test Query behavior for record sets with no primary keys
     */
    public void testNoPrimaryKeyQuery()
    {
        testNoPrimaryKey(false);
    }

    /**
     * Called by the two wrappers above. rcoll = true reaches the line items through the order's
     * "li_nopks" collection, false queries "li_nopk" directly; both must yield the same three
     * items.
     */
    public void testNoPrimaryKey(boolean rcoll)
    {
        int numSuccessfulSaves = 0;
        try
        {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            BioCollection lis = null;
            if (rcoll)
            {
                Query q = new Query("order", "order.customer.lastname = 'Merrow' AND order.customer.firstname = 'Alden'", null);
                BioCollection coll = uow.findByQuery(q);
                assertTrue(coll.size() == 1);

                Bio b = coll.elementAt(0);
                lis = b.getBioCollection("li_nopks");
            }
            else
            {
                Query q = new Query("li_nopk", "li_nopk.order.customer.lastname = 'Merrow' AND li_nopk.order.customer.firstname = 'Alden'", null);
                lis = uow.findByQuery(q);
            }

            int eSize = 3;
            String[] pNames = new String[]{"Dell Computer", "HP Computer", "Dell Laptop"};
            boolean[] pFound = new boolean[eSize];
            assertTrue("Expected " + eSize + " elements, got " + lis.size(), lis.size() == eSize);

            // Order of the items is not checked, only that each expected product appears at least
            // once.
            for (int i = 0; i < eSize; i++)
            {
                Bio li = lis.elementAt(i);
                String lname = li.getString("order.customer.lastname");
                assertTrue("the order for linopk was from " + lname, "Merrow".equalsIgnoreCase(lname));
                for (int j = 0; j < eSize; j++)
                {
                    if (pNames[j].equals(li.getString("product.name")))
                        pFound[j] = true;
                }
            }

            for (int j = 0; j < eSize; j++)
            {
                assertTrue("Did not see the product " + pNames[j], pFound[j]);
            }

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test creating Bio in a record set that doesn't have fields that are marked
     * create but not write (i.e. error when call UOWIfc.createBio)
     */
    public void testUncreateableBio()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            try
            {
                uow.createBio("li_nopk");
            }
            catch (EpiDataException ex) // should catch failure to create bio for rec set with non-writeable create fields
            {
                assertEquals("EXP_DATA_NOT_CREATEABLE_BIO_CREATE", ex.getErrorName());
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test creating helper Bio in a record set that doesn't have fields that
     * are marked create but not write (i.e. error when call UOWIfc.createBio)
     */
    public void testUncreateableHelperBio()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The helper bio is filled and read back after its unit of work is closed, then passed
            // to a new unit of work.
            HelperBio qb = uow.createHelperBio("li_nopk");
            uow.close();
            Double price = new Double(100.00);
            Integer quantity = IntegerConstants.getInteger(5);
            qb.set("price", price);
            qb.set("quantity", quantity);
            println("Set " + price + ", " + quantity);
            println("Get " + qb.get("price") + ", " + qb.get("quantity"));
            assertEquals(price, qb.get("price"));
            assertEquals(quantity, qb.get("quantity"));
            
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

            try
            {
                uow.createBio(qb);
            }
            catch (EpiDataException ex) // should catch failure to create bio for rec set with non-writeable create fields
            {
                assertEquals("EXP_DATA_NOT_CREATEABLE_BIO_CREATE", ex.getErrorName());
            }

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Check UnitOfWorkState.removeFromState().
     */
    public void testUoWStateRemove() throws EpiDataException
    {
        testUoWStateRemove(false);
    }

    /**
     * Similar to testUoWStateRemove, except that the UnitOfWorkState object is
     * serialized/deserialized at various points in the test
     */
    public void testUoWStateRemoveSerialization() throws EpiDataException
    {
        testUoWStateRemove(true);
    }

    /**
     * If testSer is true, the UnitOfWorkState is serialized and deserialized
     * at various points of the test.
     */
    public void testUoWStateRemove(boolean testSer) throws EpiDataException
    {
        Double liP1 = new Double(2726.13);
        Double liP2 = new Double(2726.15);

        // Prices identify this test's rows, so cleanup by the same query clears leftovers before
        // the run and removes the rows afterwards.
        Query q = new Query("lineitem", "lineitem.price IN (" + liP1 + ", " + liP2 + ")", null);
        cleanup(q);
        
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	RecordSetType rst = uow.getApplication().getMetadata().getRecordSetType("lineitem");
        int revIndex = rst.getRevisionFieldIndex();
    	Bio b1 = uow.createBio("lineitem");
    	b1.set("price", liP1);
    	Bio b2 = uow.createBio("lineitem");
    	b2.set("price", liP2);
    	uow.save();
    	
    	BioRef ref1 = b1.getBioRef();
    	BioRef ref2 = b2.getBioRef();
    	// The state is taken right after creation, so it records both line items at their first
    	// revision; the product update below does not touch it.
    	UnitOfWorkState uows = uow.getState();
    	int rev1 = ((Integer)(((BioImpl)b1).getPrimaryRecord().getField(revIndex))).intValue();
    	int rev2 = ((Integer)(((BioImpl)b2).getPrimaryRecord().getField(revIndex))).intValue();
    	uow.close();
    	
    	uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
        BioCollection coll = uow.findByQuery(new Query("product", null, null));
        // Assumes at least one product exists.
        Bio prod = coll.elementAt(0);
        
        b1.set("product", prod);
        b2.set("product", prod);
        uow.save();
        uow.close();
        
        // With testSer, the state goes through its string form and back, and every later check
        // must give the same result as without it.
        if (testSer)
        {
            String s = uows.getUnitOfWorkStateString();
            uows = UnitOfWorkState.createUnitOfWorkStateFromString(s);
        }
        
        //check revisions are correct after first update
        uow = getUOWImpl(uows);
    	b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
    	int newrev1 = ((BioImpl)b1).getPrimaryRecord().getRevisionNum();
    	int newrev2 = ((BioImpl)b2).getPrimaryRecord().getRevisionNum();
    	assertEquals(rev1, newrev1);
    	assertEquals(rev2, newrev2);
        uow.close();

        uows.removeFromState(ref1);
        
        if (testSer)
        {
            String s = uows.getUnitOfWorkStateString();
            uows = UnitOfWorkState.createUnitOfWorkStateFromString(s);
        }

        //check revisions are correct after first ref removed
        uow = getUOWImpl(uows);
        b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
    	Record r1 = ((BioImpl)b1).getPrimaryRecord();
    	Record r2 = ((BioImpl)b2).getPrimaryRecord();
    	RecordSetType rst1 = r1.getRecordSetType();
    	RecordSetType rst2 = r2.getRecordSetType();
    	// fetchFields rereads the revision field, so both records show the updated revision
    	// whether or not their ref is still in the state.
    	r1.fetchFields(new Field[] { rst1.getField(rst1.getRevisionFieldIndex()) }, uow);
    	r2.fetchFields(new Field[] { rst2.getField(rst2.getRevisionFieldIndex()) }, uow);
    	newrev1 = ((Integer)r1.getField(revIndex)).intValue();
    	newrev2 = ((Integer)r2.getField(revIndex)).intValue();
    	assertEquals(rev1 + 1, newrev1);
    	assertEquals(rev2 + 1, newrev2);
    	// ref2 is still in the state, so its original record keeps the revision it had when the
    	// state was taken.
    	assertEquals(rev2, r2.getOriginalRecord().getOldRevisionNum());
        uow.close();

        uows.removeFromState(ref2);

        if (testSer)
        {
            String s = uows.getUnitOfWorkStateString();
            uows = UnitOfWorkState.createUnitOfWorkStateFromString(s);
        }

        //check revisions are correct after second ref removed
        uow = getUOWImpl(uows);
        b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
    	r1 = ((BioImpl)b1).getPrimaryRecord();
    	r2 = ((BioImpl)b2).getPrimaryRecord();
    	rst1 = r1.getRecordSetType();
    	rst2 = r2.getRecordSetType();
    	r1.fetchFields(new Field[] { rst1.getField(rst1.getRevisionFieldIndex()) }, uow);
    	r2.fetchFields(new Field[] { rst2.getField(rst2.getRevisionFieldIndex()) }, uow);
    	newrev1 = ((Integer)r1.getField(revIndex)).intValue();
    	newrev2 = ((Integer)r2.getField(revIndex)).intValue();
    	assertEquals(rev1 + 1, newrev1);
    	assertEquals(rev2 + 1, newrev2);
        uow.close();

        cleanup(q);
    }

    /**
     * Create an object, change the state, make a further simultaneous change to
     * the state, and attempt a save. An exception should be thrown
     * 
     * @throws EpiDataException
     */
    public void testUoWStateToNextState() throws EpiDataException
    {
        Double liP1 = new Double(2735.13);
        Double liP2 = new Double(2712.19);
        Double liP1_1 = new Double(4232.87);
        Double liP1_3 = new Double(1132.87);

        Query q = new Query("lineitem", "lineitem.price IN (" + liP1 + ", " + liP2 + ", " + liP1_1 + ", " + liP1_3 + ")", null);

        cleanup(q);
        
        try
		{
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	    uow.getApplication().getMetadata().getRecordSetType("lineitem");
        	Bio b1 = uow.createBio("lineitem");
        	b1.set("price", liP1);
        	Bio b2 = uow.createBio("lineitem");
        	b2.set("price", liP2);
        	uow.save();
        	
        	BioRef ref1 = b1.getBioRef();
        	BioRef ref2 = b2.getBioRef();
            // This state records b1 at the revision it had at creation, before any of the updates
            // below.
            UnitOfWorkState uows = uow.getState();
            uow.close();
            
            uow = getUOWImpl(uows);
        	b1 = uow.fetchBio(ref1);
        	b2 = uow.fetchBio(ref2);
        	b1.get("price");
        	b2.get("price");
            b1.set("price", liP1_1);
            uow.save();
            println("Updated first bio");
            uow.close();
            
            uow = getUOWImpl(uows);
            b1 = uow.fetchBio(ref1);
            b2 = uow.fetchBio(ref2);
            // Reading price loads each bio's record into this unit of work before the save and
            // before the state is taken.
            b1.get("price");
            b2.get("price");
            uow.save();
            println("Getting new state");
       		UnitOfWorkState uows2 = uow.getState();
       		uow.close();

       		// A save through uows2 is expected to succeed even after the first update.
       		uow = getUOWImpl(uows2);
            b1 = uow.fetchBio(ref1);
            b2 = uow.fetchBio(ref2);
            b1.get("price");
            b2.get("price");
            b1.set("price", liP1_3);
            uow.save();
            println("Updated first bio again with success");
            uow.close();

            // The original uows predates both updates of b1, so this save must throw
            // OptimisticLockFailureException; reaching the next assertion fails the test.
            uow = getUOWImpl(uows);
            b1 = uow.fetchBio(ref1);
            b2 = uow.fetchBio(ref2);
            b1.get("price");
            b2.get("price");
            b1.set("price", liP1);
    	    try
    	    {
       			uow.save();
       		    assertTrue("Save succeeded when we should have gotten optimistic lock failure", false);
    	    }
    	    catch (OptimisticLockFailureException ex)
    	    {
           	    println("Failure to update first bio, as expected");
    	    }
            uow.close();
 		}
		finally
		{
			cleanup(q);
		}
    }

    /**
     * Confirm behavior of unit of work's findByQuery() method with queries 
     * that include case-insensitive comparisons. The second query is run as a
     * filter in the Unit of Work itself.
     */
    public void testCaseInsensitiveComparison()
    {
        try
        {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // -------------
            // Do the query
            // -------------
            Query query = new Query("cust", "cust.firstname = 'alden' and cust.lastname = 'Merrow'", null);

            BioCollection bc = uow.findByQuery(query);
            assertEquals(1, bc.size());

            // ----------------------------------------------------
            // In the unit of work, filter the results with different case
            // ----------------------------------------------------
            Query inMemoryQuery = new Query("cust", "cust.firstname = 'ALDEN' and cust.lastname = 'Merrow'", null);

            // The filter runs in memory, so both the database query above and this filter must
            // match 'Alden' regardless of case.
            bc = bc.filter(inMemoryQuery);
            assertEquals(1, bc.size());
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /**
     * Confirm behavior of unit of work's findByQuery() method with queries 
     * containing both case-insensitive comparisons and sorting.
     */
    public void testCaseInsensitiveSorting() throws EpiDataException
    {
    	cleanup(new Query ("cust", "cust.lastname='lowercase'", ""));
    	
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	// A lowercase last name makes the order differ between case-sensitive and case-insensitive
    	// sorting.
    	Bio bio = uow.createBio("cust");
    	bio.set("firstname", "lowercase");
    	bio.set("lastname", "lowercase");
    	uow.save();
    	
        Query query = new Query("cust", "", "cust.lastname ASC");
        BioCollection bc = uow.findByQuery(query);
        String prevName = null;
        String nextName = null;
        for (int i=0; i < bc.size(); i++)
        {
        	nextName = (String)bc.elementAt(i).get("lastname");
        	println(nextName);
        	// Comparing uppercase forms requires ascending order that ignores case.
        	assertTrue((i == 0) || (nextName.toUpperCase().compareTo(prevName.toUpperCase()) >= 0));
        	prevName = nextName;
        }
        
        query = new Query("cust", "", "");

        bc = uow.findByQuery(query);
        // Loads every customer so that the sorted filter below runs over records already in
        // memory.
        for (int i=0; i < bc.size(); i++)
        {
        	bc.elementAt(i);
        }
        
        query = new Query("cust", "", "cust.lastname ASC");
        bc = bc.filter(query);
        prevName = null;
        nextName = null;
        for (int i=0; i < bc.size(); i++)
        {
        	nextName = (String)bc.elementAt(i).get("lastname");
        	println(nextName);
        	assertTrue((i == 0) || (nextName.toUpperCase().compareTo(prevName.toUpperCase()) >= 0));
        	prevName = nextName;
        }
        uow.close();
    }

    /**
     * Test get() with attribute array, no prefetching, collection whose size 
     * has not yet been retrieved.
     */
    public void testBCUnsortedGet() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.lastname = 'Flanders'", null);
        BioCollection bc = uow.findByQuery(q);
        
        bc.getAttributes(new String[]{"lastname", "firstname"});
        uow.close();
        
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        bc = uow.findByQuery(q);
        // The same range is requested once before size() has been computed and once after.
        bc.getAttributes(new String[]{"lastname", "firstname"}, -1, 4);
        uow.close();
        
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        bc = uow.findByQuery(q);
        bc.size();
        bc.getAttributes(new String[]{"lastname", "firstname"}, -1, 4);
        uow.close();
    }

    /**
     * Check Bio.getBio()
     *
     */
    public void testGetBioWithPath() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Query q = new Query("cust", "cust.firstname = 'Alden' and cust.lastname = 'Merrow'", null);
        BioCollection coll = uow.findByQuery(q);

        assertTrue(coll.size() > 0);

        Bio b = coll.elementAt(0);
        // Passes if resolving the path throws nothing.
        b.getBio("household.city");
        uow.close();
    }

    /**
     * Check support for attributes with null physical mappings.
     *
     */
    public void testNullPMA() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Query q = new Query("cust", "cust.firstname = 'Alden' and cust.lastname = 'Merrow'", null);
        BioCollection coll = uow.findByQuery(q);

        assertTrue(coll.size() > 0);

        Bio b = coll.elementAt(0);
        String fn1 = b.getString("firstname");
        // "fn2" has no physical mapping and must give the same value as "firstname".
        String fn2 = b.getString("fn2");
        println("First name = " + fn1 + ", alias = " + fn2);
        assertEquals(fn1, fn2);

        uow.close();
    }

    /**
     * Check temporary fields.
     *
     */
    public void testTempAttr() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Query q = new Query("cust", "cust.firstname = 'Alden' and cust.lastname = 'Merrow'", null);
        BioCollection coll = uow.findByQuery(q);

        assertTrue(coll.size() > 0);

        Bio b = coll.elementAt(0);
        // b and c reach the same city bio, so a temporary value set through one is read through
        // the other; nothing is saved.
        Bio c = b.getBio("household.city");
        println("Temp attr is " + c.get("temp_attr"));
        assertTrue(c.get("temp_attr") == null);
        String temp = "foo";
        b.set("household.city.temp_attr", temp);
        println("Temp attr is " + c.get("temp_attr"));
        assertEquals(temp, c.get("temp_attr"));

        temp = "bar";
        c.set("temp_attr", temp);
        println("Temp attr is " + c.get("temp_attr"));
        assertEquals(temp, b.get("household.city.temp_attr"));

        uow.close();
    }

}
