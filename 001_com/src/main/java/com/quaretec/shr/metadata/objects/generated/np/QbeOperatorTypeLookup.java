/*
 * Type returned by QbeOperatorBase.getQbeOperatorType; it declares nothing itself and inherits
 * everything from QbeOperatorTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class QbeOperatorTypeLookup extends QbeOperatorTypeLookupBase {
}
