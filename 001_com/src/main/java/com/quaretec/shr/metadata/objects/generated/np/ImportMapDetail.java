/*
 * Concrete row type for import map details; its behaviour is inherited from ImportMapDetailBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ImportMapDetail extends ImportMapDetailBase {

}
