package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import junit.framework.TestCase;

public class DMTestCase extends TestCase
{
    /**
     * Name of the application that every test loads.
     */
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

    public void
    testBioCollectionQuery1 ()
    {
        try
        {
            Application app = ApplicationManager.getApplication (IP_TEST_APPLICATION_NAME);
            app.getMetadata();

            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col;
            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Dana' AND cust.lastname = 'Kowalczyk'", null));
            assertTrue (col.size() == 1);

            Bio cust = col.elementAt (0);
            String lname = (String) cust.get ("lastname");
            assertTrue (lname.equals ("Kowalczyk"));

            // The query is taken from the collection and reused after the unit of work is closed,
            // checking that it stays valid on its own.
            Query q = col.getQuery ();

            uowIfc.close();
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            cust.set ("lastname", "Kowal-czyk");
            uowIfc.save ();
            uowIfc.close();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Dana' AND cust.lastname = 'Kowal-czyk'", null));
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            // This query selects the renamed value, so reusing it below in a new unit of work
            // finds the same record.
            q = col.getQuery();
            lname = (String) cust.get ("lastname");
            assertTrue (lname.equals ("Kowal-czyk"));
            uowIfc.close();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            // Restores the original last name so the final lookup, and later runs, find the record
            // under its first name again.
            cust.set ("lastname", "Kowalczyk");
            uowIfc.save ();
            uowIfc.close();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Dana' AND cust.lastname = 'Kowalczyk'", null));
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            lname = (String) cust.get ("lastname");
            assertTrue (lname.equals ("Kowalczyk"));

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testBioCollectionQuery2()
    {
        testBioCollectionQuery2(true, false, false);
    }

    public void
    testBioCollectionBCRef()
    {
        testBioCollectionQuery2(false, false, false);
    }

    public void
    testBioCollectionBCRefWithSer()
    {
        testBioCollectionQuery2(false, false, true);
    }

    public void
    testBioCollectionQueryBCRefFilter()
    {
        testBioCollectionQuery2(true, true, false);
    }

    public void
    testBioCollectionBCRefFilter()
    {
        testBioCollectionQuery2(false, true, false);
    }

    public void
    testBioCollectionBCRefFilterWithSer()
    {
        testBioCollectionQuery2(false, true, true);
    }

    /**
     * Returns a new ref rebuilt from either the ref's string form or a Java serialization round
     * trip. The fetch that follows therefore uses only what survived the conversion. The string is
     * built even when serializing so the printed sizes of both forms can be compared.
     */
    private static BioCollectionRef
    refConvertor (BioCollectionRef bcref, boolean useSerialization) throws IOException, ClassNotFoundException
    {
        String bcrefStr = bcref.getBioCollectionRefString();
        println ("\nBCRef for Ned Flanders' orders \n\t" + bcrefStr);

        if (useSerialization)
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (bcref);
            byte[] bcrefBA = bos.toByteArray();

            println ("Str len = " + bcrefStr.length() + ", Str numbytes = " + bcrefStr.getBytes ("UTF-8").length + ", serialized num bytes = " + bcrefBA.length);

            ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream (bcrefBA));

            return (BioCollectionRef) ois.readObject();
        }

        return BioCollectionRef.createBioCollectionRefFromString (bcrefStr);
    }

