/*
 * Unchecked signal that an index reader was closed or its index is no longer ready.
 */
package com.quaretec.shr.kms.search.service.engine.lucene;

public class IndexIsClosedException extends RuntimeException {
}
