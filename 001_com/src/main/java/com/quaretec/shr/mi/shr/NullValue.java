/*
 * Declares no fields or methods and only implements Serializable.
 */
package com.quaretec.shr.mi.shr;

import java.io.Serializable;

public class NullValue implements Serializable
{ 
}
