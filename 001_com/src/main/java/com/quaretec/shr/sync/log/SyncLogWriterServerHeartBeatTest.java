/*
 * Test content that creates one server_heartbeat bio whose four fields are all passed as strings,
 * saves it once, then calls delete on it. Any exception is printed instead of thrown, and the unit
 * of work is closed in finally.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;

/**
 * For manual inspection and verification...
 * want to verify this message gets written to log with proper datatypes
 *
 */
public class SyncLogWriterServerHeartBeatTest implements ISyncLogWriterTestContent
{
	 public void execute()
	 {
	     UnitOfWork uow = null;
	     try
	     {		    
	        uow  = BioServiceUtil.getBioService().getUnitOfWork();
	        
	        String[] fields = new String[]
	        {
	          "host_name",
	          "host_port",
	          "partition_name",
	          "pulse_time"
	        };
	        
	        Bio b = uow.createBio("server_heartbeat");
	        Object[] values = new Object[fields.length];
	        // The host name is FOO followed by the text of a random double, so it varies from run
	        // to run.
	        values[0] =   new String("FOO")
	        				+ new Double(Math.random()).toString();
	        // Port and pulse time go in as the strings 8000 and 50, not as numbers.
	        values[1] = new String("8000");
	        values[2] = new String("FOOBAR");
	        values[3] = new String("50");
	        
	        b.set(fields,values);	        
	
	        uow.save();
	        
	        // add a delete
	        b.delete();	        	
	     }
	     catch (Exception e)
	     {
	         e.printStackTrace();
	     }
	     finally
	     {
	         if (uow!=null)
	         {
	             uow.close();
	         }
	     }   
     }

}
