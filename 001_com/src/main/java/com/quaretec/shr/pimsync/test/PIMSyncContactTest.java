/*
 * Abstract server-side test base that checks two-way contact synchronization between internal
 * "individual" bios and an external contact store through PIMSyncService. setUp looks up the
 * service and tearDown asks it to clean up. Subclasses supply external contact lookup and
 * creation, and fill the internal-to-external attribute name map that the get and set helpers
 * translate through. testIntToExtContact runs several rounds: create, internal edit, external
 * edit, a repeat sync that must change nothing, and delete. Each round saves and closes a unit of
 * work, then locks the sync user, syncs and unlocks, then reopens a fresh unit of work to read the
 * results.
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
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Concrete subclasses must set _userName1, _ecsConnectorURI and the attribute map; this class only
 * reads them.
 */
public abstract class PIMSyncContactTest extends ServerSideEpnyTestCase {

	public PIMSyncContactTest(String name) {
		super(name);
	}

	/**
	 * Stays null if the lookup in setUp fails, which is why tearDown checks it before calling
	 * cleanup.
	 */
	protected PIMSyncService _pimSyncService;

	protected String _ecsConnectorURI;
	protected String _category;
	protected String _userName1;
	protected String _userName2;
	protected String _userName3;

	/**
	 * Lookup GUIDs written into address_type_lkp and telephone_type_lkp; the office and home ones
	 * are also used later to pick addresses out of the synced collection, so both uses must agree.
	 */
	protected static GUID ADDRESS_TYPE_OFFICE = new GUID(
			"90DF110D0A03FFFF003EE84956ED36AD");
	protected static GUID ADDRESS_TYPE_HOME = new GUID(
			"90DF110D0A03FFFF003EE849E7476384");
	protected static GUID TELEPHONE_TYPE_OFFICE = new GUID(
			"4445F803161D42F7A6A75AF4F399DF80");
	protected static GUID TELEPHONE_TYPE_HOME = new GUID(
			"A05212FBA9B347A2972686785D3E7D54");

	/**
	 * Raw map from internal attribute path to external attribute name; keys can be paths such as
	 * "addresses[office].address_1", passed unchanged to the external bio's get and set.
	 */
	protected HashMap _intToExtAttributeNameMap = new HashMap();

	public void setUp() throws Exception {
		super.setUp();

		// get the PIMSync Service
		EpnyServiceManager mgr = EpnyServiceManagerFactory
				.getInstance();
		try {
			_pimSyncService = (PIMSyncService) mgr
					.getLocalService("PIMSyncService");
		} catch (Exception e) {
			e.printStackTrace();
			// fail throws, so the test stops here and _pimSyncService keeps its null value.
			fail("error finding the PIMSync Service");
		}

	}

