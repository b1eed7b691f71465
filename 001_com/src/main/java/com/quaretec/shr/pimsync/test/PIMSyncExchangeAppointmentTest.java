/*
 * Supplies the Exchange WebDAV hooks that the appointment sync tests in PIMSyncAppointmentTest
 * call. Each external lookup or insert first resolves the user's calendar folder href from the
 * mailbox matched to the user name. Lookups then filter appointments by that folder, uid, category
 * keyword and connector. testCreateExchangePimSyncUsers switches to the super-user context and
 * creates three agents with preference rows, and the suite adds it before testIntToExtAppointment.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.exchange.ns.CalendarNS;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class PIMSyncExchangeAppointmentTest extends PIMSyncAppointmentTest 
{
	/**
	 * Internal-to-Exchange field pairs, handed to initIntToExtAttributeNameMap in the constructor.
	 */
	String[][] attributeNameMap = {
				{ "external_ak",						"uid" },				
				{ "subject",							"subject" },				
				{ "occur_start_date",					"dtstart" }, 			
				{ "occur_end_date",						"dtend" }, 				
				{ "notes",								"description" },
				{ "pimsync_modification_date",			"pimsync_modification_date" } };

	/**
	 * Creates a new PIMSyncExchangeAppointmentTest object.
	 *
	 */
	public PIMSyncExchangeAppointmentTest(String name)
	{
		super(name);
		
		_ecsConnectorURI	= "ExchangeECSConnector";  			
		_category			= "PIMSync";						
		_userName1			= "siuser1";						
		_userName2			= "siuser2";						
		_userName3			= "siuser3";

		initIntToExtAttributeNameMap(attributeNameMap);
	}

	/**
	 * Maps the user to a mailbox, where any name other than the first two gives pimsync3, and
	 * returns the href of that mailbox's calendar folder. At least one folder must match, because
	 * elementAt(0) is called without a size check.
	 */
	protected String getFolderHRef(UnitOfWork uow, String userName) throws EpiException
	{
		String mailbox; 
		if (userName.equals(_userName1))
			mailbox = "pimsync1";
		else if (userName.equals(_userName2))
			mailbox = "pimsync2";
		else
			mailbox = "pimsync3";

		StringBuffer queryStringBuffer = new StringBuffer(100);	

		queryStringBuffer.append("exchange_webdav_folder.folder_name = 'calendar'");

		queryStringBuffer.append(" and exchange_webdav_folder.href = '" + mailbox + "'");				
		queryStringBuffer.append(" and exchange_webdav_folder.ecs_connector_uri = '" + _ecsConnectorURI + "'");				

		BioCollection coll = uow.findByQuery(new Query("exchange_webdav_folder", queryStringBuffer.toString(), null));

		Bio folderBio = coll.elementAt(0);

		String folderHRef = (String)folderBio.get("href");
		
		return folderHRef;
	}

	public void testCreateExchangePimSyncUsers()
	{
		try
		{
			EpnyServiceManagerServer mgr = (EpnyServiceManagerServer)EpnyServiceManagerFactory.getInstance();		
			// The super-user context is set before the unit of work is opened. Each
			// createExchangePimSyncAgent call saves its own work, so only close is needed here.
			mgr.setSuperUserContext();

			UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
			createExchangePimSyncAgent(uow, "siuser1", "pimsync1", "pimsync1@mailhost.example");
			createExchangePimSyncAgent(uow, "siuser2", "pimsync2", "pimsync2@mailhost.example");
			createExchangePimSyncAgent(uow, "siuser3", "pimsync3", "pimsync3@mailhost.example");
			uow.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fail(e.toString());
		}
	}

	// create an agent user that will be used for pim sync
	//
	protected Bio createExchangePimSyncAgent(UnitOfWork uow, String agentName, String mailbox, String emailAddress) throws EpiException
	{		
		// validate that the user does _not_already exist
		String queryString = "agent.agent_name = '" + agentName + "'";
		// An agent that already has this name is returned unchanged, and no preferences are added.
		BioCollection coll = uow.findByQuery(new Query("agent",queryString, null));	
		if (coll.size() > 0)
		{
			return coll.elementAt(0);
		}
		
		// create an agent user
		Bio agentBio = uow.createBio("agent_user");		
		agentBio.set("agent_name", agentName);		
		agentBio.set("available_flag", new Boolean(true) );	
		agentBio.set("active_status_lkp", new GUID("90DF3F180A03FFFF003EE849127F770F"));  
		agentBio.set("user_type_lkp", new GUID("0x90DF3F540A03FFFF003EE8492B5759FC"));	
		agentBio.set("user_name", "EPIPHANY\\" + agentName.toUpperCase());
		agentBio.set("locale_id", "en_US");

		// The agent is saved before user_data is read from it.
		uow.save();
		
		Bio userDataBio = (Bio)agentBio.get("user_data");
			
		// The mailbox preference comes straight from the argument rather than being derived from
		// the agent name.
		setUserDataPreference(userDataBio, "pimsync_exchange_mailbox", mailbox);
		setUserDataPreference(userDataBio, "extdevice_category", _category);
		setUserDataPreference(userDataBio, "pimsync_ecs_connector_uri", "ExchangeECSConnector");
		setUserDataPreference(userDataBio, "pimsync_email", emailAddress);
		setUserDataPreference(userDataBio, "extdevice_sync_appointments", "BOOLEAN_true");
		setUserDataPreference(userDataBio, "extdevice_sync_contacts", "BOOLEAN_true");			
		setUserDataPreference(userDataBio, "extdevice_sync_tasks", "BOOLEAN_true");			
		setUserDataPreference(userDataBio, "extdevice_autoadd_appointments", "BOOLEAN_true");			
		setUserDataPreference(userDataBio, "extdevice_autoadd_contacts", "BOOLEAN_true");			
		setUserDataPreference(userDataBio, "extdevice_autoadd_tasks", "BOOLEAN_true");			
		setUserDataPreference(userDataBio, "extdevice_never_remove_deleted", "BOOLEAN_false");			

		uow.save();
		
		return agentBio;		
	}

	private Bio setUserDataPreference(Bio userDataBio, String objectName, String value) throws EpiDataException
	{
		UnitOfWork uow = userDataBio.getUnitOfWork();
							
		Bio newPrefBio = uow.createBio("user_pref_instance");
		newPrefBio.set("user_data", userDataBio);
		newPrefBio.set("user_pref_tmpl_name", objectName);							
		newPrefBio.set("user_pref_value", value);

		return newPrefBio;		
	}

	/**
	 * Returns the first appointment in the user's calendar folder whose uid is extID, whose
	 * keywords match the category through ~=, and whose connector is this one. Returns null when
	 * none matches.
	 */
	protected Bio getExtAppointment(UnitOfWork uow, String userName, String extID) throws EpiException
	{
		String mailFolderHRef = getFolderHRef(uow, userName);

		// get exchange appointment bio with the specified exchangeID
		String queryString = "exchange_webdav_appointment.folder_href = '" + mailFolderHRef + "'" +		
						" and exchange_webdav_appointment.uid = '" + extID + "'" +
						" and exchange_webdav_appointment.keywords ~= '" + _category + "'" +
						" and exchange_webdav_appointment.ecs_connector_uri = '" + _ecsConnectorURI + "'";

		BioCollection coll = uow.findByQuery(new Query("exchange_webdav_appointment", queryString, null));	

		if (coll.size() < 1)
			return null;
		
		Bio extBio = coll.elementAt(0);
		
		return extBio;		
	}
	
	protected Bio createTestExtAppointment(UnitOfWork uow, String userName) throws EpiException
	{
		// With meeting false, the else branch below sets apptstateflags to 0.
		boolean meeting = false;  // todo make this a parameter ???
		
		String mailFolderHRef = getFolderHRef(uow, userName);
		
		Bio extBio = uow.createBio("exchange_webdav_appointment");

		// getExtAppointment filters on this keyword, so a record without it would not be found
		// again.
		extBio.set("keywords", _category);		

		if (meeting)
		{	
			extBio.set("apptstateflags", new Integer(1));
		}
		else
		{
			extBio.set("apptstateflags", new Integer(0));
		}

		// The folder is given through folder_href_insert, while lookups filter on folder_href.
		extBio.set("folder_href_insert", mailFolderHRef);
		extBio.set("ecs_connector_uri", _ecsConnectorURI);

		return extBio;
	}

	protected void setExtRecurring(Bio extBio) throws EpiException
	{
		// Marks the record as the master of a series that repeats every day, with weeks starting
		// on Sunday.
		extBio.set("rrule", "FREQ=DAILY;INTERVAL=1;WKST=SU");		
		extBio.set("instancetype", CalendarNS.InstanceType.MASTER);
	}
	
	
	/**
	 * Tests run in the order added: agents first, then the inherited testIntToExtAppointment.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();

		testSuite.addTest(new PIMSyncExchangeAppointmentTest("testCreateExchangePimSyncUsers"));
		testSuite.addTest(new PIMSyncExchangeAppointmentTest("testIntToExtAppointment"));
		
		return testSuite;
	}	
}
