package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.List;
import junit.framework.TestCase;

public class DMTestCase extends TestCase 
{
    public static String IP_TEST_APPLICATION_NAME = "DMTest";


 
    //-------------------------------------------------------------------------------------------------

       
   // test the case where we want to fetch rows that relate to the same row. 
   // following query does that. 	
   public void testRelToSameRecord() throws EpiDataException
   {
   	   // The first condition matches every user whose name ends in "flanders"; the second adds the
   	   // exact-match user, so the manager chain can be checked from both ends.
   	   Query q = new Query("user_data", "user_data.user_name ~= '%flanders' OR user_data.user_name = 'dtestperson'", null);
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   BioCollection c = uow.findByQuery(q);
   	   // fetch all the user_data rows. also, traverse the manager_id rel to get the manager
   	   Object[] attrs = c.getAttributes(new String[] {"user_data_id", "user_name", "manager.user_name", "manager.user_data_id", "level"}, 0, 10);
   	   for (int i = 0; i < attrs.length; i++)
   	   {
   	   	   // now verify that the data returned is ok
   	   	   Object[] row = (Object[]) attrs[i];
   	   	   // Columns follow the attribute list above: row[2] is manager.user_name, so rows are
   	   	   // read by position.
   	   	   println("Row "+i+" "+row[0]+" "+row[1]+" "+row[2]+" "+row[3]+" "+row[4]);
   	   	   String name = row[1].toString();
   	   	   // The exact-match user is expected to have no manager. Every other row must name the
   	   	   // next user up the chain, which makes the manager relationship point back into the same
   	   	   // table.
   	   	   if (name.equals("dtestperson"))
   	   	   	   assertNull(row[2]);
   	   	   else
   	   	   	   assertEquals("nflanders".equals(name) ? "dtestperson" : "nflanders", row[2]);
   	   }
   	   uow.close();
   }
       
    
   public void testSingleElemInList() throws EpiDataException
   {
   	   Query q1 = new Query("cust", "cust.state IN ('CA')", null);
   	   Query q2 = new Query("cust", "cust.state  = 'CA'", null);
   	   UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

   	   BioCollection c1 = uow.findByQuery(q1);
   	   BioCollection c2 = uow.findByQuery(q2);

   	   println("Test coll size = "+c1.size()+", expected size = "+c2.size());
   	   // A one-element IN list must select exactly the rows the equivalent equality does.
   	   assertEquals(c2.size(), c1.size());
   	   uow.close();
   }
    
   public void testShadowColumn() throws EpiDataException
   {
   	   Query q = new Query("note", "note.content ~= 'Test Shadow Column%'", null);
   	   // Leftovers from an earlier run would break the exact counts below, so the prefix query
   	   // clears them first.
   	   cleanup(q);
   	   
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio b = uow.createBio("note");
   	   b.set("content", "Test Shadow Column 1");
   	   b.set("related_type", "foo");
   	   b = uow.createBio("note");
   	   b.set("content", "Test Shadow Column 2");
   	   b.set("related_type", "foo");
   	   uow.save();
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Query q1 = new Query("note", "note.content = 'Test Shadow Column 1'", null);
   	   BioCollection c = uow.findByQuery(q1);
   	   assertEquals(1, c.size());
   	   // The prefix query sees both notes created above.
   	   assertEquals(2, uow.findByQuery(q).size());
   	   
   	   // now change the column value and make sure that the existing where clause continues to hold valid.
   	   b = c.elementAt(0);
   	   // Only the value changes. The prefix query must still match both notes, and the query on
   	   // the old value must match none.
   	   b.set("content", "Test Shadow Column 3");   	   
   	   uow.save();
   	   uow.close();
   	   
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
       Query q2 = new Query("note", "note.content = 'Test Shadow Column 3'", null);
   	   c = uow.findByQuery(q2);
   	   assertEquals(1, c.size());
   	   assertEquals(2, uow.findByQuery(q).size());
   	   
   	   assertEquals(0, uow.findByQuery(q1).size());
   	   uow.close();
   	   cleanup(q);
   }
    
