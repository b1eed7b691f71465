package com.quaretec.shr.metadata.objects.generated.np;

/**
 * META GENERATED
 */
public class EaiConsumerHandler
  extends EaiConsumerHandlerBase
{

}
