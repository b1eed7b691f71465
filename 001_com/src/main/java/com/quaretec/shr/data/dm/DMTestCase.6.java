package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.ApplicationManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import junit.framework.TestCase;

/**
 * Tests against the DMTest application. The tests share persistent data, and several depend on
 * rows that other tests create or delete.
 */
public class DMTestCase extends TestCase {
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

    /**
     * Test that a bio collection can be filtered, shrunk and grown again
     */
    public void testModifyIfcCollection() {
        try {
            setupIfcTest();
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Query q = getIfcQuery2();
            BioCollection c = uow.findByQuery(q);
            assertTrue(c.size() == 1);
            BioImpl author = (BioImpl) c.elementAt(0);
            assertTrue("Test Query".equals(author.get("firstName")));
            assertTrue("And Create".equals(author.get("lastName")));
            assertTrue("testQueryAndCreate".equals(author.get("userName")));
            BioCollection coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 4);

            // find the second document
            BioImpl doc2 = null;
            // Assumes exactly four documents. If none is named documentType2, doc2 stays null.
            for (int i=0; i<4; i++) {
                Bio bio = coll.elementAt(i);
                String bioName = bio.getTypeName();
                assertTrue(bioName.startsWith("documentType"));
                if ("documentType2".equals(bioName)) {
                    doc2 = (BioImpl) bio;
                }
            }

            // filter the collection in memory
            BioCollection filteredBC = coll.filter(new Query("document", "", "document.data DESC"));
            Object[] results = filteredBC.getAttributes(new String[]{"data"});
            filteredBC = coll.filter(new Query("document", "document.data = 'b1'", ""));
            results = filteredBC.getAttributes(new String[]{"data"});
            Object[] result = (Object[]) results[0];
            // Only the document whose data is 'b1' may survive the filter, with or without an
            // ordering.
            assertEquals("b1", (String) result[0]);
            filteredBC = coll.filter(new Query("document", "document.data = 'b1'", "document.data DESC"));
            results = filteredBC.getAttributes(new String[]{"data"});
            result = (Object[]) results[0];
            assertEquals("b1", (String) result[0]);

            // remove the second document and save
            author.removeFromBioCollection("documents", doc2);
            coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 3);
            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            q = getIfcQuery2();
            c = uow.findByQuery(q);
            assertTrue(c.size() == 1);
            author = (BioImpl) c.elementAt(0);
            coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 3);

            // add the second document back
            q = getIfcQuery1();
            // getIfcQuery1 is expected to return all four documents, including the one just
            // removed from the author.
            coll = uow.findByQuery(q);
            assertTrue(coll.size() == 4);
            doc2 = null;
            for (int i=0; i<4; i++) {
                Bio bio = coll.elementAt(i);
                String bioName = bio.getTypeName();
                assertTrue(bioName.startsWith("documentType"));
                if ("documentType2".equals(bioName)) {
                    doc2 = (BioImpl) bio;
                }
            }
            // Puts the data back to four documents. If the test stops between the save above and
            // this save, the author keeps three documents, and the size checks fail on the next
            // run.
            author.addToBioCollection("documents", doc2);
            coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 4);
            uow.save();
            uow.close();
        } catch (Throwable e) {
            // Throwable is caught, so assertion failures are also reported through fail, with
            // "Error: " added before the original text.
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that a Bio can be created from a HelperBio
     */
    public void testBioFromHelperBio() {
        try {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uow.createHelperBio("cust");
            // The helper bio is filled after its unit of work is closed, and is then turned into a
            // bio by a new one. The test relies on it staying usable on its own in between.
            uow.close();

            String ln = "Dog";
            String fn = "O";
            String em = "o@dog.example";
            qb.set("lastname", ln);
            qb.set("firstname", fn);
            qb.set("email", em);

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio(qb);
            println("Set " + fn + ", " + ln + ", " + em);
            println("Get " + bio.get("firstname") + ", " + bio.get("lastname") + ", " + bio.get("email"));
            assertTrue("Expected " + fn + ", got " + bio.get("firstname"), bio.get("firstname").equals(fn));
            assertTrue(bio.get("lastname").equals(ln));
            assertTrue(bio.get("email").equals(em));
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that a Bio can be created from a HelperBio holding another HelperBio
     */
    public void testBioFromNestedHelperBio() {
        try {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio hBio = uow.createHelperBio("household");
            HelperBio qb = uow.createHelperBio("cust");
            uow.close();

            String addr = "O Dog Street";
            String ln = "Dog";
            String fn = "O";
            String em = "o@dog.example";
            qb.set("lastname", ln);
            qb.set("firstname", fn);
            qb.set("email", em);
            qb.set("household", hBio);
            // The address is set after hBio is attached to qb. The assertions below pass only if
            // qb keeps a reference to hBio rather than the values it had when attached.
            hBio.set("address", addr);

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio(qb);
            println("Set " + fn + ", " + ln + ", " + em + ", " + addr);
            println("Get " + bio.get("firstname") + ", " + bio.get("lastname") + ", " + bio.get("email")
                    + ", " + bio.get("address"));
            assertTrue("Expected " + fn + ", got " + bio.get("firstname"), bio.get("firstname").equals(fn));
            assertTrue(bio.get("lastname").equals(ln));
            assertTrue(bio.get("email").equals(em));
            // The household's address is expected to be readable directly on the cust bio, as well
            // as through getBio("household").
            assertTrue(bio.get("address").equals(addr));
            assertTrue(bio.getBio("household").get("address").equals(addr));
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that a string value set on an integer attribute is converted
     */
    public void testTypeConversion() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("cust",
                    "cust.firstname = 'Jordan' AND cust.lastname = 'Testperson'", null));
            assertTrue(coll.size() == 1);
            Bio bio = coll.elementAt(0);
            // A string is set on an integer attribute and must come back as an Integer. Nothing is
            // saved here, so the test does not depend on the value reaching the database.
            bio.set("custkey", "187");
            assertTrue(bio.get("custkey") instanceof Integer);
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that query literals are converted to the attribute types
     */
    public void testQueryTypeConversion() {
	    try {
		    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

		    // cleanup previous runs
		    Query query = new Query("defaults", "defaults.decimal_col = 408", null);
		    // Runs before the insert, so rows left by an earlier run cannot push the match count
		    // at the end above 1.
		    cleanup(query);

		    // create new values
		    java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		    Bio bio = uow.createBio("defaults");

		    bio.set("decimal_col", new Integer(408));
		    bio.set("int_col", new Integer(1));
		    bio.set("abs_date_col", c);
		    bio.set("string_col", c);
		    bio.set("seq_col", new Integer(408));
		    bio.set("user_bio_col", "hello");
		    bio.set("user_pref_col", "true");


		    uow.save();
		    uow.close();

		    // now query it
		    uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

                  StringBuffer whereClause = new StringBuffer();
                  // Each literal is given in a form other than the one stored: decimal 408 as a
                  // quoted string, int_col 1 as TRUE, and user_pref_col "true" as TRUE. The single
                  // match depends on each literal being converted to its attribute's type.
                  whereClause.append("defaults.decimal_col = '408'");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.int_col = TRUE");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.abs_date_col = " + QueryHelper.getDateString(c));
                  whereClause.append(" AND ");
                  // string_col was set from a Calendar, so it must match the same date string used
                  // for abs_date_col.
                  whereClause.append("defaults.string_col = " + QueryHelper.getDateString(c));
                  whereClause.append(" AND ");
                  whereClause.append("defaults.seq_col = 408");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.user_bio_col = 'hello'");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.user_pref_col = TRUE");

                  query = new Query("defaults", whereClause.toString(), null);

		    BioCollection coll = uow.findByQuery(query);

		    // The message includes the generated clause, so a failure shows which expression did
		    // not match.
		    assertTrue("The following query did not match the data: " + query.getQueryExpression(), coll.size() == 1);

		    // cleanup
		    query = new Query("defaults", "defaults.decimal_col = 408", null);
		    cleanup(query);
	    } catch (Throwable e) {
		    e.printStackTrace();
		    fail("Error: " + e.toString());
	    }
    }

    public void testFetchInheritedAttribute() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            BioCollection coll;

            // test inherited cases

            // email - super, sub
            coll = uow.findByQuery(new Query("email", null, null));
            // Both the email row and its subclass row are returned. The checks below assume the
            // first element is the fixture row with this address.
            assertEquals(2, coll.size());

            BioImpl bio = (BioImpl) coll.elementAt(0);
            assertEquals("jt@mail.example", bio.get("address"));
            assertEquals("first response", bio.get("description"));

            // test inherited for 2-level inheritance
            coll = uow.findByQuery(new Query("phone", null, null));
            // phone inherits through comm, so description comes from two levels up.
            assertTrue (coll.size() == 1);

            bio = (BioImpl) coll.elementAt(0);
            assertTrue ((bio.get("number").equals("650 555 0100")));
            assertTrue ((bio.get("description").equals(("indignant"))));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that we can set attributes in subclassed Bio which are inherited from Super
     * classed Bio
     */
    public void testInheritedAttributeInHelperBio() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

            uow.close();
            // test inherited cases
            HelperBio hb = uow.createHelperBio("emailh");

            // info belongs to emailh, while address and description are inherited from its
            // superclasses.
            hb.set("info", "fake info");
            hb.set("address", "foo@bar.com");
            hb.set("description", "descxxx");

            assertTrue ((hb.get("info").equals("fake info")));
            assertTrue ((hb.get("address").equals("foo@bar.com")));
            assertTrue ((hb.get("description").equals("descxxx")));

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

            // test inherited for 2-level inheritance
            Bio bio = uow.createBio(hb);

            assertTrue ((bio.get("info").equals("fake info")));
            assertTrue ((bio.get("address").equals("foo@bar.com")));
            assertTrue ((bio.get("description").equals("descxxx")));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that BioCollection performs casting
     */
    public void testCasting() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("comm", null, null));
            // Expects only the three fixture comm rows, so the rows added by testSubclassInsert
            // must not be present.
            assertTrue((coll.size() == 3));

            for (int i=0; i<coll.size(); i++) {
                BioImpl bio = (BioImpl) coll.elementAt(i);
                assertTrue(bio.getTypeName().equals("comm"));

                String actualType = bio.getActualTypeName();

                // get the typed Bio, i.e. that typed by the actual bio type in the database
                BioImpl typedBio = bio.castTo(actualType);
                if (actualType.equals("phone")) {
                    // These reads have no assertions. They check that subclass attributes can be
                    // read on the cast bio without an exception.
                    typedBio.get("number");
                    typedBio.get("description");
                } else {
                    typedBio.get("address");
                    typedBio.get("description");
                }

                // upcast and check
                bio = typedBio.castTo("comm");

                assertTrue(bio.getTypeName().equals("comm"));

            }
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that BioCollection iterator updates and setting of undelying bio works
     */
    public void testSubclassUpdateIterator() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(new Query("comm", null, null));
        assertTrue((coll.size() == 3));

        // save off bios for later testing
        BioImpl[] bios = new BioImpl[5];
        for (int i=0; i<coll.size(); i++) {
            BioImpl bio = (BioImpl) coll.elementAt(i);
            assertTrue(bio.getTypeName().equals("comm"));

            String actualType = bio.getActualTypeName();

            // get the typed Bio, i.e. that typed by the actual bio type in the database
            BioImpl typedBio = bio.castTo(actualType);
            if (actualType.equals("phone")) {
                // typedBio is phone, bio is essentially 'comm'
                bios[0] = bio;
                bios[1] = typedBio;
            } else if (actualType.equals("emaill")) {
                // typedBio is emaill and bio is essentially 'comm'; also keep the 'email' view
                bios[2] = bio;
                bios[3] = bio.castTo("email");
                bios[4] = typedBio;
            }
        }

        bios[1].set("description", "foo");
        bios[2].set("description", "foo");

        bios[1].set("number", "1233");

        bios[4].set("address", "foo@bar");

        bios[4].set("info", "nothing");

        // expect update lengths
        int[] updatesGold = {1, 2, 1, 2, 3};
        // check update lengths
        for (int i=0; i<5; i++) {
            ArrayList attrs = bios[i].getUpdatedAttributeNames();
            print("Bio type " + bios[i].getTypeName() + ": Num updates " + attrs.size() + ", Updates on ");
            for (int j=0; j<attrs.size(); j++) {
                print("[" + attrs.get(j) + "] ");
            }
            println("");
        }
         for (int i=0; i<5; i++) {
            ArrayList attrs = bios[i].getUpdatedAttributeNames();
            assertEquals(updatesGold[i], attrs.size());
        }

        uow.close();
    }

    /**
     * Test that a bio collection holding several subclasses can be read
     */
    public void testHeterogeneousBioCollection() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // get all the names for cust 1
            BioCollection coll = uow.findByQuery(new Query("cust", "cust.key = 1", null));
            assertTrue ((coll.size() == 1));
            BioImpl cust = (BioImpl) coll.elementAt(0);
            String firstName = cust.getString("firstname");
            String lastName  = cust.getString("lastname");
            assertTrue(firstName.equals("Jordan"));
            assertTrue(lastName.equals("Testperson"));

            // get the comms of the customer
            coll = cust.getBioCollection("comms");
            // Customer 1 has three comms of mixed actual types. description is read on the comm
            // view, and number or address only after casting to the actual type.
            assertTrue(coll.size() == 3);
            for (int i=0; i<coll.size(); i++) {
                // the description exists in the 'comm' superclass
                BioImpl bio = (BioImpl)coll.elementAt(i);
                assertTrue(bio.get("description") != null);

                String actualType = bio.getActualTypeName();
                BioImpl typedBio = bio.castTo(actualType);
                if (actualType.equals("phone")) {
                    assertTrue(typedBio.get("number") != null);
                } else {
                    assertTrue(typedBio.get("address") != null);
                }
            }
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that deleting through the superclass removes the subclass rows.
     */
    public void testSuperclassDelete() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            for (int i=0; i<coll.size(); i++) {
                Bio comm = coll.elementAt(i);
                // Deletion goes through the comm superclass view. The empty result below shows the
                // email, emaill, emailh and phone rows are removed too.
                comm.delete();
            }
            uow.save();
            uow.close();

            // check that nothing is left
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 0));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that bio Queries return the correct resultset for subclass tables.
     * Also test set and get on subclass row attributes.
     */
    public void testSubclassInsert() {
        try {
            // clean up previous test attempt, if exists
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Clears rows from an earlier attempt first, so the counts checked below start from
            // zero.
            BioCollection coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            for (int i=0; i<coll.size(); i++) {
                Bio comm = coll.elementAt(i);
                comm.delete();
            }
            uow.save();
            uow.close();

            // newly created values
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio email = uow.createBio("email");
            email.set("address", "DM@Unit.Testing");
            email.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio emaill = uow.createBio("emaill");
            emaill.set("info", "DM Unit Testing");
            emaill.set("address", "DM@Unit.Testing");
            emaill.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio emailh1 = uow.createBio("emailh");
            emailh1.set("info", "DM Unit Testing");
            emailh1.set("address", "DM@Unit.Testing");
            emailh1.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio emailh2 = uow.createBio("emailh");
            emailh2.set("info", "DM Unit Testing");
            emailh2.set("address", "DM@Unit.Testing");
            emailh2.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio phone = uow.createBio("phone");
            phone.set("number", "650 555 FILK");
            phone.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            // now check that the attributes are correct
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            // Five rows share this description: one email, one emaill, two emailh and one phone.
            // The email count of 4 includes the emaill and emailh rows, so both are read as email
            // subtypes.
            assertTrue ((coll.size() == 5));
            coll = uow.findByQuery(new Query("phone", "phone.number = '650 555 FILK'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("email", "email.address = 'DM@Unit.Testing'",  null));
            assertTrue ((coll.size() == 4));
            coll = uow.findByQuery(new Query("emaill", "emaill.info = 'DM Unit Testing'",  null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("emailh", "emailh.info = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 2));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that bio Queries return the correct resultset for subclass tables.
     */
    public void testSubclassQuery() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            // Relies on the five rows left by testSubclassInsert. Run it after that test and
            // before testSuperclassDelete.
            assertTrue ((coll.size() == 5));
            coll = uow.findByQuery(new Query("email", "email.description = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 4));
            coll = uow.findByQuery(new Query("phone", "phone.description = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 1));

            coll = uow.findByQuery(new Query("phone", "phone.number = '650 555 FILK'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("email", "email.address = 'DM@Unit.Testing'", null));
            assertTrue ((coll.size() == 4));

            // subclasses
            coll = uow.findByQuery(new Query("emaill", "emaill.address = 'DM@Unit.Testing'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("emailh", "emailh.address = 'DM@Unit.Testing'", null));
            assertTrue ((coll.size() == 2));

            coll = uow.findByQuery(new Query("emaill", "emaill.info = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("emailh", "emailh.info = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 2));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
}
