/*
 * Concrete asu_query object type; all behavior comes from AsuQueryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQuery extends AsuQueryBase {
}
