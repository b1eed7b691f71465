/*
 * Tag names for an update request. They add the record set name, updated and identity data fields,
 * a filter, and old-value tags for string, date and guid values to those in SharedXMLElements.
 */
package com.quaretec.shr.data.dp.eai.xml;

public interface UpdateXMLElements extends SharedXMLElements
{
    // for update
    public static final String RECORD_SET = "record_set";
    public static final String RECORD_SET_NAME = "record_set_name";
    public static final String UPDATED_DATA_FIELD = "updated_data_field";
    public static final String OLD_STRING_VALUE = "old_string_value";
    public static final String OLD_DATE_VALUE = "old_date_value";
    public static final String OLD_GUID_VALUE = "old_guid_value";
    public static final String IDENTITY = "identity";
    public static final String DATA_FIELD = "data_field";
    public static final String FILTER = "filter";

}
