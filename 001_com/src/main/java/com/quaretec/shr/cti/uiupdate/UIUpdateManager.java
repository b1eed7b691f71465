package com.quaretec.shr.cti.uiupdate;

import com.quaretec.shr.cti.application.ChannelsApplicationVersionInterface;
import com.quaretec.shr.cti.application.ChannelsApplicationVersionInterfaceExt;
import com.quaretec.shr.cti.ctimanager.CtiManagerStartup;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
* Class to control/manage the UIUpdate worker threads
*/
public class UIUpdateManager{
    /**
     * queueMap finds an agent's queue, and queueList fixes the round-robin order. Both are changed
     * together, and only inside synchronized methods.
     */
    private Map queueMap = new HashMap();
    private static UIUpdateManager singleton;
    private List queueList = new LinkedList();
    private int listIndex;
    /**
     * Per agent, the number of items still held by workers from queues that were replaced or
     * removed while locked. Each such item's unlockQueue call is counted off here instead of
     * unlocking the agent's current queue.
     */
    private Map pendingOldUnlocks = new HashMap();
    /**
     * Set by every add and every unlock. It is cleared only by a getNextQueueItem call that
     * scanned every queue without a hit. In this file it is always accessed under the manager's
     * monitor.
     */
    private boolean itemAvailable = false;
    /**
     * This is static, so it is shared across instances. The private constructor is called only
     * from getUIUpdateManagerInstance, so only the singleton exists.
     */
    private static int queueIndex = 0;
    static boolean debug = false;
    static boolean getNextQueueItem_debug = false;
    /**
     * Read only by the constructor, so changing it later does not add or remove workers.
     */
    private static int UIUPDATEWORKERS = 5;

    protected static ILoggerCategory _log = LoggerFactory.getInstance(UIUpdateManager.class);

    public static final String FALLBACK_CLASSNAME_FOR_UIUPDATEHANDLER  =
        "com.quaretec.common.channels.extension.helper.ChannelsApplicationEventListenerWrapper";
    public static final String ORIGINAL_CLASSNAME_FOR_WRAPPEDLISTENER =
        "com.quaretec.common.channels.extension.helper.ChannelsApplicationEventListener";

