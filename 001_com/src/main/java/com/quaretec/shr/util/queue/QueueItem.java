package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.bio.BioRef;

import java.io.Serializable;
import java.util.Calendar;

/**
 * This class encapsulates a <code>BioRef</code> and its priority and it
 * stores the due date/time for the item in the Queue
 *
 */
public class QueueItem implements Serializable{

    private String _queueType;
    private String _queueName;
    private BioRef _ref;
    private String _bioType;
    private Calendar _lockExpiry;
    private boolean _manual;
    private int _priority;
    private Calendar _timeDue;
    private Calendar _timeAdded;

/**
 * No arg Constructor
 */
    public QueueItem(){}

/**
 * QueueItem constructor.
 * Automatically sets the current time while creating a queueitem.
 * @param ref The <code> BioRef </code> representing the bio associated with the queueitem.
 * @param priority The priority associated with the queueitem.
 * @param manual
 * @param timeDue The duetime associated with the queueitem.
 */

    public QueueItem(String queueType,String queueName,BioRef ref, int priority, boolean manual,Calendar timeDue){
        // The added time is the moment of construction, not the enqueue or save time.
        this(queueType,queueName,ref,priority,manual,timeDue,Calendar.getInstance());
    }

/**
 * QueueItem constructor.
 * @param ref The BioRef representing the bio associated with the queueitem.
 * @param priority The priority associated with the queueitem.
 * @param manual
 * @param timeDue The duetime associated with the queueitem.
 * @param timeAdded The time of adding of  the queueitem.
 */

    public QueueItem(String queueType,String queueName,BioRef ref, int priority, boolean manual,Calendar timeDue, Calendar timeAdded){
        this._queueType = queueType;
        this._queueName = queueName;
        this._ref = ref;
        // The bio type is read from the reference once and kept, so ref must not be null. A null
        // ref fails here with a NullPointerException.
        this._bioType = ref.getBioTypeName();
        this._priority = priority;
        this._manual = manual;
        this._timeDue = timeDue;
        this._timeAdded = timeAdded;
    }

  public String getQueueType(){
    return _queueType;
  }

  public String getQueueName(){
    return _queueName;
  }

/**
 * Gets the bio Reference for the queueItem
 * @return <code> BioRef </code> Object
 */

    public BioRef getItem(){
        return _ref;
    }
/**
 * Gets the bio type for the queueItem
 * @return  <code>String</code> Object
 */
    public String getItemBioType(){
        return _bioType;
    }
 /**
 * Gets the priority of queueitem
 * @return <code> integer </code> representing the priority of the queueitem
 */


    public int getItemPriority(){
        return _priority;
    }

	/**
	 * Gets the flag indicating if a queued item is manually queued or not.
	 */
	public boolean isManual() {
		return _manual;
	}


	/**
 * Gets the duetime of queueitem
 * @return <code> Calendar </code> Object representing the duetime.
 */
    public Calendar getItemDueTimeStamp(){
        // Returns the stored Calendar itself, so changing the returned object changes this item's
        // due time.
        return _timeDue;
    }

 /**
 * Gets the time of addition of queueitem
 * @return <code> Calendar </code> Object representing the time of addition.
 */
    public Calendar getItemAddedTimeStamp(){
        // Returns the stored Calendar itself, so changing the returned object changes this item's
        // added time.
        return _timeAdded;
    }

}
