package com.quaretec.shr.pimsync.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

/**
* Class GeneralUtils offers some general utility functions.
*/
public final class GeneralUtils
{
    /**
	 * For logging.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(GeneralUtils.class);

    /**
     * The pattern has second resolution, matching the milliseconds cleared before logging.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/////////////////////////////////////////////////////////////////////////
    /**
     * Sets the internal user item's modification date to the external bio's
     * modification date, shifted back by the clock skew in seconds.
	 * @param intUserItemBio
	 * @param intBio
	 * @param extBio
	 * @param clockSkew
	 * @throws EpiException
     */
    ////////////////////////////////////////////////////////////////////////
    public static void adjustIntLastModificationDateForSkew(Bio intUserItemBio,
    											Bio intBio,
    											Bio extBio,
    											Integer clockSkew) throws EpiException
    {
    	// A missing user item returns at once, before the skew check, so a null skew raises only
    	// when there is something to update.
    	if (intUserItemBio == null)
    		return;
    	
    	// Unlike a missing item, a missing skew is an error rather than a no-op.
    	if (clockSkew == null)
    		throw new EpiException("EXP_PIMSYNC_CLOCK_SKEW_NOT_SET", "Clock Skew was not set", 0L);
    	int skew = clockSkew.intValue();
		// extBio must hold a Calendar under pimsync_modification_date. A null value fails with
		// NullPointerException at the add below.
		Calendar extLastModified = (Calendar) extBio.get("pimsync_modification_date");;
        // The external time is shifted back by skew seconds. With a skew of 30, 10:00:30 becomes
        // 10:00:00. A negative skew moves it forward.
        extLastModified.add(Calendar.SECOND, -skew);
        // Milliseconds are dropped, so the stored time is whole seconds, the same resolution as
        // the log format.
        extLastModified.clear(Calendar.MILLISECOND);
		// The date string is built only when debug logging is enabled, although the message is
		// written at info level.
		if (_log.isDebugEnabled())
		{
	        String extDateStr = simpleDateFormat.format(extLastModified.getTime());
	        _log.info("LOG_PIMSYNC_UPDATE_INT_LAST_MODIFIED_DATE", "Updating intBio pimsync_modification_date date to be {0}", 0L, extDateStr);
		}
        intUserItemBio.set("pimsync_modification_date", extLastModified)
;
    }
    
