package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * PIMSync logic for Exchange contacts. Adds some contact specific transform logic for
 * pimsync.
 */
public class ExchangeContactPIMSyncLogic extends ExchangePIMSyncLogic {

    /**
     * Built during field initialization, so ContactUtil receives this before the constructor body
     * has run.
     */
    protected ContactUtil _contactUtil = new ContactUtil(this);

    /** logger */
    private static ILoggerCategory _log = LoggerFactory.getInstance(ExchangeContactPIMSyncLogic.class);

    /**
     * Create a Bio of this type and transform an external BIO to it.
     *
     * @param intUOW The Int UOW to create the internal Bio in.
     * @param extBio The ExchangeContact BIO.
     *
     * @return The newly created, valid Int Bio.
     *
     * @throws com.quaretec.shr.util.exceptions.EpiException if a problem occurs during transformation
     */
    public Bio createIntFromExt(UnitOfWork intUOW, Bio extBio) throws EpiException {

        // prefetch the extakattribute
        getStringSessionProperty("ext_ak_attribute");

        // The ext_ak_attribute property above is read only for its side effect, and its return
        // value is discarded.
        Bio intBio = intUOW.createBio(_intBioType);
        // New internal contacts always start active with locale "en", before the transform runs.
        intBio.set("active_status_lkp", GeneralUtils.getLookupIDFromValue(_intBioType, "active_status_lkp", "active"));
        intBio.set("locale_id", "en");

        // There is no user item Bio on create, so null is passed. The organization link is set
        // after this call, so the transform cannot overwrite it.
        transformIntFromExt(null, intBio, extBio);

        // set the org association
        ContactUtil.mapIndividualToOrganization(intBio, (String)extBio.get("o"));

        return(intBio);
    }

    public void transformIntFromExt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {
        // Logs the contact's cn, then delegates unchanged to the superclass transform.
        _log.info("LOG_EXCHANGE_CONTACT_TRANSFORM_INT_FROM_EXT",
                "Transforming int from ext contact with cn=\"{0}\"", 0L, new Object[] {
                    extBio.get("cn")
                });
        super.transformIntFromExt(intUserItemBio, intBio, extBio);
    }

    /**
     * Logs the full name, then delegates unchanged to the superclass transform.
     */
    protected void privateTransformExtFromInt(Bio intUserItemBio, Bio intBio, Bio extBio) throws EpiException {
        _log.info("LOG_EXCHANGE_CONTACT_TRANSFORM_EXT_FROM_INT",
                "Transforming ext from int contact with fullname=\"{0}\"", 0L, new Object[] {
                    intBio.get("full_name")
                });

        super.privateTransformExtFromInt(intUserItemBio, intBio, extBio);
    }

}
