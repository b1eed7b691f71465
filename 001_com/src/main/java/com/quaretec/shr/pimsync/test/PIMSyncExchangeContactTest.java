/*
 * Supplies the Exchange WebDAV hooks that the contact sync tests in PIMSyncContactTest call. It
 * provides a map from internal contact paths, including typed addresses and telephones, to
 * Exchange fields, a lookup of a contact by uid, and creation of a bare contact. Both the lookup
 * and the creation first resolve the user's contacts folder href. Created records are tagged with
 * the category keyword and connector, so the lookup's filter matches them. The suite creates the
 * agents through PIMSyncExchangeAppointmentTest, which uses the same three user names, before
 * testIntToExtContact runs.
 */
package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class PIMSyncExchangeContactTest extends PIMSyncContactTest 
{

	/**
	 * Paths with a bracketed type each map to their own Exchange field: the office and home
	 * telephone, for example, go to telephonenumber and homephone.
	 */
	String[][] attributeNameMap = {
				{ "external_ak",							"uid" },				
				{ "first_name",								"givenname" },				
				{ "last_name",								"sn" },
				{ "addresses[office].address_1",			"street" },				
				{ "addresses[home].address_1",				"homestreet" },				
				{ "telephones[office].telephone_number",	"telephonenumber" },
				{ "telephones[home].telephone_number",		"homephone" },
				{ "pimsync_modification_date",				"pimsync_modification_date" } };
				
	/**
	 * Creates a new PIMSyncExchangeContactTest object.
	 *
	 */
	public PIMSyncExchangeContactTest(String name)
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
	 * The user name is mapped to its mailbox as in the appointment test: any user other than the
	 * first two maps to mailbox pimsync3. At least one contacts folder must match, because the
	 * first one is used without a size check.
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

		// The folder searched here is the one named contacts, not calendar.
		queryStringBuffer.append("exchange_webdav_folder.folder_name = 'contacts'");

		queryStringBuffer.append(" and exchange_webdav_folder.href = '" + mailbox + "'");				
		queryStringBuffer.append(" and exchange_webdav_folder.ecs_connector_uri = '" + _ecsConnectorURI + "'");				

		BioCollection coll = uow.findByQuery(new Query("exchange_webdav_folder", queryStringBuffer.toString(), null));

		Bio folderBio = coll.elementAt(0);

		String folderHRef = (String)folderBio.get("href");
		
		return folderHRef;
	}

	/**
	 * Returns the first contact in the user's contacts folder whose uid is extID, whose keywords
	 * match the category and whose connector is this one. Returns null when none matches.
	 */
	protected Bio getExtContact(UnitOfWork uow, String userName, String extID) throws EpiException
	{
		String folderHRef = getFolderHRef(uow, userName);

		// get exchange contact bio with the specified exchangeID
		String queryString = "exchange_webdav_contact.folder_href = '" + folderHRef + "'" +		
						" and exchange_webdav_contact.uid = '" + extID + "'" +
						" and exchange_webdav_contact.keywords ~= '" + _category + "'" +
						" and exchange_webdav_contact.ecs_connector_uri = '" + _ecsConnectorURI + "'";

		BioCollection coll = uow.findByQuery(new Query("exchange_webdav_contact", queryString, null));	

		if (coll.size() < 1)
			return null;
		
		Bio extBio = coll.elementAt(0);
		
		return extBio;		
	}
	
	protected Bio createTestExtContact(UnitOfWork uow, String userName) throws EpiException
	{
		String folderHRef = getFolderHRef(uow, userName);
		
		// Returns an unsaved contact that carries only its folder, category keyword and connector.
		Bio extBio = uow.createBio("exchange_webdav_contact");

		// getExtContact filters on this keyword through ~=, so the contact can be found again.
		extBio.set("keywords", _category);		
		extBio.set("folder_href_insert", folderHRef);
		extBio.set("ecs_connector_uri", _ecsConnectorURI);

		return extBio;
	}

	
	/**
	 * Agents are created with the appointment test's setup, then testIntToExtContact runs, in that
	 * order.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();

		testSuite.addTest(new PIMSyncExchangeAppointmentTest("testCreateExchangePimSyncUsers"));
		testSuite.addTest(new PIMSyncExchangeContactTest("testIntToExtContact"));
	
		return testSuite;
	}	
}
