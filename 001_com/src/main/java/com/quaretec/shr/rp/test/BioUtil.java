/*
 * Builds test data bios of several types through an RPUnitOfWork, filling required attributes with
 * fixed sample values and resolving lookup attributes from their display values through the
 * metadata. Each create method creates the bio, sets its attributes, usually stamps the shared
 * revision and obsolete columns, and then hands the bio to addBioRefs. When a list is supplied,
 * addBioRefs saves the unit of work and records the bio's reference. Later bios can point to
 * earlier ones, so callers build parents such as products and customers first and pass them into
 * the later methods. RPTestCase supplies the list, then fetches and deletes the recorded bios in
 * creation order.
 */
package com.quaretec.shr.rp.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Date;

public class BioUtil
{

	//========
	// Helper methods to create basic objects

	static public Bio createCurrency(RPUnitOfWork uow, String currencyName,
			String currencyShortName, ArrayList bioRefs) throws EpiDataException
	{
		// Sets only the two names plus the common columns, so unlike most creators here it needs
		// no lookup resolution through the metadata.
		Bio aBio = uow.createBio("currency");
		aBio.set("currency_name", currencyName);
		aBio.set("short_name", currencyShortName);
		addCommonColumns(aBio);
		addBioRefs(uow, bioRefs, aBio);
		return aBio;
	}

	/**
	 * Builds a customer together with an organization, an individual and two link bios that tie
	 * them together, all with fixed sample values. Only the customer bio is returned, but every
	 * bio in the group goes through addBioRefs and so is recorded for teardown when a list is
	 * given.
	 */
	static public Bio createCustomer(RPUnitOfWork uow, String customerName,
			ArrayList bioRefs) throws EpiDataException
	{
		Bio customerBio = uow.createBio("customer");
		// Each lookup attribute is stored as the ID found by getLookupIDFromValue; for example,
		// the text platinum must exist in the customer's natural_tier_lkp domain, or creation
		// fails with EpiDataException.
		customerBio.set("natural_tier_lkp", getLookupIDFromValue("customer", "natural_tier_lkp","platinum"));
		customerBio.set("actual_tier_lkp", getLookupIDFromValue("customer", "actual_tier_lkp", "platinum"));
		customerBio.set("customer_type_lkp", getLookupIDFromValue("customer", "customer_type_lkp", "business"));
		customerBio.set("tier_justification_lkp", getLookupIDFromValue("customer", "tier_justification_lkp", "employee"));
 
		Bio orgBio = uow.createBio("organization"); 
		orgBio.set("full_name", "Example Corp");
		orgBio.set("locale_id", getLookupIDFromValue("organization", "locale_id", "en_US"));
		orgBio.set("multi_national_flag", new Integer(0)); 
		orgBio.set("strategic_account_flag", new Integer(0)); 
 
		Bio individualBio = uow.createBio("individual"); 
		individualBio.set("first_name", "Jane");
		individualBio.set("head_of_household_flag", new Integer(0)) ;      
		individualBio.set("last_name", "Doe");
		individualBio.set("locale_id", getLookupIDFromValue("individual", "locale_id", "en_US")) ; 

		// The organization, individual and customer pass through addBioRefs before the link bios
		// are built, so when a list is given they are saved first and their references come
		// earlier in it than the links that point at them.
		addBioRefs(uow, bioRefs, orgBio);
		addBioRefs(uow, bioRefs, individualBio);
		addBioRefs(uow, bioRefs, customerBio);

		Bio indCustomerBio = uow.createBio("individual_customer"); 
		// This link stores the individual by its individual_id string rather than by the bio
		// itself, whereas the customer is set as a bio.
		indCustomerBio.set("individual_id", (String)individualBio.get("individual_id"));
		indCustomerBio.set("customer", customerBio);
		
		Bio orgIndLinkBio = uow.createBio("organization_indiv"); 
		orgIndLinkBio.set("organization", orgBio);
		orgIndLinkBio.set("individual", individualBio);

		addBioRefs(uow, bioRefs, indCustomerBio);
		addBioRefs(uow, bioRefs, orgIndLinkBio);
		
		return customerBio;
	}

	static public Bio createIndividual(RPUnitOfWork uow, String firstName,
			String lastName, boolean headOfHouseHoldFlag, ArrayList bioRefs)
			throws EpiDataException
	{
		Bio individualBio = uow.createBio("individual");
		individualBio.set("first_name", firstName);
		individualBio.set("last_name", lastName);
		// The flag is stored as a Boolean here, whereas createCustomer stores the same attribute
		// as Integer 0.
		individualBio.set("head_of_household_flag", new Boolean(headOfHouseHoldFlag));
		// date_entered takes the current time at the moment the bio is built.
		individualBio.set("date_entered", new Date());
		addCommonColumns(individualBio);
		addBioRefs(uow, bioRefs, individualBio);
		return individualBio;
	}

