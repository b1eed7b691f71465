/*
 * Server-side test whose one test reloads Metadata with a null argument and passes unless that
 * call throws.
 */
package com.quaretec.shr.util.testing.test;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class ReloadMetadata extends ServerSideEpnyTestCase {
    public ReloadMetadata(String name) {
        super(name);
    }

    public void testReloadMetadata() throws Exception {
        Metadata.reloadMetadata(null);
    }
}
