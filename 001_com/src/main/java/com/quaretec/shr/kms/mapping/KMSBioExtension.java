package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.kms.search.service.SearchService;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;
import java.util.Set;

/**
 * Class KMSBioExtension implement bio extension to listen for bio update, insert or delete and call
 * search serivce to update Lucene indexes.
 */
public class KMSBioExtension extends BioExtensionBase {
    public static final String SEARCH_SERVICE_NAME = "KMSearchService"; //$NON-NLS-1$
    public static final String PERFORM_INDEXING_ATTRIBUTE_NAME = "km_perform_indexing"; //$NON-NLS-1$
    private static ILoggerCategory _log = LoggerFactory.getInstance(KMSBioExtension.class);

    public static final int DO_DEFAULT = 0;
    public static final int INDEX = 1;
    public static final int DONT_INDEX = 2;
    public static final int DELETE_INDEX = 3;
    public static final int INDETERMINATE = -1;
    /**
     * Filled lazily by checkKMDocInterface and kept for later checks.
     */
    private BioType KMDOC_INTERFACE_BIOTYPE = null;
    public static final String KMDOC_NAME = "kmdoc"; //$NON-NLS-1$

    /**
     * Gets the kmservice. This is implemented by getServiceManager() and getting the local instance of the service
     * This means the service manager has to be configured with the SEARCH_SERVICE_NAME that matches this
     * one declared in this extension.
     *
     * @return the service
     *
     * @throws EpiException the epi exception
     */
    protected SearchService getService() throws EpiException {
        // The service is looked up on every call and must be registered locally under
        // SEARCH_SERVICE_NAME as a SearchService.
        EpnyServiceManager mngr = EpnyServiceManagerFactory.getInstance();
        SearchService searchSrvc = (SearchService) mngr.getLocalService(SEARCH_SERVICE_NAME);
        return searchSrvc;

    }

    /**
     * Verifies whether bio should be send to the KMS for indexing call proper update method
     *
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeUpdate(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio).
     */
    protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio)
    throws EpiException {
        // When service mode 8 is set, all index work is skipped before any metadata lookup or
        // service call.
        if (context.getUserContext().isServiceModeSet(8)) {
            return DONT_INDEX;
        }

        // Bios outside kmdoc are only logged and never reach the search service.
        if (!checkKMDocInterface(bio)) {
            Object[] args = { bio.getTypeName() };
            _log.info("EXP_BIO_DOESNT_IMPLEMENT_KMDOC_INTERFACE", "The given Bio {0} doesnt implement kmdoc interface. It will not be indexed for searched", SuggestedCategory.KMS, args); //$NON-NLS-1$ //$NON-NLS-2$
            return DO_DEFAULT;
        }

        SearchService service = getService();
        // Values 0, 1 and -1 lead to put, and 3 leads to remove. Value 2, or any other value such
        // as 7, touches the index in neither way.
        int ret = getPerformIndexingAttributeValue(bio);
        if ((ret == DO_DEFAULT) || (ret == INDEX) || (ret == INDETERMINATE))
            service.put(bio);
        if (ret == DELETE_INDEX)
            service.remove(bio);
        return DO_DEFAULT;
    }

    /**
     * Verifies whether bio should be send to the KMS for indexing call proper add method
     *
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeInsert(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio).
     */
    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio)
    throws EpiException {

        // When service mode 8 is set, all index work is skipped before any metadata lookup or
        // service call.
        if (context.getUserContext().isServiceModeSet(8)) {
            return DONT_INDEX;
        }

        if (!checkKMDocInterface(bio)) {
            Object[] args = { bio.getTypeName() };
            _log.info("EXP_BIO_DOESNT_IMPLEMENT_KMDOC_INTERFACE", "The given Bio {0} doesnt implement kmdoc interface. It will not be indexed for searched", SuggestedCategory.KMS, args); //$NON-NLS-1$ //$NON-NLS-2$
            return DO_DEFAULT;
        }


        SearchService service = getService();
        // Same decision as in bioBeforeUpdate: put for DO_DEFAULT, INDEX or INDETERMINATE, and
        // remove for DELETE_INDEX.
        int ret = getPerformIndexingAttributeValue(bio);
        if ((ret == DO_DEFAULT) || (ret == INDEX) || (ret == INDETERMINATE))
            service.put(bio);
        if (ret == DELETE_INDEX)
            service.remove(bio);
        return DO_DEFAULT;
    }

    /**
     * Calls remove on the KMS for this Bio.
     *
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeDelete(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio).
     */
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio)
    throws EpiException {

        // The service is looked up before the kmdoc check, and service mode is not consulted on
        // delete.
        SearchService service = getService();
        if (!checkKMDocInterface(bio)) {
            Object[] args = { bio.getTypeName() };
            _log.info("EXP_BIO_DOESNT_IMPLEMENT_KMDOC_INTERFACE_DELETE", "The given Bio {0} doesnt implement kmdoc interface. It will not be attempted to be removed from the search index", SuggestedCategory.KMS, args); //$NON-NLS-1$ //$NON-NLS-2$
            return DO_DEFAULT;
        }
        // Removal happens whatever km_perform_indexing holds.
        service.remove(bio);

        return DO_DEFAULT;
    }

    /**
     * Gets the value of the the PERFORM_INDEXING_ATTRIBUTE_NAME
     *
     * @param aBio the a bio
     *
     * @return the perform indexing attribute value
     *
     * @throws EpiException the epi exception
     */
    protected int getPerformIndexingAttributeValue(Bio aBio)
    throws EpiException {

        // A deleted bio always maps to DELETE_INDEX, whatever the attribute holds.
        if (aBio.isDeleted()) {
            return DELETE_INDEX;
        }

        BioMetadata bioMetadata = aBio.getBioMetadata();
        Set attributes = bioMetadata.getAttributes();

        // The attribute is read only when the bio's metadata declares it; a missing attribute or a
        // null value gives INDETERMINATE.
        for (Iterator en = attributes.iterator(); en.hasNext();) {
            String attrName = (String) en.next();
            if (PERFORM_INDEXING_ATTRIBUTE_NAME.equals(attrName)) {
                // The value must be an Integer, or a ClassCastException is thrown.
                Integer value = (Integer) aBio.get(attrName);
                if (value != null)
                    return value.intValue();
                return INDETERMINATE;
            }
        }
        return INDETERMINATE; // error case, index the doc anyway
    }

    /**
     * Verifies that a bio implements the kmdoc interface.
     *
     * @param aBio the a bio
     *
     * @return boolean
     */
    private boolean checkKMDocInterface(Bio aBio) {
        // Any failure here, such as an unknown type name, is logged and counts as not implementing
        // kmdoc, so the bio is not indexed.
        try {
            Metadata metadata = Metadata.getInstance();
            BioType bioType = metadata.getBioType(aBio.getTypeName());
            // The kmdoc type is looked up once per extension instance and then reused.
            if (KMDOC_INTERFACE_BIOTYPE == null)
                KMDOC_INTERFACE_BIOTYPE = metadata.getBioType(KMDOC_NAME);
            return (bioType.implementsInterface(KMDOC_INTERFACE_BIOTYPE)) ? true : false;
        } catch (Exception e) {
            Object[] args = { aBio.getTypeName() };
            _log.info("EXP_WHILE_CHEKING_FOR_KMDOC_INTERFACE_IMPL", "Exception occured while tetsing if the given bio implements kmdoc interface. The given bio instance of bio type {0} will not be indexed for searched", SuggestedCategory.KMS, args); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
    }

}