   public void testAPIForCrystal() throws EpiException
   {
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
	   Metadata meta = uow.getApplication().getMetadata();
	   DPQueryStringObject qstr = SliceInstruction.getReadPermissionsFilter(meta.getBioType("cust"), uow.getServiceContext());
	   println("'cust':\n\tQuery = "+qstr.completeQueryString()+"\n\twhere clause = "+qstr.whereString());
	   DPQueryStringObject qstr2 = SliceInstruction.getReadPermissionsFilter(meta.getBioType("cust_secure"), uow.getServiceContext());
	   println("'cust_secure':\n\tQuery = "+qstr2.completeQueryString()+"\n\twhere clause = "+qstr2.whereString());
	   // The plain type is expected to yield an almost empty read filter and the secured type a
	   // real one. Ten characters is the dividing line.
	   assertTrue(qstr.whereString().length() < 10);
	   assertTrue(qstr2.whereString().length() > 10);
   }
    
   public void testAttributeDomainCaching() throws EpiException
   {
   	   Query q = new Query("city", "city.name = 'Test AD Cache'", null);
   	   cleanup(q);
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Metadata meta = uow.getApplication().getMetadata();
   	   AttributeDomain states = meta.getAttributeDomain("states");
   	   // Prior property values are kept so the finally block can restore them even when an
   	   // assertion fails.
   	   Object oldCached = states.getProperty("Cache Values");
   	   Object oldRefresh = states.getProperty("Cache Refresh Interval Seconds");
   	   try 
   	   {
   	   	   states.setProperty("Cache Values", "true");
   	   	   states.setProperty("Cache Refresh Interval Seconds", IntegerConstants.getInteger(1)); // refresh every 1 sec.
   	    
   	   	   Bio city = uow.createBio("city");
   	   	   city.set("name", "Test AD Cache");
   	   	   // The new city is expected to add one entry to the states dropdown once the cache
   	   	   // refreshes.
   	   	   city.set("state", "XF");
   	   	    
   	   	   // This first read fills the cache before the save.
   	   	   List values = states.getDropdownContents().getValues(new DropdownContentsContextImpl(uow, null));
   	   	   int numElementsInDC = values.size();
   	    
   	   	   // The save comes after the cached read, so the next read within the one-second interval
   	   	   // must still return the old count.
   	   	   uow.save();
   	   	    
   	   	   // this should open the cached content
   	   	   List newValues = states.getDropdownContents().getValues(new DropdownContentsContextImpl(uow, null));
   	   	   int newNumElementsInDC = newValues.size();
    
   	   	   // the values should be the same
   	   	   assertEquals(numElementsInDC, newNumElementsInDC);
   	    
   	   	   // now, i will put in a 1 sec wait for the cached values to refresh based on refresh time.
   	   	   try { Thread.sleep(1200); } catch (InterruptedException e) { }
   	   	    
   	   	   // this should open the un-cached content
   	   	   newValues = states.getDropdownContents().getValues(new DropdownContentsContextImpl(uow, null));
   	   	   newNumElementsInDC = newValues.size();
   	    
   	   	   // the values should be different
   	   	   assertEquals(numElementsInDC+1, newNumElementsInDC);
   	   	   println("Old values in AD are ");
   	   	   for (int i = 0; i < values.size(); i++)
   	   	   	   println(""+values.get(i));
   	   	   println("New values in AD are ");
   	   	   for (int i = 0; i < newValues.size(); i++)
   	   	   	   println(""+newValues.get(i));
   	    
   	   	   uow.close();
   	   }
   	   finally 
   	   {
   	   	   states.setProperty("Cache Values", oldCached); 
   	   	   states.setProperty("Cache Refresh Interval Seconds", oldRefresh);
   	   }  	     	
   }    

   /**
    * test case for import
    */
   public void testNagarajImport() throws EpiDataException
   {
   	   String APP_NM = "BUSINESS_DATA";
   	   UnitOfWorkImpl uow = getUOWImpl(APP_NM);
   	    
   	   // The cast assumes the unit of work carries a DummyContext. Any other context type throws
   	   // ClassCastException here.
   	   DummyContext dc = (DummyContext) uow.getServiceContext();
   	   dc.enableAllPerms();
   	    
   	   ArrayList al = new ArrayList();
   	   al.add(null);
   	   assertNull(al.get(0));
   	    
   	   Bio au = uow.createBio("agent_user");
   	   GUID agent_id = new GUID();
   	   GUID user_data_id = new GUID();
   	   au.set("agent_id", agent_id);
   	   au.set("user_data", au);
   	   au.set("user_data_id", user_data_id);
   }
    
