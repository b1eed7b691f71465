/*
 * Concrete Version row type; all behaviour comes from VersionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Version extends VersionBase {
}
