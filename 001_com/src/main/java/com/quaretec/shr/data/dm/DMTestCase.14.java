package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.date.SimpleDateString;
import com.quaretec.shr.util.exceptions.EpiException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import junit.framework.TestCase;

/**
 * Tests run against a live data store; most create their own rows, clean up before and after, and
 * compare counts that only hold when no other rows match the queries.
 */
public class DMTestCase extends TestCase
{
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

    public void testTwoWayListDeltas() throws EpiDataException
    {
        Query q1 = new Query("order", "order.customer.firstname = 'Test' and order.customer.lastname = 'TWL Coll'", "");
        // Orders are removed before their customer, and both are cleared so that leftovers from an
        // earlier run do not change the counts.
        cleanup(q1);
        Query q = new Query("cust", "cust.firstname = 'Test' and cust.lastname = 'TWL Coll'", null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "Test");
        cust.set("lastname", "TWL Coll");

        int ELEMS = 20;
        for(int i = 0; i < ELEMS; i++)
        {
            Bio order = uow.createBio("order");
            order.set("total", new Double(i));
            order.set("customer", cust);
            order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));
        }
        uow.save();
        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection customers = uow.findByQuery(q);
        cust = customers.elementAt(0);
        BioCollection orders = cust.getBioCollection("orders");

        // Loads the first 10 totals before the delete, so the following delete and insert act on a
        // collection that is already partly read.
        orders.getAttributes(new String[]{"total"}, 0, 10);

        orders.elementAt(0).delete();
        println("elementAt(0) - " + orders.elementAt(0).get("total"));

        Bio order = uow.createBio("order");
        order.set("total", new Double(20));
        order.set("customer", cust);
        order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));

        uow.save();

        orders = cust.getBioCollection("orders");
        // 20 orders were saved, one was deleted and one was added, so exactly 20 elements are read
        // back.
        for(int i = 0; i < 20; i++)
        {
            Double total = (Double) orders.elementAt(i).get("total");
            println("total = " + total);
        }

        uow.close();
        cleanup(q);
        cleanup(q1);
    }

    public void testTwoWayListColl() throws EpiDataException
    {
        Query q1 = new Query("order", "order.customer.firstname = 'Test' and order.customer.lastname = 'TWL Coll'", null);
        cleanup(q1);
        Query q = new Query("cust", "cust.firstname = 'Test' and cust.lastname = 'TWL Coll'", null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "Test");
        cust.set("lastname", "TWL Coll");

        int ELEMS = 220;
        for(int i = 0; i < ELEMS; i++)
        {
	        Bio order = uow.createBio("order");
    	    order.set("total", new Double(i));
	        order.set("customer", cust);
	        order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));
	    }
	    uow.save();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(q);
       	assertTrue(coll.size() > 0);
        cust = coll.elementAt(0);
        BioCollection orders = cust.getBioCollection("orders");

        println("Expected size of orders is " + orders.size(false));
        assertEquals(ELEMS, orders.size(false));

        // Test getAttributes in range
        Object[] attrs = orders.getAttributes(new String[]{"total"}, ELEMS - 5, 10);

        assertEquals(5, attrs.length);
        Double[] vals = new Double[5];
        for(int i = ELEMS - 5; i < ELEMS; i++)
        {
            Double val = (Double) ((Object[]) attrs[i - (ELEMS - 5)])[0];
            println("Total is " + val);
            vals[i - (ELEMS - 5)] = val;
        }
        // Test getAttributes for all (should overflow to size of collection)
        attrs = orders.getAttributes(new String[]{"total"});

        assertEquals(ELEMS, attrs.length);
        for(int i = ELEMS - 5; i < ELEMS; i++)
        {
            Double val = (Double) ((Object[]) attrs[i])[0];
            println("Total is " + val);
            assertEquals(vals[i - (ELEMS - 5)], val);
        }

        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        orders = uow.findByQuery(q1);

        // With start 10 and a count far past the end, only the remaining 220 - 10 = 210 rows come
        // back; the same call is made twice so that the second, possibly cached, read must give
        // the same length.
        attrs = orders.getAttributes(new String[]{"total"}, 10, 1000000);

        int l1 = attrs.length;
        println("Oversize retreived " + l1 + " elements starting from 10");

        attrs = orders.getAttributes(new String[]{"total"}, 10, 1000000);

        int l2 = attrs.length;
        println("Oversize retreived " + l2 + " elements starting from 10");

        // Start 1 must give 219 rows and start 0 all 220, checked together with the start-10 reads
        // below.
        attrs = orders.getAttributes(new String[]{"total"}, 1, 1000000);

        int l4 = attrs.length;
        println("Oversize retreived " + l4 + " elements starting from 1");

        attrs = orders.getAttributes(new String[]{"total"}, 0, 1000000);

        int l3 = attrs.length;
        println("Oversize retreived " + l3 + " elements starting from 0");
        assertEquals(ELEMS, l3);
        assertEquals(ELEMS - 1, l4);
        assertEquals(ELEMS - 10, l2);
        assertEquals(ELEMS - 10, l1);

        uow.close();

        cleanup(q1);
        cleanup(q);
    }

    public void testTwoWayListIfc() throws EpiDataException
    {
        Query q1 = new Query("document", "document.author.userName = 'Test TWL Ifc'", "document.locator ASC");
        cleanup(q1);
        Query q = new Query("docAuthor", "docAuthor.userName = 'Test TWL Ifc'", null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio auth = uow.createBio("docAuthor");
        auth.set("firstname", "Test");
        auth.set("lastname", "TWL Ifc");
        auth.set("userName", "Test TWL Ifc");

        int ELEMS = 220;
        int SMALL = 5;
        NumberFormat fmt = NumberFormat.getInstance();
        // Three minimum digits make data values such as "b007" and "b123".
        fmt.setMinimumIntegerDigits(3);
        for(int i = 0; i < ELEMS; i++)
        {
            Bio doc;
            // Among the first 15 documents, indexes not divisible by 3 become documentType1 or
            // documentType2 and the rest documentType3, so the collection mixes subtypes.
            if(i < SMALL * 3 && i % 3 != 0)
            {
                doc = uow.createBio("documentType" + (i % 3));
            }
            else
            {
                doc = uow.createBio("documentType3");
            }
	        doc.set("data", "b" + fmt.format(i));
	        // Locators run from 171 to 390, and the query sorts by locator ascending, so element i
	        // must carry 171 + i.
	        doc.set("locator", IntegerConstants.getInteger(171 + i));
	        doc.set("author", auth);
	    }
	    uow.save();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(q);
       	assertTrue(coll.size() > 0);
        auth = coll.elementAt(0);
        BioCollection docs1 = uow.findByQuery(q1);

        println("Expected size of docs1 is " + docs1.size(false));
        assertEquals(ELEMS, docs1.size(false));

        // Test getAttributes in range
        Object[] attrs = docs1.getAttributes(new String[]{"locator"}, ELEMS - 5, 10);

        assertEquals(5, attrs.length);
        for(int i = ELEMS - 5; i < ELEMS; i++)
        {
            assertEquals(
                IntegerConstants.getInteger(171 + i),
                ((Object[]) attrs[i - (ELEMS - 5)])[0]);
        }
        // Test getAttributes for all (should overflow to size of collection)
        attrs = docs1.getAttributes(new String[]{"locator"});

        assertEquals(ELEMS, attrs.length);

        // Now test every element, subclasses included
        for(int i = 0; i < ELEMS; i++)
        {
            println("Testing element " + i);
            Object[] attrsi = (Object[]) attrs[i];
            assertNotNull(attrsi);
            Object val = attrsi[0];
            assertNotNull(val);
            assertEquals(IntegerConstants.getInteger(171 + i), val);
        }

        uow.close();

        cleanup(q1);
        cleanup(q);
    }

    public void testTwoWayListAtThreshold() throws EpiDataException
    {
        Query q = new Query("city", "city.name ~= 'Two Way%'", null);
        cleanup(q);
        try
        {
	        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Exactly TWO_WAY_THRESHOLD cities are created, so the collection sits at the
            // threshold and its last index is TWO_WAY_THRESHOLD - 1.
            for(int i = 0; i < TwoWayList.TWO_WAY_THRESHOLD; i++)
            {
	            Bio city = uow.createBio("city");
    	        city.set("name", "Two Way " + i);
        	    city.set("state", "TW");
            }
            uow.save();

        	uow.close();

	        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    	    BioCollection coll = uow.findByQuery(q);
            println("Coll size " + coll.size(false));
        	assertEquals("TW", coll.elementAt(TwoWayList.TWO_WAY_THRESHOLD - 1).getString("state"));

            uow.close();
        }
        finally
        {
    	    cleanup(q);
        }
    }

    public void testSuperclassCreation()
    {
        try
        {
	        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Creating the base type directly must report that same type as the actual type.
            Bio comm = uow.createBio("comm");
            String actualType = comm.getActualTypeName();
            assertEquals("comm", actualType);
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    public void testSliceInstruction() throws EpiException
    {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        //Lookup some slice instructions
        Metadata metadata = uow.getApplication().getMetadata();
        RecordSetType rst = metadata.getRecordSetType("customer");
        DataSource ds = rst.getDataSource();
        // Slice instructions are listed for the data source behind the "customer" record set and
        // printed as complete query strings.
        List sliceInstructions = SliceInstruction.getSliceInstructions(ds, ctxt, "EPIPHANY\\demo");
        //to print them out
        println("\nAll Slice Instructions:\n");
        Iterator it = sliceInstructions.iterator();
        while(it.hasNext())
        {
            println(((SliceInstruction) it.next()).getDPQueryStringObject().completeQueryString() + "\n");
        }
    }

    public void testQMPath() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection c = uow.findByQuery(new Query("lineitem", null, "lineitem.price ASC"));
        for(int i = 0; i < c.size(); i++)
        {
            Bio li = c.elementAt(i);
            print("Item " + i + " price = " + li.get("price"));
            // Prints the qmtotal attribute next to the order.total path and the item's own total
            // for comparison.
            println(" QM total=" + li.get("qmtotal") + ", total=" + li.get("order.total") + ", li total=" + li.get("total"));
        }

        uow.close();
    }

    public void testDateRange() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        UserInfo info = new UserInfo(uow.getServiceContext(), uow);
        Query q = new Query("cust", null, null);
        BioImpl b = (BioImpl) uow.findByQuery(q).elementAt(0);
        String dateStr = QueryHelper.getDateString(Calendar.getInstance());
        for(int i = 0; i < NAMED_DATE_SUFFIX.length; i++)
        {
            // Each expression is evaluated against the first customer, then its getString() form
            // is parsed and evaluated again; both must be true.
            String qeStr = dateStr + NAMED_DATE_SUFFIX[i];
            QueryExpression qe = QueryExpression.parseQueryExpression(qeStr, uow.getMetadata());
            println("Evaluating\n\t" + qeStr);
            assertTrue(qe.evaluateExpression(b, false, true, info));
            String convertedStr = qe.getString();
            qe = QueryExpression.parseQueryExpression(convertedStr, uow.getMetadata());
            println("Evaluating converted expr\n\t" + convertedStr);
            assertTrue(qe.evaluateExpression(b, false, true, info));
        }
        uow.close();
    }

    public void testHeartbeat() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        String serviceName = "PerfAggregator";
        Query q = new Query("cws_heartbeat", "cws_heartbeat.service_name = '" + serviceName + "'", null);
        BioCollection coll = uow.findByQuery(q);
        println("Coll size " + coll.size());
        // A heartbeat row is created only when none exists for the service, so the check below
        // expects exactly one row however often the test runs.
        if(coll.size() == 0)
        {
            Bio bio = uow.createBio("cws_heartbeat");
            bio.set("service_name", serviceName);
            bio.set("host_name", "foo");
            bio.set("host_port", new Integer(1976));
            bio.set("unique_host_instance_id", "ABCBCBCBCBCBCBCBBCBCBCB");
            bio.set("is_sleeping_flag", new Boolean(true));
            // A pulse at time zero, stored both as a simple date string and as a calendar.
            Date pulseDate = new Date((long) 0);
            bio.set("pulse_time", SimpleDateString.toSimpleDateString(pulseDate));
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(pulseDate);
            bio.set("datetime_pulse", c);
            uow.save();
        }

        uow.close();

        uow = getUOWImpl(appName);
        uow.setServiceContext(ctxt);

        coll = uow.findByQuery(q);

        assertEquals(coll.size(), 1);

        uow.close();
    }

    public void testBioIsNull() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        Query q = new Query("queue_item", "queue_item.queue IS NULL", null);
        BioCollection coll = uow.findByQuery(q);

        if(coll.size() == 0)
        {
            // Add a queue_item with a null queue object
            Bio qi = uow.createBio("queue_item");
            GUID qi_id = new GUID();
            qi.set("queue_item_id", qi_id);
            // The item gets a queue_id but no queue object, and it is expected to match "queue IS
            // NULL".
            qi.set("queue_id", new GUID());
            uow.save();
            uow.close();

            uow = getUOWImpl(appName);
            uow.setServiceContext(ctxt);
            coll = uow.findByQuery(q);

            assertEquals(1, coll.size());
            // Removing the item again means the next run also takes the create path.
            coll.elementAt(0).delete(2);
            uow.save();
        }

        uow.close();
    }

    public void testSFawcettIntValidation() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // Negative values given as strings
        Bio prod = uow.createBio("product");
        // Negative numbers given as strings, one with a leading zero, must be accepted by the
        // numeric fields without the save throwing.
        prod.set("price", "-098");
        prod.set("cost_of_goods_value", "-33.0");

        uow.save();
        uow.close();
    }

    public void testAnnKQMinPath() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        Query q = new Query("individual", null, null);
        BioCollection c = uow.findByQuery(q);
        // Asks for the Bio itself together with a path attribute over a small range, then two
        // other attributes over a slightly larger one.
        c.getAttributes(new String[] {"Bio", "primary_email_address.address"}, 0, 2);
        c.getAttributes(new String[] {"primary_email_address_string", "primary_address"}, 0, 3);

        uow.close();
    }

    public void testAnnKTwoPath() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        Query q = new Query("organization", null, null);
        BioCollection c = uow.findByQuery(q);
        // Without a range all rows are returned, each row holding the two attribute values in the
        // order requested.
        Object[] attrs = c.getAttributes(new String[]{"owner_agent_name", "territory_name"});
        for(int i = 0; i < attrs.length; i++)
        {
            Object[] row = (Object[]) attrs[i];
            println("Row " + i);
            println("\tAgent name " + row[0]);
            println("\tTerr " + row[1]);
        }

        uow.close();
    }

    public void testAnnKExistsQuery() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // Only building and counting the result is tested; size() forces the query to run.
        Query q = new Query("individual", "not (EXISTS x in individual_customer: (x.individual_id = individual.individual_id and not x.customer is null)) and individual.internal_flag = 0", null);
        BioCollection c = uow.findByQuery(q);
        c.size();
        uow.close();
    }

    public void testRelationshipArtKeyCleanup() throws EpiDataException {
        Query q = new Query("cust", "cust.lastname='testRelationshipArtKeyCleanup'", null);
        cleanup(q);
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "testRelationshipArtKeyCleanup");
        cust.set("lastname", "testRelationshipArtKeyCleanup");
