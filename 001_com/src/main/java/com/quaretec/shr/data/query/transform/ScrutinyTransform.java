package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ScrutinyTransform ensures that:
 * <ul>
 *      <li> the query field element does not access field coming from different
 *           data source. </li>
 *      <li> the query field element does not access field which is not queryable. </li>
 * </ul>
 */
public class ScrutinyTransform implements QueryTransform
{
    /**
     * The primary-key record set of this query's bio type defines the one data source every field
     * element must use.
     */
    Query _query = null;
    
    /**
     * Construct a transform for the specified query.
     * @param query The Query with the query field elements.
     */
    public ScrutinyTransform(Query query)
    {
        _query = query;
    }
    
    /* (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#transform(
     *              com.quaretec.shr.data.query.QueryElement)
     */
    public QueryElement transform(QueryElement qe) throws EpiDataException
    {
        // The data source check runs first, so an element that fails both checks reports multiple
        // data sources. Non-field elements are not checked, and the element is always returned
        // unchanged.
        if (qe instanceof DPFieldElement)
        {
            DPFieldElement fieldElem = (DPFieldElement) qe;
            checkForMultipleDataSources(fieldElem);
            checkQueryableFlag(fieldElem);
        }
        
        return qe;
    }
    
    /**
     * Check the queryable flag of the field.
     * @param fieldElem
     * @throws EpiDataException
     */
    public void checkQueryableFlag(DPFieldElement fieldElem)throws EpiDataException
    {
      // Elements without a target field, such as relationship paths or row-existence fields, skip
      // the queryable check.
      Field targetField = fieldElem.getTargetField();
      if(!(targetField == null) && 
                          !targetField.isQueryable())
      {
            throw new EpiDataException(
                    "EXP_DATA_QUERY_COMP_FIELD_NOT_QUERYABLE",
                    "This query attempts to access a field {0} on recordset {1} that is defined as not queryable in the metadata.",
                    new Object[]
                            {
                              targetField.getName(),
                              targetField.getRecordSetType().getName() });
      }  
    }
    
    /**
     * Find and check for multiple data source while running the query.
     * @param fieldElem The field element in the query that will be checked.
     * @throws EpiDataException Multiple data source exists.
     */
    public void checkForMultipleDataSources(DPFieldElement fieldElem)
        throws EpiDataException
    {
        // Get the queryDataSource
        RecordSetType primaryKeyRecordSetType =  
            _query.getBioType().getPrimaryKeyRecordSetType();
        
       // Get the list of all recordSetTypes for the fieldElements.
        List elemRecordSetTypes = new ArrayList();
        
        // Branch order matters: a target field wins. The relationship path is used only when there
        // is no target field, and the target record set type only when both are absent.
        if(fieldElem.getTargetField() != null)  // Scalar Field (like foo.bar)
        {
            elemRecordSetTypes.add(fieldElem.getTargetField().
                    getRecordSetType());
        }
        else if(fieldElem.getRelationshipTypeElementsToFollow() !=  
                null && !fieldElem.getRelationshipTypeElementsToFollow().
                isEmpty())// multi-valued field (like foo.foo.bar)
        {
            List relationshipTypes = fieldElem.
                getRelationshipTypeElementsToFollow();
            
            // Both ends of every relationship are collected, so each hop must stay on the query's
            // data source. For example, a path A->B, B->C collects B, A, C, B.
            for (Iterator i = relationshipTypes.iterator(); i.hasNext(); )
            {
                RelationshipTypeElement rte = (RelationshipTypeElement)i.next();
                elemRecordSetTypes.add(rte.getDestinationFieldSet().
                        getRecordSetType());
                elemRecordSetTypes.add(rte.getSourceFieldSet().
                        getRecordSetType());
            }
        }
        else if(fieldElem.getTargetRecordSetType() != null) // Row Existence Field
        {
            elemRecordSetTypes.add(fieldElem.getTargetRecordSetType());
        }
        else
        {
            // An element with no field, no path and no record set type fails this assertion, and
            // the list stays empty.
            Assert.assertCondition(false, "Invalid field element.");
        }
        
        // Duplicate record set types are checked again without effect. The first mismatch throws,
        // so later ones are not reported.
        for (Iterator i = elemRecordSetTypes.iterator(); i.hasNext(); )
        {
            DataSource queryDataSource = primaryKeyRecordSetType.
                        getDataSource();
            RecordSetType elemRecordSetType = (RecordSetType)i.next();
            DataSource elemDataSource = elemRecordSetType.getDataSource();
            
            // queryDataSource is the receiver, so a null primary data source throws
            // NullPointerException. A null element data source counts as different under the
            // equals contract.
            if(!queryDataSource.equals(elemDataSource))
            {
             throw new MultipleDataSourceQueryException(
                 "EXP_DATA_QUERY_COMP_MULTIPLE_DATA_SOURCES",
                 "This query attempts to access a record set {0} that exists on a different data source {1} " +
                 "from the data source {2} of the primary record set {3} for bio class {4}",
                 new Object[]
                           { 
                             elemRecordSetType.getName(), 
                             elemDataSource.getName(), queryDataSource.getName(), 
                             primaryKeyRecordSetType.getName(), 
                             _query.getBioType().getName()
                            });
            }    
        }
    }


    /**
     * @see com.quaretec.shr.data.query.transform.QueryTransform#transform(
     *            com.quaretec.shr.data.query.QueryExpression)
     */
    public QueryExpression transform(QueryExpression qe)
            throws EpiDataException
    {
        return qe;
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#preTransform(com.quaretec.shr.data.query.QueryExpression)
     */
    public void preTransform(QueryExpression qe) throws EpiDataException
    {
    
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#preTransform(com.quaretec.shr.data.query.QueryElement)
     */
    public void preTransform(QueryElement qe) throws EpiDataException
    {
        
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#postTransform(com.quaretec.shr.data.query.QueryExpression)
     */
    public void postTransform(QueryExpression qe) throws EpiDataException
    {

    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#postTransform(com.quaretec.shr.data.query.QueryElement)
     */
    public void postTransform(QueryElement qe) throws EpiDataException
    {

    }
}
