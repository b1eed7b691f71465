/*
 * Declares a factory customization with a single lookup from one QBE operator string to another
 * string.
 */
package com.quaretec.shr.metadata.objects.customshared.ui;

import com.quaretec.shr.metadata.framework.FactoryCustomization;

public interface UIReverseQBEOperatorsFactoryCustom extends FactoryCustomization
{
     public abstract String getQBEOperatorKey(String qbeOperator);
}
