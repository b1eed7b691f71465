/*
 * Builds queries that carry aggregate elements on top of the ordinary query and compiles them
 * along with it. Callers get one from a factory: by converting an existing RecordQuery, by parsing
 * a bio type name, an expression string and a sort string, or from a bio-level Query. During
 * compile, the aggregate elements are handed to the base query through the inherited
 * _additionalTopLevelElements list and then read back from that list, so the two must stay in
 * step.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An AggregateQuery represents a Query that may have AggregateElements.
 * This is a subclass of Query to provide that extra type.
 *
 *           
 */
public class AggregateQuery extends Query {

//the elements for which the results are to be aggregated.
private AggregateElement[] _aggregateElements;

private AggregateQuery(UnitOfWork uow,
                       Metadata metadata,
                       BioType biotype,
                       RecordSetType recordset,
                       QueryExpression expression,
                       SortOrder[] sorts,
                       AggregateElement[] aggregateElements,
                       BioImpl thisBio) throws EpiDataException {
  // The (String) cast on null selects the base constructor overload whose last parameter is a
  // String.
  super(uow, metadata, biotype, recordset, expression, sorts, thisBio, (String)null);
  _aggregateElements = aggregateElements;
}
private AggregateQuery(UnitOfWork uow,
                       Metadata metadata,
                       BioType biotype,
                       QueryExpression expression,
                       SortOrder[] sorts,
                       AggregateElement[] aggregateElements,
                       BioImpl thisBio) throws EpiDataException {
  // The record set is the bio type's primary key record set; when biotype is null, null is passed
  // instead.
  this(uow, metadata, biotype, biotype != null ? biotype.getPrimaryKeyRecordSetType() : null,
       expression, sorts, aggregateElements, thisBio);
}

/**
 * Compiles this query.
 * Overrides Query.compile to add the aggregate elements
 * to the top of the query element tree.
 *
 * @param userInfo The calling userInfo.
 *
 * @see Query#compile(UserInfo)
 */
public void compile(UserInfo userInfo) throws EpiDataException {
  // A fresh list is built on every compile, so repeated compiles do not pile up duplicate
  // aggregates. Arrays.asList throws NullPointerException if _aggregateElements is null.
  _additionalTopLevelElements = new ArrayList();
  _additionalTopLevelElements.addAll(Arrays.asList(_aggregateElements));
  super.compile(userInfo);
  // Reading the array back after the base compile keeps _aggregateElements equal to whatever the
  // list then holds. toArray throws ArrayStoreException if the list holds anything other than
  // AggregateElement.
  _aggregateElements = (AggregateElement[])_additionalTopLevelElements.toArray(new AggregateElement[0]);
}

/**
 * Access method for aggregate elements.
 *
 * @return The aggregate elements.
 */
public AggregateElement[] getAggregateElements() {
  return _aggregateElements;
}

/**
 * Converts a Query or RecordQuery into an AggregateQuery.
 *
 * @param rquery The start query.
 *
 * @return The corresponding aggregate query.
 *
 * @throws EpiDataException
 */
public static AggregateQuery createAggregateQuery(UnitOfWorkImpl uow,
                                                  RecordQuery rquery,
                                                  AggregateElement[] aggElems) throws EpiDataException {
  // An existing AggregateQuery comes back unchanged: aggElems and uow are ignored here.
  if (rquery instanceof AggregateQuery) {
    return (AggregateQuery)rquery;
  } else {
    AggregateQuery aq = null;
    // A full Query keeps its bio type, sort orders and this-bio. Any other RecordQuery keeps only
    // its record set type and expression, with no sorts and no bio.
    if (rquery instanceof Query) {
      Query query = (Query)rquery;
      aq = new AggregateQuery(uow, query.getMetadata(), query.getBioType(), query.getQueryExpression(),
                              query.getSortOrders(), aggElems, (BioImpl)query.getThisBio());
    } else {
      aq = new AggregateQuery(uow, rquery.getMetadata(), null, rquery.getRecordSetType(),
                              rquery.getQueryExpression(), null, aggElems, null);
    }
    // Both permission-check flags are copied from the source query on either branch.
    aq.setCheckDynamicPermissions(rquery._checkDynamicPermissions);
    aq.setCheckStaticPermissions(rquery._checkStaticPermissions);
    return aq;
  }
}

  public static AggregateQuery createAggregateQuery(UnitOfWork uow,
                                                 String bioTypeName,
                                                 String queryExpression,
                                                 String sortOrders,
                                                 AggregateElement[] aggregateElements,
                                                 BioImpl thisBio, Metadata metadata) throws EpiDataException {
    // The expression and the sort string are both parsed against the same metadata that resolves
    // the bio type name.
    QueryExpression qe = QueryExpression.parseQueryExpression(queryExpression, metadata);
    SortOrder[] so = SortOrder.parseSortOrders(sortOrders, metadata);
    BioType bioType = metadata.getBioType(bioTypeName);
    
    return new AggregateQuery(uow, metadata, bioType, qe, so, aggregateElements, thisBio);
  }

  public static AggregateQuery createAggregateQuery(UnitOfWork uow,
                                                    com.quaretec.shr.data.bio.Query bioQuery,
                                                    AggregateElement[] aggregateElements,
                                                    BioImpl thisBio, Metadata metadata) throws EpiDataException {
    AggregateQuery aq =  createAggregateQuery(uow, bioQuery.getBioTypeName() , bioQuery.getQueryExpression(),
                                     bioQuery.getSortOrders(), aggregateElements, thisBio, metadata);
    // The bio query's logical-deleted-rows flag becomes this query's fetch-obsoleted-rows setting.
    aq.setFetchObsoletedRows(bioQuery.getFetchLogicalDeletedRowsFlag());
    return aq;
  }

}
