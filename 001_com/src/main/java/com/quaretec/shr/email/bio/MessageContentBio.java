/*
 * Keys for the record that joins a message to a content item, with per-item details; MESSAGE_ID
 * and CONTENT_ID have the same text as the key attributes in MessageBio and ContentBio.
 */
package com.quaretec.shr.email.bio;

public class MessageContentBio
{

    public final static String BIO_NAME             = "message_content";
    public final static String MESSAGE_CONTENT_ID   = "message_content_id";
    public final static String MESSAGE_ID           = "message_id";
    public final static String CONTENT_ID           = "content_id";
    public final static String AUTHOR               = "content_author";
    public final static String DESCRIPTION          = "content_description";
    public final static String FILE_EXT             = "file_ext";
    public final static String SIZE                 = "size";
    public final static String DATA_SOURCE          = "data_source";
    public final static String IS_URL_FLAG                = "is_url_flag";
    public final static String INLINE_DISPOSITION_FLAG = "inline_disposition_flag";

    /**
     * These link names equal MessageBio.BIO_NAME and ContentBio.CONTENT_BIO, the records on either
     * side of the join.
     */
    public final static String MESSAGE_LINK         = "message";
    public final static String CONTENT_LINK         = "content";

}
