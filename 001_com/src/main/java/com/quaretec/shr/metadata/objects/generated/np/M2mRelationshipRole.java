package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * This is the class M2mRelationshipRole.
 * This class is implemented as a start so customization can be added.
 * Currently there is nothing in this class.
 *
 */
public class M2mRelationshipRole extends M2mRelationshipRoleBase
{
}
