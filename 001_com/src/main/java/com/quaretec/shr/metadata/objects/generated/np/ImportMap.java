/*
 * Concrete row type for import maps; all of its behaviour comes from ImportMapBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ImportMap extends ImportMapBase {

}
