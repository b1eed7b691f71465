/*
 * Concrete row object for bio_attrib_type_widget_type; all behaviour comes from
 * BioAttribTypeWidgetTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class  BioAttribTypeWidgetType extends BioAttribTypeWidgetTypeBase
{
}