   /**
    * test case to validate that set and get of relationship constraints functions as expected.
    */
   public void testRelConstraintsGetAndSet() throws EpiDataException
   {
   	   // The empty where clause removes every note, so the collection count checked later is
   	   // exactly one.
   	   cleanup(new Query("note", "", ""));
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio note = uow.createBio("note");
   	   BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   // Seeded data must hold at least one customer with this last name; elementAt(0) depends on
   	   // it.
   	   Bio customer = bc.elementAt(0);
   	   customer.addToBioCollection("notes", note);
   	   // Adding to the customer's collection must fill in the note's side of the relationship
   	   // before any save.
   	   assertEquals("Testperson", note.get("customer.lastname"));
   	   uow.save(); 
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   customer = bc.elementAt(0);
   	   BioCollection notes = customer.getBioCollection("notes");
   	   assertEquals(1, notes.size());
   	   uow.close();
   	    
   }
    
   /**
    * test case to validate that set and get of relationship constraints functions as expected.
    */
   public void testRelConstraintsGetBC() throws EpiDataException
   {
   	   cleanup(new Query("note", "", ""));
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio note = uow.createBio("note");
   	   BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   Bio customer = bc.elementAt(0);
   	   note.set("customer", customer);
   	   // This is the reverse direction: setting the note's customer must add it to the customer's
   	   // collection without a save.
   	   assertEquals(1, customer.getBioCollection("notes").size());
   	   uow.save(); 
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   bc = uow.findByQuery(new Query("note", "note.customer.lastname = 'Testperson'", ""));
   	   note = bc.elementAt(0);
   	   customer = note.getBio("customer");
   	   assertEquals("Testperson", customer.get("lastname"));
   	   uow.close();
   }
    
   public void testRelConstraintsQuery() throws EpiDataException
   {
   	   cleanup(new Query("note", "", ""));
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio note = uow.createBio("note");
   	   BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   Bio customer = bc.elementAt(0);
   	   note.set("customer", customer);
   	   assertEquals(1, customer.getBioCollection("notes").size());
   	   uow.save(); 
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   // The customer is found through a condition on its own notes that leads back to itself.
   	   bc = uow.findByQuery(new Query("cust", "exists x in cust.notes: (x.customer.lastname = 'Testperson')", ""));
   	   customer = bc.elementAt(0);
   	   assertEquals("Testperson", customer.get("lastname"));
   	   uow.close();
   }
    
    
   public void testTempMappedSorting() throws EpiDataException
   {
   	   UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
   	   Query q = new Query("city", null, "city.temp_attr ASC, city.name ASC");
   	   BioCollection c1 = uow.findByQuery(q);
   	   int numElems = c1.size();
   	    
   	   // The values are rotated so the stored order is not the sorted order. For five rows: S3,
   	   // S4, S0, S1, S2, which must sort to S0 through S4.
   	   for (int i = 0; i < numElems; i++)
   	   	   c1.elementAt(i).set("temp_attr", "S"+((i+3)%numElems));
   	    
   	   println("Retreived "+numElems+" rows from the db. Resorting");
   	    
   	   // Filtering in memory with the same query re-sorts on temp_attr. The where clause is null,
   	   // so no rows are dropped, and no save is called on these values.
   	   BioCollection c2 = c1.filter(q);
   	   for (int i = 0; i < numElems; i++)
   	   	   println("Temp attr for row "+i+" is "+c2.elementAt(i).getString("temp_attr"));
   	   for (int i = 0; i < numElems; i++)
   	   	   assertEquals("S"+i, c2.elementAt(i).getString("temp_attr"));
   	    
   	   uow.close();
   }
    
