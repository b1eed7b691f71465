package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.IntegerConstants;
import java.util.Calendar;
import junit.framework.TestCase;

// JUnit tests for the data manager.
public class DMTestCase extends TestCase {
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

    /**
     * This takes parameters, so JUnit 3 does not run it directly; a no-arg caller has to pick the
     * mode. testAttribute 0 or 2 reads the author's "documents" collection, and 2 also re-fetches
     * those rows by BioRef. Any other value runs getIfcQuery1 instead. With testBCRef the loop
     * runs twice, and the second pass rebuilds the collection from a ref string.
     */
    public void testIfcCollectionElements(int testAttribute, boolean getQuery, boolean testBCRef) {
        try {
			setupIfcTest();
            String bcrefstr = null;
            // Pass 1 parses the bcrefstr saved at the end of pass 0. It is only reached when
            // testBCRef is true, because line 83 breaks out otherwise.
            for (int k = 0; k < 2; k++) {
                UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
                BioCollection coll = null;
                if (k == 0) {
                    //query approach
                    if (testAttribute == 0 || testAttribute == 2) {
                        Query q = getIfcQuery2();
                        BioCollection c = uowIfc.findByQuery(q);
                        assertTrue(c.size() == 1);
                        Bio author = (Bio) c.elementAt(0);
                        assertTrue("Test Query".equals(author.get("firstName")));
                        assertTrue("And Create".equals(author.get("lastName")));
                        assertTrue("testQueryAndCreate".equals(author.get("userName")));
                        coll = author.getBioCollection("documents");
                        if (testAttribute == 2) {
                            //re-read this
                            Object[] values = (Object[]) coll.getAttributes(new String[]{"BioRef"});
                            println("values.length = " + values.length);
                            BioRef[] bioRefs = new BioRef[values.length];
                            for (int i = 0; i < values.length; i++) {
                                Object[] value = (Object[]) values[i];
                                bioRefs[i] = (BioRef) value[0];
                            }
                            coll = uowIfc.fetchBioCollection("document", bioRefs);
                        }
                    } else {
                        Query q = getIfcQuery1();
                        coll = uowIfc.findByQuery(q);
                        // With getQuery set, the test stops before any size or subtype check. It
                        // only shows that getQuery on this collection does not throw.
                        if (getQuery) {
                            coll.getQuery();
                            uowIfc.close();
                            return;
                        }
                    }
                } else {
                    //bc ref approach
                    BioCollectionRef bcref = BioCollectionRef.createBioCollectionRefFromString(bcrefstr);
                    coll = uowIfc.fetchBioCollection(bcref);
                }
                // The counts below expect 2 rows of documentType1, 1 of documentType2 and 1 of
                // documentType3, which adds up to 4.
                assertEquals(4, coll.size());
                //verify subtypes are constructed correctly
                int[] numBios = new int[4];
                for (int i = 0; i < 4; i++) {
                    Bio bio = coll.elementAt(i);
                    String bioName = bio.getTypeName();
                    assertTrue(bioName.startsWith("documentType"));
                    // The type index is the last character of the type name, so "documentType3"
                    // gives 3. The array has four slots and slot 0 is never counted. A name ending
                    // in a non-digit throws NumberFormatException, which the catch reports through
                    // fail.
                    int bioix = Integer.parseInt(bioName.substring(bioName.length() - 1));
                    numBios[bioix]++;
                }
                assertTrue(numBios[1] == 2);
                assertTrue(numBios[2] == 1);
                assertTrue(numBios[3] == 1);
                if (testBCRef) {
                    BioCollectionRef bcref = coll.getBioCollectionRef();
                    bcrefstr = bcref.getBioCollectionRefString();
                    println("\nBC Ref for ifc coll is \n\t" + bcrefstr);
                }
                uowIfc.close();
                if (!testBCRef) break;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testIfcCollectionCD() {
        try {
			// This test deletes documents that testIfcCollectionElements counts. Both start with
			// setupIfcTest.
			setupIfcTest();
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Query q = getIfcQuery2();
            BioCollection c = uowIfc.findByQuery(q);
            assertTrue(c.size() == 1);
            Bio author = (Bio) c.elementAt(0);
            assertTrue("Test Query".equals(author.get("firstName")));
            assertTrue("And Create".equals(author.get("lastName")));
            assertTrue("testQueryAndCreate".equals(author.get("userName")));
            BioCollection coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 4);
            author.delete(2);
            uowIfc.save();
            uowIfc.close();
            //verify that delete was on the container
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            q = getIfcQuery1();
            coll = uowIfc.findByQuery(q);
            // Of the four documents the interface query counted, one remains after the delete.
            assertTrue(coll.size() == 1);
            //make sure subtypes were not cd aswell.
            for (int i = 1; i < 4; i++) {
                String bioType = "documentType" + i;
                Query qq = new Query(bioType, bioType + ".locator = 123", null);
                coll = uowIfc.findByQuery(qq);
                // After the delete, types 1 and 3 have no row with locator 123, and type 2 keeps
                // its one row.
                assertTrue(coll.size() == (i == 1 || i == 3 ? 0 : 1));
            }
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testRMISingleAttribute() {
        try {
        setupIfcTest();
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Query q2 = getIfcQuery2();
        BioCollection c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        Bio author = (Bio) c.elementAt(0);
        Bio doc;
        Query q1 = new Query("documentType1", "documentType1.locator = 123", null);
        BioCollection coll = uowIfc.findByQuery(q1);
        assertTrue(coll.size() > 0);
        doc = (Bio) coll.elementAt(0);
        author.set("primaryDoc", doc);
        // primaryDocType follows the type of the bio assigned to primaryDoc: "impl1" for
        // documentType1 and "impl3" for documentType3.
        assertTrue("impl1".equals(author.getString("primaryDocType")));
        uowIfc.save();
        uowIfc.close();
        //read it back
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        q2 = getIfcQuery2();
        c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        author = (Bio) c.elementAt(0);
        doc = author.getBio("primaryDoc");
        assertTrue(doc != null && doc.getTypeName().equals("documentType1"));
        assertTrue("impl1".equals(author.getString("primaryDocType")));
        //now point it at a documentType3
        q1 = new Query("documentType3", "documentType3.locator = 123", null);
        coll = uowIfc.findByQuery(q1);
        assertTrue(coll.size() > 0);
        doc = (Bio) coll.elementAt(0);
        author.set("primaryDoc", doc);
        assertTrue("impl3".equals(author.getString("primaryDocType")));
        uowIfc.save();
        uowIfc.close();
        //read it back
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        q2 = getIfcQuery2();
        c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        author = (Bio) c.elementAt(0);
        doc = author.getBio("primaryDoc");
        assertTrue(doc != null && doc.getTypeName().equals("documentType3"));
        assertTrue("impl3".equals(author.getString("primaryDocType")));
        //set it to null
        author.set("primaryDoc", null);
        // Clearing primaryDoc also clears its type column.
        assertTrue(author.getString("primaryDocType") == null);
        uowIfc.save();
        uowIfc.close();
        //and read it back to verify.
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        q2 = getIfcQuery2();
        c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        author = (Bio) c.elementAt(0);
        doc = author.getBio("primaryDoc");
        assertTrue(doc == null);
        uowIfc.close();

        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testComputedBioRefComparisonSimple() {
        testComputedBioRefComparison(false);
    }

    public void testComputedBioRefComparisonComposite() {
        testComputedBioRefComparison(true);
    }

    public void testComputedBioRefComparison(boolean compositeKey) {
        String bioName = compositeKey ? "custRFM" : "cust";
        String caRowDesc = (compositeKey ? "Composite" : "Simple") + " Computed BioRef Test";
        //cleanup old test data
        try {
            // The desc differs between the simple and composite runs, so neither variant deletes
            // the other's row.
            Query q = new Query("storedRef", "storedRef.desc = '" + caRowDesc + "'", null);
            cleanup(q);

            //insert a new row that refs a row of the cust type.
            //query for the row that we will ref
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio storedRef = uowIfc.createBio("storedRef");
            Query q2 = new Query(bioName, bioName + ".firstname = 'Dana' AND " + bioName + ".lastname = 'Kessler'", null);
            BioCollection bc = uowIfc.findByQuery(q2);
            assertTrue(bc.size() > 0);
            Bio cust = bc.elementAt(0);
            // This ref outlives the unit of work it was read in and is reused by every later
            // query.
            BioRef custBioRef = (BioRef) cust.get("BioRef");
            storedRef.set("desc", caRowDesc);
            storedRef.set("attachedBio", custBioRef);
            uowIfc.save();
            uowIfc.close();
            // The literal @BIOREF form below carries a single key value, so it only runs for the
            // single-key type.
            if (!compositeKey) {
                //read it back
                uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
                //use a literal @BIOREF constant here
                Query q3 = new Query("storedRef", "storedRef.attachedBio = @BIOREF['" + custBioRef.getBioTypeName() + "', '00000001']", null);
                bc = uowIfc.findByQuery(q3);
                assertTrue(bc.size() == 1);
                storedRef = bc.elementAt(0);
                assertTrue(storedRef.get("desc").equals(caRowDesc));
                //close the second uow
                uowIfc.close();
            }

            //read it back
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //use biorefstring function here
            Query q4 = new Query("storedRef", "storedRef.attachedBio = " + QueryHelper.getBioRefString(custBioRef), null);
            bc = uowIfc.findByQuery(q4);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));
            //close the second uow
            uowIfc.close();


            //read it back comparing the attribute with itself
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // There is no desc filter here. The count of 1 holds only while this is the single
            // storedRef row the comparison matches.
            Query q5 = new Query("storedRef", "storedRef.attachedBio = storedRef.attachedBio", null);
            bc = uowIfc.findByQuery(q5);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));
            //close the second uow
            uowIfc.close();

            //read it back using helper bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The helper bio is still used after its unit of work closes. Its query runs in a
            // fresh one.
            HelperBio qb = uowIfc.createHelperBio("storedRef");
            uowIfc.close();
            qb.set("attachedBio", custBioRef);
            Query q6 = qb.getQuery();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q6);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));

            //cleanup
            storedRef.delete(2);
            uowIfc.save();
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testBioComparisonSimple() {
        String bioName = "cust";
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //first query a row that we want to find
            Query q = new Query(bioName, bioName + ".firstname = 'Dana' and " + bioName + ".lastname = 'Kessler'", null);
            BioCollection bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            Bio person = bc.elementAt(0);
            Bio personsHouse = (Bio) person.get("household");
            BioRef personsHouseRef = personsHouse.getBioRef();
            uowIfc.close();
            //find the person by household using a bio ref string
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //use biorefstring function here
            q = new Query(bioName,
                          bioName + ".household = @BIO['" + personsHouseRef.getBioRefString() + "'] AND " +
                          bioName + ".lastname = 'Kessler'", null);
            bc = uowIfc.findByQuery(q);
            // The lastname term narrows the household match to one person.
            assertTrue("Expected 1 row, got " + bc.size(), (bc.size() == 1));
            person = bc.elementAt(0);
            assertTrue(((String) person.get("firstName")).equals("Dana"));
            uowIfc.close();
            //read it back using a helper bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uowIfc.createHelperBio(bioName);
            uowIfc.close();
            qb.set("household", personsHouseRef);
            qb.set("lastname", "Kessler");
            q = qb.getQuery();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            person = bc.elementAt(0);
            assertTrue(((String) person.get("firstName")).equals("Dana"));
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testBioComparisonComposite() {
        String bioName = "custRFM";
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //first query a row that we want to find
            Query q = new Query(bioName, bioName + ".firstname = 'Dana' and " + bioName + ".lastname = 'Kessler'", null);
            BioCollection bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            Bio person = bc.elementAt(0);
            BioRef personRef = person.getBioRef();
            uowIfc.close();
            //find the person using a bio ref string
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //use biorefstring function here
            q = new Query(bioName, bioName + " = @BIO['" + personRef.getBioRefString() + "']", null);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            person = bc.elementAt(0);
            assertTrue(((String) person.get("firstName")).equals("Dana"));
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testDateConstantQuery() {
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The first argument is the pattern used to read the second. All three matching orders
            // share this date.
            Query q = new Query("order", "order.date = @DATE['MM-dd-yyyy HH:mm:ss:SS zz', '06-22-2001 00:00:00:00 GMT']", null);
            BioCollection bc = uowIfc.findByQuery(q);
            println("q: " + q.getQueryExpression());
            println("rows: " + bc.size());
            assertTrue(bc.size() == 3);
            Bio order = bc.elementAt(0);
            Calendar c = (Calendar) order.get("date");
            uowIfc.close();

            //parameterize the query through a helper bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uowIfc.createHelperBio("order");
            uowIfc.close();
            // The Calendar from the first row is fed back through a helper bio, so the generated
            // query must find the same 3 rows.
            qb.set("date", c);
            q = qb.getQuery();
            println("q: " + q.getQueryExpression());
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            println("rows: " + bc.size());
            assertTrue(bc.size() == 3);
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testDMGenKeyInsertString() {
        testDMGenKeyInsert("Guid1");
    }

    public void testDMGenKeyInsertGUID() {
        testDMGenKeyInsert("Guid2");
    }

    private void testDMGenKeyInsert(String bioTypeName) {
        //insert a row whose key is generated by the DM and read it back
        try {
            //cleanup
            Query q = new Query(bioTypeName, bioTypeName + ".a = 754", null);
            cleanup(q);
            //test
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 0);
            Bio bio = uowIfc.createBio(bioTypeName);
            bio.set("a", IntegerConstants.getInteger(754));
            uowIfc.save();
            uowIfc.close();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testDMGenKeyAndRelations() {
        try {
            //cleanup
            Query q3 = new Query("GuidRel", "GuidRel.guid1.a = 87654 AND GuidRel.guid2.a = 87654", null);
            cleanup(q3);
            Query q1 = new Query("Guid1", "Guid1.a = 87654", null);
            cleanup(q1);
            Query q2 = new Query("Guid2", "Guid2.a = 87654", null);
            cleanup(q2);
            //test
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio1 = uowIfc.createBio("Guid1");
            bio1.set("a", IntegerConstants.getInteger(87654));
            Bio bio2 = uowIfc.createBio("Guid2");
            bio2.set("a", IntegerConstants.getInteger(87654));
            Bio rel = uowIfc.createBio("GuidRel");
            rel.set("guid1", bio1);
            rel.set("guid2", bio2);
            // One save inserts both keyed rows and the relation that points at them. None of their
            // keys are set here.
            uowIfc.save();
            uowIfc.close();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q3);
            assertTrue(bc.size() == 1);
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testInsertOnUpdateLookup() throws EpiDataException {
        testInsertOnUpdate(true, false, false);
    }

    public void testInsertOnUpdateNonLookup() throws EpiDataException {
        testInsertOnUpdate(false, false, false);
    }

    public void testDeleteIndirectRecord() throws EpiDataException {
        testInsertOnUpdate(false, true, false);
    }

    public void testNotDeleteIndirectRecord() throws EpiDataException {
        testInsertOnUpdate(true, true, false);
    }

    public void testInsertOnUpdateLookupWithMultipleRelations() throws EpiDataException {
        testInsertOnUpdate(true, false, true);
    }

    public void testInsertOnUpdate(boolean lookup, boolean testDelete, boolean multipleRelations) throws EpiDataException {
        Query q1 = null;
        Query q2 = null;
        Query q3 = null;
        try {
            if (!multipleRelations) {
                q2 = new Query("documentType3", "documentType3.locator = '87524'", null);
                // q1 matches both the old and the new indirect value. Its row count therefore
                // shows whether the first indirect row survived the update or the delete.
                q1 = lookup ? new Query("dummyBLKPBio", "dummyBLKPBio.lkp_str = 'x7' OR dummyBLKPBio.lkp_str = 'x8'", null) :
                        new Query("dummyDocumentType3Ext", "dummyDocumentType3Ext.x = '8647' OR dummyDocumentType3Ext.x = '8648'", null);
            } else {
                q2 = new Query("custSecondary", "custSecondary.firstname = 'testInsertOnUpdate'", null);
                q1 = new Query("household", "household.address = 'testInsertOnUpdate1' OR household.address = 'testInsertOnUpdate2'", null);
                q3 = new Query("custSummary", "custSummary.firstname = 'testInsertOnUpdate'", null);
                // custSummary rows are only cleaned in the multiple-relations mode, where the
                // custSecondary insert is used.
                cleanup(q3);
            }
            cleanup(q1);
            cleanup(q2);
            // The indirect attribute and its two values depend on the mode. Non-lookup uses the
            // Integers 8647 and 8648 on "x". Lookup uses "x7" and "x8" on "data". The
            // multiple-relations mode uses the two household addresses.
            String indirAttr = multipleRelations ? "cust_household_address" : lookup ? "data" : "x";
            Object val1 = multipleRelations ? "testInsertOnUpdate1" : lookup ? "x7" : new Integer(8647);
            Object val2 = multipleRelations ? "testInsertOnUpdate2" : lookup ? "x8" : new Integer(8648);
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = null;
            Object loc = null;
            if (!multipleRelations) {
                bio = uow.createBio("documentType3");
                loc = new Integer(87524);
                bio.set("locator", loc);
                bio.set("data", "b1");
            } else {
                bio = uow.createBio("custSecondary");
                loc = "testInsertOnUpdate";
                bio.set("firstname", loc);
                bio.set("lastname", "testInsertOnUpdate");
            }
            bio.set(indirAttr, val1);
            uow.save();
            uow.close();

            //verify the inserted data and the indirect record
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(q2);
            assertTrue(coll.size() == 1);
            bio = (Bio) coll.elementAt(0);
            assertTrue(bio.get(indirAttr).equals(val1));
            // The key attribute must survive the round trip alongside the indirect value.
            assertTrue(bio.get(!multipleRelations ? "locator" : "firstname").equals(loc));
            coll = uow.findByQuery(q1);
            // Exactly one indirect row exists after the first insert.
            assertTrue(coll.size() == 1);
            if (!testDelete) {
                //change the relation
                bio.set(indirAttr, val2);
                uow.save();
                uow.close();
                //make sure we have a valid set of data now.
                uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
                coll = uow.findByQuery(q2);
                assertTrue(coll.size() == 1);
                bio = (Bio) coll.elementAt(0);
                assertTrue(bio.get(indirAttr).equals(val2));
                assertTrue(bio.get(!multipleRelations ? "locator" : "firstname").equals(loc));
                coll = uow.findByQuery(q1);
                // A lookup keeps its old row when the value changes, so both rows match. A
                // non-lookup leaves just one.
                assertTrue(coll.size() == (lookup ? 2 : 1));
            } else {
                //delete the parent
                bio.delete(2);
                uow.save();
                uow.close();
                //make sure we have a valid set of data now.
                uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
                coll = uow.findByQuery(q2);
                assertTrue(coll.size() == 0);
                coll = uow.findByQuery(q1);
                // Deleting the parent leaves a lookup row in place but removes a non-lookup one.
                assertTrue(coll.size() == (lookup ? 1 : 0));
            }
            uow.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
            cleanup(q2);
            cleanup(q1);
            if (multipleRelations)
                cleanup(q3);
        }
    }
}
