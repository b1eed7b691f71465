/*
 * Runs as a startup service that builds slice databases and slice packages on request and records
 * the outcome on the slice's business object. init validates the slice data source and the service
 * settings, then builds a default SliceCreator. It tests the slice database connection and fills a
 * pool of creators keyed by data source name. processRequest loads the slice, picks a creator and
 * marks the slice CREATING. It then holds a lock file in the slice repository while the creator
 * runs and extensions compress and package the output, and finally marks the slice CREATED or
 * FAILED. The in-memory list of slice ids being cut and the lock files keep two runs from working
 * on the same slice; setServiceContext must precede init, and init must precede any request.
 */
package com.quaretec.shr.slice;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValue;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slm.CRBUserLicenseHelper;
import com.quaretec.shr.slm.License;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBAdminUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;

/**
 * Fields set by init are read by every later processRequest; the only shared mutable list,
 * _sliceIds, is accessed inside synchronized blocks on the list itself.
 */
public class SliceCreatorService implements EpnyStartupService
{
    /**
     * Key of the working directory setting read from the service configuration handle in init.
     */
    private static final String WORKING_DIRECTORY_CONFIG = "workingDirectory";
    /**
     * Placeholder value; checkValid and checkExtensions treat any setting equal to it, ignoring
     * case, the same as an empty one.
     */
    private static final String CHANGE_THIS = "changethis";
    /**
     * Name of the primary slice data source; initSliceCreatorPool also adopts every data source
     * whose name starts with it, such as "SliceSQL2".
     */
    public static final String SLICE_DB_DS_NAME = "SliceSQL";
    /**
     * Jar entry prefixes that addScriptFiles puts directly in front of script file names with no
     * separator, so "metaschema" and "a.sql" give the entry "metaschemaa.sql".
     */
    static String PREFIX_METASCHEMAFILES = "metaschema";
    static String PREFIX_METAINDEXFILES = "metaindex";
    static String PREFIX_SOURCESCHEMAFILES = "sourceschema";
    static String PREFIX_SOURCEINDEXFILES = "sourceindex";
    /**
     * Global constant read on every processRequest; its boolean value decides whether a creator is
     * taken from the pool.
     */
    private static final String ENABLE_MULTIPLE_SLICE_DATASOURCE = "EnableMultipleSliceDataSource";

    /**
     * Filled by readDataSource and fetched again in init's connection test; fireExtensions reads
     * its serverType to decide whether extensions run.
     */
    private DataSource _sliceDS = null;
    private static ILoggerCategory _log = LoggerFactory.getInstance(SliceCreatorService.class);

    ArrayList _serviceMessages = null;
    EpnyServiceContext _ctx = null;
    /**
     * Default creator built in init from the primary data source. It is used when the pool is not,
     * and always for bulk insert jars and for deleting a failed slice database.
     */
    SliceCreator _creator = null;
    /**
     * After init this ends with File.separator, unless it is empty or the placeholder.
     */
    String _workingDirectory = null;
    /**
     * Value of the db files location parameter, stored by checkExtensions only outside bulk insert
     * mode and only when the after-creation extension is enabled.
     */
    String _dbFileLocation = null;
    /**
     * Slice repository path plus a trailing separator; lock files are named by appending the slice
     * id and ".lock" to it.
     */
    String _sliceRepository = null;
    /**
     * Text of the local server reference, written into each slice's app_server_name.
     */
    String _server = null;
    /**
     * Maps data source name to its SliceCreator; the primary name maps to _creator itself.
     */
    Map _sliceCreators = new HashMap();
    /**
     * Number of pooled creators; it stays zero in bulk insert mode, so the pool is never consulted
     * there.
     */
    int _poolSize = 0;
    /**
     * Per data source name; a secondary data source has an entry only when its configured value is
     * non-empty.
     */
    Map _dbFileLocations = new HashMap();
    Map _sliceWorkingDirs = new HashMap();

    /**
     * Set on any init failure and exposed through hasConfigurationErrors.
     */
    boolean _configurationErrors = false;
    /**
     * Refreshed from the global constant at the start of every request.
     */
    boolean _useMultipleSliceDS = false;
    /**
     * Slice ids this instance is currently cutting. processRequest adds before locking and removes
     * in its finally block, and markSliceCreating refuses a slice already listed.
     */
    List _sliceIds = new ArrayList();

    /**
     * Error codes for extension parameter checks; any value of at least EXT_PARAM_ERROR counts as
     * an error, and logExtParamError picks the message by code.
     */
    final static int EXT_PARAM_ERROR = 1;
    final static int EXT_PARAM_DIR_NOT_EXIST = 2;
    final static int EXT_PARAM_DIR_NOT_WRITABLE = 3;

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.sf.EpnyStartupService#cleanup()
     */
    public void cleanup()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.sf.EpnyService#setServiceContext(com.quaretec.shr.sf.EpnyServiceContext)
     */
    public void setServiceContext(EpnyServiceContext pCtx)
    {
        // init reads the configuration handle from this context, so it has to be set first.
        _ctx = pCtx;
    }

    public ArrayList getServiceMessages()
    {
        return _serviceMessages;
    }


