/*
 * Concrete asu_node row object; all of its behaviour comes from AsuNodeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNode extends AsuNodeBase {
}
