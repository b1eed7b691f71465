/*
 * Concrete factory for eai_consumer rows; all behavior comes from EaiConsumerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * META GENERATED
 */
public class EaiConsumerFactory 
  extends EaiConsumerFactoryBase 
{
  public EaiConsumerFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
