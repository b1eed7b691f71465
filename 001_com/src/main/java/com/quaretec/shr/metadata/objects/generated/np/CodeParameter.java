/*
 * Concrete CodeParameter type; all of its behaviour comes from CodeParameterBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CodeParameter extends CodeParameterBase {
}
