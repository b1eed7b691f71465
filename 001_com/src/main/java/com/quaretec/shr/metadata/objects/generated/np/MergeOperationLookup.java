/*
 * Concrete merge operation lookup object; MergeOperationLookupBase supplies all of its accessors.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeOperationLookup extends MergeOperationLookupBase {
    }
