/*
 * Maps state-server type names and int codes to singleton implementations and picks the configured
 * one. ALL_TYPES and CLASS_NAMES are indexed by the int constants, so MEMORY through HTTPSESSION
 * must stay 0 to 4 in the same order. getStateServer(int) counts each hand-out in a per-type array
 * that StateServerGC reads to skip unused types. The persistence type is resolved once from the
 * session state service and cached in a static field; the use_inmemory_state_server flag forces
 * memory.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.extensions.ReloadingClassLoader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.state.service.SessionStateService;
import com.quaretec.shr.ui.state.service.SessionStateServiceBean;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.Method;
import java.util.HashMap;

public class StateServerImplFactory
{
    public static final String MEMORY_S = "memory";
    public static final String FILE_S = "file";
    public static final String DB_S = "db";
    protected static final String BIO_S = "bio";
    protected static final String HTTPSESSION_S = "httpSession";

    public static final int MEMORY = 0;
    public static final int FILE = 1;
    public static final int DB = 2;
    protected static final int BIO = 3;
    public static final int HTTPSESSION = 4;

    /**
     * The order must match the int constants, because getType returns the array index found here
     * as the type code.
     */
    public static final String[] ALL_TYPES =
        new String[] {MEMORY_S, FILE_S, DB_S, BIO_S, HTTPSESSION_S };

    /**
     * Simple class names in the same index order, used only by the reloading path to build a fully
     * qualified name.
     */
    private static final String[] CLASS_NAMES = { "StateServerInMemoryImpl", "StateServerInFilesImpl", "StateServerInDBImpl", "StateServerBioImpl", "StateServerInHTTPSessionImpl" };

    protected static ILoggerCategory _logger = LoggerFactory.getInstance(StateServerImplFactory.class);

    /**
     * Per-type count of getStateServer calls, indexed like ALL_TYPES and read by StateServerGC.
     */
    private static final int[] _gNumberGrantsEstimate = new int[ALL_TYPES.length];

    public static int getEstimatedNumGrants(int type)
    {
        // A type outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return _gNumberGrantsEstimate[type];
    }

    public static StateServerInterface getStateServer()
    {
        return getStateServer(getStateServerPersistence());
    }

    protected static final String FRONTEND = "FrontEnd";

    public static StateServerInterface getStateServer(int implType)
    {
        // debug code: load the implementation through the reloading class loader
        if (_versions != null)
        {
            // When the version map is set, the class is reloaded and its static getInstance is
            // invoked reflectively; on failure the error is logged and the normal switch below is
            // used.
            try
            {
                Class cl = ReloadingClassLoader.reload("com.quaretec.shr.ui.state.stateserver." + CLASS_NAMES[implType]);
                System.out.println("Using " + cl.getName());
                Method m = cl.getMethod("getInstance");
                Object res = m.invoke(null);
                return (StateServerInterface)res;
            }
            catch (Exception ex)
            {
                _logger.error("LOG_ERROR_CREATE_STATE_SERVER", "Error creating the state server using the debug class loader", 0L, ex);
            }
        }

        StateServerInterface result;
        switch (implType)
        {
            case MEMORY:
                result = StateServerInMemoryImpl.getInstance();
                break;
            case FILE:
                result = StateServerInFilesImpl.getInstance();
                break;
            case DB:
                result = StateServerInDBImpl.getInstance();
                break;
            case BIO:
                result = StateServerBioImpl.getInstance();
                break;
            case HTTPSESSION:
                result = StateServerInHTTPSessionImpl.getInstance();
                break;
            default:
                Assert.notImplemented();
                result = null;
                break;
        }
        // Counted only on the switch path; the reflective path returns before reaching this line.
        _gNumberGrantsEstimate[implType]++;
        return result;
    }

    private static final HashMap _versions = null;

    public static int getType(String s)
    {
        int index = Algorithms.findInArrayCaseInsensitive(ALL_TYPES, s);
        // Unmatched names fall back to MEMORY; for example "DB" matches case-insensitively at
        // index 2 and returns DB.
        return (index == -1) ? MEMORY : index;
    }

    /**
     * -1 means the type is not yet resolved; after the first lookup, successful or not, it holds a
     * type code.
     */
    private static int _persistenceType = -1;

    public static int getStateServerPersistence()
    {
        // The flag is checked on every call and overrides even a cached value.
        if (ConfigService.getInstance().isComponentFlagSet("use_inmemory_state_server"))
		_persistenceType = MEMORY;

        if (_persistenceType == -1)
        {
            SessionStateService ssHandle = null;
            try
            {
                ssHandle = SessionStateServiceBean.getSessionStateServiceHandle();
                String persistenceTypeStr = ssHandle.getPersistenceType();
                _persistenceType = getType(persistenceTypeStr);
            }
            catch (EpiException ex)
            {
                _logger.error(ex);
                // Memory is cached on failure, so the service is not asked again on later calls.
                _persistenceType = MEMORY;
            }
        }
        return _persistenceType;
    }

}
