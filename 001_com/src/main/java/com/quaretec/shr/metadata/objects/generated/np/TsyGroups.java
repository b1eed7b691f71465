package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Security groups which objects can be assigned to.
 *
 */
public class TsyGroups extends TsyGroupsBase {

}
