/*
 * Test content that, in one unit of work, creates and deletes 10000 household bios, saving after
 * each create and each delete, so 20000 saves run in one call.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;

public class SyncLogWriterHouseholdTest implements ISyncLogWriterTestContent
{
	 public void execute()
	 {
	     UnitOfWork uow = null;
	     try
	     {		    
	        uow  = BioServiceUtil.getBioService().getUnitOfWork();
	        
	        String[] fields = new String[]
	        {
	          "household_name",
	          "obsolete_flag",
	          "revision_number"
	        };
	        
	        for (int i = 0; i < 10000; i++)
	        {
		        Bio b = uow.createBio("household");
		        Object[] values = new Object[fields.length];
		        // Names run from FOO0 to FOO9999; obsolete_flag and revision_number are both given
		        // as the string 1.
		        values[0] =   new String("FOO")
		        				+ new Integer(i).toString();
		        values[1] = new Integer(1).toString();
		        values[2] = new Integer(1).toString();
		        
		        b.set(fields,values);	        
		
		        uow.save();
		        
		        // add a delete
		        b.delete();

		        uow.save();	        	
	        }               
	     }
	     catch (Exception e)
	     {
	         // The first exception ends the loop, so later households are never created.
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