	static public Bio createProduct(RPUnitOfWork uow, String productName,
			String description, int cogValue, Bio currencyBio,
			ArrayList bioRefs) throws EpiDataException
	{
		Bio productBio = uow.createBio("product");
		productBio.set("product_name", productName);
		productBio.set("description", description);
		// The int cost is boxed as an Integer, and the currency is resolved as a lookup value
		// rather than taken from a bio.
		productBio.set("cost_of_goods_value", new Integer(cogValue));
		productBio.set("product_category_lkp", getLookupIDFromValue("product", "product_category_lkp", "software"));
		productBio.set("product_type_lkp", getLookupIDFromValue("product", "product_type_lkp", "service"));
		productBio.set("currency_lkp", getLookupIDFromValue("product", "currency_lkp", "en_US"));
		addCommonColumns(productBio);
		addBioRefs(uow, bioRefs, productBio);
		return productBio;
	}

	static public Bio createProductInstance(RPUnitOfWork uow, 
			String referenceCode,
			String description,
			double qtyOriginal,
			Bio productBio,
			Bio customerBio,
			ArrayList bioRefs) throws EpiDataException
	{
		Bio productInstance = uow.createBio("product_instance");
		productInstance.set("description", description);
		productInstance.set("reference_code", referenceCode);       
		// qtyOriginal arrives as a double and is narrowed to a Float, dropping any precision a
		// float cannot hold.
		productInstance.set("qty_original", new Float(qtyOriginal));
		productInstance.set("product", productBio);
		productInstance.set("customer", customerBio);
		addCommonColumns(productInstance);
		addBioRefs(uow, bioRefs, productInstance);
		return productInstance;
	}
	
	static public Bio createRequest(RPUnitOfWork uow,
			String referenceCode,
			String description,
			boolean escalated, 
			Bio productBio,
			Bio productInstanceBio,
			Bio customerBio, 
			Bio contactBio,
			ArrayList bioRefs) throws EpiDataException
	{

		// Sets every attribute directly, including revision_number and obsolete_flag as Integer 0,
		// instead of calling addCommonColumns, which stores obsolete_flag as a Boolean.
		Bio requestBio = uow.createBio("request");
		requestBio.set("description", description);
		requestBio.set("escalated_flag", new Boolean(escalated));
		requestBio.set("customer", customerBio);
		requestBio.set("reference_code", referenceCode);
		requestBio.set("product", productBio);
		requestBio.set("product_instance", productInstanceBio);
		requestBio.set("contact", contactBio);
        requestBio.set("priority", new Integer(75));
        requestBio.set("perceived_priority_lkp", getLookupIDFromValue("request", "perceived_priority_lkp", "normal"));
        requestBio.set("problem_area_lkp", getLookupIDFromValue("request", "problem_area_lkp", "service"));
        requestBio.set("progress_stat_justify_lkp", getLookupIDFromValue("request", "progress_stat_justify_lkp", "new"));
        requestBio.set("progress_status_lkp", getLookupIDFromValue("request", "progress_status_lkp", "open"));
        requestBio.set("related_type_lkp", getLookupIDFromValue("request", "related_type_lkp", "issue"));
        requestBio.set("revision_number", new Integer(0));
        requestBio.set("obsolete_flag", new Integer(0));

        addBioRefs(uow, bioRefs, requestBio);
		return requestBio;
	}

	static public Bio createScript(RPUnitOfWork uow,
			String name,
			String description,
			String scriptText,
			ArrayList bioRefs) throws EpiDataException
	{
		Bio scriptBio = uow.createBio("script");
		scriptBio.set("script_name", name);
		scriptBio.set("description", description);
		scriptBio.set("script", scriptText);
		addCommonColumns(scriptBio);
		addBioRefs(uow, bioRefs, scriptBio);
		return scriptBio;
	}


	static public Bio createTeam(RPUnitOfWork uow, String description, 
			ArrayList bioRefs) throws EpiDataException
	{
		Bio teamBio= uow.createBio("team");
		// supervisor_id gets a newly generated GUID that refers to no bio created here.
		teamBio.set("supervisor_id",new GUID());
		teamBio.set("description",description);
		addCommonColumns(teamBio);
		addBioRefs(uow, bioRefs, teamBio);
		return teamBio;
	}


	static public Bio createEvent(RPUnitOfWork uow,
			String name,
			String packageName,
			String offerBioTypeName,
			ArrayList bioRefs) throws EpiDataException
	{
		// The status lookup is resolved to enabled, while the package and offer type names are
		// stored as plain strings.
		Bio eventBio = uow.createBio("rp_event");
		eventBio.set("rp_event_name", name);
		eventBio.set("rp_package_name", packageName);
		eventBio.set("rp_offer_type_bio_name", offerBioTypeName);
		eventBio.set("rp_event_status_lkp",  getLookupIDFromValue("rp_event", "rp_event_status_lkp", "enabled"));
		addCommonColumns(eventBio);
		addBioRefs(uow, bioRefs, eventBio);
		return eventBio;
	}

