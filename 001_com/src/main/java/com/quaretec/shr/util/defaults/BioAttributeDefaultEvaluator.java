/*
 * Supplies a default value by querying the unit of work for bios of a configured type with a
 * stored query expression, then reading one attribute path from the first result row.
 */
package com.quaretec.shr.util.defaults;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;

//Evaluates a default from an attribute of the first bio of the given
//BioType that matches the query filter
class BioAttributeDefaultEvaluator implements DefaultEvaluator {

    private final String _attributePath;
    private final BioType _bioType;
    private final String _qexp;

    BioAttributeDefaultEvaluator(BioType bioType, String attributePath,
            String qexp)
    {
        _attributePath = attributePath;
        _bioType = bioType;
        _qexp = qexp;
    }
    
    public Object evaluate(DefaultEvaluatorContext ctxt) throws EpiException
    {
        UnitOfWork uow = ctxt.getUnitOfWork();
        BioCollection coll = uow.findByQuery(new Query(_bioType.getName(), _qexp, null));
        Object[] attrs = coll.getAttributes(new String[] {_attributePath}, -1, 1);
        // Each row is an array whose first entry holds the single requested path; no rows gives
        // null.
        return attrs.length > 0 ? ((Object[])attrs[0])[0] : null;
    }
}
