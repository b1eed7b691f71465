package com.quaretec.shr.data.dp.eai.xml;

public interface InsertReplyXMLElements
{
    public static final String RECORD_SET = "record_set";
    public static final String RECORD_SET_NAME = "record_set_name";
    public static final String ROWS_AFFECTED = "rows_affected";
    /**
     * This reply tag is spelled differently from the insert request tag.
     */
    public static final String AUTO_GENERATED_PRIMARY_KEY =
        "auto_generated_key";
}
