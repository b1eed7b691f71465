/*
 * Builds a map from QBE operator type to operator name as metadata objects are passed to
 * addToFactory, then answers lookups by type from that map; a lookup only sees operators added
 * before it.
 */
package com.quaretec.shr.metadata.objects.customshared.ui;

import com.quaretec.shr.metadata.framework.FactoryCustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;

import java.util.HashMap;

public class UIReverseQBEOperatorsFactoryCustomImpl extends FactoryCustomizationImpl implements UIReverseQBEOperatorsFactoryCustom
{
    /**
     * Keyed by operator type; if a type is added twice, the later name replaces the earlier one.
     */
    private HashMap reverseQBELookup = new HashMap();

    public UIReverseQBEOperatorsFactoryCustomImpl(MetadataObjectFactoryImpl obj)
    {
        super(obj);
    }

    public void addToFactory(MetadataObject mObj)
    {
        QbeOperatorIfc qbeOperator = (QbeOperatorIfc) mObj;
        String key = qbeOperator.getQbeOperatorType(); //The operator type
        String value = qbeOperator.getQbeOperatorName(); //The operator name
        reverseQBELookup.put(key, value);//Store the operator name by the operator type
    }

    public String getQBEOperatorKey(String qbeOperator)
    {
        // Returns null for a type that was never added.
        return (String) reverseQBELookup.get(qbeOperator);
    }

}
