/*
 * Concrete row type for acp_bio_cast_path; all behaviour comes from AcpBioCastPathBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioCastPath extends AcpBioCastPathBase {

}
