/*
 * Concrete menu-contents object; all behaviour comes from MenuContentsBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MenuContents extends MenuContentsBase
{
}
