/*
 * Concrete factory for eai_consumer_handler rows, taking all behavior from
 * EaiConsumerHandlerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * META GENERATED
 */
public class EaiConsumerHandlerFactory 
  extends EaiConsumerHandlerFactoryBase 
{
  public EaiConsumerHandlerFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
