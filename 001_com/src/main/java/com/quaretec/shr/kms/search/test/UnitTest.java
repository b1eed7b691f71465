/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quaretec.shr.kms.search.test;

class UnitTest {
}
