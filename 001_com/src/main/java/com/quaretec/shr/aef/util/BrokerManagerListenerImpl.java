package com.quaretec.shr.aef.util;

import progress.message.tools.IBrokerManagerListener;

/**
 * The listener SonicMQEntityCreator hands to the SonicMQ broker manager it
 * creates queues with. The broker manager interface (progress.message.tools)
 * declares no notification this code reacts to.
 */
public class BrokerManagerListenerImpl implements IBrokerManagerListener
{
}
