/*
 * Declares an empty public class in the config package, with no members.
 */
package com.quaretec.shr.util.config;

public class ConfigServiceTest
{
}
