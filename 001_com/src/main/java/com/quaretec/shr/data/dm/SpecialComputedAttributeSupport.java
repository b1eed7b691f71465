/*
 * Base for queryable computed attributes whose only query support is queryExpression.
 * supportsExpression always answers false and expression always returns null, and both are final,
 * so subclasses cannot change either.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.computed.QueryableComputedAttributeSupport;
import com.quaretec.shr.data.error.UnsupportedQueryExpressionException;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;

public abstract class SpecialComputedAttributeSupport implements QueryableComputedAttributeSupport
{
    /**
     * Each subclass turns a comparison on its attribute into a query expression, or throws
     * UnsupportedQueryExpressionException.
     */
    public abstract QueryExpression queryExpression( ComparisonExpression comparisonExpression, String dataSourceName, BioType bioType, String attributeName, Metadata metadata ) throws UnsupportedQueryExpressionException;

    public final boolean supportsExpression( String bioTypeName, String attrName )
    {
        return false;
    }

    public final String expression( String path, BioType bio, String attributeName )
    {
        return null;
    }
}
