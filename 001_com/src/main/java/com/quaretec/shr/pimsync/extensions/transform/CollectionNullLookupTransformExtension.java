package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class finds a collection element based on the collection attribute and the collection element selector attribute, and transforms
 * the primitive attribute from the ECS bio into the internal primitive attribute value of the collection element.
 * If the incoming attribute is null then we drop the attribute to avoid modifying the collection element.
 *
 * For example, to set LINE1 on an address, we create a transform extension, specify incoming attribute is "LINE1",
 * internal attribute is "address_1", additional internal parameters are:
 * <ul><li>Collection attribute: addresses</li>
 * <li>Collection attribute selector: address_type_lkp</li>
 * <li>Is the value a lookup value: false</li></ul>
 *
 * If an incoming line1 = "1 Main Street" for the ECS bio, it will find the address element on the internal Bio and set address_1 = "1 Main Street".
 *
 */
public class CollectionNullLookupTransformExtension extends PIMSyncCustomTransformExtensionBase {
    /** Collection attribute being changed - AttributeType */
    protected static final String PARAM_COLL_ATTRIBUTE = "coll_attribute";
    /** Collection attribute selector - AttributeType */
    protected static final String PARAM_COLL_ATTRIBUTE_SELECTOR = "coll_attribute_selector";
    /** Is the collection attribute a lookup, exchanged as its upper-case code string in the ECS bio - Boolean */
    protected static final String PARAM_VALUE_IS_LOOKUP = "value_is_lookup";
    
    
    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(Bio, String, Bio, String)
     */ 
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAddressAttr) throws EpiException {
        // Both parameters must be set, since their names are read without a null check.
        AttributeType collAttribute = (AttributeType)this.getParameter(PARAM_COLL_ATTRIBUTE);
        AttributeType collAttributeSelector = (AttributeType)this.getParameter(PARAM_COLL_ATTRIBUTE_SELECTOR);
        
        boolean isLookup = getParameterBoolean(PARAM_VALUE_IS_LOOKUP);

        try {
            String value = (String)extBio.get(extAddressAttr);
            // A null incoming value returns before any fetch, so it neither creates the element
            // nor clears the attribute.
            if (value == null) {
                return; //don't set to null since it would wipe out other collection attributes which we don't want
            }

            // True creates the element when none exists; the selector value is null, so the
            // element is not picked by a lookup code.
            Bio collBio = GeneralUtils.fetchCollectionElem(intBio, collAttribute.getName(), collAttributeSelector.getName(), null, true);
            if (collBio != null) {

                if (isLookup && value != null) {
                    // The ECS bio carries the lookup as an upper-case code string. Lower-casing
                    // matches the stored code, e.g. "HOME" becomes "home" before the lookup ID is
                    // resolved.
                    String codeString = value.toLowerCase();
                    value = GeneralUtils.getLookupIDFromValue(collBio.getTypeName(), intAttrName, codeString);
                }
                  
                collBio.set(intAttrName, value);
            } 
        } catch (EpiDataReadUninitializedException e) {
            //Coll attribute element not avail so nothing to do
        }
    }
    
    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(Bio, String, Bio, String)
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAddressAttr) throws EpiException {
        AttributeType collAttribute = (AttributeType)this.getParameter(PARAM_COLL_ATTRIBUTE);
        AttributeType collAttributeSelector = (AttributeType)this.getParameter(PARAM_COLL_ATTRIBUTE_SELECTOR);
        
        boolean isLookup = getParameterBoolean(PARAM_VALUE_IS_LOOKUP);

        try {
            // Export never creates an element; when there is none, the external attribute keeps
            // its current value.
            Bio collBio = GeneralUtils.fetchCollectionElem(intBio, collAttribute.getName(), collAttributeSelector.getName(), null, false);
            if (collBio != null) {
                String value = (String)collBio.get(intAttrName);
                    
                if (isLookup) {
                    value = GeneralUtils.getLookupCodeString(collBio.getTypeName(), intAttrName, value);
                    // Reverse of the import mapping, so "home" is sent as "HOME". A null code
                    // string is sent as null.
                    if (value != null) value = value.toUpperCase();
                }    
                    
                extBio.set(extAddressAttr, value);
            } 
        } catch (EpiDataReadUninitializedException e) {
            //does not yet exist so do nothing
        } 
    }
}
