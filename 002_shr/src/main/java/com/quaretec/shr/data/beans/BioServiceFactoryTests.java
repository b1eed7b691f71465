/*
 * Server-side tests that get a factory singleton, create a BioService for "SERENGETI_DEFAULT" and
 * call getUnitOfWork. Each test passes if no EpiException or other exception escapes.
 */
package com.quaretec.shr.data.beans;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class BioServiceFactoryTests extends ServerSideEpnyTestCase {
    public BioServiceFactoryTests(String name) {
        super(name);
    }
       
    public void testBioServiceFactory() throws EpiException {
        BioServiceFactory factory = BioServiceFactory.getInstance();
        BioService s = factory.create("SERENGETI_DEFAULT");
        s.getUnitOfWork();
    }

    public void testBioServiceExtendedFactory() throws EpiException {
        // Same check, run through BioServiceExtendedFactory.
        BioServiceExtendedFactory factory = BioServiceExtendedFactory.getInstance();
        BioService s = factory.create("SERENGETI_DEFAULT");
        s.getUnitOfWork();
    }
    
}
