package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

/*
 * This transform extension decodes mime encoded Bio values received from Exchange
 * and mime encodes internal values sent to Exchange.
 */
public class MimeEncodedTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    /**
     * Decodes MIME encoded words. If the charset is not supported, the internal attribute is left
     * unchanged.
     */
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
    throws EpiException
    {
        String encodedValue = (String)extBio.get(extAttrName);
        if( encodedValue!=null ) {
            try {
                String intValue = MimeUtility.decodeText(encodedValue);
                intBio.set(intAttrName, intValue);
            } catch (UnsupportedEncodingException e) {
                // Unsupported charset, so we won't set the value
            }
        }
    }

    /**
     * MimeUtility leaves plain ASCII text unencoded. If the charset is not supported, the Exchange
     * attribute is left unchanged.
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
    throws EpiException
    {
        String intValue = (String)intBio.get(intAttrName);
        if( intValue!=null ) {
            try {
                String encodedValue = MimeUtility.encodeText(intValue);
                extBio.set(extAttrName, encodedValue);
            } catch (UnsupportedEncodingException e) {
                // Unsupported charset, so we won't set the value
            }
        }
    }
}
