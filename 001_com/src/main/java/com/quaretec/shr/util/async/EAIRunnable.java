/*
 * Wraps one data-provider call in a LocalBlockingRunnableWithTimeout. Each of the five
 * constructors records an operation code plus the access bean, connection, record or record set,
 * and specification. internalRun then performs the matching call. Results stay in fields for the
 * caller to read afterwards: an int for update and delete, an Object for insert and query, and
 * nothing for fetch.
 */
package com.quaretec.shr.util.async;

import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.properties.DPPropertiesSupported;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.threadpool.LocalBlockingRunnableWithTimeout;

public class EAIRunnable extends LocalBlockingRunnableWithTimeout {
    
    /**
     * Operation codes set by the constructors and switched on in internalRun. The initial -1
     * matches no case, so internalRun would do nothing.
     */
    private static final short INSERT = 0;
    private static final short UPDATE = 1;
    private static final short DELETE = 2;
    private static final short QUERY = 3;
    private static final short FETCH = 4;
    
    private short _operationType = -1;
    /**
     * These fields keep 0 and null for operations that do not set them; for example,
     * getIntReturnValue after a query returns 0.
     */
    private int _intReturnValue = 0;
    private Object _returnValue = null;
    
    // Instance of access bean used to connect with EAI.
    private DPPropertiesSupported _instance = null;
    
    // EAI connection.
    private DPConnection _connection = null;
    
    // DPRecord
    private DPRecord _record = null;
    
    // DPRecordSet
    private DPRecordSet _recordSet = null;
    
    // DPOperationSpecification
    private Object _operationSpec = null;
    
    private ILoggerCategory _logger = null;
    
    /**
     * Each constructor pairs its operation code with the matching bean type, so the casts in
     * internalRun line up. The query constructor fills the record set, and the other four fill the
     * record.
     */
    public EAIRunnable(DPUpdateSupport accessBean,
                       DPConnection connection,
                       DPRecord record,
                       DPUpdateSpecification uspec,
                       ILoggerCategory logger) {
        _operationType = UPDATE;
        _instance = accessBean;
        _connection = connection;
        _record = record;
        _operationSpec = uspec;
        _logger = logger;
    }
    
    public EAIRunnable(DPInsertSupport accessBean,
                       DPConnection connection,
                       DPRecord record,
                       DPInsertSpecification ispec,
                       ILoggerCategory logger) {
        _operationType = INSERT;
        _instance = accessBean;
        _connection = connection;
        _record = record;
        _operationSpec = ispec;
        _logger = logger;
    }
    
    public EAIRunnable(DPDeleteSupport accessBean,
                       DPConnection connection,
                       DPRecord record,
                       DPDeleteSpecification dspec,
                       ILoggerCategory logger) {
        _operationType = DELETE;
        _instance = accessBean;
        _connection = connection;
        _record = record;
        _operationSpec = dspec;
        _logger = logger;
    }
    
    public EAIRunnable(DPQuerySupport accessBean,
                       DPConnection connection,
                       DPRecordSet recordSet,
                       DPQuery q,
                       ILoggerCategory logger) {
        _operationType = QUERY;
        _instance = accessBean;
        _connection = connection;
        _recordSet = recordSet;
        // The query is stored as the generic operation spec and cast back to DPQuery in
        // internalRun.
        _operationSpec = q;
        _logger = logger;
    }
    
    public EAIRunnable(DPFetchSupport accessBean,
                       DPConnection connection,
                       DPRecord record,
                       DPFetchSpecification fspec,
                       ILoggerCategory logger) {
        _operationType = FETCH;
        _instance = accessBean;
        _connection = connection;
        _record = record;
        _operationSpec = fspec;
        _logger = logger;
    }    

    /**
     * Performs the stored call on the current thread, casting the bean and spec back to the types
     * chosen by the constructor. Exceptions from the access bean propagate out unchanged. Example:
     * an UPDATE casts to DPUpdateSupport and stores the int it returns.
     */
    public void internalRun() throws Exception {
        
        switch (_operationType) {
        case INSERT:
          // The insert result is kept as an Object; DPOperationWrapper casts it to DPRecordKey.
          _returnValue = ((DPInsertSupport)_instance).insert(
                  _connection, _record, (DPInsertSpecification)_operationSpec);
          break;
          
        
        case UPDATE:
          _intReturnValue = ((DPUpdateSupport)_instance).update(
                  _connection, _record, (DPUpdateSpecification)_operationSpec);          
          break;
        case DELETE:
          _intReturnValue = ((DPDeleteSupport)_instance).delete(
                  _connection, _record, (DPDeleteSpecification)_operationSpec);          
          break;
          
        case QUERY:
         _returnValue = ((DPQuerySupport)_instance).query(
                 _connection, _recordSet, (DPQuery)_operationSpec);         
          break;
          
        // No result field is set for fetch.
        case FETCH:
           ((DPFetchSupport)_instance).fetch(
                  _connection, _record, (DPFetchSpecification)_operationSpec);          
          break;
        }
    }

    /**
     * Meaningful only after an update or delete has run; otherwise it returns 0.
     */
    public int getIntReturnValue() {
        return _intReturnValue;
    }

    /**
     * Meaningful only after an insert or query has run; otherwise it returns null.
     */
    public Object getObjectReturnValue() {
        return _returnValue;
    }
}
