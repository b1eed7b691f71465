/*
 * Runs each data-provider operation (insert, update, delete, query, fetch) through an EAIRunnable
 * on the "EAIQueue" pool with a per-operation timeout, and turns failures into DPExceptions. Each
 * public method starts an optional PerfMonitor event, resolves the timeout, builds the runnable
 * and passes it to executeTask. It then reads the result and stops the event in a finally block. A
 * timeout comes from the record set type's properties, then from the connection, and is 0 when
 * property 44 of the data source is false. A positive timeout also registers a long-IO threshold
 * with AsyncUtil, set as a configurable fraction of that timeout.
 */
package com.quaretec.shr.util.async;

import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;

/*
 * This is a wrapper to wrap all of the DP operations (insert, update, delete,query and fetch).
 * All of these methods will first execute a configurable thread pool class,
 * then checking to see whether the calling is asynchronous or not. If asynchronous is true, it will
 * set timeout for each DP operation.
 */
public class DPOperationWrapper {
    
    private static final String THREAD_POOL_NAME = "EAIQueue";
    
    private static final String INSERT = "INSERT";
    private static final String UPDATE = "UPDATE";
    private static final String DELETE = "DELETE";
    private static final String QUERY = "QUERY";
    private static final String FETCH = "FETCH";
    
    /**
     * The fraction of an operation timeout after which AsyncUtil treats the call as long IO. The
     * static block replaces it with AsyncDataAccess/long_io_threshold_percentage when that
     * property is present.
     */
    private static double _thresholdPercentage = 0.33;
    
    static {
        
        String long_io_threshold_percentage =
            ConfigService.getInstance().safeGetProperty
                ("AsyncDataAccess", "long_io_threshold_percentage");
        if (long_io_threshold_percentage != null) {
            // A value that is not a number makes Double.valueOf throw NumberFormatException, which
            // fails class initialization.
            _thresholdPercentage = Double.valueOf(long_io_threshold_percentage);
        }
    }
    
    /**
     * Runs the task and rethrows any failure. DPExceptions pass unchanged, a
     * DPRecordNotFoundException passes only when the caller allows it, and anything else is
     * wrapped as DP_ASYNC_ACCESS_ERROR with the operation and record set names. When there is no
     * error, a nonzero timeout that elapsed yields DP_ASYNC_ACCESS_TIMEOUT.
     */
    private static void executeTask (
        EAIRunnable eaiRunnable, int timeout, String recordSetName,
        String operationName, boolean allowDPRecordNotFoundException)
        throws DPException {
        
        Throwable error = null;
        if (timeout > 0) {
            // Example: a timeout of 3000 with the default 0.33 gives a threshold of 990, since the
            // cast truncates 990.0. The threshold is registered before start, so the recorded
            // start time covers the whole call.
            AsyncUtil.startCall((int)(timeout * _thresholdPercentage));
        }
        try {
            
            eaiRunnable.start(THREAD_POOL_NAME, timeout);
            // Failures inside the runnable come back through getError, while exceptions thrown by
            // start itself land in the catch. Both then take the same path below.
            error = eaiRunnable.getError();
        } catch (Exception e) {
            
            error = e;
        }
        if (error != null) {
            
            if (error instanceof DPException) {
                
                throw (DPException)error;
            } else if (allowDPRecordNotFoundException &&
                       error instanceof DPRecordNotFoundException) {
                
                // Reached only when the error is not a DPException, because that check comes
                // first. Only update and fetch pass true here.
                throw (DPRecordNotFoundException)error;
            } else {
                
                throw new DPException(
                    "DP_ASYNC_ACCESS_ERROR",
                    "Error on DP operation {0} on record set {1}.",
                    new Object[]{operationName,recordSetName}, error);
            }
        } else if (timeout != 0 && eaiRunnable.isTimedout()) {
            
            // Checked only when no error was recorded. A timeout of 0, as when property 44 is
            // false, never reports a timeout here; a negative one still can.
            throw new DPException(
                "DP_ASYNC_ACCESS_TIMEOUT",
                "Timeout on DP operation {0} on record set {1}.",
                new Object[]{operationName,recordSetName});
        }
    }
    
