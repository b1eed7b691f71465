/*
 * Holds string constants that name the content, content_data and charset bios and their
 * attributes, so callers such as CMSUrlHandle read and set fields through these names instead of
 * literals.
 */
package com.quaretec.shr.cm.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;

public class CMSBios implements IDatabasePopulator {

    /**
     * CONTENT_BIO and CONTENT_BIO_RECORDSET share the value content, but changing one does not
     * change the other.
     */
    public static final String CONTENT_BIO = "content";
    public static final String CONTENT_BIO_RECORDSET = "content";
    public static final String CONTENT_BIO_ID_PK = "content_id";
    public static final String CONTENT_BIO_NUM = "content_num";
    public static final String CONTENT_BIO_NAME_AK = "content_name";
    public static final String CONTENT_BIO_AUTHOR = "author";
    public static final String CONTENT_BIO_DESC = "description";
    public static final String CONTENT_BIO_MIME_TYPE = "mime_type";
    public static final String CONTENT_BIO_FILE_NAME = "file_name";
    public static final String CONTENT_BIO_SIZE = "byte_size";
    public static final String CONTENT_BIO_DATA_SOURCE = "data_source";
    /**
     * CMSUrlHandle.update sets this to true for content whose stored data is a URL string and not
     * file bytes.
     */
    public static final String CONTENT_BIO_URL_FLAG = "is_url_flag";
    /**
     * CMSUrlHandle writes the URL bytes through this attribute, only after a first save of the
     * other fields.
     */
    public static final String CONTENT_BIO_DATA = "data_indirect_stream";
    public static final String CONTENT_BIO_DATA_BINARY = "data_indirect";
    /**
     * Same value as CONTENT_DATA_BIO below; this one names the relationship from a content bio to
     * its content_data bio.
     */
    public static final String REL_MAPPED_CONTENT_DATA_BIO = "content_data";   // relationship (see relationship attributes)

    public static final String CONTENT_DATA_BIO = "content_data";
    public static final String CONTENT_DATA_BIO_RECORDSET = "content_data";
    public static final String CONTENT_DATA_BIO_ID_PK = "content_data_id";
    public static final String CONTENT_DATA_BIO_DATA = "data";
    public static final String CONTENT_DATA_BIO_DATA_STREAM = "data_stream";
    public static final String CONTENT_DATA_BIO_VERSION = "version";

    public static final String CONTENT_CHARSET_BIO = "charset";
    public static final String CONTENT_CHARSET_ID_PK = "charset_id";
    public static final String CONTENT_CHARSET_JAVA_NAME = "charset_java_name";

    public static final String CONTENT_DS_NAME = "CMSTest";

    public Metadata populate(MetadataLoaderAppInterface metaApp, MetadataLoaderAppInterface sourceApp)
    {
    	Assert.notImplemented();
    	return null;
    }
}
