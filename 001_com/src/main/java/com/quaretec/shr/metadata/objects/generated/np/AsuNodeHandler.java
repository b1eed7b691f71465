/*
 * Concrete asu_node_handler row type; all behaviour comes from AsuNodeHandlerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeHandler extends AsuNodeHandlerBase{
}
