/*
 * Points the shared PIMSync task test at an Exchange WebDAV connector. The constructor sets the
 * connector URI, the category, three user names and the map from internal to external attribute
 * names. getFolderHRef maps a user to a mailbox and finds that mailbox's tasks folder. getExtTask
 * and createTestExtTask use that folder href to find or create external task records tagged with
 * the category. suite runs the user-creation test of the appointment test before testIntToExtTask.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class PIMSyncExchangeTaskTest extends PIMSyncTaskTest
{
	/**
	 * Each pair is an internal attribute name followed by its external task attribute name, so
	 * task_name corresponds to subject and date_due to duedate; the constructor hands the array to
	 * initIntToExtAttributeNameMap.
	 */
	String[][] attributeNameMap = 
	{
		{"external_ak","uid"},
		{"task_name","subject"},
		{"date_started", "startdate"},
		{"date_due", "duedate"},
		{"description","description"},
		{"pimsync_modification_date", "pimsync_modification_date"},
	};
	
	
    public PIMSyncExchangeTaskTest( String name ) 
    { 
    	super(name);
    	this._ecsConnectorURI = "ExchangeECSConnector";
    	this._category = "PIMSync";
    	this._userName1 = "siuser1";
    	this._userName2 = "siuser2";
    	this._userName3 = "siuser3";
    	
        this.initIntToExtAttributeNameMap(attributeNameMap);
        
    }
    
    protected String getFolderHRef(UnitOfWork uow, String userName) throws EpiException {
    	// The user name is mapped to its mailbox as in the appointment test.
    	String mailbox;
    	// Any name other than user 1 or user 2 falls through to pimsync3, including names that
    	// match none of the three users.
    	if (userName.equals(this._userName1))
    		mailbox = "pimsync1";
    	else if (userName.equals(this._userName2))
    		mailbox = "pimsync2";
    	else
    		mailbox = "pimsync3";
    	StringBuffer queryStringBuffer = new StringBuffer(100);
        queryStringBuffer.append("exchange_webdav_folder.folder_name = 'tasks'");
        queryStringBuffer.append(" and exchange_webdav_folder.href = '" + mailbox + "'");
        queryStringBuffer.append(" and exchange_webdav_folder.ecs_connector_uri = '" + this._ecsConnectorURI + "'");
        BioCollection coll = uow.findByQuery(new Query("exchange_webdav_folder", queryStringBuffer.toString(), null));
        // Takes the first match without checking the size, so at least one tasks folder must exist
        // for the mailbox and connector.
        Bio folderBio = coll.elementAt(0);
        String folderHRef = (String)folderBio.get("href");
        return folderHRef;
    }
    
    protected Bio getExtTask(UnitOfWork uow, String userName, String extID) throws EpiException {
    	String folderHRef = getFolderHRef(uow, userName);
        // The keywords ~= clause limits the search to records tagged with the test category, so
        // tasks outside it are not found.
        String queryString = 
        	"exchange_webdav_task.folder_href = '" + folderHRef + "'" +
        	" and exchange_webdav_task.uid = '" + extID + "'" +
    		" and exchange_webdav_task.keywords ~= '" + this._category + "'" +
    		" and exchange_webdav_task.ecs_connector_uri = '" + this._ecsConnectorURI + "'";
        BioCollection coll = uow.findByQuery(new Query("exchange_webdav_task", queryString, null));
    	// An empty result gives null so callers can test for absence; with several matches only
    	// the first is returned.
    	if (coll.size() < 1) {
    		return null;
    	} 
    	Bio extBio = coll.elementAt(0);
    	return extBio;
    }
    
    protected Bio createTestExtTask(UnitOfWork uow, String userName) throws EpiException {
    	String folderHRef = getFolderHRef(uow, userName);
        Bio extBio = uow.createBio("exchange_webdav_task");
        extBio.set("keywords", this._category);
        // A new record receives its folder through folder_href_insert, while getExtTask filters on
        // folder_href.
        extBio.set("folder_href_insert",folderHRef);
        extBio.set("ecs_connector_uri", this._ecsConnectorURI);
        return extBio;
    }
    
    public static Test suite() 
    { 
        TestSuite testSuite = new TestSuite(); 
        // Suite order puts the appointment test's user-creation step before testIntToExtTask.
        testSuite.addTest(new PIMSyncExchangeAppointmentTest("testCreateExchangePimSyncUsers"));
        testSuite.addTest(new PIMSyncExchangeTaskTest("testIntToExtTask")); 
        return testSuite; 
    } 
}
