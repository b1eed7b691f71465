package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Base class for TestCases that perform PIM synchronization of Tasks for a
 * Calendar server.
 *
 */
public abstract class PIMSyncTaskTest extends ServerSideEpnyTestCase
{
    /**
     * Assigned only in setUp; it stays null when the lookup there fails, which is why tearDown
     * checks it before calling cleanup.
     */
    protected PIMSyncService _pimSyncService;
    /**
     * Never assigned in this class. saveExtTask writes whatever it holds into ecs_connector_uri,
     * so it must be set before an external task is saved.
     */
    protected String _ecsConnectorURI;
    protected String _category;
    protected String _userName1;
    protected String _userName2;
    protected String _userName3;
    /**
     * Keys are internal attribute names and values are the names used on the external bio. Each
     * test instance starts with an empty map, which initIntToExtAttributeNameMap fills.
     */
    protected HashMap _intToExtAttributeNameMap = new HashMap();
    
    /**
     * Common constructor.
     */
    public PIMSyncTaskTest(String name)
    {
        super(name);
    }

    /**
     * Common setup.
     */
    public void setUp() throws Exception
    {
        super.setUp();
        
        // Get the PIMSyncService
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        try {
            _pimSyncService = (PIMSyncService) mgr.getLocalService("PIMSyncService");
        }
        catch (Exception e) {
            // fail() throws, so _pimSyncService stays null and tearDown skips cleanup.
            e.printStackTrace();
            fail("error finding the PIMSync Service");
        }
    }

