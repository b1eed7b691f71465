package com.quaretec.shr.sf.extensions;

import com.quaretec.shr.extensions.ExtensionBaseclass;

/**
 * The base service extension to the service framework. This class simply extends
 * from the base class.
 *
 */
public class ServiceExtension extends ExtensionBaseclass 
{
}
