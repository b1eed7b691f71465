/*
 * Concrete relationship type; all its members come from RelationshipBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Relationship extends RelationshipBase {
}
