package com.quaretec.shr.util.queue.util;

/**
 * Constants used by the queuing service.
 */
public interface IQConstants
{
   // The name of the queueing service.
   public static final String QUEUING_SERVICE_JNDI_NAME = "QueuingService";

   public static final String QUEUING_SERVICE_NAME = "Queuing Service";
   
   /**
    * These are the bio type names the queuing service works with.
    */
   public static final String QUEUE_BIO_NAME = "queue";
   public static final String QUEUE_ITEM_BIO_NAME = "queue_item";
   public static final String QUEUE_TYPE_BIO_NAME = "queue_type";
   
   /**
    * The item recordset uses the same name as the item bio.
    */
   public static final String QUEUE_ITEM_RECORDSET_NAME = "queue_item";
   
   /**
    * The two queue type values: individual and group.
    */
   public static final String INDIV_QUEUE_TYPE = "Indiv_Queue";
   public static final String GROUP_QUEUE_TYPE = "Group_Queue";

   // The name of the performance server service.
   public static final String PERFORMANCE_SERVICE_JNDI_NAME = "PerfServer";

   public static final int LOCK_EXPIRY_MINUTES = 5;
}

// End of IQConstants.java