    /**
    * Constructor
    */
    private UIUpdateManager() {
        // Runs once, inside getUIUpdateManagerInstance while that method holds the class lock. All
        // UIUPDATEWORKERS threads are started here.
        Thread[] allThreads = new Thread[UIUPDATEWORKERS];

        String handlerClassName = null;  
        // A null or empty setting selects the fallback wrapper class.
        String handlerClassNameFromConfig = ConfigService.getInstance().safeGetProperty("Channels", "UIUpdateHandlerClassName");
        if (handlerClassNameFromConfig != null && handlerClassNameFromConfig.length() > 0)
        {
            handlerClassName = handlerClassNameFromConfig;   // custom implementation
            _log.info("LOG_CTI_UIUPDATEMGR_CFGFILE_HANDLER_CLASSNAME", "UIUpdateManager found a valid UI handler implementation class name from deployment_config.xml "+
                                                                       "(handlerClassNameFromConfig)({0})", SuggestedCategory.CTI, handlerClassNameFromConfig);
        }
        else
        {
            handlerClassName = FALLBACK_CLASSNAME_FOR_UIUPDATEHANDLER;
            _log.info("LOG_CTI_UIUPDATEMGR_FALLBACK_HANDLER_CLASSNAME", "UIUpdateManager received null or an empty string when trying to obtain a UI handler implementation class name from deployment_config.xml. "+
                                                                        "Will fallback on a UI handler implementation class that wraps the original AEF listener "+
                                                                        "(fallbackHandlerClassName,originalListenerClassName)({0},{1})",
                                                                         SuggestedCategory.CTI, FALLBACK_CLASSNAME_FOR_UIUPDATEHANDLER, ORIGINAL_CLASSNAME_FOR_WRAPPEDLISTENER);

            // The following block of code is mainly intended to help us warn system administrators who have upgraded to a
            // channels application version that should be using the value for UIUpdateHandlerClassName in deployment_config.xml
            // but have overlooked the necessity to apply deployment_config.xml and restart the server.
            try {
                // Everything in this block only logs. Catching Throwable keeps a failure here from
                // stopping worker creation.
                String listenerClassName = ConfigService.getInstance().safeGetProperty("AEF::TopicInfo::ChannelsApplicationTopic::SubscriptionInfo::Universal Channels Application Listener", "listenerName");
                // A null listener name gives no warning. Only a non-null name that differs does.
                if (listenerClassName != null && !listenerClassName.equals(ORIGINAL_CLASSNAME_FOR_WRAPPEDLISTENER))
                {
                    _log.warn("LOG_CTI_UIUPDATEMGR_UNEXPECTED_LISTENER_CLASSNAME", "UIUpdateManager found that the channels application AEF listener class name (in config.xml) is different than the name of the original out-of-the-box listener class. "+
                                                                                   "If you developed a custom AEF listener class for your channels application, please contact Epiphany Technical Support for guidance on developing a custom UI update handling class "+
                                                                                   "which will wrap your custom AEF listener (currentListenerClassName,originalListenerClassName,fallbackHandlerClassName)({0},{1},{2})",
                                                                                   SuggestedCategory.CTI, listenerClassName, ORIGINAL_CLASSNAME_FOR_WRAPPEDLISTENER, FALLBACK_CLASSNAME_FOR_UIUPDATEHANDLER);
                }

                // check channels app version. log warning if >= 6.5.4 and no value assigned to
                // epiphany.shr.cti.Channels.UIUpdateHandlerClassName in deployment_config.xml
                ChannelsApplicationVersionInterface version = CtiManagerStartup.getApplicationVersion();
                if (version instanceof ChannelsApplicationVersionInterfaceExt &&
                    (  (((ChannelsApplicationVersionInterfaceExt) version).getPrimaryDigit() >= 6
                      &&((ChannelsApplicationVersionInterfaceExt) version).getSecondaryDigit() >= 5
                      &&((ChannelsApplicationVersionInterfaceExt) version).getTertiaryDigit() >= 4)
                     )
                   )
                {
                    // We don't expect the entry to be present in the configuration file, but based on the format of the
                    // channels application version, it is clear that the application version is 6.5.4 or later.
                    _log.warn("LOG_CTI_UIUPDATEMGR_APPVERSION_654_OR_LATER", "UIUpdateManager found that the channels application version is 6.5.4 or later, "+
                                                                             "yet there was not a valid UI handler implementation class name specified in deployment_config.xml. "+
                                                                             "In the case of a full (platform-plus-application) upgrade, it is expected that the class name entry would be absent from deployment_config.xml. "+
                                                                             "Otherwise, the entry has been unexpectedly lost or set to an empty value. "+
                                                                             "In order to avoid this warning, please contact Epiphany Tech Support for assistance with "+
                                                                             "adding or restoring the class name to deployment_config.xml (appVersion,expectedConfigCategoryName,expectedConfigParameterName,fallbackHandlerClassName)({0},{1},{2},{3})",
                                                                             SuggestedCategory.CTI, version.getVersion(), "Channels", "UIUpdateHandlerClassName", FALLBACK_CLASSNAME_FOR_UIUPDATEHANDLER);
                }
            } catch (Throwable throwable)
            {
                // The failure is logged at info level and swallowed, and the fallback class name
                // is kept.
                _log.info("EXP_CTI_UIUPDATEMGR_THROWABLE_LOGGING_WARNINGS", "UIUpdateManager encountered Throwable while trying to log warnings about the UI update handler implementation class name (fallbackHandlerClassName,originalListenerClassName)({0},{1})",
                                                                             throwable, new Object[]{FALLBACK_CLASSNAME_FOR_UIUPDATEHANDLER, ORIGINAL_CLASSNAME_FOR_WRAPPEDLISTENER});
            }

        }

        // Every worker gets the same handler class name. With the default count the threads are
        // named UIUPDATEWORKER-1 to UIUPDATEWORKER-5.
        for(int i=0;i<UIUPDATEWORKERS;i++)
        {
            String name = "UIUPDATEWORKER-" + Integer.toString(i+1);
            allThreads[i] = new Thread(new UIUpdateWorker(handlerClassName),name);
            allThreads[i].start();
        }
        _log.info("LOG_UIUPDATEMANAGER_CREATED","UIUpdateManager Created. UIUPDATER Threads Created. Count:{0}",SuggestedCategory.CTI,Integer.toString(UIUPDATEWORKERS));

    }

