package com.quaretec.shr.data.dp.eai.xml;

/**
 * Tag names read by HandleSelectReply. The root holds fetched_all_record and record elements; each
 * record holds a record_set and secondary_record_set elements, and each of those holds field and
 * relationship elements.
 */
public interface SelectReplyXMLElements extends SharedXMLElements
{
    public static final String FETCHED_ALL_RECORD = "fetched_all_record";
    public static final String RECORD_SET = "record_set";
    public static final String RECORD_SET_NAME = "record_set_name";
    public static final String RECORD = "record";
    public static final String FIELD = "field";
    public static final String RELATIONSHIP = "relationship";   
    /**
     * groupid appears both on secondary record sets and inside relationship elements.
     */
    public static final String GROUP_ID = "groupid";
    public static final String LEFT_FIELDSET_NAME = "left_fieldset_name";
    public static final String RIGHT_FIELDSET_NAME = "right_fieldset_name";
    public static final String SECONDARY_RECORDSET_NAME =
        "secondary_record_set_name";
    public static final String SECONDARY_RECORDSET = "secondary_record_set";
    public static final String MANY_2_MANY_LINK_RECORDSET_NAME =
        "many2many_link_rs_name";

}
