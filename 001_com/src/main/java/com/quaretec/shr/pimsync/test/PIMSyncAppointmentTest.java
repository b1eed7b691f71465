/*
 * Checks end to end that the PIMSync service copies appointments between internal e_appointment
 * records and an external calendar store in both directions, covering creation, updates on either
 * side, deletion, a recurring external appointment and a meeting with invitees. The tests repeat
 * one cycle: write through a unit of work and save it, lock the user's PIMSync record, run
 * doPimSyncForLockedUser, unlock, then open a new unit of work to read back the
 * e_pimsync_user_item link row and the external record and compare fields. The external side is
 * reached through the abstract methods, saveExtAppointment and _intToExtAttributeNameMap, which
 * initIntToExtAttributeNameMap fills so internal attribute names can be turned into the external
 * bio's names. The three user names and the connector URI are protected fields that this class
 * never assigns.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Only the service handle, the logger and the attribute map are shared between test methods; each
 * test opens and closes its own units of work.
 */
public abstract class PIMSyncAppointmentTest extends ServerSideEpnyTestCase
{
  /**
   * Looked up in setUp and used by every test to mark records syncable and to run the lock, sync,
   * unlock sequence; it stays null if the lookup throws, which tearDown checks before calling
   * cleanup.
   */
  private PIMSyncService        _pimSyncService;
  /**
   * Static logger shared by all instances; only the catch blocks of testIntToExtAppointment write
   * to it.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(PIMSyncAppointmentTest.class);
  /**
   * Written into the external bio's ecs_connector_uri by saveExtAppointment just before each
   * external save.
   */
  protected String      _ecsConnectorURI;
  protected String      _category;

  /**
   * testIntToExtAppointment and testRecurringAppointment use only _userName1; testMeeting uses
   * _userName1 as organizer and the other two as attendees, and each name must match a user that
   * has an e_pimsync_user record.
   */
  protected String      _userName1;
  protected String      _userName2;
  protected String      _userName3;

  /**
   * Keys are internal attribute names and values are the external bio's attribute names. The tests
   * look up subject, occur_start_date, occur_end_date, notes, pimsync_modification_date and
   * external_ak through it, so each of these needs an entry or that lookup fails the test.
   */
  protected HashMap    _intToExtAttributeNameMap = new HashMap();

  public PIMSyncAppointmentTest(String name) 
  {
    super(name);
  }

  /**
   * SetUp
   */
  public void setUp() throws Exception 
  {
    super.setUp();

    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

    try 
    {
      // Any exception from the lookup or from the cast to PIMSyncService is printed and setup is
      // failed with a fixed message.
      _pimSyncService = (PIMSyncService)mgr.getLocalService("PIMSyncService");
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
      fail("error finding the PIMSync Service");
    }
  }

