package com.quaretec.shr.data.dp.query;

import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;

import java.util.ArrayList;

/**
 * A null query expression gives a null LDAP filter, not "()". A null or empty sort order array
 * gives no LDAP comparator; otherwise sort orders are passed on in array order, each as its
 * field's physical name and ascending flag.
 */
public interface DPQuery{
	/**
	* Returns the metadata
	* @return metadata
	*/
  public Metadata getMetadata();
  
	/**
	* Returns the required FieldSet
	* @return FieldSetHint
	*/
  public DPFieldSetHint getRequiredFieldSet();

	/**
	* Returns the Query Expression
	* @return query expression
	*/
  public DPQueryExpression getDPQueryExpression();
  
	/**
	* Returns true if the query expression is present
	* @return true if present else false
	*/
  public boolean hasDPQueryExpression();
  
	/**
	* Returns the field set hint
	* @return field set hint
	*/
  public DPFieldSetHint getFieldSetHint();
  
	/**
	* Returns an ArrayList of scoped field set hint
	*/
  public ArrayList getRelatedFieldSetHints();
  
	/**
	* Returns the max size of the query
	* @return max size of the query
	*/
  public int getQueryMaxSize();
  
	/**
	* Returns start row for the query
	* @return start row for the query
	*/
  public int getQueryStartRow();
  
	/**
	* Returns the DP sort order
	* @return DP sort order
	*/
  public DPSortOrder[] getDPSortOrders();
  
	/**
	* Returns true if sort order is present else false
	* @return true if sort order is present else false
	*/
  public boolean hasDPSortOrders();
  
	/**
	* Returns the sort locale for a specific DPQuery
	* @return sort locale for a specific DPQuery
	*/
  public EpnyLocale getSortLocale();
  
	/**
	* Returns the scope id
	* @return scope id
	*/
  public String getScopeID();
}
