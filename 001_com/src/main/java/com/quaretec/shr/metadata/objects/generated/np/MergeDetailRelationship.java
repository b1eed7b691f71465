/*
 * Concrete merge_detail_relationship object type; MergeDetailRelationshipBase supplies all of its
 * accessors.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailRelationship extends MergeDetailRelationshipBase {
    }
