/*
 * Exercises a queuing service against live server-side data. Each test gets a QueuingService from
 * QueueUtil. Tests that need queue items also open a BioService for APPNAME and a UnitOfWork, then
 * load qitem_test rows by key through readQitemTest. A test creates its own queues, enqueues
 * loaded items, runs the calls under test and saves the unit of work. Its finally block closes the
 * unit of work, cleans up the BioService, removes the queues and cleans up the queuing service, in
 * that order. Unexpected exceptions are logged as EpiQueuingException and not rethrown, so a test
 * fails only on an assertion; a static flag carries failures from PeekerThread workers back to the
 * concurrent test.
 */
package com.quaretec.shr.util.queue.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.error.QueueHasLockedItemsException;
import com.quaretec.shr.util.queue.error.QueueTypeInvalidException;
import com.quaretec.shr.util.queue.util.IQConstants;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class TestCaseQueuingEJB extends ServerSideEpnyTestCase implements IQConstants {
	

    /**
     * Shared by every test and by PeekerThread. Every caught exception is reported here instead of
     * failing the test, so a broken call is visible only in the log unless an assertion also
     * trips.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(TestCaseQueuingEJB.class);
    /**
     * Written by PeekerThread workers and read by test_bangOnQueueWithLotsOfThreads after it joins
     * them. It is static because the nested worker class holds no reference to a test instance. It
     * is volatile so a write from any worker thread is visible to the test thread. That test
     * resets it to false first, because a static value survives from earlier runs in the same JVM.
     */
    private static volatile boolean peekFailed = false;
    /*
    * The application name of the business data connection.
    */
    private static final String APPNAME = "BUSINESS_DATA";

    /**
     * The name picks which test method JUnit runs for this instance, which is why suite() builds
     * one instance per method name.
     */
    public TestCaseQueuingEJB(String aName) {
        super(aName);
    }

    /**
    *  Sets up the fixture.
    *  This method is called before a test is executed.
    */
    public void setUp() throws Exception {
        super.setUp();
    }

    /**
    * Tears down the fixture.
    * This method is called after a test is executed.
    */
    public void tearDown() throws Exception {
        super.tearDown();
        }


    /**
    * test code for createQueue: an invalid queue type should throw QueueTypeInvalidException,
    * an existing queue name QueueAlreadyExistsException
    *
    */
    public void test_createQueue() {
        // Declared outside the three try blocks so the later blocks and the finally reuse one
        // service. If the lookup fails, qs stays null: each later call throws
        // NullPointerException, which is caught and logged, and the null check skips cleanup.
        QueuingService qs = null;
		try {
			qs = QueueUtil.getQueuingService();
			// Creating QName1 here is what gives the third block a duplicate name to reject.
			qs.createQueue("Indiv_Queue", "QName1");		
		} catch (Exception ex) {
			_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_createQueue"
				}));
		}
		try {
			qs.createQueue("INVALID_QUEUE_TYPE", "QName4");		
			// Reached only when createQueue returns normally. JUnit's AssertionFailedError is an
			// Error, not an Exception, so neither catch clause below stops it and the test fails.
			assertTrue(false);
		} catch (QueueTypeInvalidException ex) {
		} catch (Exception ex) {
			_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_createQueue"
				}));
		}
        // The inner try sits inside try/finally so QName1 is removed even when the inner assertion
        // fails and propagates out of the method.
        try {
    		try {
    			qs.createQueue("Indiv_Queue", "QName1");		
    			assertTrue(false);
    		} catch (QueueAlreadyExistsException ex) {
    		} catch (Exception ex) {
    			_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
    				0L, ex, new String[] {
    					"test_createQueue"
    				}));
    		}
        } finally {
           // Removes the queue so later tests can create QName1 again. cleanup comes last because
           // removeQueue still needs the service.
           try { if (qs != null) { qs.removeQueue("QName1"); qs.cleanup(); } 
			 } catch (Exception ex) { 
				 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				 0L, ex, new String[] {
					"test_createQueue"
					}));
				}
        }
    }

    /**
    * test code for doesQueueExist:
    *
    */
    public void test_doesQueueExist() {
        QueuingService qs = null;
        try {		
			qs = QueueUtil.getQueuingService();
			qs.createQueue("Indiv_Queue", "QName1");		
			// One created name and one never-created name check both outcomes of doesQueueExist.
			assertTrue(qs.doesQueueExist("QName1") ==true);
			assertTrue(qs.doesQueueExist("QName_NonExistant") ==false);
        } catch (Exception ex) {
			_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_doesQueueExist"
				}));
		} finally {
		   try { if (qs != null) { qs.removeQueue("QName1"); qs.cleanup(); } 
			 } catch (Exception ex) { 
				 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				 0L, ex, new String[] {
					"test_doesQueueExist"
					}));
				}
		}
    }

    /**
    * test code for findQueuesByType:
    *
    */
    public void test_findQueuesByType() {
        QueuingService qs = null;
        try {		
			qs = QueueUtil.getQueuingService();
			qs.createQueue("Indiv_Queue", "QName1");		
			qs.createQueue("Group_Queue", "QName2");		
			qs.createQueue("Group_Queue", "QName3");		
			
            // Counts elements rather than using the Vector size, because each element is also
            // type-checked in the loop.
            int count = 0;
			
            // Every returned element must be a queue name String; any other type fails the
            // assertion in the loop.
            Vector v = qs.findQueuesByType("Group_Queue");
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                assertTrue(e.nextElement() instanceof java.lang.String);
                count++;
            }
			
            // Only a lower bound is asserted because other Group_Queue queues may already exist on
            // the server. QName2 and QName3 guarantee 2; QName1 is an Indiv_Queue and does not
            // count.
            assertTrue(count >= 2);
			// The nested try lets the expected QueueTypeInvalidException pass silently. Any other
			// exception falls through to the outer catch and is logged.
			try {
				qs.findQueuesByType("INVALID_QUEUE_TYPE");
				assertTrue(false);
			} catch (QueueTypeInvalidException ex) {}

		} catch (Exception ex) {
			_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_findQueuesByType"
				}));
		} finally {
		   // All removals share one try, so if removing QName1 throws, QName2, QName3 and cleanup
		   // are skipped and only the first exception is logged.
		   try { if (qs != null) { 
				qs.removeQueue("QName1"); 
				qs.removeQueue("QName2"); 
				qs.removeQueue("QName3"); 
				qs.cleanup(); } 
			 } catch (Exception ex) { 
				 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				 0L, ex, new String[] {
					"test_findQueuesByType"
					}));
				}
		}
    }


    /**
    * test code for findQueues:
	*/
	public void test_findQueuesBio() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			qs.createQueue("Group_Queue", "QName2");		
			
			// Item 50 is enqueued into both queues and item 51 into QName1 only, so item 50 ends
			// up in exactly two queues.
			Bio  b = readQitemTest(50, uow);
			qs.enqueue("QName1", b, 1, false); 
			b = readQitemTest(50, uow);
			qs.enqueue("QName2", b, 1, false); 
			b = readQitemTest(51, uow);
			qs.enqueue("QName1", b, 1, false); 
			// The three enqueues are saved before findQueues runs.
			uow.save();
			// A new unit of work is opened and item 50 read again, so findQueues gets a freshly
			// loaded Bio rather than the object enqueued above.
			uow = rem.getUnitOfWork();
			b = readQitemTest(50, uow);
			int count = 0;
            Enumeration e = qs.findQueues(b).elements();
            while (e.hasMoreElements()) {
                assertTrue(e.nextElement() instanceof java.lang.String);
                count++;
            }
			// Two expected: QName1 and QName2 both hold item 50. Item 51's membership in QName1
			// adds no queue to the result for item 50.
			assertTrue(count == 2);
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_findQueuesBio"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) { 
					qs.removeQueue("QName1"); 
					qs.removeQueue("QName2"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_findQueuesBio"
				}));
		   }
		}
	}

    /**
    * test code for findQueues:
	*/
	public void test_findQueuesBioRef() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			qs.createQueue("Group_Queue", "QName2");		
			
			Bio  b = readQitemTest(50, uow);
			qs.enqueue("QName1", b, 1, false); 
			b = readQitemTest(50, uow);
			qs.enqueue("QName2", b, 1, false); 
			b = readQitemTest(51, uow);
			qs.enqueue("QName1", b, 1, false); 
			uow.save();
			// Unlike test_findQueuesBio, item 50 is re-read through the same, already saved unit
			// of work.
			b = readQitemTest(50, uow);
			int count = 0;
            // findQueues receives the BioRef here instead of the Bio.
            Enumeration e = qs.findQueues(b.getBioRef()).elements();
            while (e.hasMoreElements()) {
                // The cast enforces that every element is a String. A different type throws
                // ClassCastException, which the catch only logs.
                String q = (String)e.nextElement();
                count++;
            }
			assertTrue(count == 2);
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_findQueuesBioRef"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) { 
					qs.removeQueue("QName1"); 
					qs.removeQueue("QName2"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_findQueuesBioRef"
				}));
		   }
		}
	}

    /**
    * test code for getAllQueues:
    *
    */
    public void test_getAllQueues() {
        QueuingService qs = null;
        try {
		
            int count = 0;
			
			qs = QueueUtil.getQueuingService();
			qs.createQueue("Indiv_Queue", "QName1");		
			qs.createQueue("Group_Queue", "QName2");		
			qs.createQueue("Group_Queue", "QName3");		
			
            Enumeration e = qs.getAllQueues().elements();
            while (e.hasMoreElements()) {
                String q = (String)e.nextElement();
                count++;
            }
            // A lower bound of 3 (QName1, QName2, QName3), because the server may hold queues
            // created elsewhere.
            assertTrue(count >= 3);
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_getAllQueues"
				}));
		} finally {
		   try { if (qs != null) { 
				qs.removeQueue("QName1"); 
				qs.removeQueue("QName2"); 
				qs.removeQueue("QName3"); 
				qs.cleanup(); 
			 } 
		   } catch (Exception ex) { 
			   _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
			   0L, ex, new String[] {
				"test_getAllQueues"
			   }));
		   }
		}
   }

    /**
    * test code for removeQueue:
    *
    */
    public void test_removeQueue() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			// First part: create and remove an empty queue. The finally then calls removeQueue on
			// a name already removed; anything that throws there is only logged.
			qs.removeQueue("QName1");
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_removeQueue"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) { 
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
			   _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_removeQueue"
				}));
		   }
		}
		
		// Second part: the same variables get fresh lookups, because the first finally has already
		// closed and cleaned up the previous ones.
		try {
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName2");		
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName2", b1, 1, false); 
			// The enqueue is saved and this unit of work closed, so the lock below is taken on
			// item 50 read again through a new unit of work.
			uow.save();
			uow.close();
				
			uow = rem.getUnitOfWork();
			b1 = readQitemTest(50, uow);
			// Leaves QName2 holding a locked item. That is the state in which the one-argument
			// removeQueue must throw QueueHasLockedItemsException.
			qs.lockItem("QName2", b1);
			uow.save();
           // The assertion is reached only if removeQueue returns. Its AssertionFailedError is an
           // Error, so the outer catch (Exception) below does not absorb it.
           try {
                qs.removeQueue("QName2");
               assertTrue(false);
            } catch (QueueHasLockedItemsException ex) {}
        } catch (Exception e) {
        } finally {
            // No null checks and an empty catch. If an earlier lookup failed, the
            // NullPointerException from uow.close() is swallowed silently and the later cleanup
            // steps are skipped.
            try { 
		 	    uow.close(); 
				rem.cleanup(); 
				// The two-argument form with true is called while item 50 is still locked, the
				// exact state the one-argument call above is required to reject.
				qs.removeQueue("QName2", true); 			
			} catch (Exception e) { }

        }

    }

	/**  
    * test code for getType: 
    * 
    */
    public void test_getType() {
        QueuingService qs = null;
        try {		
			qs = QueueUtil.getQueuingService();
			qs.createQueue("Indiv_Queue", "QName1");		
			// The type string passed to createQueue must come back unchanged from getType.
			assertTrue(qs.getType("QName1").equals("Indiv_Queue"));
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_getType"
				}));
		} finally {
		   try { if (qs != null) { qs.removeQueue("QName1"); qs.cleanup(); } 
			 } catch (Exception ex) { 
				 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				 0L, ex, new String[] {
					"test_getType"
					}));
				}
		}
    }

    /*
     * test code for enqueue
    */
    public void test_enqueue() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			uow.save();
			
			// Each enqueue overload is used once, on keys 50 to 54: Bio; Bio with due time;
			// BioRef; BioRef with due time; BioRef with due time and unit of work. Each is
			// followed by uow.save().
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			uow.save();
			
			Bio  b2 = readQitemTest(51, uow);
			// Calendar.set with year, month and day keeps the current time of day. The month
			// argument counts from zero, so 5 is the sixth month.
			Calendar c = Calendar.getInstance();
			c.set(2002, 5, 5);
			// Moves that due time three hours later. Calendar.add carries over into the next day
			// when the current hour is 21 or later.
			c.add(Calendar.HOUR, 3);
			// Same Bio-based enqueue as above, plus a due Calendar as the fifth argument.
			qs.enqueue("QName1", b2, 1, false, c); 
			uow.save();
			
			Bio  b3 = readQitemTest(52, uow);
			// From here the BioRef overloads are used, so the queue identifies the item by
			// reference instead of the loaded Bio.
			qs.enqueue("QName1", b3.getBioRef(), 1, false); 
			uow.save();
			
			Bio  b4 = readQitemTest(53, uow);
			c = Calendar.getInstance();
			c.set(2002, 5, 5);
			c.add(Calendar.HOUR, 3);
			qs.enqueue("QName1", b4.getBioRef(), 1, false, c); 
			uow.save();

			Bio  b5 = readQitemTest(54, uow);
			c = Calendar.getInstance();
			c.set(2002, 5, 5);
			c.add(Calendar.HOUR, 3);
			// The only enqueue that also receives the unit of work. That unit of work is saved
			// right after, like the others.
			qs.enqueue("QName1", b5.getBioRef(), 1, false, c, uow); 
			uow.save();
			
			// Closing and re-acquiring both the unit of work and the BioService means the dequeue
			// phase reads items 50 to 54 afresh.
			uow.close();
			rem.cleanup();
			
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			b1 = readQitemTest(50, uow);
			// Each item is locked right before it is dequeued, the same lock-then-dequeue order
			// that test_dequeue sets up before its dequeues.
			qs.lockItem("QName1", b1);
			qs.dequeue("QName1", b1);
			b2 = readQitemTest(51, uow);
			qs.lockItem("QName1", b2);
			qs.dequeue("QName1", b2);
			b3 = readQitemTest(52, uow);
			qs.lockItem("QName1", b3);
			qs.dequeue("QName1", b3);
			b4 = readQitemTest(53, uow);
			qs.lockItem("QName1", b4);
			qs.dequeue("QName1", b4);
			b5 = readQitemTest(54, uow);
			qs.lockItem("QName1", b5);
			qs.dequeue("QName1", b5);
			uow.save();


		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_enqueue"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) { 
					// Cleanup uses the two-argument removeQueue with true, the form
					// test_removeQueue uses on a queue that still holds a locked item.
					qs.removeQueue("QName1", true); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
			   _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_enqueue"
				}));
		   }
		}
    }

    /*
     * test code for dequeue
    */
    public void test_dequeue() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			// Three items at priority 1, not manual. They are saved before being locked.
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			// All three are locked while the first unit of work is still open. It is then closed,
			// so every dequeue below runs against a locked item read through a new unit of work.
			qs.lockItem("QName1", b1);
			qs.lockItem("QName1", b2);
			qs.lockItem("QName1", b3);
			uow.close();
			rem.cleanup();
			
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
            // Each dequeue overload (Bio, BioRef, BioRef with unit of work) gets its own
            // BioService and unit of work, with the item re-read by key first.
            b1 = readQitemTest(50, uow);
            qs.dequeue("QName1", b1);
            uow.save();
            uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			b2 = readQitemTest(51, uow);
			// Same item state as the Bio call above, but the queue receives only b2's BioRef.
			qs.dequeue("QName1", b2.getBioRef());
			uow.save();
			uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();

			b3 = readQitemTest(52, uow);
			// The unit of work passed here is the one saved on the next line.
			qs.dequeue("QName1", b3.getBioRef(), uow);
			uow.save();

		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_dequeue"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) { 
					qs.removeQueue("QName1", true); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_dequeue"
				}));
		   }
		}
   }

    /*
     * test code for reprioritize
    */
    public void test_reprioritize() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			// Items 50, 51 and 52 start at priority 1 and are locked before the first unit of work
			// closes.
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			// Locked first, because each reprioritize below acts on an item that is locked at that
			// moment.
			qs.lockItem("QName1", b1);
			qs.lockItem("QName1", b2);
			qs.lockItem("QName1", b3);
			uow.close();
			rem.cleanup();
			
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
            b1 = readQitemTest(50, uow);
            // Priority goes from 1 to 20. The change is saved, then the item is unlocked, so no
            // item is still locked when the finally removes QName1 with the one-argument call.
            qs.reprioritize("QName1", b1, 20);
            uow.save();
			qs.unlockItem("QName1", b1);
            uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			b2 = readQitemTest(51, uow);
			// The BioRef overload, run in its own fresh BioService and unit of work like the Bio
			// case.
			qs.reprioritize("QName1", b2.getBioRef(), 20);
			uow.save();
			qs.unlockItem("QName1", b2);
			uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();

			b3 = readQitemTest(52, uow);
			// The overload taking the unit of work; that same unit of work is saved immediately
			// after.
			qs.reprioritize("QName1", b3.getBioRef(), 20, uow);
			uow.save();
			qs.unlockItem("QName1", b3);

          } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_reprioritize"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					// One-argument removeQueue: the three unlockItem calls above leave nothing
					// locked, which test_removeQueue shows this form requires.
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_reprioritize"
				}));
		   }
		}
   }

    /* test code for setManual
    */
    public void test_setManual() {
        QueuingService qs = null;
        UnitOfWork uow = null;
        BioService rem = null;
         try {
            qs = QueueUtil.getQueuingService();
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();
            qs.createQueue("Indiv_Queue", "QName1");
            Bio b1 = readQitemTest(50, uow);
            qs.enqueue("QName1", b1, 1, false);
            Bio b2 = readQitemTest(51, uow);
            qs.enqueue("QName1", b2, 1, false);
            Bio b3 = readQitemTest(52, uow);
            qs.enqueue("QName1", b3, 1, false);
            uow.save();
            qs.lockItem("QName1", b1);
            qs.lockItem("QName1", b2);
            qs.lockItem("QName1", b3);

            uow.close();
            rem.cleanup();

            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();
            b1 = readQitemTest(50, uow);
            // Sets the manual flag to true on item 50, which was enqueued with false. Save comes
            // before unlock, matching test_reprioritize.
            qs.setManual("QName1", b1, true);
            uow.save();
            qs.unlockItem("QName1", b1);
            uow.close();
            rem.cleanup();

            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();

            b2 = readQitemTest(51, uow);
            // BioRef overload in its own BioService and unit of work.
            qs.setManual("QName1", b2.getBioRef(), true);

            uow.save();
            qs.unlockItem("QName1", b2);
            uow.close();
            rem.cleanup();

            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();

            b3 = readQitemTest(52, uow);
            // Overload that takes the unit of work; that unit of work is then saved before item 52
            // is unlocked.
            qs.setManual("QName1", b3.getBioRef(), true, uow);
            uow.save();
            qs.unlockItem("QName1", b3);

        } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_setManual"
				}));
		} finally {
           try {
                if (uow != null) { uow.close(); }
                if (rem != null) { rem.cleanup(); }
                if (qs != null) {
					qs.removeQueue("QName1");
					qs.cleanup(); } 
           } catch (Exception ex) {
               _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_setManual"
				}));
           }
        }  
    } 
    
    /*
     * test code for changeTimeDue
    */
    public void test_changeTimeDue() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		// Computed once before the try and shared by all three changeTimeDue calls.
		Calendar newDue =  Calendar.getInstance();
		// Adds one day to the current date. DAY_OF_MONTH addition rolls over month ends: on the
		// 31st of a 31-day month it gives the 1st of the next month at the same time.
		newDue.add(Calendar.DAY_OF_MONTH, 1);
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			qs.lockItem("QName1", b1);
			qs.lockItem("QName1", b2);
			qs.lockItem("QName1", b3);
			uow.close();
			rem.cleanup();
			
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
            b1 = readQitemTest(50, uow);
            // Changes the due time of locked item 50 to newDue, then saves before unlocking, as in
            // test_reprioritize.
            qs.changeTimeDue("QName1", b1, newDue);
            uow.save();
			qs.unlockItem("QName1", b1);
            uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			b2 = readQitemTest(51, uow);
			qs.changeTimeDue("QName1", b2.getBioRef(), newDue);
			uow.save();
			qs.unlockItem("QName1", b2);
			uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();

			b3 = readQitemTest(52, uow);
			// Overload with the unit of work; the same newDue object is passed a third time.
			qs.changeTimeDue("QName1", b3.getBioRef(), newDue, uow);
		
			uow.save();
			qs.unlockItem("QName1", b3);

          } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_changeTimeDue"
				}));
		} finally {
		   try {
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_changeTimeDue"
				}));
		   }
		}
	}

    /*
     * test code for moveItem
    */
    public void test_moveItem() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			// Two individual queues: QName1 is the source and QName2 the target of every move.
			qs.createQueue("Indiv_Queue", "QName1");		
			qs.createQueue("Indiv_Queue", "QName2");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			qs.lockItem("QName1", b1);
			qs.lockItem("QName1", b2);
			qs.lockItem("QName1", b3);
			uow.close();
			rem.cleanup();
			
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			b1 = readQitemTest(50, uow);
			// Moves locked item 50 from QName1 to QName2. Items are never unlocked in this test,
			// and the finally removes both queues with the one-argument call.
			qs.moveItem("QName1", b1, "QName2");
			uow.save();
			uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			b2 = readQitemTest(51, uow);
			qs.moveItem("QName1", b2.getBioRef(), "QName2");
			uow.save();
			uow.close();
			rem.cleanup();

			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();

			b3 = readQitemTest(52, uow);
			// Overload with the unit of work. It is the last move, so all three items end in
			// QName2.
			qs.moveItem("QName1", b3.getBioRef(), "QName2", uow);
			uow.save();

          } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_moveItem"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					// QName1 is removed first. If that throws, QName2 and cleanup are skipped,
					// since they share the one try.
					qs.removeQueue("QName1"); 
					qs.removeQueue("QName2"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_moveItem"
				}));
		   }
		}
	}

    /*
     * test code for peekItem
    */
    public void test_peekItem() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			// Priorities 30, 20 and 10 with manual false, then 1 and 2 with manual true, on keys
			// 50 to 54.
			qs.enqueue("QName1", b1, 30, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 20, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 10, false); 
			Bio  b4 = readQitemTest(53, uow);
			// Items 53 and 54 are the only ones enqueued with the flag set to true.
			qs.enqueue("QName1", b4, 1, true); 
			Bio  b5 = readQitemTest(54, uow);
			qs.enqueue("QName1", b5, 2, true); 
			uow.save();
			
			uow.close();
			rem.cleanup();

			// The returned item is not inspected. The unit of work is closed before this call and
			// a new one opened after, so the following dequeue reads item 50 freshly.
			qs.peekItem("QName1", true);
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			
			// Key 50 carries priority 30, the highest of the non-manual items.
			Bio b = readQitemTest(50, uow);
            qs.dequeue("QName1", b);
            uow.save();
            uow.close();
			rem.cleanup();

			// Three-argument peekItem. The item dequeued next is key 54, priority 2, enqueued with
			// true.
			qs.peekItem("QName1", true, true);
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			b = readQitemTest(54, uow);
            qs.dequeue("QName1", b);
            uow.save();
            uow.close();
			rem.cleanup();
			
			// Filtered peekItem with type qitem_test. The item dequeued next is key 51, priority
			// 20, the highest non-manual priority still queued once 50 is gone.
			qs.peekItem("QName1", true, "qitem_test", false, 1, null, null, null);
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			b = readQitemTest(51, uow);
            qs.dequeue("QName1", b);
            uow.save();
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_peekItem"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
 					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_peekItem"
				}));
		   }
		}
   }
	/*
	 * test code for peekItem with an empty queue, where QueueEmptyException is expected
   */
    public void test_peekItemEmpty() {
		QueuingService qs = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			// QName1 was just created and never given an item, so this peek must throw
			// QueueEmptyException.
			qs.peekItem("QName1", true);
			// Reached only if peekItem returned something. Its AssertionFailedError passes both
			// catch clauses and fails the test.
			assertTrue(false);
		 } catch (QueueEmptyException e) {
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_peekItemEmpty"
				}));
		} finally {
              try {
                  if (qs != null) {
					qs.removeQueue("QName1");
					qs.cleanup(); } 
           } catch (Exception ex) {
               _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_peekItemEmpty"
				}));
           }        
		}
   }
	
    /*
    * 40 queue items with qitem_key 50-89, peeked by 40 threads at a time,
    * once for each of the 4 peek methods, unlocking all items after each round
    */
    public void test_bangOnQueueWithLotsOfThreads() {
        Thread[] threads;
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			// Reset because the static flag may still hold true from an earlier run in the same
			// JVM.
			peekFailed = false;
			// Index is key minus 50, so keys 50 to 89 fill slots 0 to 39. For example key 72 goes
			// to slot 22.
			BioRef[] bios = new BioRef[40];
			for (int i = 50; i < 90; i++) {
				bios[i-50] = readQitemTest(i, uow).getBioRef();
				// Priority equals the key, so priorities run from 50 to 89. Every item is enqueued
				// with true. No uow.save() follows these enqueues.
				qs.enqueue("QName1", bios[i-50], i, true); 					
			}
			// Round j hands j to every worker: 0 uses peekItem(name, true), 1 the three-argument
			// peekItem, 2 the filtered peekItem, 3 getAnyItem.
			for (int j = 0; j < 4; j++) {
				threads = new Thread[40];
				for (int i = 50; i < 90; i++) {
						// Forty threads per round, one per enqueued item. All are started before
						// any is joined, so the peeks overlap.
						threads[i-50] = new Thread(new PeekerThread(j)); 
						threads[i-50].start();
				}
				// Every worker of the round is joined before unlocking. No peek from this round is
				// still running when the items are released and the next round begins.
				for (int i = 50; i < 90; i++) {
					threads[i-50].join();
				}
				// Unlocks by BioRef through the array built during enqueue, so no item needs to be
				// read again.
				for (int i = 50; i < 90; i++) {
					qs.unlockItem("QName1", bios[i-50]);	
				}
			}
			// Checked once after all four rounds. A failure in any worker of any round sets the
			// flag, and nothing clears it during the test.
			assertTrue(!peekFailed);
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_bangOnQueueWithLotsOfThreads"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_bangOnQueueWithLotsOfThreads"
				}));
		   }
		}
   }
	
    /*
     * test code for peekItems
    */
    public void test_peekItems() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			int count = 0;
            // The one-argument form returns every item in the queue. Each element is cast to
            // QueueItem, so any other type throws ClassCastException, which is logged.
            Vector v1 = qs.peekItems("QName1");
            Enumeration e = v1.elements();
            while (e.hasMoreElements()) {
                QueueItem qi = (QueueItem)e.nextElement();
                count++;
            }
			assertTrue(count ==3);
			
            count = 0;
            // All three enqueued items are qitem_test rows, so this filtered form is also expected
            // to return three.
            Vector v2 = qs.peekItems("QName1", "qitem_test", false, false, 1, null, null, null);
            
            e = v2.elements();
            while (e.hasMoreElements()) {
                QueueItem qi = (QueueItem)e.nextElement();
                count++;
            }
			// Both counts must equal the three enqueued items exactly, unlike the lower bounds
			// used for queue lists.
			assertTrue(count ==3);
            
         } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_peekItems"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_peekItems"
				}));
		   }
		}
   }

    /*
     * test code for locking and unlocking items by Bio and by BioRef
    */
    public void test_lockUnlockItem() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			// Lock by Bio, then by BioRef. Each item is unlocked in the same form it was locked.
			// Item 52 stays unlocked throughout.
			qs.lockItem("QName1", b1);
			qs.lockItem("QName1", b2.getBioRef());
			qs.unlockItem("QName1", b1);
			// After this, no item is locked, so the one-argument removeQueue in finally faces the
			// state test_removeQueue allows.
			qs.unlockItem("QName1", b2.getBioRef());

		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_lockUnlockItem"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_lockUnlockItem"
				}));
		   }
		}
	}

	/*
     * test code for isItemInQueue
    */
    public void test_isItemInQueue() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			uow.save();
			
			boolean exists = qs.isItemInQueue("QName1", b1);
			assertTrue(exists);
			// Item 51 is read but never enqueued, so its BioRef must not be found in QName1.
			exists = qs.isItemInQueue("QName1", b2.getBioRef());
			assertTrue(!exists);

		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_isItemInQueue"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_isItemInQueue"
				}));
		   }
		}
	}

	/*
     * test code for counts: Count, Count by bio type, CountByManual and Count with a filter
    */
    public void test_Count() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		int count = 0;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			// Item 50 is enqueued with false, items 51 and 52 with true; the counts below depend
			// on this split.
			qs.enqueue("QName1", b2, 1, true); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, true); 
			uow.save();

			// Three items in total, and all three are qitem_test rows, so the count by type must
			// also be 3.
			count = qs.Count("QName1");
			assertTrue(count == 3);

			count = qs.Count("QName1", "qitem_test");
			assertTrue(count == 3);
			
			// Only the two items enqueued with true are counted: 51 and 52.
			count = qs.CountByManual("QName1", true);
			assertTrue(count == 2);
			
			TestCaseQueueFilter tqf = new TestCaseQueueFilter();
			// The filter must match exactly one of the three items.
			count = qs.Count("QName1", tqf);
			assertTrue(count ==1);
			
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_Count"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_Count"
				}));
		   }
		}
	}

	/*
     * test code for stats: getLastAddedTimestamp, getFirstDue, isEmpty
    */
    public void test_queueStats() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();

			// Neither timestamp is asserted. A null Calendar from either call would throw
			// NullPointerException on getTime, and the catch would only log it.
			java.util.Date ts = qs.getLastAddedTimestamp("QName1").getTime();
			ts = qs.getFirstDue("QName1").getTime();
			// Three items were saved above, so the queue must not be empty.
			boolean empty = qs.isEmpty("QName1");
			assertTrue(!empty);

		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_queueStats"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_queueStats"
				}));
		   }
		}
	}

     /**
     * test code for getAnyItem:
    *
    */
    public void test_getAnyItem() {
        QueuingService qs = null;
        UnitOfWork uow = null;
        BioService rem = null;
         try {
            qs = QueueUtil.getQueuingService();
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();
            qs.createQueue("Indiv_Queue", "QName1");
			
            Bio  b1 = readQitemTest(50, uow);
            qs.enqueue("QName1", b1, 30, false);
            uow.save();

            uow.close();
            rem.cleanup();

            // The returned item is not inspected. The single item, key 50, is the only one
            // getAnyItem can find, and it is dequeued next through a new unit of work.
            qs.getAnyItem("QName1", true);
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();

            Bio b = readQitemTest(50, uow);
            qs.dequeue("QName1", b);
            uow.save();

        } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_getAnyItem"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_getAnyItem"
				}));
		   }
		}
   }

    /*
    * test code for locking and unlocking items in a queue created with an extra argument of 30
    */
    public void test_modifiedlockUnlockItem() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			// Same steps as test_lockUnlockItem, except that createQueue receives a third
			// argument, 30.
			qs.createQueue("Indiv_Queue", "QName1", 30);		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			Bio  b2 = readQitemTest(51, uow);
			qs.enqueue("QName1", b2, 1, false); 
			Bio  b3 = readQitemTest(52, uow);
			qs.enqueue("QName1", b3, 1, false); 
			uow.save();
			
			qs.lockItem("QName1", b1);
			qs.lockItem("QName1", b2.getBioRef());
			qs.unlockItem("QName1", b1);
			qs.unlockItem("QName1", b2.getBioRef());

		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_lockUnlockItem"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_getAnyItem"
				}));
		   }
		}
   }
	
     /**
     * test code for peekItem:
    *
     */
     public void test_modifiedpeekItem() {
	// Same enqueue, peek and dequeue sequence as test_peekItem, keys and priorities included.
	QueuingService qs = null;
	UnitOfWork uow = null;
	BioService rem = null;
	 try {		
		qs = QueueUtil.getQueuingService();
		rem = BioServiceUtil.getBioService(APPNAME);
		uow = rem.getUnitOfWork();
		qs.createQueue("Indiv_Queue", "QName1");		
			
		Bio  b1 = readQitemTest(50, uow);
		qs.enqueue("QName1", b1, 30, false); 
		Bio  b2 = readQitemTest(51, uow);
		qs.enqueue("QName1", b2, 20, false); 
		Bio  b3 = readQitemTest(52, uow);
		qs.enqueue("QName1", b3, 10, false); 
		Bio  b4 = readQitemTest(53, uow);
		qs.enqueue("QName1", b4, 1, true); 
		Bio  b5 = readQitemTest(54, uow);
		qs.enqueue("QName1", b5, 2, true); 
		uow.save();
			
		uow.close();
		rem.cleanup();

		qs.peekItem("QName1", true);
		rem = BioServiceUtil.getBioService(APPNAME);
		uow = rem.getUnitOfWork();
			
		Bio b = readQitemTest(50, uow);
		qs.dequeue("QName1", b);
		uow.save();
		uow.close();
		rem.cleanup();

		qs.peekItem("QName1", true, true);
		rem = BioServiceUtil.getBioService(APPNAME);
		uow = rem.getUnitOfWork();
		b = readQitemTest(54, uow);
		qs.dequeue("QName1", b);
		uow.save();
		uow.close();
		rem.cleanup();
			
		qs.peekItem("QName1", true, "qitem_test", false, 1, null, null, null);
		rem = BioServiceUtil.getBioService(APPNAME);
		uow = rem.getUnitOfWork();
		b = readQitemTest(51, uow);
		qs.dequeue("QName1", b);
		uow.save();
	  } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_peekItem"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					qs.removeQueue("QName1"); 
 					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_getAnyItem"
				}));
		   }
		}
   }

   /**
   * test code for read queue item
   */
    public Bio readQitemTest(int key, UnitOfWork uow) {
        try {
			// Builds a helper of type qitem_test whose qitem_key field becomes the search
			// criterion for the query.
			HelperBio qitem_test =  uow.createHelperBio("qitem_test");
			// The key is boxed, because the helper's set takes an object value.
			qitem_test.set("qitem_key", new Integer(key));
			Query qry = qitem_test.getQuery();
			// The query runs through the caller's unit of work, so the returned Bio belongs to
			// that unit of work and is read again whenever a test opens a new one.
			BioCollection coll = uow.findByQuery(qry);
			// An unknown key returns null. Callers pass the result on to enqueue, lock and dequeue
			// without checking it.
			if (coll.size() == 0) {
				return null;
			} else {
				// Only the first match is returned; further rows with the same key are ignored.
				Bio r = coll.elementAt(0);
				return r;
			}
		} catch(Throwable ex) {
            // The catch is for Throwable, so even an Error ends as a logged message and a null
            // result instead of failing the test.
            _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_QUEUE_ITEM" ,"Test Case failed in Read Queue Item",
				0L, ex));
		}
	return null;
    }
    
    /**
     * Enqueues item 50 and locks it without unlocking, so the finally relies on removeQueue with
     * true while the item is still locked.
     */
    public void test_test() {
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			qs.createQueue("Indiv_Queue", "QName1");		
			
			Bio  b1 = readQitemTest(50, uow);
			qs.enqueue("QName1", b1, 1, false); 
			uow.save();
			
			// The lock is the last step; no dequeue or unlock follows.
			qs.lockItem("QName1", b1);
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_test"
				}));
		} finally {
		   try { 
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) {
					// Called with true because item 50 is still locked, the case the one-argument
					// form rejects in test_removeQueue.
					qs.removeQueue("QName1", true); 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_test"
				}));
		   }
		}
	
	}

	/*
	 * enqueues into a queue that this test does not create, then releases the connections in finally
	 */
	public void test_connectionleak() {
		// This test never creates QName1, so the enqueue depends on whatever state earlier runs
		// left on the server.
		QueuingService qs = null;
		UnitOfWork uow = null;
		BioService rem = null;
		 try {		
			qs = QueueUtil.getQueuingService();
			rem = BioServiceUtil.getBioService(APPNAME);
			uow = rem.getUnitOfWork();
			Bio  b1 = readQitemTest(50, uow);
			// If QName1 does not exist, this throws, the catch logs it, and the finally still
			// releases the unit of work, BioService and queuing service.
			qs.enqueue("QName1", b1, 1, false); 
			uow.save();
			// Removes QName1 on the success path only. The finally below removes no queue.
			qs.removeQueue("QName1"); 
			uow.close();
			rem.cleanup();
			
		 } catch (Exception ex) {
			 _log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
				0L, ex, new String[] {
					"test_enqueue"
				}));
		} finally {
			// Printed on every run, so the console shows that the finally was reached whether or
			// not the try failed.
			System.out.println("IN FINALLY !!!!!!!!!!!!!!!!!!!!");
		   try { 
				// These release calls also run after the try has already closed the unit of work
				// and cleaned up the BioService on success.
				if (uow != null) { uow.close(); }
				if (rem != null) { rem.cleanup(); } 
				if (qs != null) { 
					qs.cleanup(); } 
		   } catch (Exception ex) { 
				_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB_CLEANUP", "Test Case {0} failed to clean up",
				0L, ex, new String[] {
					"test_enqueue"
				}));
		   }
		}

	}
	

    /**
    * Construct and return a TestSuite for this TestCase.
    */
	
    public static Test suite() {
        // Only the tests added here run through this suite. test_bangOnQueueWithLotsOfThreads, the
        // two test_modified methods, test_test and test_connectionleak are not added.
        TestSuite testSuite  = new TestSuite();
        testSuite.addTest(new TestCaseQueuingEJB("test_createQueue"));
        testSuite.addTest(new TestCaseQueuingEJB("test_doesQueueExist"));
        testSuite.addTest(new TestCaseQueuingEJB("test_findQueuesByType"));   	
        testSuite.addTest(new TestCaseQueuingEJB("test_findQueuesBio"));  
        testSuite.addTest(new TestCaseQueuingEJB("test_findQueuesBioRef"));  
        testSuite.addTest(new TestCaseQueuingEJB("test_getAllQueues"));
		testSuite.addTest(new TestCaseQueuingEJB("test_removeQueue"));
        testSuite.addTest(new TestCaseQueuingEJB("test_getType"));
        testSuite.addTest(new TestCaseQueuingEJB("test_enqueue"));
        testSuite.addTest(new TestCaseQueuingEJB("test_dequeue"));
        testSuite.addTest(new TestCaseQueuingEJB("test_reprioritize"));
		testSuite.addTest(new TestCaseQueuingEJB("test_setManual"));
		testSuite.addTest(new TestCaseQueuingEJB("test_changeTimeDue"));
		testSuite.addTest(new TestCaseQueuingEJB("test_moveItem"));
		testSuite.addTest(new TestCaseQueuingEJB("test_peekItem"));
		testSuite.addTest(new TestCaseQueuingEJB("test_peekItemEmpty"));	
		testSuite.addTest(new TestCaseQueuingEJB("test_peekItems"));
		testSuite.addTest(new TestCaseQueuingEJB("test_lockUnlockItem"));
		testSuite.addTest(new TestCaseQueuingEJB("test_isItemInQueue"));
		testSuite.addTest(new TestCaseQueuingEJB("test_Count"));
		testSuite.addTest(new TestCaseQueuingEJB("test_queueStats"));
		testSuite.addTest(new TestCaseQueuingEJB("test_getAnyItem"));
        // Tests run in the order added, so each depends on the previous test's finally having
        // removed its queues.
        return testSuite;
    }
	
    /**
     * A Runnable for test_bangOnQueueWithLotsOfThreads that performs one peek by the chosen method
     * on QName1 and reports failure through the shared static flag.
     */
    static class PeekerThread implements Runnable {
		private int methodType;
            /**
             * mt selects the branch of the switch in run. The test only passes 0 to 3.
             */
            PeekerThread(int mt) {
                methodType = mt;
            }
		    /**
		     * Runs once per thread. Each run gets its own QueuingService and releases it in
		     * finally, so no service is shared between workers.
		     */
		    public void run() {
				QueuingService qs = null;
			   	try {		
					qs = QueueUtil.getQueuingService();
					QueueItem qi = null; 
					// A value outside 0 to 3 matches no case and leaves qi null, which the log
					// call below turns into a failure.
					switch (methodType) {
						case 0: qi = qs.peekItem("QName1", true);
						  break;
						case 1: qi = qs.peekItem("QName1", true, true);
						  break;
						// Unlike test_peekItem's filtered call, this one passes true as the fourth
						// argument.
						case 2: qi = qs.peekItem("QName1", true, "qitem_test", true, 1, null, null, null);
						  break;
						// Round 3 uses getAnyItem with true instead of a peekItem form.
						case 3: qi = qs.getAnyItem("QName1", true);
						  break;
					}
					// If the peek returns null, qi.getItemPriority() throws NullPointerException.
					// The catch then sets peekFailed, so a worker that gets no item counts as a
					// failure. With priority equal to key, a worker that received key 72 logs 72.
					_log.info("INFO_TEST_CASE_QUEUING_EJB_THREAD","test_bangOnQueueWithLotsOfThreads thread peeked item with priority {0}",
							SuggestedCategory.TESTING,new Object[]{ new Integer(qi.getItemPriority())});
				} catch (Exception ex) {
					_log.error(new EpiQueuingException("EXP_TEST_CASE_QUEUING_EJB", "Test Case {0} failed",
						0L, ex, new String[] {
							"test_bangOnQueueWithLotsOfThreads"
						}));
					// Set after logging, and never reset by any worker. One failed worker is
					// enough to fail the whole test.
					peekFailed = true;
				} finally {
					// Runs whether the peek succeeded or not; skipped only when the service lookup
					// itself failed and left qs null.
					if (qs != null) { qs.cleanup(); }
				}
			}
	}
}