    public static DPRecordKey insert
                              (DPInsertSupport instance, DPConnection conn,
                               DPRecord record, DPInsertSpecification insertSpec,
                               ILoggerCategory logger)
                               throws DPException{
        
        DPRecordKey key;
        int pmonHandle = -1;
        
        // A handle of -1 means no event was started.
        if (PerfMonitor.isEnabled())
            pmonHandle = PerfMonitor.startEvent
                        (DPOperationWrapper.class,
                        "DP Insert");
        
        try {
            
            // Insert, update and delete read the updateTimeout setting, while query and fetch read
            // queryTimeout.
            int timeout = getUpdateTimeout(instance,conn,
                record.getRecordSetType(),logger);
            
            // The runnable keeps the bean, connection, record and spec. Its return value is read
            // only after executeTask returns without throwing.
            EAIRunnable eaiRunnable = new EAIRunnable(
                instance,conn,record,insertSpec,logger);
            
            executeTask(eaiRunnable,timeout,
                record.getRecordSetType().getRecordSetPhysicalName(),
                INSERT,false);
            
            // The runnable stores the insert result as an Object, so it is cast back to a key
            // here.
            key = (DPRecordKey)eaiRunnable.getObjectReturnValue();
        } finally {
            
            // Stopped in finally, so the event ends even when executeTask throws.
            if (pmonHandle != -1)
                PerfMonitor.stopEvent(pmonHandle, null, null);
        }
        return key;
    }
    
    public static int update (DPUpdateSupport instance, DPConnection conn,
                              DPRecord record, DPUpdateSpecification updateSpec,
                              ILoggerCategory logger) 
                              throws DPRecordNotFoundException, DPException {
        int returnValue;
        int pmonHandle = -1;
        
        if (PerfMonitor.isEnabled())
            pmonHandle = PerfMonitor.startEvent
                        (DPOperationWrapper.class,
                        "DP Update");
        
        try {
            int timeout = getUpdateTimeout(instance,conn,
                record.getRecordSetType(),logger);
            
            EAIRunnable eaiRunnable = new EAIRunnable(
                instance,conn,record,updateSpec,logger);
            
            // Passing true lets a DPRecordNotFoundException reach the caller unwrapped, which
            // matches this method's throws clause.
            executeTask(eaiRunnable,timeout,
                record.getRecordSetType().getRecordSetPhysicalName(),
                UPDATE,true);
            
            // Update and delete results come back as ints, set by EAIRunnable.internalRun.
            returnValue = eaiRunnable.getIntReturnValue();
        } finally {
            
            if (pmonHandle != -1)
                PerfMonitor.stopEvent(pmonHandle, null, null);
        }
        return returnValue;
    }
    
    public static int delete (DPDeleteSupport instance, DPConnection conn,
                              DPRecord record, DPDeleteSpecification deleteSpec,
                              ILoggerCategory logger) 
                              throws DPException {
        int returnValue;
        int pmonHandle = -1;
        
        if (PerfMonitor.isEnabled())
            pmonHandle = PerfMonitor.startEvent
                        (DPOperationWrapper.class,
                        "DP Delete");
        
        try {
            
            int timeout = getUpdateTimeout(instance,conn,
                record.getRecordSetType(),logger);
            
            EAIRunnable eaiRunnable = new EAIRunnable(
                instance,conn,record,deleteSpec,logger);
            executeTask(eaiRunnable,timeout,
                record.getRecordSetType().getRecordSetPhysicalName(),
                DELETE,false);
            
            returnValue = eaiRunnable.getIntReturnValue();
        } finally {
            
            if (pmonHandle != -1)
                PerfMonitor.stopEvent(pmonHandle, null, null);
        }
        return returnValue;
    }
    
    public static DPQueryResult query(
        DPQuerySupport instance, DPConnection conn,
        DPRecordSet recordSet, DPQuery query, ILoggerCategory logger)
        throws DPException {
        
        DPQueryResult queryResult;
        int pmonHandle = -1;
        
        if (PerfMonitor.isEnabled())
            pmonHandle = PerfMonitor.startEvent
                        (DPOperationWrapper.class,
                        "DP Query");
        
        try {
            
            int timeout = getQueryTimeout(instance,conn,
                recordSet.getRecordSetType(),logger);
            
            EAIRunnable eaiRunnable = new EAIRunnable(
                instance,conn,recordSet,query,logger);
            
            // Error messages name the physical record set taken from the record set's type,
            // because query works on a record set rather than a single record.
            executeTask(eaiRunnable,timeout,
                recordSet.getRecordSetType().getRecordSetPhysicalName(),
                QUERY,false);
            
            queryResult = (DPQueryResult)eaiRunnable.getObjectReturnValue();
        } finally {
            
            if (pmonHandle != -1)
                PerfMonitor.stopEvent(pmonHandle, null, null);
        }
        return queryResult;
    }
    
