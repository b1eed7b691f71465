/*
 * Declares the class MetaUtils, which has no fields or methods.
 */
package com.quaretec.shr.metadata.utils;

public class MetaUtils {
}
