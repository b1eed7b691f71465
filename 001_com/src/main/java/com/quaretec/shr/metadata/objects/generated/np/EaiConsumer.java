package com.quaretec.shr.metadata.objects.generated.np;

import java.util.Hashtable;

/**
 * META GENERATED
 */
public class EaiConsumer
  extends EaiConsumerBase
{

  /**
   * Handlers keyed by handler type value, built once on first lookup and never rebuilt afterwards.
   */
  private Hashtable _consumerHandlers = null;

  /**
   * returns the Consumer Handler for the specified Handler Type
   * 
   * @param handlerType the Handler type identifier
   * @return the Consumer Handler or null if not found
   */
  public EaiConsumerHandler getConsumerHandler (String handlerType)
  {
    // Lazy fill with a second check under the lock, so only one thread builds the table.
    if (_consumerHandlers == null)
    {
      synchronized (this)
      {
        if (_consumerHandlers == null)
        {
          // fill a local table first so other threads never see a partly filled one
          Hashtable consumerHandlers = new Hashtable();

          EaiConsumerHandler[] handlers = getEaiConsumerHandlerByEaiConsumerId();
          // Each handler needs a handler type with a non-null value, because Hashtable rejects
          // null keys and values. A duplicate type value keeps the later handler.
          for (int i=0; i<handlers.length; i++)
            consumerHandlers.put(handlers[i].getEaiHandlerType().getEaiHandlerTypeValue(), handlers[i]);
          _consumerHandlers = consumerHandlers;
        }
      }
    }
    // A null handlerType throws NullPointerException from Hashtable.get.
    return (EaiConsumerHandler) _consumerHandlers.get(handlerType);
  }

  /**
   * returns the Consumer Handler value for the specified Handler Type. Returns
   * null if no handler value was found.
   * 
   * @param handlerType the Handler type identifier
   * @return the Handler type value or null if not found
   */
  public String getConsumerHandlerValue (String handlerType)
  {
    // Both "no handler for this type" and "handler with a null value" come back as null.
    EaiConsumerHandler handler = getConsumerHandler(handlerType);
    if (handler != null)
      return handler.getEaiHandlerValue();
    else
      return null;
  }

  
}