    /**
     * Runs one scenario per flag combination. With useQuery the collection is rebuilt by
     * re-running its query; otherwise its BioCollectionRef is turned into a string, or a
     * serialized object if useSerialization is set, and fetched back. testFilter repeats the round
     * trip for a filtered subset.
     */
    public void
    testBioCollectionQuery2(boolean useQuery, boolean testFilter, boolean useSerialization)
    {
        try
        {
            Application app = ApplicationManager.getApplication (IP_TEST_APPLICATION_NAME);
            app.getMetadata();

            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col;

            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Ned' AND cust.lastname = 'Flanders'", null));
            assertTrue (col.size() == 1);

            Bio cust = col.elementAt (0);
            BioCollection ordersColl = cust.getBioCollection ("orders");
            int ordsize = ordersColl.size();

            Query q = null;
            BioCollectionRef bcref = null;

            if (useQuery)
            {
                q = ordersColl.getQuery();
                println ("\nQuery for Ned Flanders' orders \n\t" + q.getQueryExpression());
            }
            else
            {
                bcref = ordersColl.getBioCollectionRef();
                bcref = refConvertor (bcref, useSerialization);
            }

            // The unit of work is closed and reopened so the collection is fetched in a fresh one,
            // using only the query or ref carried over.
            uowIfc.close();
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            if (useQuery)
                ordersColl = uowIfc.findByQuery (q);
            else
                ordersColl = uowIfc.fetchBioCollection (bcref);

            assertTrue (ordersColl.size() == ordsize);

            // elementAt(0) assumes the customer has at least one order; an empty set would throw
            // here and be reported through fail.
            Bio order = ordersColl.elementAt (0);
            Bio custFetched = order.getBio ("customer");

            assertTrue ("Flanders".equals (custFetched.getString ("lastname")));
            assertTrue ("Ned".equals (custFetched.getString ("firstname")));

            if (testFilter)
            {
                // The assertion below needs this threshold to drop at least one order but keep the
                // count strictly below ordsize.
                Query fq = new Query ("order", "order.total > 11000.0", null);
                BioCollection filteredOrdersColl = ordersColl.filter (fq);
                int filterOrdSize = filteredOrdersColl.size();
                assertTrue (filteredOrdersColl.size() < ordsize);
                // The ref now describes the filtered subset, so the refetched size must equal
                // filterOrdSize, not ordsize.
                bcref = filteredOrdersColl.getBioCollectionRef();
                bcref = refConvertor (bcref, useSerialization);

                uowIfc.close();
                uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
                filteredOrdersColl = uowIfc.fetchBioCollection (bcref);
                assertTrue (filteredOrdersColl.size() == filterOrdSize);
            }

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    /**
     * Changing a field of a filtered member and re-filtering must leave the filtered count
     * unchanged. Needs at least one order above 11000.0.
     */
    public void
    testBioCollectionModifyFilter() throws EpiDataException
    {
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

        BioCollection col;

        col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Ned' AND cust.lastname = 'Flanders'", null));
        assertTrue (col.size() == 1);

        Bio cust = col.elementAt (0);
        BioCollection ordersColl = cust.getBioCollection ("orders");
        Query fq = new Query ("order", "order.total > 11000.0", null);
        BioCollection filteredOrdersColl = ordersColl.filter (fq);
        int origsize = filteredOrdersColl.size();
        assertTrue("No orders to test", origsize > 0);

        Bio ord = filteredOrdersColl.elementAt (0);
        ord.set ("date", Calendar.getInstance());
        ordersColl = cust.getBioCollection ("orders");
        filteredOrdersColl = ordersColl.filter (fq);
        assertEquals ("Duplicate data added to collection", origsize, filteredOrdersColl.size());

        uowIfc.close();
    }

    public void
    testIfcCollBCRefQ() throws EpiDataException
    {
        testIfcCollectionBCRef (true, false);
    }

    public void
    testIfcCollBCRefColl() throws EpiDataException
    {
        testIfcCollectionBCRef (false, false);
    }

    public void
    testIfcCollBCRefQFilter() throws EpiDataException
    {
        testIfcCollectionBCRef (true, true);
    }

    public void
    testIfcCollBCRefCollFilter() throws EpiDataException
    {
        testIfcCollectionBCRef (false, true);
    }

    /**
     * testQuery runs a query directly; otherwise the documents relationship of the first matching
     * record is used. The collection's ref string is then parsed back and fetched in a new unit of
     * work, and sizes must match.
     */
    public void
    testIfcCollectionBCRef(boolean testQuery, boolean useFilter) throws EpiDataException
    {
        setupIfcTest();

        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        BioCollection bc;
        if (!testQuery)
        {
            Query q = getIfcQuery2();
            BioCollection gcontColl = uow.findByQuery (q);

            assertTrue (gcontColl.size() > 0);

            Bio gcont = gcontColl.elementAt (0);
            bc = gcont.getBioCollection ("documents");
        }
        else
            bc = uow.findByQuery (getIfcQuery2_1());

        if (useFilter)
            bc = bc.filter (new Query ("document", "document.data = 'b2'", null));

        int bcsize = bc.size();

        BioCollectionRef bcref = bc.getBioCollectionRef();
        String bcrefStr = bcref.getBioCollectionRefString();
        println ("\nBCRef for docs \n\t" + bcrefStr);

        bcref = BioCollectionRef.createBioCollectionRefFromString (bcrefStr);

        uow.close();
        uow = getUOWIfc (IP_TEST_APPLICATION_NAME);
        bc = uow.fetchBioCollection (bcref);

        assertEquals (bc.size(), bcsize);

        uow.close();
    }

    public void
    testBioGetQuery()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            Query q = new Query ("cust", "cust.lastname = 'Flanders'", null);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            Bio qbeBio = uowIfc.createBio ("cust");
            // "lastName" differs in case from the attribute used in the plain query; the count of
            // 4 below is expected from it all the same.
            qbeBio.set ("lastName", "Flanders");
            qbeBio.set ("household", col.elementAt (0).get ("household"));

            // The query is derived from the values set on the helper record, so it must select the
            // same 4 customers.
            Query q2 = qbeBio.getQuery();
            col = uowIfc.findByQuery (q2);
            assertTrue (col.size() == 4);

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testRelPrefetching() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl (IP_TEST_APPLICATION_NAME);
        Query q = new Query ("household", "EXISTS c in household.customers : (c.lastname = 'Flanders')", null);
        BioCollection hhColl = uow.findByQuery (q);
        assertTrue (hhColl.size() > 0);

        BioImpl hh = (BioImpl) hhColl.elementAt (0);
        BioCollection   hhCusts = hh.getBioCollection ("customers");
        int numCusts = hhCusts.size (false);

        BioRef hhRef = hh.getBioRef ();
        uow.close();

        uow = getUOWImpl (IP_TEST_APPLICATION_NAME);
        hh = (BioImpl) uow.fetchBio (hhRef);
        hhCusts = (BioCollection) hh.get ("customers");
        hh.get ("address");

        // Fill the customers relationship with a single made-up record and mark it complete
        ArrayList    rtes = new ArrayList (2);
        // Only the customers relationship element goes into the list; the capacity of 2 is only an
        // initial size.
        rtes.add (((RelMappedAttributeType) hh.getType().getAttributeType ("customers")).getRelationshipTypeElement());
        DPRelatedRecordSet rrs = FetchSpecification.getRelatedRecordSet (
            new DPRecordWrapper (hh.getPrimaryRecord(), uow), rtes, uow);

        DPRecordKey key = rrs.createNewKey (new Object [] {new Integer(87162)});
        DPRecord    custRecord = rrs.createNewRecord (key);
        custRecord.setField ("last_name", "blah");
        rrs.addToRelationship (key);

        // Marking the relationship complete makes getAttributes below use only the one record
        // added here. So exactly one name is expected, whatever numCusts holds.
        rrs.setRelationshipIsComplete();

        Object [] s = hhCusts.getAttributes (new String [] {"lastname"});
        println ("Have " + s.length + " names in cust collection, flanders = " + numCusts);
        assertEquals (1, s.length);
        println ("Last name is " + ((Object[]) s [0]) [0]);

        uow.close();
    }
    public void
    testListSizeAPI() throws EpiDataException
    {
        // The three arrays are read in parallel, one case per index.
        int [] blockSize    = new int [] { 4, 12, 100 };
        int [] startIndex     = new int [] { 0, 0, 4 };
        int numrecs = 5;

        for (int i = 0; i < blockSize.length; i++)
        {
            UnitOfWorkImpl uow = getUOWImpl (IP_TEST_APPLICATION_NAME);
            BioCollectionImpl bc = (BioCollectionImpl) uow.findByQuery (new Query ("cust", null, null));

            BioCollectionSizeAndAttributes bcs = bc.getSizeAndAttributes (
                new String [] { "Bio", "firstname" }, startIndex [i], numrecs, blockSize [i]);

            println ("Collection size=" + bcs.getSize() + " attrs len=" + bcs.getAttributes().length);

            // Expected size is the block size only when it is at least numrecs and no larger than
            // the collection. Otherwise it is the full size. With 5 records requested: block 4
            // gives bc.size(); block 12 gives 12 if the collection holds at least 12; block 100
            // gives bc.size() unless it holds 100 or more.
            assertEquals ((blockSize [i] >= numrecs && blockSize [i] <= bc.size())
                        ? blockSize [i]
                        : bc.size(),
                        bcs.getSize());
            // The attribute rows must number numrecs in every case; for index 2 that is 5 rows
            // starting at index 4.
            assertEquals (numrecs, bcs.getAttributes().length);
        }
    }

    public void
    testAttributePaths()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            Query q = new Query ("cust", "cust.lastname = 'Flanders'", null);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);
            Bio bio = col.elementAt(0);
            // The same state is read directly and through one- and two-step paths; all three must
            // agree.
            String state1 = bio.getString ("state");
            String state2 = bio.getString ("household.state");
            String state3 = bio.getString ("household.city.state");

