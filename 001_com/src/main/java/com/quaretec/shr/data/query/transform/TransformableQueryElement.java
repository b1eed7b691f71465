package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryElement;

/**
 * This interface is used for objects which wish to apply a transformation to
 * them. The purpose of the transformation is to make changes to the data and
 * return a new instance. The implementation must support returning the
 * receiver, so transformations can examine the data even if no changes are
 * required.
 */
public interface TransformableQueryElement
{
    /**
     * Transforms self into a new element. The return can be itself if no
     * transformation is necessary
     * @param qt
     * @return QueryElement
     * @throws EpiDataException
     */
    public QueryElement transform(QueryTransform qt) throws EpiDataException;
}
