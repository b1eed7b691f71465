/*
 * An Axis handler that writes a debug entry to the synchronization log each time a message passes
 * through it, and changes nothing in the message context.
 */
package com.quaretec.shr.sync.transport.axis;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

public class SyncAxisLogHandler extends BasicHandler
{
  /**
   * Logger keyed by this class.
   */
  public static ILoggerCategory _log = 
    LoggerFactory.getInstance(SyncAxisLogHandler.class);

  public SyncAxisLogHandler()
  {
  }

  /**
   * The service and response message are read but not kept. Any exception from these steps,
   * logging included, becomes an AxisFault through makeFault, so the Axis chain sees a fault.
   */
  public void invoke(MessageContext msgContext) throws AxisFault
  {
    try
    {
      _log.debug( "LOG_SYNCAXISLOGHANDLER_INVOKED", 
                  "SyncAxisLogHandler", 
                  SuggestedCategory.SYNCHRONIZATION, 
                  "" ); 
      msgContext.getService();
      msgContext.getResponseMessage();
    }
    catch (Exception ex)
    {
      throw AxisFault.makeFault(ex);
    }
  }
  
}
