/*
 * Adds nothing to MergeDetailBase; this is the type MergeDetailFactoryBase allocates and returns.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetail extends MergeDetailBase
{
}
