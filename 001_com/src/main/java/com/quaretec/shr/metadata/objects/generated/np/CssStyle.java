package com.quaretec.shr.metadata.objects.generated.np;

/** Meta Object for table: css_style */
public class CssStyle extends CssStyleBase {

}
