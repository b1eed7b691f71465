package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.GlobalSearchHelper;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import junit.framework.TestCase;

/**
 * Integration tests against the DMTest and BUSINESS_DATA applications. Most checks compare only
 * the row count of a query with that of a gold query written in plain expression syntax, so they
 * need an existing, seeded data set.
 */
public class DMTestCase extends TestCase {
	public static String IP_TEST_APPLICATION_NAME = "DMTest";

	public void testSubclassDelete() {
		try {
			ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			BioCollection coll;
			BioImpl comm;
			String type;
			
			// first find them to make sure they are there
			coll = uowImpl.findByQuery(new Query("comm","comm.description = 'DM Unit Testing'", null));
			// Expects exactly five seeded comm rows with this description. The test deletes them
			// and then asserts zero, so it passes only once per data load.
			assertTrue(coll.size() == 5);
			
			// delete them
			for (int i = 0; i < coll.size(); i++) {
				comm = (BioImpl)coll.elementAt(i);
				// Each row is deleted through its actual type. Phone is deleted directly; emaill
				// goes through its own cast; every other type, including any emailh row checked
				// below, is cast to email.
				type = comm.getActualTypeName();
				if (type.equals("phone")) {
					comm.delete();
				} else if (type.equals("emaill")) {
					Bio emaill = comm.castTo("emaill");
					emaill.delete();
				} else {
					Bio email = comm.castTo("email");
					email.delete();
				}
			}
			
			// save & close
			uowImpl.save();
			uowImpl.close();
			
			// start over all over again
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			// should not find any comms
			coll = uowImpl.findByQuery(new Query("comm","comm.description = 'DM Unit Testing'", null));
			assertTrue(coll.size() == 0);

			// now find the specific subtypes
			coll = uowImpl.findByQuery(new Query("phone","phone.number = '650 555 FILK'", null));
			assertTrue(coll.size() == 0);
			coll = uowImpl.findByQuery(new Query("email","email.address = 'DM@Unit.Testing'", null));
			assertTrue(coll.size() == 0);
			coll = uowImpl.findByQuery(new Query("emaill","emaill.info = 'DM Unit Testing'", null));
			assertTrue(coll.size() == 0);
			coll = uowImpl.findByQuery(new Query("emailh","emailh.info = 'DM Unit Testing'", null));
			assertTrue(coll.size() == 0);
			
			uowImpl.close();
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	
	public void testVariableInQuery() throws EpiException {
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {
			String [] lastNames = new String[] {"Siboni", "Flanders", "Simposon"};
			// $varname is bound per name on a new query built from q1. The control query inlines
			// the same name between single quotes, so names here must not contain a quote.
			Query q1 = new Query("cust", "cust.lastname = $varname", null);
			String exp = "cust.lastname = '";
			for(int i=0; i<lastNames.length; ++i) {
				com.quaretec.shr.data.query.Query q = com.quaretec.shr.data.query.Query.createQuery(uow, q1, uow.getApplication().getMetadata());
				q.setVariable("varname", lastNames[i]);
				BioCollection c1 = uow.findByQuery(q);
				BioCollection c2 = uow.findByQuery(new Query("cust", exp+lastNames[i]+"'", null));
				println("Lastname " + lastNames[i] + "test size = " + c1.size() + ", ctrl size " + c2.size());
				assertEquals(c2.size(), c1.size());
			}
		} finally {
			uow.close();
		}
	}

	public void testInAlignmentListQuery() throws EpiDataException {
		
		// The household ID '4' is in the list, but the gold query covers only cust keys 1 to 3, so
		// IDs of another record set type must not widen a cust filter.
		Query q1 = new Query("cust",
		 	"cust @INALIGNMENTLIST (@ALIGNMENTID(customer, '1'), @ALIGNMENTID(customer, '2'), @ALIGNMENTID(customer, '3'), @ALIGNMENTID(household, '4'))", null);
		
		Query q1Gold = new Query("cust", "cust.custkey IN (1, 2, 3)", null); 

		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {
			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c1Gold = uow.findByQuery(q1Gold);
			
			println("Gold size : " + c1Gold.size() + ", Actual : " + c1.size());
			assertEquals(c1Gold.size(), c1.size());
		} finally {
			uow.close();
		}
	}

	public void testInAlignmentListVarQuery() throws EpiDataException {
		
		// The same $v1 is used twice: households match their own IDs, and the EXISTS branch
		// matches customer IDs. The gold query is the OR of g1 and g2.
		Query q1 = new Query("household", "household @INALIGNMENTLIST $v1 OR EXISTS x IN household.customers : (x @INALIGNMENTLIST $v1)", null);
		Query g1 = new Query("household", "household.address ~= '%Evergreen Terrace%'", null);
		Query g2 = new Query("cust", "cust.custkey IN (1, 2, 3)", null);
		Query gold = new Query("household", "household.address ~= '%Evergreen Terrace%' OR EXISTS x IN household.customers : (x.custkey IN (1, 2, 3))", null);

		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {
			BioCollection cg1 = uow.findByQuery(g1);
			BioCollection cg2 = uow.findByQuery(g2);

			Metadata meta = uow.getApplication().getMetadata();
			RecordSetType custRST = meta.getRecordSetType("customer");
			RecordSetType hhRST = meta.getRecordSetType("household");
			// Mixed list of customer and household alignment IDs, built from the rows g2 and g1
			// return.
			List idList = new ArrayList();
			for (int i = 0; i < cg2.size(); ++i) {
				BioImpl cust = (BioImpl)cg2.elementAt(i);
				idList.add(new AlignmentID(custRST, cust.getRecordKey()));
			}
			for (int i = 0; i < cg1.size(); ++i) {
				BioImpl hh = (BioImpl)cg1.elementAt(i);
				idList.add(new AlignmentID(hhRST, hh.getRecordKey()));
			}
			
			com.quaretec.shr.data.query.Query q = com.quaretec.shr.data.query.Query.createQuery(uow, q1, uow.getApplication().getMetadata());
			q.setVariable("v1", new QueryListElement(idList));

			BioCollection c1 = uow.findByQuery(q);
			BioCollection cg = uow.findByQuery(gold);
			println("Gold size : " + cg.size() + ", Actual : " + c1.size());
			assertEquals(cg.size(), c1.size());
		} finally {
			uow.close();
		}
	}

	public void testDPEQuery() throws EpiDataException {
		// Each DPE expression is paired by index with goldExp, so both arrays must keep the same
		// length and order. Double quotes wrap inner SQL that holds single quotes.
		String [] dpeExp = {
			"DPE('SQL', '@[cust.custkey] IN (1, 2, 3)')",
			"EXISTS x IN cust.household.customers : (DPE('SQL', '@[x.custkey] IN (1,2,3)'))",
			"DPE('SQL', \"@[cust.cityname] = 'Springfield'\")",
			"DPE('SQL', \"@[cust.household.city.name] = 'Springfield'\")",
			"DPE('SQL', \"@[cust.state] = 'CA'\")"
		};
		String [] goldExp = {
			"cust.custkey IN (1, 2, 3)",
			"EXISTS x IN cust.household.customers : (x.custkey IN (1,2,3))",
			"cust.cityname = 'Springfield'",
			"cust.household.city.name = 'Springfield'",
			"cust.state = 'CA'"
		};

		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {		
			for (int i = 0; i < dpeExp.length; ++i) {
				Query q1 = new Query("cust", dpeExp[i], null);
				Query q2 = new Query("cust", goldExp[i], null);
				
				BioCollection c1 = uow.findByQuery(q1);
				BioCollection c2 = uow.findByQuery(q2);
				println("i = " + i + ", Gold size : " + c2.size() + ", Actual : " + c1.size());
				assertEquals(c2.size(), c1.size());
			}
		} finally {
			if (uow != null) uow.close();
		}
	}

	// CHECKSTYLE:OFF
	public void testSearchableBiosAPI() throws EpiException {
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		DummyContext ctxt = new DummyContext("flanders", new String[] {"foo", "bar"});
		ctxt.enableAllPerms();
		// Pass 0 reads the unfiltered list, pass 1 the list filtered by ctxt with all permissions
		// enabled. Both must yield only cust.
		for (int k = 0; k < 2; ++k) {
			BioType [] searchable =
				(k==0) ? uow.getApplication().getMetadata().getGlobalSearchableBioTypes() : 
				(BioType [])uow.getApplication().getMetadata().getGlobalSearchableBioTypes(ctxt).toArray(new BioType[0]);
			println("Found " + searchable.length + " searchable bio types");
			for(int i=0; i<searchable.length; ++i) {
				println("\t" + searchable[i].getName());
			}
			assertEquals(1, searchable.length);
			assertEquals("cust", searchable[0].getName());
		}
		uow.close();
	}
	
	public void testGSHelper() throws EpiException {
		testGSHelper(false);
	}
	
	public void testGSHelperEmptyAD() throws EpiException {
		testGSHelper(true);
	}
	
	
	// CHECKSTYLE:OFF
	public void testGSHelper(boolean testEmptyAD) throws EpiException {
		Query q = new Query("cust", "cust.lastname ~= 'TestGS%'", null);
		// Runs before the inserts and again at the end with the same lastname filter, so earlier
		// TestGS rows do not change the counts.
		cleanup(q);
		
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		// Four customers, each with the search term in a different place: lastname, firstname
		// exactly "COMRAD", the title label, and firstname "COMRADE COM". Among these four, the
		// first gold query matches three: the last row equals 'COMRAD' in no field. The OMRAD gold
		// query matches only the first.
		Bio cust = uow.createBio("cust");
		cust.set("lastname", "TestGS COMRADE foo");
		cust.set("firstname", "foo");
		cust.setLabel("title", "MR", false, 0);
		cust = uow.createBio("cust");
		cust.set("lastname", "TestGS foo");
		cust.set("firstname", "COMRAD");
		cust.setLabel("title", "MR", false, 0);
		cust = uow.createBio("cust");
		cust.set("lastname", "TestGS foo");
		cust.set("firstname", "foo");
		cust.setLabel("title", "COMRADE", false, 0);
		cust = uow.createBio("cust");
		cust.set("lastname", "TestGS foo");
		cust.set("firstname", "COMRADE COM");
		cust.setLabel("title", "MR", false, 0);
		
		// Saved and reopened so the global search reads the stored rows.
		uow.save();
		uow.close();
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		BioType custType = uow.getApplication().getMetadata().getBioType("cust");
		Query q1 = GlobalSearchHelper.getGlobalSearchQuery(custType, (testEmptyAD) ? "OMRADE" : "COMRAD", null, uow);
		println("GS qexp is : " + q1.getQueryExpression());
		
		Query q2;
		// The title is compared by lookup ID, since it is set as a label code above.
		if (! testEmptyAD) q2 = new Query("cust", "cust.lastname ~= '%COMRAD%' OR cust.firstname = 'COMRAD' OR cust.title = @CODE_STRING_TO_LOOKUP_ID['cust', 'title', 'COMRADE']", null);
		else q2 = new Query("cust", "cust.lastname ~= '%OMRAD%' OR cust.firstname = 'OMRAD'", null);

		BioCollection c1 = uow.findByQuery(q1);
		BioCollection c2 = uow.findByQuery(q2);
		println("Size GS size " + c1.size() + ", query size " + c2.size());
		assertEquals(c2.size(), c1.size());
		uow.close();
		cleanup(q);
	}
	
	/**
	 * No assertion; the test passes if the query runs without an exception.
	 */
	public void testTwoLevelIsNull() throws EpiDataException {	
		Query q = new Query("cust", "cust.household.address IS NULL", null);
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		BioCollection c = uow.findByQuery(q);
		println("Returned " + c.size() + " rows");
		uow.close();
	}

	public void testOptimizedDownlineExpression() throws EpiException {	
		UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
		DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
		ctxt.enableAllPerms();
		uow.setServiceContext(ctxt);
		Query bioQuery = new Query("customer",
"exists myACLEntry in customer.ACLEntries : "
+"((myACLEntry.everyone_flag = true OR "
+" @OPTIMIZED_DOWNLINE(myACLEntry.agent_id, 10, @AgentBio.agent_id, "
+ "@AgentBio.downline_size, @AgentBio.downline_agent_rels, "
+ "'agent_1_id', "
+"(myACLEntry.agent_id = @AgentBio.agent_id OR exists userACL in myACLEntry.agent_user.upline: (userACL.agent_id=@AgentBio.agent_id))"
+"))"
+"  AND  "
+"((myACLEntry.permission_mask > 8) or (myACLEntry.permission_mask > 0 and myACLEntry.permission_mask < 8 "
+")))",

null);
		// Both permission checks are turned off, so only the explicit ACL expression filters the
		// rows.
		com.quaretec.shr.data.query.Query query = com.quaretec.shr.data.query.Query.createQuery(uow, (Query)bioQuery, uow.getMetadata());
		query.setCheckStaticPermissions(false);
		query.setCheckDynamicPermissions(false);
		BioCollection icusts = uow.findByQuery(query);
		println("Query returned " + icusts.size() + " rows");
		uow.close();
	}


	public void testOptimizedDownlineExpressionInPerm() throws EpiException {	

		UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
		DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
		ctxt.enableAllPerms();
		// No query expression and only dynamic checks off, so the rows returned depend on the
		// static read permissions of ctxt with exempt permissions disabled.
		ctxt.disableExemptPerms();
		uow.setServiceContext(ctxt);
		Query bioQuery = new Query("customer",
		null,
		null);
		com.quaretec.shr.data.query.Query query = com.quaretec.shr.data.query.Query.createQuery(uow, (Query)bioQuery, uow.getMetadata());
		query.setCheckDynamicPermissions(false);
		BioCollection icusts = uow.findByQuery(query);
		println("Query returned " + icusts.size() + " rows");
		uow.close();
	}

    
    public void testInheritedQE() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"}, false);
        uow.setServiceContext(ctxt);
        String [] bioTypeNames = new String[] {"customer", "e_opportunity", "individual_customer"};
        for (int i = 0; i < bioTypeNames.length; ++i) {
            String bioTypeName = bioTypeNames[i];
            BioType oppBioType = uow.getMetadata().getBioType(bioTypeName);
            QueryExpression readPerm = oppBioType.getReadPermissionsFilter().getQueryExpression(bioTypeName, ctxt);
            println("Read perm for " + bioTypeName + " : " + readPerm.toString());
            // Runs before getViewHints, whose map is then printed per record.
            readPerm.computeTopLevelViewHints();
            Map viewHints = readPerm.getViewHints();
            println("\tPerm has " + viewHints.size() + " view hints");
            for (Iterator iter = viewHints.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iter.next();
                println("\tRecord : " + entry.getKey() + ", view : " + entry.getValue());
            }
        }
        uow.close();   
    }
   
    public void testBDSlice() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"EPIPHANY\\Domain Users"}, false);
        uow.setServiceContext(ctxt);
        DataSource ds = (DataSource) uow.getMetadata().getMetaFactory().getDataSourceFactory().getByName("SQL");
        HashSet rstNames = new HashSet();
        rstNames.add("e_opportunity");
        rstNames.add("individual");        
        rstNames.add("organization");
        rstNames.add("e_cal_series");  
        SQLDPConnection dpConn = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;
        
        try {
            // This connection is held for the whole loop and released in finally after the JDBC
            // objects.
            dpConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();       
            conn = dpConn.getConnection();
            
            DataSource dsSQL = (DataSource)uow.getMetadata().getMetaFactory().getDataSourceFactory().getByName("SQL");
            List instrs = SliceInstruction.getSliceInstructions(dsSQL, ctxt, (List)null);
            
            for (int i = 0; i < instrs.size(); ++i) {
                SliceInstruction instr = (SliceInstruction)instrs.get(i);
                // Only slice queries of the four named record set types are run. A failing query
                // throws before its print and ends the loop, and the catch prints it instead.
                if (rstNames.contains(instr.getRecordSetType().getName()))  {
                    query = instr.getDPQueryStringObject().completeQueryString();
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(query); 
                    // Rows are never read; the check is only that the generated SQL executes.
                    SQLFactory.safeClose(rs);                
                    println("RST: " + instr.getRecordSetType().getName() + "\n\t" + query);
                }
            }
        } catch (SQLException e) {
            println("Query failed:\n" + query);
            printErr(e);
        } finally {
            // Result set, statement and connection are closed before the DP connection that
            // supplied them.
            SQLFactory.safeClose(rs, stmt, conn);
            if (dpConn != null) dpConn.close();
        }
        uow.close();
    }
    
    public void testSundarMSlice() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);
        // Needs at least one customer with an individual_id; the assertion below fails on an empty
        // result.
        Query q = new Query("customer", "NOT (customer.individual_id IS NULL)", null);
        BioCollection c = uow.findByQuery(q);
        assertTrue(c.size() > 0);
        Bio icust = c.elementAt(0);
        // Two alignment IDs from the same row: its individual and the customer itself, each a
        // one-column GUID key parsed from its string form.
        List ids = new ArrayList(2);
        String idStr = icust.get("individual_id").toString();
        GUID idGUID = new GUID(idStr);
        RecordSetType rst = uow.getMetadata().getRecordSetType("individual");
        ids.add(new AlignmentID(rst, new RecordKey(new Object[] {idGUID}, null)));
        idStr = icust.get("customer_id").toString();
        idGUID = new GUID(idStr);
        rst = uow.getMetadata().getRecordSetType("customer");
        ids.add(new AlignmentID(rst, new RecordKey(new Object[] {idGUID}, null)));
        
        HashSet rstNames = new HashSet(3);
        rstNames.add("customer");
        rstNames.add("organization");
        rstNames.add("individual");        
    	rstNames.add("household");
    	
        // rst was last set to the customer record set type, so its data source is used.
        List instrs = SliceInstruction.getSliceInstructions(rst.getDataSource(), ctxt, ids);
        
        for (int i = 0; i < instrs.size(); ++i) {
            SliceInstruction instr = (SliceInstruction)instrs.get(i);
            if (rstNames.contains(instr.getRecordSetType().getName())) {
	        	println("RST: " + instr.getRecordSetType().getName() + "\n\t" + 
		        			instr.getDPQueryStringObject().completeQueryString());
            }
        }
        uow.close();
    }

    public void testSundarMSlice2() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);
        List ids = new ArrayList(1);
        // Slice instructions are built for a key made from new GUID(); the result is only printed.
        GUID idGUID = new GUID();
        RecordSetType rst = uow.getMetadata().getRecordSetType("e_opportunity");
        ids.add(new AlignmentID(rst, new RecordKey(new Object[] {idGUID}, null)));
        HashSet rstNames = new HashSet(3);
        rstNames.add("e_opportunity");
        rstNames.add("orders");
    	
        List instrs = SliceInstruction.getSliceInstructions(rst.getDataSource(), ctxt, ids);
        
        for (int i = 0; i < instrs.size(); ++i) {
            SliceInstruction instr = (SliceInstruction)instrs.get(i);
            if (rstNames.contains(instr.getRecordSetType().getName())) {
	        	println("\nRST: " + instr.getRecordSetType().getName() + "\n\t" + 
		        			instr.getDPQueryStringObject().completeQueryString());
            }
        }
        uow.close();
    }
    
    public void testPGautamPerms() throws EpiException {   	
    	for (int i = 0; i < 1; ++i) {
	        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
	        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
	        ctxt.enableAllPerms();
	        if (i == 1) {
	        	ctxt.enableRowPermPerms(uow.getApplication().getMetadata());
	        }
	        uow.setServiceContext(ctxt);
	        Query q = new Query("saved_view", "saved_view.folder.folder_name = 'bar'", null);
	        BioCollection c = uow.findByQuery(q);
	        println("Query\n\t" + q.getQueryExpression() + "\n\tretrieved " + c.size() + " views");
	        uow.close();
    	}
    }
    
    public void testM2MRef() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);
        
        Query q = new Query("agent_user", null, null);
        BioCollection c = uow.findByQuery(q);
        // Needs at least one agent_user row.
        Bio au = c.elementAt(0);
        BioCollection dr = au.getBioCollection("direct_reports");
        
        // The reference string is taken here and read back in a new unit of work with the same
        // context, so the collection must be rebuilt from the string alone.
        BioCollectionRef bcref = dr.getBioCollectionRef();
        String str = bcref.getBioCollectionRefString();
        println("Ref str : " + str);
        uow.close();
        uow = getUOWImpl("BUSINESS_DATA");
        uow.setServiceContext(ctxt);
        bcref = BioCollectionRef.createBioCollectionRefFromString(str);
        dr = uow.fetchBioCollection(bcref);
        println("Size of retrieved collection " + dr.size());
    }
	
}
