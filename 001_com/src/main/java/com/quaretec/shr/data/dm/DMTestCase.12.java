package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;
import com.quaretec.shr.ui.metadata.StaticDropdownContents;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import junit.framework.TestCase;

public class DMTestCase extends TestCase {

	public static String IP_TEST_APPLICATION_NAME = "DMTest";
	/**
	 * Static and shared by every test in the JVM. testStaticPerm sets it and resets it in a
	 * finally block so later tests see false again.
	 */
	public static boolean _fakeExtension = false;
	
    /**
     * Takes an argument, so JUnit 3 does not run it as a test by itself; a caller chooses whether
     * the first context is included. Expected outcome: every context may update the email, and
     * only the last context may delete.
     */
    public void testRLPDeleteBio(boolean testEscape){
        //{Escape, {EXC_PERM, EXC_PERM, EXC_PERM}}
        Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);  
        try {
            // Removing leftovers first keeps the single-row assert below valid after an earlier
            // run failed before its final cleanup.
            cleanup(q);
            setupRLPTest();
                        
            Query q1 = new Query("cust_secure", "cust_secure.firstname = 'Test RLP fn1'", null);
            DummyContext[] ctxts = new DummyContext[] {
                    new DummyContext("EPIPHANY\\mflanders", new String[] {"CA", "San Mateo"}),
                    new DummyContext("jtester", new String[] {"CA", "San Mateo"}),
                    new DummyContext("nflanders", new String[] {"CA", "San Mateo"})
            };
            // The expected results below assume none of these contexts is exempt from permission
            // checks.
            for (DummyContext ctxt : ctxts){
               ctxt.disableExemptPerms();
            }
            
            // With testEscape false, the first context is skipped entirely.
            int startIter = testEscape ? 0 : 1;         
            for (int i=startIter; i < ctxts.length; i++){
                // A fresh unit of work per context, because each iteration saves and closes its
                // own.
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
                BioCollection coll = uow.findByQuery(q1);
                assertTrue(coll.size()==1);
                // The context is set only after the row is fetched and counted, so the read
                // happens without it and only later access is checked.
                uow.setServiceContext(ctxts[i]);
                // First, try to escape the query, read the fields now from the read 
                // view but try to save back to the write view where permission is denied
                Bio b = coll.elementAt(0);
                String fn = b.getString("firstname");
                println("User " + ctxts[i].getUserName() + " able to read fn " + fn);
                b.set("email", "rlp1_" + i + "@rlp.example");
                // Not guarded: a PermissionDeniedException on the email update fails the whole
                // test through the outer catch.
                uow.save();
                println("User " + ctxts[i].getUserName() + " able to update fn" + fn);
                b.delete();
                try {
                    uow.save();
                    println("User " + ctxts[i].getUserName() + " able to delete fn" + fn);
                    // Reaching here is allowed only for the last context; any earlier one must be
                    // denied.
                    assertTrue("User " + ctxts[i].getUserName() + " able to delete fn" + fn, i== ctxts.length-1);
                } catch (PermissionDeniedException ex){
                    println("User " + ctxts[i].getUserName() + " not able to delete fn" + fn);
                    assertTrue(i!= ctxts.length-1);
                }
                uow.close();
            }            
            cleanup(q);
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }	
    
