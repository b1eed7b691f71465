/*
 * Concrete bio_subclass meta object; its behaviour all comes from BioSubclassBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioSubclass extends BioSubclassBase {

}