//        get the orders collection off the new cust before it is saved
        BioCollection bc = cust.getBioCollection("orders");
        uow.save();
        BioCollectionRef bcRef = bc.getBioCollectionRef();
        print(bcRef.toString());
        uow.close();
        cleanup(q);
    }

    public void testSandeepM2MQuery() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // The related bio is referenced by its literal key inside the NOT EXISTS clause.
        Query query = new Query("agent_user", "NOT EXISTS x in e_project_team: (x.agent_mapping = agent_user AND x.related_bio = @BIO['0@organization@6060EB330A03081600674BF60853C8ED'])", "");
        BioCollection c = uow.findByQuery(query);
        c.size();
        uow.close();
    }

    public void testObsoleteInSort() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // The first query sorts by first name, the second by reference code with no filter; only
        // row counts are printed.
        Query q = new Query("individual_customer", "individual_customer.first_name ~= '%'", "individual_customer.first_name ASC");
        BioCollection coll = uow.findByQuery(q);
        println("Query returned " + coll.size() + " rows");
        q = new Query("individual_customer", null, "individual_customer.reference_code ASC");
        coll = uow.findByQuery(q);
        println("Query returned " + coll.size() + " rows");

        uow.close();
    }

    public void testInsertAndDeleteSameKey() throws EpiDataException
    {
        testInsDelSame(false);
    }

    public void testInsertAndObsoleteSameKey() throws EpiDataException
    {
        testInsDelSame(true);
    }

    /**
     * Shared by the two tests above, which differ only in how the existing row is removed.
     */
    public void testInsDelSame(boolean isObsolete) throws EpiDataException
    {
        int kval = 178652;
        Query q = new Query("ldtestbio", "ldtestbio.key = " + kval, null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio b = uow.createBio("ldtestbio");
        b.set("key", new Integer(kval));
        uow.save();

        uow.close();
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(q);

        assertEquals(1, coll.size());

        Bio b1 = coll.elementAt(0);
        // An obsolete-style removal passes 1 and a plain delete passes 2; in both cases the old
        // row must report isDeleted(1) before the save.
        b1.delete(isObsolete ? 1 : 2);
        // The new row reuses the key of the row removed in the same unit of work, and after the
        // save exactly one row with that key must remain.
        b = uow.createBio("ldtestbio");
        b.set("key", new Integer(kval));

        assertTrue(b1.isDeleted(1));

        uow.save();
        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        coll = uow.findByQuery(q);

        assertEquals(1, coll.size());

        uow.close();
        cleanup(q);
    }
}
