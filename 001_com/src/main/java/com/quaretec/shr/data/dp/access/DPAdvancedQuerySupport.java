package com.quaretec.shr.data.dp.access;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * Data Providers that support advanced querying should
 * implement this interface.
 */
public interface DPAdvancedQuerySupport extends DPQuerySupport {
	/**
	 * Executes a given query.
	 * The return value should contain the key, discriminator, and any
	 * other fields requested.
	 * @param connection connection to the datastore
	 * @param recordset record set type being queried
	 * @param query the query to execute
	 * @param fields the required fields
	 * @return Object[][] result set or null if no rows found
	 * @exception DPException an unrecoverable data provider error
	 */
	public Object[][] dquery(
		DPConnection connection,
		RecordSetType recordset,
		DPQuery query,
		DPFieldElement[] fields)
		throws DPException;

	/**
	 * This method is similar to <code>dquery()</code>.
	 * The difference is, this query is an aggregate query, so the
	 * return values are aggregated values. The aggregateQuery and
	 * the aggregateFields describe the original aggregate query to allow
	 * the implementation to construct its query.
	 * @param connection
	 * @param recordset
	 * @param query
	 * @param fields
	 * @param aggregateQuery
	 * @param aggregateFields
	 */
	public Object[][] aggregateQuery(
		DPConnection connection,
		RecordSetType recordset,
		DPQuery query,
		DPQueryElement[] fields,
		DPQuery aggregateQuery,
		DPQueryElement[] aggregateFields)
		throws DPException;

}
