package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public abstract class DominoPIMSyncLogic extends PIMSyncLogicBase implements PIMSyncLogic {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(DominoPIMSyncLogic.class);

    public static final String PROP_DOMINO_DATABASE_DEFAULT_NAME = "folder_default_name";

    //------------------------------------------------------------------------

    // PIMSyncLogicBase Method Overrides

    /**
     * Begin a PIM Sync Session and set the default Domino database name.
     * @param intUOW the internal unit of work
     * @param extUOW the external unit of work
     * @param sessionProperties the session properties
     * @throws EpiException
     */
    public void beginPIMSync(UnitOfWork intUOW, UnitOfWork extUOW, HashMap sessionProperties) throws EpiException {

        super.beginPIMSync(intUOW,extUOW,sessionProperties);

        // Use the mail database for all agent types.
        String folderDefaultName = "mail";
        setSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME, folderDefaultName);
    }

    public Bio createIntFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException {

        getStringSessionProperty("ext_ak_attribute");

        Bio intBio = intUOW.createBio(_intBioType);

        transformIntFromExt(null, intBio, extBio);

        return intBio;
    }

    public Bio createExtFromInt(Bio intUserItemBio, Bio intBio, UnitOfWork extUOW) throws EpiException {

        String category = getUserPref("extdevice_category");

        getStringSessionProperty("ext_ak_attribute");

        // Create ext bio.

        Bio extBio = extUOW.createBio(_extBioType);

        if ((category != null) && (category.length() > 0))
            extBio.set("categories", category);

        // Set database name and connector uri.

        String databaseName = getStringSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME);
        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");

        extBio.set("domino_database_name_insert",databaseName);
        extBio.set("ecs_connector_uri", ecsConnectorURI);

        privateTransformExtFromInt(null, intBio, extBio);

        return extBio;
    }

    /**
     * Fetch an external bio
     *
     * @throws EpiException thrown at various points if some fatal error occurs
     */
    public Bio fetchExt(UnitOfWork extUOW, String extID) throws EpiException {

        String extAKAttribute = getStringSessionProperty("ext_ak_attribute");
        getUserPref("pimsync_domino_username");
        String databaseName = getStringSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME);
        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
        getSessionProperty("PIMSyncUserID");

        StringBuffer queryStringBuffer = new StringBuffer();
        queryStringBuffer.append(_extBioType)
                         .append(".").append(extAKAttribute).append(" = ").append("'").append(QueryHelper.escape(extID)).append("'")
                         .append(" and ").append(_extBioType).append(".domino_database_name = ").append("'").append(QueryHelper.escape(databaseName)).append("'")
                         .append(" and ").append(_extBioType).append(".ecs_connector_uri = ").append("'").append(QueryHelper.escape(ecsConnectorURI)).append("'");

        BioCollection  coll = extUOW.findByQuery(new Query(_extBioType, queryStringBuffer.toString(), null));

        Bio extBio = coll.elementAt(0);

        return extBio;

    }

    //------------------------------------------------------------------------

    // DominoPIMSyncLogic Methods

    protected void privateTransformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        extBio.getUnitOfWork();
        BioTransformService transformSvc = (BioTransformService) getSessionProperty("bio_transform_service");
        String map = getStringSessionProperty("bio_transform_map");

        transformSvc.transform(intBio, extBio, map);

    }

    /**
     * Transform an external bio from an internal bio and, if anything changed, set the database name,
     * connector uri and modification date.
     *
     * @param intUserItemBio the user item bio whose modification date is updated
     * @param intBio The internal bio to copy attributes from
     * @param extBio The external bio where any attribute transformations should be done
     * @throws EpiException thrown at various points in the process if some fatal error occurs
     */
    public void transformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        extBio.getUnitOfWork();

        privateTransformExtFromInt(intUserItemBio, intBio, extBio);

        // If not dirty, just return.

        if (extBio.getUpdatedAttributes().isEmpty())
            return;

        // If dirty, set database name, connector uri and modification date.

        String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
        String databaseName = getStringSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME);

        extBio.set("domino_database_name", databaseName);
        extBio.set("ecs_connector_uri", ecsConnectorURI);

        intUserItemBio.set("pimsync_modification_date", new GregorianCalendar());

    }

    /**
     * Transform an internal bio from an external bio.
     *
     * @param intUserItemBio the user item bio
     * @param intBio The internal bio where any attribute transformations should be done
     * @param extBio the external bio to copy attributes from
     *
     * @throws EpiException
     */
    public void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        extBio.getUnitOfWork();
        BioTransformService transformSvc = (BioTransformService) getSessionProperty("bio_transform_service");
        String map = getStringSessionProperty("bio_transform_map");

        transformSvc.transform(extBio, intBio, map);
        GeneralUtils.adjustIntLastModificationDateForSkew(intUserItemBio, intBio, extBio, (Integer)getSessionProperty("clock_skew"));

    }

    public void delete(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {

        // Delete the logical or physical bios in the correct order.

        if (extBio != null) {
            // Set database name and connector uri on the ext bio before deleting it.
            getUserPref("pimsync_domino_username");
            String databaseName = getStringSessionProperty(PROP_DOMINO_DATABASE_DEFAULT_NAME);
            String ecsConnectorURI = getUserPref("pimsync_ecs_connector_uri");
            extBio.set("domino_database_name", databaseName);
            extBio.set("ecs_connector_uri", ecsConnectorURI);
            extBio.delete();
        }

        if (intUserItemBio != null)
            intUserItemBio.delete();

        if (intBio != null)
            intBio.delete();

    }

    //------------------------------------------------------------------------

    public static Vector parseDominoEmailAddress(String agentEmailAddress, Vector dominoEmailAddressList) {
        Vector emailAddresses = new Vector();
        for (int i = 0; i < dominoEmailAddressList.size(); i++) {
            String dominoEmailAddress = (String) dominoEmailAddressList.elementAt(i);
            emailAddresses.addElement(parseDominoEmailAddress(agentEmailAddress, dominoEmailAddress));
        }
        return emailAddresses;
    }

    //Takes a string returned by the ecs connector for an email address with lowercase CN and returns a simple
    //(non-displayable name) email address, e.g. "jdoe@mail.example"
    public static String parseDominoEmailAddress(String agentEmailAddress, String dominoEmailAddress) {

        // Sample domino address:
        // CN=John Doe/O=Org1/ou=Unit1/O=Org1@Org1

        if (dominoEmailAddress == null)
            return null;

        dominoEmailAddress = dominoEmailAddress.toLowerCase();

        int idx = dominoEmailAddress.indexOf("cn=");
        if (idx == -1) {
            // The given address may already be in usable form.
            try {
                InternetAddress[] addrs = InternetAddress.parse(dominoEmailAddress);
                if (addrs.length > 0)
                    return addrs[0].toString();
            } catch (AddressException ae) { }

            // Otherwise, default idx to 0 which should be the beginning of a string 'aa@bb.cc'
            idx = 0;
        } else
            idx += 3;

        int endIdx = dominoEmailAddress.indexOf("/", idx);
        if (endIdx == -1)
            endIdx = dominoEmailAddress.length();
        String cn = dominoEmailAddress.substring(idx, endIdx);

        // Extract cert
        String cert = null;
        String org = null;
        idx = dominoEmailAddress.indexOf("o=");
        if (idx != -1)
            idx += 2;
        idx = 0;  // Always search for '@' from the beginning of the string.

        endIdx = dominoEmailAddress.indexOf("@", idx);
        if (endIdx == -1)
            cert = dominoEmailAddress.substring(idx);
        else {
            cert = dominoEmailAddress.substring(idx, endIdx);
            org = dominoEmailAddress.substring(endIdx+1);
            if (org.indexOf('.') == -1)  // Heuristic: if no period, its not a valid MTA address, e.g. 'John Doe/XYZCorp@XYZCorp'
                org = null;
        }

        // Fall back to the domain of the agent's email address.
        if (org == null && agentEmailAddress != null) {
            try {
                InternetAddress[] addrs = InternetAddress.parse(agentEmailAddress);
                if (addrs.length > 0) {
                    String address = addrs[0].getAddress();
                    int idx2 = address.indexOf('@');
                    if (idx2 != -1)
                        org = address.substring(idx2+1);
                }
            } catch (AddressException ae) {
                return null;
            }
        }
        String emailAddress = new String(cn + "@" + org);

        emailAddress = emailAddress.replace(' ', '.');  // Replace spaces with periods, e.g. 'john doe' becomes 'john.doe'.

        return emailAddress;
    }

    /**
     * Map a Domino timezone string like 'Z=-8$ZN=Pacific Standard Time$DO=1$DA=153$DS=8$DE=246$DP=10$EO=1'
     * to an Epiphany timezone name like "Pacific Standard Time". We will first try matching just the time zone name
     * but if that fails, we will match on the UTC offset and daylight savings flag.
     * @param dominoTimeZoneStr the Domino timezone string
     * @return the matching timezone name, or null if there is no match
     */
    public static String mapDominoTimezoneToTimezoneName(String dominoTimeZoneStr) {

        if (dominoTimeZoneStr == null)
            return null;

        int dominoUTCOffset;
        String dominoZoneName = null;
        int dominoDSTFlag;

        // Get ZN=<time zone name> if present.

        int index = dominoTimeZoneStr.indexOf("ZN=");
        if (index != -1) {
            index += 3; // Skip "ZN="
            int endIndex = dominoTimeZoneStr.indexOf("$", index);
            dominoZoneName = dominoTimeZoneStr.substring(index, endIndex != -1 ? endIndex : dominoTimeZoneStr.length());
        }

        // Z=<UTC offset>
        dominoUTCOffset = -1;
        index = dominoTimeZoneStr.indexOf("Z=");
        if (index != -1) {
            index += 2; // Skip "Z="
            int endIndex = dominoTimeZoneStr.indexOf("$", index);
            String utcOffset = dominoTimeZoneStr.substring(index, endIndex != -1 ? endIndex : dominoTimeZoneStr.length());
            try {
                dominoUTCOffset = Integer.parseInt(utcOffset);
            } catch (NumberFormatException nfe) {
            }
        }

        // Get DO=<daylight savings flag>
        index = dominoTimeZoneStr.indexOf("DO=");
        dominoDSTFlag = -1;
        if (index != -1) {
            index += 3; // Skip "DO="
            int endIndex = dominoTimeZoneStr.indexOf("$", index);
            String dstFlag = dominoTimeZoneStr.substring(index, endIndex != -1 ? endIndex : dominoTimeZoneStr.length());
            try {
                dominoDSTFlag = Integer.parseInt(dstFlag);
            } catch (NumberFormatException nfe) {
            }
        }

        // Then, traverse metadata time zones and see if we find an exact match on time zone name

        Metadata metadata = Metadata.getInstance();
        Iterator it = metadata.getTimeZoneInMetaIterator();
        while (it.hasNext()) {

            TimeZoneInMeta tzMeta = (TimeZoneInMeta)it.next();

            String dominoTimezoneMeta = tzMeta.getDominoTimezone();

            if (dominoTimezoneMeta == null)
                continue;

            // Get the zone name from meta and try to match it to the zone name that was passed in.

            String metaZoneName = null;
            index = dominoTimezoneMeta.indexOf("ZN=");
            if (index != -1) {
                index += 3; // Skip "ZN="
                int endIndex = dominoTimezoneMeta.indexOf("$", index);
                metaZoneName = dominoTimezoneMeta.substring(index, endIndex != -1 ? endIndex : dominoTimezoneMeta.length());
            }

            //  See if time zone names match.

            if (dominoZoneName != null && metaZoneName != null && metaZoneName.equalsIgnoreCase(dominoZoneName)) {

                // Return first match on zone name.

                return tzMeta.getName();
            }

        }

        // If here, then we couldn't find any metadata that matched the ZN value.
        // So, traverse metadata time zones and see if we match on the Z and DO values.

        Iterator it1 = metadata.getTimeZoneInMetaIterator();
        while (it1.hasNext()) {

            TimeZoneInMeta tzMeta = (TimeZoneInMeta)it1.next();

            String dominoTimezoneMeta = tzMeta.getDominoTimezone();

            if (dominoTimezoneMeta == null)
                continue;

            // Compare Z and DO values to see if we have a match.

            // Z=<UTC offset>
            int metaUTCOffset = -1;
            index = dominoTimezoneMeta.indexOf("Z=");
            if (index != -1) {
                index += 2; // Skip "Z="
                int endIndex = dominoTimezoneMeta.indexOf("$", index);
                String utcOffset = dominoTimezoneMeta.substring(index, endIndex != -1 ? endIndex : dominoTimezoneMeta.length());
                try {
                    metaUTCOffset = Integer.parseInt(utcOffset);
                } catch (NumberFormatException nfe) {
                }
            }

            // Get DO=<daylight savings flag>
            int metaDSTFlag = -1;
            index = dominoTimezoneMeta.indexOf("DO=");
            if (index != -1) {
                index += 3; // Skip "DO="
                int endIndex = dominoTimezoneMeta.indexOf("$", index);
                String dstFlag = dominoTimezoneMeta.substring(index, endIndex != -1 ? endIndex : dominoTimezoneMeta.length());
                try {
                    metaDSTFlag = Integer.parseInt(dstFlag);
                } catch (NumberFormatException nfe) {
                }
            }

            if (dominoUTCOffset != -1 && dominoDSTFlag != -1 && dominoUTCOffset == metaUTCOffset && dominoDSTFlag == metaDSTFlag) {
                return tzMeta.getName();  // First match.
            }
        }

        // No match.

        return null;
    }

    /**
     * Map an Epiphany timezone name to a Domino timezone string.
     * @param timeZoneName the timezone name
     * @return the Domino timezone string, or null if the timezone is unknown
     */
    protected String mapTimeZoneNameToDominoTimezone(String timeZoneName) {

        if (timeZoneName == null)
            return null;

        Metadata metadata = Metadata.getInstance();
        TimeZoneInMeta tzMeta = metadata.getTimeZoneInMeta(timeZoneName);
        if (tzMeta == null)
            return null;
        else
            return tzMeta.getDominoTimezone();
    }


    protected void setClockSkewFromDominoServer(BioCollection coll) throws EpiException {

        if (getSessionProperty("clock_skew") == null) {
            Bio extBio;
            try {
                extBio = coll.elementAt(0);
                Calendar extCurrentTime = (Calendar) extBio.get("domino_current_time");
                if (extCurrentTime != null) {
                    _log.info("LOG_PIMSYNC_DOMINO_CURRENT_TIME", "Got Domino Server time to be {0}", 0l, extCurrentTime.getTime());
                    setClockSkew(extCurrentTime);
                    return;
                }
            } catch (BioCollInsufficientElementsException bcie) { }  // Empty collection, so no server time.
            // If can't get ext time, then just use local time.
            setClockSkew(new GregorianCalendar());
        }

    }

}