    public void testRLPReadAttr(){
    	//{{Y,Y,Y},{Y,Y,N}};
        Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);  
        try {
            cleanup(q);
            setupRLPTest();
                        
            Query q1 = new Query("cust_secure", "cust_secure.lastname = 'Test RLP'", null);
            DummyContext[] ctxts = new DummyContext[] {
                    new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo", "San Francisco", "Springfield"}),
                    new DummyContext("jtester", new String[] {"CA", "San Mateo"})
            };
            for (DummyContext ctxt : ctxts){
               ctxt.disableExemptPerms();
            }
            // Expected counts per context. The first reads firstname on 3 rows and city on all 3.
            // The second reads firstname on 2 rows and city on only 1.
            int[] numReadsGold = {3, 2};
            int[] numReadAttrsGold = {3, 1};
            // The bound 2 must match the length of ctxts and both gold arrays.
            for (int i=0; i < 2; i++){
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
                BioCollection coll = uow.findByQuery(q1);
                uow.setServiceContext(ctxts[i]);
                // Checked after the context is set, and the expected size differs per context (3
                // versus 2) for the same query.
                assertTrue(coll.size()==(i==0 ? 3 : 2));
                int numRowsRead = 0;
                int numRowAttrsRead = 0;
                for (int j=0; j < coll.size(); j++){
                    Bio b = coll.elementAt(j);
                    // A denial on firstname counts nothing for that row. A denial on city still
                    // counts the row but not the attribute, which is why there are two counters.
                    try {
                        String fn = b.getString("firstname");
                        println("User " + ctxts[i].getUserName() + " able to read fn " + fn);
                        assertTrue(i != 1 || !fn.equals("Test RLP fn2"));
                        numRowsRead++;
                        String city = b.getString("city");
                        println("User " + ctxts[i].getUserName() + " able to read city " + city);
                        assertTrue(i != 1 || city.equals("San Mateo"));
                        numRowAttrsRead++;
                    } catch (PermissionDeniedException ex){}
                }
                uow.close();
                assertTrue(numRowsRead==numReadsGold[i]);
                assertTrue(numRowAttrsRead==numReadAttrsGold[i]);
            }            
            cleanup(q);
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    	
    }
    
