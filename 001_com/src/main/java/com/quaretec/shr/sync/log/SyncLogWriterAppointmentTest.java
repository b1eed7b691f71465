/*
 * Test content that creates an e_appointment bio with a new GUID as appointment type and a
 * subject, changes the subject, saves, then deletes the bio and saves again; exceptions are
 * printed and the unit of work is always closed.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;

public class SyncLogWriterAppointmentTest implements ISyncLogWriterTestContent
{
	 public void execute()
	 {
	     UnitOfWork uow = null;
	     try
	     {		    
	        uow  = BioServiceUtil.getBioService().getUnitOfWork();
	        Bio appBio = uow.createBio("e_appointment");
	        String[] fields = new String[]
	        {
	          "appointment_type_lkp",
	          "subject"
	        };
	        
	        Object[] values = new Object[fields.length];
	        values[0] =  new GUID();
	        values[1] = new String("foobar");
	        appBio.set(fields,values);
	        
	        // add an update
	        appBio.set(fields[1], new String("anothertest@mail.example"));
	        
	        // The subject change comes before this first save, so only two saves run: this one and
	        // the one after the delete.
	        uow.save();
	        
	        // add a delete
	        appBio.delete();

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
