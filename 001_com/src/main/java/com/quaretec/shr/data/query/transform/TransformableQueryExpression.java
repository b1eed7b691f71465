package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;

/**
 * This interface is used for objects which wish to apply a transformation to
 * them. The purpose of the transformation is to make changes to the data and
 * return a new instance. The implementation must support returning the
 * receiver, so transformations can examine the data even if no changes are
 * required.
 */
public interface TransformableQueryExpression
{
    /**
     * Transforms self into a new expression. The return can be itself if no
     * transformation is necessary
     * @param qt
     * @return QueryExpression
     * @throws EpiDataException
     */
    public QueryExpression transform(QueryTransform qt) throws EpiDataException;
}
