package com.quaretec.shr.data.dp.sql;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This subclass overrides the data provider operations and throws a DPException for the record set (RS) being
 * used, unless the operations are allowed for the current user context. To give permissions to perform these
 * operations, set <code>getUserContext().put(OPERATIONS_ALLOWED_CTXT_FLAG, Boolean.TRUE)</code>.
 */

public class DeprecatedOperationDataProviderImpl extends SQLDataProviderImpl {
    /**
     * Log category
     */
    private static final ILoggerCategory _log =
            LoggerFactory.getInstance(com.quaretec.shr.data.dp.sql.DeprecatedOperationDataProviderImpl.class);

    /**
     * User Context flag to allow illegal operations
     */
    public static final String OPERATIONS_ALLOWED_CTXT_FLAG = "DeprecatedOperationDataProviderImpl.accessAllowed";

    /**
     * String representations of the deprecated operations
     */
    private static final String INSERT = "INSERT";

    private static final String UPDATE = "UPDATE";

    private static final String DELETE = "DELETE";

    /**
     * dquery, query and aggregateQuery all report QUERY, so the error text does not say which one
     * was called.
     */
    private static final String QUERY = "QUERY";

    private static final String FETCH = "FETCH";

    /**
     * Method which indicates whether we should throw an exception or simply log the issue when a dp operation is
     * performed against a RS on this DP
     *
     * @return false to simply log, otherwise throws an exception
     */
    private boolean shouldThrowException() {
        // throw the exception in general
        return true;
    }

    /**
     * Returns normally only when the user context allows the operation; otherwise it raises the
     * DPException. shouldThrowException() always returns true.
     */
    private void logOrThrowException(String operation, String rsName) throws DPException {
        // allow operations for the current thread according to the user context
        EpnyUserContext ctxt =
                EpnyServiceManagerFactory.getInstance().getUserContext();
        // Only Boolean.TRUE unlocks the operation. A missing key, Boolean.FALSE or the string
        // "true" all fail this test, and a missing key raises no NullPointerException.
        if (Boolean.TRUE.equals(ctxt.get(OPERATIONS_ALLOWED_CTXT_FLAG))) {
            // just return
            return;
        }

        // generate exception
        DPException e = new DPException("EXP_DeprecatedFunctionDataProviderImpl",
                "The operation being performed, {0}, is illegal for the RecordSet {1}", new String[] {
            operation,
            rsName});

        // log or throw
        if (shouldThrowException()) {
            throw e;
        }
        _log.error(e);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#delete(DPConnection, DPRecord, DPDeleteSpecification)
     */
    public int delete(DPConnection con, DPRecord protoRecord, DPDeleteSpecification spec) throws DPException {
        // handle log / exception
        logOrThrowException(DELETE, protoRecord.getRecordSetType().getName());

        // call super method
        return super.delete(con, protoRecord, spec);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#fetch(DPConnection, DPRecord, DPFetchSpecification)
     */
    public void fetch(DPConnection con, DPRecord record, DPFetchSpecification spec) throws DPRecordNotFoundException,
        DPException {
        // handle log / exception
        logOrThrowException(FETCH, record.getRecordSetType().getName());

        // The check runs before the superclass call, so a refused fetch never touches the
        // connection or the record.
        super.fetch(con, record, spec);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#dquery(DPConnection, RecordSetType, DPQuery, DPFieldElement[])
     */
    public Object[][] dquery(DPConnection con, RecordSetType recordSetType, DPQuery query, DPFieldElement[] fieldSet)
        throws DPException {
        // handle log / exception
        logOrThrowException(QUERY, recordSetType.getName());

        // The record set type must be non-null; its name is read before the permission check.
        return super.dquery(con, recordSetType, query, fieldSet);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#insert(DPConnection, DPRecord, DPInsertSpecification)
     */
    public DPRecordKey insert(DPConnection con, DPRecord protoRecord, DPInsertSpecification inSpec) throws DPException {
        // handle log / exception
        logOrThrowException(INSERT, protoRecord.getRecordSetType().getName());

        // A refused insert returns no key and writes nothing.
        return super.insert(con, protoRecord, inSpec);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#query(DPConnection, DPRecordSet, DPQuery)
     */
    public DPQueryResult query(DPConnection con, DPRecordSet protoRecordSet, DPQuery query) throws DPException {
        // handle log / exception
        logOrThrowException(QUERY, protoRecordSet.getRecordSetType().getName());

        // The prototype record set supplies the record set name shown in the error.
        return super.query(con, protoRecordSet, query);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#update(DPConnection, DPRecord, DPUpdateSpecification)
     */
    public int update(DPConnection con, DPRecord protoRecord, DPUpdateSpecification spec) throws DPException {
        // handle log / exception
        logOrThrowException(UPDATE, protoRecord.getRecordSetType().getName());

        // As with delete, a refused update returns no row count and changes nothing.
        return super.update(con, protoRecord, spec);
    }

    /**
     * @see com.quaretec.shr.data.dp.sql.SQLDataProviderImpl#aggregateQuery(DPConnection, RecordSetType, DPQuery, DPQueryElement[], DPQuery, DPQueryElement[])
     */
    public Object[][] aggregateQuery(DPConnection con, RecordSetType rsType, DPQuery where, DPQueryElement[] select,
                                     DPQuery having, DPQueryElement[] groupBy) throws DPException {
        // handle log / exception
        logOrThrowException(QUERY, rsType.getName());

        // Aggregate queries are gated under QUERY, the same as plain queries.
        return super.aggregateQuery(con, rsType, where, select, having, groupBy);
    }

}
