package com.quaretec.shr.rp.objects;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class defines RPOffer object.
 */
public class RPOffer extends RPObject {

	/* BioRef to the offer bio */
	private BioRef _offerBioRef = null;
	
	/* Name and value pairs defining attributes and their values */
	private HashMap _attributes = new HashMap();
	
	/*  Whether the offer is a default offer or not */
	private boolean _isDefault = false;
	
	private String _lastError = null;

	public RPOffer() {
	}
	
	/**
	 * Constructor for RPOffer object.
	 * @param offerName - name of the offer. 
	 */
	public RPOffer(String offerName) {
		super(offerName);
	}
	
	/**
	 * Gets a bio ref to the offer bio.
	 * @return bio ref to the offer bio.
	 */
	public BioRef getOfferBioRef() {
		return _offerBioRef;
	}
	
	/**
	 * Sets the bio ref to the offer bio.
	 */
	public void setOfferBioRef(BioRef bioRef) {
		_offerBioRef = bioRef;
	}
	
	/**
	 * Gets the isDefault flag of this offer.
	 * @return true if it is a default offer, false if it is not a default offer.
	 */
	public boolean isDefault() {
		return _isDefault;
	}
	
	/**
	 * Gets the last error string out of the offer.
	 * @return error string.
	 */
	public String getLastError() {
		return _lastError;
	}
	
	/**
	 * Sets the last error string
	 * @param lastError - error string
	 */
	public void setLastError(String lastError) {
		_lastError = lastError;
	}
	
	/**
	 * Sets the isDefault flag of this offer.
	 * @param isDefault - true if this is a default offer, false if this is not a default offer.
	 */
	public void setDefault(boolean isDefault) {
		_isDefault = isDefault;
	}
	
	/**
	 * Adds an attribute and value pair to the RPOffer object.
	 * The attribute name is stored in lower case.
	 * @param attributeName - name of the attribute. 
	 * @param attributeValue - value of the attribute. 
	 */
	public void addAttribute(String attributeName, String attributeValue) {
		// Keys are lowercased here, but getAttributeValue looks up the exact string it is given,
		// so lookups must pass a lowercase name. "Price" and "price" share one entry, and the
		// later value wins. A null name throws NullPointerException.
		_attributes.put(attributeName.toLowerCase(), attributeValue);
	}
		
	/**
	 * Gets an array all the attribute names of this offer.
	 * @return an array of attribute names.
	 */
	public String[] getAttributeNames() {
		// Returns null when there are no attributes.
		String[] attributes = null;
		if(_attributes.size()>0) {
			attributes = new String[_attributes.size()];
			// Names come out in HashMap order, not in the order they were added.
			Set keys = _attributes.keySet();
			Iterator iterator = keys.iterator();
			int index=0;
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				attributes[index] = key;
				index++;
			}
		}
		return attributes;
	}
	
	/**
	 * Gets an attribute value.
	 * @param attributeName - the name of the attribute.
	 * @return the value of the attribute.
	 */
	public String getAttributeValue(String attributeName) {
		String attributeValue = null;
		attributeValue = (String)_attributes.get(attributeName);
		return attributeValue;
	}
	
	/**
	 * Gets the number of attributes of this offer.
	 */
	public int getAttributeSize() {
		return _attributes.size();	
	}
	
	/**
	 * This method will commit this offer information to database. 
	 * @param interactionId - the interaction id
	 */
	public void save(String interactionId) throws EpiRPException {
		// Saves with null customer_id and individual_contact_id.
		save(interactionId, null, null);
	}
	
	/**
	 * This method will commit this offer information to database. 
	 * @param interactionId - the interaction id
	 * @param customerID to indicate the customer dimension.
	 * @param individualContactID to indicate the the individual_contact_id.
	 */
	public void save(String interactionId, String customerID, String individualContactID) throws EpiRPException {
		RPUnitOfWork uow = null;
		
		try {
			uow = RPUtil.getUnitOfWork();
			
			// generate the rp_offer instances
			Bio rpOffer = uow.createBio("rp_offer");
			rpOffer.set("interaction_id", interactionId);
			rpOffer.set("customer_id", customerID);
			rpOffer.set("individual_contact_id", individualContactID);
			rpOffer.set("rp_offer_name", this.getName());
			rpOffer.set("offer_ref", this.getOfferBioRef());
			rpOffer.set("default_flag", new Boolean(this.isDefault()));
			// New rows start at revision 0 and are marked not obsolete, as are the attribute rows
			// below.
			rpOffer.set("revision_number", new Integer(0));
			rpOffer.set("obsolete_flag", new Boolean(false));
			
			// generate the rp_offer_attribute instances
			String[] attributeNames = this.getAttributeNames();
			if(attributeNames != null) {
				for(int j=0; j<attributeNames.length; j++) {
					Bio rpOfferAttribute = uow.createBio("rp_offer_attribute");
					rpOfferAttribute.set("attribute_name", attributeNames[j]);
					rpOfferAttribute.set("attribute_value", this.getAttributeValue(attributeNames[j]));
					// Each attribute row points at the offer bio created above, not at a bio ref.
					rpOfferAttribute.set("rp_offer", rpOffer);
					rpOfferAttribute.set("revision_number", new Integer(0));
					rpOfferAttribute.set("obsolete_flag", new Boolean(false));
				}
			}

			uow.save();

		} catch (EpiDataException ede) {
			throw new EpiRPException("EXP_RP_SAVE_RP_OFFER_FAILED",
				"Failed to save the rp offer object with associated " + 
				"interaction id = {0}.", 
				new String[] {interactionId},
				ede);
		} finally {
			// The unit of work is closed whether or not the save succeeded. An exception from
			// close replaces any exception already thrown in the try.
			try {
				if(uow != null) {
					uow.close();
				}
			} catch (Exception e) {
				throw new EpiRPException("EXP_RP_CLOSE_UOW_FOR_SAVE_OFFERS_FAILED",
					"Failed to close a unit of work when saving " + 
					"rp offers with interaction id = {0}.", 
					new String[] {interactionId},
					e);
			}
		}
	}
	
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("[RPOffer] name = " + getName() + "\n");
		String attributes[] = getAttributeNames();
		if(attributes != null) {
			for(int i=0; i<attributes.length; i++) {
				String value = (String)_attributes.get(attributes[i]);
				stringBuffer.append("\tAttribute: " + attributes[i] + " = " + value + "\n");
			}
		}
		// The bio ref line is left out when no ref was set.
		if(_offerBioRef != null) {
			stringBuffer.append("\tOffer BioRef: " + _offerBioRef.toString() + "\n");
		}
		stringBuffer.append("\tisDefault: " + isDefault() + "\n");
		
		return stringBuffer.toString();
	}
}
