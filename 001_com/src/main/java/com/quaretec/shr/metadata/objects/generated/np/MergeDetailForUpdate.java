/*
 * An empty subclass of MergeDetailForUpdateBase; all row access is inherited.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailForUpdate extends MergeDetailForUpdateBase
{
}
