/*
 * Concrete scrutiny_validation_sql row type; all behaviour comes from ScrutinyValidationSqlBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinyValidationSql extends ScrutinyValidationSqlBase
{
}
