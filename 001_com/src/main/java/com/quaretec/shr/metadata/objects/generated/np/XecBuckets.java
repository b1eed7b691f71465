/*
 * Concrete xec_buckets row type; XecBucketsFactoryBase allocates it, and XecBucketsBase supplies
 * all its accessors.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class XecBuckets extends XecBucketsBase {}
