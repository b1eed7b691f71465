package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.util.exceptions.EpiException;
import java.io.StringReader;
import java.util.Locale;
import junit.framework.TestCase;

public class DMTestCase extends TestCase {
    /**
     * This is read by most tests to pick the application whose metadata they query.
     */
    public static String IP_TEST_APPLICATION_NAME= "DMTest";

    /**
     * Tests insert, delete and updates of the same object
     *
     */
    public void testInsDelUpdSame() throws EpiDataException {
        String lName = "TestInsDelUpdSameCust";
        String fName = "fooBar";
        String email1 = "x@y.z";
        String email2 = "x@y.w";


        // start from a clean state for the test customer
        Query q = new Query("cust", "cust.lastname = '"+ lName + "'", null);
        // Removing any leftover rows with this last name lets the counts on lines 53 and 93 expect
        // exactly one customer.
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        // insert a customer
        Bio b = uow.createBio("cust");

        b.set("email",email1);
        b.set("firstname", fName);
        b.set("lastname", lName);
        uow.save();
        uow.close();

        // A fresh unit of work is opened so the read is not answered by the one that created the
        // customer.
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        // now read that customer from elsewhere
        BioCollection coll = uow.findByQuery(q);
        assertEquals(1, coll.size());
        Bio b1 = coll.elementAt(0);
        println("Cust info " + b1.get("custkey") + " " +
                        b1.get("firstname")+ " " + b1.get("lastname") + " "+ b1.get("email"));


        // check the values in
        Object custKey = b1.get("custkey");

        assertEquals(email1, b1.getString("email"));
        assertEquals(fName, b1.getString("firstname"));
        assertEquals(lName, b1.getString("lastname"));

        // delete the customer now
        b1.delete();

        // create a new customer, set the custkey and a new email
        b = uow.createBio("cust");
        // Reusing the key of the customer deleted above makes this unit of work save a delete and
        // an insert of the same key together. The later check on line 101 expects the key to
        // survive that.
        b.set("custkey", custKey);

        // at this point the deleted dirties are set only for deleted bios (Hence the ugly
        // isDeleted(1) below)
        assertTrue(b1.isDeleted(1));

        // set the email to something new but valid
        b.set("email", email2);
        b.set("lastname", lName);
        b.set("firstname", fName);
        // copy the remaining values from the deleted customer
        b.set("title", b1.get("title"));
        // These attributes are copied from the deleted customer so that the new row differs from
        // the old one only in its email.
        b.set("id", b1.get("id"));
        b.set("household", b1.get("household"));


        uow.save();
        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        // now check in another uow
        coll = uow.findByQuery(q);
        assertEquals(1, coll.size());
        b1 = coll.elementAt(0);
        println("Cust info " + b1.get("custkey") + " " +
                        b1.get("firstname")+ " " + b1.get("lastname") + " "+ b1.get("email"));

        assertEquals(email2, b1.getString("email"));
        assertEquals(fName, b1.getString("firstname"));
        assertEquals(lName, b1.getString("lastname"));
        assertEquals(custKey, b1.get("custkey"));

        // clean up
        b1.delete(2);
        uow.save();
        uow.close();

    }

