package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.sql.SQLDataProviderImpl;
import com.quaretec.shr.data.error.EmptyFilterFirstException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import junit.framework.TestCase;

/**
 * JUnit 3 test case: every public no-argument method whose name starts with "test" runs on its own
 * against the "DMTest" application. Several assertions depend on rows already present there, such
 * as exactly one customer named Dana Marlow.
 */
public class DMTestCase extends TestCase
{
    /**
     * Every test opens its units of work against this name, so changing it points all of them at
     * another application's metadata and data.
     */
    public static String IP_TEST_APPLICATION_NAME = "DMTest";
    /**
     * filterFirst with a query that matches nothing must throw EmptyFilterFirstException;
     * returning normally is a failure.
     */
    public void testEmptyFilterFirst()
    {   
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            BioCollection coll = uow.findByQuery(new Query("cust",
                "cust.firstname = 'Dana' AND cust.lastname = 'Marlow'", null));
            
            // Precondition: the seeded data holds exactly one such customer, so the filter below
            // runs on a one-element collection.
            assertTrue(coll.size()==1);
            
            try {
              // Should fail
              coll.filterFirst(new Query("cust", "cust.firstname = 'DDDDD'", null));
              assertTrue("Expected exception not thrown", false);
            } catch (EmptyFilterFirstException ex) {
            }
        }
        catch (Throwable e)
        {
          // Throwable also catches JUnit's AssertionFailedError from the asserts above. An
          // assertion failure is therefore reported again through fail, with the "Error:" prefix
          // and a stack trace.
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    /**
     * Test that helper method for checking whether an attribute of a bio type is initialized.
     */
    public void testReadUninitializedHelper()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            Bio b = uow.createBio("cust");
            
            b.set("firstname","Foo");
            
            // The two arrays are read pairwise by index and must stay the same length. Only
            // firstname was set on the new bio, so only index 0 is expected to be initialized.
            String[] testAttrs = {"firstname", "state", "city", "household"};
            boolean[] testResults = {true, false, false, false};
            
            for (int i=0; i<testAttrs.length; i++)
            {
                assertTrue(
                    "Helper method reports wrong value for initialized for attribute '"
                    + testAttrs[i] + "'",
                    BioUtil.isInitialized(b, testAttrs[i]) == testResults[i]);
            }
            
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    /**
     * Test that attempting to read an uninitialized attribute fails with an exception.
     */
    public void readUninitialized()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            Bio b = uow.createBio("cust");
            
            String[] testAttrs = {"firstname", "state", "city", "household"};
            
            for (int i=0; i<testAttrs.length; i++)
            {
                try
                {
                    // b.get is expected to throw before println prints anything; the assertion
                    // below is reached only when no exception came.
                    println("New cust: " + testAttrs[i] + " = " + b.get(testAttrs[i]));
                    assertTrue("Expected exception not thrown when reading uninitizalized attribute '" + testAttrs[i] + "'", false);
                }
                catch (EpiDataReadUninitializedException ex) {}
            }
            
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testSQLDQuery()
    {
        UnitOfWorkImpl uow = null;
        DPConnection conn = null;
        try {
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Application app = uow.getApplication();
            
            com.quaretec.shr.data.query.Query q = com.quaretec.shr.data.query.Query.createQuery(uow, "cust",
                    "cust.lastname = 'Flanders' OR cust.lastname = 'Simposon'", 
                    null, app.getMetadata());
            q.compile(new UserInfo(new DummyContext("dummy", new String[]{"dummy_role"}), uow));
            
            RecordSetType rst = app.getMetadata().getRecordSetType("customer");
            conn = uow.getConnection(rst.getDataSource());
            try {
              
              // Query object compiled above will be specific for this query. But this should have
              // no affect, since DQuery should ignore security and other clauses not related to
              // user-specified query.
              
              // Query flanders only by last name, which is attribute on the top-level table.
              DPFieldElement[] fields = new FieldElement[1];
              // Single column from the top-level table: one row per matching customer, two in all.
              fields[0] = new FieldElement(rst.getField("last_name"), "cust");
              Object[][] res = ((SQLDataProviderImpl)rst.getQueryInstance()).dquery(conn, rst, q, fields);
              assertTrue(res.length==2);
              
              // Query firstname and lastname, including elements from 1 join.
              fields = new FieldElement[2];
              fields[0] = new FieldElement(rst.getField("last_name"), "cust");
              fields[1] = new FieldElement(rst.getField("first_name"), "cust");
              res = ((SQLDataProviderImpl)rst.getQueryInstance()).dquery(conn, rst, q, fields);
              // Adding first_name is expected to return more rows than the single-table query
              // above.
              assertTrue(res.length>2);
              
              // Query lastname and state, including elements from 2 joins.
              BioType bt = app.getMetadata().getBioType("cust");
              IndirectFieldMappedAttributeType attr = 
                (IndirectFieldMappedAttributeType)bt.getAttributeType("state");
              // Only index 1 is replaced, so index 0 stays last_name. The relationship elements
              // give the path by which dquery joins to the state field.
              fields[1] = new FieldElement(attr.getField(), attr.getRelationshipTypeElements(),"cust");   
              res = ((SQLDataProviderImpl)rst.getQueryInstance()).dquery(conn, rst, q, fields);
              assertTrue(res.length==2);
              // Result columns follow the order of fields, so [row][1] is the state; both rows
              // must hold "ZX".
              assertTrue(res[0][1].equals("ZX") && res[1][1].equals("ZX"));
            } finally {if (conn != null) conn.close();}
            uow.close();
        } catch (Throwable e) {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
        finally
        {
          if (uow != null)
            if (conn != null) uow.closeConnection(conn);
        }
    }
    
    public void testEQ()
    {
        try
        {
            // q1 and q2 state the same condition, once from cust and once reached from order
            // through order.customer; both must find rows.
            Query q1 = new Query(
                "cust",
                "(EXISTS x IN cust.comms : (x.description = 'indignant')) AND (cust.firstname = 'Dana')", null);
            Query q2 = new Query(
                "order",
                "(EXISTS x IN order.customer.comms : (x.description = 'indignant')) AND (order.customer.firstname = 'Dana')", null);

            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(q1);
            assertTrue(coll.size()>0);
            coll = uow.findByQuery(q2);
            assertTrue(coll.size()>0);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testEQWithParentRef()
    {
        try
        {
            // delete old
            Query q1 = new Query("comm", "comm.description = 'DM Test EQ Parent Ref'", null);
            // Removes rows left by earlier runs so the size()==1 checks below see only this run's
            // customer; the comms are removed before the customer they refer to.
            cleanup(q1);
            Query q2 = new Query("cust", "cust.firstname = 'DM Test EQ Parent Ref'", null);
            cleanup(q2);
            
            // insert comm objs
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
              Bio cust = uow.createBio("cust");
              cust.set("firstname", "DM Test EQ Parent Ref");
              cust.set("lastname", "DM Test EQ Parent Ref");
              
              String []bTypes = new String []{"phone", "emailh", "emaill"};
              for (int i=0; i<bTypes.length; i++)
              {
                Bio b = uow.createBio(bTypes[i]);
                b.set("description", "DM Test EQ Parent Ref");
                b.set("cust", cust);
                // Both "emailh" and "emaill" start with "email" and get an address; "phone" gets a
                // number.
                if (bTypes[i].startsWith("email")) b.set("address","dmtest@eqparent.ref");
                  else b.set("number","DMT REF EQPR");
              }
              
            uow.save();
            uow.close();
            
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            // check that we retrieve data in all cases
            String []cTypes = new String []{"phone", "email"};
            // The loop bound 2 matches cTypes.length. For "email" two comms match, but EXISTS
            // returns the customer once, so the size is still 1.
            for (int i=0; i<2; i++)
            {
               // Compares each comm's description with its parent customer's lastname; both were
               // set to the same string above.
               Query q = new Query("cust",
                 "(EXISTS x IN cust.comms : "
                    + "(x.description = cust.lastname AND x.type = '" + cTypes[i] + "'))",
                 null);
               
               BioCollection coll = uow.findByQuery(q);
               assertTrue(coll.size()==1);
            } //for all cTypes
            
            uow.close();
            
            // delete old
            cleanup(q1);
            cleanup(q2);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testQueryExtraElemsInAttrPath()
    {
        try
        {
            Query q;
            // An extra path element after a plain attribute is expected to be tolerated: the query
            // must still return the Marlow customer.
            q = new Query("cust",  "cust.lastname.foobar = 'Marlow'", null);
           UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            println("Executing query qe " + q.getQueryExpression());
            BioCollection coll = uow.findByQuery(q);
            assertTrue(coll.size()>0);
            uow.close();
        } catch (Throwable e) {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testDoubleSave()
    {
        try
        {
            Query q = new Query("product", "product.name = 'Test Double Save'", null);
            cleanup(q);
            Query q1 = new Query("product", "product.name = 'Test Double Save2'", null);
            cleanup(q1);
            
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("product");
             b.set("name","Test Double Save");
             // Each save commits only what changed since the last one. If the first bio were
             // written again, q would find two rows.
             uow.save();
               b = uow.createBio("product");
             b.set("name","Test Double Save2");
             uow.save();

              uow.close();
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uow.findByQuery(q);
                    println("Coll has " + bc.size() + " elements");
                    assertTrue(bc.size() == 1);
            uow.close();
          
            cleanup(q);
            cleanup(q1);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testDoubleSaveDMGenKey()
    {
        try
        {
            final String name1 = "Test Double Save DMGen Key1";
            final String name2 = "Test Double Save DMGen Key2";
            Query q1 = new Query("Guid1", "Guid1.b = '" + name1 + "'", null);
            cleanup(q1);
            Query q2 = new Query("Guid1", "Guid1.b = '" + name2 + "'", null);
            cleanup(q2);
            
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("Guid1");
            b.set("b", name1);
            uow.save();
            // A second save with no changes in between must not insert the bio a second time.
            uow.save();
            BioCollection bc = uow.findByQuery(q1);
            println("Coll has " + bc.size() + " elements");
            assertTrue(bc.size() == 1);
            
            b = uow.createBio("Guid2");
            b.set("b", name2);
            uow.save();
            
              uow.close();
              
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uow.findByQuery(q1);
            println("Coll has " + bc.size() + " elements");
            assertTrue(bc.size() == 1);
            uow.close();
          
            cleanup(q1);
            cleanup(q2);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }

    public void testQueryWithBoolean()
    {
        try
        {
            String name = "Test Query With Boolean";
            Query q = new Query("Guid1", "Guid1.b = '" + name + "'", null);
            Query q1 = new Query("Guid1", "Guid1.b = '" + name + "' AND Guid1.a = TRUE", null);
            Query q2 = new Query("Guid1", "Guid1.b = '" + name + "' AND Guid1.a = FALSE", null);
            cleanup(q);
            
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("Guid1");
            b.set("b", name);
            // The integer values 0 and 1 stand for the boolean attribute, so the TRUE query and
            // the FALSE query must each match exactly one of the two rows.
            b.set("a", IntegerConstants.getInteger(0));
            b = uow.createBio("Guid1");
            b.set("b", name);
            b.set("a", IntegerConstants.getInteger(1));
            uow.save();
            
            BioCollection bc = uow.findByQuery(q1);
            println("True coll has " + bc.size() + " elements");
            assertTrue(bc.size() == 1);
            bc = uow.findByQuery(q2);
            println("True coll has " + bc.size() + " elements");
           assertTrue(bc.size() == 1);
            uow.close();
            cleanup(q);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }

    public void testQueryCompareSuperclasses() throws EpiDataException {
      UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      Bio email = uow.findByQuery(new Query("email",
                                            "email.address='user1@mail.example'",
                                            null)).elementAt(0);
      Bio emailH = uow.findByQuery(new Query("emailh", null, null)).elementAt(0);
      
      assertEquals(1, uow.findByQuery(new Query("cust", "EXISTS x IN cust.comms : (x = " + QueryHelper.getBioString(email) + ")", null)).size(false));
      assertEquals(1, uow.findByQuery(new Query("cust", "EXISTS x IN cust.comms : (x = " + QueryHelper.getBioString(emailH) + ")", null)).size(false));
      
      // The same object, referenced through its supertype "comm", must still compare equal to
      // emailh. The email bio found by address is expected to be a different object, so its
      // comparisons give 0.
      Bio comm = emailH.cast("comm");
      assertEquals(1, uow.findByQuery(new Query("emailh","emailh = " + QueryHelper.getBioString(comm), null)).size(false));
      assertEquals(0, uow.findByQuery(new Query("emailh","emailh = " + QueryHelper.getBioString(email), null)).size(false));
      // Both sides are fixed bio references, so the condition is the same for every row; any
      // nonzero count shows it evaluated true.
      assertTrue(0 != uow.findByQuery(new Query("emailh", QueryHelper.getBioString(emailH) + " = " + QueryHelper.getBioString(comm), null)).size(false));
      assertEquals(0, uow.findByQuery(new Query("emailh", QueryHelper.getBioString(emailH) + " = " + QueryHelper.getBioString(email), null)).size(false));

      assertTrue(0 != uow.findByQuery(new Query("email", "EXISTS x IN cust : (EXISTS y IN x.comms : (y = email))", null)).size(false));
      assertTrue(0 != uow.findByQuery(new Query("emailh", "EXISTS x IN cust : (EXISTS y IN x.comms : (y = emailh))", null)).size(false));

      uow.close();
    }
    
    /**
     * Setup test data for row-level permission tests.
     */
    private void setupRLPTest() throws EpiDataException {
        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
         // setup new flanders objs
        Bio firstFn[] = new Bio[3];
        // The three arrays are read by the same index and the loop bound 3 matches them.
        // elementAt(0) requires at least one household per city in the seeded data.
        String firstCity[] = new String[] {"San Francisco", "San Mateo", "Springfield"};
        String firstId[] = new String[] {"nflanders", "msimposon", "mflanders"};
        for (int i=0; i<3; i++) {
          Query q = new Query("household", "household.city.name = '" + firstCity[i]
                              + "'", null);
          BioCollection coll = uow.findByQuery(q);
          firstFn[i] = coll.elementAt(0);
          
          Bio b = uow.createBio("cust");
          b.set("firstname", "Test RLP fn" + i);
          b.set("lastname", "Test RLP");
          b.set("household", firstFn[i]);
          b.set("id", firstId[i]);
          b.set("email", "rlp" + i + "@rlp.example");
        }
        uow.save();
        uow.close();
    }
    
    public void testUserContextApplication() throws EpiDataException {
      DummyContext ctxt = new DummyContext("dummy", new String[]{"roles"});
      ctxt.enableAllPerms();
      DummyContext.DummyUserContext uCtxt = (DummyContext.DummyUserContext)ctxt.getUserContext();
      
      String [] appNames = new String[] {"Sales", "Service", "Dummy1", "Dummy2",
          "Dummy"};
      // the last entry differs from its application name, so the expression must evaluate to false
      String [] expAppNames = new String[] {"Sales", "Service", "Dummy1", "Dummy2",
          "FalseTest"};
      
      for (int i=0; i<appNames.length; i++) {
        // A fresh unit of work per case takes the context with the application set for that case.
        // The expression is then evaluated with that context's user info.
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        
        uCtxt.setApplication(appNames[i]);
        
        uow.setServiceContext(ctxt);
        
        String expStr = "@UserContext.application = '" + expAppNames[i] + "'";
        QueryExpression qexp = QueryExpression.parseQueryExpression(
            expStr, uow.getMetadata());
        boolean eval = qexp.evaluateExpression(uow, null, false,
                  false, uow.getUserInfo());
        
        println("testUserContextApplication: " + expStr + " evaluated to " + eval +
            " for app " + appNames[i]);
        // The expected value is just name equality: true for the first four cases, false for the
        // last.
        assertEquals(appNames[i].equals(expAppNames[i]), eval);
        
        uow.close();
      }
      
    }
    
    /**
     * Test that data base users with row-level permission granted only on particular subset of
     * data cannot read data outside that subset.
     */
    public void testRLPReadBio() {
      // Query for the objects we will use for the tests.
      Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);
      try {
        cleanup(q);
        setupRLPTest();    
      
        // now query them for different database users, each with different perms
        Query q1 = new Query("cust_secure", "cust_secure.lastname = 'Test RLP'", null);
        DummyContext[] ctxts = new DummyContext[] {
            new DummyContext("nflanders", new String[] {"CA", "ZX"}),
            new DummyContext("rlpuser", new String[] {"CA"}),
            new DummyContext("nflanders", new String[] {"CA"}),
        };
        // Make the first two contexts fail exempt perm checks.
        ctxts[0].disableExemptPerms();
        ctxts[1].disableExemptPerms();
        ctxts[2].enableRowPermPerms(Metadata.getInstance(IP_TEST_APPLICATION_NAME));
        
        // Read counts expected per context, in the same order as ctxts.
        int[] numReadsGold = new int[] {3, 2, 3};
        
        for (int i=0; i<ctxts.length; i++) {
          UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
          BioCollection coll = uow.findByQuery(q1); 
          uow.setServiceContext(ctxts[i]);
          println("User " + ctxts[i].getUserName() + " able to read " + coll.size() +
              " rows");
          assertEquals(numReadsGold[i], coll.size());
          
          // now get first names to make sure each user gets different rows
          int numRowsRead=0;
          for (int j=0; j<coll.size(); j++) {
            Bio b = coll.elementAt(j);
            try {
              String fn = b.getString("firstname");
              
              println("User " + ctxts[i].getUserName() + " able to read fn " +
                  fn);
              
              // assert that the user with only state priv does not read the fn.
              assertTrue(i != 1 || !fn.equals("Test RLP fn2"));
              
              // A row counts only when its firstname is readable. The check below demands that
              // every row in the collection was readable.
              numRowsRead ++;
            } catch (PermissionDeniedException ex) {
            }
          }

          uow.close();
          
          assertTrue(numRowsRead == numReadsGold[i]);
        } //end for each user
        
        // delete old
        cleanup(q);
        
      } catch (Throwable e) {
        e.printStackTrace(); 
        fail("Error: " + e.toString());
      }
    }

    /**
     * Test that data base user with row-level permission granted only on particular subset
     * data cannot update data outside that subset.
     */
    public void testRLPUpdateBio() { 
      // Query for the objects we will use for the tests.
      Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);
      try {
        cleanup(q);
        setupRLPTest();    
      
        // now query them for different database users, each with different perms
        Query q1 = new Query("cust_secure", "cust_secure.firstname = 'Test RLP fn1'", null);
        // user 1 can update the row; user 2 can not update.
        DummyContext[] ctxts = new DummyContext[] {
            new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo"}),
            new DummyContext("rlpuser", new String[] {"CA"}),
        };
        // Make all contexts fail exempt perm checks.
        ctxts[0].disableExemptPerms();
        ctxts[1].disableExemptPerms();
        
        for (int i=0; i<2; i++) {
          UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
          BioCollection coll = uow.findByQuery(q1); 
          assertTrue(coll.size()==1);
          uow.setServiceContext(ctxts[i]);
          
          // Read an attr, then change the email.
          Bio b = coll.elementAt(0);
          String fn = b.getString("firstname");
          
          println("User " + ctxts[i].getUserName() + " able to read fn " +
              fn);
          b.set("email", "rlp1_" + i + "@rlp.example");
          
          try {
            uow.save();
            
            println("User " + ctxts[i].getUserName() + " able to update fn" +
                fn);
            // The save must succeed for context 0. If context 1 gets here, the assertion fails.
            assertTrue(i!=1);
           
          } catch (PermissionDeniedException ex) {
            println("User " + ctxts[i].getUserName() + " not able to update fn" +
                fn);
            // A PermissionDeniedException from the save is expected only for context 1.
            assertTrue(i==1);
          }
          
          
          uow.close();
          
        }//for user 0 and user 1
        
        // delete old
        cleanup(q);
        
      } catch (Throwable e) {
        e.printStackTrace(); 
        fail("Error: " + e.toString());
      }
      
    }
    
    /**
     * Both tests run the same overload and differ only in the boolean.
     */
    public void testRLPDeleteBio() { testRLPDeleteBio(false); }
    public void testRLPEscapeUser() { testRLPDeleteBio(true); }
    
}
