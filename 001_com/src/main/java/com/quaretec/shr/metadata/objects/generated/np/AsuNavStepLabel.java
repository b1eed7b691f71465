/*
 * Concrete asu_nav_step_label row object; its fields and parent lookup come from
 * AsuNavStepLabelBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNavStepLabel extends AsuNavStepLabelBase {
}