    /**
     * Common tear down.
     */
    public void tearDown() throws Exception
    {
        super.tearDown();
        
        // Clean up the PIMSyncService
        try {
            // Null when setUp could not find the service. Any exception from cleanup is printed
            // and swallowed, so a cleanup error never fails the test.
            if (_pimSyncService != null) {        
                _pimSyncService.cleanup();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the internal to external attribute name map with the internal 
     * attribute names and their corresponding external attribute names.
     */
    protected void initIntToExtAttributeNameMap(String[][] attributeMap)
    {
        // Each row must hold at least two entries, {internal, external}. A shorter row throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored. A repeated internal name
        // keeps the last external name given, and the map is only added to, never cleared.
        for (int i = 0; i < attributeMap.length; i++) {
            String intAttributeName = attributeMap[i][0];
            String extAttributeName = attributeMap[i][1];
            _intToExtAttributeNameMap.put(intAttributeName, extAttributeName);
        }
    }

    /**
     * Creates an internal task. 
     *
     * @param agentBio Agent that owns the internal task.
     * @param subject Internal task subject.
     * @return Internal task bio with task attributes set.
     */
    protected Bio createTestIntTask(Bio agentBio, String subject) throws EpiException
    {
        // The task is created in the agent's unit of work and is not saved here; the caller's save
        // writes it.
        UnitOfWork uow = agentBio.getUnitOfWork();
        Calendar now = new GregorianCalendar();
        Calendar tomorrow = (Calendar) now.clone();
        // The due date is exactly one day after the start, and add rolls the month over. For
        // example, a start of 10:00 on Jan 31 gives a due date of 10:00 on Feb 1.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String agentName = (String) agentBio.get("agent_name");
        String referenceCode = (String) agentBio.get("reference_code");

        // Create the internal task bio 
        Bio intBio = uow.createBio("workflow_task");        
        intBio.set("task_name", subject);
        intBio.set("date_started", now);
        intBio.set("date_due", tomorrow);
        // The task is tied to the agent only through the agent's reference_code.
        intBio.set("routing_reference_code", referenceCode);
        
        return intBio;
    }

    /**
     * Creates an external task. 
     * Subclasses must implement this method.
     *
     * @param uow UnitOfWork of service connector.
     * @param subject External task subject.
     * @return External task bio with attributes set.
     */
    protected abstract Bio createTestExtTask(UnitOfWork uow, String subject) throws EpiException;

    /**
     * Gets an external task.
     * Subclasses must implement this method.
     *
     * @param uow UnitOfWork of service connector.
     * @param userName External user.
     * @param extTaskID External task ID.
     * @return External task bio.
     */
    protected abstract Bio getExtTask(UnitOfWork uow, String userName, String extTaskID) throws EpiException;

    /**
     * Gets the value for the internal attribute name by looking up the mapping and getting 
     * the value for the corresponding attribute name external to the connector service.
     *
     * @param extBio External task bio to get the attribute from.
     * @param intAttributeName Internal attribute name.
     * @return The attribute value.
     */
    protected Object getExtTaskAttribute(Bio extBio, String intAttributeName) throws EpiException
    {
        String extAttributeName = (String) _intToExtAttributeNameMap.get(intAttributeName);
        // fail() throws, so extBio.get is never reached with a null name. Every internal name a
        // test reads must have a row in the map.
        if (extAttributeName == null) {
            fail("Attribute " + intAttributeName + " has no external mapping");
        }

        return extBio.get(extAttributeName);
    }

    /**
     * Sets the value for the internal attribute name by looking up the mapping and setting 
     * the value for the corresponding attribute name external to the connector service.
     *
     * @param extBio External task bio to set the attribute for.
     * @param intAttributeName Internal attribute name.
     * @param value The value to set.
     */
    protected void setExtTaskAttribute(Bio extBio, String intAttributeName, Object value) throws EpiException
    {
        String extAttributeName = (String) _intToExtAttributeNameMap.get(intAttributeName);
        // As in getExtTaskAttribute, an unmapped name fails the test before anything is set.
        if (extAttributeName == null) {
            fail("Attribute " + intAttributeName + " has no external mapping");
        }

        extBio.set(extAttributeName, value);
    }

    /**
     * Sets the ECS connector URI on the external task and saves it.
     *
     * @param extBio External task bio.
     */
    protected void saveExtTask(Bio extBio) throws EpiException
    {
        UnitOfWork uow = extBio.getUnitOfWork();
        // This is set on every save and overwrites any value already on the bio. uow.save() writes
        // the whole unit of work that extBio belongs to, not only this bio.
        extBio.set("ecs_connector_uri", _ecsConnectorURI);
        uow.save();
    }

    /**
     * Tests that internal task attribute changes get synchronized to the external task,  
     * external changes get synchronized to the internal task, and deletions of the 
     * internal task get synchronized.
     */
    public void testIntToExtTask()
    {        
        String userName = _userName1;
        
        try {
            
            // Get a UnitOfWork to run the tests in. This is for getting the PIMSyncUser.
            UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

            // Get the agent and PIMSyncUser. 
            String queryString = new StringBuffer()
                .append("user_data.user_name = '").append(userName).append("'")
                .toString();
            // Assumes a user_data row with this name exists, and below, an e_pimsync_user row for
            // it. Neither lookup checks the collection size before taking the first element.
            BioCollection coll = uow.findByQuery(new Query("user_data", queryString, null));
            Bio userDataBio = coll.elementAt(0);
            Bio agentBio = userDataBio.cast("agent_user");
            String userDataID = (String) userDataBio.get("user_data_id");

            queryString = new StringBuffer()
                .append("e_pimsync_user.user_data_id = '").append(userDataID).append("'")
                .toString();
            coll = uow.findByQuery(new Query("e_pimsync_user", queryString, null));
            Bio pimSyncUserBio = coll.elementAt(0);
            GUID pimSyncUserID = new GUID((String) pimSyncUserBio.get("e_pimsync_user_id"));
            
            // The current time in the subject keeps the name from matching a task left by an
            // earlier run.
            String intTaskName = 
                new StringBuffer()
                .append("TestIntToExtTask ")
                .append(new GregorianCalendar().getTime().toString())
                .toString();
            Bio intBio = createTestIntTask(agentBio, intTaskName);
            Calendar intDateStart = (Calendar) intBio.get("date_started");
            Calendar intDateDue = (Calendar) intBio.get("date_due");

            // Set the internal sync framework object as syncable.
            _pimSyncService.setIsSyncable(userDataID, intBio, true);

            // The task and the syncable flag set just before it are saved, and the unit of work is
            // closed, before the user is locked. This lets the sync see them in the store.
            uow.save();
            Object intBioID = intBio.get("workflow_task_id");
            uow.close();
            
            // Synchronize the PIM.
            if (null == _pimSyncService.lockPimSyncUser(userDataID))
                fail("Unable to obtain lock on PIMSyncUser");

            // doPimSyncForLockedUser needs the lock taken above, and every sync in this test
            // follows the same lock, sync, unlock order. A failed lock calls fail(), whose Error
            // is not caught by the catch (Exception) at the end, so the test stops there.
            _pimSyncService.doPimSyncForLockedUser(userDataID);
            _pimSyncService.unlockPimSyncUser(userDataID);            
           
            // Get a new UnitOfWork to test if things went well.
            uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
            // Get the external sync object.
            queryString = new StringBuffer()
                .append("e_pimsync_user_item.e_pimsync_user_id = '").append(pimSyncUserID).append("'")
                .append("and e_pimsync_user_item.related_id = '").append(intBioID).append("'")
                .append("and e_pimsync_user_item.related_tbl_name = 'task_instance'")
                .toString();
            // The sync must have recorded an item linking the internal task id to an external key.
            coll = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null));
            if (coll.size() < 1)
                fail("Cannot find the e_pimsync_user_item for workflow_task = " + intBioID);
            Bio pimSyncUserItem =coll.elementAt(0);

            // Retrieve the external task through the service connector.
            String extID = (String) pimSyncUserItem.get("external_ak");
            if (extID == null)
                fail("External AK in pimsync_user_item should not be NULL");
            
            Bio extBio = getExtTask(uow, userName, extID);
            if (extBio == null)
                fail("Unable to retrieve external task with ID " + extID);

            // Get the attributes of the external task.
            String extTaskName = (String) getExtTaskAttribute(extBio, "task_name");
            Calendar extDateStart = (Calendar) getExtTaskAttribute(extBio, "date_started");
            Calendar extDateDue = (Calendar) getExtTaskAttribute(extBio, "date_due");

            // Assert that the external attributes match the internal attribute settings.
            assertTrue("External task name " + extTaskName 
                       + " does not match internal task name " + intTaskName,
                       intTaskName.equals(extTaskName));
            // Dates are compared through Date.toString(), which shows seconds but not
            // milliseconds, in the default time zone. A round trip that drops milliseconds
            // therefore still passes.
            assertTrue("External date started " + extDateStart.getTime().toString()
                       + " does not match internal date started " + intDateStart.getTime().toString(),
                       intDateStart.getTime().toString().equals(extDateStart.getTime().toString())); 
            assertTrue("External date due " + extDateDue.getTime().toString()
                       + " does not match internal date due " + intDateDue.getTime().toString(),
                       intDateDue.getTime().toString().equals(extDateDue.getTime().toString())); 
            
            // Pause to ensure that the next modification of the internal object will be
            // recognized.                
            Thread.sleep(10000);

            // Modify some of the attribute values of the internal task.
            queryString = new StringBuffer()
                .append("workflow_task.workflow_task_id = '").append(intBioID).append("'")
                .toString();
            // The task is re-read in the new unit of work rather than reusing the bio from the
            // closed one.
            coll = uow.findByQuery(new Query("workflow_task", queryString, null));
            if (coll.size() < 1)
                fail("Unable to retrieve internal task with ID " + intBioID);
            intBio = coll.elementAt(0);            
            intDateStart = new GregorianCalendar();
            // The new values differ from the first ones. With now at 09:15, the start becomes
            // 10:15 today and the due date 10:15 tomorrow.
            intDateStart.add(Calendar.HOUR, 1);
            intDateDue = (Calendar) intDateStart.clone();
            intDateDue.add(Calendar.DAY_OF_MONTH, 1);
            intTaskName = new StringBuffer()
                .append("Internally updated on ")
                .append(intDateStart.getTime().toString())
                .toString();
            intBio.set("task_name", intTaskName);
            intBio.set("date_started", intDateStart);
            intBio.set("date_due", intDateDue);
            uow.save();
            uow.close();

            // Synchronize the PIM.
            if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
                fail("Unable to obtain lock on PIMSyncUser");
            }
            
            _pimSyncService.doPimSyncForLockedUser(userDataID);
            _pimSyncService.unlockPimSyncUser(userDataID);            
            
            // Get a new UnitOfWork to test if things went well.
            uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
            // Get the external task again.
            extBio = getExtTask(uow, userName, extID);
            if (extBio == null) 
                fail("Unable to retrieve external contact with ID " + extID);

            // Assert that the external attributes match the internal attribute settings.
            extTaskName = (String) getExtTaskAttribute(extBio, "task_name");
            extDateStart = (Calendar) getExtTaskAttribute(extBio, "date_started");
            extDateDue = (Calendar) getExtTaskAttribute(extBio, "date_due");
            assertTrue("External task name " + extTaskName 
                       + " does not match internal task name " + intTaskName,
                       intTaskName.equals(extTaskName));
            assertTrue("External date started " + extDateStart.getTime().toString()
                       + " does not match internal date started " + intDateStart.getTime().toString(),
                       intDateStart.getTime().toString().equals(extDateStart.getTime().toString())); 
            assertTrue("External date due " + extDateDue.getTime().toString()
                       + " does not match internal date due " + intDateDue.getTime().toString(),
                       intDateDue.getTime().toString().equals(extDateDue.getTime().toString())); 

            // Pause to ensure that the next modification of the external object will be
            // recognized.                
            Thread.sleep(10000);
            
            // Modify the external task attribute values.
            extDateStart = new GregorianCalendar();
            // The name is built before the two-hour shift, so it shows the current time while the
            // start is two hours later. With now at 09:15 on the 5th, the start is 11:15 on the
            // 5th and the due date 11:15 on the 7th.
            extTaskName = new StringBuffer()
                .append("Externally updated on ")
                .append(extDateStart.getTime().toString())
                .toString();
            extDateStart.add(Calendar.HOUR, 2);
            extDateDue = (Calendar) extDateStart.clone();
            extDateDue.add(Calendar.DAY_OF_MONTH, 2);
            setExtTaskAttribute(extBio, "task_name", extTaskName);
            setExtTaskAttribute(extBio, "date_started", extDateStart);
            setExtTaskAttribute(extBio, "date_due", extDateDue);
            // The change is written only on the external side; the next sync must carry it to the
            // internal task.
            saveExtTask(extBio);
            uow.close();
                
            // Synchronize the PIM.
            if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
                fail("Unable to obtain lock on PIMSyncUser");
            }
            
            _pimSyncService.doPimSyncForLockedUser(userDataID);
            _pimSyncService.unlockPimSyncUser(userDataID);            
            
            // Get a new UnitOfWork to test if things went well.
            uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
            // Get the internal task.
            queryString = new StringBuffer()
                .append("workflow_task.workflow_task_id = '").append(intBioID).append("'")
                .toString();
            coll = uow.findByQuery(new Query("workflow_task", queryString, null));
            if (coll.size() < 1)
                fail("Unable to retrieve internal workflow_task with ID " + intBioID);
            intBio = coll.elementAt(0);

            // Assert that the external attributes match the internal attribute settings.
            intTaskName = (String) intBio.get("task_name");
            intDateStart = (Calendar) intBio.get("date_started");
            intDateDue = (Calendar) intBio.get("date_due");
            // Here the external values set above are the expected ones, and the internal task must
            // have taken them on.
            assertTrue("External task name " + extTaskName 
                       + " does not match internal task name " + intTaskName,
                       intTaskName.equals(extTaskName));
            assertTrue("External date started " + extDateStart.getTime().toString()
                       + " does not match internal date started " + intDateStart.getTime().toString(),
                       intDateStart.getTime().toString().equals(extDateStart.getTime().toString())); 
            assertTrue("External date due " + extDateDue.getTime().toString()
                       + " does not match internal date due " + intDateDue.getTime().toString(),
                       intDateDue.getTime().toString().equals(extDateDue.getTime().toString())); 

            // Do loop back sync with no change and test that the internal and external 
            // last modified dates do not change.
            Calendar intLastModifiedDate = 
                (Calendar) intBio.get("pimsync_modification_date");
            // Both stamps are read before a sync in which nothing has changed on either side.
            extBio = getExtTask(uow, userName, extID);
            Calendar extLastModifiedDate = 
                (Calendar) getExtTaskAttribute(extBio, "pimsync_modification_date");            
            uow.close();
            
            // Synchronize the PIM.
            if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
                fail("Unable to obtain lock on PIMSyncUser");
            }
            
