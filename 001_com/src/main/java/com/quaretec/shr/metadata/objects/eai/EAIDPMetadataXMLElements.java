/*
 * Holds node-name strings as static fields: a root and a record-set node, plus names matching the
 * data-provider settings such as operation, producer, consumer, JDBC flag, service URI and
 * external operation.
 */
package com.quaretec.shr.metadata.objects.eai;

public class EAIDPMetadataXMLElements
{

	public static String ROOT_NODE = "eaiDpMetadata";

	public static String RECORD_SET_METADATA = "recordSetMetadata";


	public static String RECORD_SET_NAME = "recordSetName";
	public static String DATA_SOURCE_NAME = "dataSourceName";

	public static String DP_OPERATION = "dpOperation";

	public static String PRODUCER_NAME = "producerName";
	public static String CONSUMER_NAME = "consumerName";

	public static String JDBC_ENABLED = "jdbcEnabled";
	public static String SERVICE_URI = "serviceURI";
	public static String TARGET_DATASOURCE_TYPE = "targetDatasourceType";
	public static String EXT_OPERATION_NAME = "externalOperationName";


}
