/*
 * Manual JUnit tests that drive the push service from PushBaseTest against one fixed agent. They
 * push new interactions with or without a customer bio ref and with the flag true or false, push a
 * value into a form widget, and select an interaction. Several tests reuse interaction IDs opened
 * by earlier tests, so the order fixed in suite() matters. A test fails only when a push call
 * throws PushException or the customer lookup fails. Most tests then pause five seconds so the
 * client can show the result.
 */
package com.quaretec.shr.push.test;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Supporting code for sending push messages in client/server mode to a WebTop Instance
 */

public class PushInteractionTest extends PushBaseTest {

    /**
     * Creates a new PushInteractionTest object.
     * @param name
     */
    public PushInteractionTest( String name ) {
        // The name selects which test method JUnit runs.
        super( name );
    }


    /**
	 * Test Case: 
	 *	 Pushing a new interaction to an application/client  
	 */
    public void testPushInteraction() {
            String agentId ="EPIPHANY\\demo";
            String interactionID =
                "2"; 
            try {
                // A plain numeric ID with no bio ref and the flag false.
                pushClient.pushNewInteraction(agentId, interactionID, null,false); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }
    /**
	 * Test Case: 
	 *	 Pushing a new interaction to an application/client  
	 */
    public void testPushInteraction2() {
            String agentId ="EPIPHANY\\demo";
            String interactionID =
            "7"; 
            try {
                // Same call as testPushInteraction with ID "7". suite() omits this test, so it
                // runs only when selected on its own.
                pushClient.pushNewInteraction(agentId, interactionID, null,false); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }
    

    /**
	 * Test Case: 
	 *	 Send 2 push modal request one right after the other to see if they will each pop up modal.
	 */
    public void testPushModalsQuickly() {
            String agentId ="EPIPHANY\\demo";
            String interactionID =
                "3"; 
            try {
                // Two pushes sent back to back with distinct IDs, both with the flag true, so the
                // client receives the second before it has handled the first.
                pushClient.pushNewInteraction(agentId, "Quickly1", null,true); 
                pushClient.pushNewInteraction(agentId, "Quickly2", null,true);
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }

    /**
	 * Test Case: 
	 *	 Pushing a new interaction to an application/client with no specific child bio, asking the user 
	 */
    public void testPushInteractionAskNoRef() {
            String agentId ="EPIPHANY\\demo";
            String interactionID =
                "3"; 
            try {
                // Uses ID "3" with no bio ref and the flag true.
                pushClient.pushNewInteraction(agentId, interactionID, null,true); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }

    
    /**
     * Same lookup as PushCancelTest's helper: a QBE query over individual_customer with no
     * criteria, read by string key. Failures, including a null entry causing a
     * NullPointerException, become fail().
     */
    private BioRef getCustomerBioRef(String i){
        UIBeanManager ubm = new UIBeanManager();
        String modelFile = "s:\\shared\\services\\etc\\model.xml";
        ubm.setModelFile(modelFile);
        UnitOfWorkBean uowb = UnitOfWorkBean.getDefaultUOW(ubm);

        BioRef bioRef = null;
        try {
            QBEBioBean qbe = uowb.getQBEBio("individual_customer");
            BioCollectionBean coll = uowb.getBioCollectionBean(qbe.getQuery());

            BioBean bioBean = null;
            // The string key picks an entry from the collection, for example "0" for the first
            // customer.
            bioBean = coll.get(i);
            bioRef = bioBean.getBioRef();
 
        }catch(Exception ex){
            ex.printStackTrace();
            fail("Failed with exception: "+ex);
        }
        return bioRef;
    }

    /**
	 * Test Case: 
	 *	 Pushing a new interaction to an application/client with a specific child bio, asking the user 
	 */
    public void testPushInteractionAskWithRef() {
            String agentId ="EPIPHANY\\demo";

            // Customer "0"; testPushValueToLastInteraction later derives the same interaction ID
            // from this key.
            BioRef bioRef = getCustomerBioRef("0");
                
            // Keying the interaction by the bio ref string ties it to one customer record, so
            // later pushes that use the same key reach the same interaction.
            String interactionID = bioRef.getBioRefString();
            try {
                pushClient.pushNewInteraction(agentId, interactionID, bioRef,true); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }

    /**
	 * Test Case: 
	 *	 Pushing a new interaction to an application/client with a specific child bio, not asking the user. just do it 
	 */
    public void testPushInteractionNoAskWithRef() {
            String agentId ="EPIPHANY\\demo";

            // Customer "1", the same key that testPushValueToAnotherInteraction uses.
            BioRef bioRef = getCustomerBioRef("1");
                
            String interactionID = bioRef.getBioRefString();

            try {
                pushClient.pushNewInteraction(agentId, interactionID, bioRef,false); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }

    /**
	 * Test Case: 
	 *	 Push a form value change to the last interaction 
     */
    public void testPushValueToLastInteraction() {
            String agentId ="EPIPHANY\\demo";

            BioRef bioRef = getCustomerBioRef("0");
                
            String interactionID = bioRef.getBioRefString();

            // Two-argument destination made of a slot and a form name, unlike the slot, form
            // number and form name constructor used in other tests.
            PushDestination pushDestination = new PushDestination("MainSlot","individual_customer_detail");
            String widgetName = "first_name";
            String value = "testPushValueToLastInteraction, 0"; 

            try {
                // Sets widget first_name on that form inside the interaction for customer "0".
                pushClient.pushValue(agentId, interactionID, pushDestination, widgetName, value); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
         
            pause();
     }
    
    /**
	 * * Test Case: 
	 *	 Push a form value change to another interaction 
	 */
    public void testPushValueToAnotherInteraction() {
            String agentId ="EPIPHANY\\demo";

            BioRef bioRef = getCustomerBioRef("1");
                
            String interactionID = bioRef.getBioRefString();

            PushDestination pushDestination = new PushDestination("MainSlot","individual_customer_detail");
            String widgetName = "first_name";
            String value = "testPushValueToAnotherInteraction, 1"; 

            try {
                // No pause follows this push, so in the suite the next test starts at once.
                pushClient.pushValue(agentId, interactionID, pushDestination, widgetName, value); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
     }

    /**
     * * Test Case: 
     *	 Select an interaction
     */
   public void testSelectInteraction() {
           String agentId ="EPIPHANY\\demo";

    
           String interactionID =
               "2"; 
           try {
        	   // Selects ID "2", the interaction that testPushInteraction opens earlier in the
        	   // suite.
        	   pushClient.pushSelectInteraction(agentId, interactionID); 
           } catch (PushException pe ) {
               pe.printStackTrace();
               fail( "Failed with exception: " + pe  );
           }
        
           pause();
    }
   

    /**
     * Fixes the run order: interactions are opened before the value pushes and the select that
     * rely on their IDs. testPushInteraction2 is left out.
     */
    public static Test suite(){
        TestSuite ts = new TestSuite();
        ts.addTest( new PushInteractionTest("testPushModalsQuickly") );
        ts.addTest( new PushInteractionTest("testPushInteractionAskNoRef") );
        ts.addTest( new PushInteractionTest("testPushInteraction") );
        ts.addTest( new PushInteractionTest("testPushInteractionAskWithRef") );
        ts.addTest( new PushInteractionTest("testPushInteractionNoAskWithRef") );
        ts.addTest( new PushInteractionTest("testPushValueToAnotherInteraction") );
        ts.addTest( new PushInteractionTest("testPushValueToLastInteraction") );
        ts.addTest( new PushInteractionTest("testSelectInteraction") );
        return ts;
    }
}
