package com.quaretec.shr.push.test;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;

/**
 * Supporting code for push errors in client/server mode to a WebTop Instance
 */

public class PushErrorMessageTest extends PushBaseTest {

    /**
     * Creates a new PushErrorMessageTest object.
     * @param name
     */
    public PushErrorMessageTest( String name ) {
        super( name );
    }
    
    
    /**
	 * Test Case: 
	 *	 Sending a push message with an error
	 */
    public void testPushErrorMessage() {
            String agentId ="EPIPHANY\\demo";
            String interactionID = "homeInteractionId";
            String slotName = "NavSlot";
            // Form number 0 together with the slot and form name selects where the error is shown.
            int formNumber = 0;
            String formName= "Navigation";
            PushDestination dest = new PushDestination(slotName, formNumber, formName);
            String errorMsg = "Test Error Message";
            
            try {
                // The error text is sent to the home interaction rather than to a customer
                // interaction.
                pushClient.pushErrorMessage(agentId, interactionID, dest, errorMsg); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }

}
