package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Security restrictions applying to a specific Group.
 *
 */
public class TsyGroupRestrictions extends TsyGroupRestrictionsBase {

}
