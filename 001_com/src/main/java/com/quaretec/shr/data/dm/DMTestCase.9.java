package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import junit.framework.TestCase;

public class DMTestCase extends TestCase
{
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

    public void testBinaryDataType()
    {
        try
        {
            // check for existing data
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // Deletes rows left by an earlier run so the later size() == 1 check holds. The
            // deletes only persist on save().
            Query query = new Query("household", "household.address = 'Test Binary Data Type'", null);
            BioCollection coll = uowIfc.findByQuery(query);
            for (int i=0; i<coll.size(); i++) coll.elementAt(i).delete(2);
            uowIfc.save();
            uowIfc.close();

            // put in new data
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio hh = uowIfc.createBio("household");
            hh.set("address", "Test Binary Data Type");
            coll = uowIfc.findByQuery(new Query("city", null, null));
            // A household needs a city; this relies on at least one city row existing.
            hh.set("city", coll.elementAt(0));
            int imgLen = 128;
            byte[] img = new byte[imgLen];
            // Values 0..127 fit in a byte without wrapping, so byte i compares equal to int i
            // below. At 128, (byte)128 would be -128.
            for (int j=0; j<imgLen; j++) img[j] = (byte)j;
            hh.set("addrImage", img);
            uowIfc.save();
            uowIfc.close();

            // retrieve new data & cleanup
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            query = new Query("household", "household.address = 'Test Binary Data Type'", null);
            coll = uowIfc.findByQuery(query);
            assertTrue (coll.size() == 1);
            hh = coll.elementAt(0);
            assertTrue (hh.getString("address").equals("Test Binary Data Type"));
            img = (byte[])hh.get("addrImage");
            println("Addr image - len = "+img.length);
            assertTrue (img.length == imgLen);
            for (int i=0; i<imgLen; i++) assertTrue (img[i] == i);
            hh.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    public void testLookupOnUpdate()
    {
        try
        {
            // check for existing data
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Query query = new Query("household", "household.address = 'Test Lookup On Update'", null);
            BioCollection coll = uowIfc.findByQuery(query);
            for (int i=0; i<coll.size(); i++) coll.elementAt(i).delete(2);
            uowIfc.save();
            uowIfc.close();

            // put in new data
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio hh = uowIfc.createBio("household");
            hh.set("address", "Test Lookup On Update");
            // Setting cityname must fill state by lookup before save: Springfield gives ZX.
            hh.set("cityname", "Springfield");
            String cityname = hh.getString("cityname");
            String statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("Springfield") && statename.equals("ZX"));
            uowIfc.save();
            uowIfc.close();

            // retrieve & update
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            query = new Query("household", "household.address = 'Test Lookup On Update'", null);
            coll = uowIfc.findByQuery(query);
            assertTrue (coll.size() == 1);
            hh = coll.elementAt(0);
            assertTrue (hh.getString("address").equals("Test Lookup On Update"));
            cityname = hh.getString("cityname");
            statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("Springfield") && statename.equals("ZX"));
            // The lookup must also run on update: San Mateo gives CA before the save.
            hh.set("cityname", "San Mateo");
            cityname = hh.getString("cityname");
            statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("San Mateo") && statename.equals("CA"));
            uowIfc.save();
            uowIfc.close();

            // verify update & cleanup
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            query = new Query("household", "household.address = 'Test Lookup On Update'", null);
            coll = uowIfc.findByQuery(query);
            assertTrue (coll.size() == 1);
            hh = coll.elementAt(0);
            cityname = hh.getString("cityname");
            statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("San Mateo") && statename.equals("CA"));
            hh.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    public void testDefaultAndRequiredFlags()
    {
        try
        {
            // cleanup old test data
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The OR matches rows from both phases: one created with lastname set, and one found
            // by firstname whose lastname gets the default.
            Query q = new Query("cust", "cust.lastname = 'Default field set' OR cust.firstname = 'Required field set'", null);
            BioCollection bc = uowIfc.findByQuery(q);
            for (int i=0; i<bc.size(); i++) bc.elementAt(i).delete(2);
            uowIfc.save();
            uowIfc.close();

            // Verify that a required field is enforced
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // Only lastname is set, so the save must fail with the required-field error. The flag
            // proves the exception was actually thrown.
            Bio cust = uowIfc.createBio("cust");
            cust.set("lastname", "Default field set");
            boolean error = false;
            try { uowIfc.save(); }
            catch (UnitOfWorkException ex)
            {
                error = true;
                println("Got error for trying to save without a required field");
                assertTrue(ex.getErrorName().equals("EXP_DATA_UOW_REQUIRED_FIELD_NOT_SET_EXCEPTION"));
            }
            assertTrue(error);

            // Create a new Bio with a required field set
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            cust = uowIfc.createBio("cust");
            cust.set("firstname", "Required field set");
            uowIfc.save();

            // Test that the default value for lastname was set
            assertTrue (cust.get("lastname").equals("LN_DEFAULT_VALUE"));
            uowIfc.close();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            cust = bc.elementAt(0);
            assertTrue (cust.get("lastname").equals("LN_DEFAULT_VALUE"));
            uowIfc.close();

            // cleanup
            cust.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    private static void cleanup(Query q) throws EpiDataException { cleanup(q, IP_TEST_APPLICATION_NAME); }

    /**
     * Switches the DummyContext to full permissions so leftover rows are deleted whatever a test
     * restricted. The cast assumes the unit of work's service context is a DummyContext.
     */
    private static void cleanup(Query q, String appName) throws EpiDataException 
    {
         UnitOfWorkImpl uow = getUOWImpl(appName);
         ((DummyContext)uow.getServiceContext()).enableAllPerms();
         BioCollection bc = uow.findByQuery(q);
         for (int i=0; i<bc.size(); i++) bc.elementAt(i).delete(2);
         uow.save();
         uow.close();
    }

    /**
     * JUnit runs only public no-argument test methods, so each flag value gets its own wrapper.
     */
    public void testPermNull() throws EpiDataException 
    { 
        testPermNull(false); 
    }
    
    public void testPermBioRef() throws EpiDataException 
    { 
        testPermNull(true); 
    }

    /**
     * Pass 0 uses the default context. Pass 1 uses a DummyContext that has READ only on order,
     * order.customer, order.c_sec, cust and cust.lastname, and no grant on cust_secure. Both
     * passes rely on an order whose customer's lastname is 'Testerman'.
     */
    public void testPermNull(boolean testBioRef) throws EpiDataException
    {
        // Two passes:
        // 1) with full access and make sure we get a hit
        // 2) with restricted access, and make sure that secured data is not returned

        for (int i=0; i<2; i++)
        {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            if (i==1)
            {
                // Setup restricted service context
                DummyContext ctxt = new DummyContext("blah", new String[]{"blah"}, false);
                Metadata metadata = uow.getMetadata();

                // Add permissions
                ctxt.addPermission(metadata.getBioType("order").getID(), "READ");
                ctxt.addPermission(metadata.getBioType("order").getAttributeType("customer").getID(), "READ");
                ctxt.addPermission(metadata.getBioType("order").getAttributeType("c_sec").getID(), "READ");
                ctxt.addPermission(metadata.getBioType("cust").getID(), "READ");
                // Without READ on cust.lastname the restricted query below could not filter on
                // order.customer.lastname.
                ctxt.addPermission(metadata.getBioType("cust").getAttributeType("lastname").getID(), "READ");
                
                uow.setServiceContext(ctxt);
            }

            Query q = new Query("order", "order.customer.lastname = 'Testerman'", null);
            BioCollection coll = uow.findByQuery(q);
            Bio order = coll.elementAt(0);
            
            // Check permissions
            assertNotNull(order.get("customer"));
            BioRef ref = order.getBio("customer").getBioRef();

            if (testBioRef)
            {
                try
                {
                    // The cust_secure ref reuses the customer's key bytes. Pass 0 must find it,
                    // and the restricted pass 1 must get BioNotFoundException.
                    BioRef secRef = BioRefImpl.createBioRef("cust_secure", ref.getKeyBytes());
                    uow.fetchBio(secRef);
                    println("Found cust_secure for "+uow.getServiceContext().getUserName());
                    assertTrue(i == 0);
                }
                catch (BioNotFoundException ex)
                {
                    println("Did not find cust_secure for "+uow.getServiceContext().getUserName());
                    assertTrue(i == 1);
                }
            }
            else
            {
                if (i == 0)
                    assertNotNull(order.get("customer"));
                else
                    assertNull(order.get("c_sec"));
            }
            
            uow.close();
        }
        
    }
    
    public void testNonAutoKeyRelSimple()
    {
        testNonAutoKeyRel(false);
    }

    public void testNonAutoKeyRelComplex()
    {
        testNonAutoKeyRel(true);
    }

    /**
     * complexCase links cust to custRFM before custRFM's lastname and firstname are set; the
     * simple case links it after. The checks read lastname and firstname from cust, which are
     * never set on cust directly. So the values set on custRFM must reach cust whichever order was
     * used.
     */
    public void testNonAutoKeyRel(boolean complexCase)
    {
        try
        {
            //Cleanup
            Query q1 = new Query("cust", "cust.lastname = 'Composite PK And Rels'", null);
            cleanup(q1);
            Query q2 = new Query("custRFM", "custRFM.lastname = 'Composite PK And Rels'", null);
            cleanup(q2);
            
            //Create
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio cust2 = uowIfc.createBio("custRFM");
            Bio cust = uowIfc.createBio("cust");

            // RFM is compared with equals(), so the same Integer value must come back after the
            // round trip.
            Integer rfm = IntegerConstants.getInteger(7);
            cust2.set("RFM", rfm);
            if (complexCase)
                cust.set("custRFM", cust2);
            cust2.set("lastname", "Composite PK And Rels");
            cust2.set("firstname","Test non auto");
            if (!complexCase)
                cust.set("custRFM", cust2);
            uowIfc.save();
            uowIfc.close();
            
            //Query
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q1);
            assertTrue("Size of result is not 1, it is " + bc.size(), bc.size() == 1);
            cust = (Bio)bc.elementAt(0);
            cust2 = cust.getBio("custRFM");
            assertTrue ( cust.get("lastname").equals("Composite PK And Rels") );
            assertTrue ( cust.get("firstname").equals("Test non auto") );
            assertTrue ( cust2.get("lastname").equals("Composite PK And Rels") );
            assertTrue ( cust2.get("firstname").equals("Test non auto") );
            assertTrue ( cust2.get("RFM").equals(rfm) );
            
            //Cleanup
            cust.delete(2);
            cust2.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }
    
    /**
     * Declares EpiDataException instead of catching it, and the finally block removes the row even
     * when an assertion fails.
     */
    public void testDifferentPhysicalAndLogicalNames() throws EpiDataException
    {
        Query q = new Query("custRFM", "custRFM.firstname = 'Diff Phys And Log'", null);
        cleanup(q);
        try
        {
            //Create
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio custRFM = uowIfc.createBio("custRFM");
            Integer rfm = IntegerConstants.getInteger(7);
            custRFM.set("RFM", rfm);
            custRFM.set("firstname", "Diff Phys And Log");
            custRFM.set("lastname", "Names");
            uowIfc.save();
            uowIfc.close();
            
            //Query
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q);
            assertEquals(1,bc.size());
            custRFM = (Bio)bc.elementAt(0);
            assertTrue ( custRFM.get("lastname").equals("Names"));
            assertTrue ( custRFM.get("firstname").equals("Diff Phys And Log") );
            assertTrue ( custRFM.get("RFM").equals(rfm) );
             
            //Update
            rfm = IntegerConstants.getInteger(9);
            custRFM.set("RFM",rfm);
            uowIfc.save();
            uowIfc.close();
            
            //Query
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc =  uowIfc.findByQuery(q);
            assertTrue (bc.size()==1);
            custRFM = (Bio)bc.elementAt(0);
            assertTrue ( custRFM.get("RFM").equals(rfm) );
             
            //Cleanup
            custRFM.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        finally
        {
            cleanup(q);
        }
    }

    public void testComputedBioRefSimple()
    {
        testComputedBioRef(false);
    }

    public void testComputedBioRefComposite()
    {
        testComputedBioRef(true);
    }

    /**
     * Runs against either the single-key "cust" type or the composite-key "custRFM" type. It
     * relies on rows for Dale Testerman and Ned Flanders already existing in that type. caRowDesc
     * is "Simple Computed BioRef Test" or "Composite Computed BioRef Test", so the two variants
     * never delete each other's rows.
     */
    public void testComputedBioRef(boolean compositeKey)
    {
        String bioName = (compositeKey ? "custRFM" : "cust");
        String caRowDesc = (compositeKey ? "Composite" : "Simple")+" Computed BioRef Test";
        try
        {
            // Cleanup any old junk for this BIO..
            Query q = new Query("storedRef", "storedRef.desc = '"+caRowDesc+"'", null);
            cleanup(q);

            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio storedRef = uowIfc.createBio("storedRef");

            // Create the real bio ref
            Query q2 = new Query(bioName, bioName+".firstname = 'Dale' AND "+bioName+".lastname = 'Testerman'", null);
            BioCollection bc = (BioCollection)uowIfc.findByQuery(q2);
            assertTrue (bc.size() > 0);
            Bio cust = (Bio)bc.elementAt(0);
            BioRef realRef = cust.getBioRef();

            // Save real bio ref
            storedRef.set("desc", caRowDesc);
            storedRef.set("attachedBio", realRef);
            uowIfc.save();
            uowIfc.close();

            // Re-fetch and check type of bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            storedRef = (Bio)bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));

            BioRef ref = (BioRef)storedRef.get("attachedBio");
            cust = (Bio)uowIfc.fetchBio(ref);
            assertEquals("Dale", cust.get("firstname"));
            assertEquals("Testerman", cust.get("lastname"));
            // The stored and re-read ref must equal the one originally taken from the Bio.
            assertTrue(ref.equals(realRef));

            // Update bio ref to another bio
            q2 = new Query(bioName, bioName+".firstname = 'Ned' AND "+bioName+".lastname = 'Flanders'", null);
            bc = (BioCollection)uowIfc.findByQuery(q2);
            assertTrue (bc.size() > 0);
            cust = (Bio)bc.elementAt(0);
            // The reference is read through the "BioRef" attribute here, instead of getBioRef() as
            // above.
            storedRef.set("attachedBio", cust.get("BioRef"));
            uowIfc.save();
            uowIfc.close();

            // Re-fetch and check #2
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            storedRef = (Bio)bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));

            ref = (BioRef)storedRef.get("attachedBio");
            cust = (Bio)uowIfc.fetchBio(ref);
            assertTrue(cust.get("firstname").equals("Ned"));
            assertTrue(cust.get("lastname").equals("Flanders"));

            // Cleanup
            storedRef.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    private Query getIfcQuery1() { return new Query("document", "document.locator = 123", null); }
    private Query getIfcQuery1Sort() { return new Query("document", "document.locator = 123", "document.data ASC"); }
    private Query getIfcQuery2() { return new Query("docAuthor", "docAuthor.userName = 'testQueryAndCreate'", null); }
    private Query getIfcQuery2_1() { return new Query("document", "document.author.userName = 'testQueryAndCreate'", null); }
    private Query getIfcQuery3() { return new Query("docAuthor", "docAuthor.primaryDoc.locator = 123", null); }
    /**
     * Matches authors having at least one document whose data is 'b2'.
     */
    private Query getIfcQuery4() { return new Query("docAuthor", "exists d in docAuthor.documents: (d.data = 'b2')", null); }

    /**
     * Creates four documents with locator 123: two documentType1, one documentType2 and one
     * documentType3, all by one author. The counts are then checked per type as 2, 1, 1.
     */
    private void setupIfcTest() throws EpiDataException
    {
        Query q = getIfcQuery1();
        cleanup(q);
        Query q1 = getIfcQuery2();
        cleanup(q1);
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Bio[] docs = new Bio[4];
        docs[0] = uowIfc.createBio("documentType1");
        docs[1] = uowIfc.createBio("documentType1");
        docs[2] = uowIfc.createBio("documentType2");
        docs[3] = uowIfc.createBio("documentType3");
        Bio author =  uowIfc.createBio("docAuthor");
        author.set("firstName", "Test Query");
        author.set("lastName", "And Create");
        author.set("userName", "testQueryAndCreate");
        for (int i=0; i<4; i++)
        {
            docs[i].set("data", "b"+i);
            docs[i].set("locator", IntegerConstants.getInteger(123));
            docs[i].set("author", author);
        }
        uowIfc.save();
        // primaryDoc is set after the first save, so the documents and author exist before the
        // author points back at docs[3].
        author.set("primaryDoc", docs[3]);
        uowIfc.save();
        uowIfc.close();
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        for (int i=1; i<4; i++)
        {
            String bioType = "documentType"+i;
            q = new Query(bioType, bioType+".locator = 123", null);
            BioCollection coll = (BioCollection)uowIfc.findByQuery(q);
            assertEquals(coll.size(), ((i==1) ? 2 : 1));
        }
        uowIfc.close();
    }

    /**
     * Creates 3 types x 52 = 156 documents with data "b"+(100*i+j), from "b100" to "b351". Every
     * value has three digits, so the ascending string sort of q1s matches the creation order
     * checked below.
     */
    public void testParallelIfcQuery() throws EpiDataException
    {
        Query q1 = new Query("document2", "document2.locator = 234", null);
        Query q1s = new Query("document2", "document2.locator = 234", "document2.data");
        Query q2 = new Query("docAuthor", "docAuthor.userName='testParallelInterfaceQuery'", null);

        cleanup(q1);
        cleanup(q2);

        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Bio author = uowIfc.createBio("docAuthor");
        author.set("firstName", "Test Parallel");
        author.set("lastName", "Interface Query");
        author.set("userName", "testParallelInterfaceQuery");
        Bio bio = null;
        for (int i=1; i<4; i++)
        {
            for (int j=0; j<52; j++)
            {
                bio = uowIfc.createBio("documentType"+i);
                bio.set("data", "b"+(100*i+j));
                bio.set("locator", IntegerConstants.getInteger(234));
                bio.set("author", author);
            }
        }
        uowIfc.save();
        // After the loops, bio is the last documentType3 created ("b351"). It is linked only after
        // the first save.
        author.set("primaryDoc", bio);
        uowIfc.save();
        uowIfc.close();

        // Repeats the three reads ten times, each in a fresh unit of work.
        for (int h=0; h<10; h++)
        {
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = (BioCollection)uowIfc.findByQuery(q1);
            assertEquals(bc.size(), 156);
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = (BioCollection)uowIfc.findByQuery(q1);
            // One row of "data" values per document, so the length must also be 156.
            assertEquals(bc.getAttributes(new String[]{"data"}).length, 156);
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = (BioCollection)uowIfc.findByQuery(q1s);
            int k = 0;
            for (int i=1; i<4; i++)
            {
                for (int j=0; j<52; j++)
                {
                    bio = (Bio)bc.elementAt(k);
                    assertEquals(bio.get("data"), "b"+(100*i+j));
                    k++;
                }
            }
            uowIfc.close();
        }
        cleanup(q1);
        cleanup(q2);
    }

    public void testIfcCollectionBioRefs()
    {
        testIfcCollectionElements(2, false, true);
    }

    public void testIfcCollectionElements()
    {
        testIfcCollectionElements(1, false, false);
    }

    public void testIfcCollectionAttribute()
    {
        testIfcCollectionElements(0, false, false);
    }

    public void testIfcCollectionGetQuery()
    {
        testIfcCollectionElements(1, true, false);
    }

    public void testIfcCollBCRefQuery()
    {
        testIfcCollectionElements(1, false, true);
    }

    public void testIfcCollBCRefAttrs()
    {
        testIfcCollectionElements(0, false, true);
    }
}
