/*
 * Names the message record, its attribute keys, and the allowed values for several lookup
 * attributes: importance, direction, processing state, character set and transfer encoding. Each
 * group of values sits just below the key it belongs to. Some names are aliases of others, so
 * there are fewer distinct stored values than constants. The class holds no behavior.
 */
package com.quaretec.shr.email.bio;

public class MessageBio
{
    public final static String BIO_NAME             = "message";
    public final static String MESSAGE_ID           = "message_id";
    public final static String INTERACTION_ID       = "interaction_id";
    public final static String SENDER_ADDRESS       = "sender_address";
    public final static String SUBJECT              = "subject";
    public final static String TEXT_BODY            = "text_body";
    public final static String RAW                  = "raw_message";
    public final static String HTML_BODY            = "html_body";
    public final static String HEADERS              = "header";
    public final static String IMPORTANCE           = "importance_lkp";
    public final static String IMPORTANCE_URGENT    = "high";
    /**
     * Alias of IMPORTANCE_URGENT, so urgent and high store the same text and cannot be told apart
     * once read back; likewise IMPORTANCE_SEMILOW equals IMPORTANCE_NORMAL, which leaves three
     * distinct values for five names.
     */
    public final static String IMPORTANCE_HIGH      = IMPORTANCE_URGENT;
    public final static String IMPORTANCE_NORMAL    = "normal";
    public final static String IMPORTANCE_SEMILOW   = IMPORTANCE_NORMAL;
    public final static String IMPORTANCE_LOW       = "low";
    public final static String SENDER_EMAILADDRESS_ID = "sender_email_address_id";
    public final static String DATE_SENT            = "date_sent";
    public final static String OUTBOUND             = "outbound_flag";
    /**
     * Built with new Integer rather than a cached instance, so compare these with equals, not ==;
     * Integer.valueOf(0) or an autoboxed 0 is a different object.
     */
    public final static Integer OUTBOUND_INCOMING   = new Integer(0);
    public final static Integer OUTBOUND_OUTGOING   = new Integer(1);
    /**
     * The PROCESS_STATE_* strings below are the values stored under this key; they name states for
     * both incoming and outgoing messages, but nothing here fixes an order between them.
     */
    public final static String PROCESS_STATE        = "process_state_lkp";
    public final static String PROCESS_STATE_UNKNOWN = "unknown";
    public final static String PROCESS_STATE_INCOMING_RAW = "incoming_raw";
    public final static String PROCESS_STATE_IN_INBOX_QUEUE = "in_inbox_queue";
    public final static String PROCESS_STATE_PROCESSED = "processed";
    public final static String PROCESS_STATE_DRAFT  = "draft";
    public final static String PROCESS_STATE_IN_OUTBOX_QUEUE = "in_outbox_queue";
    public final static String PROCESS_STATE_SENT   = "sent";
    public final static String PROCESS_STATE_BOUNCED = "bounced";
    public final static String PROCESS_STATE_DEAD    = "dead";
    public final static String PROCESS_STATE_POSTPROCESSED = "post_processed";

    /**
     * Same text as LocaleDefaultBio.CHARSET_ID; the CHARSET_* values are standard charset names as
     * used by Java and MIME, with US-ASCII and ASCII listed as two separate strings.
     */
    public final static String CHARSET  = "charset_id";
    public final static String CHARSET_USASCII = "US-ASCII";
    public final static String CHARSET_ASCII = "ASCII";
    public final static String CHARSET_UTF8    = "UTF-8";
    public final static String CHARSET_LATIN1 = "ISO-8859-1";
    public final static String CHARSET_LATIN2 = "ISO-8859-2";
    public final static String CHARSET_LATIN3  = "ISO-8859-3";
    public final static String CHARSET_LATIN9  = "ISO-8859-15";
    public final static String CHARSET_SJIS    = "SHIFT_JIS";
    public final static String CHARSET_JIS_JA    = "ISO-2022-JP";
    public final static String CHARSET_EUC_KR    = "EUC-KR";
    public final static String CHARSET_KSC5601    = "KS_C_5601-1987";
    public final static String CHARSET_BIG5    = "BIG5";
    public final static String CHARSET_GB2312  = "GB2312";

    /**
     * Same text as LocaleDefaultBio.TRANSFER_ENCODING; the TRANSFER_ENCODING_* values are the
     * standard MIME Content-Transfer-Encoding tokens, written in lower case.
     */
    public final static String TRANSFER_ENCODING = "transfer_encoding_lkp";
    public final static String TRANSFER_ENCODING_BASE64 = "base64";
    public final static String TRANSFER_ENCODING_7BIT     = "7bit";
    public final static String TRANSFER_ENCODING_8BIT     = "8bit";
    public final static String TRANSFER_ENCODING_QUOTED_PRINTABLE = "quoted-printable";
    /**
     * Same text as LocaleDefaultBio.LOCALE_ID.
     */
    public final static String LOCALE   = "locale_id";
    public final static String REASON   = "reason_lkp";
    public final static String CONTENT_TYPE         = "content_type";
    public final static String EMAIL_SERVER         = "email_server";
    public final static String MAILBOX_NAME         = "mailbox_name";
    public final static String TRACKING_NUMBER      = "tracking_number";
    public final static String TO_ADDRESS           = "recipient_address";
    public final static String CC_ADDRESS           = "recipient_cc_address";
    public final static String BCC_ADDRESS          = "recipient_bcc_address";
    public final static String REPLY_TO_ADDRESS     = "reply_to_address";
    public final static String DATE_LAST_OPENED     = "date_last_opened";
    public final static String DATE_ENTERED         = "date_entered";
    public final static String DRAFT                = "draft_flag";
    public final static String ATTACHMENTS          = "attachments";
    public final static String LOG_INTERACTION_FLAG = "log_interaction_flag";
    public final static String SHARED_MESSAGE_FLAG   = "shared_message";
    public final static String MESSAGE_QUEUED       = "message_queued";

}