    /**
     * Runs the checks in a fixed order. It reads the data source, normalizes the working directory
     * and builds the creator, then validates the working directory and the extensions. After that
     * it records the server, tests the connection and builds the pool. Any Throwable sets
     * _configurationErrors and leaves as an EpiException.
     */
    public void init() throws EpiException
    {
        try
        {
            // Bulk insert mode skips everything that touches the slice database: the data source
            // check, the connection test and the pool.
            boolean runBulkInsertOnMobile = SliceCreator.getRunBulkInsertOnMobile();

            List badParams = null;

            if (!runBulkInsertOnMobile)
            {
                // read slice datasource
                badParams = readDataSource();
            }

            // badParams stays null in bulk insert mode, so this check only fires when
            // readDataSource found missing properties.
            if (badParams != null && badParams.size() > 0)
                throw new EpiException(
                    "EXP_SLICECREATORSERVICE_BADSLICEDS",
                    "The Slice Datasource (named {0}) pointing to the MSDE machine has not been configured.  Please go into Studio and fill in the missing values for the following parameters {1}",
                    SuggestedCategory.SLICER, new Object[] { SLICE_DB_DS_NAME,
                            "[" + Algorithms.buildSeparatedString(badParams, ",") + "]" });

            // A trailing separator is added so later concatenation with file names forms paths,
            // for example "/data/work" becomes "/data/work/"; the placeholder is left as is so
            // checkValid below still reports it.
            _workingDirectory = _ctx.getConfigHandle().getStringProperty(WORKING_DIRECTORY_CONFIG);
            if (!Algorithms.isEmptyOrNull(_workingDirectory) && !_workingDirectory.equalsIgnoreCase(CHANGE_THIS)
                    && !_workingDirectory.endsWith(File.separator))
                _workingDirectory = _workingDirectory + File.separator;
            try
            {
                // Same parameter id that checkExtensions reads for the db files location.
                String dbFilesLocationGUID = "D70A98E768094C15A61889290EFC1341";
                String dbFileLocation = getStringParameterValue(dbFilesLocationGUID);

                // The creator is built before the working directory is validated, so it receives
                // the normalized value or the unchecked one.
                _creator = new SliceCreator(_ctx, _sliceDS, _workingDirectory, dbFileLocation);
            }
            catch (EpiException epi)
            {
                _configurationErrors = true;
                throw epi;
            }
            catch (SQLException e)
            {
                _configurationErrors = true;
                throw new EpiException("EXP_SLICECREATORSERVICE_INITEXCEPTION", "Exception occurred while initializing SliceCreatorService", e);
            }

            // Parallel arrays: the name at index i is reported when the value at index i is empty
            // or the placeholder.
            String[] svcConfigNames = { WORKING_DIRECTORY_CONFIG };
            String[] svcConfigs = { _workingDirectory };
            badParams = checkValid(svcConfigNames, svcConfigs);
            if (badParams.size() > 0)
            {
                throw new EpiException("EXP_SLICECREATORSERVICE_BADSERVICECONFIG",
                                       "The slice creator service configuration  parameter(s) {0} have not been set.  Please go into Studio and set them.",
                                       SuggestedCategory.SLICER,
                                       new Object[] { Algorithms.buildSeparatedString(badParams, ",") });
            }

            // Besides validating, this stores _dbFileLocation and _sliceRepository, which
            // initSliceCreatorPool and processRequest rely on, so it must run before the pool is
            // built.
            checkExtensions(runBulkInsertOnMobile);

            // Identifies this server in app_server_name when slices are marked creating, created
            // or skipped.
            _server = EpnyServiceManagerServer.getInstance().getLocalServerRef().toString();

            if (!runBulkInsertOnMobile)
            {
                _log.info("LOG_DBADMINUTILS_TESTING_CONNECTION",
                          "Testing connection to the Slicer database",
                          SuggestedCategory.SLICER);
                // Only indexes 1 to 7 are read below; the driver type is derived from the data
                // source object itself.
                String[] params = { "serverType", "serverName", "serverPort", "databaseName",
                        "databaseUser", "databasePassword", "dataSourceName", "isClusterDSName", };

                Metadata md = Metadata.getInstance();
                _sliceDS = md.getDataSource(SLICE_DB_DS_NAME);

                String serverName = _sliceDS.getPropertyAsString(params[1]);

                String serverPort = _sliceDS.getPropertyAsString(params[2]);
                String databaseName = _sliceDS.getPropertyAsString(params[3]);
                String databaseUser = _sliceDS.getPropertyAsString(params[4]);
                String databasePassword = _sliceDS.getPropertyAsString(params[5]);
                String dataSourceName = _sliceDS.getPropertyAsString(params[6]);
                String isClusterDSName = _sliceDS.getPropertyAsString(params[7]);

                DBFactory.DriverType driverType = DBAdminUtils.getDriverType(_sliceDS);

                _log.info("LOG_DBADMINUTILS_TESTING_CONNECTION2",
                    "Slicer database: {0} on server {1}.", SuggestedCategory.SLICER,
                    new Object[] { databaseName, serverName });

                // Throws on a failed connection; the outer catch then flags a configuration error
                // and rethrows.
                DBAdminUtils.testConnection(driverType, serverName, serverPort,
                    databaseName, databaseUser, databasePassword, dataSourceName, isClusterDSName);

                _log.info("LOG_SLICECREATORSERVICE_CONNECTIONTEST_SUCCEED",
                    "SliceCreatorService tested the connection to the Slicer machine succeesfully.",
                    SuggestedCategory.SLICER);
            }

            if (!runBulkInsertOnMobile)
            {
                // Built last because the primary entry reuses _creator, _workingDirectory and
                // _dbFileLocation.
                _poolSize = initSliceCreatorPool();
            }
        }
        catch (Throwable t)
        {
            _configurationErrors = true;
            // EpiExceptions pass through unchanged; anything else is wrapped with this service's
            // init message.
            if (t instanceof EpiException)
                throw (EpiException) t;
            throw new EpiException("EXP_SLICECREATORSERVICE_INITEXCEPTION", "Exception occurred while initializing SliceCreatorService", t);
        }

    }

    public IExtension getExtensions()
    {
        // Looks up the extensions registered on the app_application object type. fireExtensions
        // calls this once for the null check and again for each event.
        return ExtensionManager.getExtensions(Metadata.getInstance().getObjectType("app_application").getID());
    }

    /**
     * Stores the primary data source in _sliceDS and returns the names of its four required
     * properties whose values are empty or the placeholder.
     */
    private List readDataSource()
    {
        String[] params = {
                "serverType",
                "databaseUser",
                "serverName",
                "serverPort", };

        String[] paramValues = new String[params.length];

        Metadata md = Metadata.getInstance();
        _sliceDS = md.getDataSource(SLICE_DB_DS_NAME);

        for (int i = 0; i < params.length; i++)
        {
            paramValues[i] = _sliceDS.getPropertyAsString(params[i]);
        }

        return checkValid(params, paramValues);
    }

    /**
     * Returns a new list, empty when everything is set. For example, names
     * {"serverName","serverPort"} with values {"changethis", ""} return both names.
     */
    private List checkValid(String[] pParamNames, String[] pParamValues)
    {
        List badParams = new ArrayList();
        for (int i=0; i<pParamValues.length; i++)
        {
            if (Algorithms.isEmptyOrNull(pParamValues[i]))
            {
                badParams.add(pParamNames[i]);
                // Skips the placeholder comparison so a null value never reaches equalsIgnoreCase.
                continue;
            }
            if (pParamValues[i].equalsIgnoreCase(CHANGE_THIS))
                badParams.add(pParamNames[i]);
        }
        return badParams;

    }


