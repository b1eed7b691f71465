/*
 * Server-side SOAP operations that act on the test currently held by TestingFrameworkServiceBean.
 * endTF waits the given number of milliseconds and then stops that test. checkEvent hands an event
 * check from a remote caller to the test's router under the "soap" channel, and traces the request
 * first.
 */
package com.quaretec.shr.tf.adapters.soap;

import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.service.TestingFrameworkServiceBean;
import com.quaretec.shr.tf.util.Reporter;

public class SoapService {
    
    /**
     * Returns false when no test is running, or when sleeping or stopping throws. For example, a
     * negative delay makes Thread.sleep throw IllegalArgumentException.
     */
    public static boolean endTF(int delay) {
        TestingFrameworkServiceBean tfService =
            new TestingFrameworkServiceBean();
        Test test = TestingFrameworkServiceBean.getTest();
        try {
            if (test == null) {
                return false;
            }
            
            Thread.sleep(delay);
            synchronized(tfService) {
                if (test != null) {
                    tfService.stopTest();
                }
            }
            return true;
        } catch(Exception ex) {
            return false;
        }
    }

    public static boolean checkEvent(String from, String expectedEvent) {
        new TestingFrameworkServiceBean();
        Test test = TestingFrameworkServiceBean.getTest();
        if (test != null) {
            Router router = test.getRouter();
            // The trace is written one level deeper than the test's own level and shows "OK" only
            // when a router is present.
            if (test.isTraceOn()) {
                test.reportTrace("TF_LOG_TRACE_CHK_EVT_SVC", null,
                        expectedEvent, router != null? "OK" : null, null, from,
                        test.getLevel() + 1, _log);
            }            
            // Without a router, or without a test, the answer is always false.
            if (router != null) 
                return router.checkEvent("soap", from, expectedEvent);
        }
        return false;
    }


    protected static Object _log = Reporter.getLog(SoapService.class);

}
