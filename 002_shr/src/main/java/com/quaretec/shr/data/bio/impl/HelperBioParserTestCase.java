/*
 * Server-side JUnit test that runs as a super user. It builds a HelperBio for one Bio type, sets
 * several operator expressions on its attributes, turns them into a Query and runs that query
 * through a UnitOfWork. It prints the query text and the size of the result. The test fails only
 * if an exception is thrown, since no result is asserted.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tester for the HelperBioParser classes.
 *
 */
public class HelperBioParserTestCase extends ServerSideEpnyTestCase {

    public HelperBioParserTestCase(String name) {
        super(name);
    }
    /**
     * super.setUp runs first. A failure to switch to the super user is printed and swallowed, so
     * the test still runs.
     */
    public void setUp() throws Exception {
        //create a superuser
        super.setUp();
        try {
            EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
            ((EpnyServiceManagerServer)esm).setSuperUserContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the super user context on every call before looking up the local service.
     */
    public Object getService(String serviceName) throws Exception
    {
        EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
        ((EpnyServiceManagerServer)esm).setSuperUserContext();
        return esm.getLocalService(serviceName);
    }

    public void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testExpressions() {
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            // The application name comes from the "application.name" system property.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
            uow = bioService.getUnitOfWork();
            HelperBio hBio = uow.createHelperBio("individual_customer");
            // Two expressions are set on head_of_household_flag and two on full_name, so the query
            // shows how a second call on the same attribute is handled.
            hBio.setExpression("head_of_household_flag", "@NOTBETWEEN 0 @AND 2");
            hBio.setExpression("head_of_household_flag", "3 @OR 4");
            hBio.setExpression("date_entered", "@BETWEEN @DATE '06/26/2002 12:00:00 PDT' @AND @DATE '06/26/2004 12:00:00 PDT'");
            hBio.setExpression("date_updated", "@NOTNULL");
            hBio.setExpression("full_name", "@STARTSWITH AGNT");
            hBio.setExpression("full_name", "@CONTAINS 'ABCD' 'EFGH' 'IJKL'");
            Query qry = hBio.getQuery();
            System.out.println("query string = " + qry.getQueryExpression());
            BioCollection bc = uow.findByQuery(qry);
            System.out.println("bc size = " + bc.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            fail();
        } finally {
            // cleanup is called only when the service was obtained, even if a later step threw.
            if (bioService != null) bioService.cleanup();
        }
    }

    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        // The suite contains only testExpressions.
        testSuite.addTest(new HelperBioParserTestCase("testExpressions"));
        return testSuite;
    }

}