   public void testInheritPerms() throws EpiDataException
   {
   	   Query cq1 = new Query("cust", "cust.lastname = 'Test Inh'", null);
   	   Query cq2 = new Query("note", "note.content = 'Test Inh'", null);
   	   // Notes are removed before the customers they are attached to.
   	   cleanup(cq2);
   	   cleanup(cq1);
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	    
   	   Query q1 = new Query("household", "household.city.name = 'San Francisco'", null);
   	   BioCollection coll = uow.findByQuery(q1);
   	    
   	   Bio b = uow.createBio("cust");
   	   b.set("firstname", "Test Inh");
   	   b.set("lastname", "Test Inh");
   	   b.set("household", coll.elementAt(0));
   	   // This id matches the user name passed to DummyContext below.
   	   b.set("id", "nflanders");
   	   b.set("email", "inh@mail.example");

   	   Bio n1 = uow.createBio("note");
   	   n1.set("content", "Test Inh");

   	   // One note hangs off the new customer and the other off a product, so the two notes differ
   	   // only in their owner.
   	   b.addToBioCollection("notes", n1);
   	    
   	   Bio n2 = uow.createBio("note");
   	   n2.set("content", "Test Inh");
   	    
   	   // assign note to the first product
   	   Bio prod = uow.findByQuery(new Query("product", "", "")).elementAt(0);
   	   prod.addToBioCollection("notes", n2);
   	    
   	   uow.save();
   	    
   	   uow.close();
   	    
   	   Query tq2 = new Query("note_secure", "note_secure.content = 'Test Inh'", "");

   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   uow.setServiceContext(new DummyContext("nflanders", new String[] {"CA", "ZX"}));
   	   BioCollection c1 = uow.findByQuery(cq2);
   	   BioCollection c2 = uow.findByQuery(tq2);
   	   // The plain note type returns both notes, while the secured type must expose only one of
   	   // them to this user and group set.
   	   assertEquals(2, c1.size());
   	   assertEquals(1, c2.size());
   	   uow.close();
   	    
   	   cleanup(cq2);
   	   cleanup(cq1);
   	    
   }
    
   public void testSetUnfetchedBioRelatedByAK() throws EpiDataException
   {
   	   Query q1 = new Query("cust", "cust.firstname = 'SetUnfetchedBioRelatedByAK'", null);
   	   Query q2 = new Query("custSecondary", "custSecondary.firstname = 'SetUnfetchedBioRelatedByAK'", null);
   	   cleanup(q1);
   	   cleanup(q2);
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio cust = uow.createBio("cust");
   	   cust.set("firstname", "SetUnfetchedBioRelatedByAK");
   	   // create a custSecondary with a unique id
   	   Bio custS = uow.createBio("custSecondary");
   	   custS.set("firstname", "SetUnfetchedBioRelatedByAK");  
   	   custS.set("lastname", "Test");
   	   custS.set("uniqueid", "SetUnfetchedBioRelatedByAK");
   	   uow.save();
   	   // The references are taken after the save so the same rows can be fetched in later units of
   	   // work.
   	   BioRef custRef = cust.getBioRef();
   	   BioRef custSRef = custS.getBioRef();
   	    
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = uow.fetchBio(custSRef);
   	   // now set via relationship with alt key
   	   cust.set("custSecondaryAK", custS);
    
   	   uow.save();
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = cust.getBio("custSecondaryAK");
   	   // make sure that the custSecondary is set
   	   assertNotNull(custS);
   	   assertEquals(custSRef, custS.getBioRef());
   	   uow.close();
   	    
   	   // now replace it with new one
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = uow.createBio("custSecondary");
   	   custS.set("firstname", "SetUnfetchedBioRelatedByAK");  
   	   custS.set("lastname", "Test2");
   	   // The uniqueid differs from the first row so the replacement has its own alternate key
   	   // value.
   	   custS.set("uniqueid", "SetUnfetchedBioRelatedByAK2");
   	   // now set via relationship with alt key
   	   cust.set("custSecondaryAK", custS);
   	   uow.save();
   	   custSRef = custS.getBioRef();
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = cust.getBio("custSecondaryAK");
   	   // make sure that the custSecondary is set
   	   assertNotNull(custS);
   	   // After the replacement the relationship must resolve to the new row, not the first one.
   	   assertEquals(custSRef, custS.getBioRef());
   	   uow.close();
   	    
   	   cleanup(q1);
   	   cleanup(q2);
   }
    
