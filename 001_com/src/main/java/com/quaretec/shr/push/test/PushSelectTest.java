package com.quaretec.shr.push.test;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;

import java.util.HashMap;

/**
 * Supporting code for push values in client/server mode to a WebTop Instance
 */

public class PushSelectTest extends PushBaseTest {

    /**
     * Creates a new PushSelectTest object.
     * @param name
     */
    public PushSelectTest( String name ) {
        super( name );
    }
    
    
    /**
	 * Test Case: 
	 *	 Sending a push value event to a (slot) form 
	 */
    public void testPushValue() {
            String agentId ="EPIPHANY\\demo";
            String interactionID = "homeInteractionId";
            String slotName = "MainSlot";
            int formNumber = 0;
            String formName= "individual_customer_qbe";
            PushDestination dest = new PushDestination(slotName, formNumber, formName);
            // pushValues takes a map from widget name to value, so several fields could be set in
            // one push.
            HashMap update = new HashMap();
            String widgetName = "first_name";
            String value = "Pushed First Name";
            // first_name must be a widget on the individual_customer_qbe form.
            update.put(widgetName, value);
            try {
                pushClient.pushValues(agentId, interactionID, dest, update); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }

}
