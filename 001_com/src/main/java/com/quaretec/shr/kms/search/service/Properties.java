/*
 * Declares an empty abstract type that adds no fields or behaviour.
 */
package com.quaretec.shr.kms.search.service;

public abstract class Properties
{
}