	static public Bio createEventField(RPUnitOfWork uow,
			String name,
			String visibleBioTypeName,         
			String visibleBioTypeAttributeName,
			Bio eventBio,
			ArrayList bioRefs) throws EpiDataException
	{
		Bio eventFieldBio = uow.createBio("rp_event_field");
		eventFieldBio.set("rp_event_field_name", name);
		// The visible bio name and attribute are optional: a null leaves that attribute unset
		// rather than writing null into it.
		if (visibleBioTypeName != null)
			eventFieldBio.set("rp_visible_bio_name", visibleBioTypeName);
		if (visibleBioTypeAttributeName != null)
			eventFieldBio.set("rp_visible_bio_attribute", visibleBioTypeAttributeName);
		eventFieldBio.set("rp_event", eventBio);
		addCommonColumns(eventFieldBio);
		addBioRefs(uow, bioRefs, eventFieldBio);
		return eventFieldBio;
	}

	static public Bio createDefaultOffer(RPUnitOfWork uow,
			String name, String description, int scoreValue,
			Bio offerBio,
			ArrayList bioRefs) throws EpiDataException
	{
		Bio defaultOffer = uow.createBio("rp_default_offer");
		defaultOffer.set("name", name);
		// The score is stored as its decimal string, so 80 becomes "80", and the script attribute
		// always gets the same fixed sentence.
		defaultOffer.set("score", Integer.toString(scoreValue));
		defaultOffer.set("script", "this is a script");
		// The offer is linked by its BioRef rather than by the bio, and only when an offer is
		// given.
		if (offerBio != null)
			defaultOffer.set("offer_ref", offerBio.getBioRef());
		addCommonColumns(defaultOffer);
		addBioRefs(uow, bioRefs, defaultOffer);
		return defaultOffer;
	}

	static public Bio createEventDefaultOffer(RPUnitOfWork uow,
			Bio eventBio,
			Bio defaultOfferBio,
			ArrayList bioRefs) throws EpiDataException
	{
		// Join bio linking one event to one default offer, so both are normally created before it.
		Bio eventDefaultOfferBio = uow.createBio("rp_event_default_offer");
		eventDefaultOfferBio.set("rp_event", eventBio);
		eventDefaultOfferBio.set("rp_default_offer", defaultOfferBio);
		addCommonColumns(eventDefaultOfferBio);
		addBioRefs(uow, bioRefs, eventDefaultOfferBio);
		return eventDefaultOfferBio;
	}


	//=========
	// Internal helper methods

	private static void addCommonColumns(Bio aBio) throws EpiDataException
	{
		// Every bio passed here starts at revision 0 and not obsolete; callers run this before
		// addBioRefs, so the values are in place when the unit of work is saved.
		aBio.set("revision_number", new Integer(0));
		aBio.set("obsolete_flag", new Boolean(false));
	}

	// Saves the unit of work and records the bio's reference so it can be removed later
	private static void addBioRefs(RPUnitOfWork uow, ArrayList bioRefs,
			Bio aBio) throws EpiDataException
	{
		// With a null list the bio is neither saved nor tracked here, so the caller must save the
		// unit of work and remove the bio itself.
		if (bioRefs != null)
		{
			uow.save();
			// References are added after the save and in creation order, which is the order
			// RPTestCase deletes them in.
			bioRefs.add(aBio.getBioRef());
		}
	}

	/**
	 * Turns a lookup display value into its stored ID by walking the metadata from the bio type,
	 * to the attribute type, to that attribute's lookup domain.
	 */
	public static String getLookupIDFromValue(String bioTypeName, String attributeName, String lookupValue) throws EpiDataException
	{
		try {
			BioType bioType = Metadata.getInstance().getBioType(bioTypeName);
			AttributeType attributeType = bioType.getAttributeType(attributeName);
			LookupAttributeDomain domain = (LookupAttributeDomain)attributeType.getAttributeDomain();
			// A missing domain is reported with its own message instead of failing on the null in
			// the call below.
			if (domain == null)
				throw new EpiDataException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN", "No attribute lookup domain for bio={0} attribute={1} value={2}", new Object[]{bioTypeName, attributeName, lookupValue});
			return domain.getLookupID(lookupValue);
		}
		catch (EpiException ex)
		{
			// Metadata failures are rethrown as EpiDataException carrying the bio, attribute and
			// value, so a bad lookup in the test data can be located.
			throw new EpiDataException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE", "Cannot locate lookup value for bio={0} attribute={1} value={2}", new Object[]{bioTypeName, attributeName, lookupValue}, ex);
		}
	}

}
