package com.quaretec.shr.util.queue.test;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.util.IQueueFilter;

/**
 * Test implementation of IQueueFilter
 */
public class TestCaseQueueFilter
      implements IQueueFilter
{
   private static ILoggerCategory _log = LoggerFactory.getInstance( TestCaseQueueFilter.class );
   
   /**
    * See description of <code>evaluate</code> in IQueueFilter for details.
    * This implementation, in effect, returns true if the value of the "qitem_key"
    * property in the item is 52 or higher.
    */
   public boolean evaluate( QueueItem a_Item,
                            UnitOfWork w )
      throws EpiException
   {
      // Loads the item's bio through the given unit of work so its "qitem_key" property can be
      // read.
      Object keyObj = w.fetchBio( a_Item.getItem() ).get( "qitem_key" );

      // If "qitem_key" is missing, keyObj is null and keyObj.getClass() throws
      // NullPointerException before the cast below is reached.
      _log.info( "LOG_TESTCASEQF_RETRIEVED_KEY", "Retrieved the key for queue item (bioRef, key, class)({0},{1},{2})", SuggestedCategory.QUEUING, a_Item.getItem().getBioRefString(), keyObj, keyObj.getClass().toString() );
      
      // The bio property "qitem_key" is expected to be an INTEGER.
      Integer intKey = ( Integer ) keyObj;

      // A value that is not an Integer fails the cast above with ClassCastException. For example,
      // key 52 returns true and 51 returns false.
      boolean retV = intKey.intValue() >= 52;
      _log.info( "LOG_TESTCASEQF_RETURNING_VALUE", "Returning (value)({0})", SuggestedCategory.QUEUING, new Boolean( retV ) );
      
      return retV;
   }

}

// End of TestCaseQueueFilter.java
