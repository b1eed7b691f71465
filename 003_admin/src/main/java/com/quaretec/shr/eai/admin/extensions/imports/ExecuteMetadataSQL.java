/*
 * Runs each inserted SQL script through ExecuteSQLBase against the datasource named "ServicesSQL".
 */
package com.quaretec.shr.eai.admin.extensions.imports;

public class ExecuteMetadataSQL extends ExecuteSQLBase {

    public static String SOURCE_DATASOURCE_NAME = "ServicesSQL";
    
    public String getDatasourceName() {
        return SOURCE_DATASOURCE_NAME;
    }

    
}
