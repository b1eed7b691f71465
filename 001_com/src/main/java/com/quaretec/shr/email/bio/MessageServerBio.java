/*
 * Keys for a mail server record's settings, covering connection details, limits and worker count,
 * with PARAMS grouping them for iteration.
 */
package com.quaretec.shr.email.bio;

public class MessageServerBio
{

    public final static String BIO_NAME             = "server";

    public final static String HOST                 = "host";
    public final static String PROVIDER             = "provider";
    public final static String PORT                 = "port";
    public final static String AUTHENTICATION_TYPE  = "authenticationtype";
    public final static String DEBUG                = "debug";
    public final static String CONNECT_INTERVAL     = "connectinterval";
    public final static String OUTGOING             = "outgoing";
    public final static String ENABLED              = "enabled";
    /**
     * MAILBOX is the one settings key left out of PARAMS, so code that loops over PARAMS skips it.
     */
    public final static String MAILBOX              = "mailbox";

    public final static String MAX_MESSAGES_PER_CONNECTION = "max_messages_per_connection";
    public final static String MAX_MESSAGES_IN_QUEUE       = "max_messages_in_queue";
    public final static String MAX_MESSAGE_SIZE            = "max_message_size";
    public final static String MAX_ATTACHMENT_SIZE         = "max_attachment_size";
    public final static String READ_TIMEOUT                = "read_timeout";
    public final static String NUM_WORKER_THREADS          = "num_worker_threads";

    /**
     * Lists fourteen keys in declaration order, leaving out BIO_NAME and MAILBOX; ENABLED has the
     * same text as the account key, so the two cannot be told apart by key alone.
     */
    public static final String[] PARAMS = {HOST,
        PROVIDER,
        PORT,
        AUTHENTICATION_TYPE,
        DEBUG,
        CONNECT_INTERVAL,
        OUTGOING,
        ENABLED,
        MAX_MESSAGES_PER_CONNECTION,
        MAX_MESSAGES_IN_QUEUE,
        MAX_MESSAGE_SIZE,
        MAX_ATTACHMENT_SIZE,
        READ_TIMEOUT,
        NUM_WORKER_THREADS
        };

}
