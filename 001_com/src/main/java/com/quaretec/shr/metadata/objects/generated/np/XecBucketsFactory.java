/*
 * Concrete xec_buckets factory; it only passes its MetaFactory on to XecBucketsFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class XecBucketsFactory extends XecBucketsFactoryBase
{
  public XecBucketsFactory(MetaFactory metaFactory)
  { super(metaFactory); }
}
