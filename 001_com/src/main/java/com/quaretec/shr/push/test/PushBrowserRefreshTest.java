package com.quaretec.shr.push.test;

import com.quaretec.shr.push.PushException;

public class PushBrowserRefreshTest extends PushBaseTest {

    /**
     * Creates a new PushBrowserRefreshTest object.
     * @param name
     */
    public PushBrowserRefreshTest( String name ) {
        super( name );
    }
    
    
    /**
	 * Test Case: 
	 *	 Push a browser refresh to the client
	 */
    public void testPushBrowserRefresh(){
            // The Java escape gives the single-backslash ID EPIPHANY\DEMO. This test does not
            // pause after pushing.
            String agentId ="EPIPHANY\\DEMO";
            try {
                pushClient.pushBrowserRefresh(agentId); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
     }

}
