/*
 * Adds nothing to RegistryObject; Component finds these by URI.
 */
package com.calravio.cs.reg.api;

public class Configuration extends RegistryObject
{

}
