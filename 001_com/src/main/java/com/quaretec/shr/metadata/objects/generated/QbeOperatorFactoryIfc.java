/*
 * Declares a factory that finds one QBE operator by its name and also takes the members of
 * UIReverseQBEOperatorsFactoryCustom.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.customshared.ui.UIReverseQBEOperatorsFactoryCustom;

public interface QbeOperatorFactoryIfc extends MetadataObjectFactory, UIReverseQBEOperatorsFactoryCustom
{
    public QbeOperatorIfc getByQbeOperatorName(String qbe_operator_name);
}
