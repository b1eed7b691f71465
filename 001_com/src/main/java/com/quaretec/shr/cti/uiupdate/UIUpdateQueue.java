package com.quaretec.shr.cti.uiupdate;

import java.util.LinkedList;
import java.util.List;

/**
* Queue to hold messages for a particular Agent
*/
public class UIUpdateQueue {

    /**
     * One FIFO list per agent. While the queue is locked, its head is the item a worker is
     * processing, and it stays in the list until unLock.
     */
    private List queue;
    private boolean isLocked;
    //Agent that is associated with this queue
    private String agentId;
    //debug flag
    static boolean debug = false;

    /**
    * Constructor
    * Creates a queue which is unlocked.
    * The queue is associated with an agent
    * @param agentId Agent Associated with this queue
    */
    protected UIUpdateQueue(String agentId){
        this.agentId = agentId;
        this.isLocked = false;
        queue = new LinkedList();
    }

    /**
    * Get the number of items in the queue
    * @return int queue size
    */
    protected synchronized int getQueueCount(){
        return queue.size();
    }

    /**
    * Add the given queue item to the end of the queue
    * @param item queue item
    */
    protected void addQueueItem(UIUpdateQueueItem item){
        // Not synchronized; the callers in the manager hold the manager's monitor.
        queue.add(item);
    }

    /**
    * Get the locked status of the queue.
    * A queue is locked when it is being processed
    * by the worker thread
    */
    protected boolean isLocked(){
        return isLocked;
    }

    /**
    * Locks/unlocks the queue
    * @param isLocked boolean flag indicating locked/unlocked status of the queue
    */
    protected synchronized void setLocked(boolean isLocked){
        this.isLocked = isLocked;
        if(debug){
            System.out.println(Thread.currentThread().getName() + " Agent Queue ["+ agentId + "]:" + (isLocked ? "Locked" : "UnLocked"));
        }
    }

    /**
    * Returns the first item of the queue.
    * Messages are processed FIFO
    * @return queueItem the queue item or null if queue is empty
    */
    protected synchronized UIUpdateQueueItem getQueueItem(){

        // Returns the head without removing it. unLock does the removal once processing is
        // finished.
        int qCount = queue.size();
        UIUpdateQueueItem ui = null;

        if(qCount > 0){
            ui = (UIUpdateQueueItem)queue.get(0);
        }
        return ui;
    }//end getQueueItem()

    /**
    * Return queue contents as a formatted string
    * @return queueDump formatted string
    */
    protected String dumpQueue(){

        StringBuffer sb = new StringBuffer(512);

        sb.append("\n" + "QueueInfo for:" ).append(this.agentId);
        sb.append(isLocked ? " Status Locked" : " Status:UnLocked");
        sb.append("\n" + "QueueContent:" + queue);

        return sb.toString();
    }//end dumpQueue()

    /**
    * Unlocks the queue
    * Indicating that the processing is completed.
    */
    protected synchronized void unLock(){
        // An empty queue is only unlocked. The removal and the unlock happen under one lock on
        // this queue.
        if(queue.size() > 0){
            queue.remove(0);
        }
        this.setLocked(false);
    }

}
