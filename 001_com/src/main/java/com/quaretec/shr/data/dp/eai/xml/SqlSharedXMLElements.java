package com.quaretec.shr.data.dp.eai.xml;

/**
 * Tags of a document rooted at sql_statement. AUTO_GENERATED_PRIMARY_KEY matches the insert
 * request tag, not the insert reply tag.
 */
public interface SqlSharedXMLElements {
	/** Tag of document root element */
	public static final String ROOT_ELEMENT = "sql_statement";

	/** Tag of document element denoting operation name */
	public static final String OPERATION = "operation";

	/** Tag of document element denoting SQL statement */
	public static final String STATEMENT = "statement";

	/** Tag of document element */
	public static final String AUTO_GENERATED_PRIMARY_KEY = "auto_generate_primary_key";

	/** Tag of document element */
	public static final String QUERY_MAX_SIZE = "query_max_size";

}