	/////////////////////////////////////////////////////////////////////////
    /**
     * getLookupIDFromValue
     * 
     * @param bioType
     * @param attribute
     * @param value
	 * @return String - lookupID
	 * @throws EpiException
     */
    /////////////////////////////////////////////////////////////////////////
    public static String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException
    {
		// The bio type and attribute must both exist in metadata, because the null check below
		// covers only the domain. A domain that is not a LookupAttributeDomain fails the cast with
		// ClassCastException.
		BioType biotype = Metadata.getInstance().getBioType(bioType);
        AttributeType attrType = biotype.getAttributeType(attribute);
		LookupAttributeDomain lad = (LookupAttributeDomain)attrType.getAttributeDomain();
		if (lad == null)
			throw new EpiException("EXP_NOT_ATTRIBUTE_LAD_1", "No attribute lookup domain for bio={0} attribute={1} value={2}", 0L,
						new Object[]{bioType, attribute, value});
		return lad.getLookupID(value);
    }
	/////////////////////////////////////////////////////////////////////////
    /**
     * getLookupIDFromValue
     * Retrieve the lookupID for a given codeString
     * @param lookupAttributeDomainName
     * @param value
     * @return lookupID
	 * @throws EpiException
     */
    /////////////////////////////////////////////////////////////////////////
    public static String getLookupIDFromValue(String lookupAttributeDomainName, String value) throws EpiException
    {
		// A missing domain reaches the null check below. A domain of another kind fails the cast
		// first.
		LookupAttributeDomain lad = (LookupAttributeDomain)Metadata.getInstance().getAttributeDomain(lookupAttributeDomainName);
		if (lad == null)
			throw new EpiException("EXP_NOT_ATTRIBUTE_LAD_2", "No attribute lookup domain for lad={0}, value={1}", 0L,
						new Object[]{lookupAttributeDomainName, value});
		return lad.getLookupID(value);
    }
	/////////////////////////////////////////////////////////////////////////
    /**
     * getLookupCodeString
     * Retrieve a Code String for a given Lookup ID
     * @param lookupAttributeDomainName
     * @param lookupID
     * @return codString
     * @throws EpiException
     */
    /////////////////////////////////////////////////////////////////////////
    public static String getLookupCodeString(String lookupAttributeDomainName, String lookupID) throws EpiException
    {
		LookupAttributeDomain lad = (LookupAttributeDomain)Metadata.getInstance().getAttributeDomain(lookupAttributeDomainName);
		if (lad == null)
			throw new EpiException("EXP_NOT_ATTRIBUTE_LAD_CS_1", "No attribute lookup domain for lad={0}, lookupid={1}", 0L,
						new Object[]{lookupAttributeDomainName, lookupID});
		return lad.getCodeString(lookupID);
    }
	/////////////////////////////////////////////////////////////////////////
    /**
     * getLookupCodeString
     * Retrieve a Code String for a given Lookup ID
     * @param bioType
     * @param attribute
     * @param lookupID
     * @return codeString
     * @throws EpiException
     */
    /////////////////////////////////////////////////////////////////////////
    public static String getLookupCodeString(String bioType, String attribute, String lookupID) throws EpiException
    {
		// Same preconditions as the bio type/attribute overload of getLookupIDFromValue. The
		// lookup ID is mapped the other way, to its code string.
		BioType biotype = Metadata.getInstance().getBioType(bioType);
		AttributeType attrType = biotype.getAttributeType(attribute);
		LookupAttributeDomain lad = (LookupAttributeDomain)attrType.getAttributeDomain();
		if (lad == null)
			throw new EpiException("EXP_NOT_ATTRIBUTE_LAD_CS_2", "No attribute lookup domain for bio={0}, attribute={1} lookupid={2}", 0L,
						new Object[]{bioType, attribute, lookupID});
		return lad.getCodeString(lookupID);
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * Fetch the BioCollection element bio whose lookup attribute meets the
     * identifiable characteristic.  For example, if we have a
     * PIMSync_Contar bio, with a PIMSync_ContarRelatedNames collection
     * of bios, where the RelatedNameType lookup identifies the type of 
     * related name, then to locate the 'Partner' contar, we'd call the routine
     * with <code>fetchCollectionElem(contramaritalBio, "PIMSync_ContarRelatedNames",
     *                                "RelatedNameType", "MaritalPartner", true);</code>
     * @param intBio the parent internal bio
     * @param collAttribute attribute of the bio colleciton
     * @param collSelectorLKPAttribute attribute of the element to select upon
     * @param collSelectorCodeString the code string for the lookup value
     * @param createIfNotPresent
     * @return the bio to use to add data to.  
     * null if the bio does not exist, and createIfNotPresent is false.
     * @exception EpiException
     */
    public static Bio fetchCollectionElem(Bio intBio, String collAttribute,
                                          String collSelectorLKPAttribute, String collSelectorCodeString,
                                          boolean createIfNotPresent) throws EpiException
    {
        BioCollection coll = (BioCollection)intBio.get(collAttribute);
        String collSelectorType = coll.getBioTypeName();
        // The code string is turned into a lookup ID once, using the element bio type. All
        // matching below compares IDs, not code strings.
        String lookupID = getLookupIDFromValue(collSelectorType, collSelectorLKPAttribute, collSelectorCodeString);
        for (int i=0; i<coll.size(); i++)
        {
            Bio elementBio = coll.elementAt(i);
            String selectorLKP = (String)elementBio.get(collSelectorLKPAttribute);
            // An element with no selector value matches only when the lookup ID is null or empty.
            // This is how the primary element is found.
            if (selectorLKP == null) // is identifiable characteristic primary (the first bio)
            {
                if ((lookupID == null) ||
                    ((lookupID != null) && (lookupID.length() == 0)))
                    return elementBio; 
            }
            else if (selectorLKP.equalsIgnoreCase(lookupID))
                return elementBio;
        }
        // The new element is created in the parent's unit of work and stamped with the lookup ID,
        // so a repeat call finds it instead of adding another.
        if (createIfNotPresent)
        {
            Bio elementBio;
            UnitOfWork intUOW = intBio.getUnitOfWork();
            elementBio = intUOW.createBio(coll.getBioTypeName());
            elementBio.set(collSelectorLKPAttribute, lookupID);
            intBio.addToBioCollection(collAttribute, elementBio);
            return elementBio;
        }
        else
            return null;
    }
    
    /**
     * Copies only attributes that exist on the source type and are updateable on the destination
     * type. Null source values are skipped, so they never clear a value already on the
     * destination.
     */
    protected static void copyBio(Bio srcBio, Bio destBio) throws EpiDataException
    {
    	BioType srcBioType = Metadata.getInstance().getBioType(srcBio.getActualTypeName());
    	BioType destBioType = Metadata.getInstance().getBioType(destBio.getActualTypeName());
    	
    	// get a set of attributes (on the source bio)
    	Set attribNames = srcBioType.getAttributeNames();
    	Iterator it = attribNames.iterator();
    	while (it.hasNext())
    	{
    		String attribName = (String)it.next();
    		// get an AttributeType object for that attrib on the destination bio
    		AttributeType destAType = destBioType.getAttributeType(attribName);
    		// is it there, and is it updateable
    		if ((destAType != null) && destAType.isUpdateable())
    		{
    			// get the attribute value from the source bio
    			Object value = srcBio.get(attribName);
    			if (value != null)
    				destBio.set(attribName, value);
    		}
    	}
    }
}
