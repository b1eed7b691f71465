/*
 * Inserts 100 rows into e_skipped_transaction_log through one unit of work. Each row gets five
 * field values and is saved, then saved a second time after its replica_id changes, so every row
 * ends with replica_id FOOBAR.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;

import java.util.Calendar;
import java.util.Date;

public class SyncLogWriterSkippedTxTest implements ISyncLogWriterTestContent
{
	public void execute()
	{
		UnitOfWork uow = null;
		try
		{
			uow = BioServiceUtil.getBioService().getUnitOfWork();
			
			String []fields = { "replica_id",
					"sync_transaction_id",
					"reason_code",
					"skipped_timestamp",
					"sync_direction_id"
			};
			
			Bio b = null;
			

			for(int i=0; i<100; i++)
			{
				b = uow.createBio("e_skipped_transaction_log");
				
				Object [] values = new Object[fields.length];
				values[0] = new String("FOO");
				// sync_transaction_id rises in steps of 100: 0 on the first pass, 100 on the
				// second, and 9900 on the last.
				values[1] = new Integer(100 * i).toString();
				values[2] = new Integer(1).toString();
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				// skipped_timestamp is set as a Calendar, while the other four values are strings.
				values[3] = cal;
				values[4] = new Integer(1).toString();
				
				b.set(fields, values);
				uow.save();

				// use the existing bio to update some fields
				b.set(fields[0], new String("FOOBAR"));
				uow.save();				
			}
		}
		catch(Exception e)
		{
			// Any failure is only printed and ends the loop early, so later rows are never
			// written; the unit of work is still closed below.
			e.printStackTrace();
		}
		finally
		{
			if(uow != null)
				uow.close();
		}

	}

}