    /**
    * Static synchonized Instance Getter method
    * @return singleton the UIUpdateManager Singleton Instance
    */
    public static synchronized UIUpdateManager getUIUpdateManagerInstance(){

        // Synchronized on the class, so concurrent first calls create only one manager and one set
        // of workers.
        if(null == singleton){
            singleton = new UIUpdateManager();
        }
        _log.debug("LOG_UIUPDATEMANAGER_GETINSTANCE","Getting UIUpdateManager Instance...",SuggestedCategory.CTI);

        return singleton;

    }//end method

    /**
    * boolean getter. Flag indicate if an item is on queue
    * @return itemAvailable
    */
    protected boolean isItemAvailable(){

        return itemAvailable;

    }//end method

    /**
    * boolean setter for the itemAvailable flag
    * @param itemAvailable
    */
    protected void setItemAvailable(boolean itemAvailable){
            this.itemAvailable = itemAvailable;
            if(debug){
                System.out.println(Thread.currentThread().getName() + " Item Available set to:" + (itemAvailable ? "TRUE":"FALSE"));
            }
    }

    /**
    * Get the Queue associated with this Agent
    * @param agentId the Id of the Agent
    * @return queue the Queue associated with this agent
    */
    protected UIUpdateQueue getAgentQueue(String agentId){

        // Returns null when the agent has no queue. The HashMap is read without its own locking;
        // the callers in this file hold the manager's monitor.
        return (UIUpdateQueue)queueMap.get(agentId);

    }

    /**
    * Remove the Queue associated with this agent from the queue list as
    * well as from it from the queue map.
    * @param agentId the agentId of the queue to be removed
    * @return retVal the boolean flag to indicate successful removal
    */
    public synchronized boolean removeAgentQueue(String agentId){

        boolean retVal = false;

        _log.info("LOG_UIUPDATEMANAGER_REMOVE_AGENT_QUEUE","Removing Agent Queue for Agent [{0}]",SuggestedCategory.CTI,agentId);

        UIUpdateQueue agentQueue = getAgentQueue(agentId);

        if(null != agentQueue){
            // Pending items are dropped with the queue, including one a worker may be processing.
            // A later unlockQueue for that item leaves any newer queue for this agent alone.
            if(agentQueue.isLocked()){
                addPendingOldUnlock(agentId);
            }
            if(agentQueue.getQueueCount() > 0){
                _log.warn("LOG_UIUPDATEMANAGER_REMOVE_AGENT_QUEUE_NOT_EMPTY","Agent Queue not empty for Agent [{0}]. Items will be lost",SuggestedCategory.CTI,agentId);
            }
            queueList.remove(agentQueue);
            queueMap.remove(agentId);
            retVal = true;
        }else{
                _log.warn("LOG_UIUPDATEMANAGER_REMOVE_AGENT_QUEUE_ERRROR","Error removing agent Queue for Agent [{0}].",SuggestedCategory.CTI,agentId);
        }

        // Returns false when no queue is registered for agentId, including when agentId is null.
        return retVal;

    }//end removeAgentQueue()

    /**
    * Adds the agent Queue to the Queue List
    * and Queue Map. Checks if an existing
    * queue associated with this agent exists.
    * if so removes this queue and creates a new one
    * @param agentId the agentId of the agent queue to be added
    */
    public synchronized void addAgentQueue(String agentId){

        if(null == agentId){
            // A null agentId gets no queue, only a warning.
            _log.warn("LOG_UIUPDATEMANAGER_CREATE_AGENT_QUEUE_ERROR","Error creating Agent Queue for Agent [{0}]",SuggestedCategory.CTI,agentId);
            return;
        }
        if(debug) System.out.println("UIUpdateManager.addAgentQueue(" + agentId + ")");
        //otherwise create
        UIUpdateQueue agentQueue = new UIUpdateQueue(agentId);

        // An existing queue is replaced rather than reused, and its pending items are discarded
        // with it.
        if(queueMap.containsKey(agentId)){
            UIUpdateQueue existingAgentQueue = (UIUpdateQueue)queueMap.get(agentId);
            if(existingAgentQueue != null){
                int index = queueList.indexOf(existingAgentQueue);
                if(-1 != index){
                    queueList.remove(existingAgentQueue);
                    _log.info("LOG_UIUPDATEMANAGER_REMOVE_EXISTING_AGENT_QUEUE","Removed existing Agent Queue for Agent [{0}]",SuggestedCategory.CTI,agentId);
                }
                if(existingAgentQueue.isLocked()){
                    addPendingOldUnlock(agentId);
                }
            }
        }

        // New queues go to the end of the round-robin order.
        queueList.add(agentQueue);
        queueMap.put(agentId,agentQueue);

        _log.info("LOG_UIUPDATEMANAGER_CREATE_AGENT_QUEUE","Created Agent Queue for Agent [{0}]",SuggestedCategory.CTI,agentId);

    }//end addAgentQueue()

