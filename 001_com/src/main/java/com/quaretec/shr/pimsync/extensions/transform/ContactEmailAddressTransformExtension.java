package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Sets the address and display name of an existing, or a new email address collection element.
 * If the incoming address is set to null, the corresponding collection element will be deleted.
 *
 */
public class ContactEmailAddressTransformExtension extends PIMSyncCustomTransformExtensionBase {
    /** String parameter: Email collection attribute lookup value to match to attribute lookup display value such as HOME or BUSINESS */
    protected static final String PARAM_EMAIL_ADDRESS_COLL_LOOKUP_CODE_STRING = "email_address_coll_lookup_code_string";
    /** Optional string name array parameter: List of other email address attributes stored in the collection to set to null if the primary address attribute is null */
    protected static final String PARAM_RELATED_EMAIL_ADDRESS_ATTRIBUTES = "related_email_address_attributes";

    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(Bio, String, Bio, String)
     */
    
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extEmailAddressAttr) throws EpiException {
            // Lookup code string choosing which email element this instance handles, such as HOME
            // or BUSINESS.
            String emailAddressCollAttribLookupValue = (String)this.getParameter(PARAM_EMAIL_ADDRESS_COLL_LOOKUP_CODE_STRING);
                
            try { 
                 String emailAddress = (String)extBio.get(extEmailAddressAttr);
                                
                 if (emailAddress != null) {
                     // Parsing accepts a comma-separated list and only the first address is kept.
                     // An empty string yields no addresses, so nothing changes. An unparseable
                     // string is caught below and also changes nothing.
                     InternetAddress[] emailList = InternetAddress.parse(emailAddress);
                     if (emailList.length > 0) {
                         InternetAddress emailAddr = emailList[0];
    
                           Bio emailAddressBio = 
                               GeneralUtils.fetchCollectionElem(intBio, "email_addresses", "email_address_type_lkp", emailAddressCollAttribLookupValue, true);
                          
                           emailAddressBio.set("address", emailAddr.getAddress());
                           // The personal-name part goes to display_name. It is null when the
                           // input is a bare address, which clears any earlier display name.
                           emailAddressBio.set("display_name", emailAddr.getPersonal());
                       }
               } else {
                   Bio emailAddressBio = GeneralUtils.fetchCollectionElem(intBio, "email_addresses", "email_address_type_lkp", emailAddressCollAttribLookupValue, true);
                   if (emailAddressBio != null) {
                       emailAddressBio.delete();
                   }
               }
            } catch (AddressException e) {
                //address could not be parsed so nothing to do.
            } catch (EpiDataReadUninitializedException e) {
                //this just means the value was not set nothing to do.
            }
    }

    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(Bio, String, Bio, String)
     */
    
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extEmailAddressAttrib) throws EpiException {
         String emailAddressCollAttribLookupValue = (String)this.getParameter(PARAM_EMAIL_ADDRESS_COLL_LOOKUP_CODE_STRING);

              
        try {
            Bio emailAddressBio =
                GeneralUtils.fetchCollectionElem(intBio, "email_addresses", "email_address_type_lkp", emailAddressCollAttribLookupValue, false);
     
            if (emailAddressBio != null) {
                String displayName = (String)emailAddressBio.get("display_name");
                String emailAddress = (String)emailAddressBio.get("address");
                        
                // Rebuilds the combined "name <address>" form from the two stored parts. If the
                // stored address does not parse, AddressException is caught below and the external
                // attribute is left as it was.
                InternetAddress internetAddress = new InternetAddress(emailAddress);
                // setPersonal can throw UnsupportedEncodingException, an IOException, which is why
                // IOException is caught below.
                internetAddress.setPersonal(displayName);
                        
                // toUnicodeString keeps non-ASCII display names readable rather than MIME-encoded.
                extBio.set(extEmailAddressAttrib, internetAddress.toUnicodeString());
                       
            } else {
               // With no email element of this type, the external attribute and every related
               // attribute named in the optional parameter are cleared.
               extBio.set(extEmailAddressAttrib, null);
                
               ArrayList relatedEmailAddressAttributes = (ArrayList)getParameter(PARAM_RELATED_EMAIL_ADDRESS_ATTRIBUTES);
                    
               if (relatedEmailAddressAttributes != null) {        
                   Iterator it = relatedEmailAddressAttributes.iterator();
                   while (it.hasNext()) {
                       String attrib = (String)it.next(); 
                       extBio.set(attrib, null);
                   }                      
               }
            }
        } catch (IOException e) {
            //display name could not be encoded so nothing to do.
        } catch (AddressException e) {
            //address could not be parsed so nothing to do.
        } catch (EpiDataReadUninitializedException e) {
            //this just means the value was not set so nothing to do
        }
    }
}
