/*
 * Runs each inserted SQL script through ExecuteSQLBase against the datasource named "SQL".
 */
package com.quaretec.shr.eai.admin.extensions.imports;

public class ExecuteOperationalSQL extends ExecuteSQLBase {

    public static String SOURCE_DATASOURCE_NAME = "SQL";
    
    public String getDatasourceName() {
        return SOURCE_DATASOURCE_NAME;
    }

    
    
}