    /**
     * Works in two phases. Under one BioService it loads the slice, chooses a creator and marks
     * the slice CREATING. Under the lock file it then creates the slice, fires extensions and
     * marks it CREATED. Failures in the second phase are stored on the slice as FAILED and not
     * rethrown, so the caller returns normally.
     */
    public void processRequest(GUID pSliceId) throws EpiException
    {
        boolean success = false;
        Throwable throwable = null;
        BioService bs = null;
        UnitOfWork uow = null;
        SliceRequest sliceRequest = null;
        Bio sliceBio = null;
        BioRef ref = null ;
        SliceCreator creator = null;

        try
        {
            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();
            // The slice is fetched into this UnitOfWork, and markSliceCreating saves its changes
            // through the same one.
            sliceBio = SliceUtils.getSlice(uow, pSliceId);
            ref = sliceBio.getBioRef();

            // do not process the request if the slice was already created.
            if (SliceRequest.getState(sliceBio) == SliceState.CREATED)
            {
                // A slice already in CREATED state is logged with the server that made it and left
                // untouched.
                _log.error("LOG_SLICECREATORSERVICE_ALREADYCREATED",
                           "Trying to create a slice with id {0} on server {1}, but slice has already been created by server {2}.  Skipping...",
                           SuggestedCategory.SLICER,
                           new Object[] { sliceBio.get("e_slice_id"), _server, sliceBio.get("app_server_name") });
                return;
            }

            // Read on every request, so changing the constant changes creator selection without
            // reinitializing the service.
            GlobalConstant enableMultipleSliceDataSource = Metadata.getInstance()
                    .getGlobalConstant(ENABLE_MULTIPLE_SLICE_DATASOURCE);
            _useMultipleSliceDS = enableMultipleSliceDataSource.getGlobalConstantBoolean();

            // The pool is used only when the constant is true and init found at least one pooled
            // creator; otherwise the default creator serves every request.
            if(_useMultipleSliceDS && _poolSize > 0){
                creator = getSliceCreator();
            } else{
                creator = _creator;
            }

            // Slice is fetched using 'our' BioService.  Now, we are going to process the slice request that is in that BioService.
            _log.info("LOG_SLICECREATORSERVICE_PROCESSREQUEST",
                      "Process request to create slice {0}", SuggestedCategory.SLICER, sliceBio.get("e_slice_id"));

            // A false result means this instance or another lock holder is already cutting the
            // slice, so the request ends with no further change.
            if(!markSliceCreating(sliceBio, creator))
                return;

            // Built after marking, so the request sees the ds_name, date and replica_id just
            // saved.
            sliceRequest = new SliceRequest(sliceBio);
        }
        catch (Exception e)
        {
            // Any exception in the first phase is wrapped with the slice id; the BioService is
            // cleaned up in either case.
            throw new EpiException("EXP_SLICECREATORSERVICE_ERRORRETRIEVINGSLICE",
                                   "Error encountered while retrieving slice with id " + pSliceId,
                                   e);
        }
        finally
        {
            if (bs != null)
                bs.cleanup();
        }

        if (sliceBio == null)
        {
            throw new EpiException("EXP_SLICECREATORSERVICE_SLICEDOESNOTEXIST",
                                   "Slice to be processed does not exist id=" + pSliceId);
        }

        FileLock lock = null;
        FileChannel channel = null;
        // Same lock file name that markSliceCreating probes, so runs sharing one repository
        // directory exclude each other per slice.
        String lockFileName = _sliceRepository+sliceRequest.getSliceId()+".lock";
        File file = new File(lockFileName);
        // Now we call the worker and allow it to modify the sliceBio.  If everything works, then the sliceBio will be
        // marked 'created by <this service>'.
        try
        {
            // In multiple data source mode, paths come from the maps keyed by the slice's ds_name,
            // which markSliceCreating set to the chosen creator's data source name.
            if(_useMultipleSliceDS){
                sliceRequest.setFilePath((String)_sliceWorkingDirs.get(sliceRequest.getDsName()));
                sliceRequest.setDbFileLocation((String)_dbFileLocations.get(sliceRequest.getDsName()));
            }
            else{
                sliceRequest.setFilePath(_workingDirectory);
                sliceRequest.setDbFileLocation(_dbFileLocation);
            }
            // Registered before the lock is requested, so a second call for the same id is refused
            // by markSliceCreating even while this one is still waiting.
            synchronized(_sliceIds)
            {
                _sliceIds.add(sliceRequest.getSliceId());
            }
            channel = new RandomAccessFile(file, "rw").getChannel();
            // lock() blocks until no other process holds the lock on this file.
            lock = channel.lock();
            _log.info("LOG_SLICECREATORSERVICE_FILELOCK_ACQUIRED", "File lock acquire on {0}. Proceeding to create the slice {1} ",
                      SuggestedCategory.SLICER, new Object[] {lockFileName, sliceRequest.getSliceId()});

            // Steps run in order creation, extensions, mark created; if any step throws, the later
            // ones are skipped and the slice is marked failed in the finally block.
            creator.createSlice(sliceRequest);
            fireExtensions(sliceRequest, creator);

            markSliceCreated(ref, sliceRequest.getFilePath(),
                sliceRequest.getSlicePkgSize(), sliceRequest._slicingTime);
            success = true;
        }
        catch (Throwable e)
        {
            // Kept so the failure message can be stored on the slice; the exception itself is not
            // rethrown.
            throwable = e;
            _log.error("LOG_SLICECREATORSERVICE_SLICECREATIONFAILED",
                       "Exception while creating slice with id {0} on server {1}",
                       e,
                       new Object[] { ref.getKeyString(), _server });
        }
        finally
        {
            synchronized(_sliceIds)
            {
                // Removes only the first matching id, matching the single add made before locking.
                for (int i = 0; i < _sliceIds.size(); i++)
                {
                    String sliceId = (String) _sliceIds.get(i);
                    if (sliceId.equals(sliceRequest.getSliceId()))
                    {
                        _sliceIds.remove(i);
                        break;
                    }
                }
            }
            // Lock cleanup runs only when the lock was acquired, and its errors are logged so that
            // marking the slice failed still happens.
            if (lock != null) {
                try
                {
                    lock.release();
                    channel.close();
                    file.delete();
                }
                catch (Exception ex)
                {
                    _log.error("LOG_SLICECREATORSERVICE_FILELOCK_ERROR",
                               "Exception while releasing file lock and cleaning up the lock file",
                               ex);
                }
            }
            // Only a run that did not reach the end of the try block is recorded as failed.
            if (ref != null && !success)
            {
                markSliceCreationFailed(ref, throwable);
            }
            if (success)
                _log.info("LOG_SLICE_CREATED_SUCCESSFULLY", "Slice was created successfully", SuggestedCategory.SLICER);
            else
                _log.info("LOG_SLICE_CREATION_FAILED", "Slice creation failed", SuggestedCategory.SLICER);
        }

    }

