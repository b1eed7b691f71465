/*
 * Manual tests that push interactions to a fixed agent through the PushBaseTest push service, then
 * cancel them after a delay. Cancelling after 1 second aims at a request the client has not shown
 * yet, while 10 seconds lets the interaction pop up first. No client-side result is asserted: a
 * test fails only when a push call throws PushException or when the customer lookup fails. Each
 * test ends with pause() so the client has time to react before the next test starts.
 */
package com.quaretec.shr.push.test;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;

/**
 * Supporting code for sending push messages in client/server mode to a WebTop Instance
 */

public class PushCancelTest extends PushBaseTest {

    /**
     * Creates a new PushCancelTest object.
     * @param name
     */
    public PushCancelTest( String name ) {
        // The name picks the test method that the JUnit-style base runs.
        super( name );
    }


    /**
     * Loads a customer bio by key through a default unit of work, using a QBE query over
     * individual_customer with no criteria. Any exception, including a NullPointerException if get
     * returns null, becomes a test failure.
     */
    private BioRef getCustomerBioRef(String i){
        UIBeanManager ubm = new UIBeanManager();
        // Hard-coded absolute model path, so this helper works only on a machine where that file
        // exists.
        String modelFile = "s:\\shared\\services\\etc\\model.xml";
        ubm.setModelFile(modelFile);
        UnitOfWorkBean uowb = UnitOfWorkBean.getDefaultUOW(ubm);

        BioRef bioRef = null;
        try {
            QBEBioBean qbe = uowb.getQBEBio("individual_customer");
            BioCollectionBean coll = uowb.getBioCollectionBean(qbe.getQuery());

            BioBean bioBean = null;
            // The key is a string index, for example "1" for the second customer used below.
            bioBean = coll.get(i);
            bioRef = bioBean.getBioRef();
 
        }catch(Exception ex){
            ex.printStackTrace();
            // fail throws, so on a failure the null return below is never reached.
            fail("Failed with exception: "+ex);
        }
        return bioRef;
    }

    
    /**
     * Test Case: 
     *   Waits 1 sec before canceling the push message
     */
    public void testPushInteractionCancelFast(){
            String agentId ="EPIPHANY\\demo";
            String interactionID ="4";
            try {
                pushClient.pushNewInteraction(agentId, interactionID, null,true); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
            System.out.println("### Waiting 1 secs to cancel the request ####");
            try{
                // The sleep is static, so this pauses the test thread for 1000 ms.
                Thread.currentThread().sleep(1000);
            }catch(InterruptedException ie){
                ie.printStackTrace();
            }
            try {
                // Cancels the same ID "4" while that request may still be pending on the client.
                pushClient.pushCancelInteraction(agentId, interactionID, true); 
            }catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }

            // After the cancel, opens a real interaction for customer "1", keyed by that bio's ref
            // string and sent with the flag false. This shows whether the client still accepts new
            // pushes.
            BioRef bioRef = getCustomerBioRef("1");
            interactionID = bioRef.getBioRefString();    
            
            try {
                pushClient.pushNewInteraction(agentId, interactionID, bioRef, false); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }        
            pause();
     }

    
    /**
     * Test Case: 
     *   Waits 10 secs so that the interaction is already popped up on the client
     *   side before canceling the request
     */
    public void testPushInteractionCancelBasic(){
            String agentId ="EPIPHANY\\demo";
            String interactionID ="4";
            try {
                pushClient.pushNewInteraction(agentId, interactionID, null,true); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
            System.out.println("### Waiting 10 secs to cancel the request ####");
            try{
                // 10000 ms, long enough for the client to have shown interaction "4" before it is
                // cancelled.
                Thread.currentThread().sleep(10000);
            }catch(InterruptedException ie){
                ie.printStackTrace();
            }
            try {
                pushClient.pushCancelInteraction(agentId, interactionID, true); 
            }catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
            pause();
     }

    /**
     * Test Case: 
     *   Pushes two interactions, waits 10 secs so that the first one is already
     *   popped up on the client side, then cancels the second one.
     */
    public void testPushInteractionCancelQueued(){
            String agentId ="EPIPHANY\\demo";
            String interactionID ="4";
            try {
                pushClient.pushNewInteraction(agentId, interactionID, null,true); 
                // Sent right after "4", so "5" is still waiting behind it on the client when the
                // cancel arrives.
                pushClient.pushNewInteraction(agentId, "5", null,true); 
            } catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
            System.out.println("### Waiting 10 secs to cancel the request ####");
            try{
                Thread.currentThread().sleep(10000);
            }catch(InterruptedException ie){
                ie.printStackTrace();
            }
            try {
                // Only "5" is cancelled, so "4" should stay open.
                pushClient.pushCancelInteraction(agentId, "5", true); 
            }catch (PushException pe ) {
                pe.printStackTrace();
                fail( "Failed with exception: " + pe  );
            }
            pause();
     }    

}
