/*
 * Empty class in this package; it declares no fields or methods.
 */
package com.calravio.cs.util.config;

public class ConfigServiceTest
{

}
