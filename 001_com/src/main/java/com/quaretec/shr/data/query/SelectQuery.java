/*
 * Query over a BioType that also carries the elements to select. compile passes those elements to
 * the inherited Query compile through the additional-top-level-element list and then reads them
 * back, compiled, as field elements. The static factories parse the condition and sort-order
 * strings against metadata and look up the bio type by name.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectQuery extends  Query
{
  private QueryElement[] _selectElements;

  public SelectQuery(UnitOfWork uow, Metadata metadata, BioType bioType, QueryExpression qe, SortOrder[] so,
                     boolean fetchObsoletedRowsFlag, QueryElement[] selectElems)
    throws EpiDataException
  {
    // The scope id passed up is null, and the obsoleted-rows flag is set afterwards from the
    // argument.
    super(uow, metadata, bioType, qe, so, null, (String) null);
    _fetchObsoletedRows = fetchObsoletedRowsFlag;
    _selectElements = selectElems;
  }

  public void compile(UserInfo userInfo)
    throws EpiDataException
  {
    // The list is the channel for the select elements into super.compile. Afterwards every entry
    // must be a FieldElement, or toArray throws ArrayStoreException.
    _additionalTopLevelElements = new ArrayList();
    _additionalTopLevelElements.addAll(Arrays.asList(_selectElements));
    super.compile(userInfo);
    _selectElements = (FieldElement[]) _additionalTopLevelElements.toArray(new FieldElement[0]);
  }

  public DPFieldElement[] getSelectElements()
  {
    // After compile, the array is a FieldElement[]. Before compile, the cast succeeds only if the
    // array passed to the constructor has a runtime type assignable to DPFieldElement[].
    return (DPFieldElement[]) _selectElements;
  }




  //**************************************************************************************************************************************************************************************************
  // Static Helper Methods
  //**************************************************************************************************************************************************************************************************

  public static SelectQuery createSelectQuery(UnitOfWork uow, String bioTypeName, String queryExpression, String sortOrders, QueryElement[] aggElems, Metadata metadata)
    throws EpiDataException
  {
    // Obsoleted rows are excluded by default.
    return createSelectQuery(uow, bioTypeName, queryExpression, sortOrders, false, aggElems, metadata);
  }

  public static SelectQuery createSelectQuery(UnitOfWork uow, String bioTypeName, String queryExpression,
                                        String sortOrders, boolean fetchObsoletedRowsFlag, QueryElement[] aggElems, Metadata metadata)
    throws EpiDataException
  {
    // Parsing happens before the bio type lookup, so a malformed string fails before the name is
    // resolved.
    QueryExpression qe = QueryExpression.parseQueryExpression(queryExpression, metadata);
    SortOrder[] so = SortOrder.parseSortOrders(sortOrders, metadata);
    BioType bioType = metadata.getBioType(bioTypeName);

    return new SelectQuery(uow, metadata, bioType, qe, so, fetchObsoletedRowsFlag, aggElems);
  }

  public static SelectQuery createSelectQuery(UnitOfWork uow, com.quaretec.shr.data.bio.Query bioQuery, QueryElement[] elems, Metadata metadata)
    throws EpiDataException
  {
    // Copies the bio query's type name, condition, sort orders and obsoleted-rows flag.
    return createSelectQuery(uow, bioQuery.getBioTypeName(),
      bioQuery.getQueryExpression(), bioQuery.getSortOrders(),
      bioQuery.getFetchLogicalDeletedRowsFlag(),
      elems, metadata);
  }
}