    public static void fetch (DPFetchSupport instance, DPConnection conn,
                              DPRecord record, DPFetchSpecification fetchSpec,
                              ILoggerCategory logger) 
                              throws DPRecordNotFoundException, DPException {
        int pmonHandle = -1;
        
        if (PerfMonitor.isEnabled())
            pmonHandle = PerfMonitor.startEvent
                         (DPOperationWrapper.class,
                         "DP Fetch");
        
        try {
            
            int timeout = getQueryTimeout(instance,conn,
                record.getRecordSetType(),logger);
            
            EAIRunnable eaiRunnable = new EAIRunnable(
                instance,conn,record,fetchSpec,logger);
            
            // Fetch reads no value back from the runnable, and a missing record passes through
            // unwrapped.
            executeTask(eaiRunnable,timeout,
                record.getRecordSetType().getRecordSetPhysicalName(),
                FETCH,true);
        } finally {
            
            if (pmonHandle != -1)
                PerfMonitor.stopEvent(pmonHandle, null, null);
        }
    }
    
    /**
     * Returns 0 when property 44 is false. Otherwise it uses the record set type's queryTimeout,
     * and if that is absent, unparsable or 0, the connection's query timeout. A connection that
     * does not implement DPAsyncAccessSupport then fails with DP_MISSING_ASYNC_ACCESS_IMPL.
     * Example: a queryTimeout of "abc" is logged, read as 0, and replaced by the connection's
     * value.
     */
    private static int getQueryTimeout(DPPropertiesSupported instance,
                                       DPConnection conn,
                                       RecordSetType rst, ILoggerCategory logger)
                                       throws DPException {
        
        int timeout = 0;
        
        // property 44: asynchronous access enabled for the data source
        if (instance.getProperties(rst.getDataSource()).
                get(44)) {
            
            timeout = getTimeout(rst,"queryTimeout",logger);
            // A configured 0 is treated the same as no setting and falls through to the
            // connection.
            if (timeout == 0) {
                
                if (conn instanceof DPAsyncAccessSupport) {
                    
                    timeout = ((DPAsyncAccessSupport)conn).getQueryTimeout();
                } else {
                    
                    throw new DPException(
                        "DP_MISSING_ASYNC_ACCESS_IMPL",
                        "Missing the implementation of interface com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport in conenction {0} for data source {1}.",
                        new Object[]{
                            conn.getClass().getName(),
                            rst.getDataSource().getDataSourceType().getDataSourceTypeName()
                        });
                }
            }
        }
        
        return timeout;
    }
    
    /**
     * Resolves the timeout the same way as getQueryTimeout, but with the updateTimeout property
     * and the connection's update timeout.
     */
    private static int getUpdateTimeout(DPPropertiesSupported instance,
                                        DPConnection conn,
                                        RecordSetType rst,
                                        ILoggerCategory logger)
                                        throws DPException {
        
        int timeout = 0;
        
        // property 44: asynchronous access enabled for the data source
        if (instance.getProperties(rst.getDataSource()).
                get(44)) {
            
            timeout = getTimeout(rst,"updateTimeout",logger);
            if (timeout == 0) {
                
                if (conn instanceof DPAsyncAccessSupport) {
                    
                    timeout = ((DPAsyncAccessSupport)conn).getUpdateTimeout();
                } else {
                    
                    throw new DPException(
                        "DP_MISSING_ASYNC_ACCESS_IMPL",
                        "Missing the implementation of interface com.quaretec.shr.data.dp.connection.DPAsyncAccessSupport in conenction {0} for data source {1}.",
                        new Object[]{
                            conn.getClass().getName(),
                            rst.getDataSource().getDataSourceType().getDataSourceTypeName()
                        });
                }
            }
        }
        
        return timeout;
    }
    
    /**
     * Parses the named property as an integer. An absent or unparsable value gives 0, and only the
     * unparsable case is logged, wrapped as DP_INVALID_RST_TIMEOUT_VALUE. A negative number is
     * returned as is.
     */
    private static int getTimeout(RecordSetType rst,
                                  String timeoutName,
                                  ILoggerCategory logger) {
        
        int timeout = 0;
        
        String timeoutStr = (String)rst.getProperty(timeoutName);
        if (timeoutStr != null) {
            try {
                Integer intValue = Integer.valueOf(timeoutStr);
                timeout = intValue.intValue();
                // Log only if the timeout is invalid
            } catch (NumberFormatException e) {
                
                logger.error(
                    new DPException("DP_INVALID_RST_TIMEOUT_VALUE",
                        "Invalid {0} timeout value {1} for record set type {2}",
                        new Object[]{
                            timeoutName, timeoutStr,
                            rst.getRecordSetPhysicalName()}, e));
            }
        }
        
        return timeout;
    }

}
