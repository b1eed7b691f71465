/*
 * Read contract for a simple Java type lookup: its owning module and its type string.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

public interface SimpleJavaTypeLookupIfc extends MetadataObject {

    AppModuleIfc getAppModule();

    String getSimpleJavaType();

}
