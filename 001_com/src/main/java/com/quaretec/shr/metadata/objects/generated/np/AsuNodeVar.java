/*
 * Concrete asu_node_var object type; all behavior comes from AsuNodeVarBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeVar extends AsuNodeVarBase {
}
