package com.quaretec.shr.metadata.objects.generated.np;

/**
 * JavaClass for base class ExternalClassDataMember
 *
 */

public class ExternalClassDataMember extends ExternalClassDataMemberBase {
}
