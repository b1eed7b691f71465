package com.quaretec.shr.push.test;

import com.quaretec.shr.push.PushException;

/**
 * Supporting code for sending push messages in client/server mode to a WebTop Instance
 */

public class PushMessageTest extends PushBaseTest {

    /**
     * Creates a new PushMessageTest object.
     * @param name
     */
    public PushMessageTest( String name ) {
        super( name );
    }


    /**
	 * Test Case: 
	 *	 Sending a push message without and then with a message title.
	 */
    public void testPushMessage(){
            String agentId ="EPIPHANY\\demo";
            try {
                // The first call has a null title and the second has one. Both bodies carry HTML
                // markup.
                pushClient.pushText(agentId, null, "<b>Hello World</b>"); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
            try {
                pushClient.pushText(agentId, "Second alert title", "<b>Hello world again</b>"); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
    }

}