	/**
	 * The parent teardown runs first; any cleanup exception is only printed, so a cleanup problem
	 * never replaces the test's own result.
	 */
	public void tearDown() throws Exception {
		super.tearDown();

		try {
			// clean up the PIMSync service to remove any internal cache server
			// side
			if (_pimSyncService != null) {
				_pimSyncService.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each row is {internal, external}; a repeated internal name keeps the last row's external
	 * name, and a row with fewer than two entries throws ArrayIndexOutOfBoundsException. Entries
	 * are added to whatever the map already holds.
	 */
	protected void initIntToExtAttributeNameMap(String[][] attributeMap) {
		String intAttributeName;
		String extAttributeName;
		for (int i = 0; i < attributeMap.length; i++) {
			intAttributeName = attributeMap[i][0];
			extAttributeName = attributeMap[i][1];
			_intToExtAttributeNameMap.put(intAttributeName, extAttributeName);
		}
	}

	/**
	 * Builds an unsaved individual in the agent's unit of work, with one office and one home
	 * address and one office and one home telephone; the caller must save that unit of work. The
	 * test later compares against these literal street and phone values, so a change here must
	 * also be made there.
	 */
	protected Bio createTestIntContact(Bio agentBio, String subject)
			throws EpiException {

		UnitOfWork uow = agentBio.getUnitOfWork();
		GregorianCalendar dateTime = new GregorianCalendar();

		String agentName = (String) agentBio.get("agent_name");

		// create internal contact

		Bio intBio = uow.createBio("individual");
		intBio.set("first_name", subject);
		intBio.set("last_name", agentName);
		intBio.set("full_name", subject);
		// Lookup value whose trailing comment marks it as active.
		intBio.set("active_status_lkp", new GUID(
				"90DF11030A03FFFF003EE8490C4D4496")); // active
		intBio.set("locale_id", "en");

		Bio intAddress = uow.createBio("address");
		intAddress.set("address_1", "100 Example Way");
		intAddress.set("state_lkp", new GUID("90DF2B240A03FFFF003EE8499EC8B124")); // CA
		intAddress.set("city", "San Mateo");
		intAddress.set("address_type_lkp", ADDRESS_TYPE_OFFICE);
		intAddress.set("postal_code", "94403");

		intBio.addToBioCollection("addresses", intAddress);

		intAddress = uow.createBio("address");
		intAddress.set("address_1", "200 Sample Ave");
		intAddress.set("state_lkp", new GUID("90DF2B240A03FFFF003EE8499EC8B124")); // CA
		intAddress.set("city", "Foster City");
		intAddress.set("address_type_lkp", ADDRESS_TYPE_HOME);
		intAddress.set("postal_code", "94404");

		intBio.addToBioCollection("addresses", intAddress);

		Bio intTelephone;

		intTelephone = uow.createBio("telephone");
		intTelephone.set("telephone_number", "(555) 010-0001");
		intTelephone.set("telephone_type_lkp", TELEPHONE_TYPE_OFFICE);

		intBio.addToBioCollection("telephones", intTelephone);

		intTelephone = uow.createBio("telephone");
		intTelephone.set("telephone_number", "(555) 010-0002");
		intTelephone.set("telephone_type_lkp", TELEPHONE_TYPE_HOME);

		intBio.addToBioCollection("telephones", intTelephone);

		// no save yet

		return intBio;

	}

	/**
	 * Must return null when no external contact has this ID; the delete round treats null as proof
	 * of deletion.
	 */
	protected abstract Bio getExtContact(UnitOfWork uow, String userName,
			String extID) throws EpiException;

	protected abstract Bio createTestExtContact(UnitOfWork uow, String subject)
			throws EpiException;

	/**
	 * Translates the internal path through the map; fail throws when there is no mapping, so the
	 * get below is reached only with a known external name.
	 */
	protected Object getExtContactAttribute(Bio extBio, String intAttributeName)
			throws EpiException {
		String extAttributeName = (String) _intToExtAttributeNameMap
				.get(intAttributeName);
		if (extAttributeName == null) {
			fail("Attribute " + intAttributeName + " has no external mapping");
		}
		return extBio.get(extAttributeName);
	}

	/**
	 * Same translation as the getter, but writes the value; nothing is saved until saveExtContact.
	 */
	protected void setExtContactAttribute(Bio extBio, String intAttributeName,
			Object value) throws EpiException {
		String extAttributeName = (String) _intToExtAttributeNameMap
				.get(intAttributeName);
		if (extAttributeName == null) {
			fail("Attribute " + intAttributeName + " has no external mapping");
		}
		extBio.set(extAttributeName, value);
	}

	/**
	 * Stamps the connector URI and then saves the whole unit of work, so every other pending
	 * change in it is saved too.
	 */
	protected void saveExtContact(Bio extBio) throws EpiException {
		UnitOfWork uow = extBio.getUnitOfWork();
		extBio.set("ecs_connector_uri", _ecsConnectorURI);
		uow.save();
	}

	/**
	 * Test the PIM synchronization flow from internal bio to external Contact
	 * system.
	 */
	public void testIntToExtContact() {

		String userName = _userName1;

		try {

			UnitOfWork uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

			String queryString = "user_data.user_name = '" + userName + "'";
			BioCollection coll = uow.findByQuery(new Query("user_data",
					queryString, null));

			// Takes the first row without a size check; if no user matches, elementAt fails and
			// the catch at the end fails the test.
			Bio userDataBio = coll.elementAt(0);

			// The agent view supplies agent_name, which becomes the contact's last name.
			Bio agentBio = userDataBio.cast("agent_user");

			String userDataID = (String) userDataBio.get("user_data_id");

			// get PIMSyncUser entry from user_data_id
			queryString = "e_pimsync_user.user_data_id = '" + userDataID + "'";
			coll = uow.findByQuery(new Query("e_pimsync_user", queryString,
					null));

			Bio pimSyncUserBio = coll.elementAt(0);
			// Kept as a GUID because every later lookup of the tracking item filters on this ID.
			GUID pimSyncUserID = new GUID((String) pimSyncUserBio
					.get("e_pimsync_user_id"));

			GregorianCalendar createdDate = new GregorianCalendar();

			// subject contains creation date information to make it
			// easier to locate test contacts
			String subject = "TestIntToExtContact "
					+ createdDate.getTime().toString();

			// For example the subject becomes "TestIntToExtContact " followed by Date.toString,
			// which is used as both first and full name.
			Bio intBio = createTestIntContact(agentBio, subject);

			String intFirstName = (String) intBio.get("first_name");
			String intLastName = (String) intBio.get("last_name");

			// Expected values that repeat the literals set in createTestIntContact.
			String intOfficeAddress_1 = "100 Example Way";
			String intHomeAddress_1 = "200 Sample Ave";
			String intOfficeTelephoneNumber = "(555) 010-0001";

			// set PIM Sync
			_pimSyncService.setIsSyncable(userDataID, intBio, true);

			uow.save();

			// Read after the save, when the individual's ID is expected to be set; every later
			// query uses it.
			Object intBioID = intBio.get("individual_id");

			// Each round closes its unit of work before syncing and opens a new one afterwards, so
			// results are read from a new unit of work rather than from this one's state.
			uow.close();

			// synchronization #1 -- create
			if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
				fail("Unable to obtain lock on PIMSyncUser");
			}
			_pimSyncService.doPimSyncForLockedUser(userDataID);
			_pimSyncService.unlockPimSyncUser(userDataID);

			// retrieve external contact
			uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

			// retrieve the newly created pim sync user item
			queryString = "e_pimsync_user_item.e_pimsync_user_id = '"
					+ pimSyncUserID + "'"
					+ "and e_pimsync_user_item.related_id = '" + intBioID + "'"
					+ "and e_pimsync_user_item.related_tbl_name = 'individual'";
			coll = uow.findByQuery(new Query("e_pimsync_user_item",
					queryString, null));
			if (coll.size() < 1) {
				fail("Cannot find the e_pimsync_user_item for individualID = "
						+ intBioID);
			}
			Bio pimSyncUserItem = coll.elementAt(0);

			// get the external identifier
			String extID = (String) pimSyncUserItem.get("external_ak");
			// external_ak holds the external store's ID for this contact; every later external
			// lookup uses it.
			if (extID == null) {
				fail("External AK in pimsync_user_item should not be NULL");
			}

			// retrieve external bio
			Bio extBio = getExtContact(uow, userName, extID);
			if (extBio == null) {
				fail("Unable to retrieve external contact with ID " + extID);
			}

			// Each name goes through the subclass map, so a path with no mapping fails the test
			// here.
			String extFirstName = (String) getExtContactAttribute(extBio,
					"first_name");
			String extLastName = (String) getExtContactAttribute(extBio,
					"last_name");
			String extOfficeAddress_1 = (String) getExtContactAttribute(extBio,
					"addresses[office].address_1");
			String extHomeAddress_1 = (String) getExtContactAttribute(extBio,
					"addresses[home].address_1");
			String extOfficeTelephoneNumber = (String) getExtContactAttribute(
					extBio, "telephones[office].telephone_number");

			// check attributes
			assertTrue("External first name " + extFirstName
					+ " does not match internal first name " + intFirstName,
					intFirstName.equals(extFirstName));
			assertTrue("External last name " + extLastName
					+ " does not match internal last name " + intLastName,
					intLastName.equals(extLastName));
			assertTrue("External office address " + extOfficeAddress_1
					+ " does not match internal office address "
					+ intOfficeAddress_1,
					intOfficeAddress_1.equals(extOfficeAddress_1));
			assertTrue("External home address " + extHomeAddress_1
					+ " does not match internal home address "
					+ intHomeAddress_1,
					intHomeAddress_1.equals(extHomeAddress_1));
			assertTrue("External office phone " + extOfficeTelephoneNumber
					+ " does not match internal office phone "
					+ intOfficeTelephoneNumber,
					intOfficeTelephoneNumber.equals(extOfficeTelephoneNumber));

			// Waits so that the next round's modification times differ from this one's.
			Thread.sleep(10 * 1000); // wait 10 sec to ensure different times

			// synchronization #2 -- internally modified contact
			queryString = "individual.individual_id = '" + intBioID + "'";
			// The individual is reloaded in the new unit of work before it is edited.
			coll = uow.findByQuery(new Query("individual", queryString, null));
			if (coll.size() < 1) {
				fail("Unable to retrieve internal contact with ID " + intBioID);
			}
			intBio = coll.elementAt(0);
			Calendar updatedDate = new GregorianCalendar();
			// Embedding the current time ensures the new first name differs from the one synced
			// before.
			intFirstName = "Internally updated on " + updatedDate.getTime().toString();

			intBio.set("first_name", intFirstName);

			uow.save();
			uow.close();

			// do synchronization
			if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
				fail("Unable to obtain lock on PIMSyncUser");
			}
			_pimSyncService.doPimSyncForLockedUser(userDataID);
			_pimSyncService.unlockPimSyncUser(userDataID);

			// retrieve external contact
			uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

			// retrieve external bio
			extBio = getExtContact(uow, userName, extID);
			if (extBio == null) {
				fail("Unable to retrieve external contact with ID " + extID);
			}

			extFirstName = (String) getExtContactAttribute(extBio, "first_name");
			extLastName = (String) getExtContactAttribute(extBio, "last_name");
			extOfficeAddress_1 = (String) getExtContactAttribute(extBio,
					"addresses[office].address_1");
			extHomeAddress_1 = (String) getExtContactAttribute(extBio,
					"addresses[home].address_1");
			extOfficeTelephoneNumber = (String) getExtContactAttribute(extBio,
					"telephones[office].telephone_number");

			// check attributes
			assertTrue("External first name " + extFirstName
					+ " does not match internal first name " + intFirstName,
					intFirstName.equals(extFirstName));
			// Last name, addresses and phone were not edited, so the expected values carried over
			// from round one must still match.
			assertTrue("External last name " + extLastName
					+ " does not match internal last name " + intLastName,
					intLastName.equals(extLastName));
			assertTrue("External office address " + extOfficeAddress_1
					+ " does not match internal office address "
					+ intOfficeAddress_1,
					intOfficeAddress_1.equals(extOfficeAddress_1));
			assertTrue("External home address " + extHomeAddress_1
					+ " does not match internal home address "
					+ intHomeAddress_1,
					intHomeAddress_1.equals(extHomeAddress_1));
			assertTrue("External office phone " + extOfficeTelephoneNumber
					+ " does not match internal office phone "
					+ intOfficeTelephoneNumber,
					intOfficeTelephoneNumber.equals(extOfficeTelephoneNumber));

			Thread.sleep(10 * 1000); // wait 10 sec to ensure different times

			// synchronization #3 -- external modified contact

			updatedDate = new GregorianCalendar();
			// All three new values share one timestamp string, making them distinct from any
			// earlier value.
			extFirstName = "Externally updated on " + updatedDate.getTime().toString();
			extOfficeAddress_1 = "Updated office address "
					+ updatedDate.getTime().toString();
			extHomeAddress_1 = "Updated home address "
					+ updatedDate.getTime().toString();

			// extBio belongs to the unit of work opened after round two, so saveExtContact saves
			// it there before it is closed.
			setExtContactAttribute(extBio, "first_name", extFirstName);
			setExtContactAttribute(extBio, "addresses[office].address_1",
					extOfficeAddress_1);
			setExtContactAttribute(extBio, "addresses[home].address_1",
					extHomeAddress_1);

			saveExtContact(extBio);

			// close
			uow.close();

			// do synchronization
			if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
				fail("Unable to obtain lock on PIMSyncUser");
			}
			_pimSyncService.doPimSyncForLockedUser(userDataID);
			_pimSyncService.unlockPimSyncUser(userDataID);

			// retrieve external contact
			uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

			// retrieve new internal bio
			queryString = "individual.individual_id = '" + intBioID + "'";
			coll = uow.findByQuery(new Query("individual", queryString, null));
			if (coll.size() < 1) {
				fail("Unable to retrieve internal individual with ID "
						+ intBioID);
			}
			intBio = coll.elementAt(0);

			// Addresses come back as a collection; filterFirst picks the first one whose type
			// lookup matches office or home.
			BioCollection intAddressesColl = (BioCollection) intBio
					.get("addresses");

			Bio intOfficeAddressBio = intAddressesColl.filterFirst(new Query(
					"address", "address.address_type_lkp = '"
							+ ADDRESS_TYPE_OFFICE + "'", null));

			Bio intHomeAddressBio = intAddressesColl.filterFirst(new Query(
					"address", "address.address_type_lkp = '"
							+ ADDRESS_TYPE_HOME + "'", null));

			intFirstName = (String) intBio.get("first_name");
			intLastName = (String) intBio.get("last_name");
			// If a type has no address, filterFirst's result is used directly, and the resulting
			// exception reaches the catch and fails the test.
			intOfficeAddress_1 = (String) intOfficeAddressBio.get("address_1");
			intHomeAddress_1 = (String) intHomeAddressBio.get("address_1");

			// check attributes
			assertTrue("External first name " + extFirstName
					+ " does not match internal first name " + intFirstName,
					intFirstName.equals(extFirstName));
			// extLastName still holds the value read in round two, since this round did not edit
			// the last name.
			assertTrue("External last name " + extLastName
					+ " does not match internal last name " + intLastName,
					intLastName.equals(extLastName));
			assertTrue("External office address " + extOfficeAddress_1
					+ " does not match internal office address "
					+ intOfficeAddress_1,
					intOfficeAddress_1.equals(extOfficeAddress_1));
			assertTrue("External home address " + extHomeAddress_1
					+ " does not match internal home address "
					+ intHomeAddress_1,
					intHomeAddress_1.equals(extHomeAddress_1));

			// get last modified dates

			Calendar intLastModifiedDate = (Calendar) intBio
					.get("pimsync_modification_date");

			// The external contact is reread so its modification date reflects the sync just run.
			extBio = getExtContact(uow, userName, extID);
			Calendar extLastModifiedDate = (Calendar) getExtContactAttribute(
					extBio, "pimsync_modification_date");

			// close
			uow.close();

			// force another synchronization to make ensure there are no
			// pending unprocessed changes

			// do synchronization
			if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
				fail("Unable to obtain lock on PIMSyncUser");
			}
			// With nothing edited since the previous sync, this run must leave both modification
			// dates unchanged.
			_pimSyncService.doPimSyncForLockedUser(userDataID);
			_pimSyncService.unlockPimSyncUser(userDataID);

			// retrieve external contact
			uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

			// make sure new internal contact didn't change
			queryString = "individual.individual_id = '" + intBioID + "'";
			coll = uow.findByQuery(new Query("individual", queryString, null));
			if (coll.size() < 1) {
				fail("Unable to retrieve internal individual with ID "
						+ intBioID);
			}
			intBio = coll.elementAt(0);

			Calendar intLastModifiedDate2 = (Calendar) intBio
					.get("pimsync_modification_date");

			// Calendar.equals compares the instant and calendar settings; any difference means
			// this sync rewrote the internal contact.
			if (!intLastModifiedDate.equals(intLastModifiedDate2)) {
				fail("Internal last modified date was changed from "
						+ intLastModifiedDate.getTime().toString() + " to "
						+ intLastModifiedDate2.getTime().toString());
			}

			// make sure new external contact didn't change
			extBio = getExtContact(uow, userName, extID);
			if (extBio == null) {
				fail("Unable to retrieve external individual with ID " + extID);
			}

			Calendar extLastModifiedDate2 = (Calendar) getExtContactAttribute(
					extBio, "pimsync_modification_date");

			// Same check on the external side; a changed date means the sync wrote to the external
			// contact again.
			if (!extLastModifiedDate.equals(extLastModifiedDate2)) {
				fail("External last modified date was changed from "
						+ extLastModifiedDate.getTime().toString() + " to "
						+ extLastModifiedDate2.getTime().toString());
			}

			// synchronization #4 -- delete

			// delete internal bio
			intBio.delete();
			// Deletion is saved and committed before the sync so the sync can propagate it.
			uow.save();

			// close
			uow.close();

			// do synchronization
			if (null == _pimSyncService.lockPimSyncUser(userDataID)) {
				fail("Unable to obtain lock on PIMSyncUser");
			}
			_pimSyncService.doPimSyncForLockedUser(userDataID);
			_pimSyncService.unlockPimSyncUser(userDataID);

			// retrieve external contact
			uow = BioTestCase.getUOW(true, PIMSyncTestConfig.APP_NAME);

			// retrieve contact, it should be deleted on the other side
			extBio = getExtContact(uow, userName, extID);
			// After a synced delete the external lookup must return null.
			if (extBio != null) {
				fail("Deletion did not synchronized contact ID = " + extID);
			}

			// verify the pim sync user item is deleted
			queryString = "e_pimsync_user_item.e_pimsync_user_id = '"
					+ pimSyncUserID + "'"
					+ "and e_pimsync_user_item.related_id = '" + intBioID + "'"
					+ "and e_pimsync_user_item.related_tbl_name = 'individual'";
			coll = uow.findByQuery(new Query("e_pimsync_user_item",
					queryString, null));
			// The tracking item that linked the two contacts must also be gone after deletion.
			if (coll.size() >= 1) {
				fail("Deletion did not remove the e_pimsync_user_item bio individual id = "
						+ intBioID);
			}

			uow.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed lookup or a cast error, ends up here as a failure
			// with no message; fail's own errors are not Exceptions, so they pass through this
			// catch.
			fail();
		}
	}

	/**
	 * Utility to create a user_pref_instance bio. To be used in setting
	 * external repository parameters
	 * 
	 */
	protected Bio addUserPrefBio(Bio userDataBio, String prefName,
			String prefValue) throws EpiException {

		Bio userPrefBio;
		UnitOfWork uow;

		// The preference is created in the user's unit of work and is not saved here; the caller
		// saves it.
		uow = userDataBio.getUnitOfWork();

		userPrefBio = uow.createBio("user_pref_instance");

		userPrefBio.set("object_name", prefName);
		userPrefBio.set("user_pref_value", prefValue);
		// Ties the preference to the "pimsync" template, with object_name as the preference name
		// and user_pref_value as its value.
		userPrefBio.set("user_pref_tmpl_name", "pimsync");
		userPrefBio.set("user_data", userDataBio);

		return userPrefBio;

	}

}
