/*
 * Runs interactive checks on the state servers that StateServerImplFactory returns for a type
 * number: mem, file and db use types 0, 1 and 2. Each check saves random bytes under random ids,
 * reads them back, compares the two with Algorithms.byteArrayEquals and reports the outcome
 * through outln. The range variants repeat the single-size check, cleanAll purges each type, and
 * interDB exercises lookup by interaction and the fallback to the last state. multi runs
 * concurrent saves and reads against type 2. The checks return false on the first mismatch and
 * true otherwise.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.qa.itest.ISerServerTest;
import com.quaretec.shr.qa.itest.InteractiveTest;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.Random;

/**
 * Test random getting states and save. 
 * 
 * 
 */
public class TestSS extends InteractiveTest implements ISerServerTest {
	/**
	 * One shared generator supplies the bytes, the ids and the sleep times for all tests and
	 * threads.
	 */
	private static final Random G_RAND = new Random();

	public boolean mem(int numBytes) throws Exception {
		return testWriteAndReload(0, numBytes);
	}

	/**
	 * Do many sizes
	 * @param min
	 * @param max
	 * @param step
	 * @return
	 * @throws Exception
	 */
	public boolean mem(int min, int max, int step) throws Exception {
		// For example, min 100, max 300 and step 100 test 100, 200 and 300 bytes; step must be
		// positive or the loop never ends.
		int num = min;
		while (num <= max) {
			if (!mem(num))
				return false;
				num += step;
		}
		return true;
	}

	public boolean file(int numBytes) throws Exception {
		return testWriteAndReload(1, numBytes);
	}

	/**
	 * Do many sizes
	 * @param min
	 * @param max
	 * @param step
	 * @return
	 * @throws Exception
	 */
	public boolean file(int min, int max, int step) throws Exception {
		// Same sweep as mem(min, max, step), run against type 1.
		int num = min;
		while (num <= max) {
			if (!file(num))
				return false;
				num += step;
		}
		return true;
	}

	public boolean db(int numBytes) throws Exception {
		return testWriteAndReload(2, numBytes);
	}

	/**
	 * Do many sizes
	 * @param min
	 * @param max
	 * @param step
	 * @return
	 * @throws Exception
	 */
	public boolean db(int min, int max, int step) throws Exception {
		// Same sweep again, run against type 2.
		int num = min;
		while (num <= max) {
			if (!db(num))
				return false;
				num += step;
		}
		return true;
	}

	public boolean cleanAll() throws Exception {
		// Purges types 2, 1, 0 and 3 in that order by deleting everything older than now; clean
		// itself always returns true, so only an exception stops the sequence.
		if (!clean(2))
			return false;
		if (!clean(1))
			return false;
		if (!clean(0))
			return false;
		if (!clean(3))
			return false;
		return true;
	}

	private boolean clean(int type) throws Exception {
		StateServerInterface ss = StateServerImplFactory.getStateServer(type);
		ss.deleteStatesFromBefore(System.currentTimeMillis());
		return true;
	}
	
	public boolean interDB() throws Exception
	{
		return testInteractionSave(2);
	}
	