    @SuppressWarnings("unused")
    private boolean validateUser(UnitOfWork uow, Bio sliceBio)
            throws EpiDataRefOnUnsavedBioException {

        boolean retV = false;
        String userName = null;

        try {
            userName = SliceUtils.getUserName(uow, sliceBio.getString("agent_id"));
            CRBUserLicenseHelper ulh = CRBUserLicenseHelper.getInstance();

            License userLc = ulh.getUserLicense("/solutions/CRBApps/CRBSalesMobile",
                    userName);
            if (userLc != null) {
                retV = true;
                // release the license again
                ulh.releaseUserLicense(userLc);
            } else {
                markSliceCreationFailed(sliceBio.getBioRef(), "Failed to obtain user license");
            }

        } catch (Throwable boo) {
            _log.error(new EpiException ("EXP_SLICECREATOR_VALIDATEUSER",
                      "Exception while validating user license (user)({0})", SuggestedCategory.SLICER,
                      new Object[] { userName }));

            markSliceCreationFailed(sliceBio.getBioRef(), boo);
        }
        if (!retV) {
            _log.error("LOG_SLICECREATOR_INVALIDUSERLICENSE",
                    "Will not create a slice, because the target user does not seem to have a valid license (user)({0})",
                    SuggestedCategory.SLICER,
                    userName);
        }

        return retV;
    }
    /**
     * Turns the exception into the stored error description: a null or empty message becomes a
     * fixed text, and a 3000-character message keeps its first 2000 characters. Any exception
     * while recording is logged and not rethrown.
     */
    private void markSliceCreationFailed(BioRef sliceRef, Throwable boo)
    {
        try
        {
            String msg = boo.getLocalizedMessage();
            if (msg == null || msg.length() == 0)
            {
                msg = "Slice creation failed but there is no error message in the exception.  Please check the log for details.";
            }
            else if (msg.length() > 2000)
            {
                msg = msg.substring(0, 2000);
            }

            // mark the slice request as failed
            markSliceCreationFailed(sliceRef, msg);

        }
        catch (Exception ex)
        {
            _log.error("LOG_SLICECREATORSERVICE_SliceCreationCleanupFailure",
                       "Exception while handling slice creation failure",
                       ex);
        }
    }

