package com.quaretec.td.intg.exec.http.adapter;

import com.quaretec.td.intg.exec.data.TestDescriptor;

import java.io.IOException;

/**
 * Stand-in for the test-director module's adapter that reports a run's results to the test
 * director server. That outside server is not available, so reporting always fails with an
 * IOException naming it; the caller prints it.
 */
public class OutboundHttpRequestAdapter
{
    public void reportResult(TestDescriptor descriptor) throws IOException
    {
        throw new IOException("No test director server is available to take the result of "
            + (descriptor == null ? "the run" : "test set " + descriptor.currentTestSetName()));
    }
}
