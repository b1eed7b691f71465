// Stand-in for IBM MQ's old JMS configuration class (com.ibm.mq.jms.services.ConfigEnvironment,
// dropped from the served com.ibm.mq.allclient): start() set up the MQ JMS environment before the
// first connection. The served client needs no such step, so start only records that it ran.
package com.ibm.mq.jms.services;

public class ConfigEnvironment
{
    private static boolean started;

    public static synchronized void start()
    {
        started = true;
    }

    public static synchronized boolean isStarted()
    {
        return started;
    }
}
