/*
 * Concrete screen row type that adds nothing to ScreenBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Screen extends ScreenBase {
}
