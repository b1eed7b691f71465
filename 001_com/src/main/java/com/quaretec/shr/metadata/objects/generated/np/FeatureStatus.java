package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is a generated class and should not be modified.
 *
 */

public class FeatureStatus extends FeatureStatusBase
{
}