  /**
   * TearDown
   */
  public void tearDown() throws Exception 
  {
    // super.tearDown runs first and outside the try, so an exception there skips the service
    // cleanup; an exception from cleanup itself is only printed and does not fail the test.
    super.tearDown();
    
    try 
    {
      // Null when the lookup in setUp threw.
      if(_pimSyncService != null)
      {
        _pimSyncService.cleanup();        
      }
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Each row is a pair {internal name, external name} and needs at least two elements. Calls add
   * to the map, and a repeated internal name keeps the last external name, e.g. rows {notes, a}
   * then {notes, b} leave notes mapped to b.
   */
  protected void initIntToExtAttributeNameMap(String[][] attributeMap)
  {
    for (int i=0; i<attributeMap.length; i++)
    {
      String intAttributeName = attributeMap[i][0];
      String extAttributeName = attributeMap[i][1];

      _intToExtAttributeNameMap.put(intAttributeName, extAttributeName);
    }
  }
  
  /**
   * Builds an unsaved meeting in the organizer's own unit of work, so the caller's later
   * uow.save() stores the appointment together with its invitees. Start is the current time and
   * end one hour later, e.g. a start of 14:05:30 gives an end of 15:05:30. Each attendee gets one
   * e_appointment_invite with acceptance none, required true and resource false; a null array
   * gives a meeting with no invitees.
   */
  protected Bio createTestIntMeeting (Bio organizerAgentBio, String subject, Bio[] attendeeAgentBios) throws EpiException
  {
    UnitOfWork uow = organizerAgentBio.getUnitOfWork();

    Calendar startDate = new GregorianCalendar();
    // The end is a clone so adding the hour leaves startDate unchanged; both Calendar objects are
    // stored on the bio, and the tests read them back to compare with the synced record.
    Calendar endDate   = (Calendar)startDate.clone();
    endDate.add(Calendar.HOUR, 1);
    
    Bio intBio = uow.createBio("e_appointment");
    intBio.set("subject",          subject); 
    intBio.set("location",         "Test location");
    intBio.set("notes",            "Description here.  Subject is "+ subject);
    intBio.set("occur_start_date", startDate);
    intBio.set("occur_end_date",   endDate); 
    // The organizer is linked by its agent_id, which is why callers pass the agent_user form of
    // the user bio.
    intBio.set("organizer_id",     organizerAgentBio.get("agent_id"));
    intBio.set("series_type_lkp",  ICalendarConstants.SERIES_TYPE_APPOINT_LKP);
    // The appointment type is stored as the lookup ID found for the value meeting.
    intBio.set("appointment_type_lkp", GeneralUtils.getLookupIDFromValue("e_appointment", "appointment_type_lkp", "meeting")); //$NON-NLS-1$
    
    if (attendeeAgentBios != null)
    {
      for (int i=0; i<attendeeAgentBios.length; i++)
      {
        Bio attendeeBio = uow.createBio("e_appointment_invite");
        attendeeBio.set("accepted_lkp",    GeneralUtils.getLookupIDFromValue("appointment_acceptance_status_ad", "none"));
        attendeeBio.set("related_attendee", attendeeAgentBios[i]);
        attendeeBio.set("required_flag",   new Boolean(true));
        attendeeBio.set("resource_flag",   new Boolean(false));
        // The invite's entry date reuses the meeting's start Calendar object.
        attendeeBio.set("date_entered",     startDate);
        intBio.addToBioCollection("invitees", attendeeBio);
      }
    }
    
    return intBio;
  }
  
  /**
   * Returns a new, unsaved external appointment for the user in uow; testRecurringAppointment
   * fills it through setExtAppointmentAttribute and then saves uow.
   */
  protected abstract Bio createTestExtAppointment(UnitOfWork uow, String userName) throws EpiException;
  /**
   * Looks up the external record by the ID kept in external_ak; the tests treat a null result as
   * the record not existing, which every deletion check relies on.
   */
  protected abstract Bio getExtAppointment (UnitOfWork uow, String userName, String extID) throws EpiException;
  /**
   * Makes the external appointment recurring; testRecurringAppointment calls it after the plain
   * fields are set and before the save.
   */
  protected abstract void setExtRecurring (Bio extBio) throws EpiException;

  /**
   * Translates the internal name through _intToExtAttributeNameMap and reads that attribute from
   * the external bio; an unmapped name fails the test with a message naming the attribute.
   */
  protected Object getExtAppointmentAttribute (Bio extBio, String intAttributeName) throws EpiException
  {
    String extAttributeName = (String)_intToExtAttributeNameMap.get(intAttributeName);
    if (extAttributeName == null)
      fail("Attribute "+ intAttributeName + " has no external mapping");
    return extBio.get(extAttributeName);
  }

  /**
   * Same translation as getExtAppointmentAttribute but writes the value; nothing is stored until
   * the unit of work is saved.
   */
  protected void setExtAppointmentAttribute (Bio extBio, String intAttributeName, Object value) throws EpiException
  {
    String extAttributeName = (String)_intToExtAttributeNameMap.get(intAttributeName);
    if (extAttributeName == null)
      fail("Attribute "+ intAttributeName + " has no external mapping");
    extBio.set(extAttributeName, value);
  }
  
  /**
   * Stamps the connector URI on the external bio and then saves the unit of work the bio belongs
   * to, not the bio alone.
   */
  protected void saveExtAppointment (Bio extBio) throws EpiException
  {
    UnitOfWork uow = extBio.getUnitOfWork();
    extBio.set("ecs_connector_uri", _ecsConnectorURI);
    uow.save();
  }
    
  /**
   * Round trip for one user: create internally and sync out, change internally and sync, change
   * externally and sync back, sync again with no edits to confirm the modification dates hold,
   * then delete internally and confirm the external record and its link row are gone. Later stages
   * reuse extID and intBioID found in the first stage, so the stages must stay in this order.
   */
  public void testIntToExtAppointment ()
  {
    String userName = _userName1;
    
    try 
    {
      // Each unit of work is closed before a sync and a new one is taken afterwards, so every read
      // after a sync goes through a unit opened after the service ran.
      UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
      
      // Get agent by name
      String queryString = "agent.agent_name = '"+ userName +"'";
      BioCollection coll = uow.findByQuery(new Query("agent", queryString, null)); //$NON-NLS-1$
      // Assumes the user name matches at least one agent; the first match is used.
      Bio agentBio = coll.elementAt(0);
      
      // Get the PIMSyncUser
      String userDataID = (String)agentBio.get("user_data_id"); //$NON-NLS-1$
      queryString = "e_pimsync_user.user_data_id = '"+ userDataID +"'";
      coll = uow.findByQuery(new Query("e_pimsync_user", queryString, null)); //$NON-NLS-1$
      Bio pimSyncUserBio = coll.elementAt(0);
      // Kept to find this user's e_pimsync_user_item link rows after each sync.
      GUID pimSyncUserID = new GUID((String)pimSyncUserBio.get("e_pimsync_user_id")); //$NON-NLS-1$
      
      // Create an internal appointment
      String subject = "TestIntToExtAppointment "+ new GregorianCalendar().getTime().toString();
      Bio intBio = createTestIntMeeting(agentBio, subject, null);      
      Calendar intStartDate = (Calendar)intBio.get("occur_start_date");
      Calendar intEndDate   = (Calendar)intBio.get("occur_end_date");
      String intSubject     = (String)intBio.get("subject");
      String intNotes       = (String)intBio.get("notes");
      // The syncable flag is set on the unsaved appointment, so the save on the next line stores
      // it in the same unit of work.
      _pimSyncService.setIsSyncable(userDataID, intBio, true);
      uow.save();
      // Captured before the unit of work is closed; every later query in this test finds the
      // appointment and its link row by this ID.
      GUID intBioID = (GUID)intBio.get("e_appointment_id"); //$NON-NLS-1$
      uow.close();
            
      // A null result from lockPimSyncUser means no lock was obtained, and the test fails before
      // syncing. doPimSyncForLockedUser is only called between lock and unlock, the same order
      // used for every sync in this class.
      if (null == _pimSyncService.lockPimSyncUser(userDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      _pimSyncService.doPimSyncForLockedUser(userDataID);
      _pimSyncService.unlockPimSyncUser(userDataID);
      
      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
      
      // Check the pimsync_user_item bio
            
      queryString = "e_pimsync_user_item.e_pimsync_user_id = '"+ pimSyncUserID +"'" +
                    "and e_pimsync_user_item.related_id = '"+ intBioID +"'" +
                    "and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
      // The link row ties this PIMSync user, the internal appointment and the table name
      // e_appointment to the external record; the first matching row is used.
      coll = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null)); //$NON-NLS-1$     
            
      if (coll.size() < 1)
      {
        fail("Cannot find the e_pimsync_user_item for apptID = "+ intBioID);
      }
      Bio pimSyncUserItem  = coll.elementAt(0);
            
      // external_ak holds the external record's ID and is the key passed to getExtAppointment for
      // the rest of the test.
      String extID = (String)pimSyncUserItem.get("external_ak");
      if (extID == null)
      {
        fail("External AK in pimsync_user_item should not be NULL");
      }
                          
      // Ensure the external record exists and the attributes match
                 
      Bio extBio = getExtAppointment (uow, userName, extID);
      if (extBio == null)
      {
        fail("Unable to retrieve external appointment with ID "+ extID);
      }

      // Fields are read through the name map, so the subclass decides which external attributes
      // they come from.
      String extSubject      = (String) getExtAppointmentAttribute (extBio, "subject");      
      Calendar extStartDate  = (Calendar) getExtAppointmentAttribute (extBio, "occur_start_date");
      Calendar extEndDate    = (Calendar) getExtAppointmentAttribute (extBio, "occur_end_date");
      String extNotes        = (String) getExtAppointmentAttribute (extBio, "notes");
      // Arguments go external first, internal second; the String overload needs a non-null
      // internal value.
      assertCompareFields("notes", extNotes, intNotes);
      assertCompareFields("subject", extSubject, intSubject);
      assertCompareFields("start_date", extStartDate, intStartDate);
      assertCompareFields("end_date", extEndDate, intEndDate);
          
      // Modify the appointment internally and sync
            
      Thread.sleep(10000); //ensure last modified dates are not equal
      // The unit of work opened after the first sync is still open and is reused for the internal
      // edit.
      queryString = "e_appointment.e_appointment_id = '"+ intBioID +"'";
      coll = uow.findByQuery(new Query("e_appointment", queryString, null)); //$NON-NLS-1$     
            
      if (coll.size() < 1)
      {
        fail("Unable to retrieve internal appointment with ID "+ intBioID);
      }
      intBio = coll.elementAt(0);

      // New times are taken after the ten-second pause, so they differ from the previous ones by
      // at least ten seconds and a missed update shows up even though the Calendar comparison
      // ignores milliseconds.
      intStartDate    = new GregorianCalendar();
      intEndDate      = (Calendar)intStartDate.clone();
      intEndDate.add(Calendar.HOUR, 1);
      intNotes        = "Internally updated on " + intStartDate.getTime().toString();
    
      intBio.set("occur_start_date", intStartDate);
      intBio.set("occur_end_date", intEndDate);
      intBio.set("notes", intNotes); //$NON-NLS-1$ 

      // Saved and closed before locking, as in the first stage.
      uow.save();
      uow.close();
            
      if (null == _pimSyncService.lockPimSyncUser(userDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      _pimSyncService.doPimSyncForLockedUser(userDataID);
      _pimSyncService.unlockPimSyncUser(userDataID);
      
      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      extBio = getExtAppointment (uow, userName, extID);
      if (extBio == null)
      {
        fail("Unable to retrieve external appointment with ID "+ extID);
      }
      extStartDate      = (Calendar) getExtAppointmentAttribute (extBio, "occur_start_date");
      extEndDate        = (Calendar) getExtAppointmentAttribute (extBio, "occur_end_date");
      extNotes          = (String) getExtAppointmentAttribute (extBio, "notes");
      assertCompareFields ("notes", extNotes, intNotes);
      assertCompareFields ("start_date", extStartDate, intStartDate);
      assertCompareFields ("end_date", extEndDate, intEndDate);
            
      // Modify the appointment externally and sync
            
      Thread.sleep(10000); //ensure last modified dates are not equal
      // External times are again now and now plus one hour, taken after another ten-second pause.
      extStartDate  = new GregorianCalendar();
      extEndDate    = (Calendar)extStartDate.clone();
      extEndDate.add(Calendar.HOUR, 1);
      extNotes      = "Externally updated on " + extStartDate.getTime().toString();
    
      setExtAppointmentAttribute (extBio, "occur_start_date", extStartDate);
      setExtAppointmentAttribute (extBio, "occur_end_date", extEndDate);
      setExtAppointmentAttribute (extBio, "notes", extNotes); //$NON-NLS-1$     
            
      // extBio came from the unit of work opened after the previous sync, so this saves that unit,
      // which is then closed before the next sync.
      saveExtAppointment (extBio);
      uow.close();

      if (null == _pimSyncService.lockPimSyncUser(userDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      _pimSyncService.doPimSyncForLockedUser(userDataID);
      _pimSyncService.unlockPimSyncUser(userDataID);
      
      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      // The internal appointment is reloaded after the sync so the values compared are the stored
      // ones, not the local objects.
      queryString = "e_appointment.e_appointment_id = '"+ intBioID +"'";
      coll = uow.findByQuery(new Query("e_appointment", queryString, null)); //$NON-NLS-1$     
            
      if (coll.size() < 1)
      {
        fail("Unable to retrieve internal appointment with ID "+ intBioID);
      }
      intBio = coll.elementAt(0);
      intStartDate      = (Calendar) intBio.get("occur_start_date");
      intEndDate        = (Calendar) intBio.get("occur_end_date");
      intNotes          = (String) intBio.get("notes");
      // Here the locally set external values are the expected ones and the reloaded internal
      // values must match them.
      assertCompareFields ("notes", extNotes, intNotes);
      assertCompareFields ("start_date", extStartDate, intStartDate);
      assertCompareFields ("end_date", extEndDate, intEndDate);

      // Check last modified dates to ensure they did not get updated twice in the system
      queryString = "e_pimsync_user_item.e_pimsync_user_id = '"+ pimSyncUserID +"'" +
                    "and e_pimsync_user_item.related_id = '"+ intBioID +"'" +
                    "and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
      coll           = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null)); //$NON-NLS-1$     
      if (coll.size() < 1)
      {
        fail("Cannot find the e_pimsync_user_item for apptID = "+ intBioID);
      }
      pimSyncUserItem        = coll.elementAt(0);
            
      // Both modification dates are recorded before a sync with no edits in between; if that sync
      // wrote either side again, the reads after it would show a changed date.
      Calendar intLastModifiedDate  = (Calendar)pimSyncUserItem.get("pimsync_modification_date");
      extBio = getExtAppointment(uow, userName, extID);
      Calendar extLastModifiedDate  = (Calendar)getExtAppointmentAttribute(extBio, "pimsync_modification_date");
      uow.close();
            
      if (null == _pimSyncService.lockPimSyncUser(userDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      _pimSyncService.doPimSyncForLockedUser(userDataID);
      _pimSyncService.unlockPimSyncUser(userDataID);

      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      queryString = "e_appointment.e_appointment_id = '"+ intBioID +"'";
      coll = uow.findByQuery(new Query("e_appointment", queryString, null)); //$NON-NLS-1$     
      if (coll.size() < 1)
      {
        fail("Unable to retrieve internal appointment with ID "+ intBioID);
      }
      intBio  = coll.elementAt(0);

      queryString = "e_pimsync_user_item.e_pimsync_user_id = '"+ pimSyncUserID +"'" +
                    "and e_pimsync_user_item.related_id = '"+ intBioID +"'" +
                    "and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
      coll        = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null)); //$NON-NLS-1$     
      if (coll.size() < 1)
      {
        fail("Cannot find the e_pimsync_user_item for apptID = "+ intBioID);
      }
      pimSyncUserItem             = coll.elementAt(0);
   
      Calendar intLastModifiedDate2  = (Calendar)pimSyncUserItem.get("pimsync_modification_date");
      // Calendar.equals compares the exact instant and calendar settings, unlike
      // assertCompareFields, so a date moved by even one millisecond fails here.
      if (!intLastModifiedDate.equals(intLastModifiedDate2))
      {
        fail ("Internal last modified date was changed from "+ intLastModifiedDate.getTime().toString() +" to "+ intLastModifiedDate2.getTime().toString());
      }
        
      extBio  = getExtAppointment(uow, userName, extID);
      if (extBio == null)
      {
        fail ("Unable to retrieve external Domino appointment with ID "+ extID);
      }
      Calendar extLastModifiedDate2  = (Calendar)getExtAppointmentAttribute(extBio, "pimsync_modification_date");
      if (!extLastModifiedDate.equals(extLastModifiedDate2))
      {
        fail ("External last modified date was changed from "+ extLastModifiedDate.getTime().toString() +" to "+ extLastModifiedDate2.getTime().toString());
      }
		        
      // Delete the internal appointment
      // Ensure the external entry also goes away
            
      intBio.delete();
      // The delete is saved through the unit of work that loaded the appointment; the following
      // sync must remove the external record and the link row.
      uow.save();
      uow.close();
                
      if (null == _pimSyncService.lockPimSyncUser(userDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      _pimSyncService.doPimSyncForLockedUser(userDataID);
      _pimSyncService.unlockPimSyncUser(userDataID);
      
      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      // A non-null result means the external copy survived the delete sync.
      extBio = getExtAppointment (uow, userName, extID);
      if (extBio != null)
      {
        fail("Deletion did not synchronized appointment ID = "+ extID);        
      }

      queryString = "e_pimsync_user_item.e_pimsync_user_id = '"+ pimSyncUserID +"'" +
                    "and e_pimsync_user_item.related_id = '"+ intBioID +"'" +
                    "and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
      coll        = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null)); //$NON-NLS-1$     
      // Any remaining link row for this user and appointment fails the test.
      if (coll.size() >= 1)
      {
        fail("Deletion did not remove the e_pimsync_user_item bio appt id = "+ intBioID);        
      }
            
      uow.close();
    }
    catch (EpiException e)
    {
      // EpiException is logged as is; any other exception is wrapped in an EpiException with a
      // fixed code and message before logging, and both paths fail with the exception text.
      _log.error (e);
      fail(e.toString());
    }
    catch (Exception e)
    {
      _log.error(new EpiException("EXP_PIMSYNC_APPOINTMENT_TEST", "Exception running PIMSync Appointment tests", e)); //$NON-NLS-1$
      fail(e.toString());
    }
  }

  /**
   * Test recurring appointment
   */
  public void testRecurringAppointment ()
  {
    // Creates an external recurring appointment, saves it, runs one sync for the user, and passes
    // only when the external record can no longer be found by its external_ak afterwards.
    String userName = _userName1;
    try 
    {
      UnitOfWork uow         = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      // Get user data by user name
      String queryString     = "user_data.user_name = '"+ userName +"'";
      BioCollection coll     = uow.findByQuery(new Query("user_data", queryString, null));
      Bio userDataBio        = coll.elementAt(0);
      userDataBio.cast("agent_user");
            
      // Get the PIMSyncUser
      String userDataID      = (String)userDataBio.get("user_data_id");
      queryString            = "e_pimsync_user.user_data_id = '"+ userDataID +"'";
      coll                   = uow.findByQuery(new Query("e_pimsync_user", queryString, null));
      Bio pimSyncUserBio     = coll.elementAt(0);
      new GUID((String)pimSyncUserBio.get("e_pimsync_user_id"));

      String extSubject   = "TestRecurringAppointment "+ new GregorianCalendar().getTime().toString();
      
      // Create an external recurring appointment
      Bio extBio = createTestExtAppointment(uow, userName);
      
      // A one-hour appointment starting now, the same shape createTestIntMeeting builds
      // internally.
      Calendar extStartDate = new GregorianCalendar();
      Calendar extEndDate   = (Calendar)extStartDate.clone();
      extEndDate.add(Calendar.HOUR, 1);
      String extNotes = "Created externally";
      
      setExtAppointmentAttribute(extBio, "occur_start_date", extStartDate);
      setExtAppointmentAttribute(extBio, "occur_end_date", extEndDate);
      setExtAppointmentAttribute(extBio, "subject", extSubject);
      setExtAppointmentAttribute(extBio, "notes", extNotes);

      // Recurrence is applied after the plain fields, just before the save.
      setExtRecurring(extBio);
      
      uow.save();
      
      // The external ID is read after the save through the mapped external_ak attribute.
      String extID = (String)getExtAppointmentAttribute(extBio, "external_ak");
      
      // Same lock, sync, unlock order as the other tests.
      if (null == _pimSyncService.lockPimSyncUser(userDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      _pimSyncService.doPimSyncForLockedUser(userDataID);
      _pimSyncService.unlockPimSyncUser(userDataID);
            
      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      // Ensure the external appointment is no longer found
      extBio = getExtAppointment (uow, userName, extID);
      if (extBio != null)
      {
        fail("Deletion did not synchronized appointment ID = "+ extID);        
      }
       
      uow.close();
    }

    catch (Exception e) 
    {
      // Any exception prints its stack trace and fails the test without a message.
      e.printStackTrace();
      fail();
    }	        
  }
  
  /**
   * Test meeting
   */
  
  public void testMeeting ()
  {
    // Organizer and attendees come from the three user-name fields; only the organizer is synced
    // in this test.
    String organizer     = _userName1;
    String attendee1      = _userName2;
    String attendee2      = _userName3;

    try 
    {
      UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

      // Filled below with the agent_user forms of the two attendees, attendee1 at index 0 and
      // attendee2 at index 1.
      Bio[] attendeeAgentBios = new Bio[2];
            
      // Get organizer sub-agent bio for user name
      String queryString         = "user_data.user_name = '"+ organizer +"'";
      BioCollection coll         = uow.findByQuery(new Query("user_data", queryString, null));
      Bio userDataBio            = coll.elementAt(0);
      // The agent_user form of the organizer supplies both the unit of work and the agent_id used
      // by createTestIntMeeting.
      Bio organizerAgentBio   = userDataBio.cast("agent_user");
            
      // Get organizer PIMSyncUser
      String organizerUserDataID   = (String)userDataBio.get("user_data_id");
      queryString                  = "e_pimsync_user.user_data_id = '"+ organizerUserDataID  +"'";
      coll                         = uow.findByQuery(new Query("e_pimsync_user",   queryString, null));
      Bio pimSyncUserBio           = coll.elementAt(0);
      GUID organizerPIMSyncUserID  = new GUID((String)pimSyncUserBio.get("e_pimsync_user_id"));

      // Get attendee1 sub-agent bio for user name
      queryString            = "user_data.user_name = '"+ attendee1 +"'";
      coll                   = uow.findByQuery(new Query("user_data", queryString, null));
      userDataBio            = coll.elementAt(0);
      attendeeAgentBios[0] = userDataBio.cast("agent_user");
      
      // Get attendee1 PIMSyncUser
      GUID attendee1UserDataID  = new GUID((String)userDataBio.get("user_data_id"));
      // The attendee's user_data_id is parsed into a GUID and its string form goes into the query.
      queryString     = "e_pimsync_user.user_data_id = '"+ attendee1UserDataID  +"'";
      coll            = uow.findByQuery(new Query("e_pimsync_user", queryString, null));
      pimSyncUserBio  = coll.elementAt(0);
      new GUID((String)pimSyncUserBio.get("e_pimsync_user_id"));

      // Get attendee2 sub-agent bio for user name
      queryString = "user_data.user_name = '"+ attendee2 +"'";
      coll        = uow.findByQuery(new Query("user_data", queryString, null));
      userDataBio            = coll.elementAt(0);
      attendeeAgentBios[1] = userDataBio.cast("agent_user");
      
      // Get attendee2 PIMSyncUser
      GUID attendee2UserDataID  = new GUID((String)userDataBio.get("user_data_id"));
      queryString     = "e_pimsync_user.user_data_id = '"+ attendee2UserDataID  +"'";
      coll            = uow.findByQuery(new Query("e_pimsync_user", queryString, null));
      pimSyncUserBio  = coll.elementAt(0);
      new GUID((String)pimSyncUserBio.get("e_pimsync_user_id"));

      // Create internal meeting using organizer agent bio
      String subject = "TestMeeting "+ new GregorianCalendar().getTime().toString();
      // Creates the meeting with two invitees in the organizer's unit of work; nothing is stored
      // until the save below.
      Bio intBio = createTestIntMeeting(organizerAgentBio, subject, attendeeAgentBios);
      
      Calendar intStartDate = (Calendar)intBio.get("occur_start_date");
      Calendar intEndDate   = (Calendar)intBio.get("occur_end_date");
      String intSubject     = (String)intBio.get("subject");
      String intNotes       = (String)intBio.get("notes");

      // Make syncable
      _pimSyncService.setIsSyncable(organizerUserDataID, intBio, true);
            
      uow.save();
            
      // Retrieve IDs
      GUID intBioID      = (GUID)intBio.get("e_appointment_id");      
      uow.close();
            
      // Only the organizer's PIMSync user is locked and synced, so the checks below look at the
      // organizer's link row and external record.
      if (null == _pimSyncService.lockPimSyncUser(organizerUserDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }
      
      _pimSyncService.doPimSyncForLockedUser(organizerUserDataID);
      _pimSyncService.unlockPimSyncUser(organizerUserDataID);
            
      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      // Ensure pimsyncuseritem bio was created
      queryString = "e_pimsync_user_item.e_pimsync_user_id = '"+ organizerPIMSyncUserID +"'" +
                    "and e_pimsync_user_item.related_id = '"+ intBioID +"'" +
                    "and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
      coll = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null)); //$NON-NLS-1$     
            
      if (coll.size() < 1)
      {
        fail("Cannot find the e_pimsync_user_item for apptID = "+ intBioID);
      }
      Bio pimSyncUserItem  = coll.elementAt(0);
            
      String extID = (String)pimSyncUserItem.get("external_ak");
      if (extID == null)
      {
        fail("External AK in pimsync_user_item should not be NULL");
      }

      // Ensure the external record exists and the attributes match                 
      Bio extBio = getExtAppointment (uow, organizer, extID);
      // The external record is read for the organizer's user name, the same user the sync ran for.
      if (extBio == null)
      {
        fail("Unable to retrieve external appointment with ID "+ extID);
      }

      String         extSubject   = (String) getExtAppointmentAttribute (extBio, "subject");      
      Calendar    extStartDate = (Calendar) getExtAppointmentAttribute (extBio, "occur_start_date");
      Calendar    extEndDate   = (Calendar) getExtAppointmentAttribute (extBio, "occur_end_date");
      String         extNotes     = (String) getExtAppointmentAttribute (extBio, "notes");
      assertCompareFields("notes", extNotes, intNotes);
      assertCompareFields("subject", extSubject, intSubject);
      assertCompareFields("start_date", extStartDate, intStartDate);
      assertCompareFields("end_date", extEndDate, intEndDate);
                        
      // Delete the internal meeting
      queryString = "e_appointment.e_appointment_id = '"+ intBioID +"'";
      // The appointment is reloaded by ID in the unit of work opened after the sync before being
      // deleted.
      coll        = uow.findByQuery(new Query("e_appointment", queryString, null));
      if (coll.size() < 1)
      {
        fail("Cannot find the e_appointment for apptID = "+ intBioID);
      }
      intBio  = coll.elementAt(0);
      intBio.delete();

      uow.save();
      uow.close();

      if (null == _pimSyncService.lockPimSyncUser(organizerUserDataID))
      {
        fail ("Unable to obtain lock on PIMSyncUser");
      }

      _pimSyncService.doPimSyncForLockedUser(organizerUserDataID);
      _pimSyncService.unlockPimSyncUser(organizerUserDataID);

      uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
      // After the delete sync the organizer's external copy must be gone.
      extBio = getExtAppointment (uow, organizer, extID);
      if (extBio != null)
      {
        fail("Deletion did not synchronized appointment ID = "+ extID);        
      }

      queryString = "e_pimsync_user_item.e_pimsync_user_id = '"+ organizerPIMSyncUserID +"'" +
                    "and e_pimsync_user_item.related_id = '"+ intBioID +"'" +
                    "and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
      coll        = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null)); //$NON-NLS-1$     
      // The organizer's link row for this appointment must also have been removed.
      if (coll.size() >= 1)
      {
        fail("Deletion did not remove the e_pimsync_user_item bio appt id = "+ intBioID);
      }
            
      uow.close();
    }
    catch (Exception e)
    {
      // Same catch-all handling as testRecurringAppointment.
      e.printStackTrace();
      fail();
    }
  }

  /**
   * The comparison is exact and case-sensitive; intField must be non-null, while a null extField
   * simply fails the assertion.
   */
  private void assertCompareFields (String intFieldName, String extField, String intField)
  {
    assertTrue("External field " + intFieldName + " of value '" + extField + "' does not match internal value '" + intField + "'", intField.equals(extField));  //$NON-NLS-1$
  }

  /**
   * Both calendars are reduced to Date.toString(), which shows time to the second, so 10:15:30.120
   * and 10:15:30.980 match while 10:15:30 and 10:15:31 do not. Both are formatted in the default
   * time zone, so calendars in different zones holding the same instant also match. Neither
   * argument may be null, since getTime() is called on both for the message.
   */
  private void assertCompareFields (String intFieldName, Calendar extField, Calendar intField)
  { 
    assertTrue("External field " + intFieldName + " of value '" + extField.getTime().toString() + "' does not match internal value '" + intField.getTime().toString() + "'", intField.getTime().toString().equals(extField.getTime().toString()));    //$NON-NLS-1$
  }
}
