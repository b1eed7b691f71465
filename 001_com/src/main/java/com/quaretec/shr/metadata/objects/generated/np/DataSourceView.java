/*
 * Empty subclass that inherits everything from DataSourceViewBase unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceView extends DataSourceViewBase {

}
