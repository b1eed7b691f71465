/*
 * Exercises EmailHeaderUtil's header operations on a new, unsaved message record: adding one
 * header or a map of them, reading one or all back, removing one or all, and size, contains and
 * isEmpty. setUp fills a shared static map from the parallel key and value arrays. Each test
 * creates its message in its own unit of work and releases it in finally.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.util.EmailHeaderUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.HashMap;

public class EmailHeaderAPITestCase extends ServerSideEpnyTestCase
{
    /**
     * Parallel arrays: _keys[i] pairs with _values[i], and the tests rely on three entries.
     */
    private static String[] _keys = {"x-header1", "x-header2", "x-header3"};
    private static String[] _values = {"x-header1 value", "x-header2 value", "x-header3 value"};
    /**
     * Static, so all test instances share one map; setUp puts the same three pairs each time, and
     * duplicate keys overwrite, so it stays at three entries.
     */
    private static HashMap _headers = new HashMap();
    
    public EmailHeaderAPITestCase (String name){
    	super(name);
    }
    
    public void setUp () throws Exception{
    	super.setUp();
         
         for (int i=0; i<_keys.length; i++)
         {
             _headers.put(_keys[i], _values[i]);
         }    
    }
    
    public void tearDown() throws Exception{
    	super.tearDown();
    }
    
    public void testAddHeaders(){
    	UnitOfWork uow = null;
    	SafeUnitOfWork suow = null;
    	boolean ok = true;

		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
			
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			EmailHeaderUtil.add(_headers, messageBio);
			
			// Get all the headers from the message bio, and compare the result	
			HashMap h = EmailHeaderUtil.getAll(messageBio);
			// Comparing sizes first catches extra or missing headers; a missing key then yields
			// null, which fails the equals check below.
			if (h.size() == _keys.length)
			{
				for (int i=0; i<_keys.length; i++)
				{
					String value = (String)h.get(_keys[i]);//this maybe null
					if (!_values[i].equals(value))
					{
						ok = false;
						break;
					}
				}
			}
			else ok = false;
			
			assertTrue("AddHeaders test fails", ok);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail ("test Add headers failure");
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}
    }
    
    public void testAddHeader(){
    	UnitOfWork uow = null;
    	SafeUnitOfWork suow = null;

		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
			
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			
			// Uses the middle pair, "x-header2" with "x-header2 value".
			EmailHeaderUtil.add(_keys[1], _values[1], messageBio);
			String value = EmailHeaderUtil.get(_keys[1], messageBio);
			assertTrue("AddHeader test fails", _values[1].equals(value));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail ("test Add header failure");
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}
    }
    
    public void testRemoveHeader(){
    	UnitOfWork uow = null;
    	SafeUnitOfWork suow = null;

		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
			
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			EmailHeaderUtil.add(_headers, messageBio);
			
			// remove returns the removed value; afterwards 3 - 1 = 2 headers must remain and
			// "x-header2" must be gone.
			String value = EmailHeaderUtil.remove(_keys[1], messageBio);
			assertTrue("RemoveHeader test fails", _values[1].equals(value));
			assertTrue("RemoveHeader test fails, size is wrong", 
				EmailHeaderUtil.size(messageBio) == (_keys.length -1 ));
			assertTrue("RemoveHeader test fails, header is not removed", 
				!EmailHeaderUtil.contains(_keys[1], messageBio));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail ("test remove header failure");
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}
    }
    
    public void testRemoveAllHeaders(){
    	UnitOfWork uow = null;
    	SafeUnitOfWork suow = null;

		try
		{
			suow = EmailTestUtil.getUOW();
			uow = suow.getUnitOfWork(); 
			
			GUID messageID = new GUID();
			Bio messageBio = uow.createBio("message");
			EmailHeaderUtil.add(_headers, messageBio);
			
			EmailHeaderUtil.removeAll(messageBio);
			// After removeAll the message must report no headers at all.
			assertTrue("RemoveAllHeader test fails", EmailHeaderUtil.isEmpty(messageBio));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail ("test remove header failure");
		}
		finally
		{
			try { if (suow != null) suow.cleanup(); } catch (Exception ex) { }
		}
    }
}
