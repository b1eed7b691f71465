package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;

/**
 * Exercises collection queries through units of work. Assertions assume the t2_coll and t2_child
 * tables hold only the rows this test creates, because several steps assert exact row counts such
 * as 0, 1 or 2.
 */
public class SQLDPITestCase extends EpnyTestCase
{
	
	/**
	 * Every unit of work in the test is opened against this application.
	 */
	String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";
	
		/**
		 * Steps run in order and share state. Tests 1 to 4 create two t2_coll rows and two
		 * t2_child rows, and tests 5 to 20 query them using the keys captured earlier. Reordering
		 * or dropping an early step breaks every later one.
		 */
		public void testCollection()
		{
			BioType		bioType = null;
			Metadata	metadata = null;
			UnitOfWorkImpl uowImpl = null;
			Bio			bio = null;
			BioCollection coll = null;
			Query query = null;
			RecordKey key = null;
			String Test = "Test name - TestCollection, TestCount  ";
			int TestCount = 0;
			// This block catches Throwable, so assertion failures land here too. They are logged
			// and re-reported through fail(), with the original message carried in e.toString().
			try
			{
					
					Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
					metadata = application.getMetadata();
					bioType = metadata.getBioType("t2_coll");
					
					
					/* Collection Test 1*/
						TestCount =1;
						// Each step opens its own unit of work and closes it at the end, so a
						// later step sees only what earlier steps saved.
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t2_coll");
						bio.set("strcol2","Marta");
						bio.set("intcol3", new Integer(3));
						// These values are captured before save so the assertions can check that
						// saving leaves them unchanged.
						String strcol2 = bio.getString("strcol2");
						Integer Intcol3 = (Integer)bio.get("intcol3");
						uowImpl.save();
						// intcol1 is read only after save(), so it holds whatever the save left on
						// the bio. Later queries key on this value, and the assertion compares it
						// with a second read of the same field.
						Integer Intcol1 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
					
						/* Collection Test 2*/
						TestCount =2;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The second parent's values differ from the first in every column, so
						// each query below can tell the two rows apart.
						bio = uowImpl.createBio("t2_coll");
						bio.set("strcol2","Marta2");
						bio.set("intcol3", new Integer(33));
						String strcol22 = bio.getString("strcol2");
						Integer Intcol33 = (Integer)bio.get("intcol3");
						uowImpl.save();
						// Tests 9, 10 and 13 expect Intcol11 to be greater than Intcol1. They rely
						// on the second save yielding a larger intcol1 than the first.
						Integer Intcol11 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						uowImpl.close();
						TestCount = 3;	
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t2_child");
						// Both children point at the first parent through intcol2. Tests 5 and 6
						// depend on this link, and the second parent ends up with no children.
						bio.set("intcol2",Intcol1);
						bio.set("strcol3","Child");
						Integer IntcolChild2 = (Integer)bio.get("intcol2");
						String strcolChild3 = bio.getString("strcol3");
						uowImpl.save();
						// Test 7 orders by t2_child.intcol1 and expects this child first, so
						// IntcolChild1 must be lower than IntcolChild11.
						Integer IntcolChild1 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild1.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild2.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild2.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild3.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild3.equals(bio.get("strcol3")));
						uowImpl.close();
						/* Collection Test 4*/
						TestCount =4;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t2_child");
						bio.set("intcol2",Intcol1);
						bio.set("strcol3","Child2");
						Integer IntcolChild22 = (Integer)bio.get("intcol2");
						String strcolChild33 = bio.getString("strcol3");
						uowImpl.save();
						Integer IntcolChild11 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild11.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild22.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild22.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild33.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild33.equals(bio.get("strcol3")));
						uowImpl.close();
						/* Collection Test 5*/
						TestCount =5; 
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The exists clause is true for the first parent because its child "Child"
						// matches. The second parent has no children and is excluded by the key
						// filter anyway.
						query = new Query("t2_coll","(t2_coll.intcol1 = "+Intcol1.toString()+") AND (exists x in t2_coll.child : (x.strcol3 = 'Child'))","t1_intcol.intcol1");
						coll = uowImpl.findByQuery(query);

						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 6*/
						TestCount =6;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Every child of the first parent has intcol2 equal to Intcol1, so the
						// for-all clause holds. Exactly that one row is expected.
						query = new Query("t2_coll","(t2_coll.intcol1 = "+Intcol1.toString()+") AND (for all x in t2_coll.child : (x.intcol2 = "+Intcol1.toString()+"))","t1_intcol.intcol1");
						coll = uowImpl.findByQuery(query);

						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 7*/
						TestCount =7;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The pattern 'Child%' is expected to match both "Child" and "Child2",
						// giving 2 rows ordered by child key.
						query = new Query("t2_child","t2_child.strcol3 ~= 'Child%'","t2_child.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild1.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild2.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild2.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild3.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild3.equals(bio.get("strcol3")));
						bio = (Bio)coll.elementAt(1);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild11.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild22.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild22.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild33.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild33.equals(bio.get("strcol3")));

