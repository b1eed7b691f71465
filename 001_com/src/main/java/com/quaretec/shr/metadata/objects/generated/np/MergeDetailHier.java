/*
 * Concrete merge_detail_hier object type; MergeDetailHierBase supplies all of its accessors.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailHier extends MergeDetailHierBase {
    }
