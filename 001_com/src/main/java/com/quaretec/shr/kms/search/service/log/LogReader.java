package com.quaretec.shr.kms.search.service.log;

import java.util.Iterator;

/**
 * Reader over a log snapshot, with the entries split into inserted, updated and deleted.
 */
public interface LogReader {

    public Iterator getInserted();

    public Iterator getUpdated();

    public Iterator getDeleted();

    // Should be called when read is done
    public void done();

    /**
     * Releases the reader. It is separate from done(), which marks reading as finished.
     */
    public void close();
}
