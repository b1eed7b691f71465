/*
 * Empty marker interface extended by the security, transaction and warning interfaces.
 */
package com.quaretec.shr.eai.qos;

public interface QOSInterface 
{

}
