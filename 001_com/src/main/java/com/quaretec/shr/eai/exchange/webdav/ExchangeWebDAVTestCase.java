/*
 * Exercises a data layer that reads and writes calendar, contact, task, folder and invite records
 * through record sets named exchange_webdav_*, for three fixed test users. Each test opens a unit
 * of work and resolves a folder href with getFolderHRef. It then creates, changes, deletes or
 * queries records tagged with the EXCHANGE_CATEGORY keyword, saves, closes the unit of work, and
 * fails on any Throwable. dumpBioCollection writes query results as quoted CSV, and csvPIMSync
 * reads such a file back, merges newer rows into the records by href and rewrites the file.
 * dbPIMSync and dbPIMSyncAppointments reconcile the external record sets with internal e_webdav_*
 * record sets by comparing getlastmodified, moving values with copyBio.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.exchange.ns.CalendarNS;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.registration.SampleServiceRegistrations;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.jdom.Document;

/**
 * Tests depend on each other only through server data: insert and update tests leave
 * category-tagged records in the users' folders, and testCleanupAll removes them. No instance
 * fields carry state between tests, and every data test opens its own unit of work through
 * BioTestCase.getUOW.
 */
public class ExchangeWebDAVTestCase extends ServerSideEpnyTestCase {

    /**
     * Read once at class load from the application.name system property; it is null when the
     * property is not set, and every data test passes it to BioTestCase.getUOW.
     */
    private static final String APP_NAME     = System.getProperty ("application.name");

    /**
     * The three accounts whose folders the tests use; mapEmailAddressToUserName matches addresses
     * against these names by prefix, so they also serve as the local part of each address built
     * with DOMAIN_NAME.
     */
    public  static final String USER_NAME1   = "pimsync1";
    public  static final String USER_NAME2   = "pimsync2";
    public  static final String USER_NAME3   = "pimsync3";
    public  static final String DOMAIN_NAME  = "mail.corp.example";
    /**
     * Ends in a backslash so per-user file names such as pimsync1_appts.csv can be appended
     * directly; dumpBioCollection and csvPIMSync read and write their CSV files under this path.
     */
    public  static final String DUMP_FOLDER  = "S:\\Shared\\Services\\etc\\logs\\";
    /**
     * Keyword written on every record the create helpers build and required by most queries here,
     * so cleanup, selects and the sync passes act only on records tagged with it.
     */
    public  static final String EXCHANGE_CATEGORY = "PIMSync";
    /**
     * Gates only the println helper below; while false, println prints nothing, whereas durations
     * and CSV rows go straight to System.out.
     */
    public  static final boolean OUTPUT_TO_STDOUT = false;

    
    public static void println (String output)
    {
        if (OUTPUT_TO_STDOUT)
            System.out.println (output);
    }
    
    /**
     * Matched against ecs_connector_uri by the folder lookup and by the appointment select query.
     */
    public static final String ECS_CONNECTOR_URI = "ExchangeECSConnector";

    /**
     * Takes the test method name as JUnit 3 test cases do; suite() passes one name per instance so
     * that each instance runs a single method.
     */
    public ExchangeWebDAVTestCase(String arg){
        super(arg);
    }

