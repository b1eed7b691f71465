/*
 * Server-side test that fills a named bio with generated rows. testCreateBIO reads its run
 * parameters, can first empty the bio's table, signs in a test user, then creates and saves the
 * requested number of bios with values picked from each attribute's type code. unloadData issues a
 * plain SQL delete over the metadata's SQL data source, and setDemoUserContext puts the test
 * user's credentials on the server service manager.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.authn.EpnyAuthenticationServiceBean;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.pkg.test.SyncPackageUtilTest;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.util.testing.TestUsernamePassword;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;

/**
 * the core of this testsuite is to basically create the specified
 * BIO data.
 */
 
public class SyncGenericBioCreatorTest extends  ServerSideEpnyTestCase
{

	public SyncGenericBioCreatorTest(String testName)
	{
		super(testName);
	}	
	   
	/**
	 * p_name is joined into the SQL as the table name; errors are printed, not thrown, so the
	 * creation run goes on.
	 */
	public void unloadData( String p_name) throws Exception
	{
        Metadata _meta = null;
		Connection c = null;
		SyncPackageUtilTest.SyncDataUpdater smu = null;

		try
		{
           
			_meta = Metadata.getInstance();
			
			c = ((SQLDPConnection)_meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();

			smu = new SyncPackageUtilTest.SyncDataUpdater(c);
			smu.executeStatement("delete from " + p_name);


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// If the connection lookup failed, smu is still null and the resulting exception
				// is swallowed here.
				smu.close();
			} catch (Exception ignore){}
			
			
		}
    }

  
    public void testCreateBIO()
    {
        UnitOfWork uow = null;

        String runID = getParam("runID");
        
		String bioName = getParam("bioName");
		String unloadData = getParam("unloadData");
        
        // num is parsed before the try block, so a missing or non-numeric value fails the test
        // before any data is deleted or created.
        int numToCreate = new Integer(getParam("num")).intValue();
    	try 
    	{
			// Only the exact value 1 triggers the delete.
			if (unloadData!=null && unloadData.equals("1"))
			{
				unloadData(bioName);
			}
				
			// set the server user context.
			setDemoUserContext();

            uow = BioServiceUtil.getBioService().getUnitOfWork();
            
            int i = 0;
            
            for(i = 0 ; i<numToCreate; i++)
            {
                Bio bio = uow.createBio(bioName);
                BioAttributeMetadata[] bam = bio.getBioAttributeMetadata();
                for (int j=0; j<bam.length;j++)
                {
                    BioAttributeMetadata b = bam[j];
                    int dataType = b.getType();
                	Object value = null;
					// obsolete_flag and revision_number, compared ignoring case, stay unset, and
					// only attributes with mapping type 1 get a value.
					if (!b.getName().equalsIgnoreCase("obsolete_flag")
						 && !b.getName().equalsIgnoreCase("revision_number")) // dont set these cols
					{
						if (b.getMappingType() == 1)
						{
							switch(dataType)
							{
								case 1 : 
									{
										// A GUID goes to labels holding Primary Key past their
										// first character; others get bioName, runID and the row
										// index joined, e.g. bioName household, runID R1, i 3
										// gives householdR13.
										if (b.getLabel()!=null && b.getLabel().indexOf("Primary Key")>0)
										{
											value = new GUID() ;
										}
										else
										{
											value = new StringBuffer().append(bioName).append(runID).append(i).toString();
										}
										break;
									}
								// Types 2, 3 and 4 all get the row index as a number; type codes
								// not listed leave value null, so the attribute is not set.
								case 2:
									value = new Integer(i) ;
									break;												
								case 3 : 
										{
											value = new Float(i);    
											break;
										}
								case 4:
									value = new Float(i);
									break;
								case 6 :
									Calendar cal = Calendar.getInstance();
									cal.setTime(new Date());
									value = cal;
									break;
								case 9 :
									value = new GUID();
									break;
							}
							
							if (value!=null)
							{
								bio.set(b.getName(),value);
							} 
						} 
					}
	                
                }

                // Each bio is saved as soon as its attributes are set, one save per row.
                uow.save();
			}

        } 
    	catch (Exception e) 
    	{
    		
			e.printStackTrace();
			// Wrapping the failure in a RuntimeException makes the test fail; the unit of work is
			// still closed in finally.
			throw new RuntimeException(e);
		} 
    	finally
    	{
			if (uow!=null)
			{
				uow.close();
			}
		}
    }
    

	/**
	 * Authenticates the configured test user and sets the resulting context on the server service
	 * manager; testCreateBIO calls it before it obtains its unit of work.
	 */
	protected void setDemoUserContext() throws EpiException
	{
		EpnyAuthenticationServiceBean auth = new EpnyAuthenticationServiceBean();

		String username = TestUsernamePassword.getTestUserName();
		String password = TestUsernamePassword.getTestUserPassword();

		EpnyUserContext uc = auth.getCredentials(username, password, null);

		EpnyServiceManagerServer.getInstance().setUserContext(uc);
	}

	


}
