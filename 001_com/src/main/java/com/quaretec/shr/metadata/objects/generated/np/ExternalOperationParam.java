package com.quaretec.shr.metadata.objects.generated.np;

/**
 * JavaClass for base class ExternalOperationParam
 *
 */

public class ExternalOperationParam extends ExternalOperationParamBase {
}