            _pimSyncService.doPimSyncForLockedUser(userDataID);
            _pimSyncService.unlockPimSyncUser(userDataID);            

            // Get a new UnitOfWork to test if things went well.
            uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
                        
            // Get the internal new time stamp.
            queryString = new StringBuffer()
                .append("workflow_task.workflow_task_id = '").append(intBioID).append("'")
                .toString();
            coll = uow.findByQuery(new Query("workflow_task", queryString, null));
            if (coll.size() < 1)
                fail("Unable to retrieve internal workflow_task with ID " + intBioID);
            intBio = coll.elementAt(0);
            Calendar intLastModifiedDate2 = 
                (Calendar) intBio.get("pimsync_modification_date");
            // Calendar.equals compares the exact millisecond time and the calendar settings,
            // unlike the string comparisons above. Any rewrite of the stamp therefore fails the
            // test.
            if (!intLastModifiedDate.equals(intLastModifiedDate2)) {
                fail("Internal last modified date was changed from " 
                     + intLastModifiedDate.getTime().toString()
                     + " to " + intLastModifiedDate2.getTime().toString());
            }

            // Get the external last modified time stamp.
            extBio = getExtTask(uow, userName, extID);
            if (extBio == null) 
                fail("Unable to retrieve external workflow_task with ID " + extID);
            Calendar extLastModifiedDate2 = 
                (Calendar) getExtTaskAttribute(extBio, "pimsync_modification_date");
            // Same exact comparison for the external stamp.
            if (!extLastModifiedDate.equals(extLastModifiedDate2)) {
                fail("External last modified date was changed from "
                     + extLastModifiedDate.getTime().toString()
                     + " to " + extLastModifiedDate2.getTime().toString());
            }            
            