            assertTrue (state1.equals (state2));
            assertTrue (state1.equals (state3));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testAttributePathTypes()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            Query q = new Query ("cust", "cust.lastname = 'Flanders'", null);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);
            Bio bio = col.elementAt(0);
            // Type codes through the paths must equal the direct attribute's type.
            int t1 = bio.getType("state");
            int t2 = bio.getType("household.state");
            int t3 = bio.getType("household.city.state");

            assertTrue (t1 == t2 && t1 == t3);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testIllegalTypeBadInt()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uowIfc.createBio ("Guid2");
            try
            {
                b.set ("a", "bad integer");
                // This assertion error is not an EpiDataIllegalTypeException, so it passes the
                // inner catch and is turned into fail by the outer one.
                assertTrue ("Bad integer parsed!!", false);
            }
            catch (EpiDataIllegalTypeException ex)
            {
                StringWriter sw = new StringWriter ();
                PrintWriter pw = new PrintWriter (sw);
                ex.printStackTrace(pw);
                StringBuffer sb = sw.getBuffer ();
                println ("Stack trace\n" + sb.toString());
                pw.close();
                try { sw.close(); } catch (IOException xe) {}
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail ("Error: " +t.toString());
        }
    }

    public void
    testHelperBio()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The unit of work is closed right away; the helper record is then set up and
            // serialized while detached from it.
            HelperBio qb = uowIfc.createHelperBio ("cust");
            uowIfc.close();

            qb.set ("lastname", "Flanders");

            Query q;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (qb);
            byte[] qbBA = bos.toByteArray();
            ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream (qbBA));
            qb = (HelperBio) ois.readObject();

            q = qb.getQuery();

            println ("Query expression for QBE with lastname Flanders - " + q.getQueryExpression());
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            // Adds a clause to the existing one, narrowing 4 matches to 1.
            qb.set ("firstName", "Ned");

            q = qb.getQuery();

            println ("Query from QBE, added first name clause to prev query - " + q.getQueryExpression());
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);

            uowIfc.close();

            // A second serialization round trip checks that the added clause survives it.
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream (bos);
            oos.writeObject (qb);
            qbBA = bos.toByteArray();
            ois = new ObjectInputStream (new ByteArrayInputStream (qbBA));
            qb = (HelperBio) ois.readObject();
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            q = qb.getQuery();
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);

            // Setting null removes the first-name clause, widening back to 4. The mixed case in
            // the name is expected to resolve to the same attribute.
            qb.set ("firstnamE", null);
            q = qb.getQuery();

            println ("Query from QBE, removed first name clause to prev query - " + q.getQueryExpression());
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testHelperBioPM()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uowIfc.createHelperBio ("cust");
            uowIfc.close();

            qb.set ("cityname", "Springfield");

            Query q;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (qb);
            byte[] qbBA = bos.toByteArray();
            ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream (qbBA));
            qb = (HelperBio) ois.readObject();

            q = qb.getQuery();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col = uowIfc.findByQuery (q);
            // Expects 11 customers in the city, narrowed to 4 once the last name is added.
            assertEquals (11, col.size());

            qb.set ("lastname", "Flanders");
            q = qb.getQuery(); 
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testQBERange() throws EpiDataException
    {
        UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

        String []   start   = new String []  { "San Carlos", null, "San Carlos" };
        String []   end             = new String []  { null, "San Francisco", "San Francisco" };
        boolean []  ies           = new boolean [] { true, false, false };
        boolean []  iss           = new boolean [] { false, false, true };
        String []   op1           = new String []  { ">=", null, ">" };
        String []   op2           = new String []  { null, "<", "<=" };

        // The bound of 3 must match the length of the case arrays above.
        for (int i = 0; i < 3; i++)
        {
            HelperBio qb = uowIfc.createHelperBio ("cust");

            qb.useForQBE();

            qb.setRange ("cityname", start [i], end [i], ies [i], iss [i]);

            Query q1 = qb.getQuery();

            StringBuffer qexp = new StringBuffer();

            // " AND " is written only when both bounds exist. For index 2 this gives
            // "cust.cityname > 'San Carlos' AND cust.cityname <= 'San Francisco'".
            if (start [i] != null)
            {
                qexp.append ("cust.cityname ").append (op1 [i]).append (" '").append (start [i]).append ("'");
                if (end [i] != null)
                    qexp.append (" AND ");
            }

            if (end [i] != null)
                qexp.append ("cust.cityname ").append (op2 [i]).append (" '").append (end [i]).append ("'");

            Query q2 = new Query ("cust", qexp.toString(), null);

            println ("Exp\n\tQBE = " + q1.getQueryExpression() + "\n\t Q  = " + q2.getQueryExpression());

            BioCollection c1 = uowIfc.findByQuery (q1);
            BioCollection c2 = uowIfc.findByQuery (q2);

            println ("QBE size = " + c1.size() + " Q size = " + c2.size());

            // Only the result sizes are compared, not the two expressions.
            assertEquals (c1.size(), c2.size());
        }

        uowIfc.close();
    }

    public void
    testQBEOrs() throws EpiDataException
    {
        testQBEOrs (false, false);
    }

    public void
    testQBENot() throws EpiDataException
    {
        testQBEOrs (true, false);
    }

    public void
    testQBEHBio() throws EpiDataException
    {
        testQBEOrs (false, true);
    }
}
