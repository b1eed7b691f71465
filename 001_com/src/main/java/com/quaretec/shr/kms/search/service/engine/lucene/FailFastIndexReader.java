/*
 * Wraps another IndexReader so that, once this wrapper is closed or the index stops being ready,
 * any failure from fetch, query or contains surfaces as IndexIsClosedException instead of the
 * delegate's own error. Each delegating method passes the call through unchanged and inspects
 * state only in its catch blocks, so successful calls do no extra work.
 */
package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.kms.search.KMException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.kms.search.service.engine.BioHits;

import java.io.IOException;

/**
 * The idea is to make all I/O failures fail all the time: once the reader
 * is closed or the index is no longer ready, failures are reported as
 * IndexIsClosedException.
 */
final class FailFastIndexReader implements IndexReader{
    final IndexReader reader;
    /**
     * Volatile so that a close() in one thread is seen by another thread's checkClosed after its
     * call fails.
     */
    volatile boolean closed;
    
    FailFastIndexReader(IndexReader reader) {
        this.reader=reader;
        this.closed=false;
    }
    public Record fetch(String primaryKey) throws KMException, IOException {
        try {
            return reader.fetch(primaryKey);
        }
        catch(KMException kme) {
            // Runs only after the delegate failed. If this reader was closed or the index lost
            // readiness, the original exception is dropped and IndexIsClosedException is thrown;
            // otherwise the original is rethrown.
            checkClosed();
            throw kme;
        }
        catch(IOException ioe) {
            checkClosed();
            throw ioe;
        }
        catch(RuntimeException e) {
            checkClosed();
            throw e;
        }
    }

    public BioHits query(KSQuery query) throws KMException, IOException, KSQueryParseException {
        try {
            return reader.query(query);
        }
        catch(KMException kme) {
            checkClosed();
            throw kme;
        }
        catch(IOException ioe) {
            checkClosed();
            throw ioe;
        }
        catch(RuntimeException e) {
            checkClosed();
            throw e;
        }
    }

    public boolean contains(String pk) throws IOException {
        try {
            return reader.contains(pk);
        }
        catch(IOException ioe) {
            checkClosed();
            throw ioe;
        }
        catch(RuntimeException e) {
            checkClosed();
            throw e;
        }
    }
    
    public void close() throws IOException {
        // Set before the delegate is closed, so calls that fail while it shuts down are already
        // reported as closed.
        closed=true;
        reader.close();
    }

    public boolean isReady() {
        return reader.isReady();
    }
    
    private void checkClosed() {
        if (closed)
            throw new IndexIsClosedException();
        if (!reader.isReady())
            throw new IndexIsClosedException();
    }
}