   public void testCrossDSJoinQueries() throws EpiDataException
   {
    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   BioCollection bc = 
   	   	   uow.findByQuery(new Query(
   	   	   	   	   "custSecondary",
   	   	   	   	   "custSecondary.lastname='Testperson'", 
   	   	   	   	   null));
   	   // Exactly one custSecondary with this last name must exist in the seeded data.
   	   assertEquals(bc.size(),1);
   	   String custSecondaryRef =
   	   	   QueryHelper.getBioString(bc.elementAt(0).getBioRef());
    
   	   // The same reference is used with both the custSecondary relationship and the alternate-key
   	   // relationship. Each query must find one customer.
   	   Query q1 = new Query(
   	   	   	   	   "cust", 
   	   	   	    	"cust.custSecondary = "+custSecondaryRef, 
   	   	   	   	   null);
    
   	   Query q2 = new Query(
   	   	   	   	   "cust", 
   	   	   	    	"cust.custSecondaryAK = "+custSecondaryRef, 
   	   	   	   	   null);
    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   bc = uow.findByQuery(q1);
   	   assertEquals(bc.size(),1);
   	   bc = uow.findByQuery(q2);
   	   assertEquals(bc.size(),1);
   }
    
   /** test case to validate saving a customer whose household relationship was set and then cleared before the save
    */
   public void testArtificialKeyReplacing() throws EpiDataException
   {
   	   testArtificialKeyReplacing(false);
   }
    
   /** test case to validate saving a customer whose household relationship was set and then cleared, when the household
    * is deleted in the same save.
    */
   public void testArtificialKeyReplacingWithDelete() throws EpiDataException
   {
   	   testArtificialKeyReplacing(true);
   }

   public void testArtificialKeyReplacing(boolean deleteHH) throws EpiDataException
   {
   	   // first, delete those bios if present
   	   Query q = new Query("cust", "cust.firstname = 'Test' AND cust.lastname = 'Art Key Replace'", null);
   	   cleanup(q);
   	   Query q1 = new Query("household", "household.address = 'Test Art Key Replace'", null);
   	   cleanup(q1);
   	   
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio cust = uow.createBio("cust");
   	   Bio hh = uow.createBio("household");
   	   hh.set("address", "Test Art Key Replace");
   	    
   	   // set relationship, then clear it
   	   cust.set("household", hh);
   	   // The household is set and then cleared before the save, so the stored customer must have
   	   // no household.
   	   cust.set("household", null);
    
   	   cust.set("firstname", "Test");
   	   cust.set("lastname", "Art Key Replace");
   	   // A household that is created and deleted in the same save must never be stored.
   	   if (deleteHH)
   	   	   hh.delete();
   	   uow.save();
   	   
   	   uow.close();
   	   
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   
   	   assertEquals(1, uow.findByQuery(q).size());
   	   // The household survives only when it was not deleted.
   	   assertEquals(deleteHH ? 0 : 1, uow.findByQuery(q1).size());
   	   
   	   uow.close();

   	   cleanup(q);
   	   cleanup(q1);
   }
    
   public void testRelMappedCollectionAfterSave() throws EpiDataException
   {
   	   Query q1 = new Query("household", "household.address = 'Test RelMappedColl After Save'", null);
   	   Query q2 = new Query("cust", "cust.household.address = 'Test RelMappedColl After Save'", null);

   	   cleanup(q2);
   	   cleanup(q1);
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio hh = uow.createBio("household");
   	   hh.set("address", "Test RelMappedColl After Save");
   	   // This takes whichever city comes first and assumes at least one city exists.
   	   Bio city = uow.findByQuery(new Query("city", null, null)).elementAt(0);
   	   hh.set("city", city);
   	    
   	   uow.save();
   	   uow.close();
    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   hh = uow.findByQuery(q1).elementAt(0);
   	   Bio cust = uow.createBio("cust");
   	   String fn = "Test RMC";
   	   String ln = "After Save";
   	   cust.set("firstname", fn);
   	   cust.set("lastname", ln);
   	    
   	   // The new customer has not been saved yet, but it must already appear in the household's
   	   // collection.
   	   hh.addToBioCollection("customers", cust);
   	    
   	   BioCollection coll = hh.getBioCollection("customers");
   	   assertEquals(1, coll.size());
   	    
   	   uow.save();
   	    
   	   // Read again after the save, the collection must return the customer with the values set
   	   // before it.
   	   coll = hh.getBioCollection("customers");
   	   cust = coll.elementAt(0);
   	   String fn1 = cust.getString("firstname");
   	   String ln1 = cust.getString("lastname");
   	   String email = cust.getString("email");
   	   println("Cust from coll is "+fn1+" "+ln1+" "+email);
   	   assertEquals(fn, fn1);
   	   assertEquals(ln, ln1);
   	    
   	   cleanup(q2);
   	   cleanup(q1);
   }
    
