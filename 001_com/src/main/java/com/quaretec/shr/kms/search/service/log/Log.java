package com.quaretec.shr.kms.search.service.log;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.service.engine.lucene.SearchEpiException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Stores the log of changes as km_search_log bios.
 */
public class Log {

   public static final String UPDATE_FLAG = "u";
    public static final String DELETE_FLAG = "d";
    public static final String BIO_DOES_NOT_EXIST_FLAG = "f";
    public static final String BIO_COULD_NOT_MAP_FLAG = "m";
    /**
     * Literal key of the REINDEX bio, already quoted for splicing into a query string.
     */
    private static final String REINDEX = "'5245494E444558000000000000000000'";

    protected static ILoggerCategory _logger = LoggerFactory.getInstance(Log.class);


    /**
     * A missing or zero logBatchSize setting falls back to 10000.
     */
    static int BATCH_SIZE =
        com.quaretec.shr.util.config.ConfigService.getInstance().
                    safeGetInt("KMS", "logBatchSize") == 0 ?
            10000 :
            com.quaretec.shr.util.config.ConfigService.getInstance().
                safeGetInt("KMS", "logBatchSize");

    /**
     * Creates a log entry with specified kmdoc
     * @param kmdocBio a kmdoc that needs to be logged - added, removed or updated.
     */
    public static void put(Bio kmdocBio) throws EpiDataException {
        UnitOfWork uow = kmdocBio.getUnitOfWork();
        Bio logEntry = uow.createBio("km_search_log");
        logEntry.set("kmdoc_bio", kmdocBio);
        logEntry.set("last_update_date", uow.getCurrentTimeFromMetadata());
        logEntry.set("flag",UPDATE_FLAG);
    }

    /**
     * Package-scope method that enters a bio ref into the log
     * indicating that this reference has changed
     * @param ref Bio Reference.
     */
    static void put(com.quaretec.shr.data.bio.BioRef ref, UnitOfWork uow) throws EpiDataException {
        createBioLog4BioRef(ref, uow, UPDATE_FLAG);
    }

    /**
     * Gets size of the log. If size is positive - there are entries waiting to be reindexed
     * @return size
     * @throws com.quaretec.shr.util.exceptions.EpiException
     * @throws com.quaretec.shr.data.error.EpiDataException
     */
    public static int size()
            throws EpiException, EpiDataException {
       BioService bioService = null;

       try {
          bioService =
             com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(
                System.getProperty("application.name"), 7);

          UnitOfWork uow = bioService.getUnitOfWork();
          BioCollection coll = uow.findByQuery(new Query("km_search_log", null, null));
          // Without the two service bios the count is -2, so only a positive value means work is
          // pending.
          return coll.size()-2; // excludes the two service bios kept in the log, such as the REINDEX one
       }
       finally {
          if (bioService != null) {
             bioService.cleanup();
          }
       }
    }


    /**
     * Registers the deleted bio
     *
     * @param bio a kmdoc that needs to be logged - added, removed or updated.
     * @throws EpiDataException
     */
    public static void remove(Bio bio) throws EpiDataException {
        createBioLog4Bio(bio, DELETE_FLAG);
    }

    private static Bio createBioLog4Bio(Bio bio, String flag)
            throws EpiDataException {
        UnitOfWork uow = bio.getUnitOfWork();
        return createBioLog4BioRef(bio.getBioRef(), uow, flag);
    }

    /**
     * Creates but does not save the log entry. The caller owns the unit of work and must save it.
     */
    static Bio createBioLog4BioRef(BioRef ref, UnitOfWork uow, String flag)
            throws EpiDataException {
        Bio logEntry = uow.createBio("km_search_log");
         logEntry.set("bio_ref", ref);
        logEntry.set("last_update_date", uow.getCurrentTimeFromMetadata());
        logEntry.set("flag",flag);
        return logEntry;
    }

    /**
     * Takes a snapshot of the changelog.
     * @return a reader over the snapshot
     * @throws EpiException
     */
    public static LogReader takeSnapshot() throws EpiException {
       // init() runs before the reader is returned, so callers only ever get an initialized
       // snapshot.
       LogReaderImpl logReader = new LogReaderImpl();
       logReader.init();
       return logReader;
    }

    /**
     * Stores "1" or "0" in the flag of the single REINDEX bio and saves it at once. Zero or
     * several matches are treated as a configuration error.
     */
    public static void setReindexFlag(boolean on)
            throws EpiException, SearchEpiException {
        BioService bs = null;
        try {
            bs = com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(
                System.getProperty("application.name"));
            UnitOfWork uow = bs.getUnitOfWork();
            final Query getReindexQuery = new Query("km_search_log", "km_search_log.kmsearchlog_id = " + REINDEX, null);
            final BioCollection coll = uow.findByQuery(getReindexQuery);
            if (coll.size() != 1) {
                throw new SearchEpiException("EXP_KMS_SEARCH_BAD_CONFIGURATION_LOG_REINDEX_BIO",
                        "Configuration error. Either bio of type km_search_log is not found " +
                        "or instance of bio with REINDEX key is not found", null);
            }
            Bio reindex = coll.elementAt(0);
            String flag = on ? "1" : "0";
            reindex.set("flag", flag);
            uow.save();
        } finally {
            if (bs != null) {
                bs.cleanup();
            }
        }
    }

    /**
     * Reads the same REINDEX bio. Any flag value other than "1" counts as off.
     */
    public static boolean isReindexFlagOn()
            throws EpiException, SearchEpiException {
        BioService bs = null;
        try {
            bs = com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(
                System.getProperty("application.name"), 7);
            UnitOfWork uow = bs.getUnitOfWork();
            final Query getReindexQuery = new Query("km_search_log", "km_search_log.kmsearchlog_id = " + REINDEX, null);
            final BioCollection coll = uow.findByQuery(getReindexQuery);
            if (coll.size() != 1) {
                throw new SearchEpiException("EXP_KMS_SEARCH_BAD_CONFIGURATION_LOG_REINDEX_BIO",
                        "Configuration error. Either bio of type km_search_log is not found " +
                        "or instance of bio with REINDEX key is not found", null);
            }
            Bio reindex = coll.elementAt(0);
            return reindex.get("flag").equals("1");
        } finally {
            if (bs != null) {
                bs.cleanup();
            }
        }

    }

}
