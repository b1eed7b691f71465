/*
 * Concrete process_ver row object whose behaviour is all inherited from ProcessVerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProcessVer extends ProcessVerBase {

}