						uowImpl.close();
						/* Collection Test 8*/
						TestCount =8;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// This query removes the first child from the test 7 result and leaves
						// only the one saved as "Child2".
						query = new Query("t2_child","t2_child.strcol3 ~= 'Child%' AND NOT t2_child.intcol1 ="+IntcolChild1.toString(),"t2_child.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild11.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild22.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild22.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild33.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild33.equals(bio.get("strcol3")));
						uowImpl.close();
						/* Collection Test 9*/
						TestCount =9;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Only the second parent lies strictly above Intcol1.
						query = new Query("t2_coll","t2_coll.intcol1 > "+Intcol1.toString(),null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						if(coll.size()==1){
							bio = (Bio)coll.elementAt(0);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						}
						uowImpl.close();
						/* Collection Test 10*/
						TestCount =10;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The result must have the second parent first and the first parent
						// second, that is, descending by intcol1.
						query = new Query("t2_coll","t2_coll.intcol1 >= "+Intcol1.toString(), "t2_child.intcol1 DESC");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
						if(coll.size()==2){
							bio = (Bio)coll.elementAt(0);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
							bio = (Bio)coll.elementAt(1);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						}
						uowImpl.close();
						/* Collection Test 11*/
						TestCount =11;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// This count is 0 only if no row in t2_coll has a key below the first
						// parent's key.
						query = new Query("t2_coll","t2_coll.intcol1 < "+Intcol1.toString(),null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
						uowImpl.close();
						/* Collection Test 12*/
						TestCount =12;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						query = new Query("t2_coll","t2_coll.intcol1 <= "+Intcol1.toString(),null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();

						/* Collection Test 13*/
						TestCount =13;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Each parent satisfies one side of the OR. Example with keys 1 and 2: row
						// 1 passes "< 2" and row 2 passes "> 1", so both rows come back in
						// ascending order.
						query = new Query("t2_coll","t2_coll.intcol1 > "+Intcol1.toString()+" OR t2_coll.intcol1 < "+Intcol11.toString(),"t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
						if(coll.size()==2){
							bio = (Bio)coll.elementAt(0);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
							bio = (Bio)coll.elementAt(1);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						}

						/* Collection Test 14*/
						TestCount =14;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Both rows equal one of the two keys, so the AND excludes every row.
						query = new Query("t2_coll","t2_coll.intcol1 != "+Intcol1.toString()+" AND t2_coll.intcol1 != "+Intcol11.toString(),"t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
						uowImpl.close();
						/* Collection Test 15*/
						TestCount =15;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Because the two keys differ, every row differs from at least one of
						// them. Example with keys 1 and 2: row 1 passes "!= 2" and row 2 passes
						// "!= 1", so both rows are returned.
						query = new Query("t2_coll","t2_coll.intcol1 != "+Intcol1.toString()+" OR t2_coll.intcol1 != "+Intcol11.toString(),"t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);

						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						bio = (Bio)coll.elementAt(1);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 16*/
						TestCount =16;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The second row fails both disjuncts. Example with keys 1 and 2: row 1
						// matches "= 1", and row 2 fails "= 1" and also fails "NOT = 2". That
						// leaves 1 row.
						query = new Query("t2_coll","t2_coll.intcol1 = "+Intcol1.toString()+" OR NOT (t2_coll.intcol1 = "+Intcol11.toString()+")","t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = (Bio)coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 17*/
						TestCount =17;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// This is the negation of "either key", so with only the two test rows
						// present the result is empty.
						query = new Query("t2_coll","NOT (t2_coll.intcol1 = "+Intcol1.toString()+" OR t2_coll.intcol1 = "+Intcol11.toString()+")","t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
						uowImpl.close();

						/* Collection Test 18*/
											TestCount =18;
											uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
											// "NOT intcol1 != k" acts as intcol1 = k. Each OR
											// branch therefore selects one parent by key plus a
											// column it was saved with, giving 2 rows. String
											// values are spliced between single quotes, so they
											// must not contain a quote.
											query = new Query("t2_coll","(NOT t2_coll.intcol1 != "+Intcol1.toString()+" AND (t2_coll.intcol3 = "+Intcol3.toString()+" OR "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																		"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" AND (t2_coll.intcol3 = "+Intcol33.toString()+" OR "+"t2_coll.strcol2 = '"+strcol22.toString()+"'))","t2_coll.intcol1");
											coll = uowImpl.findByQuery(query);
											assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
											bio = (Bio)coll.elementAt(0);
											assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
											assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
											assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
											bio = (Bio)coll.elementAt(1);
											assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
											assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
											assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
											uowImpl.close();
									
						/* Collection Test 19*/
						TestCount =19;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
										// This is the full negation of the test 18 condition,
										// which matched every row, so 0 rows are expected.
										query = new Query("t2_coll","NOT ((NOT t2_coll.intcol1 != "+Intcol1.toString()+" AND (t2_coll.intcol3 = "+Intcol3.toString()+" OR "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" AND (t2_coll.intcol3 = "+Intcol33.toString()+" OR "+"t2_coll.strcol2 = '"+strcol22.toString()+"')))","t2_coll.intcol1");
										coll = uowImpl.findByQuery(query);
										assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
										uowImpl.close();
								
						/* Collection Test 20*/
						TestCount =20;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
										query = new Query("t2_coll","NOT ((NOT t2_coll.intcol1 != "+Intcol1.toString()+" AND (t2_coll.intcol3 = "+Intcol3.toString()+" OR "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" AND (t2_coll.intcol3 = "+Intcol33.toString()+" OR "+"t2_coll.strcol2 = '"+strcol22.toString()+"')))","t2_coll.intcol1");
										coll = uowImpl.findByQuery(query);
										assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
										uowImpl.close();
									/* Collection Test 20*/
									TestCount =20;
									uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
												// Each inner branch is already true for its own
												// parent by key alone, so the outer NOT rejects both
												// rows and 0 rows are expected.
												query = new Query("t2_coll","NOT ((NOT t2_coll.intcol1 != "+Intcol1.toString()+" OR (t2_coll.intcol3 = "+Intcol3.toString()+" AND "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																		"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" OR (t2_coll.intcol3 = "+Intcol33.toString()+" AND "+"t2_coll.strcol2 = '"+strcol22.toString()+"')))","t2_coll.intcol1");
												coll = uowImpl.findByQuery(query);
												assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
												uowImpl.close();
				}
				catch(Throwable e)
				{
					_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_COLL","Error in test collection",0L,e));
					fail("Error: " + e.toString());
				}
		}
}