   public void testAKSetOnQuery() throws EpiDataException
   {
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Query q = new Query("cust", "cust.lastname = 'Testperson' AND cust.firstname = 'Dana'", null);
   	   BioCollection coll = uow.findByQuery(q);
   	   assertTrue("Could not find Dana Testperson", coll.size() > 0);
   	   Bio cust = coll.elementAt(0);
   	   // The values are read in firstname, lastname order to match the alternate key's field order
   	   // checked below.
   	   Object[] keyValues = cust.get(new String[] {"firstname", "lastname"});
   	    
   	   RecordKey rkey = new RecordKey(keyValues, null);
   	   RecordSetType rst = uow.getMetadata().getRecordSetType("customer");
   	   FieldSet akfs = null;
   	   List l = rst.getFieldSets();
   	   // The loop stops at the first two-field alternate key on first_name then last_name.
   	   for (int i = 0; i < l.size() && akfs == null; i++)
   	   {
   	   	   FieldSet fs = (FieldSet) l.get(i);
   	   	   if (fs.isAlternateKey() &&
   	   	   	   fs.getNumFields() == 2 &&
   	   	   	   "first_name".equals(fs.getFieldAt(0).getName()) &&
   	   	   	   "last_name".equals(fs.getFieldAt(1).getName()))
   	   	   {
   	   	   	   akfs = fs;
   	   	   }
   	   }
   	   assertNotNull("Couldn't find the AK- meta changed?", akfs);
   	   // A customer fetched by query must also be cached under that alternate key, so this lookup
   	   // must find it without querying.
   	   assertNotNull(uow.getLocalCache().getRecord(rst, rkey, akfs.getKeyNum()));
   	    
   	   uow.close();
   }

   public void testSetNullInHelperBio() throws EpiDataException
   {
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	    
   	   HelperBio dh = uow.createHelperBioWithDefaults("defaults");
   	   // A null set explicitly must stay null, while a cleared attribute must get its default when
   	   // the bio is created.
   	   dh.set("abs_date_col", null);
   	   dh.clear("rel_date_col"); // clear it.
   	   // defaults should get applied.
   	   Bio d = uow.createBio(dh);
   	   assertTrue(d.get("abs_date_col") == null);
   	   assertTrue(d.get("rel_date_col") != null);
    
   	   uow.close();
   }
    
   public void testOrgSuperclassOld() throws EpiException
   {
   	   UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
   	   DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"EPIPHANY\\Domain Users"});
   	   ctxt.enableAllPerms();
   	   uow.setServiceContext(ctxt);
   	   Query q = new Query("organization", null, null);
   	   BioCollection c = uow.findByQuery(q);

   	   // first, test setting superclass
   	   BioImpl org = (BioImpl) c.elementAt(0);
   	   org.set("superclass", null);
   	   // With the second argument true, get still returns the value from before the change; the
   	   // plain get returns the new null.
   	   assertNotNull(org.get("superclass", true));
   	   assertNull(org.get("superclass"));
    
   	   uow.close();
   	   uow = getUOWImpl("BUSINESS_DATA");
   	   uow.setServiceContext(ctxt);
   	   c = uow.findByQuery(q);
   	   org = (BioImpl) c.elementAt(0);
   	   org.delete();
   	   // After delete, the same split holds. The expression evaluated with the flag true must see
   	   // the earlier non-null superclass.
   	   assertNotNull(org.get("superclass", true));
   	   assertNull(org.get("superclass"));
   	   QueryExpression qe = QueryExpression.parseQueryExpression("NOT (organization.superclass IS NULL)", uow.getApplication().getMetadata());
   	   assertTrue(qe.evaluateExpression(org, true, false, uow.getUserInfo()));
    
   	   uow.close();
   }	 
    
   //-------------------------------------------------------------------------------------------------

}