    /**
     * Uses a fresh BioService because processRequest already cleaned up the one the slice was
     * loaded with, and fetches the slice again by reference. db_file_path is overwritten only when
     * a path is given; size, time and server are always set before the save.
     */
    private void markSliceCreated(BioRef pSliceRef, String pNewFilePath, long pSlicePkgSize, long pSliceTime)
            throws EpiException {

        BioService bs = null;
        UnitOfWork uow = null;

        try {
            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();

            Bio sliceBio = uow.fetchBio(pSliceRef);
            sliceBio.set("state", SliceState.CREATED.getValue());
            if (pNewFilePath != null)
            {
                sliceBio.set("db_file_path", pNewFilePath);
            }
            sliceBio.set("slice_pkg_size", new Long(pSlicePkgSize));
            sliceBio.set("slicing_time", new Long(pSliceTime));
            sliceBio.set("app_server_name", _server);

            uow.save();
        } finally {
            if (uow != null)
                uow.close();
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * Returns true when the caller may proceed. When the stored state is already CREATING, it
     * first checks the in-memory id list and then the lock file. Only if neither shows an active
     * run is the slice taken over, with a recovery warning. In every proceeding case it stamps
     * state, server, ds_name, request date and replica, then saves.
     */
    private boolean markSliceCreating(Bio pSliceBio, SliceCreator pCreator) throws EpiException {

        if (SliceRequest.getState(pSliceBio) == SliceState.CREATING) {
            SliceRequest sliceRequest = new SliceRequest(pSliceBio);
            try
            {
                synchronized(_sliceIds)
                {
                    for (int i = 0; i < _sliceIds.size(); i++)
                    {
                        String sliceId = (String) _sliceIds.get(i);
                        if (sliceId.equals(sliceRequest.getSliceId()))
                        {
                            _log.info("LOG_SLICECREATORSERVICE_ALREADY_CUTTING_SLICE",
                                      "Already cutting the slice {0}. Aborting slice creation. "
                                      , SuggestedCategory.SLICER, new Object[] {sliceRequest.getSliceId()});
                            return false;
                        }
                    }
                }

                File file = new File(_sliceRepository+sliceRequest.getSliceId()+".lock");
                FileChannel channel = new RandomAccessFile(file, "rw").getChannel();

                try
                {
                    // tryLock returns null when another process holds the lock; a lock held
                    // elsewhere in this JVM raises OverlappingFileLockException instead, handled
                    // below.
                    FileLock lock = channel.tryLock();
                    if (lock == null) {
                        _log.info("LOG_SLICECREATORSERVICE_DETECT_FILELOCK",
                                  "Detected existing lock on file {0}. Aborting slice creation. ",
                                  SuggestedCategory.SLICER,
                                  new Object[] {_sliceRepository+sliceRequest.getSliceId()+".lock"});
                        return false;
                    }
                    else
                    {
                        /* The calling method acquires this file lock again, so this one is released immediately. */
                        lock.release();
                        channel.close();
                        file.delete();                        
                    }
                }
                catch (OverlappingFileLockException e)
                {
                    _log.info("LOG_SLICECREATORSERVICE_DETECT_FILELOCK",
                              "Detected existing lock on file {0}. Aborting slice creation. ",
                              SuggestedCategory.SLICER,
                              new Object[] {_sliceRepository+sliceRequest.getSliceId()+".lock"});
                        return false;
                }
            }
            catch (Exception e)
            {
                // ignore
            }
            // Reached when no active run was found, and also when probing the lock file threw an
            // exception other than the overlap case, since those are swallowed above.
            _log.warn("LOG_SLICECREATORSERVICE_RECREATINGSLICE",
                "Slice creation for slice {0} is recovering on server {1}, it was in the process on server {2}",
                SuggestedCategory.SLICER,
                new Object[] { pSliceBio.get("e_slice_id"), _server, pSliceBio.get("app_server_name") });

        }
        // Changes are saved through the UnitOfWork the slice bio belongs to, which is the one
        // processRequest opened.
        UnitOfWork uow = pSliceBio.getUnitOfWork();

        pSliceBio.set("state", SliceState.CREATING.getValue());
        pSliceBio.set("app_server_name", _server);

        // ds_name is recorded only outside bulk insert mode; getSliceCreator reads it to see which
        // data sources already have slices.
        boolean runBulkInsertOnMobile = SliceCreator.getRunBulkInsertOnMobile();
        if (!runBulkInsertOnMobile) {
            pSliceBio.set("ds_name", pCreator.getSliceDS().getName());
        }

        // The request date is reset to now on every attempt; getSliceCreator compares these dates
        // to choose a data source.
        pSliceBio.set("date_requested", SliceUtils.getCurrentDate());

        String replicaId = null;
        // A failure reading replica_id is treated like an absent value.
        try
        {
            replicaId = (String) pSliceBio.get("replica_id");
        }
        catch (Exception e)
        {
            replicaId = null;
        }

        // Without a replica, one is looked up from the agent; if no agent name is found the slice
        // is saved with no replica.
        if (replicaId == null)
        {
            String agentId = (String) pSliceBio.get("agent_id");
            String agentName = SliceUtils.getAgentName(uow, agentId);
            if(agentName != null){
                Replica replica = SliceUtils.getReplica(uow, agentId, agentName);
                pSliceBio.set("replica_id", replica.getID());
            }
        }
        uow.save();

        return true;
    }

    /**
     * Sets state FAILED with the given description, saves through a fresh BioService, then asks
     * _creator to delete the slice database described by the reloaded slice.
     */
    private void markSliceCreationFailed(BioRef pSliceRef, String pErrorMsg) throws EpiException
    {
        BioService bs = null;
        UnitOfWork uow = null;

        try
        {
            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();

            Bio slicebio = uow.fetchBio(pSliceRef);
            SliceRequest request = new SliceRequest(slicebio);

            slicebio.set("state", SliceState.FAILED.getValue());
            slicebio.set("error_description", pErrorMsg);

            uow.save();
            
            _creator.deleteSliceDBSQL(request); 
        }
        finally
        {
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * Runs two extension events: the first writes compressed output into a temporary file, and the
     * second reads that file back for packaging. In bulk insert mode the first step is done here
     * by createBulkInsertFilesJar instead of an extension.
     */
    private void fireExtensions(SliceRequest sliceRequest, SliceCreator creator) throws EpiException, IOException
    {
        boolean runBulkInsertOnMobile = SliceCreator.getRunBulkInsertOnMobile();

        boolean execute_flag = runBulkInsertOnMobile;
        // always compress the bulk insert files; otherwise the extensions only run
        // for slicer database type 1.
        if (!execute_flag)
        {
            // get the slicer database type
            int driverType = DBAdminUtils.getDBType(DBFactory.getConnectionType(_sliceDS
                    .getPropertyAsString("serverType")));
            // Outside bulk insert mode, extensions run only when the slice data source's server
            // type maps to DB_MSSQL.
            if (driverType == DBAdminUtils.DB_MSSQL)
                execute_flag = true;
        }

        if (execute_flag && getExtensions() != null)
        {
            // Seven slots for the first event; the second event reuses slots 0 to 2 and the other
            // slots keep their earlier values.
            Object[] args = new Object[7];
            File f = null;
            FileOutputStream ostream = null;
            BufferedOutputStream bstream = null;
            FileInputStream istream = null;
            try
            {
                // The temporary file is marked deleteOnExit and is also deleted explicitly in the
                // finally block.
                f = File.createTempFile("SLC", null);

                ostream = new FileOutputStream(f);
                bstream = new BufferedOutputStream(ostream);
                f.deleteOnExit();

                long start = System.currentTimeMillis();
                if (runBulkInsertOnMobile)
                {
                    createBulkInsertFilesJar(bstream, sliceRequest);
                }
                else
                {
                    args[0] = bstream;
                    args[1] = sliceRequest.getDbNames();
                    args[2] = creator.getSliceDS();
                    args[3] = new Integer(sliceRequest._sliceType);
                    args[4] = sliceRequest.getRootDbName();
                    // In multiple data source mode, the file locations of the slice's own data
                    // source are passed. Otherwise the db file location slot is null and the
                    // service-wide working directory is used.
                    if(_useMultipleSliceDS)
                    {
                        args[5] = _dbFileLocations.get(sliceRequest.getDsName());
                        args[6] = _sliceWorkingDirs.get(sliceRequest.getDsName());
                    }
                    else
                    {
                        args[5] = null;
                        args[6] = _workingDirectory;
                    }
                    getExtensions().fireEvent(24,
                                          30,
                                          args);
                }
                // The elapsed time in milliseconds is logged as a string.
                _log.info("LOG_SLICECREATORSERVICE_COMPRESSION_TIME",
                          "Slice {0} took {1} to compress files",
                          SuggestedCategory.SLICER, sliceRequest.getSliceId(),
                          "" + (System.currentTimeMillis() - start));

                // The compressed file written above is handed to the packaging event as an input
                // stream, along with the root database name and the request.
                istream = new FileInputStream(f);
                args[0] = sliceRequest.getRootDbName();
                args[1] = istream;
                args[2] = sliceRequest;

                start = System.currentTimeMillis();
                getExtensions().fireEvent(24,
                                          31,
                                          args);
                _log.info("LOG_SLICECREATORSERVICE_PACKAGING_TIME",
                          "Slice {0} took {1} to package files",
                          SuggestedCategory.SLICER, sliceRequest.getSliceId(),
                          "" + (System.currentTimeMillis() - start));

            }
            finally
            {
                // Streams are closed before the temporary file is deleted.
                if (istream != null)
                    istream.close();
                if (bstream != null)
                    bstream.close();
                if (ostream != null)
                    ostream.close();
                if (f != null)
                    f.delete();
            }
        }
    }

    /**
     * True after any failed init.
     */
    public boolean hasConfigurationErrors()
    {
        return _configurationErrors;
    }

    /**
     * Validates the parameters of two extensions, each only when its event is enabled. It logs
     * each bad value and counts them, then throws one exception with the total. It also stores
     * _dbFileLocation and _sliceRepository for later use.
     */
    private void checkExtensions(boolean runBulkInsertOnMobile) throws EpiException
    {
        int errorCount = 0;

        String dbFilesLocationGUID = "D70A98E768094C15A61889290EFC1341";
        String sliceRepositoryGUID = "7FBDA743E3784670AF5BD82F84A6FFF7";

        String afterSliceCreationEIEGUID = "231800A613284FF7BB394B2A0401C80D";
        String afterSlicePackageEIEGUID = "6D498A9E5355431C9139925244832674";

        String sliceRepository = null;
        String fileLocation = null;

        // The db files location is checked only outside bulk insert mode and only when the
        // after-creation extension is enabled.
        if (!runBulkInsertOnMobile && extensionIsEnabled(afterSliceCreationEIEGUID))
        {
            fileLocation = getStringParameterValue(dbFilesLocationGUID);
            _dbFileLocation = fileLocation;
            int errorCode = 0;
            
            // Any value containing "http" (case-sensitive) is treated as a URL and checked by a
            // GET request instead of the directory checks; a malformed URL or any I/O error counts
            // as one error.
            if (fileLocation != null && fileLocation.indexOf("http") != -1)
            {
                try
                {
                    URL u = new URL(fileLocation);
                    HttpURLConnection httpconn = (HttpURLConnection) u.openConnection();
                    httpconn.setRequestMethod("GET");
                    httpconn.connect();
                    InputStream is = httpconn.getInputStream();
                    is.close();
                    httpconn.disconnect();    
                }
                catch (MalformedURLException e)
                {
                    errorCode = EXT_PARAM_ERROR;
                    errorCount++;
                }
                catch (IOException e)
                {
                    errorCode = EXT_PARAM_ERROR;
                    errorCount++;
                }
            }
            else if (Algorithms.isEmptyOrNull(fileLocation) || fileLocation.equalsIgnoreCase(CHANGE_THIS))
            {
                errorCode = EXT_PARAM_ERROR;
                errorCount++;
            }
            else if (!FileUtils.directoryExists(fileLocation))
            {
                errorCode = EXT_PARAM_DIR_NOT_EXIST;
                errorCount++;
            }
            else if (!FileUtils.directoryWritable(fileLocation))
            {
                errorCode = EXT_PARAM_DIR_NOT_WRITABLE;
                errorCount++;
            }

            if (errorCode >= EXT_PARAM_ERROR)
            {
                logExtParamError("PostSliceCreationExtension",
                                 "dbFilesLocation",
                                 fileLocation, errorCode);
            }
        }
        
        if (extensionIsEnabled(afterSlicePackageEIEGUID))
        {
            // A relative repository setting is resolved against the install root registered for
            // the sales application.
            String installLoc = SliceUtils.getInstallRoot(SlicerConstants.SALES_APP_NAME_IN_REGISTRY);

            sliceRepository = SliceUtils.resolveInstallRootInPath(installLoc,
                                                                  getStringParameterValue(sliceRepositoryGUID));

            // The separator is appended before validation, so the field is set even when the
            // checks below fail.
            _sliceRepository = sliceRepository + File.separator;

            int errorCode = 0;

            if (Algorithms.isEmptyOrNull(sliceRepository) || sliceRepository.equalsIgnoreCase(CHANGE_THIS))
            {
                errorCode = EXT_PARAM_ERROR;
                errorCount++;
            }
            else if (!FileUtils.directoryExists(sliceRepository))
            {
                errorCode = EXT_PARAM_DIR_NOT_EXIST;
                errorCount++;
            }
            else if (!FileUtils.directoryWritable(sliceRepository))
            {
                errorCode = EXT_PARAM_DIR_NOT_WRITABLE;
                errorCount++;
            }

            if (errorCode >= EXT_PARAM_ERROR)
            {
                logExtParamError("SaveSlicePackageExtension",
                                 "sliceRepository",
                                 sliceRepository, errorCode);
            }
        }

        // One exception covers all bad parameters; with both extensions misconfigured the message
        // reports "2".
        if (errorCount > 0)
        {
            throw new EpiException("EXP_SLICECREATORSERVICE_CHECKEXTENSIONSFAILED",
                                   "{0} Extension parameters for Slicer Service were not set up properly.  Check logs for further details.",
                                   SuggestedCategory.SLICER,
                                   new Object[] { errorCount + "" });
        }

        _log.info("EXP_SLICECREATORSERVICE_CONFIGINFO",
                  "Slice creator service config info: working directory= {0},, dbFilesLocation= {1}, sliceRepository= {2}",
                  SuggestedCategory.SLICER,
                  new Object[] { _workingDirectory, fileLocation, sliceRepository });
    }

    /**
     * Chooses the log message by error code; EXT_PARAM_ERROR and any unknown code share the
     * generic invalid-value message.
     */
    private void logExtParamError(String pExtensionName, String pParamName, String pParamValue, int errorCode)
    {
        switch (errorCode)
        {
            case EXT_PARAM_DIR_NOT_EXIST:
                _log.error("LOG_SLICECREATORSERVICE_PARAMETERDIRECTORYNOTEXIST",
                           "The extension {0} has specified a directory {1} for parameter {2}.  This directory does not exist.  Please create the directory or go into Studio to specify a different one.",
                           SuggestedCategory.SLICER,
                           new Object[] { pExtensionName, pParamValue, pParamName });
                break;
            case EXT_PARAM_DIR_NOT_WRITABLE:
                _log.error("LOG_SLICECREATORSERVICE_PARAMETERDIRECTORYNOTWRITABLE",
                           "The extension {0} has specified a directory {1} for parameter {2}.  The directory exists but is not writable.  Please change permissions for the directory or go into Studio to specify a different one.",
                           SuggestedCategory.SLICER,
                           new Object[] { pExtensionName, pParamValue, pParamName });
                break;
            case EXT_PARAM_ERROR:
            default:
                _log.error("LOG_SLICECREATORSERVICE_EXTENSIONPARAMETERERROR",
                           "The extension {0} has an invalid value ({1}) for parameter {2}.  Please go into Studio to correct this.",
                           SuggestedCategory.SLICER,
                           new Object[] { pExtensionName, pParamValue, pParamName });
        }
    }

    /**
     * An extension event counts as enabled when it exists in metadata with a priority of zero or
     * more; a negative priority disables it.
     */
    private boolean extensionIsEnabled(String pExtensionInstanceEventId)
    {
        ExtensionInstanceEvent eie = Metadata.getInstance()
                .getExtensionInstanceEvent(new GUID(pExtensionInstanceEventId));

        if (eie != null && eie.getExtensionInstancePriority() >= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Looks up the parameter object by id and returns the string value of its first property
     * value. It returns null when the parameter is missing or has no values.
     */
    private String getStringParameterValue(String pParameterGUID)
    {
        Parameter param = (Parameter) Metadata.getInstance().lookup(
                "parameter",
                pParameterGUID,
                false);
        if (param != null)
        {
            PropertyValue[] pv = param.getPropertyValueByParameterId();
            if (pv.length > 0)
            {
                return pv[0].getStringValue();
            }
        }
        return null;
    }

    /**
     * Writes a jar to pOs holding the bulk insert files and the database initialization scripts of the
     * slice, then deletes the bulk insert files.
     * 
     * @param pOs
     * @param request
     * @throws EpiException
     */
    private void createBulkInsertFilesJar(OutputStream pOs, SliceRequest request) throws EpiException
    {
        try
        {
            _log.info("LOG_POSTSLICE_STARTBULKINSERTFILECOMPRESSION",
                      "Starting to compress bulk insert files",
                      SuggestedCategory.SLICER);
            // The jar attributes depend on the slice type and the collation of the operational
            // database.
            Map map = new HashMap();
            String opCollate = _creator.getOpDbCollation();
            SliceCreator.createJarAttributes(map, request._sliceType, opCollate);

            JarOutputStream jarFile = null;
            // One 5120-byte copy buffer is shared by every entry written to this jar.
            byte[] b = new byte[5120];
            try
            {
                jarFile = JarUtil.createJar(pOs, map, Deflater.BEST_COMPRESSION);

                // Files are listed recursively with full paths, then the root is stripped so the
                // jar entries are relative to the bulk insert directory.
                String rootPathName = SliceCreator.getBulkInsertFilesDirectory(request);
                List filePaths = new ArrayList();
                FileUtils.getFileNameListRecursive(filePaths, rootPathName);
                removePathPrefix(filePaths, rootPathName);

                if (_log.isInfoEnabled())
                {
                    _log.info(
                        "TXT_SLICECREATOR_ADDINGTOJAR_BULKINSERTFILES",
                        "Start adding bulk insert files into jar file. The slice is {0}.",
                        SuggestedCategory.SLICER, new Object[] { request._sliceId });
                }
                createJarFile_RelativePaths(jarFile, filePaths, rootPathName, b);

                if (_log.isInfoEnabled())
                {
                    _log
                            .info(
                                "TXT_SLICECREATOR_ADDINGTOJAR_DBINITSCRIPTS",
                                "Start adding database initialization scripts into jar file. The slice is {0}",
                                SuggestedCategory.SLICER,
                                new Object[] { request._sliceId });
                }
                // Script entries follow the data files in the same jar.
                addDatabaseInitScriptsToJar(jarFile, _creator, request);

                if (_log.isInfoEnabled())
                {
                    _log.info(
                        "TXT_SLICECREATOR_DELETING_INTERMEDIATE_BULKINSERTFILES",
                        "Start deleting bulk insert files generated by slice {0}.",
                        SuggestedCategory.SLICER, new Object[] { request._sliceId });
                }
                File rootDir = new File(rootPathName);
                // The bulk insert files are deleted only after every entry was added; if adding
                // throws, they remain on disk.
                FileUtils.deleteAll(rootDir);

            }
            finally
            {
                if (jarFile != null)
                    jarFile.close();
            }

            _log.info("LOG_POSTSLICE_ENDBULKINSERTFILECOMPRESSION",
                      "Finished compressing bulk insert files",
                      SuggestedCategory.SLICER);
        }
        catch (IOException e)
        {
            // I/O failures are wrapped so callers see an EpiException.
            throw new EpiException("EXP_POSTSLICECREATION_IO",
                                   "Encountered io exception in post slice creation extension",
                                   e);
        }
    }

    /**
     * Adds each file root_prefix + path of pRelativeFilePaths to the jar file, using the relative
     * path as the jar entry name.
     * 
     * @param pJarFile
     * @param pRelativeFilePaths
     * @param root_prefix
     * @param b copy buffer
     * @throws IOException
     */
    public static void createJarFile_RelativePaths(JarOutputStream pJarFile,
                                                   List pRelativeFilePaths, String root_prefix,
                                                   byte[] b) throws IOException
    {
        InputStream is = null;
        for (int i = 0; i < pRelativeFilePaths.size(); i++)
        {
            try
            {
                String jarEntryKey = (String) pRelativeFilePaths.get(i);
                is = new FileInputStream(root_prefix + jarEntryKey);
                JarUtil.addEntryAsStream(pJarFile, jarEntryKey, is, b);
            }
            finally
            {
                if (is != null)
                    is.close();
            }
        }
    }

    // remove pathPrefix in all elements of pFilePaths
    private static void removePathPrefix(List pFilePaths, String pPathPrefix)
    {
        for (int i = 0; i < pFilePaths.size(); i++)
        {
            String path = (String) pFilePaths.get(i);
            // A path that does not start with the prefix is written back unchanged.
            if (path.startsWith(pPathPrefix))
                path = path.substring(pPathPrefix.length(), path.length());
            pFilePaths.set(i, path);
        }
    }

    /**
     * Adds database initialization scripts into jar file.
     * 
     * @param pJarFile
     * @param pCreator
     * @param pRequest
     * @throws IOException
     */
    public static void addDatabaseInitScriptsToJar(JarOutputStream pJarFile, SliceCreator pCreator,
                                                   SliceRequest pRequest) throws IOException
    {
        // byte buffer used for copying inputstream to outputstream
        byte[] b = new byte[5120];

        // Adds four script groups in order: meta schema, meta index, source schema and source
        // index, each under its own prefix.
        DBScripts.ScriptDescriptor[] all_scripts = pCreator.getSliceMetaScripts(pRequest);
        addScriptFiles(pJarFile, all_scripts, PREFIX_METASCHEMAFILES, b);

        all_scripts = pCreator.getSliceMetaIdxScripts(pRequest);
        addScriptFiles(pJarFile, all_scripts, PREFIX_METAINDEXFILES, b);

        all_scripts = pCreator.getSliceOpScripts(pRequest);
        addScriptFiles(pJarFile, all_scripts, PREFIX_SOURCESCHEMAFILES, b);

        all_scripts = pCreator.getSliceOpIdxScripts(pRequest);
        addScriptFiles(pJarFile, all_scripts, PREFIX_SOURCEINDEXFILES, b);

    }

    private static void addScriptFiles(JarOutputStream pJarFile,
                                       DBScripts.ScriptDescriptor[] pScripts, String pRootPath,
                                       byte[] b) throws IOException
    {
        for (int i = 0; i < pScripts.length; i++)
        {
            DBScripts.ScriptDescriptor s = pScripts[i];
            // Only the file name of each script is kept in the entry name; its directory is
            // dropped.
            File f = new File(s._name);
            FileInputStream is = new FileInputStream(f);
            try
            {
                String keyName = f.getName();
                JarUtil.addEntryAsStream(pJarFile, pRootPath + keyName, is, b);
            }
            finally
            {
                is.close();
            }
        }
    }
    
    /**
     * Scans every data source whose name starts with SliceSQL. The primary one reuses init's
     * creator and paths. Each other one is used only when isEnabled is true and its connection
     * test passes, and it gets its own creator. Failures are logged and that data source is
     * skipped. The result counts the primary too, so SliceSQL plus an enabled, reachable SliceSQL2
     * gives 2.
     */
    private int initSliceCreatorPool()  throws EpiException{
       
        Metadata md = Metadata.getInstance();
        Iterator iter = md.getDataSources();
        
        while (iter.hasNext()){
            DataSource ds = (DataSource)iter.next();
            String dsName = ds.getName();
            if (dsName != null && dsName.startsWith(SLICE_DB_DS_NAME)){
                try{
                  if(dsName.equals(SLICE_DB_DS_NAME)) {
                      _sliceWorkingDirs.put(dsName, _workingDirectory);
                      _dbFileLocations.put(dsName, _dbFileLocation);
                      _sliceCreators.put(dsName, _creator);
                      // The primary data source skips the isEnabled check and the connection test,
                      // which init already ran.
                      continue;
                  }
                  if (ds.getPropertyAsBoolean("isEnabled")){
                      testConnection(dsName);
                      // Settings are read under "<dsName>.sliceWorkingDir" and
                      // "<dsName>.dbFileLocation"; an empty value gets no map entry, though the
                      // creator is still built with it.
                      String sliceWorkingDir = SliceCreator.getFilePathProperty(dsName+".sliceWorkingDir", null);
                      if (sliceWorkingDir != null && !sliceWorkingDir.equals(""))
                          _sliceWorkingDirs.put(dsName, sliceWorkingDir);
                        
                      String dbFileLocation = SliceCreator.getFilePathProperty(dsName+".dbFileLocation", null);
                      if (dbFileLocation != null && !dbFileLocation.equals(""))
                          _dbFileLocations.put(dsName, dbFileLocation);
                      
                      SliceCreator sc = new SliceCreator(_ctx, ds, sliceWorkingDir, dbFileLocation);
                      _sliceCreators.put(dsName, sc);
                  }
                } catch(Throwable t) {
                   // a failing data source is skipped; the rest of the slice ds pool is still processed
                   _log.warn("EXP_SLICECREATORSERVICE_INITEXCEPTION", "Exception occurred while initializing SliceCreatorService", t);
                } 
            }
        }
        return _sliceCreators.size();
    }
    
    /**
     * Reads the slices whose state column equals 5 and records, per ds_name, the latest request
     * date. It prefers a pooled data source with no such slice; when every one has some, it picks
     * the data source whose latest request is oldest. Example: SliceSQL latest 10:00 and SliceSQL2
     * latest 09:30 gives SliceSQL2.
     */
    private SliceCreator getSliceCreator() throws EpiException{
       BioService bs = null;
       UnitOfWork uow = null;
       SliceCreator sc = null;
       try
       {
           bs = BioServiceUtil.getBioService();
           uow = bs.getUnitOfWork();
           Query q = new Query("e_slice", "e_slice.state = 5", "e_slice.date_requested");
           BioCollection bc = uow.findByQuery(q);
           Map dsNames = new HashMap();
           for (int i = 0; i < bc.size(); i++){
                Bio b = bc.elementAt(i);
                String dsName = (String) b.get("ds_name");
                // Keeps the later of the stored and current dates, so each name ends with its most
                // recent request.
                if (!dsNames.containsKey(dsName))
                    dsNames.put(dsName, b.get("date_requested"));
                else{
                    Calendar dateRequested = (Calendar) b.get("date_requested");
                    if (dateRequested.after((Calendar)dsNames.get(dsName))) 
                        dsNames.put(dsName, dateRequested);
                }
           }
           
           Object[] keys = _sliceCreators.keySet().toArray();
           if (!dsNames.isEmpty()){
                // The first pooled name without listed slices wins, in the map's iteration order.
                for (int i = 0; i<keys.length; i++){
                    if (!dsNames.containsKey(keys[i])){
                        sc = (SliceCreator)_sliceCreators.get(keys[i]);
                        break;
                    } 
                }
           } else
               sc = (SliceCreator)_sliceCreators.get(keys[0]);
           
           if (sc == null){
               Calendar dateRequested = null;
               String dsName = null;
               Iterator iter = dsNames.keySet().iterator();
               while (iter.hasNext()){
                  String key = (String) iter.next(); 
                  Calendar date = (Calendar)dsNames.get(key);
                  // Finds the data source whose most recent request is the earliest of all.
                  if (dateRequested == null){
                      dateRequested = date;
                      dsName = key;
                  } else {
                      if (date.before(dateRequested)){
                          dateRequested = date;
                          dsName = key;
                      }
                  }
               }
               sc = (SliceCreator)_sliceCreators.get(dsName);
           }
           
           return sc;
       }
       finally
       {
           if (uow != null)
               uow.close();
           if (bs != null)
               bs.cleanup();
       }

    }
    
    /**
     * Tests the connection of the named data source and rethrows failures after logging, so
     * initSliceCreatorPool skips that data source. The local variable shadows the field, which
     * stays unchanged.
     */
    private void testConnection(String dsName) throws EpiException{
        String[] params = { "serverType", "serverName", "serverPort", "databaseName",
                "databaseUser", "databasePassword", "dataSourceName", "isClusterDSName", };
        
        Metadata md = Metadata.getInstance();
        DataSource _sliceDS = md.getDataSource(dsName);

        String serverName = _sliceDS.getPropertyAsString(params[1]);

        String serverPort = _sliceDS.getPropertyAsString(params[2]);
        String databaseName = _sliceDS.getPropertyAsString(params[3]);
        String databaseUser = _sliceDS.getPropertyAsString(params[4]);
        String databasePassword = _sliceDS.getPropertyAsString(params[5]);
        String dataSourceName = _sliceDS.getPropertyAsString(params[6]);
        String isClusterDSName = _sliceDS.getPropertyAsString(params[7]);
            
        DBFactory.DriverType driverType = DBAdminUtils.getDriverType(_sliceDS);
        
        _log.info("LOG_DBADMINUTILS_TESTING_SLICEDATASOURCE_CONNECTION",
                  "Testing connection to Slicer database: {0} on server {1}.", SuggestedCategory.SLICER,
                  new Object[] { databaseName, serverName });
        try
        {
            // Uses the same property order as init's primary connection test.
            DBAdminUtils.testConnection(driverType, serverName, serverPort, databaseName, 
                databaseUser, databasePassword, dataSourceName, isClusterDSName);

            _log.info("LOG_SLICECREATORSERVICE_SLICEDATASOURCE_CONNECTIONTEST_SUCCEED",
                "SliceCreatorService tested the connection to the Slicer database {0} on server {1} succeesfully.",
                SuggestedCategory.SLICER, databaseName, serverName);

        }
        catch (EpiException e)
        {
            _log.warn("LOG_SLICECREATORSERVICE_SLICEDATASOURCE_CONNECTIONTEST_FAIL",
                "SliceCreatorService tested the connection to the Slicer database {0} on server {1} failed.",
                SuggestedCategory.SLICER, databaseName, serverName);
            throw e;
        }
    }
}
