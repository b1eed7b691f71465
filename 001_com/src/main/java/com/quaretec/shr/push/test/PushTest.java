/*
 * JUnit-style tests that push data and widget properties through the inherited pushClient to one
 * form, the individual_customer_qbe form in MainSlot, calling pause() between pushes. Before the
 * first test, setUp pushes a new interaction once, and a static flag stops later tests from
 * repeating it. testPushValue sets a field value and then properties on a widget named by its
 * label. testPushProperty covers the array, single-property and name/value overloads of the
 * property push.
 */
package com.quaretec.shr.push.test;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;

import java.util.HashMap;

public class PushTest extends PushBaseTest {

	private static String s_interactionID = "PushTest";
	private static String s_agentId = "EXAMPLE\\agent";
	/**
	 * Static, so the flag outlives each test instance and stays set for the rest of the run once
	 * the first setUp has pushed the interaction.
	 */
	private static boolean s_fPushedTargetForm = false;

	public PushTest(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
		// The flag is set only after pushTargetForm returns, so a PushException leaves it false
		// and the next setUp tries again.
		if (s_fPushedTargetForm == false) {
			pushTargetForm();
			s_fPushedTargetForm = true;
		}
	}

	public void testPushValue() throws PushException {

		String agentId = s_agentId;
		pause();
		String interactionID = "homeInteractionId";
		PushDestination dest = getTargetFormAsPushDestination();

		// Map from widget name to the value to push.
		HashMap update = new HashMap();
		update.put("last_name", "Pushed Customer Value 1");
		pushClient.pushValues(agentId, interactionID, dest, update);
		pause();

		// try setting for a widget not in the form
		String widgetName = "Last Name";
		PushProperty[] propArr =
			new PushProperty[] { new PushProperty("hidden", "false"), new PushProperty("label", "New Last Name")};
		HashMap props = new HashMap();
		props.put(widgetName, propArr);

		try {
			pushClient.pushProperties(agentId, interactionID, dest, props);
		} catch (PushException pe) {
			pe.printStackTrace();
			fail("Failed with exception: " + pe);
		}
		pause();
	}

	public void testPushProperty() throws PushException {

		String agentId = s_agentId;
		String interactionID = "homeInteractionId";
		PushDestination dest = getTargetFormAsPushDestination();

		String widgetName = "last_name";
		PushProperty[] propArr =
			new PushProperty[] { new PushProperty("hidden", "false"), new PushProperty("label", "New Last Name")};
		HashMap props = new HashMap();
		props.put(widgetName, propArr);

		pushClient.pushProperties(agentId, interactionID, dest, props);
		pause();

		widgetName = "first_name";
		PushProperty pushProp = new PushProperty("hidden", "true");
		pushClient.pushProperty(agentId, interactionID, dest, widgetName, pushProp);
		pause();

		widgetName = "zip";
		PushProperty[] zipProp = new PushProperty[] { new PushProperty("color", "red")};
		// Clearing drops the last_name entry, so the later array push sends only the zip and
		// search entries.
		props.clear();
		props.put(widgetName, zipProp);

		widgetName = "search";
		PushProperty[] triggerProp = new PushProperty[] { new PushProperty("color", "red")};
		props.put(widgetName, triggerProp);

		// The array overload is called with a single destination and a single map holding two
		// widgets.
		HashMap[] propsArr = new HashMap[] { props };
		PushDestination[] dests = new PushDestination[] { dest };
		pushClient.pushProperties(agentId, interactionID, dests, propsArr);
		pause();

		widgetName = "full_name";
		String propertyName = "background";
		String value = "red";
		// The name/value overload builds the property from separate strings instead of a
		// PushProperty.
		pushClient.pushProperty(agentId, interactionID, dest, widgetName, propertyName, value);

	}

	private void pushTargetForm() throws PushException {
		pushInteractionNoAskWithRef();

	}

	private PushDestination getTargetFormAsPushDestination() {
		return new PushDestination("MainSlot", "individual_customer_qbe");
	}

	private void pushInteractionNoAskWithRef() throws PushException {
		String agentId = s_agentId;
		// The record reference is only printed below; pushNewInteraction gets null as its third
		// argument.
		BioRef bioRef = getCustomerBioRef("2");
		String interactionID = s_interactionID;

		System.out.println((bioRef == null) ? "bioref is null" : "bioref is " + bioRef);
		pushClient.pushNewInteraction(agentId, interactionID, null, false);

	}

	/**
	 * Loads the model from a fixed file, runs a query-by-example over individual_customer and
	 * returns the reference of the record keyed by i. Any exception fails the test through fail().
	 */
	private BioRef getCustomerBioRef(String i) {
		UIBeanManager ubm = new UIBeanManager();
		ubm.setModelFile("s:\\shared\\services\\etc\\model.xml");
		UnitOfWorkBean uowb = UnitOfWorkBean.getDefaultUOW(ubm);
		BioRef bioRef = null;
		try {
			QBEBioBean qbe = uowb.getQBEBio("individual_customer");
			BioCollectionBean coll = uowb.getBioCollectionBean(qbe.getQuery());
			BioBean bioBean = coll.get(i);
			bioRef = bioBean.getBioRef();
		} catch (Exception ex) {
			ex.printStackTrace();
			fail("Failed with exception: " + ex);

		}
		return bioRef;
	}

}
