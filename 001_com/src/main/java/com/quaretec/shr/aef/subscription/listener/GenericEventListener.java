package com.quaretec.shr.aef.subscription.listener;

/**
 * <p>Note: These event listeners are intended to be used with JMS PUB/SUBscription.
 */
public class GenericEventListener
{}