    /**
    * Loops thru each Queue having the same queue index
    * and gets the queue item.
    * Since each invocation of this method starts by acquiring
    * a lock on queue manager, it assures that two worker
    * threads are not getting the same queue item and the
    * next invcation will get an item from the queue next in turn.
    * This makes it round robin
    */
    protected synchronized UIUpdateQueueItem getNextQueueItem(){

        UIUpdateQueueItem item = null;
        boolean fullIteration = false;
        String thread = Thread.currentThread().getName();

        if (getNextQueueItem_debug) System.out.println("UIUpdateManager.getNextQueueItem()");

        // wait releases the manager's monitor. addQueueItemtoQueue, unlockQueue and a successful
        // pick all call notifyAll. This method can return null, so callers must handle that.
        if(false == isItemAvailable()){
            if(getNextQueueItem_debug) System.out.println(thread + " Item Available is false.." + thread + " Waiting..");
            try{
                wait();
            }catch(InterruptedException iEx){
                // TODO Handle Interrupted Exception
                iEx.printStackTrace();
            }
            if(getNextQueueItem_debug) System.out.println(thread + " Interupted..");
        }

        int queueSize = queueList.size();
        UIUpdateQueue queue = null;

        if (getNextQueueItem_debug) System.out.println(thread + " QueueIndex before iterating the queue:" + queueIndex);

        // This is where this call started. It becomes the end of the wrap-around pass, so each
        // queue is visited at most once. When the start is 0 or past the end, one pass over all
        // queues is enough. Example with 4 queues and queueIndex 2: indexes 2 and 3 are scanned,
        // then 0 and 1.
        int SAVE_QUEUE_INDEX = queueIndex;
        if(0 == SAVE_QUEUE_INDEX || SAVE_QUEUE_INDEX > queueSize)
        {
           SAVE_QUEUE_INDEX = queueSize;
        }
        int iBegin=0;
        int iEnd;
        int i;
        do
        {
            // queueIndex can be past the end after queues are removed, or after a miss sets it to
            // iEnd+1. In both cases the scan restarts at 0.
            if(  queueSize <  queueIndex)
               queueIndex = 0;
            else if(  queueIndex >= queueSize )
            {
                if(getNextQueueItem_debug) System.out.println(thread+" End of queue reached..."
                                    +"queueSize:"+queueSize + " queueIndex:"+queueIndex
                                    +" queueIndex reset to 0");
                queueIndex = 0;
            }
            // A pass that starts at 0 ends the loop whether or not it finds an item.
            if( queueIndex == 0)  // pick up from begin to the last
            {
               fullIteration = true;
               iBegin = 0;
               iEnd = SAVE_QUEUE_INDEX;
            }
            else
            {
               // queueIndex = last Index +1
               iBegin = queueIndex;
               iEnd = queueSize;
            }

            if (getNextQueueItem_debug) System.out.println(thread + " BeginIndex:"+iBegin+" EndIndex:"+iEnd);

            // Locked queues are skipped because their head item is already with a worker. Taking
            // the next item would break the one-at-a-time order for that agent.
            for(i=iBegin;i<iEnd;i++){
                queue = (UIUpdateQueue)queueList.get(i);
                if(false == queue.isLocked()){
                    if(getNextQueueItem_debug) System.out.println(thread + " Queue:" + i + " is unlocked. getting item");
                    //get the item from this queue
                    item = queue.getQueueItem();
                    //if we got an item
                    if(null != item){
                        //stop processing
                        fullIteration = true;
                        _log.info("LOG_UIUPDATEMANAGER_GET_NEXT_QUEUE_ITEM","QUEUE ITEM PICKED UP [{0}]. Thread [{1}]",SuggestedCategory.CTI,item,thread);
                        break;
                    }
                    //loop again
                }
            }
            // After a hit at index i, this points at i+1, so the next call starts at the following
            // queue. After a miss it becomes iEnd+1, and the checks at the top of the loop turn
            // that into a wrap to 0.
            queueIndex = ++i;
        }while( !fullIteration);

        //We have gone thru the queue and havent found an item
        if(null == item){
            // This is reached only after every queue was scanned once. Clearing the flag makes the
            // next caller wait until an add or an unlock sets it again.
            if(debug) System.out.println(thread + " item is null..");
            //If we are saying item is NOT available
            //It means we have gone though the entire queue list
            //and havent found anything.
            setItemAvailable(false);
        }else{
            //if we found one
            //lock this particular queue
            if(debug) System.out.println(thread + " processing item." + item);
            // queue still refers to the queue the item came from, because the loop breaks right
            // after getQueueItem. It stays locked until unlockQueue, which also removes the item.
            queue.setLocked(true);
            // Other queues may still hold items, and itemAvailable stays true, so waiting workers
            // are woken to look for them.
            notifyAll();
        }

        if(debug) System.out.println(thread + " QueueIndex after iterating the queue:" + queueIndex);

        return item;

    }//end getNextQueueItem

/**
 * Loops thru each Queue having the same queue index
 * and gets the queue item.
 * Since eahc invocation of this method starts by acquiring
 * a lock on queue manager, it assures that two worker
 * threads are not getting the same queue item and the
 * next invcation will get an item from the queue next in turn.
 * This makes it round robin
 */
 public synchronized UIUpdateQueueItem getNextQueueItem_orig(){

        // This version makes a single forward pass from queueIndex to the end of the list, without
        // wrapping.
        UIUpdateQueueItem item = null;
        String thread = Thread.currentThread().getName();

        if (debug) System.out.println("UIUpdateManager.getNextQueueItem()");

        if(false == isItemAvailable()){
            if(debug) System.out.println(thread + " Item Available is false.." + thread + " Waiting..");
            try{
                wait();
            }catch(InterruptedException iEx){
                // TODO Handle Interrupted Exception
                iEx.printStackTrace();
            }
            if(debug) System.out.println(thread + " Interupted..");
        }

        int queueSize = queueList.size();

        if(queueSize < queueIndex){
            queueIndex = 0;
        }else if((queueSize - queueIndex) < 1){
            System.out.println(thread+" End of queue reached..."
                                +"queueSize:"+queueSize + " queueIndex:"+queueIndex
                                +" queueIndex reset to 0");
            queueIndex = 0;
        }
        int i = 0;
        UIUpdateQueue queue = null;

        if (debug) System.out.println(thread + " QueueIndex before iterating the queue:" + queueIndex);
        for(i=queueIndex;i<queueSize;i++){
            queue = (UIUpdateQueue)queueList.get(i);
            if(false == queue.isLocked()){
                if(debug) System.out.println(thread + " Queue:" + i + " is unlocked. getting item");
                //get the item from this queue
                item = queue.getQueueItem();
                //if we got an item
                if(null != item){
                    //stop processing
                    break;
                }
                //loop again
            }
        }

        //We have gone thru the queue and havent found an item
        if(null == item){
            if(debug) System.out.println(thread + " item is null..");
            //If we are saying item is NOT available
            //It means we have gone though the entire queue list
            //and havent found anything.
            if(0 == queueIndex){
                setItemAvailable(false);
            }
        }else{
            //if we found one
            //lock this particular queue
            System.out.println(thread + " processing item." + item);
            // This moves the index just past the queue that gave the item, so the next call starts
            // at the following queue.
            i++;
            queue.setLocked(true);
            notifyAll();
        }

        queueIndex = i;

        if(debug) System.out.println(thread + " QueueIndex after iterating the queue:" + queueIndex);

        return item;

}//end getNextQueueItem

