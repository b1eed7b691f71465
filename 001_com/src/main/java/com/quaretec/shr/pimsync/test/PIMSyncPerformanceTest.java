/*
 * Times PIMSync over one mailbox's Exchange appointments, contacts and tasks in three steps that
 * share names. _Reset deletes earlier category-tagged external records of each type. _Init creates
 * numAppointmentTest, numContactsTest and numTasksTest numbered records and then runs a sync.
 * _Stage deletes the internal copies of the first few numbered records, together with their
 * e_pimsync_user_item rows. _Stage finds its records by the subjects and names that _Init writes,
 * so the steps must run in that order. setUp fetches the PIMSyncService that runPIMSync and
 * tearDown use.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class PIMSyncPerformanceTest  extends ServerSideEpnyTestCase
{
	/**
	 * The ...Test counts set how many records _Init creates; the ...Insert counts set how many of
	 * the first ones _Stage deletes, e.g. 20 appointments are created and #1 to #3 are removed.
	 */
	int numAppointmentTest = 20;
	int numInsertAppointments = 3;
	
	int numContactsTest = 20;
	int numInsertContacts = 3;
	
	int numTasksTest = 20;
	int numInsertTasks = 3;
	
	/**
	 * Set in setUp; it stays null when the lookup fails, which tearDown checks before calling
	 * cleanup.
	 */
	private PIMSyncService _pimSyncService;
    protected String _ecsConnectorURI = "ExchangeECSConnector";
    protected String _category = "PIMSync";
    protected String _mailbox1 = "pimsync1";
	
	public PIMSyncPerformanceTest(String name) { 
        super(name); 
    }
   
   public void setUp() throws Exception { 
   	   super.setUp();
   	   EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance(); 
       try{ 
           // If the lookup throws, fail ends the test before any test method runs.
           _pimSyncService = (PIMSyncService)mgr.getLocalService("PIMSyncService"); 
       }catch(Exception e){ 
           e.printStackTrace(); 
           fail("error finding the PIMSync Service"); 
       } 
   } 
   
   public void tearDown() throws Exception {
   	   // Exceptions from cleanup are only printed, so they cannot turn a passing test into a
   	   // failure.
   	   super.tearDown();
   	
	   try {
		   if (_pimSyncService != null) {
			   _pimSyncService.cleanup();
		   }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
   }
   
 
   
    /**
     * Same lookup as the task test's getFolderHRef but with the folder name as a parameter
     * ("calendar", "contacts" or "tasks"); it takes the first match without a size check, so the
     * folder must exist.
     */
    protected String getFolderHRef(UnitOfWork uow, String mailbox, String folderName) throws EpiException {
    	String folderHRef;
    	StringBuffer queryStringBuffer = new StringBuffer(100);
        queryStringBuffer.append("exchange_webdav_folder.folder_name = '" + folderName+ "'");
        queryStringBuffer.append(" and exchange_webdav_folder.href = '" + mailbox + "'");
        queryStringBuffer.append(" and exchange_webdav_folder.ecs_connector_uri = '" + this._ecsConnectorURI + "'");
        BioCollection coll = uow.findByQuery(new Query("exchange_webdav_folder", queryStringBuffer.toString(), null));
        Bio folderBio = coll.elementAt(0);
        folderHRef = (String)folderBio.get("href");
        return folderHRef;
    }
   /**
    * Delete old appointments, contacts and tasks
    */
   public void testAppointmentPerformanceTest_Reset() {
	   try {
           EpnyServiceManagerServer mgr = (EpnyServiceManagerServer)EpnyServiceManagerFactory.getInstance();
           // The superuser context is set before the unit of work is opened, and every test method
           // here follows the same order.
           mgr.setSuperUserContext();
     	   
           UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
           
           //delete old appointments if they exist
           System.out.println("Deleting old appointments");
           // Only the first mailbox is cleared; each type's deletions are saved before the next
           // type's folder is looked up.
           String apptFolderHRef = getFolderHRef(uow,this._mailbox1, "calendar");
             
    	   String queryString = 
    		   		"exchange_webdav_appointment.folder_href = '" + apptFolderHRef + "'" +
    		   		" and exchange_webdav_appointment.keywords ~= '" + this._category + "'" +
    		   		" and exchange_webdav_appointment.ecs_connector_uri = '" + this._ecsConnectorURI + "'";
           BioCollection coll = uow.findByQuery(new Query("exchange_webdav_appointment", queryString, null));
           for (int i= 0; i < coll.size(); i++) {
        	   Bio extBio = coll.elementAt(i);
               // ecs_connector_uri is set again on each record before it is deleted, matching the
               // value the creating code sets.
               extBio.set("ecs_connector_uri", this._ecsConnectorURI);
               extBio.delete();
           }
           uow.save();
           
           //delete old contacts if they exist
           System.out.println("Deleting old contacts");
           String contactFolderHRef = getFolderHRef(uow,this._mailbox1, "contacts");
             
    	   queryString = 
    		   		"exchange_webdav_contact.folder_href = '" + contactFolderHRef + "'" +
    		   		" and exchange_webdav_contact.keywords ~= '" + this._category + "'" +
    		   		" and exchange_webdav_contact.ecs_connector_uri = '" + this._ecsConnectorURI + "'";
           coll = uow.findByQuery(new Query("exchange_webdav_contact", queryString, null));
           for (int i= 0; i < coll.size(); i++) {
        	   Bio extBio = coll.elementAt(i);
               extBio.set("ecs_connector_uri", this._ecsConnectorURI);
               extBio.delete();
           }
           uow.save();
           
           //delete old tasks if they exist
           System.out.println("Deleting old tasks");
           String taskFolderHRef = getFolderHRef(uow,this._mailbox1, "tasks");
             
    	   queryString = 
    		   		"exchange_webdav_task.folder_href = '" + taskFolderHRef + "'" +
    		   		" and exchange_webdav_task.keywords ~= '" + this._category + "'" +
    		   		" and exchange_webdav_task.ecs_connector_uri = '" + this._ecsConnectorURI + "'";
           coll = uow.findByQuery(new Query("exchange_webdav_task", queryString, null));
           for (int i= 0; i < coll.size(); i++) {
        	   Bio extBio = coll.elementAt(i);
               extBio.set("ecs_connector_uri", this._ecsConnectorURI);
               extBio.delete();
           }
           uow.save();
    } catch (Exception e) {
           e.printStackTrace();
           fail();
       } 
   }
   
   /**
    * Creates the external appointments, contacts and tasks, then runs PIMSync
    */
   public void testAppointmentPerformanceTest_Init() {
	   try {
           EpnyServiceManagerServer mgr = (EpnyServiceManagerServer)EpnyServiceManagerFactory.getInstance();
           mgr.setSuperUserContext();
     	   
           UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
           System.out.println ("Creating " + numAppointmentTest + " appointments");
           String apptFolderHRef = getFolderHRef(uow,this._mailbox1, "calendar");
           // The first appointment starts at 14:00 today. Hour, minute and second are set, but
           // milliseconds are kept from the current time.
           Calendar dtStart = new GregorianCalendar();
           dtStart.set(Calendar.HOUR_OF_DAY, 14);
           dtStart.set(Calendar.MINUTE, 0);
           dtStart.set(Calendar.SECOND, 0);
           // A clone gives the end time its own calendar, so shifting it does not move the start.
           Calendar dtEnd = (Calendar)dtStart.clone();
           // Each appointment lasts one hour, e.g. 14:00 to 15:00.
           dtEnd.add(Calendar.HOUR_OF_DAY,1);
 
       	   for (int i = 1; i <= numAppointmentTest; i++) {
       		  String subject = "Performance Test Appointment #" + i;
       		
       		  Bio extBio = uow.createBio("exchange_webdav_appointment");
               extBio.set("keywords", this._category);
               
               extBio.set("apptstateflags", new Integer(0));
               extBio.set("folder_href_insert",apptFolderHRef);
               extBio.set("ecs_connector_uri", this._ecsConnectorURI);
               extBio.set("keywords", this._category);
               extBio.set("subject", subject);
               extBio.set("dtstart", dtStart);
               extBio.set("dtend", dtEnd);
               extBio.set("description", subject);
               // Saved once per record, so a failure partway leaves the earlier records saved.
               uow.save();
               // Both calendars move forward one day per iteration, so with 20 appointments the
               // last one starts 19 days after the first, at 14:00.
               dtStart.add(Calendar.DATE,1);
               dtEnd.add(Calendar.DATE,1);
           }
       	   
       	    //create contacts	   
   		    System.out.println ("Creating " + numContactsTest + " contacts");
   		String contactFolderHRef = getFolderHRef(uow,this._mailbox1, "contacts");
    		   for (int i = 1; i <= numContactsTest; i++) {
    		      
    		   	  // This text becomes both subject and givenname, and _Stage finds the internal
    		   	  // contacts through individual.first_name equal to it.
    		   	  String subject = "Contact #" + i;
    		   	  Bio extBio = uow.createBio("exchange_webdav_contact");
                  extBio.set("keywords", this._category);
                  extBio.set("givenname", subject);
                  extBio.set("subject", subject);
                  extBio.set("sn", "Test");
                  extBio.set("language", "en");
                  extBio.set("street", "100 Example St");
                  extBio.set("st", "CA");
                  extBio.set("homestreet", "200 Example St");
                  extBio.set("homestate", "CA");
                  extBio.set("homecity", "Exampleville");
                  extBio.set("postalcode", "99999");
                  extBio.set("l", "Sampletown");
                  extBio.set("telephonenumber", "555-555-0100");
                  extBio.set("folder_href_insert",contactFolderHRef);
                  extBio.set("ecs_connector_uri", this._ecsConnectorURI);
                  extBio.set("keywords", this._category);
               
                  uow.save();
               }
    		   
    		   //create tasks	   
       		   System.out.println ("Creating " + numTasksTest + " tasks");
       		   String taskFolderHRef = getFolderHRef(uow,this._mailbox1, "tasks");
        		   for (int i = 1; i <= numTasksTest; i++) {
        		      
        		   	  // _Stage looks up internal tasks by workflow_task.task_name equal to this
        		   	  // subject.
        		   	  String subject = "Performance Test Task #" + i;
        		   	  Bio extBio = uow.createBio("exchange_webdav_task");
                      extBio.set("keywords", this._category);
                      extBio.set("subject", subject);
                      extBio.set("folder_href_insert",taskFolderHRef);
                      extBio.set("ecs_connector_uri", this._ecsConnectorURI);
                      extBio.set("keywords", this._category);
                      uow.save();
                   }
      
       		   // The sync runs only after all three types are saved. If an exception is thrown
       		   // earlier, the unit of work is not closed.
       		   runPIMSync();
           	   uow.close();
           
           
      
    } catch (Exception e) {
           e.printStackTrace();
           fail();
       } 
   }
   
   public void testAppointmentPerformanceTest_Stage() {
	   //delete the first internal appointments, contacts and tasks with their pimsync user items
	   try {
	       EpnyServiceManagerServer mgr = (EpnyServiceManagerServer)EpnyServiceManagerFactory.getInstance();
           mgr.setSuperUserContext();
	         	   
           UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);
           String queryString;
           BioCollection coll;
	       
	       System.out.println ("Deleting " + numInsertAppointments + " appointments for test");
	       for (int i = 1; i <= numInsertAppointments; i++) {
	    	  // The comparison is exact equality, so i = 1 matches "Performance Test Appointment
	    	  // #1" and not "#10"; every internal appointment with that subject is handled.
	    	  queryString = "e_appointment.subject = 'Performance Test Appointment #" +  i +"'";
	    	  coll = uow.findByQuery(new Query("e_appointment",queryString, null));
	    	  for (int j = 0; j < coll.size(); j++) {
	    	     Bio intBio = coll.elementAt(j);
	    	     Object intID = intBio.get("e_appointment_id");
		    	 // The user item is found by the internal id before the internal record is
		    	 // deleted, and only the first matching item is deleted.
		    	 queryString = "e_pimsync_user_item.related_id = '" + intID + "' and e_pimsync_user_item.related_tbl_name = 'e_appointment'";
		    	 BioCollection coll2 = uow.findByQuery(new Query("e_pimsync_user_item",queryString, null));
		    	 intBio.delete();
		    	 if (coll2.size() > 0) {
		    		coll2.elementAt(0).delete(); 
		    	 }
	    	   }
	       }
           // One save per type commits the deletions of internal records and user items together.
           uow.save();
   
       
	       System.out.println ("Deleting " + numInsertContacts + " contacts for test");
	       for (int i = 1; i <= numInsertContacts; i++) {
	    	  queryString = "individual.first_name = 'Contact #" +  i +"'";
	    	  coll = uow.findByQuery(new Query("individual",queryString, null));
	    	  for (int j = 0; j < coll.size(); j++) {
	    	     Bio intBio = coll.elementAt(j);
	    	     Object intID = intBio.get("individual_id");
		    	 // The same pattern as for appointments, with the contact id and the related table
		    	 // name 'individual'.
		    	 queryString = "e_pimsync_user_item.related_id = '" + intID + "' and e_pimsync_user_item.related_tbl_name = 'individual'";
		    	 BioCollection coll2 = uow.findByQuery(new Query("e_pimsync_user_item",queryString, null));
		    	 intBio.delete();
		    	 if (coll2.size() > 0) {
		    		coll2.elementAt(0).delete(); 
		    	 }
	    	   }
	       }
           uow.save();
           
 	       System.out.println ("Deleting " + numInsertTasks + " tasks for test");
 	       for (int i = 1; i <= numInsertTasks; i++) {
 	    	  queryString = "workflow_task.task_name = 'Performance Test Task #" +  i +"'";
 	    	  coll = uow.findByQuery(new Query("workflow_task",queryString, null));
 	    	  for (int j = 0; j < coll.size(); j++) {
 	    	     Bio intBio = coll.elementAt(j);
 	    	     Object intID = intBio.get("workflow_task_id");
 		    	 // Task user items are matched by the workflow_task_id value with the related
 		    	 // table name 'task_instance'.
 		    	 queryString = "e_pimsync_user_item.related_id = '" + intID + "' and e_pimsync_user_item.related_tbl_name = 'task_instance'";
 		    	 BioCollection coll2 = uow.findByQuery(new Query("e_pimsync_user_item",queryString, null));
 		    	 intBio.delete();
 		    	 if (coll2.size() > 0) {
 		    		coll2.elementAt(0).delete(); 
 		    	 }
 	    	   }
          
 	       }
           uow.save();     
           uow.close();
      
    } catch (Exception e) {
           e.printStackTrace();
           fail();
       } 
   }
   
   //performs pimsync processing on each user that can be locked, stopping when a user comes round again
   protected void runPIMSync() {
   	   	   	   
       // Only the presence of a key is checked; the stored timestamp is never read.
       HashMap syncedUsers = new HashMap();  //map containing users that have been synced on this iteration - for loop prevention
       	   
       try {
           //get the pimsync user and loop
	       String userDataID;
	        // lockNextPimSyncUser returns null when no user can be locked, and that ends the loop.
	        while ((userDataID = this._pimSyncService.lockNextPimSyncUser()) != null) {
                //check for loops
   	            if (syncedUsers.get(userDataID) != null) {
       			    this._pimSyncService.unlockPimSyncUser(userDataID);
       			    break;
     	        }
               //do pim sync on next user
               this._pimSyncService.doPimSyncForLockedUser(userDataID);
               //remember when the user was synced
               syncedUsers.put(userDataID, new GregorianCalendar());
               // The unlock comes after the sync, so if doPimSyncForLockedUser throws, the user is
               // not unlocked before fail is called.
               this._pimSyncService.unlockPimSyncUser(userDataID);
    
	        }
    } catch (Exception e) {
           e.printStackTrace();
           fail();
       } 
       
    }
}
