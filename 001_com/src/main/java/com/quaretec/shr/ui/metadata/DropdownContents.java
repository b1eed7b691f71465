package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * This interface is used for dynamically retrieving Contents for 
 * dropdowns, listboxes, or choicegroups for AttributeDomain objects.
 * 
 * The provided contents/labels presented in the UI will of course be dependent 
 * on the requesting running applications locale.
 *
 */
public interface DropdownContents
{
  /*---------------------------------------------------------------------------
  // Constants
  ---------------------------------------------------------------------------*/
  /**
   * Match results
   */
  public static final int NO_MATCH = 0;
  /**
   * These are the result codes a match can report.
   */
  public static final int MATCH = 1;
  public static final int EXACT_MATCH = 2;

  /**
   * Match operators
   */
  public static final int MATCH_OPERATOR_EQUALS						= 0;
  /**
   * Callers pass these operators as plain ints, so changing an existing number changes what stored
   * or passed operators mean.
   */
  public static final int MATCH_OPERATOR_NOT_EQUALS					= 1;
  public static final int MATCH_OPERATOR_GREATER_THAN				= 2;
  public static final int MATCH_OPERATOR_LESS_THAN					= 3;
  public static final int MATCH_OPERATOR_GREATER_THAN_EQUALS		= 4;
  public static final int MATCH_OPERATOR_LESS_THAN_EQUALS			= 5;
  public static final int MATCH_OPERATOR_STARTS_WITH				= 6;
  public static final int MATCH_OPERATOR_CONTAINS					= 7; 
  public static final int MATCH_OPERATOR_DOES_NOT_CONTAIN			= 8;
  public static final int MATCH_OPERATOR_STARTS_WITH_EXACT			= 9;
  public static final int MATCH_OPERATOR_CONTAINS_EXACT				= 10;  
  public static final int MATCH_OPERATOR_ENDS_WITH					= 11;
  public static final int MATCH_OPERATOR_ENDS_WITH_EXACT			= 12;
  
	
  /*---------------------------------------------------------------------------
  // Public methods
  ---------------------------------------------------------------------------*/
  public List[] getValuesAndLabels(final DropdownContentsContext context) 
    throws EpiException;
  
  /**
   * @return a List of values.  IfF the returned list is valid (not null)
   * then the element at index i of the values list corresponds to the 
   * label at  index i in the labels list returned by getLabels.  
   * If the return list is null, then the 
   * dropdown is invalid.
   */        
  public List getValues(final DropdownContentsContext context) throws EpiException;
  
  /**
   * @return a List of labels.  IfF the returned list is valid (not null)
   * then the element at index i of the values list corresponds to the 
   * value at index i in the values list returned by getValues.  
   * If the return list is null, then the 
   * dropdown is invalid.
   */
  public List getLabels(final DropdownContentsContext context) throws EpiException;


  /**
   * Search method to get a label from the value
   */
  public String getLabel(final DropdownContentsContext context,final String value) throws EpiException;

  /**
   * Search method to get a value from the label
   */
  public String getValue(final DropdownContentsContext context, final String label) throws EpiException;

  
  /**
   * Returns two lists, values at index 0 and labels at index 1, kept in the same pairwise order as
   * getValuesAndLabels.
   */
  public List[] getValuesAndLabelsMatching(final DropdownContentsContext context, String[] filter, final int matchOperator)	throws EpiException;

  /**
   * This method should be used whenever only a single label is to be matched.
   */
  public List[] getValuesAndLabelsMatching(final DropdownContentsContext context, String filter, final int matchOperator)	throws EpiException;

  /**
   * Like getValuesAndLabelsMatching, but only the values are returned.
   */
  public List getValuesMatching(final DropdownContentsContext context, String[] filter, final int matchOperator) 	throws EpiException;
  
  /**
   * This method should be used whenever only a single label is to be matched.
   */
  public List getValuesMatching(final DropdownContentsContext context, String filter, final int matchOperator) 	throws EpiException;
  
  
  /**
   * Dynamically updates the values and labels for a context.
   * 
   * @return true if the dropdown was updated, false otherwise.
   */
  public boolean updateValuesAndLabels(final DropdownContentsContext context,final List/*String*/ values, final List/*String*/ labels )
  	throws EpiException;
  
  
}
