/*
 * Translates task importance between the three ExchangePIMSyncLogic importance constants and the
 * internal "low", "normal" and "high" lookup IDs. GeneralUtils resolves those IDs for the
 * session's "int_bio_type". Both directions write only on a match, so a null or unmatched value
 * leaves the target attribute as it was.
 */
package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.pimsync.pimsynclogic.ExchangePIMSyncLogic;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Exchange task use all 3 values of task priority.  This transform extension transforms between
 * the Exchange task importance and the internal task priority lookup.
 */
public class ExchangeTaskPriorityTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
    throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");
        Integer importance = (Integer)extBio.get(extAttrName);
        if( importance!=null )
        {
            // Integer.equals compares values, so any Integer equal to one of the constants
            // matches, not only the same instance. Checks run in the order low, normal, high and
            // stop at the first match.
            if( importance.equals(ExchangePIMSyncLogic.IMPORTANCE_LOW)  )
            {
                intBio.set( intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "low"));
            }
            else if ( importance.equals(ExchangePIMSyncLogic.IMPORTANCE_NORMAL) )
            { 
                intBio.set( intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "normal"));            
            }
            else if ( importance.equals(ExchangePIMSyncLogic.IMPORTANCE_HIGH) )
            { 
                intBio.set( intAttrName, GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "high"));            
            }
        }
    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
    throws EpiException
    {
        String intBioType = (String) getSessionProperty("int_bio_type");
        // The internal value is cast to String, so for this direction the attribute must hold a
        // string lookup ID.
        String priorityLKP = (String)intBio.get(intAttrName);
        if( priorityLKP!=null )
        {
            // The lookup ID is resolved again for each comparison and compared ignoring case, so
            // an ID stored in different letter case still matches.
            if( priorityLKP.equalsIgnoreCase(GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "low")))
            {            
                extBio.set( extAttrName, ExchangePIMSyncLogic.IMPORTANCE_LOW);
            }
            else if ( priorityLKP.equalsIgnoreCase(GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "normal")))
            {            
                extBio.set( extAttrName, ExchangePIMSyncLogic.IMPORTANCE_NORMAL);
            }
            else if ( priorityLKP.equalsIgnoreCase(GeneralUtils.getLookupIDFromValue(intBioType, intAttrName, "high")))
            {            
                extBio.set( extAttrName, ExchangePIMSyncLogic.IMPORTANCE_HIGH);
            }
        }
    }
}
