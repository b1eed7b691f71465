/*
 * Re-sends a user's undelivered push messages once that user's push channel is established. The
 * base class's fireEvent routes the channel-established event to pushChannelEstablished, which
 * builds a PushMessageProcessor for the agent ID. The processor runs on a new thread unless the
 * system property PushMessageProcessor.asyncProcess is set to something other than "1". The run
 * method opens a unit of work and queries e_push_message for rows with delivered_flag 0 and a
 * matching user_name. It pushes each row as a persistent popup, then cleans up the bio service and
 * the push service in that order.
 */
package com.quaretec.shr.push.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class is a push extension class.  It implements the ability to process push messages on login
 */

public class PushLoginProcessingExtension extends	PushServiceExtensionBase{
    /**
     * Per-instance logger; the inner processor writes to it through its enclosing instance.
     */
    private ILoggerCategory _log = LoggerFactory.getInstance( PushLoginProcessingExtension.class);
  
    /**
     * Called when the Push Channel is established
     */
    protected int pushChannelEstablished(String agentID)
    throws EpiException {

          PushMessageProcessor pmp = new PushMessageProcessor(agentID);
          // With the default "1", processing is asynchronous. Setting
          // -DPushMessageProcessor.asyncProcess=0 (or any other value) runs the processor on the
          // caller's thread, so this method returns only after every message has been pushed.
          String asyncProcess = System.getProperty("PushMessageProcessor.asyncProcess","1");
          if (asyncProcess.equals("1")){
              // The thread is never joined, so the debug log and the return below can happen
              // before any message is pushed.
              Thread t = new Thread(pmp);
              t.start();
          }else{
              pmp.run();
          }
          _log.debug("LOG_PUSH_LOGIN_PROCESSING_EXTENSION","Push Login Processing Successfull", 0L);
          
          // Always returns 0, because run catches EpiException and only logs it, so that failure
          // never reaches fireEvent's caller.
          return 0;
    }

    
  class PushMessageProcessor implements java.lang.Runnable{
      String agentID;
      
      public PushMessageProcessor(String agentID) {
          this.agentID = agentID;
      }

      public void run(){
          BioService       service      = null;
          UnitOfWork uow = null;      
          PushService     pushService =null;
          try{
              // The agent ID is escaped before it is concatenated inside the quoted user_name
              // literal of the query below.
              String userName = QueryHelper.escape(agentID);
              EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
              pushService  = (PushService) manager.getLocalService("PushService");
              // Get a session to the DB so we can find any "missed messages"
              service = BioServiceUtil.getBioService(manager.getAppName());
              // The unit of work belongs to this bio service session, which the finally block
              // releases through service.cleanup().
              uow = service.getUnitOfWork();
      
              Query query = new Query(
                      "e_push_message", 
                      "e_push_message.delivered_flag = 0 " +
                      "AND " + 
                      "e_push_message.user_name = '" + userName + "'", 
                      null);
                  
              // A null result skips both the loop and the two debug logs.
              BioCollection pushMsgBios = uow.findByQuery(query);
              if(pushMsgBios != null){
                  _log.debug("LOG_PUSHLOGIN_MSG_PROCESS","PushMessageProcessor to process {0} bios", 0L, new Integer(pushMsgBios.size()));            
                  for( int index = 0; index < pushMsgBios.size() ; index++){
                      BioRef bioRef = pushMsgBios.elementAt(index).getBioRef();
                      // An EpiException from any push jumps to the catch, so the remaining
                      // messages are not pushed in this pass.
                      pushService.pushPersistentPopup(bioRef);
                  } 
                  _log.debug("LOG_PUSHLOGIN_MSG_PROCESS_END","PushMessageProcessor finished.", 0L);
              }                 
            } catch (EpiException e) {
              _log.error(e);
            }finally{
                // Each cleanup has its own try, so a failure in the bio service cleanup still lets
                // the push service cleanup run; failures are only logged as warnings.
                try{
                    if( service != null ){
                    	service.cleanup();
                    }
                }catch(Exception e){
                    _log.warn(new PushException("EXP_PUSH_SERVICE_LOGIN_PROCESSING_CLEANUP",
                           "Exception on PushService login processing cleanup",e, null ));
                    
                }
                try{
                    if( pushService != null ){
                        pushService.cleanup();
                    }
                }catch(Exception e){
                    _log.warn(new PushException("EXP_PUSH_SERVICE_LOGIN_PROCESSING_CLEANUP",
                            "Exception on PushService login processing cleanup",e, null ));                    
                }
            } 
      }
  }

}
