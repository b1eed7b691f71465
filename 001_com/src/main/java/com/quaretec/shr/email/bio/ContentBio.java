/*
 * Holds string keys only: names for stored content records, their attributes, the separate
 * data-storage record, and the data-source names, with no behavior.
 */
package com.quaretec.shr.email.bio;

public class ContentBio
{

    // content
    public static final String CONTENT_BIO                 = "content";
    /**
     * Same text as CONTENT_BIO, so for content the record name and its record-set name match,
     * unlike the data-storage record below.
     */
    public static final String CONTENT_BIO_RECORDSET       = "content";
    public static final String CONTENT_BIO_ID_PK           = "content_id";
    public static final String CONTENT_BIO_NUM             = "content_num";
    public static final String CONTENT_BIO_NAME_AK         = "content_name";
    public static final String CONTENT_BIO_AUTHOR          = "author";
    public static final String CONTENT_BIO_DESC            = "description";
    public static final String CONTENT_BIO_MIME_TYPE       = "mime_type";
    public static final String CONTENT_BIO_FILE_NAME       = "file_name";
    public static final String CONTENT_BIO_SIZE            = "byte_size";
    public static final String CONTENT_BIO_DATA_SOURCE     = "data_source";
    public static final String CONTENT_BIO_URL_FLAG        = "is_url_flag";
    /**
     * Its value equals CONTENT_DATA_BIO, the name of the data-storage record this attribute links
     * to.
     */
    public static final String CONTENT_BIO_CONTENT_DATA_LINK = "content_data";

    // content data storage
    public static final String CONTENT_DATA_BIO            = "content_data";
    /**
     * The record-set name differs from CONTENT_DATA_BIO, so these two constants are not
     * interchangeable.
     */
    public static final String CONTENT_DATA_BIO_RECORDSET  = "cms_data_storage";
    public static final String CONTENT_DATA_BIO_ID_PK      = "content_data_id";
    public static final String CONTENT_DATA_BIO_DATA       = "data";

    public static final String CONTENT_DS_NAME       = "CMSTest";
    public static final String DATA_SOURCE_DATABASE  = "SQLDS";
    /**
     * An alias, so changing DATA_SOURCE_DATABASE also changes the default.
     */
    public static final String DEFAULT_DATA_SOURCE   = DATA_SOURCE_DATABASE;

}
