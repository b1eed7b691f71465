/*
 * Supplies the Domino hooks that the appointment sync tests in PIMSyncAppointmentTest call: an
 * attribute map from internal names to Domino field names, lookup of an external appointment by
 * its unid, and writes of external attributes. The constructor sets the inherited connector,
 * category and user-name fields, then builds the map from attributeNameMap, so the map exists only
 * after construction. testCreateDominoPimSyncUsers creates the sync agents, each with a user_data
 * record that holds mailbox, password, category and sync flags as preference rows. The suite adds
 * it before testIntToExtAppointment. getExtAppointment switches the delegated user context to the
 * named user before it queries, and leaves that context set.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.pimsync.util.MultiValue;
import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class PIMSyncDominoAppointmentTest extends PIMSyncAppointmentTest 
{

	/**
	 * Pairs of internal attribute name and Domino field name, passed to
	 * initIntToExtAttributeNameMap by the constructor. Field initializers run after super(name)
	 * returns, so this array is already filled when the constructor body reads it.
	 */
	String[][] attributeNameMap = {
				{ "external_ak",						"unid" },				
				{ "subject",							"subject" },				
				{ "occur_start_date",					"startdatetime" },			
				{ "occur_end_date",						"enddatetime" },			
				{ "notes",								"body" },
				{ "pimsync_modification_date",			"pimsync_modification_date" } };
	
	/**
	 * The same database name is used when inserting (domino_database_name_insert) and when
	 * querying (domino_database_name).
	 */
	private static final String _databaseName = "mail"; 

	/**
	 * Creates a new PIMSyncDominoAppointmentTest object.
	 *
	 */
	public PIMSyncDominoAppointmentTest(String name)
	{
		super(name);

		// These inherited fields are set before the map is built, and the queries and records
		// below read them.
		_ecsConnectorURI	= "DominoECSConnector";  			
		_category			= "PIMSync";						
		_userName1			= "siuser4";						
		_userName2			= "siuser5";						
		_userName3			= "siuser6";

		initIntToExtAttributeNameMap(attributeNameMap);
	}

	/**
	 * Casts the factory instance to the server manager and sets the delegated context to the fixed
	 * domain prefix, a backslash and the user name, so siuser4 becomes that prefix followed by
	 * \siuser4.
	 */
	private void setDelegatedUserContext(String userName) throws EpiException
	{
		EpnyServiceManagerServer mgr = (EpnyServiceManagerServer)EpnyServiceManagerFactory.getInstance();		
		mgr.setDelegatedUserContext("EPIPHANY\\" + userName);
	}

	/**
	 * Clears the delegated context by passing null. Any EpiException is swallowed, so callers
	 * never see a failure from this method.
	 */
	private void unsetDelegatedUserContext()
	{
		try
		{
			EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
			mgr.setDelegatedUserContext(null);
		}
		catch (EpiException e)
		{}
	}

	/**
	 * Reads the value through the superclass, then strips every newline when the attribute maps to
	 * body, so "a\nb" compares as "ab". The internal name must be in attributeNameMap, because a
	 * missing entry gives null and the equals call then throws a NullPointerException.
	 */
	protected Object getExtAppointmentAttribute(Bio extBio, String intAttributeName) throws EpiException
	{
		Object val = super.getExtAppointmentAttribute(extBio, intAttributeName);
		
		String extAttributeName = (String) _intToExtAttributeNameMap.get(intAttributeName);	
		
		if (extAttributeName.equals("body"))
		{
			// remove new lines in compare, domino converts them differently from int model
			val = StringAlgorithms.replace((String)val, "\n", "");
		}
		
		return val;
	}
	
	

	/**
	 * Queries meetings or type-0 appointments in the mail database that start after the given date
	 * for this connector. It prints the subject of the first hit, if there is one, and then the
	 * elapsed milliseconds. Any Throwable fails the test.
	 */
	public void testSelectAppointments()
	{
		long startTime = System.currentTimeMillis();

		try
		{
						
			UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
			
			// GregorianCalendar months are zero-based, so (2003,0,1) is 1 January 2003.
			Calendar startDate = new GregorianCalendar(2003,0,1);

			String queryString = "domino_appointment.domino_database_name= '" + _databaseName + "'" +
							" and (domino_appointment.appointmenttype = '3' or domino_appointment.appointmenttype = '0')" +
							" and domino_appointment.startdatetime > " + QueryHelper.getDateString(startDate) +
							" and domino_appointment.ecs_connector_uri = '" + _ecsConnectorURI + "'";

			BioCollection coll = uow.findByQuery(new Query("domino_appointment", queryString, null));

			if (coll.size() >= 1)
			{
				Bio apptBio = coll.elementAt(0);		
				System.out.println("Subject = " + apptBio.get("subject"));
			}

			// The unit of work is closed only when no exception occurs, because a throw jumps
			// straight to the catch.
			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}

		long duration = System.currentTimeMillis() - startTime;
	
		System.out.println("Total Duration = " + duration);
	}
	
	/**
	 * Builds an unsaved meeting that starts on the hour after the current one and lasts 30
	 * minutes: at 14:20 the start is 15:00 and the end 15:30. At 23:xx, hour 24 rolls over to
	 * 00:00 the next day under the calendar's lenient fields. The split date and time fields get
	 * the same Calendar objects as the combined ones.
	 */
	private Bio createTestExtAppointmentBio(UnitOfWork uow, String userName, String sessionID, String dbID, String subject) throws EpiDataException
	{
		Calendar cal = new GregorianCalendar();
		Calendar startDate = new GregorianCalendar(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY) + 1, 0, 0);
		Calendar endDate = new GregorianCalendar(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY) + 1, 30, 0);

		Bio appointmentBio = uow.createBio("domino_appointment");

		appointmentBio.set("domino_database_name_insert", _databaseName);
		appointmentBio.set("from", "CN=Pim Sync1/O=esntcertifier");
		appointmentBio.set("subject", subject);
		appointmentBio.set("startdatetime", startDate);
		appointmentBio.set("startdate", startDate);
		appointmentBio.set("starttime", startDate);
		appointmentBio.set("calendardatetime", startDate);
		appointmentBio.set("enddatetime", endDate);
		appointmentBio.set("enddate", endDate);
		appointmentBio.set("endtime", endDate);
		appointmentBio.set("location", "home");
		appointmentBio.set("body", "This description created on " + cal.getTime().toString());
		appointmentBio.set("appointmenttype", "3");		// meeting

		Vector attendees = new Vector();
		attendees.addElement("CN=Pim Sync2/O=esntcertifier");
		attendees.addElement("CN=Pim Sync3/O=esntcertifier");
		// The attendee Vector is joined into one string by MultiValue.multiValueToString before it
		// is stored in the to field.
		appointmentBio.set("to", MultiValue.multiValueToString(attendees));
		
		appointmentBio.set("categories", _category);
		appointmentBio.set("ecs_connector_uri", _ecsConnectorURI);

		return appointmentBio;
	}

	/**
	 * Creates the three agents in one unit of work, then saves and closes it. Any exception fails
	 * the test.
	 */
	public void testCreateDominoPimSyncUsers()
	{
		try
		{
			UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
			createDominoPimSyncAgent(uow, "siuser4", "d5pimsync1", "d5pimsync1/testcertifier@TESTDOMAIN");
			createDominoPimSyncAgent(uow, "siuser5", "d5pimsync2", "d5pimsync2/testcertifier@TESTDOMAIN");
			createDominoPimSyncAgent(uow, "siuser6", "d5pimsync3", "d5pimsync3/testcertifier@TESTDOMAIN");
			uow.save();
			uow.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fail();
		}
	}

	// create an agent user that will be used for pim sync
	//
	protected Bio createDominoPimSyncAgent(UnitOfWork uow, String agentName, String password, String emailAddress) throws EpiException
	{		
		// validate that the user does _not_already exist
		String queryString = "agent.agent_name = '" + agentName + "'";
		// An agent that already has this name is returned unchanged, so running setup twice adds
		// neither a second agent nor more preferences.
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
		// The user name is the fixed domain prefix plus the upper-cased agent name, so siuser4
		// gives the prefix followed by \SIUSER4.
		agentBio.set("user_name", "EPIPHANY\\" + agentName.toUpperCase());

		// The agent is saved before its user_data is read, so the preference rows below attach to
		// a persisted agent.
		uow.save();
		
		Bio userDataBio = (Bio)agentBio.get("user_data");
			
		String mailbox; 
		// The mailbox follows the agent name, and any name other than the first two user names
		// gets d5pimsync3.
		if (agentName.equals(_userName1))
			mailbox = "d5pimsync1";
		else if (agentName.equals(_userName2))
			mailbox = "d5pimsync2";
		else
			mailbox = "d5pimsync3";

		// Each call adds one preference row to the unit of work that owns userDataBio, and the
		// save below persists them all.
		setUserDataPreference(userDataBio, "pimsync_domino_username", mailbox);
		setUserDataPreference(userDataBio, "pimsync_domino_password", password);
		setUserDataPreference(userDataBio, "extdevice_category", _category);
		setUserDataPreference(userDataBio, "pimsync_ecs_connector_uri", "DominoECSConnector");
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

	/**
	 * Creates, but does not save, a user_pref_instance linked to the given user_data in that
	 * record's own unit of work. A later save on that unit of work persists it.
	 */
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
	 * The delegated context switched here stays set after return. Returns the first
	 * domino_appointment in the mail database for this connector whose unid equals extID, or null
	 * when none matches.
	 */
	protected Bio getExtAppointment(UnitOfWork uow, String userName, String extID) throws EpiException
	{
		setDelegatedUserContext(userName);

		// get domino appointment bio with the specified external ID
		String queryString = "domino_appointment.domino_database_name = '" + _databaseName + "'" +		
						" and domino_appointment.unid = '" + extID + "'" +
						" and domino_appointment.ecs_connector_uri = '" + _ecsConnectorURI + "'";

		BioCollection coll = uow.findByQuery(new Query("domino_appointment", queryString, null));	

		if (coll.size() < 1)
			return null;

		Bio extBio = coll.elementAt(0);
		
		return extBio;		
	}
	
	protected Bio createTestExtAppointment(UnitOfWork uow, String userName) throws EpiException
	{
		// this method is not needed for domino
		return null;
	}

	/**
	 * fail throws when the internal name has no mapping, so set is never reached with a null field
	 * name.
	 */
	protected void setExtAppointmentAttribute(Bio extBio, String intAttributeName, Object value) throws EpiException
	{
		String extAttributeName = (String) _intToExtAttributeNameMap.get(intAttributeName);			
		if (extAttributeName == null)
			fail("Attribute " + intAttributeName + " has no external mapping");

		extBio.set(extAttributeName, value);	
		
		// the startdatetime and enddatetime fields cause a different conversion for dates
		// so if we set the startdatetime/enddatetime we'll set the same values in the other startdate/time, etc fields
		//
		if (extAttributeName.equals("startdatetime"))
		{
			extBio.set("startdate", value);	
			extBio.set("starttime", value);	
		}
		else if (extAttributeName.equals("enddatetime"))
		{
			extBio.set("enddate", value);	
			extBio.set("endtime", value);	
		}
	}

	protected void setExtRecurring(Bio extBio) throws EpiException
	{
		// there is currently no support for recurring events in Domino
	}
	
	/**
	 * Tests run in the order added: the agents are created first, then the inherited
	 * testIntToExtAppointment runs.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();

		testSuite.addTest(new PIMSyncDominoAppointmentTest("testCreateDominoPimSyncUsers"));
		testSuite.addTest(new PIMSyncDominoAppointmentTest("testIntToExtAppointment"));
	
		return testSuite;
	}	
}