    /**
     * Runs a query on user data with a service context that has all permissions.
     */
    public void testJVMZeroOutOfRange() throws EpiDataException {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[] {"foo", "bar"});
        // With every permission granted, the query runs unrestricted. The test asserts nothing and
        // fails only if an exception is thrown.
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // The Java literal holds two backslash characters, so the query text reads
        // 'Corp\\testuser'.
        Query q = new Query("user_data", "user_data.user_name = 'Corp\\\\testuser'", null);
        BioCollection coll = uow.findByQuery(q);
        println("Query returned " + coll.size() + " rows");
        uow.close();

    }


    /** Test the use case where a data source does not return the query data in order
     * specified in the query.
     *
     */
    public void testSortingNotSupportedByDataSource() throws EpiException {
        // check that the attributes are reported as sortable
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        // These attributes must be reported as sortable, so the sort order asked for below is
        // expected of the framework even when the data source returns rows unsorted.
        assertTrue(uow.getBioAttributeMetadata("customer_no_sort", "firstname").isSortable());
        assertTrue(uow.getBioAttributeMetadata("customer_no_sort",
                                                "reverseFN").isSortable());
        assertTrue(uow.getBioAttributeMetadata("customer_no_sort",
                                                "title").isSortable());

        BioAttributeComparator bac = BioAttributeComparator.getInstance(Locale.ENGLISH, false, false, false, false);
        BioCollection bc = uow.findByQuery(new Query("customer_no_sort",
                "NOT(customer_no_sort.firstname is null)", "customer_no_sort.firstname ASC"));
        boolean sorted = true;
        int size = bc.size();
        for (int i = 1; i< size; i++) {
            // Each element is compared with its predecessor using the English-locale comparator.
            // Results of 0 or 1 rows pass trivially.
            sorted &= (bac.compare(bc.elementAt(i).getString("firstname"),
                                bc.elementAt(i-1).getString("firstname")) >= 0);
        }
        if (!sorted) {
            StringBuffer sb = new StringBuffer("The following should be sorted but are not!:");
            size = bc.size();
            for (int i =0; i< size;i++) {
                sb.append("\n" + bc.elementAt(i).getString("firstname"));
            }
            // This always fails, using the buffer as the message so the unsorted values get
            // listed.
            assertTrue(sb.toString(), false);
        }

        // also check that sorting happens in-memory as well
        bc = bc.filter(new Query("customer_no_sort",
                "NOT(customer_no_sort.lastname is null)", "customer_no_sort.firstname DESC"));
        size = bc.size();
        for (int i = 1; i< size; i++) {
            sorted &= (bac.compare(bc.elementAt(i).getString("firstname"),
                                bc.elementAt(i-1).getString("firstname")) <= 0);
        }
        if (!sorted) {
            StringBuffer sb = new StringBuffer("The following should be sorted but are not!:");
            size = bc.size();
            for (int i =0; i< size;i++) {
                sb.append("\n" + bc.elementAt(i).getString("firstname"));
            }
            assertTrue(sb.toString(), false);
        }

        // similar test for derived attributes
        bc = uow.findByQuery(new Query("customer_no_sort", null, "customer_no_sort.reverseFN ASC"));
        size = bc.size();
        for (int i = 1; i< size; i++) {
            sorted &= (bac.compare(bc.elementAt(i).getString("reverseFN"),
                                bc.elementAt(i-1).getString("reverseFN")) >= 0);
        }
        if (!sorted) {
            StringBuffer sb = new StringBuffer("The following should be sorted but are not!:");
            size = bc.size();
            for (int i =0; i< size;i++) {
                sb.append("\n" + bc.elementAt(i).getString("reverseFN"));
            }
            assertTrue(sb.toString(), false);
        }
        // gone through all tests, close the uow
        uow.close();

        // check sorting by bc labels once again
        testBCSortingByLabels(true);

    }


    public void testMultipleDataSourceQueries() {
        try {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uow.findByQuery(new Query("cust",
                    "cust.lastname = 'Doe'", ""));

            // A non-null maximum means at least one 'Doe' customer exists in the single-source
            // query.
            Object max = bc.max("uniqueid");
            assertNotNull(max);

            // now try it against a bogus data source
            try {
                bc = uow.findByQuery(new Query("cust",
                       "cust.lastname = 'Doe' and cust.uniqueid = 'blah'", ""));
                // size() forces the query to run, so the expected exception may come either from
                // findByQuery or from reading the collection.
                bc.size();
                // This is reached only if no exception was thrown. Its assertion error is then
                // caught by the Throwable handler below and reported through fail().
                assertTrue(false);
            } catch (MultipleDataSourceQueryException m) {
                // this is expected here
            }


            uow.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }

    }

    // test for multi-root expressions
    // For e.g instead of sending
    // cust.items.x.description = 'x'
    // we should send
    // item.x.description = 'x'
    // at the DAL.
    public void testTopElementConversion() throws EpiDataException, com.quaretec.shr.data.query.qeparser.ParseException {

        String s = "request.cust.request = 'foo request' AND 10=request";
        QueryExpressionParser qp = new QueryExpressionParser(new StringReader(s));
        StringBuffer sb = new StringBuffer();
        qp.convertTopElement("request", "blah.request", sb);
        String out = sb.toString();
        // Only the top element "request" is rewritten, while "cust.request" stays as it is. The
        // output puts spaces around tokens, so "10=request" becomes "10 = blah.request" and the
        // string starts with a space.
        String gold = " blah.request.cust.request = 'foo request' AND 10 = blah.request";

        println("Converted string is\n\t" + out + "\nGold is\n\t" + gold);
        assertEquals(gold, out);
    }

    public void testRevRelElementRMB() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(household, customers).city.state = 'CA'", null);
        Query q2 = new Query("cust", "cust.household.city.state = 'CA'", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);

        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        // @REV_REL(household, customers) walks back to the household, so it must match as many
        // customers as the forward path cust.household.
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementRMBInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(household, customers).city.state = 'CA'", null);
        Query q2 = new Query("cust", null, null);
        Query q3 = new Query("cust", "cust.household.city.state = 'CA'", null);
        BioCollection c2 = uow.findByQuery(q2);
        // The attribute "Bio" is fetched for every customer before the reverse-relation query is
        // applied in memory to the full, unfiltered set.
        c2.getAttributes(new String[] {"Bio"});
        // The in-memory reverse-relation filter must match as many customers as the forward path
        // queried from the data source.
        BioCollection c1 = c2.filter(q1);
        c2 = uow.findByQuery(q3);

        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementRMI() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("documentType1", "documentType1.@REV_REL(docAuthor, documents).firstName = 'Test Query'", null);
        Query q2 = new Query("documentType1", "documentType1.author.firstName = 'Test Query'", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);

        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementRMIInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("documentType1", "documentType1.@REV_REL(docAuthor, documents).firstName = 'Test Query'", null);
        Query q2 = new Query("documentType1", "documentType1.author.firstName = 'Test Query'", null);
        BioCollection c3 = uow.findByQuery(q1);
        c3.getAttributes(new String[] {"Bio"});
        // The collection already came from q1, so filtering it again in memory by q1 must drop
        // nothing for the size to equal the forward query.
        BioCollection c1 = c3.filter(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneOneRMB() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(custSecondary, cust).uniqueid ~= '%simposon'", null);
        Query q2 = new Query("cust", "cust.custSecondary.uniqueid ~= '%simposon'", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneOneRMBInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(custSecondary, cust).uniqueid ~= '%simposon'", null);
        Query q2 = new Query("cust", "cust.custSecondary.uniqueid ~= '%simposon'", null);
        BioCollection c3 = uow.findByQuery(q1);
        c3.getAttributes(new String[] {"Bio"});
        BioCollection c1 = c3.filter(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneManyRMB() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        // An EXISTS over the reverse relation of order.customer must count the same customers as
        // the same EXISTS over cust.orders.
        Query q1 = new Query("cust", "EXISTS x IN cust.@REV_REL(order, customer) : (x.total > 100)", null);
        Query q2 = new Query("cust", "EXISTS x IN cust.orders : (x.total > 100)", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneManyRMBInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "EXISTS x IN cust.@REV_REL(order, customer) : (x.total > 100)", null);
        Query q2 = new Query("cust", "EXISTS x IN cust.orders : (x.total > 100)", null);
        BioCollection c3 = uow.findByQuery(q1);
        c3.getAttributes(new String[] {"Bio"});
        BioCollection c1 = c3.filter(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }





    public void testQBEView() throws EpiDataException{
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Flanders");
        hbio.set("state", "ZX");
        // Each value set on the helper bio becomes an equality term. The terms are AND'ed, as the
        // gold query shows.
        View v = View.createView(hbio);

        Query goldQ = new Query("cust", "cust.lastname = 'Flanders' AND cust.state = 'ZX'", null);

        testViewHelper(uow, v, goldQ);

        uow.close();
    }

    public void testViewAdditionalFilter() throws EpiDataException{
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Flanders");
        View v = View.createView(hbio);
        v.setAdditionalQueryExpression("cust.firstname ~= 'N%'");

        Query goldQ = new Query("cust", "cust.lastname = 'Flanders' AND cust.firstname ~= 'N%'", null);

        testViewHelper(uow, v, goldQ);

        uow.close();
    }

    public void testStaticView() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.lastname = 'Flanders' AND NOT (cust.firstname = 'Ned')", null);
        BioCollection coll = uow.findByQuery(q);
        // The refs capture the query result as fixed bio references. An empty result gives an
        // empty array and a static view with no members.
        BioRef[] refs = new BioRef[coll.size()];
        for (int i =0; i<coll.size(); i++) {
            refs[i] = coll.elementAt(i).getBioRef();
        }
        View statView = View.createView("cust", refs);

        testViewHelper(uow, statView, q);

        uow.close();

    }

    public void testComplicatedView1() throws EpiDataException {
        // first view is a QBE view
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Flanders");
        View v = View.createView(hbio);

        // second view is a qexp view with enclosed view
        Query q1 = new Query("household",
                "household.state = 'ZX' AND 'Springfield' = household.city.name", null);
        View v2 = View.createView(q1);
        // The household view is carried over to cust through the household relation, which matches
        // the cust.household terms in the gold query.
        View cross = View.createView("cust", "household", v2);

        // and is an AND between the two
        View andView = View.createIntersectionView(cross, v);

        Query goldQ = new Query("cust", "cust.lastname = 'Flanders' AND cust.household.state = 'ZX' AND cust.household.city.name = 'Springfield'", null);
        testViewHelper(uow, andView, goldQ);

        uow.close();
    }

    public void testComplicatedView2() throws EpiDataException {
        // statView is a static view
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.lastname = 'Flanders' AND NOT (cust.firstname = 'Ned')", null);
        BioCollection coll = uow.findByQuery(q);
        BioRef[] refs = new BioRef[coll.size()];
        for (int i =0; i<coll.size(); i++) {
            refs[i] = coll.elementAt(i).getBioRef();
        }
        View statView = View.createView("cust", refs);

        // v is a QBE over cust
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Simposon");
        View v = View.createView(hbio);

        // orView is an OR list
        View orView = View.createMergeView(v, statView);

        // v2 is a query view
        Query q1 = new Query("cust", "'Springfield' = cust.household.city.name", null);
        View v2 = View.createView(q1);

        // andView is an AND between the OR list and v2
        View andView = View.createIntersectionView(orView, v2);

        Query goldQ = new Query("cust",
            "((cust.lastname = 'Flanders' AND NOT (cust.firstname = 'Ned')) OR (cust.lastname = 'Simposon')) AND cust.household.city.name = 'Springfield'", null);

        testViewHelper(uow, andView, goldQ);

        uow.close();

    }

    /**
     * The view is round-tripped through its ref string. The gold query, the view's query and the
     * rebuilt view's query must all return the same number of rows; only counts are compared, not
     * the rows themselves.
     */
    protected void testViewHelper(UnitOfWorkImpl uow, View v, Query goldQ) throws EpiDataException {
        Query viewQ = v.getQuery();

        String s = v.getRefString();

        // now convert
        View v2 = View.createViewFromRefString(s, uow.getMetadata());
        Query viewQ2 = v2.getQuery();

        println("Exprs\n\tGold       :" + goldQ.getQueryExpression() +
                            "\n\tView orig  :" + viewQ.getQueryExpression() +
                            "\n\tView conv  :" + viewQ2.getQueryExpression());

        BioCollection coll1 = uow.findByQuery(goldQ);
        BioCollection coll2 = uow.findByQuery(viewQ);
        BioCollection coll3 = uow.findByQuery(viewQ2);

        println("Sizes " + coll1.size() + " " + coll2.size() + " " + coll3.size());
        assertEquals(coll1.size(), coll2.size());
        assertEquals(coll1.size(), coll3.size());
    }


    /**
     * Does comparisons similar to LIKE using in-memory Java methods.
     */
    public void testInMemoryLikeComparison() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        // 'User1.doc' ~= 'user%' is true, so matching ignores case. 'user' without a wildcard is
        // false, so the whole value must match. '%ser' is false because the value ends in "doc".
        String exps[] = new String[]{"'x.doc' ~= 'doc%'",
                        "'doc1' ~= 'doc%'",
                        "'User1.doc' ~= 'user'",
                        "'User1.doc' ~= 'user%'",
                        "'User1.doc' ~= 'User1%'",
                        "'a' ~= 'b'",
                        "'User1.doc' ~= '%doc'",
                        "'User1.doc' ~= '%ser%'",
                        "'User1.doc' ~= '%ser'"};

        // Each expected value is at the same index as its expression in exps.
        boolean[] expValues = new boolean[]{ false, true, false, true, true, false, true, true, false };
        // The expressions hold only literals; the unsaved bio serves only as the evaluation
        // target.
        BioImpl dummyBio = (BioImpl) uow.createBio("cust");
        boolean[] actualValues = new boolean[expValues.length];
        for (int i=0; i < exps.length; i++) {
            QueryExpression qexp = QueryExpression.parseQueryExpression(exps[i], uow.getMetadata());

            actualValues[i] = qexp.evaluateExpression(dummyBio);
            println("Exp " + exps[i] + " evaluated to " + actualValues[i]);
        }

        // All results are computed and printed before the first mismatch stops the test.
        for (int i=0; i< exps.length; i++) {
            assertEquals("Exp " + exps[i] + " should evaluate to " + expValues[i] + ", but was " + actualValues[i], expValues[i], actualValues[i]);
        }

        uow.close();
    }

    public void testIfcSingleImplementer() {
        try {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // The query names the interface, not its implementer. It expects exactly one John Doe.
            Query q = new Query("singleImplementerIfc",
                "singleImplementerIfc.firstname = 'John' and singleImplementerIfc.lastname = 'Doe'", "");
            BioCollection bc = uow.findByQuery(q);
            assertEquals(1, bc.size());

            uow.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    public void testGetOverSizeAttributes()throws EpiDataException {
        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Query query = new Query("cust",null,null);
        BioCollection bioColl = uow.findByQuery(query);
        String[] attrPaths = new String[]{"firstname","lastname","id"};
        // The assertion needs cust to have more rows than the array returned. An empty table
        // fails, since 0 < 0 is false.
        Object[] oldValues = bioColl.getAttributes(attrPaths, 10, 1000000);
        System.out.println("The length of object array returned "+oldValues.length);
        assertTrue(oldValues.length < bioColl.size());
        uow.close();
    }

    public void testQueryMappedBCGetQuery() throws EpiDataException {
        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Query query = new Query("cust", "cust.lastname = 'Doe'", null);
        BioCollection bioColl = uow.findByQuery(query);
        // At least one 'Doe' customer must exist, or elementAt(0) has nothing to return.
        Bio customer = bioColl.elementAt(0);
        BioCollection bc = customer.getBioCollection("householdOrders");
        int size = bc.size();
        Query q = bc.getQuery();
        // Running the query taken from the related collection must reproduce its size.
        bc = uow.findByQuery(q);
        assertEquals(size, bc.size());
        uow.close();
    }


}
