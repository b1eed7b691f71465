/*
 * Concrete row object for asu_content_static; all behaviour comes from AsuContentStaticBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuContentStatic extends AsuContentStaticBase
{
}