    /**
    * Unlock the queue associated with the given agentid
    * @param agentId Unlock the queue associated with this agentId
    */
    protected synchronized void unlockQueue(String agentId){

        UIUpdateQueue queue = getAgentQueue(agentId);
        if(consumePendingOldUnlock(agentId)){
            // The item came from a queue that was replaced or removed; the current queue is left as is.
            if(debug) System.out.println(Thread.currentThread().getName() + " unlock for a replaced queue. Agent Id:" + agentId);
        }else if(null != queue ){
            // unLock removes the head item, so this must be called once per item taken from
            // getNextQueueItem, after that item is processed.
            queue.unLock();
            _log.info("LOG_UIUPDATEMANAGER_UNLOCK_QUEUE","Queue Unlocked for Agent [{0}]. Thread [{1}]",SuggestedCategory.CTI,agentId,Thread.currentThread().getName());
        }else{
            if(debug) System.out.println(Thread.currentThread().getName() + " trying to unlock queue that was removed. Agent Id:" + agentId);
            _log.info("LOG_UIUPDATEMANAGER_UNLOCK_QUEUE_GONE","Unable to unlock queue as the queue was removed for Agent [{0}]. Thread [{1}]",SuggestedCategory.CTI,agentId,Thread.currentThread().getName());
        }

        //since a queue was unlocked
        //Set itemavailable to true
        //and notify all the waiting worker threads.
        setItemAvailable(true);
        notifyAll();

    }//end unlockQueue()

