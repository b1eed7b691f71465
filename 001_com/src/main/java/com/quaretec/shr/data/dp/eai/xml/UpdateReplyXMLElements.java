package com.quaretec.shr.data.dp.eai.xml;

/**
 * Tag names read by HandleUpdateReply: each record_set carries its name and rows_affected count.
 */
public interface UpdateReplyXMLElements
{
    public static final String RECORD_SET = "record_set";
    public static final String RECORD_SET_NAME = "record_set_name";
    public static final String ROWS_AFFECTED = "rows_affected";
}
