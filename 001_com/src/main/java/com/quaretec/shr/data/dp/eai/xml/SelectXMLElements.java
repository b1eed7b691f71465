package com.quaretec.shr.data.dp.eai.xml;

/**
 * Tag names for a select request: the record set to read, required, sorted and ordered data
 * fields, a filter, an offset, a size limit and a fetch_all flag. Unlike the other request
 * interfaces, it does not extend SharedXMLElements.
 */
public interface SelectXMLElements
{
    public static final String QUERY_MAX_SIZE = "query_max_size";
    public static final String REQUIRED_DATA_FIELD = "required_data_field";
    public static final String RECORD_SET = "record_set";
    public static final String RECORD_SET_NAME = "record_set_name";
    public static final String DATA_FIELD = "data_field";
    public static final String SORT_DATA_FIELD = "sort_data_field";
    public static final String ORDER_BY_DATA_FIELD = "order_by_data_field";
    public static final String IS_ASCENDING = "is_ascending";
    public static final String FILTER = "filter";
    public static final String OFFSET_INDEX = "offset_index";
    public static final String FETCH_ALL = "fetch_all";
    public static final String FETCH_ALL_TRUE_VAL = "true";
}
