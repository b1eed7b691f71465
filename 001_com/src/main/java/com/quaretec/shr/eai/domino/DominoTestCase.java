/*
 * Server-side JUnit tests that query, create, update and delete domino_appointment records through
 * a unit of work while acting as a delegated test user. setUp and tearDown set and clear the
 * delegated context around each test, and each write test also sets it itself and clears it in
 * finally. The select and delete-all tests build the same query, filtering on database name,
 * appointment type 3 or 0, a start after a fixed date, and the test connector URI. suite() holds
 * only testSelectAppointments.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.pimsync.util.MultiValue;
import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.exchange.webdav.WebDAVUtils;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DominoTestCase
extends ServerSideEpnyTestCase
{
	/**
	 * Read once at class load; it is null if the application.name property is unset.
	 */
	private static final String APP_NAME =
		System.getProperty("application.name");
	public static final String USER_NAME1 = "pimsync1";
	public static final String PASSWORD1 = "<PASSWORD1>";
	public static final String USER_NAME2 = "pimsync2";
	public static final String PASSWORD2 = "<PASSWORD2>";
	public static final String USER_NAME3 = "pimsync3";
	public static final String PASSWORD3 = "<PASSWORD3>";
	public static final String DOMAIN_NAME = "mailtest.example";
	public static final String DUMP_FOLDER = "S:\\Shared\\Services\\etc\\logs\\";
	public static final String DOMINO_CATEGORY =
		"PIMSync";
	/**
	 * Set on every created or changed bio and used in every query filter, so the producers find an
	 * ecs_connector_uri value in each request.
	 */
	public static final String ECS_CONNECTOR_URI =
		"DominoEcsConnector";
	public static final boolean OUTPUT_TO_STDOUT =
		false;

	public DominoTestCase(String name)
	{
		super(name);
	}

	public void setUp()
	throws Exception
	{
		super.setUp();
		// Each test starts under the first test user's delegated context.
		setDelegatedUserContext(USER_NAME1);
	}

	public void tearDown()
	throws Exception
	{
		super.tearDown();
		// The context is cleared after the superclass teardown has run.
		unsetDelegatedUserContext();
	}

	// test case to select all appointment events for the specified user
	public void testSelectAppointments()
	{
		long startTime = System.currentTimeMillis();
		String userName = USER_NAME1;

		try
		{
			UnitOfWork uow =
				BioTestCase.getUOW(true, APP_NAME);

			// get only the events and meeting from inbox
			String databaseName = "mail";
			// GregorianCalendar months are zero-based, so month 0 is January.
			Calendar startDate = new GregorianCalendar(2003, 0, 1);
			// The connector URI clause is a constant equality, which is the form
			// DominoSelectProducer extracts from a query.
			String queryString =
				new StringBuffer().append("domino_appointment.domino_database_name = '").
					append(databaseName).append("'").
				append(" and (domino_appointment.appointmenttype = '3'").
				append(" or domino_appointment.appointmenttype = '0')").
				append(" and domino_appointment.startdatetime > ").
					append(QueryHelper.getDateString(startDate)).
				append(" and domino_appointment.ecs_connector_uri = '").
					append(ECS_CONNECTOR_URI).
					append("'").toString();

			BioCollection coll =
				uow.findByQuery(new Query("domino_appointment", queryString, null));
			// Only the first match's subject is printed; an empty result still passes.
			if (coll.size() >= 1)
			{
				Bio apptBio = coll.elementAt(0);
				System.out.println(
					new StringBuffer().append("Subject = ").append(apptBio.get("subject")).toString());
			}

			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}

		long duration = System.currentTimeMillis() - startTime;
		System.out.println(
			new StringBuffer().append("Total Duration = ").append(duration).toString());
	}

	/**
	 * Delegates the later service calls to the named user; unsetDelegatedUserContext passes null
	 * here to clear it.
	 */
	private void setDelegatedUserContext(String userName)
	throws com.quaretec.shr.util.exceptions.EpiException
	{
		EpnyServiceManagerServer.getInstance().setDelegatedUserContext(userName);
	}

	/**
	 * Swallows EpiException, so clearing the context never makes tearDown or a finally block
	 * throw.
	 */
	private void unsetDelegatedUserContext()
	{
		try
		{
			EpnyServiceManagerServer.getInstance().setDelegatedUserContext(null);
		}
		catch (EpiException e)
		{
		}
	}

	// test case to create one appointment for the specified user
	public void testInsertAppointments()
	{
		String userName = USER_NAME1;
		long startTime = System.currentTimeMillis();
		try
		{
			setDelegatedUserContext(userName);
			UnitOfWork uow =
				BioTestCase.getUOW(true, APP_NAME);

			String databaseName = "mail";
			// The loop runs once; a higher bound would create that many appointments, with
			// subjects numbered from 1 and each one saved on its own.
			for (int iter = 0; iter < 1; iter++)
			{
				GregorianCalendar gc =
					new GregorianCalendar();
				// create an appointment
				Bio bio = createTestAppointmentBio(
					uow, databaseName, "testInsertAppointments" + (iter + 1));

				uow.save();
			}

			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			unsetDelegatedUserContext();
		}

		long duration = System.currentTimeMillis() - startTime;
		System.out.println(
			new StringBuffer().append("Total Duration = ").append(duration).toString());
	}

	// test case to create, update and delete an appointment for the specified user
	public void testUpdateAppointments()
	{
		String userName = USER_NAME1;
		String databaseName = "mail";

		long startTime = System.currentTimeMillis();
		try
		{
			setDelegatedUserContext(userName);
			UnitOfWork uow =
				BioTestCase.getUOW(true, APP_NAME);

			for (int iter = 0; iter < 1; iter++)
			{
				GregorianCalendar gc =
					new GregorianCalendar();
				// create an appointment
				Bio apptBio = createTestAppointmentBio(
					uow,
					databaseName,
					"testBeforeUpdateAppointments" + (iter + 1));

				// Three saves in sequence send the creation, then the changed subject, then the
				// deletion as separate requests.
				uow.save();

				// update the appt-bio
				apptBio.set("domino_database_name", databaseName);
				apptBio.set("subject", "AfterUpdateAppointments");
				apptBio.set("ecs_connector_uri", ECS_CONNECTOR_URI); 

				uow.save();

				// delete the appt
				apptBio.set("ecs_connector_uri", ECS_CONNECTOR_URI);
				apptBio.delete();

				uow.save();
			}

			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			unsetDelegatedUserContext();
		}

		long duration = System.currentTimeMillis() - startTime;
		System.out.println(
			new StringBuffer().append("Total Duration = ").append(duration).toString());
	}

	/**
	 * Builds an unsaved appointment that starts at the next whole hour and ends 30 minutes later;
	 * for example, at 14:20 it runs from 15:00 to 15:30. At hour 23 the value 24 rolls over to
	 * midnight of the next day, because the calendar is lenient by default.
	 */
	private Bio createTestAppointmentBio(
		UnitOfWork uow, String databaseName, String subject)
	throws
		com.quaretec.shr.data.error.EpiDataException
	{
		GregorianCalendar cal =
			new GregorianCalendar();

		GregorianCalendar startDate =
			new GregorianCalendar(
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE),
				cal.get(Calendar.HOUR_OF_DAY) + 1,
				0,
				0);

		GregorianCalendar endDate =
			new GregorianCalendar(
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE),
				cal.get(Calendar.HOUR_OF_DAY) + 1,
				30,
				0);

		// The bio is only created in the unit of work; the caller must save it.
		Bio appointmentBio = uow.createBio("domino_appointment");
		// The creation time in DAV date form is added to the subject so that each run's
		// appointments can be told apart.
		subject = subject + " created on " + WebDAVUtils.calendarToDAVDate(cal);
		appointmentBio.set("domino_database_name_insert", databaseName);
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
		appointmentBio.set(
			"body",
			"This description created on " + WebDAVUtils.calendarToDAVDate(cal));
		appointmentBio.set("appointmenttype", "3");

		// The two attendees are joined by MultiValue into one string for the to field.
		Vector attendees = new Vector();
		attendees.addElement("CN=Pim Sync2/O=esntcertifier");
		attendees.addElement("CN=Pim Sync3/O=esntcertifier");
		appointmentBio.set("to", MultiValue.multiValueToString(attendees));

		appointmentBio.set("categories", DOMINO_CATEGORY);
		appointmentBio.set("ecs_connector_uri", ECS_CONNECTOR_URI);
		return appointmentBio;

	}

	// test case to delete all matching appointments for the specified user
	public void testDeleteAllAppointments()
	{
		String userName = USER_NAME1;
		String databaseName = "mail";

		long startTime = System.currentTimeMillis();
		try
		{
			setDelegatedUserContext(userName);
			UnitOfWork uow =
				BioTestCase.getUOW(true, APP_NAME);

			Calendar startDate = new GregorianCalendar(2003, 0, 1);

			String queryString =
				new StringBuffer().append("domino_appointment.domino_database_name = '").
				append(databaseName).
				append("'").
					append(" and (domino_appointment.appointmenttype = '3'").
					append(" or domino_appointment.appointmenttype = '0')").
					append(" and domino_appointment.startdatetime > ").
					append(QueryHelper.getDateString(startDate)).
					append(" and domino_appointment.ecs_connector_uri = '").
					append(ECS_CONNECTOR_URI).
					append("'").toString();

			BioCollection coll =
				uow.findByQuery(new Query("domino_appointment", queryString, null));

			// Each match is marked deleted in the loop, and the single save afterwards sends all
			// the deletions together.
			for (int i = 0; i < coll.size(); i++)
			{
				Bio apptBio = coll.elementAt(i);

				// delete the appointment bio
				apptBio.set("ecs_connector_uri", ECS_CONNECTOR_URI);
				apptBio.delete();
			}

			uow.save();
			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			unsetDelegatedUserContext();
		}

		long duration = System.currentTimeMillis() - startTime;
		System.out.println(
			new StringBuffer().append("Total Duration = ").append(duration).toString());
	}

	/**
	 * Only the select test is added, so running suite() skips the insert, update and delete tests.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();
		testSuite.addTest(new DominoTestCase("testSelectAppointments"));

		return testSuite;
	}
}
