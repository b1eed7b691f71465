/*
 * Concrete asu_node_type row type; all behaviour comes from AsuNodeTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeType extends AsuNodeTypeBase{
}