    private void addPendingOldUnlock(String agentId){
        Integer n = (Integer)pendingOldUnlocks.get(agentId);
        pendingOldUnlocks.put(agentId, new Integer(n == null ? 1 : n.intValue() + 1));
    }

    private boolean consumePendingOldUnlock(String agentId){
        Integer n = (Integer)pendingOldUnlocks.get(agentId);
        if(n == null){
            return false;
        }
        if(n.intValue() <= 1){
            pendingOldUnlocks.remove(agentId);
        }else{
            pendingOldUnlocks.put(agentId, new Integer(n.intValue() - 1));
        }
        return true;
    }

    /**
    * Add a queue item to the queue of the Agent
    * @param agentId Agent Associated with the queue.
    * @param item the queue item to be added to the queue
    */
    protected synchronized void addQueueItemtoQueue(String agentId,UIUpdateQueueItem item){

        if(agentId == null){
            // Items for a null agent are dropped silently. Items for an agent with no queue are
            // dropped with a warning.
            return;
        }
        UIUpdateQueue queue = getAgentQueue(agentId);
        if(null != queue){
            //Add the queueitem to the queue
            queue.addQueueItem(item);
            //since a queueitem was added
            //Set itemAvailable to true and notify the worker threads
            //that there is a new itemAvailable in one of the queues.
            setItemAvailable(true);
            _log.info("LOG_UIUPDATEMANAGER_ADD_ITEM_TO_AGENT_QUEUE","Added an item to the Agent Queue [{0}]. Item [{1}]",SuggestedCategory.CTI,agentId,item);
            notifyAll();
        }else{
            _log.warn("LOG_UIUPDATEMANAGER_ADD_ITEM_TO_AGENT_QUEUE_ERROR","Unable to add an item to the Agent Queue [{0}]. Item [{1}]. Queue does not exist.",SuggestedCategory.CTI,agentId,item);
        }

    }//end addQueueItemToQueue()

    public synchronized String dumpAll(){

        // Runs under the manager's monitor, so the queue list cannot change while it is dumped.
        StringBuffer sb = new StringBuffer(1024);
        sb.append("\n\n" + "DUMPALL");
        sb.append("\n" + "Item Available:").append(isItemAvailable() ? "TRUE":"FALSE");

        sb.append("\n" + "QueueIndex:").append(queueIndex);
        UIUpdateQueue queue = null;

        int count = queueList.size();
        for(int i=0;i<count;i++){
            sb.append("\n" +"Index:").append(i);
            queue = (UIUpdateQueue)queueList.get(i);
            sb.append(queue.dumpQueue());
        }

        sb.append("\n\n");

        return sb.toString();

    }//end dumpAll()

    public void processWorkItem(CtiWorkItem item)
    {
        // item must not be null. The agent is taken from its epnyParam_Agent_User_ID parameter.
        String agentUserId = item.getStringParameter("epnyParam_Agent_User_ID");
        processWorkItem(agentUserId, item);
    }

    public void processWorkItem(String agentUserId, CtiWorkItem item){
        //Update
        if (null != agentUserId){
            UIUpdateQueueItem qi = new UIUpdateQueueItem(agentUserId);
            qi.setItem(item);
            //Add the queueitem to queue
            addQueueItemtoQueue(agentUserId,qi);
        }else{
            _log.info("LOG_UIUPDATEMANAGER_PROCESSWORKITEM_WARN","Error adding item to the Agent Queue [{0}]. Item [{1}]",SuggestedCategory.CTI,agentUserId,item);
        }

    }

}