    public void testRLPUpdateAttr(){
    	//{{Y,Y,Y},{Y,Y,N,}}
        Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);  
        try {
            cleanup(q);
            setupRLPTest();
                        
            // Expected to match exactly 2 rows of the seed data.
            Query q1 = new Query("cust_secure", "cust_secure.lastname = 'Test RLP' AND cust_secure.custid ~= '%flanders'", null);
            DummyContext ctxt = new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo", "San Francisco", "Springfield"});
            ctxt.disableExemptPerms();
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(q1);
            assertTrue("Expected 2, got " + coll.size(), coll.size()==2);
            // The row count is checked before the context is set; only the saves below run under
            // it.
            uow.setServiceContext(ctxt);
            for (int i=0; i < coll.size(); i++){
                Bio b = coll.elementAt(i);
                String cid = b.getString("custid");
                b.set("email", "rlp1_" + i + "@rlp.example");
                // The email update must succeed for both rows.
                uow.save();
                println("User " + ctxt.getUserName() + " able to update email for id " + cid);
                
                // also verify that bios pointing from the read view's record flow
                // into the write view
                assertTrue("User bio is null ", b.get("userbio") != null);
                
                // we'd expect the manager to not be null
                assertTrue("User bio's manager is nulll ", b.get("userbio.manager")!=null);
                
                // check for write status onto attributes of 
                // user_secure alignment ID
                b.set("firstname", "Test RLP Homer");
                // The firstname update must be denied only on the row whose custid equals the
                // context's own user name, and allowed on the other.
                try {
                    uow.save();
                    println("User " + ctxt.getUserName() + " able to update fn for id " + cid);
                    assertTrue("User " + ctxt.getUserName() + " able to update fn for id " + cid, !cid.equals("nflanders"));
                } catch (PermissionDeniedException ex){
                    println("User " + ctxt.getUserName() + " not able to update fn for id " + cid);
                    assertTrue("User " + ctxt.getUserName() + " not able to update fn for id " + cid, cid.equals("nflanders"));
                }                
                uow.close();
            }            
            cleanup(q);
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    public void testAlignmentIDSimple() throws EpiDataException{
    	Query q = new Query("cust", "cust.lastname = 'Vandermeer'", null);    	
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	BioCollection coll = uow.findByQuery(q);
    	BioImpl b = (BioImpl)coll.elementAt(0);
    	Record r = b.getPrimaryRecord();
    	// Expected to return no alignment IDs for either the cust record or its household record.
    	List l = r.getAlignmentIDs(uow, new HashMap(), false);
    	println("Got " + l.size() + " alignment ids for rst " + r.getRecordSetType().getName());
		assertEquals(0, l.size());
    	b = (BioImpl)b.get("household");
    	r = b.getPrimaryRecord();
    	l = r.getAlignmentIDs(uow, new HashMap(), false);
    	println("Got " + l.size() + " alignment ids for rst " + r.getRecordSetType().getName());
    	assertEquals(0, l.size());
		uow.close();
    }
    
    public void testStaticPerm(){
    	Query q = new Query("cust", "cust.lastname = 'Vandermeer'", null);    	
    	// Set before any unit of work is opened, so the whole test runs with the flag on.
    	_fakeExtension = true;
    	try {
            DummyContext[] ctxts = new DummyContext[] {
                    new DummyContext("jtester", new String[] {"CA"}),
                    new DummyContext("nflanders", new String[] {"CA"})
            };
        
            for (int i=0; i < 2; i++){
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            	BioCollection coll = uow.findByQuery(q);
                assertTrue(coll.size()==1);
                // Only the first context is granted BIO_READ on cust.email, before the context is
                // attached.
                if (i==0){
                    ctxts[i].addPermission(uow.getApplication().getMetadata().getBioType("cust").getAttributeType("email").getID(), "BIO_READ");
                }
                uow.setServiceContext(ctxts[i]);
        		try {
            		BioImpl bio = (BioImpl)coll.elementAt(0);
            		// The extension is attached per bio so that the get below goes through the
            		// static permission check.
            		bio.setExtension(new BioSecurityDefaultExtension());
            		println("Reading i==" + i);
            		bio.get("email");
            		println("Done Reading i==" + i);
            		// Reached only if the read was allowed; for the second context the read must
            		// throw instead.
            		assertTrue("Managed to read an attribute for which we had no static permissions", i==0);
            	} catch (PermissionDeniedException ex){}
                uow.close();
            }            
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            _fakeExtension = false;
        }
    }
    
    public void testKeywordMe() throws EpiDataException {
        // Both queries sort by firstname, so comparing element by element is meaningful. The
        // context is set before the finds here, so @ME is resolved from it.
        Query q1 = new Query("cust_secure", "cust_secure.custid = @ME", "cust_secure.firstname");
        Query q2 = new Query("cust_secure", "cust_secure.custid = 'nflanders'", "cust_secure.firstname");
        DummyContext ctxt = new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo", "San Francisco", "Springfield"});
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        uow.setServiceContext(ctxt);
        BioCollection coll1 = uow.findByQuery(q1);
        BioCollection coll2 = uow.findByQuery(q2);
        assertEquals(coll2.size(),coll1.size());
        println("Retreived " + coll2.size() + " rows");
        for (int i=0; i < coll1.size(); i++){
            assertEquals(coll1.elementAt(i).getString("firstname"), coll2.elementAt(i).getString("firstname"));
        }
        uow.close();
    }
    
    public void testUOWStateWithNewBio() {
         String fn = "Test UOW State";
         String ln = "With New Bio";
         Query q = new Query("cust", "cust.lastname = '" + ln + "' AND " +
                 "cust.firstname = '" + fn + "'", null);
        try {
        cleanup(q);
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Bio cust = uow.createBio("cust");
        cust.set("firstname", fn);
        cust.set("lastname", ln);
        // The result is discarded; state is taken once before the save and once after.
        uow.getState();
        uow.save();
        UnitOfWorkState uows = uow.getState();
        uow.close();

        // Reopens a unit of work from the state taken after the save, checking that the round trip
        // works for a newly created, saved bio.
        uow = getUOWImpl(uows);
        uow.close();
        cleanup(q);
        } catch (Throwable ex) {
                ex.printStackTrace();
                fail("Unexpected exception caught: " + ex.getMessage());
        }
	}
    
    public void testUOWStateWithNewSubclassedBio() {
        String num = "650 555 UOWS";
        String desc = "Test New Subclass Bio";
        Query q = new Query("phone", "phone.number = '" + num + "' AND " + 
                "phone.description = '" + desc + "'", null);
       try {
       cleanup(q);
       UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

       Bio cust = uow.createBio("phone");
       cust.set("number", num);
       cust.set("description", desc);
       boolean error = false;
       uow.getState();
       uow.save();
       UnitOfWorkState uows = uow.getState();
       uow.close();

       uow = getUOWImpl(uows);
       uow.close();
       cleanup(q);
       } catch (Throwable ex) {
               ex.printStackTrace();
               fail("Unexpected exception caught: " + ex.getMessage());
       }
	}
    
    public void testCurrMetadataTime() {
        try {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // Passes as long as the call does not throw; the returned time is not checked.
            uow.getCurrentTimeFromMetadata();
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    	
    }
    
    public void testPuma() {
    	try {
            UnitOfWork uowIfc = getUOWIfc("Puma");
            uowIfc.createBio("customer");
            uowIfc.close();
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    public void testAttributeDomainLookupElement() {
    	try {
    		// Runs each check twice. With j==0 the condition goes into the query itself. With j==1
    		// all rows are fetched and the same condition is applied in memory with filter. Both
    		// paths must give the same result.
    		for (int j=0; j < 2; j ++){
	    		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		BioCollection bc = null;
	    		Query q = null;
	    		if (j==0){ 
	    			// Converts the label CA_LABEL to the stored state value, so the query compares
	    			// stored values.
	    			q = new Query("city", "city.state = " + QueryHelper.getLabelToValueString("city","state", "CA_LABEL"), "city.state");
	    		} else {
	    			q = new Query("city", null, "city.state");
	    		}
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			// The result is discarded; the collection is sized before filter is applied.
	    			bc.size();
	    			bc = bc.filter(new Query("city", "city.state = " + QueryHelper.getLabelToValueString("city", "state", "CA_LABEL"), "city.state"));
	    		}
	    		assertEquals(3, bc.size());
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("state"), "CA");
	    		}
	    		uowIfc.close();
	    		
	    		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		if (j==0){
	    			// The reverse check: the stored value CA must map back to the label CA_LABEL.
	    			q = new Query("city", "city.state = 'CA' and 'CA_LABEL' = " + QueryHelper.getValueToLabelString("city", "state", "CA"), "city.state");
	    		} else {
	    			q = new Query("city", null, "city.state");
	    		}
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			bc.size();
	    			bc = bc.filter(new Query("city", "city.state = 'CA' and 'CA_LABEL' = " + QueryHelper.getValueToLabelString("city", "state", "CA"), "city.state"));
	    		}
	    		assertEquals(3, bc.size());
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("state"), "CA");
	    		}
	    		uowIfc.close();
	    		
	    		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		
	    		if (j==0){
	    			// Maps the code string to the lookup ID stored in cust.title.
	    			q = new Query("cust", "cust.title = @CODE_STRING_TO_LOOKUP_ID[ 'cust', 'title', 'MR' ] and cust.lastname != 'Vandermeer'", "cust.title");
	    		} else {
	    			q = new Query("cust", "cust.lastname != 'Vandermeer'", "cust.title");
	    		}
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			bc.size();
	    			bc = bc.filter(new Query("cust", "cust.title = @CODE_STRING_TO_LOOKUP_ID[ 'cust', 'title', 'MR' ] ", "cust.title"));
	    		}
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("firstname"), "Homer");
	    		}
	    		uowIfc.close();
	    		
	    		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		if (j==0){
	    			q = new Query("cust", "cust.title = @CODE_INT_TO_LOOKUP_ID[ 'cust', 'title', 2 ] and cust.lastname != 'Vandermeer'", "cust.title");
	    		} else {
	    			q = new Query("cust", "cust.lastname != 'Vandermeer'", "cust.title");
	    		}
	    		
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			bc.size();
	    			bc = bc.filter(new Query("cust", "cust.title = @CODE_INT_TO_LOOKUP_ID[ 'cust', 'title', 2 ] ", "cust.title"));
	    		}
	    		
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("firstname"), "Marge");
	    		}
	    		uowIfc.close();
    		}
        } catch (Throwable t){
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }
    public void testLookupAttributeDomain() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            AttributeDomain ad = metadata.getAttributeDomain("titles");
            DropdownContents dc = ad.getDropdownContents();
            // The titles domain must yield static dropdown contents; the label checks below assume
            // exactly 4 entries.
            assertTrue(dc instanceof StaticDropdownContents);
            
            DropdownContents leafDC = dc;
            // A null locale gives the base labels. The en_US locale below replaces two of them
            // with localized labels and leaves the others unchanged.
            DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);
            List l = leafDC.getLabels(ctxt);
            assertEquals(4, l.size());
            assertTrue(l.contains("Mrs"));
            assertTrue(l.contains("Mr"));
            assertTrue(l.contains("Ms"));
            assertTrue(l.contains("Comrade"));
            
            EpnyLocale locale = metadata.getLocale("en_US");
            ctxt = new DropdownContentsContextImpl(uow, locale);
            l = leafDC.getLabels(ctxt);
            assertEquals(4, l.size());
            assertTrue(l.contains("Mrs"));
            assertTrue(l.contains("Mister"));
            assertTrue(l.contains("Mz"));
            assertTrue(l.contains("Comrade"));
        
            // There are 4 values whatever the locale; only the labels are localized.
            l = leafDC.getValues(ctxt);
            assertTrue(l.size()==4);
            
            HierarchicalDropdownContents hdc = ad.getHierarchicalDropdownContents();
            List selection = new ArrayList();
            selection.add("F");
            // With a selection of F, the hierarchical contents must offer exactly 2 labels.
            l = hdc.getLabels(ctxt, selection);
            assertTrue(l.size()==2);
            
        } catch (Throwable t){
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }
    
    public void testSortedLookupAttributeDomain() throws EpiException {
        Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
        Metadata metadata = application.getMetadata();
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        AttributeDomain ad = metadata.getAttributeDomain("titles");
        assertTrue(ad instanceof LookupAttributeDomain);
        LookupAttributeDomain lad = (LookupAttributeDomain)ad;
        DropdownContents dc = ad.getDropdownContents();
        assertTrue(dc instanceof StaticDropdownContents);
        
        DropdownContents leafDC = dc;
        DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);
        List l = leafDC.getLabels(ctxt);
        assertEquals(4, l.size());
        println("Labels for null locale are " + l.get(0) +", " + l.get(1) +", " + l.get(2) + ", " + l.get(3));
        // The null-locale order is not alphabetical (Comrade comes last), so these asserts pin the
        // order the domain defines.
        assertEquals("Mr", l.get(0));
        assertEquals("Mrs", l.get(1));
        assertEquals("Ms", l.get(2));
        assertEquals("Comrade", l.get(3));
        
        EpnyLocale locale = metadata.getLocale("en_US");
        ctxt = new DropdownContentsContextImpl(uow, locale);
        l = leafDC.getLabels(ctxt);
        assertEquals(4, l.size());
        println("Labels for en_US locale are " + l.get(0) +", " + l.get(1) +", " + l.get(2) + ", " + l.get(3));

        // For en_US the labels are expected in alphabetical order: Comrade, Mister, Mrs, Mz.
        assertEquals("Comrade", l.get(0));
        assertEquals("Mister", l.get(1));
        assertEquals("Mrs", l.get(2));
        assertEquals("Mz", l.get(3));

    }
    public void testBCSortingByLabels() throws EpiException {
        // Runs the boolean overload with false; JUnit 3 only invokes public no-argument test
        // methods.
        testBCSortingByLabels(false);
    }    

}
