/*
 * Test content that takes one email_address bio through create, update and delete on a single unit
 * of work, saving after each step so three separate saves occur. Exceptions are printed rather
 * than thrown, and the unit of work is closed in finally.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;

public class SyncLogWriterEmailTest implements ISyncLogWriterTestContent
{
	 public void execute()
	 {
	     UnitOfWork uow = null;
	     try
	     {		    
	        uow  = BioServiceUtil.getBioService().getUnitOfWork();
	        Bio emailBio = uow.createBio("email_address");
	        String[] fields = new String[]
	        {
	          "email_address_id",
	          "address",
	          "primary_flag",
	          "date_entered"
	        };
	        
	        Object[] values = new Object[fields.length];
	        // The id is a new GUID, primary_flag the string 1 and date_entered a Calendar set to
	        // the current time.
	        values[0] =  new GUID();
	        values[1] = new String("test@mail.example");
	        values[2] = new String("1");
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(new java.util.Date());
	        values[3] = cal;
	        emailBio.set(fields,values);
	        
	        uow.save();
	        
	        // add an update
	        emailBio.set(fields[1], new String("anothertest@mail.example"));
	        
	        // This save holds only the changed address, separate from the insert saved above.
	        uow.save();
	        
	        // add a delete
	        emailBio.delete();

	        uow.save();          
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
