package com.quaretec.shr.metadata.objects.generated.np;

/**
 * JavaClass for base class ExternalOperation
 *
 */

public class ExternalOperation extends ExternalOperationBase {
}
