package com.quaretec.shr.metadata.objects.generated.np;

/**
 *Associates a type name to a scrutiny_validation query.
 */
public  class ScrutinyQueryType extends ScrutinyQueryTypeBase {

}
