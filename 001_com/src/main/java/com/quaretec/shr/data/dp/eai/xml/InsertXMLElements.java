package com.quaretec.shr.data.dp.eai.xml;

/**
 * Tag names for an insert request, adding record_set, data_field and primary-key-generation tags
 * to those inherited from SharedXMLElements.
 */
public interface InsertXMLElements extends SharedXMLElements
{
    public static final String RECORD_SET = "record_set";
    public static final String RECORD_SET_NAME = "record_set_name";
    public static final String DATAFIELD = "data_field";
    public static final String AUTO_GENERATED_PRIMARY_KEY =
        "auto_generate_primary_key";

}
