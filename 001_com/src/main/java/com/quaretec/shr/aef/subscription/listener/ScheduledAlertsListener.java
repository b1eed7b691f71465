/*
 * Declares an empty class with no fields or methods, extending only Object.
 */
package com.quaretec.shr.aef.subscription.listener;

public class ScheduledAlertsListener
{
}
