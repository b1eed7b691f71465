/*
 * Declares a public class with no fields or methods, only the default constructor.
 */
package com.quaretec.shr.data.dm;

public class BioCollectionListRef {
}