	/**
	 * Test saving and retrieving states by interaction
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private boolean testInteractionSave(int type) throws Exception	{
			byte[] b = new byte[10000];
			G_RAND.nextBytes(b);
			String sessionID = getRandString(100);
			String pageID = getRandString(32);
			String interactionID = getRandString(100);
			StateServerInterface ss = StateServerImplFactory.getStateServer(type);
			// The application id and the HttpSession are passed as null, so the chosen server must
			// cope without either.
			ss.saveBytes( sessionID, null, pageID, interactionID, b, null);		
			// A null page id forces the lookup to go by interaction id.
			byte[] restoredBytes = ss.getBytes(sessionID,null, null, interactionID,null);
  		if ( ! Algorithms.byteArrayEquals(b , restoredBytes) ) {
	  		outln( "inter saved and retrieved did not match " + (restoredBytes == null ? "null" : Integer.toString(restoredBytes.length)) +
						" , "	+ b.length );
	  		return false;
			}
			outln("Read/write interaction good");	  		
			outln("");				
		
			// test to see if only the last is returned: write more , with interactionID the same
			byte[][] moreToSave = new byte[10][100];
			for( int i =0; i < moreToSave.length; i++ ){
				G_RAND.nextBytes( moreToSave[i]);
				ss.saveBytes( sessionID, null,  getRandString(32), interactionID, moreToSave[i], null);		
			}
			
			// A random page id is passed along with the interaction id, so a match depends on the
			// server using the interaction id or falling back to the last state.
			byte[] moreRetrieved = ss.getBytes( sessionID, null, getRandString(32), interactionID,null);

  		if( !  Algorithms.byteArrayEquals( moreToSave[moreToSave.length-1] , moreRetrieved )) {
	  		outln( "Getting most recent screwed up" );
	  		return false;
			}
			outln("GOod!  Geting most recent");	  		
	
			// now see if could get them with an unknown page and interactionId
			moreRetrieved = ss.getBytes( sessionID, null, "notthere", "nothrere" , null);
  		if( !  Algorithms.byteArrayEquals( moreToSave[moreToSave.length-1] , moreRetrieved )) {
	  		outln( "OnSession Getting most recent screwed up" );
	  		return false;
			}
			outln("OnSession GOod!  Geting most recent");	  		
	
			return true;
		}


	/**
	 * Test writing and re-loading
	 * @param type
	 * @param numBytes
	 * @return
	 * @throws Exception
	 */
	private boolean testWriteAndReload(int type, int numBytes) throws Exception {
		// With a null interaction id, both the save and the get go by page id only.
		byte[] b = new byte[numBytes];
		G_RAND.nextBytes(b);
		String sessionID = getRandString(100);
		String pageID = getRandString(32);
		long stOverall = System.currentTimeMillis();
		StateServerInterface ss = StateServerImplFactory.getStateServer(type);
		// Times are whole milliseconds from currentTimeMillis, so small saves often report 0.
		long st = System.currentTimeMillis();
		ss.saveBytes(sessionID,null, pageID, null, b, null);
		long elSave = System.currentTimeMillis() - st;
		st = System.currentTimeMillis();
		byte[] restoredBytes = ss.getBytes(sessionID,null,pageID, null , null);
		long elGet = System.currentTimeMillis() - st;
		long elOverall = System.currentTimeMillis() - stOverall;

		outln(
			"Loaded length is "
				+ (restoredBytes == null ? "null " : Integer.toString(restoredBytes.length)));
		outNoRecordln("Save (ms): " + elSave + " ; Get (ms): " + elGet + " ; Overall (ms): " + elOverall);

		if (!Algorithms.byteArrayEquals(b, restoredBytes)) {
			outln(
					"saved and retrieved bytes did not match");
			outln(
					"Written len   is " + b.length + ", restored: " + (restoredBytes == null ? " null "
								: Integer.toString(restoredBytes.length)));
			return false;
		} else
			outln("Test good!");
		return true;

	}

	/**
	 * Builds a string of len lowercase letters from a to z, each picked as a random int modulo 26
	 * added to 'a'.
	 */
	private String getRandString(int len) {
		char[] ch = new char[len];
		for (int i = 0; i < len; i++)
			ch[i] = (char) ('a' + Math.abs(G_RAND.nextInt()) % 26);
		return new String(ch);
	}
	/**
	 * test with multiple threads, make sure they dont interfere
	 * @param numThreads
	 * @param numPer
	 * @return
	 * @throws Exception
	 */
	public boolean multi(int numThreads, int numPer) throws Exception {
		// All threads share this one type 2 server.
		final StateServerInterface ss =
			StateServerImplFactory.getStateServer(2);
		final Integer cl = new Integer(0);
		final int numPerf = numPer;
		Thread[] t = new Thread[numThreads];
		for (int i = 0; i < t.length; i++) {
			if (i == -1) {
				t[i] = new Thread(new Runnable() {
					public void run() {
						for (int x = 0; x < numPerf; x++) {
							try {
								System.out.println("cl");
								ss.deleteStatesFromBefore(System.currentTimeMillis());
								System.out.println("cl_done");
								Thread.sleep(Math.abs(G_RAND.nextLong()) % 800 + 1000);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
			} else {
				t[i] = new Thread(new Runnable() {
					public void run() {
						byte[] b = new byte[2300];
						// Stays null until the first save, so each thread's first iteration always
						// saves; later iterations either read back that thread's latest save or
						// save anew, with equal chance.
						String sessionID = null;
						String pageID = null;
						for (int x = 0; x < numPerf; x++) {
							try {
								if (!G_RAND.nextBoolean() && sessionID != null) {
									System.out.println("sv");
									ss.getBytes(sessionID, null, pageID, null, null);
									System.out.println("sv_done");
								} else {
									sessionID = getRandString(100);
									pageID = getRandString(32);
									G_RAND.nextBytes(b);
									System.out.println("sv");
									ss.saveBytes(sessionID,null, pageID, null, b, null);
									System.out.println("sv_done");
								}
								// Sleeps roughly 200 to 699 ms between operations so the threads
								// overlap at varying points.
								Thread.sleep(Math.abs(G_RAND.nextLong()) % 500 + 200);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
			}
		}
		for (int i = 0; i < t.length; i++)
			t[i].start();
		for (int i = 0; i < t.length; i++)
			t[i].join();
		// Exceptions are only printed and the loops carry on, so this returns true once every
		// thread ends, without checking the bytes read.
		return true;
	}
}