            // Delete the internal task.
            intBio.delete();
            // intBio was loaded in this unit of work, so saving it writes the deletion.
            uow.save();
            uow.close();

            // Synchronize the PIM.
            if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
                fail("Unable to obtain lock on PIMSyncUser");
            }
            
            _pimSyncService.doPimSyncForLockedUser(userDataID);
            _pimSyncService.unlockPimSyncUser(userDataID);            
            
            // Get a new UnitOfWork to test if things went well.
            uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
            
            // Retrieve the external task again.
            extBio = getExtTask(uow, userName, extID);
            // getExtTask must return null, not throw, for a task that no longer exists; this check
            // relies on it.
            if (extBio != null)
                fail("Deletion did not synchronized contact ID = " + extID);

            // Check that the sync item was removed.
            queryString = new StringBuffer()
                .append("e_pimsync_user_item.e_pimsync_user_id = '").append(pimSyncUserID).append("'")
                .append("and e_pimsync_user_item.related_id = '").append(intBioID).append("'")
                .append("and e_pimsync_user_item.related_tbl_name = 'task_instance'")
                .toString();
            coll = uow.findByQuery(new Query("e_pimsync_user_item", queryString, null));
            // Any remaining item for this task means the deletion left its mapping in place.
            if (coll.size() >= 1)
                fail("Deletion did not remove the e_pimsync_user_item bio workflow_task id = " + intBioID);
            uow.close();
        }                
        catch (Exception e) {
            // Only Exceptions reach here. Assertion failures are Errors and pass through with
            // their own message.
            e.printStackTrace();
            fail();
        }
    }

    /**
     * Add a new user pref as a child of the userDataBio
     */
    protected Bio addUserPrefBio(
        Bio userDataBio, 
        String prefName, 
        String prefValue
    ) throws EpiException
    {
        // The pref is created in the user's unit of work, attached through the user_data reference
        // and the pimsync template name, and is not saved here.
        UnitOfWork uow = userDataBio.getUnitOfWork();
        Bio userPrefBio = uow.createBio("user_pref_instance");
        userPrefBio.set("object_name", prefName);
        userPrefBio.set("user_pref_value", prefValue);
        userPrefBio.set("user_pref_tmpl_name", "pimsync");
        userPrefBio.set("user_data", userDataBio);
        return userPrefBio;
    }
    
}
