/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.quaretec.shr.metadata.utils.translator;

public class BasicTranslations
{
}
