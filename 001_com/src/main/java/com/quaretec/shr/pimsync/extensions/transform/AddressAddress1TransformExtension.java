package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class invokes the GeneralUtils fetchCollectionElem functionality to
 * generate an "address" collection element when the value of the address_1
 * attribute of that collection has been changed. <BR><BR>
 *
 * If the value is set to null in the import direction, then the collection
 * element is deleted.
 *
 */
public class AddressAddress1TransformExtension extends PIMSyncCustomTransformExtensionBase {

    /** String parameter: Collection attribute lookup value to match to attribute lookup display value such as HOME or BUSINESS */
    protected static final String PARAM_ADDRESS_COLL_LOOKUP_CODE_STRING = "address_coll_lookup_code_string";
    /** Optional string name array parameter: List of other address attributes stored in the collection to set to null if the address is null */
    protected static final String PARAM_RELATED_ADDRESS_ATTRIBUTES = "related_address_attributes";

    /**
     * @see PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(Bio, String, Bio, String)
     */   
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAddressAttr) throws EpiException {

        // Lookup code string choosing which address element this instance handles, such as HOME or
        // BUSINESS.
        String addressCollAttributeLookupValue = (String)this.getParameter(PARAM_ADDRESS_COLL_LOOKUP_CODE_STRING);

        try {
            String address = (String)extBio.get(extAddressAttr);
            // A non-null address creates the element of that type if it does not exist yet. A null
            // address deletes the existing element, and a missing element is not an error.
            if (address != null) {
                Bio addressBio = GeneralUtils.fetchCollectionElem(intBio, "addresses", "address_type_lkp", addressCollAttributeLookupValue, true);
                addressBio.set("address_1", address);
            } else {
                // False here, so a null address never creates an element only to delete it.
                Bio addressBio = GeneralUtils.fetchCollectionElem(intBio, "addresses", "address_type_lkp", addressCollAttributeLookupValue, false);
                if (addressBio != null) {
                    addressBio.delete();                            
                }
            }
        } catch (EpiDataReadUninitializedException e) {
            //Attribute was not set so do nothing.
        }
    }

    /**
     * @see PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(Bio, String, Bio, String)
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAddressAttr) throws EpiException {
        String addressCollAttributeLookupValue = (String)this.getParameter(PARAM_ADDRESS_COLL_LOOKUP_CODE_STRING);

        try {
            // Export never creates an address element.
            Bio addressBio = GeneralUtils.fetchCollectionElem(intBio, "addresses", "address_type_lkp", addressCollAttributeLookupValue, false);
            if (addressBio != null) {
                String address = (String)addressBio.get("address_1");
                extBio.set(extAddressAttr, address);
            } else {
                // With no address of this type, the external attribute and every related attribute
                // named in the optional parameter are cleared, so no part of an earlier address
                // remains.
                extBio.set(extAddressAttr, null);
                ArrayList relatedAddressAttributes = (ArrayList)getParameter(PARAM_RELATED_ADDRESS_ATTRIBUTES);
            
                if (relatedAddressAttributes != null) {
                    Iterator it = relatedAddressAttributes.iterator();
                    while (it.hasNext()) {
                        // Entries in the related attributes list must be attribute name strings.
                        String attrib = (String)it.next(); 
                        extBio.set(attrib, null);
                    }                
                }
            }
        } catch (EpiDataReadUninitializedException e) {
            //Attribute was not set so do nothing.
        }

    }
}
