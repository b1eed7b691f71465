/*
 * Names the message template record, the record linking messages to templates, and the interaction
 * record. It also holds the values stored in their lookup attributes, plus bracket, spacing,
 * header and prefix strings. Everything here is a constant; nothing in the class combines these
 * strings, so their order is set by the calling code.
 */
package com.quaretec.shr.email.bio;

public class MessageTemplateBio
{
    public final static String MESSAGE_TEMPLATE_BIO = "message_template";
    public final static String MESSAGE_TEMPLATE_ID_ATTR = "message_template_id";
    public final static String MESSAGE_TEMPLATE_TYPE_LKP_ATTR = "template_type_lkp";
    public final static String MESSAGE_TEMPLATE_USAGE_COUNTER_ATTR = "usage_counter";

    // template relationship bio attr
    public final static String MSG_TMPL_MSG_BIO = "e_msg_tmpl_msg";
    /**
     * Key whose values are the MSG_TMPL_MSG_REL_TYPE_* strings below.
     */
    public final static String MSG_TMPL_MSG_TYPE_LKP_ATTR="template_rel_lkp";
    public final static String MSG_TMPL_MSF_TRACKUSAGE_CONSTANT="TrackMessageTemplateUsage";

    // message -> template relationship types
    public final static String MSG_TMPL_MSG_REL_TYPE_MANUAL="manual";
    public final static String MSG_TMPL_MSG_REL_TYPE_SUGGESTED="suggested";
    public final static String MSG_TMPL_MSG_REL_TYPE_ACCEPTED="accepted";
    public final static String MSG_TMPL_MSG_REL_TYPE_AUTO="auto";

    // interaction bio attr
    public final static String INTERACTION_BIO = "interaction";
    /**
     * Same text as MessageBio.INTERACTION_ID, and INTERACTION_DATE_ENTERED_ATTR matches
     * MessageBio.DATE_ENTERED.
     */
    public final static String INTERACTION_ID_ATTR = "interaction_id";
    public final static String INTERACTION_REFERENCE_CODE_ATTR = "reference_code";
    public final static String INTERACTION_CLOSURE_LKP_ATTR = "interaction_closure_lkp";
    public final static String INTERACTION_CUSTOMER_ATTR = "customer";
    public final static String INTERACTION_INDIVIDUAL_ATTR = "individual";
    public final static String INTERACTION_DATE_ENTERED_ATTR = "date_entered";
    public final static String INTERACTION_PRIORITY_ATTR = "priority";
    public final static String INTERACTION_DETERMINED_PRIORITY_LKP_ATTR = "determined_priority_lkp";
    public final static String INTERACTION_ESCALATED_FLAG_ATTR = "escalated_flag";
    public final static String INTERACTION_CHANNEL_LKP_ATTR = "interaction_channel_lkp";
    public final static String INTERACTION_RELATED_TYPE_LKP_ATTR = "related_type_lkp";
    public final static String INTERACTION_DESCRIPTION_ATTR = "description";
    public final static String INTERACTION_MESSAGE_ATTR = "message";
    public final static String INTERACTION_PROGRESS_STATUS_LKP_ATTR = "progress_status_lkp";
    public final static String INTERACTION_ORIGIN_LKP_ATTR = "interaction_origin_lkp";

    // interaction values
    public final static String INTERACTION_NORMAL_CLOSURE_VAL = "normal";
    public final static String INTERACTION_CLOSED_PROGRESS_VAL = "closed";
    public final static String INTERACTION_ORIGIN_OUTBOUND_VAL = "outbound";

    public final static String OPEN_SQUARE_BRACKET = "[";
    /**
     * Exactly two space characters.
     */
    public final static String DOUBLE_SPACE = "  ";
    public final static String CLOSE_SQUARE_BRACKET = "]";
    /**
     * Written in lower case; mail header names compare without regard to case, so lookups should
     * not rely on this exact casing.
     */
    public final static String INTERACTION_HEADER = "x-epny-interaction-id";
    /**
     * Used as literal text, while INTERACTION_PREFIX_TEXT_RESOURCE holds the name of a text
     * resource key rather than any prefix text.
     */
    public final static String INTERACTION_DEFAULT_PREFIX_VAL = "INTR:";
    public final static String INTERACTION_PREFIX_TEXT_RESOURCE = "TXT_EMAIL_INTERACTION_PREFIX";

}
