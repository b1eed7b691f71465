/*
 * Syncs contacts between the user's Domino address book database and internal contact bios.
 * beginPIMSync runs the base setup and then stores the database name as a session property, which
 * getExtBios reads to build its query, so beginPIMSync must run first. New internal contacts get a
 * default status and locale before the base transformation copies the notice fields. Both
 * transform directions only log the contact's name and hand the work to the base class.
 */
package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A class for Domino Contact PIMSync.
 */
@SuppressWarnings({"serial", "cast"})

public class DominoContactPIMSyncLogic
    extends DominoPIMSyncLogic {
    
    /**
     * Helper for the contact related processing.
     */
    protected ContactUtil _contactUtil = new ContactUtil(this);

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(DominoContactPIMSyncLogic.class);
    
    public void
    beginPIMSync(UnitOfWork intUOW, UnitOfWork extUOW, HashMap sessionProperties)
        throws EpiException {
        // The base setup runs before this class adds its own session property.
        super.beginPIMSync(intUOW, extUOW, sessionProperties);
        
        // The user's Domino address book database
        String userName = getUserPref("pimsync_domino_username");
        // A Domino username of "abc" gives the database name "abc_names.nsf".
        String folderDefaultName = userName + "_names.nsf";
        
        setSessionProperty("folder_default_name", folderDefaultName);
    }
    
    public BioCollection
    getExtBios(UnitOfWork extUOW)
        throws EpiException {
        Calendar syncWindowLow =
            (Calendar) getSessionProperty("sync_window_low");

        String category = getUserPref(
            "extdevice_category");
        
        String databaseName =
            getStringSessionProperty("folder_default_name");
        
        String ecsConnectorURI =
            getUserPref("pimsync_ecs_connector_uri");
        StringBuffer queryStringBuffer = new StringBuffer(128);
        
        // The database name and connector URI are escaped before they are put between single
        // quotes, so a quote in either value cannot end the string literal early.
        queryStringBuffer.append("domino_contact.domino_database_name = '");
        queryStringBuffer.append(QueryHelper.escape(databaseName)).append("'");
        
        queryStringBuffer.append(" and domino_contact.ecs_connector_uri = '");
        queryStringBuffer.append(QueryHelper.escape(ecsConnectorURI)).append("'");
        
        // A category condition is added only when the preference is non-null and non-empty;
        // otherwise contacts in every category are queried.
        if ( category != null && category.length() > 0 ) {
            queryStringBuffer.append(" and domino_contact.categories = '");
            queryStringBuffer.append(QueryHelper.escape(category)).append("'");
        }
        
        // The incremental-sync and filter conditions are appended after the fixed conditions in
        // the same buffer.
        appendQueryForIncrSync(queryStringBuffer);
        
        String filterString = getStringSessionProperty(
            "get_ext_bios_filter");
        
        appendQueryFilter(queryStringBuffer, filterString);
        _log.debug("LOG_DOMINO_CONTACT_GET_EXT_BIOS_QUERY", "Query Ext Bios = {0}", 0L, queryStringBuffer);
        
        BioCollection coll = extUOW.findByQuery(new Query(
            _extBioType, queryStringBuffer.toString(), null));
        // The clock skew is derived from the returned collection before it goes back to the
        // caller.
        setClockSkewFromDominoServer(coll);
        return coll;
    }

    public Bio
    createIntFromExt(UnitOfWork intUOW, Bio extBio)
        throws EpiException {
        getStringSessionProperty("ext_ak_attribute");
        Bio intBio = intUOW.createBio(_intBioType);
        // Defaults for a new internal contact
        intBio.set("active_status_lkp",
            GeneralUtils.getLookupIDFromValue(_intBioType, "active_status_lkp", "active"));
        // Every new contact gets the "en" locale whatever the Domino contact holds.
        intBio.set("locale_id", "en");
        
        // A contact created here has no user-items bio yet, so null is passed for it.
        transformIntFromExt(null, intBio, extBio);
        return intBio;
    }

    public void transformIntFromExt( Bio intUserItemBio, Bio intBio, Bio extBio )
    throws EpiException {
        _log.info("LOG_DOMINO_CONTACT_TRANSFORM_INT_FROM_EXT", "Transforming int from ext contact with fullname=\"{0}\"", 0L,
            extBio.get("fullname"));
        super.transformIntFromExt(intUserItemBio, intBio, extBio);
    }
    
    protected void privateTransformExtFromInt(
        Bio intUserItemBio, Bio intBio, Bio extBio
        ) throws EpiException {
        _log.info("LOG_DOMINO_CONTACT_TRANSFORM_EXT_FROM_INT", "Transforming ext from int contact with full_name=\"{0}\"", 0L,
            intBio.get("full_name"));
        super.privateTransformExtFromInt(intUserItemBio, intBio, extBio);
    }
}