    /**
     * Each setup step's exception is printed and swallowed, so the test runs on even when
     * registration fails.
     */
    public void setUp() throws Exception {
        super.setUp();
        try {
            // Order is fixed: server status first, then the test registrations, then the sample
            // registrations started with a null argument.
            ServerStatus.setStarted();

            ServiceRegistrations.setupForTest();
            SampleServiceRegistrations sampleSvcReg = new SampleServiceRegistrations();
            sampleSvcReg.startup(null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Builds an optimistic-transaction unit of work under a dummy context holding a single dummy
     * role; the tests themselves obtain units of work through BioTestCase.getUOW instead.
     */
    public static UnitOfWorkImpl getUOWImpl (String appName)
    {
        return new UnitOfWorkImpl (appName, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
    }

    /**
     * Same object as getUOWImpl, typed as the UnitOfWork interface.
     */
    public static UnitOfWork getUOWIfc (String appName) {
        return getUOWImpl(appName);
    }


    /**
     * Passes when EAITestUtils.setupSecurity returns; any Throwable, errors included, is printed
     * and turned into a test failure.
     */
    public void testSetSecurityCredentialsSet () {
        println ("testing with Security turned on...");
        try {
            EAITestUtils.setupSecurity ();
        }
        catch (Throwable e) {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }        
    }

    /**
     * Query by example on exchange_webdav_folder: the user name goes into href together with
     * folder_name and the connector URI, and the href read back from the first match is returned.
     * Callers pass calendar, contacts, tasks, drafts or sendmsg. The lookup expects at least one
     * match; when several match, the first one wins.
     */
    private String getFolderHRef (UnitOfWork uow, String userName, String folderName)
    throws EpiDataException
    {
        HelperBio folderQBEBio = uow.createHelperBio("exchange_webdav_folder");
        folderQBEBio.set ("href", userName);
        folderQBEBio.set ("folder_name", folderName);
        folderQBEBio.set ("ecs_connector_uri", ECS_CONNECTOR_URI);
        Query folderQuery = folderQBEBio.getQuery();
        BioCollection coll = uow.findByQuery (folderQuery);
        Bio folderBio = coll.elementAt(0);
        String folderHRef = (String)folderBio.get ("href");
        return folderHRef;
    }

    /**
     * Writes each record as one CSV row to fileName and echoes it to the console. Each row starts
     * with the current time in DAV date form, then every attribute value in double quotes, each
     * followed by a comma. If the file cannot be opened, only the console copy is produced; an
     * IOException while writing fails the test.
     */
    private void dumpBioCollection (BioCollection col, BioType bioType, String fileName)
    throws EpiDataException
    {
        TimeZone defaultTZ = TimeZone.getDefault ();
        // Header and rows both walk this one set, so columns line up row by row in the set's
        // iteration order.
        Set attribNames = bioType.getAttributeNames();
        FileWriter fw = null;
        boolean append = false;
        // A null fileName prints to the console only; an existing file is appended to, so repeated
        // calls grow one file under a single header.
        if (fileName != null)
        {
            try {
                File f = new File (fileName);
                if (f.exists())
                    append = true;
                fw = new FileWriter (fileName, append);
            }
            catch (IOException e) {
                fw = null;
            }
        }

        try {
            for (int i=0; i<col.size(); i++)
            {
                Bio bio = col.elementAt (i);
                // The header, a Time column and then every attribute name, is written only before
                // the first row of a new file. With an empty collection and a new file, an empty
                // file is still created, and a later call sees it as existing and never adds a
                // header.
                if (i==0 && !append) {
                    if (fw != null)
                        fw.write ("Time,");
                    for (Iterator it = attribNames.iterator(); it.hasNext(); )
                    {
                        // dump header
                        String attrib = (String)it.next();
                        if (fw != null) {
                            fw.write (attrib + ",");
                        }
                        System.out.print (attrib + ",");
                    }
                    System.out.println ();
                    if (fw != null) {
                        fw.write ("\r\n");
                    }
                }
                if (fw != null) {
                    fw.write ("\"");
                    // The leading Time value goes to the file only; console rows start directly
                    // with the attributes.
                    fw.write (WebDAVUtils.calendarToDAVDate(new GregorianCalendar()));
                    fw.write ("\",");
                }

                for (Iterator it = attribNames.iterator(); it.hasNext(); )
                {
                    String attrib = (String)it.next();
                    Object value = bio.get (attrib);
                    // Calendar values are moved to the default time zone and formatted with
                    // WebDAVUtils.calendarToDAVDate; parseCSVToken recognises that form and turns
                    // it back into a Calendar in the default zone. setTimeZone changes the
                    // Calendar object that bio.get returned.
                    if (value instanceof Calendar)
                    {
                        Calendar cal = (Calendar)value;
                        cal.setTimeZone (defaultTZ);
                        String sc = WebDAVUtils.calendarToDAVDate (cal);
                        if (fw != null) {
                            fw.write ("\"");
                            fw.write (sc);
                            fw.write ("\"");
                        }
                        System.out.print(sc);
                    }
                    else {
                        // Other values go through string conversion, so a null attribute is
                        // written as the word null in quotes, which parseCSVToken maps back to
                        // null.
                        System.out.print(value);
                        if (fw != null) {
                            fw.write ("\"" + value + "\"");
                        }
                    }
                    System.out.print (",");
                    if (fw != null) {
                        fw.write (",");
                    }
                }
                System.out.println ();
                if (fw != null) {
                    fw.write ("\r\n");
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace ();
            fail ();
        }
        finally {
            // Errors while closing are ignored.
            if (fw != null) {
                try {
                    fw.close ();
                }
                catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Selects one user's calendar appointments that are not hidden, carry the category keyword,
     * start after the window start and end before the window end, belong to ECS_CONNECTOR_URI and
     * are not of instance type INSTANCE. It dumps them to that user's _appts.csv file and prints
     * the elapsed milliseconds. The three public variants differ only in the user.
     */
    private void testSelectAppointments(String userName)
    {
        long startTime = System.currentTimeMillis();
        long duration;
        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "calendar");

            // The window spans two whole calendar years, and both bounds are exclusive because the
            // query uses > and <.
            Calendar startDate = new GregorianCalendar (2003, Calendar.JANUARY, 1);

            Calendar endDate = new GregorianCalendar (2004, Calendar.DECEMBER, 31);

            // Runs exactly once; raising the bound repeats the query and appends another batch of
            // rows to the same file.
            for (int iter=0; iter<1; iter++)
            {
                // Text values are wrapped in single quotes, while the dates from
                // QueryHelper.getDateString and the InstanceType constant are inserted as they are
                // formatted; keywords use ~=, unlike the plain = in csvPIMSync.
                Query query = new Query ("exchange_webdav_appointment",
                                          "exchange_webdav_appointment.folder_href = '" + folderHRef + "'" +
                                          " and " + "exchange_webdav_appointment" + ".ishidden = false"
                                          + " and " + "exchange_webdav_appointment" + ".keywords ~= '" + EXCHANGE_CATEGORY + "'"
                                          + " and " + "(" + "exchange_webdav_appointment" + ".dtstart > " + QueryHelper.getDateString(startDate) + " and " + "exchange_webdav_appointment" + ".dtend < " + QueryHelper.getDateString(endDate) + ")"
                                          + " and " + "exchange_webdav_appointment" + ".ecs_connector_uri = '" + ECS_CONNECTOR_URI + "'"
                                          + " and " + "exchange_webdav_appointment" + ".instancetype != " + CalendarNS.InstanceType.INSTANCE
                                          , null);
                BioCollection col = uow.findByQuery (query);

                BioType bioType = Metadata.getInstance().getBioType ("exchange_webdav_appointment");

                dumpBioCollection (col, bioType, DUMP_FOLDER + userName + "_appts.csv");
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        // Printed only when the test passes, because fail throws before this point is reached.
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    public void testSelectAppointments()
    {
        // USER_NAME1 variant; this is the only select variant that suite() includes.
        testSelectAppointments (USER_NAME1);
    }

    public void testSelectAppointments2()
    {
        testSelectAppointments (USER_NAME2);
    }

    public void testSelectAppointments3()
    {
        testSelectAppointments (USER_NAME3);
    }

    /**
     * Creates one test appointment in USER_NAME1's calendar and saves it; createTestAppointmentBio
     * appends a numbered suffix and the creation time to the subject.
     */
    public void testInsertAppointments()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;
        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "calendar");

            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                Bio appointmentBio = createTestAppointmentBio (uow, userName, folderHRef, "testInsertAppointments" + (iter+1));

                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Inserts an appointment and then changes its description: the first save inserts the record
     * and the second writes the change, so a create and an update both reach the record set within
     * one unit of work.
     */
    public void testUpdateAppointments ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "calendar");
            for (int iter=0; iter<1; iter++)
            {
                Calendar cal = new GregorianCalendar ();
                Bio appointmentBio = createTestAppointmentBio (uow, userName, folderHRef, "testUpdateAppointments" + (iter+1));
                uow.save();
                String href = (String)appointmentBio.get ("href");
                // The new description embeds the DAV-formatted time taken at the start of this
                // pass, so each update is distinguishable in a later dump.
                appointmentBio.set ("description", "This description is after an update on " + WebDAVUtils.calendarToDAVDate(cal));
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Inserts an appointment, saves so that it exists, then deletes it; the deletion is applied by
     * the second save.
     */
    public void testDeleteAppointments ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "calendar");
            for (int iter=0; iter<1; iter++)
            {
                Calendar cal = new GregorianCalendar ();
                Bio appointmentBio = createTestAppointmentBio (uow, userName, folderHRef, "testDeleteAppointments" + (iter+1));
                uow.save();
                String href = (String)appointmentBio.get ("href");
                appointmentBio.delete ();
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Deletes every category-tagged appointment, contact and task of USER_NAME1 and the
     * category-tagged appointments of USER_NAME2 and USER_NAME3. It saves after each user, so that
     * user's deletions are written before the next folder is looked up.
     */
    public void testCleanupAll ()
    {
        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String userName = USER_NAME1;

            String calFolderHRef = getFolderHRef (uow, userName, "calendar");
            String contactFolderHRef = getFolderHRef (uow, userName, "contacts");
            String taskFolderHRef = getFolderHRef (uow, userName, "tasks");

            deleteAllInFolder (uow, "exchange_webdav_appointment", calFolderHRef);
            deleteAllInFolder (uow, "exchange_webdav_contact", contactFolderHRef);
            deleteAllInFolder (uow, "exchange_webdav_task", taskFolderHRef);
            uow.save();

            userName = USER_NAME2;
            calFolderHRef = getFolderHRef (uow, userName, "calendar");
            deleteAllInFolder (uow, "exchange_webdav_appointment", calFolderHRef);
            uow.save();

            userName = USER_NAME3;
            calFolderHRef = getFolderHRef (uow, userName, "calendar");
            deleteAllInFolder (uow, "exchange_webdav_appointment", calFolderHRef);
            uow.save();

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Queries recordSetName for records in folderHRef whose keywords match the category and
     * deletes each one; every caller saves the unit of work afterwards to apply the deletions. An
     * empty result deletes nothing.
     */
    protected void deleteAllInFolder (UnitOfWork uow, String recordSetName, String folderHRef)
    throws EpiDataException
    {
        Query query = new Query (recordSetName,
                                 recordSetName + ".folder_href = '" + folderHRef + "'" +
                                 " and " + recordSetName + ".keywords ~= '" + EXCHANGE_CATEGORY + "'"
                                 , null);

        BioCollection col = uow.findByQuery (query);

        for (int i=0; i<col.size(); i++)
        {
            Bio bio = col.elementAt(i);
            bio.delete ();
        }
    }

    /**
     * Builds an unsaved appointment for userName whose sender and organizer read as the user name
     * followed by the angle-bracket address, running from the next full hour for thirty minutes.
     * Example: called at 14:20, dtstart is 15:00 and dtend is 15:30 the same day. Called at 23:20,
     * the hour value 24 is rolled by the lenient GregorianCalendar to 00:00 of the next day.
     */
    private Bio createTestAppointmentBio (UnitOfWork uow, String userName, String folderHRef, String subject)
    throws EpiDataException
    {
        Calendar cal = new GregorianCalendar ();

        Bio appointmentBio = uow.createBio ("exchange_webdav_appointment");
        subject = subject + " created on " + WebDAVUtils.calendarToDAVDate (cal);
        // New records receive their folder through folder_href_insert, while queries filter on
        // folder_href.
        appointmentBio.set ("folder_href_insert", folderHRef);

        appointmentBio.set ("from", userName + " <" + userName + "@" + DOMAIN_NAME + ">");
        appointmentBio.set ("organizer", userName + " <" + userName + "@" + DOMAIN_NAME + ">");
        appointmentBio.set ("subject", subject);
        appointmentBio.set ("dtstart", new GregorianCalendar (cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY)+1, 0, 0));
        appointmentBio.set ("dtend", new GregorianCalendar (cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY)+1, 30, 0));
        appointmentBio.set ("busystatus", "BUSY");
        appointmentBio.set ("location", "home");
        appointmentBio.set ("description", "This description created on " + WebDAVUtils.calendarToDAVDate(cal));
        appointmentBio.set ("meetingstatus", "TENTATIVE");
        appointmentBio.set ("reminderset", new Boolean (true));
        appointmentBio.set ("reminderoffset", new Integer(1800));
        appointmentBio.set ("keywords", EXCHANGE_CATEGORY);
        appointmentBio.set ("comment", "This is a comment");
        appointmentBio.set ("read", new Boolean (false));
        return appointmentBio;
    }

    /**
     * Builds an unsaved invite in the same unit of work as appointmentBio, placed in the drafts
     * folder. It copies recipients, subject, times, status, location, description and reminder
     * values and stores the appointment's uid as appointment_uid. Both callers pass an appointment
     * re-read by href after its save, so uid is filled in.
     */
    private Bio createInviteBio (Bio appointmentBio, String draftsHRef)
    throws EpiDataException
    {
        UnitOfWork uow = appointmentBio.getUnitOfWork();        
        Bio inviteBio = uow.createBio ("exchange_webdav_invite");
        inviteBio.set ("folder_href_insert", draftsHRef);

        inviteBio.set ("to", appointmentBio.get ("to"));
        inviteBio.set ("cc", appointmentBio.get ("cc"));
        inviteBio.set ("bcc", appointmentBio.get ("bcc"));
        inviteBio.set ("subject", appointmentBio.get ("subject"));
        inviteBio.set ("dtstart", appointmentBio.get ("dtstart"));
        inviteBio.set ("dtend", appointmentBio.get ("dtend"));
        inviteBio.set ("busystatus", appointmentBio.get ("busystatus"));
        inviteBio.set ("location", appointmentBio.get ("location"));
        inviteBio.set ("description", appointmentBio.get ("description"));
        inviteBio.set ("meetingstatus", appointmentBio.get ("meetingstatus"));
        inviteBio.set ("reminderset", appointmentBio.get ("reminderset"));
        inviteBio.set ("reminderoffset", appointmentBio.get ("reminderoffset"));
        inviteBio.set ("appointment_uid", appointmentBio.get ("uid"));
        inviteBio.set ("keywords", EXCHANGE_CATEGORY);
        inviteBio.set ("read", new Boolean (false));

        return inviteBio;
    }
    
    /**
     * Creates an appointment addressed to USER_NAME2 and USER_NAME3 with apptstateflags 1, saves
     * it and re-reads it by folder and href. It then creates an invite from it in the drafts
     * folder, saves, and hands the invite to sendInvite with the sendmsg folder.
     */
    public void testInsertMeeting()
    {
        long startTime = System.currentTimeMillis();

        String userName = USER_NAME1;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "calendar");
            String draftsHRef = getFolderHRef (uow, userName, "drafts");
            String sendMsgHRef = getFolderHRef (uow, userName, "sendmsg");

            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                Bio appointmentBio = createTestAppointmentBio (uow, userName, folderHRef, "testInsertMeeting" + (iter+1));
                // Recipients are a comma-separated list of bare addresses, the form
                // InternetAddress.parse accepts in parseEmailAddressList.
                String toField = USER_NAME2 + "@" + DOMAIN_NAME + "," +
                                    USER_NAME3 + "@" + DOMAIN_NAME;
                appointmentBio.set ("to", toField );
                // 1 is the value dbPIMSyncAppointments checks before creating and sending an
                // invite.
                appointmentBio.set ("apptstateflags", new Integer (1));
                uow.save();
                String href = (String)appointmentBio.get ("href");

                // refetch the record just inserted to ensure that ids are fetched.  These will be used to
                // create an invite bio.
                HelperBio appointmentQBEBio = uow.createHelperBio("exchange_webdav_appointment");
                appointmentQBEBio.set ("folder_href", folderHRef);
                appointmentQBEBio.set ("href", href);
                Query appointmentQuery = appointmentQBEBio.getQuery();
                BioCollection coll = uow.findByQuery (appointmentQuery);
                appointmentBio = coll.elementAt(0);

                Bio inviteBio = createInviteBio (appointmentBio, draftsHRef);

                uow.save();

                sendInvite (inviteBio, sendMsgHRef);
                // The unit of work is closed inside the loop, so the loop is limited to its single
                // pass.
                uow.close();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Re-points the invite's folder_href at the given folder and saves through the invite's own
     * unit of work; both callers first save the invite in drafts, so it exists before it is moved.
     */
    public void sendInvite (Bio inviteBio, String sendMsgHRef)
    throws EpiDataException
    {
        UnitOfWork uow = inviteBio.getUnitOfWork();
        inviteBio.set ("folder_href", sendMsgHRef);
        uow.save();
    }

    /**
     * Builds an unsaved contact with fixed sample values for name parts, organisation, home and
     * business details, phone numbers and dates. Example: for firstName Contact1 and lastName
     * Test, cn is Contact1 Test, and email1 is that name followed by a quoted angle-bracket
     * address whose local part is Contact1Test.
     */
    private Bio createTestContactBio (UnitOfWork uow, String userName, String folderHRef, String firstName, String lastName)
    throws EpiDataException
    {
        Calendar cal = new GregorianCalendar ();

        Bio contactBio = uow.createBio ("exchange_webdav_contact");
        contactBio.set ("folder_href_insert", folderHRef);

        contactBio.set ("cn", firstName + " " + lastName);
        contactBio.set ("givenname", firstName);
        contactBio.set ("gender", new Integer(2));
        contactBio.set ("sn", lastName);

        String subject = firstName + " " + lastName + " created on " + WebDAVUtils.calendarToDAVDate (cal);
        contactBio.set ("subject", subject);
        contactBio.set ("title", "Engineer");
        contactBio.set ("o", "Example Corp");
        contactBio.set ("c", "USA");
        contactBio.set ("co", "United States of America");
        
        contactBio.set ("email1", firstName + " " + lastName + " \"<" + firstName + lastName + "@" + DOMAIN_NAME + ">\"");
        contactBio.set ("homestreet", "200 Oak St.");
        contactBio.set ("homecity", "San Mateo");
        contactBio.set ("homecountry", "United States of America");
        contactBio.set ("homestate", "CA");
        contactBio.set ("homepostalcode", "94404");
        contactBio.set ("homephone", "(555) 010-0101");
        contactBio.set ("street", "100 Main St.");
        contactBio.set ("l", "San Mateo");
        contactBio.set ("st", "CA");
        contactBio.set ("postalcode", "94403");
        contactBio.set ("telephonenumber", "(555) 010-0000");
        contactBio.set ("facsimiletelephonenumber", "(555) 010-1520");
        contactBio.set ("mobile", "(555) 010-3210");
        contactBio.set ("businesshomepage", "http://www.corp.example");
        contactBio.set ("department", "Engineering");
        contactBio.set ("manager", "Pat Manager");
        contactBio.set ("nickname", "NickName");
        contactBio.set ("spousecn", "Spouse");
        // Built from year, month and day only, so both dates fall at local midnight.
        contactBio.set ("bday", new GregorianCalendar (1980, Calendar.JANUARY, 1));
        contactBio.set ("weddinganniversary", new GregorianCalendar (1992, Calendar.DECEMBER, 25));
        contactBio.set ("keywords", EXCHANGE_CATEGORY);
        contactBio.set ("read", new Boolean (false));
        return contactBio;
    }

    /**
     * Builds an unsaved task that starts now, is due one day later and reminds one hour before the
     * due time. Example: created at 10:00, duedate is 10:00 the next day and remindertime is 09:00
     * the next day. The clones keep the three Calendars separate, so the add calls do not shift
     * startdate.
     */
    private Bio createTestTaskBio (UnitOfWork uow, String userName, String folderHRef, String subject)
    throws EpiDataException
    {
        Calendar cal = new GregorianCalendar ();
        Calendar dueDate = (Calendar)cal.clone();
        dueDate.add (Calendar.DATE, 1);
        Calendar reminderDate = (Calendar)dueDate.clone();
        reminderDate.add (Calendar.HOUR, -1);

        Bio taskBio = uow.createBio ("exchange_webdav_task");
        subject = subject + " created on " + WebDAVUtils.calendarToDAVDate (cal);
        taskBio.set ("folder_href_insert", folderHRef);

        taskBio.set ("from", "tuser <tuser@" + DOMAIN_NAME + ">");
        taskBio.set ("subject", subject);
        taskBio.set ("startdate", cal);
        taskBio.set ("duedate", dueDate);
        taskBio.set ("status", new Integer(1));
        taskBio.set ("importance", new Integer(1));
        taskBio.set ("percentcomplete", new Double(0.3));
        taskBio.set ("description", "This description created on " + WebDAVUtils.calendarToDAVDate(cal));
        taskBio.set ("reminderset", new Boolean (true));
        taskBio.set ("remindertime", reminderDate);
        taskBio.set ("keywords", EXCHANGE_CATEGORY);
        taskBio.set ("owner", userName);
        taskBio.set ("totalwork", new Integer(5));
        taskBio.set ("actualwork", new Integer(8));
        taskBio.set ("mileage", "15 miles");
        taskBio.set ("billing", "Billing");
        taskBio.set ("companies", "Example Corp");
        taskBio.set ("complete", new Boolean(false));
        taskBio.set ("read", new Boolean (false));
        return taskBio;
    }

    /**
     * Dumps the records in USER_NAME1's contacts folder to _contacts.csv. Unlike the appointment
     * and task selects, the example query sets only folder_href, so contacts without the category
     * keyword are included too.
     */
    public void testSelectContacts()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "contacts");
            for (int iter=0; iter<1; iter++)
            {
                HelperBio contactQBEBio = uow.createHelperBio("exchange_webdav_contact");
                contactQBEBio.set ("folder_href", folderHRef);
                Query query = contactQBEBio.getQuery();
                BioCollection col = uow.findByQuery (query);

                BioType bioType = Metadata.getInstance().getBioType ("exchange_webdav_contact");

                dumpBioCollection (col, bioType, DUMP_FOLDER + userName + "_contacts.csv");
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Creates one category-tagged contact named Contact1 Test in USER_NAME1's contacts folder and
     * saves it.
     */
    public void testInsertContacts ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "contacts");

            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                String firstName = "Contact" + (iter+1);
                String lastName = "Test";
                Bio contactBio = createTestContactBio (uow, userName, folderHRef, firstName, lastName);
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Saves a new contact with givenname BeforeUpdateContact1, then sets givenname to
     * AfterUpdateContact1 and saves again; cn and subject keep the earlier name because only
     * givenname changes.
     */
    public void testUpdateContacts ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "contacts");
            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                String firstName = "BeforeUpdateContact" + (iter+1);
                String lastName = "Test";
                Bio contactBio = createTestContactBio (uow, userName, folderHRef, firstName, lastName);
                uow.save();
                contactBio.set ("givenname", "AfterUpdateContact" + (iter+1));
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Creates a contact named testDeleteContact1 Test, saves it, deletes it, and applies the
     * deletion with a second save.
     */
    public void testDeleteContacts ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "contacts");
            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                Bio contactBio = createTestContactBio (uow, userName, folderHRef, "testDeleteContact" + (iter+1), "Test");
                uow.save();
                String href = (String)contactBio.get ("href");
                contactBio.delete ();
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Dumps USER_NAME1's tasks that are not hidden and carry the category keyword to _tasks.csv,
     * then prints the elapsed time.
     */
    public void testSelectTasks()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "tasks");

            Calendar startDate = new GregorianCalendar (2003, Calendar.JANUARY, 1);

            Calendar endDate = new GregorianCalendar (2003, Calendar.DECEMBER, 31);

            for (int iter=0; iter<1; iter++)
            {
                Query query = new Query ("exchange_webdav_task",
                                          "exchange_webdav_task" + ".folder_href = '" + folderHRef + "'" +
                                          " and " + "exchange_webdav_task" + ".ishidden = false"
                                          + " and " + "exchange_webdav_task" + ".keywords ~= '" + EXCHANGE_CATEGORY + "'"
                                          , null);
                BioCollection col = uow.findByQuery (query);
                BioType bioType = Metadata.getInstance().getBioType ("exchange_webdav_task");

                dumpBioCollection (col, bioType, DUMP_FOLDER + userName + "_tasks.csv");
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Creates one task whose subject is TaskInsertTest1 plus its creation time, and saves it.
     */
    public void testInsertTasks ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "tasks");
            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                String subject = "TaskInsertTest" + Integer.toString(iter+1);
                Bio taskBio = createTestTaskBio (uow, userName, folderHRef, subject);
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Saves a new task, then replaces its subject and description and saves again, so the second
     * save carries an update.
     */
    public void testUpdateTasks ()
    {
        String userName = USER_NAME1;
        long startTime = System.currentTimeMillis();
        long duration;

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "tasks");
            for (int iter=0; iter<1; iter++)
            {
                Calendar today = new GregorianCalendar ();
                String subject = "TaskUpdateTest" + Integer.toString(iter+1);
                Bio taskBio = createTestTaskBio (uow, userName, folderHRef, subject);
                uow.save();
                // In the single pass the subject becomes AfterUpdateTask1 while the description
                // ends in iter=0, because one uses iter+1 and the other iter.
                taskBio.set ("subject", "AfterUpdateTask" + (iter+1));
                taskBio.set ("description", "Completed testUpdateTasks(), iter=" + Integer.toString(iter));
                uow.save();
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        duration = System.currentTimeMillis() - startTime;
        System.out.println ("Total Duration = " + duration);
    }

    /**
     * Parses a fixed local XML file with JDOMUtils and prints its string form; errors are only
     * printed, so this method does not fail on a missing or malformed file.
     */
    public static void testXML ()
    {
        try
        {
            FileInputStream inpStream = new FileInputStream("C:\\file.xml");
            Document receivedDocNode = JDOMUtils.getJdomDoc (inpStream, false);
            String str = JDOMUtils.createStringForm (receivedDocNode);
            System.out.println (str);
        }
        catch (Exception e )
        {
            e.printStackTrace ();
        }
    }

    /**
     * Runs csvPIMSync on USER_NAME1's calendar with _appt_sync.csv, limited to non-INSTANCE
     * appointments whose start and end fall within one year either side of today.
     */
    public void testCSVAppointmentsSync()
    {
        long startTime = System.currentTimeMillis();
        String userName = USER_NAME1;
        String fileName = DUMP_FOLDER + userName + "_appt_sync.csv";
        String recordSetName    = "exchange_webdav_appointment";

        Calendar today = new GregorianCalendar ();
        // Built from year, month and day only, so both bounds sit at local midnight on today's
        // date a year back and a year ahead.
        Calendar startDate = new GregorianCalendar (today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));
        Calendar endDate = new GregorianCalendar (today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "calendar");
            String filter = recordSetName + ".instancetype != " + CalendarNS.InstanceType.INSTANCE
                            + " and " + "(" + recordSetName + ".dtstart > " + QueryHelper.getDateString(startDate) + " and " + recordSetName + ".dtend < " + QueryHelper.getDateString(endDate) + ")";

            csvPIMSync (uow, fileName, folderHRef, recordSetName, filter);

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
    }

    /**
     * Same CSV round trip for USER_NAME1's contacts, with no extra filter.
     */
    public void testCSVContactsSync()
    {
        long startTime = System.currentTimeMillis();
        String userName = USER_NAME1;
        String fileName = DUMP_FOLDER + userName + "_contact_sync.csv";

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "contacts");

            csvPIMSync (uow, fileName, folderHRef, "exchange_webdav_contact", null);

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
    }

    /**
     * Same CSV round trip for USER_NAME1's tasks, with no extra filter.
     */
    public void testCSVTasksSync()
    {
        long startTime = System.currentTimeMillis();
        String userName = USER_NAME1;
        String fileName = DUMP_FOLDER + userName + "_task_sync.csv";

        try
        {
            UnitOfWork uow = BioTestCase.getUOW(true, APP_NAME);

            String folderHRef = getFolderHRef (uow, userName, "tasks");

            csvPIMSync (uow, fileName, folderHRef, "exchange_webdav_task", null);

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
    }

    /**
     * Two-way merge between a CSV file and the category-tagged records of recordSetName in
     * folderHRef. An existing file is read as a header of column names and rows keyed by their
     * href column. For each matching record whose CSV getlastmodified is null or later than the
     * record's, every updateable non-null cell is written back and saved. Rows with no matching
     * record become new records in the folder. The file is then deleted, and in every case the
     * current records are dumped to it again.
     */
    private void csvPIMSync (UnitOfWork uow, String fileName, String folderHRef,
                             String recordSetName, String filter)
    throws Exception
    {               
        BioType bioType = Metadata.getInstance().getBioType (recordSetName);
        String href = null;
        StringBuffer queryStringBuffer   = new StringBuffer (100);
        queryStringBuffer.append (recordSetName      + ".folder_href = '" + folderHRef + "'");
        // Exact = on keywords here, whereas the other queries in this class use ~=.
        queryStringBuffer.append (" and " + recordSetName + ".keywords = '" + EXCHANGE_CATEGORY + "'");
        if (filter != null)
            queryStringBuffer.append (" and " + filter);

        String queryString = queryStringBuffer.toString();

        File f = new File (fileName);
        // On a first run there is no file, so the merge is skipped and only the dump below runs,
        // creating the file with its header.
        if (f.exists())
        {
            FileReader fr = null;
            Vector records = new Vector(10);
            fr = new FileReader (fileName);
            StreamTokenizer stok = new StreamTokenizer (fr);

            // Digits are first made ordinary to drop number parsing and then made word characters,
            // so numbers and timestamps arrive as text in sval and parseCSVToken decides their
            // type.
            stok.ordinaryChars ('0', '9');  // turn off number parsing
            stok.wordChars     ('!', '+');  // ascii range
            stok.wordChars     ('-', '/');  // ascii range
            stok.wordChars     (':', '@');  // ascii range
            stok.wordChars     ('[', '`');  // ascii range
            stok.wordChars     ('{', '~');  // ascii range
            stok.wordChars     ('_', '_');
            stok.wordChars     ('0', '9');
            // Space gains the word attribute, so a space inside a word continues that word instead
            // of ending it; a space at the start of a token is still skipped.
            stok.wordChars     (' ', ' ');
            stok.eolIsSignificant (true);   // pay attention to the ends of lines
            // Quote and comma come back as single-character tokens; parseCSVToken assembles quoted
            // fields itself instead of the tokenizer's own quote handling.
            stok.ordinaryChar ('"');
            stok.ordinaryChar (',');

            // Maps each row's href to its Vector of parsed cells; a later row with the same href
            // replaces an earlier one.
            HashMap csvRecords = new HashMap(10);
            // The header must supply both indexes: the row key reads hrefIndex and the merge reads
            // lastModifiedIndex, so a file lacking an href or getlastmodified column makes the
            // lookup at index -1 throw.
            int lastModifiedIndex = -1;
            Vector fieldNames = new Vector(10);
            int hrefIndex = -1;
            // Column counter for the header: each name token adds one, and a comma's decrement
            // cancels the increment at the loop's end. Example: the header Time,href,subject,
            // gives Time 0, href 1 and subject 2.
            int i=0;
            while (true)
            {
                int t = stok.nextToken();
                if (t == ',')
                {
                    // separators do not advance the column index
                    i--;
                }
                else
                {
                    // Once the header line ends, the rest of the file is read here: each non-comma
                    // token starts a cell parsed by parseCSVToken, and each line end closes a row.
                    // The comma after a closing quote is consumed inside parseCSVToken, so only
                    // other separators reach the comma check.
                    if (t==StreamTokenizer.TT_EOF || t==StreamTokenizer.TT_EOL) // end of the header line
                    {
                        Vector values = new Vector(fieldNames.size());
                        while(true)
                        {
                            int t1 = stok.nextToken();
                            if (t1==StreamTokenizer.TT_EOL || t1==StreamTokenizer.TT_EOF)
                            {
                                // Blank lines give an empty Vector and are skipped, and a last row
                                // with no final line end is still stored because EOF is handled
                                // like EOL here.
                                if (values.size() > 0)
                                {
                                    href = (String)values.get(hrefIndex);
                                    csvRecords.put (href, values);
                                }

                                values = new Vector(fieldNames.size());
                                if (t1==StreamTokenizer.TT_EOF)
                                    break; // break out of while (true)
                            }
                            else if (t1 == ',')
                                continue; // skip
                            else
                                values.addElement (parseCSVToken (stok));
                        } // while (true)
                        // Leaving the header loop here means the whole file has been consumed.
                        break;
                    } // t == TT_EOL

                    String fieldName = null;
                    fieldName = stok.sval;
                    // Index detection compares the raw token text; the stored entry is the parsed
                    // token, which for an ordinary name is that same String.
                    if (fieldName.equals ("href"))
                        hrefIndex = i;
                    else if (fieldName.equals ("getlastmodified"))
                        lastModifiedIndex = i;
                    fieldNames.addElement (parseCSVToken (stok));
                }
                i++;
            } // while (true)
            
            fr.close ();
            Query query = new Query (recordSetName, queryString, null);
            BioCollection coll = uow.findByQuery (query);

            for (int i1=0; i1<coll.size(); i1++)
            {
                Bio bio = coll.elementAt(i1);
                href = (String)bio.get ("href");
                Vector csvRecord = (Vector)csvRecords.get(href);
                // Rows without a matching record stay in the map and are inserted below; matched
                // rows are removed after processing whether or not they were newer.
                if (csvRecord != null)
                {
                    Object csvLastModified = csvRecord.elementAt (lastModifiedIndex);
                    boolean update = false;
                    // A null CSV timestamp, written as the word null by the dump, forces the
                    // update. Otherwise the CSV wins only when strictly later, so equal timestamps
                    // leave the record unchanged.
                    if (csvLastModified == null)
                        update = true;
                    else 
                    {
                        Calendar lastModified = (Calendar)bio.get ("getlastmodified");
                        Calendar lastModifiedCSV = (Calendar)csvLastModified;
                        // A record whose getlastmodified is null is not updated from the CSV,
                        // since after(null) returns false.
                        update = lastModifiedCSV.after (lastModified);
                    }
                    if (update)
                    {
                        // the CSV row is newer, so write its changes back to the database
                        for (int j=0; j<fieldNames.size(); j++)
                        {
                           String fieldName = (String)fieldNames.elementAt(j);
                           // Columns without an updateable attribute of that name are skipped, and
                           // null cells never clear a value; the Time column is written only if
                           // the type defines an updateable attribute by that name.
                           AttributeType atype = bioType.getAttributeType (fieldName);
                           if (atype != null && atype.isUpdateable())
                           {
                               Object value = csvRecord.elementAt(j);
                               if (value != null)
                                   bio.set (fieldName, value);
                           }
                        }
                        // Each updated record is saved on its own before the next one is examined.
                        uow.save();
                    }
                    csvRecords.remove (href);
                }
            }

            // Leftover rows describe records not found by the query: each one gets its updateable
            // non-null cells plus the target folder and is saved before the next.
            Iterator keys = csvRecords.keySet().iterator();
            while (keys.hasNext())
            {
                href = (String)keys.next();
                Vector csvRecord = (Vector)csvRecords.get(href);
                Bio bio = uow.createBio (recordSetName);

                // create new bios for the rows that do not exist in the database
                for (int j=0; j<fieldNames.size(); j++)
                {
                    String fieldName = (String)fieldNames.elementAt(j);
                    AttributeType atype = bioType.getAttributeType (fieldName);
                    if (atype != null && atype.isUpdateable())
                    {
                        Object value = csvRecord.elementAt(j);
                        if (value != null)
                            bio.set (fieldName, value);
                    }
                }
                bio.set ("folder_href_insert", folderHRef);
                uow.save();
            }
            // Deleting the file makes the dump below start a new file with a header instead of
            // appending to the merged one.
            f.delete();
        } // f.exists()
        
        // write the current record set out to the CSV file
        Query query = new Query (recordSetName, queryString, null);
        // Re-queries after the merge so the dump reflects the records as saved.
        BioCollection coll = uow.findByQuery (query);
        dumpBioCollection (coll, bioType, fileName);
    }

    /**
     * Turns the current token, plus the following tokens of a quoted field, into a value. A quoted
     * field ends at a quote followed by a comma, which it consumes. A quote followed by anything
     * else is kept as a literal quote and that token is read again. Line ends become the platform
     * line separator, and end of file returns what was gathered. The text is then typed: 24
     * characters ending in Z as a DAV-date Calendar, true and false in any case as Boolean,
     * exactly null as null, then Integer, Double, or the String itself.
     */
    private static Object parseCSVToken (StreamTokenizer stok )
    throws IOException
    {
        String field;
        // ttype 34 is the double-quote character, returned as its own token because csvPIMSync
        // made it ordinary.
        if (stok.ttype==34)
        {
            StringBuffer buf = new StringBuffer(100);
            while(true)
            {
                stok.nextToken();
                if (stok.ttype==StreamTokenizer.TT_EOF)
                {
                    field = buf.toString();
                    break;
                }
                if (stok.ttype==34) // closing or embedded quote
                {
                    stok.nextToken(); // look at next token
                    if (stok.ttype==',') // end of field
                    {
                        field = buf.toString();
                        break;
                    }
                    else
                    {
                        stok.pushBack (); // unread the token
                        buf.append ('"');
                    }
                }
                else
                {
                    // ttype 10 equals StreamTokenizer.TT_EOL.
                    if (stok.ttype==10) // EOL
                        buf.append(System.getProperty ("line.separator"));
                    else if (stok.ttype==',')
                        buf.append(',');
                    else
                        buf.append(stok.sval);
                }
            } // while (true)
        }
        else
            field = stok.sval;

        Object value;
        // Example: Time and getlastmodified cells written by dumpBioCollection are 24 characters
        // ending in Z and return as Calendars in the default zone; 1800 becomes an Integer, 0.3 a
        // Double, TRUE a Boolean and home stays a String. A text cell that reads as a number, such
        // as a postal code, also comes back as an Integer.
        if (field.length() == 24 && field.charAt (23) == 'Z')
        {
            Calendar cal = WebDAVUtils.DAVDateToCalendar (field);
            cal.setTimeZone (TimeZone.getDefault());
            value = cal;
        }
        else if (field.equalsIgnoreCase ("true"))
            value = new Boolean(true);
        else if (field.equalsIgnoreCase ("false"))
            value = new Boolean(false);
        else if (field.equals ("null"))
            return null;
        else 
        {
            try {
                value = new Integer(field);
            }
            catch (NumberFormatException e2) {

                try {
                    value = new Double(field);
                }
                catch (NumberFormatException e3) {
                    value = field;
                }
            }
        }
        return value;
    }

    /**
     * Reconciles calendar appointments between exchange_webdav_appointment and
     * e_webdav_appointment for each of the three users in turn. It is limited to non-INSTANCE
     * appointments inside the window one year either side of today.
     */
    public void testAppointmentsSync ()
    {
        long startTime = System.currentTimeMillis();
        String extRecordSetName = "exchange_webdav_appointment";
        String intRecordSetName = "e_webdav_appointment";

        Calendar today = new GregorianCalendar ();
        Calendar startDate = new GregorianCalendar (today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));
        Calendar endDate = new GregorianCalendar (today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));

        try
        {
            String userName = null;
            UnitOfWork uow = null;
            // exchange to database integration
            for (int i=0; i<3; i++)
            {
                uow = BioTestCase.getUOW (true, APP_NAME);
                // Maps the loop index 0, 1 and 2 to USER_NAME1, USER_NAME2 and USER_NAME3.
                switch (i)
                {
                    case 0:
                        userName = USER_NAME1;
                        break;
                    case 1:
                        userName = USER_NAME2;
                        break;
                    case 2:
                        userName = USER_NAME3;
                        break;
                }
                String folderHRef = getFolderHRef (uow, userName, "calendar");
                String filter = extRecordSetName + ".instancetype != " + CalendarNS.InstanceType.INSTANCE
                                + " and " + "(" + extRecordSetName + ".dtstart > " + QueryHelper.getDateString(startDate) + " and " + extRecordSetName + ".dtend < " + QueryHelper.getDateString(endDate) + ")";
                dbPIMSyncAppointments (uow, userName, folderHRef, "exchange_webdav_appointment", intRecordSetName, filter);                                    
                // Each user gets a new unit of work from BioTestCase.getUOW and closes it before
                // the next user.
                uow.close ();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
    }

    /**
     * Same per-user loop for contacts, through dbPIMSync with no filter.
     */
    public void testContactsSync()
    {
        long startTime = System.currentTimeMillis();
        String extRecordSetName = "exchange_webdav_contact";
        String intRecordSetName = "e_webdav_contact";

        Calendar today = new GregorianCalendar ();
        Calendar startDate = new GregorianCalendar (today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));
        Calendar endDate = new GregorianCalendar (today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH), today.get(Calendar.DATE));

        try
        {
            String userName = null;
            UnitOfWork uow = null;
            // exchange to database integration
            for (int i=0; i<3; i++)
            {
                uow = BioTestCase.getUOW (true, APP_NAME);
                switch (i)
                {
                    case 0:
                        userName = USER_NAME1;
                        break;
                    case 1:
                        userName = USER_NAME2;
                        break;
                    case 2:
                        userName = USER_NAME3;
                        break;
                }
                String folderHRef = getFolderHRef (uow, userName, "contacts");
                String filter = null;
                dbPIMSync (uow, userName, folderHRef, extRecordSetName, intRecordSetName, filter);
                uow.close ();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace ();
            fail("Error: " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
    }
    
    /**
     * Works in two passes. First, each category-tagged appointment in the user's folder that
     * passes the filter is matched to an internal row by uid. For the organizer, the side with the
     * later getlastmodified is copied over the other, and this user's responsestatus is stored on
     * an e_webdav_attendee row found or created by appointment id and user. Unmatched appointments
     * become new internal rows with an attendee row. Second, internal tagged rows without a uid
     * organised by the user are created in the folder, given the new uid, and sent as invites when
     * apptstateflags is 1.
     */
    private void dbPIMSyncAppointments (UnitOfWork uow, String userName, String folderHRef,
                                        String extRecordSetName, String intRecordSetName, String filter)
    throws Exception
    {               
        BioType bioType = Metadata.getInstance().getBioType (extRecordSetName);
        String intAttendeeRecordSetName = "e_webdav_attendee";
        StringBuffer queryStringBuffer   = new StringBuffer (100);
        String draftsFolder = null;
        String sendMsgFolder = null;

        queryStringBuffer.append (extRecordSetName      + ".folder_href = '" + folderHRef + "'");
        queryStringBuffer.append (" and " + extRecordSetName      + ".keywords ~= '" + EXCHANGE_CATEGORY + "'");
        if (filter != null)
            queryStringBuffer.append (" and " + filter);

        String queryString = queryStringBuffer.toString();
        Query query = new Query (extRecordSetName, queryString, null);
        BioCollection coll = uow.findByQuery (query);

        for (int i=0; i<coll.size(); i++)
        {
            Bio extBio = coll.elementAt(i);
            // An organizer address that maps to another test user makes this user an attendee,
            // whose pass skips the timestamp comparison and only records responsestatus.
            boolean isOrganizer = true;

            // without an organizer field the user is treated as the organizer
            String organizerEmail = (String)extBio.get ("organizer");
            if (organizerEmail != null)
            {
                String organizer = mapEmailAddressToUserName (organizerEmail);
                // Example: for user pimsync2, an organizer address starting with pimsync1 maps to
                // pimsync1, so isOrganizer is false.
                isOrganizer = userName.equals (organizer);
            }

            String uid = (String)extBio.get ("uid");
            // A null uid, or a match count other than exactly one, falls through to creating a new
            // internal row, so duplicate uids lead to yet another row.
            if (uid != null)
            {
                queryString = intRecordSetName + ".uid = '" + uid + "'";
                query = new Query (intRecordSetName, queryString, null);
                BioCollection intColl = uow.findByQuery (query);
                if (intColl.size() == 1)
                {
                    Bio intBio = intColl.elementAt(0);
                    Calendar extLastModified = (Calendar)extBio.get ("getlastmodified");

                    if (isOrganizer)
                    {
                        // The organizer is special in that they own the appt record.  The attendees'
                        // records are clones.  These clone records are only updated for responsestatus
                        // changes.
                        Calendar intLastModified = (Calendar)intBio.get ("getlastmodified");
    
                        // Equal timestamps reach continue and skip the attendee step, as does a
                        // newer internal row, so the organizer's responsestatus is recorded only
                        // when the external copy is newer.
                        if (intLastModified.after (extLastModified))
                        {
                            // the internal row is newer, so write its changes back to Exchange
                            copyBio (intBio, extBio);
                            uow.save();
                            continue;
                        }
                        else if (intLastModified.before (extLastModified))
                        {
                            copyBio (extBio, intBio);
                            // Both sides now carry the same getlastmodified, so a later pass finds
                            // them equal and leaves the row alone.
                            intBio.set ("getlastmodified", extBio.get ("getlastmodified"));
                        }
                        else
                            continue;
                    }
                    // record this user's responsestatus on the attendee row
                    Integer responseStatus = (Integer)extBio.get ("responsestatus");
                    System.out.println("user=" + userName + " responsestatus=" + responseStatus + " lastModified=" + WebDAVUtils.calendarToDAVDate(extLastModified));
                    // The attendee row is keyed by the internal appointment's primary key together
                    // with the user name.
                    GUID apptID = (GUID)intBio.get (intRecordSetName + "_id");
                    queryString = intAttendeeRecordSetName + "." + intRecordSetName + "_id ='" + apptID + "'" + " and " + intAttendeeRecordSetName + ".attendee = '" + userName + "'";
                    BioCollection attendeeColl = uow.findByQuery (new Query(intAttendeeRecordSetName, queryString, null));

                    Bio intAttendeeBio;
                    // Any count other than one, zero or duplicates, creates a fresh attendee row
                    // with a new GUID.
                    if (attendeeColl.size() == 1)
                    {
                        intAttendeeBio = attendeeColl.elementAt (0);
                    }
                    else
                    {
                        intAttendeeBio = uow.createBio (intAttendeeRecordSetName);
                        intAttendeeBio.set (intAttendeeRecordSetName + "_id", new GUID());
                        intAttendeeBio.set (intRecordSetName + "_id", apptID);
                        intAttendeeBio.set ("isorganizer", new Boolean(isOrganizer));
                        intAttendeeBio.set ("attendee", userName);
                    }
                    // responsestatus is set on found and new rows alike, and this save is the only
                    // one in this branch after the copy into intBio.
                    intAttendeeBio.set ("responsestatus", responseStatus);
                    uow.save();
                    continue;
                }                
            }

            // no matching internal record, so create one along with its attendee row
            Bio intBio = uow.createBio (intRecordSetName);
            // New internal key; the same GUID links the attendee row created below.
            GUID intPK = new GUID();
            intBio.set (intRecordSetName + "_id", intPK);

            copyBio (extBio, intBio);

            String extHref = (String)extBio.get ("href");
            intBio.set ("getlastmodified", extBio.get ("getlastmodified"));

            // The creating user's attendee row records isorganizer but no responsestatus; later
            // passes set responsestatus only when the appointment is matched and reaches the
            // attendee step.
            Bio intAttendeeBio = uow.createBio (intAttendeeRecordSetName);
            intAttendeeBio.set (intAttendeeRecordSetName + "_id", new GUID());
            intAttendeeBio.set (intRecordSetName + "_id", intPK);
            intAttendeeBio.set ("isorganizer", new Boolean(isOrganizer));
            intAttendeeBio.set ("attendee", userName);
            uow.save();
        }

        // push internal appointments without a uid to Exchange, sending invites for those flagged as meetings
        queryString = intRecordSetName + ".uid is null"
                               + " and " + intRecordSetName + ".keywords ~= '" + EXCHANGE_CATEGORY + "'"
                               + " and " + intRecordSetName + ".organizer ~= '" + userName + "'";
        // The organizer ~= userName condition limits this pass to rows the current user organises.
        query = new Query (intRecordSetName, queryString, null);
        coll = uow.findByQuery (query);
        for (int i=0; i<coll.size(); i++)
        {
            Bio intBio = coll.elementAt(i);
            Bio extBio = uow.createBio (extRecordSetName);
            GUID intPK = (GUID)intBio.get (intRecordSetName + "_id");

            copyBio (intBio, extBio);

            extBio.set ("folder_href_insert", folderHRef);
            uow.save();

            // must perform another query in order to get the uids
            String href = (String)extBio.get ("href");
            queryString = extRecordSetName + ".folder_href = '" + folderHRef + "'"
                          + " and " + extRecordSetName + ".href = '" + href + "'"
                          ;
            BioCollection coll2 = uow.findByQuery (new Query(extRecordSetName, queryString, null));
            extBio = coll2.elementAt(0);
            // Storing the uid ties the internal row to the new record, so the first pass of a
            // later run matches it by uid instead of pushing it again.
            intBio.set ("uid", extBio.get ("uid"));
            Integer apptStateFlags = (Integer)extBio.get ("apptstateflags");
            if (apptStateFlags != null && apptStateFlags.intValue() == 1)
            {
                // The drafts and sendmsg folder hrefs are looked up on first need and reused for
                // the rest of this call.
                if (draftsFolder == null)
                    draftsFolder = getFolderHRef (uow, userName, "drafts");
                Bio inviteBio = createInviteBio (extBio, draftsFolder);
                uow.save();
                if (sendMsgFolder == null)
                    sendMsgFolder = getFolderHRef (uow, userName, "sendmsg");
                sendInvite (inviteBio, sendMsgFolder);
            }
        }

    } // dbPIMSyncAppointments

    /**
     * Copies attribute values by name from srcBio to destBio using each record's actual type
     * metadata. A source attribute is copied only when the destination has an updateable attribute
     * of that name and the source value is not null. So null source values never clear destination
     * values, and comment is never copied in either direction.
     */
    private void copyBio (Bio srcBio, Bio destBio)
    throws EpiDataException
    {
        BioType srcBioType = Metadata.getInstance().getBioType (srcBio.getActualTypeName ());
        BioType destBioType = Metadata.getInstance().getBioType (destBio.getActualTypeName ());
        Set attribNames = srcBioType.getAttributeNames();    
        for (Iterator it = attribNames.iterator(); it.hasNext(); )
        {
            String attribName = (String)it.next();
            if (attribName.equals ("comment"))
                continue;
            AttributeType destAType = destBioType.getAttributeType (attribName);
            if (destAType != null && destAType.isUpdateable())
            {
                Object value = srcBio.get (attribName);
                if (value != null)
                {
                    destBio.set (attribName, value);
                }
            }
        }

    }

    /**
     * Parses a comma-separated address list with InternetAddress.parse and keeps only the bare
     * addresses, dropping display names. Null gives an empty Vector. A parse error is printed and
     * also gives an empty Vector, because parse throws before any address is added.
     */
    private Vector parseEmailAddressList (String emailAddressList)
    {
        Vector addrs = new Vector();
        try
        {
            if (emailAddressList == null)
                return addrs;
            InternetAddress emailList[] = InternetAddress.parse (emailAddressList);
            for (int i=0; i<emailList.length; i++)
                addrs.addElement (emailList[i].getAddress());
        }
        catch (AddressException e) {
            e.printStackTrace ();
        }
        return addrs;
    }

    /**
     * Takes the first address of the list and returns the test user whose name it starts with,
     * checked in the order USER_NAME1, USER_NAME2, USER_NAME3; any other address maps to
     * USER_NAME1. Example: an address starting with pimsync3 returns USER_NAME3. An empty or
     * unparsable input leaves the Vector empty, and elementAt(0) then throws.
     */
    private String mapEmailAddressToUserName (String emailAddress)
    {
        Vector emails = parseEmailAddressList (emailAddress);
        String emailAddr = (String)emails.elementAt (0);
        if (emailAddr.startsWith (USER_NAME1))
            return USER_NAME1;
        else if (emailAddr.startsWith (USER_NAME2))
            return USER_NAME2;
        else if (emailAddr.startsWith (USER_NAME3))
            return USER_NAME3;
        return USER_NAME1;
    } 

    /**
     * Reconciles a record set such as contacts by href instead of uid. For each category-tagged
     * external record in the folder that passes the filter and has exactly one internal row with
     * the same href, the side with the later getlastmodified is copied onto the other; equal times
     * change nothing. Otherwise a new internal row is created for this user. Internal tagged rows
     * with no href are then created in the folder and given the new record's href and the user
     * name.
     */
    private void dbPIMSync (UnitOfWork uow, String userName, String folderHRef,
                            String extRecordSetName, String intRecordSetName, String filter)
    throws Exception
    {               
        BioType bioType = Metadata.getInstance().getBioType (extRecordSetName);
        StringBuffer queryStringBuffer   = new StringBuffer (100);
        String draftsFolder = null;
        String sendMsgFolder = null;

        queryStringBuffer.append (extRecordSetName      + ".folder_href = '" + folderHRef + "'");
        queryStringBuffer.append (" and " + extRecordSetName      + ".keywords ~= '" + EXCHANGE_CATEGORY + "'");
        if (filter != null)
            queryStringBuffer.append (" and " + filter);

        String queryString = queryStringBuffer.toString();
        Query query = new Query (extRecordSetName, queryString, null);
        BioCollection coll = uow.findByQuery (query);

        for (int i=0; i<coll.size(); i++)
        {
            Bio extBio = coll.elementAt(i);

            String href = (String)extBio.get ("href");
            if (href != null)
            {
                queryString = intRecordSetName + ".href = '" + href + "'";
                query = new Query (intRecordSetName, queryString, null);
                BioCollection intColl = uow.findByQuery (query);
                if (intColl.size() == 1)
                {
                    Bio intBio = intColl.elementAt(0);
                    Calendar extLastModified = (Calendar)extBio.get ("getlastmodified");
                    Calendar intLastModified = (Calendar)intBio.get ("getlastmodified");

                    // Example: an internal row stamped later than its external record is pushed
                    // and saved at once; an external record stamped later is copied in, and that
                    // branch calls no save itself.
                    if (intLastModified.after (extLastModified))
                    {
                        // the internal row is newer, so write its changes back to Exchange
                        copyBio (intBio, extBio);
                        uow.save();
                    }
                    else if (intLastModified.before (extLastModified))
                    {
                        // Exchange has touched this row last, so copy it into our internal database
                        copyBio (extBio, intBio);
                        // user_name and href are set explicitly, so they hold this user and this
                        // href even when copyBio did not copy them.
                        intBio.set ("user_name", userName);
                        intBio.set ("href", href);
                        intBio.set ("getlastmodified", extBio.get ("getlastmodified"));
                    }
                    continue;
                }                
            }

            // create new bios for the rows that do not exist in the database
            Bio intBio = uow.createBio (intRecordSetName);
            // A null href or a match count other than one lands here, creating an internal row
            // under a fresh GUID key that records the external href and this user.
            GUID intPK = new GUID();
            intBio.set (intRecordSetName + "_id", intPK);

            copyBio (extBio, intBio);

            String extHref = (String)extBio.get ("href");
            intBio.set ("getlastmodified", extBio.get ("getlastmodified"));
            intBio.set ("user_name", userName);
            intBio.set ("href", href);
            uow.save();
        }

        // create new bios for the rows that do not exist in the Exchange DB
        queryString = intRecordSetName + ".href is null"
                               + " and " + intRecordSetName + ".keywords ~= '" + EXCHANGE_CATEGORY + "'";
        // This pass matches only by null href and the category, not by user_name, so the first
        // user's pass takes up every such row and stamps it with that user.
        query = new Query (intRecordSetName, queryString, null);
        coll = uow.findByQuery (query);

        for (int i=0; i<coll.size(); i++)
        {
            Bio intBio = coll.elementAt(i);
            Bio extBio = uow.createBio (extRecordSetName);
            GUID intPK = (GUID)intBio.get (intRecordSetName + "_id");

            copyBio (intBio, extBio);

            extBio.set ("folder_href_insert", folderHRef);
            uow.save();

            // Reading href back from the saved external record links the two sides, so the first
            // pass of a later run matches them by href.
            intBio.set ("href", extBio.get ("href"));
            intBio.set ("user_name", userName);
            uow.save();
        }

    } // dbPIMSync

    /**
     * Runners that call suite() get only these six tests, in this order, each update test running
     * before the select test for the same kind of record; other test methods run only when named
     * on their own.
     */
    public static Test suite ()
    {   
        TestSuite testSuite = new TestSuite();

        testSuite.addTest (new ExchangeWebDAVTestCase ("testUpdateAppointments"));
        testSuite.addTest (new ExchangeWebDAVTestCase ("testSelectAppointments"));
        testSuite.addTest (new ExchangeWebDAVTestCase ("testUpdateContacts"));
        testSuite.addTest (new ExchangeWebDAVTestCase ("testSelectContacts"));
        testSuite.addTest (new ExchangeWebDAVTestCase ("testUpdateTasks"));
        testSuite.addTest (new ExchangeWebDAVTestCase ("testSelectTasks"));

        return testSuite;
    }
}
