/*
 * Concrete bucket relation object; all behaviour comes from XecBucketRelsBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class XecBucketRels extends XecBucketRelsBase {
}
