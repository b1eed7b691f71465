package com.quaretec.shr.metadata.objects.generated.np;

/**
 * META GENERATED
 */
public class EaiDataprovider
  extends EaiDataproviderBase
{

}
