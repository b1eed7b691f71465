package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated object UserDefinedText
 */
public class UserDefinedText extends UserDefinedTextBase {
}
