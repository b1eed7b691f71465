package com.quaretec.shr.metadata.objects.generated.np;

/**
 *Results of a scrutiny validation.
 */
public  class ScrutinyResult extends ScrutinyResultBase {

}
