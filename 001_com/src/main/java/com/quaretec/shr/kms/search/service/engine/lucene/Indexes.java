package com.quaretec.shr.kms.search.service.engine.lucene;

/**
 * Utility methods for standard index types.
 */
public final class Indexes {
    /**
     * Make index call all succeed or all fail.
     */
    public static IndexReader failFast(IndexReader reader) {
        // Closing the returned wrapper also closes the given reader.
        return new FailFastIndexReader(reader);
    }
}
