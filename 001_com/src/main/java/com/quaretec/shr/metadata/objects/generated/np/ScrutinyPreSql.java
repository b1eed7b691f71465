package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * This class is a wrapper class for ScrutinyPreSql, it extends ScrutinyPreSqlBase,
 * and can be used to set other specific customization for this object.
 *
 */

public class ScrutinyPreSql extends ScrutinyPreSqlBase
{
}
