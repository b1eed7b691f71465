package com.quaretec.shr.cti.uiupdate;

/**
* Class container of objects to be
* processed by the UIUpdate worker thread
*/
public class UIUpdateQueueItem {

    //number of times the queueitem was tried
    private int counter;
    //the object being put in the queue
    private Object item;
    //the agentid of the agent associated with
    //this queue item
    private String agentId;
    //arrival timestamp
    private long ts;

    /**
    * Constructor
    * @param agentString the agentId of the
    * agent for whom this queue item is intended for.
    */
    public UIUpdateQueueItem(String agentString){
        // Arrival time. toString reports age from this point, e.g. an item built 1500 ms ago shows
        // Active[1500ms].
        this.ts = System.currentTimeMillis();
        this.agentId = agentString;
    }

    protected String getAgentId() {
        return agentId;
    }//end getAgentId()

    protected void setAgentId(String agentId) {
        this.agentId = agentId;
    }//end setAgentId()

    protected int getCounter() {
        // Starts at 0 and changes only through setCounter.
        return counter;
    }//end getCounter()

    protected void setCounter(int counter){
        this.counter = counter;
    }//end setCounter()

    protected Object getItem(){
        return item;
    }//end getItem()

    protected void setItem(Object item){
        this.item = item;
    }//end setItem()

    public String toString(){
        long now = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        // Includes the full item text, and the manager logs this for every item it picks up.
        sb.append("\n" +"AgentId["  + this.getAgentId() + "]" + ".Active[" + (now - this.ts) + "ms" + "]" + ".Object:\n" + this.getItem());
        return sb.toString();
    }

}//end class UIUpdateQueueItem
