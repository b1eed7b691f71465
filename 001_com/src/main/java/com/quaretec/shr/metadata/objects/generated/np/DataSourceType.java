/*
 * Adds one string constant that is held per instance, because it is not static.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceType extends DataSourceTypeBase {
    public final String PROPERTY_ORACLE_VER_8 = "oracleVersion8";
}
