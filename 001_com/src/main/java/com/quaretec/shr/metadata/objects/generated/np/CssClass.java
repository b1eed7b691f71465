package com.quaretec.shr.metadata.objects.generated.np;

/** Meta Object for table: css_class */
public class CssClass extends CssClassBase {

}
