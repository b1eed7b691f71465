package com.quaretec.shr.data.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.impl.HelperBioImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.StringArrayUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.List;

/** A view is a set of resources defined by a Bio class name, using Query, an attribute filter, or a list of Bio references.
 */
public abstract class View {
  
  /** Constant view type for a View defined by an attribute filter.  Use in View.getViewType()
   */
  public static final int VIEW_TYPE_QBE          = 0;
  /** Constant view type for a View defined by a list of Bio references.  Use in View.getViewType()
   */
  public static final int VIEW_TYPE_REFLIST      = 1;
  /** Constant view type for a View defined by Query expression.  Use in View.getViewType()
   */
  public static final int VIEW_TYPE_QUERYTEXT    = 2;
  /** Constant view type for merging (OR'ing) two Views.  Use in View.getViewType()
   */
  public static final int VIEW_TYPE_COMB_OR      = 3;
  /** Constant view type for intersecting (AND'ing) two Views.  Use in View.getViewType()
   */
  public static final int VIEW_TYPE_COMB_AND     = 4;
  /** Constant view type for defining a new View on one Bio type by the filter on another Bio type.  Use in View.getViewType()
   */
  public static final int VIEW_TYPE_POUR          = 5;
  
  /** for internal use only.  
   * @see getRefString method
   */
  protected static final String DELIM = "@";
  
  /* view's optional query expression, combined with the main expression.
   * Editable, null if not used.
   */
  protected String _additionalQueryExpression = null;
  /**
   * Sort orders handed to the Query and persisted as the first ref string entry. Null when unset.
   */
  protected String _sortOrders                = null;
  
  /* number of leading entries (sort orders, view type, additional expression) in the ref string */
  private static final int NUM_ADDITIONAL_ARGUMENTS = 3;

  
  protected View()  {        
  }    
  
  /** get the Bio class name of this view
   * @return view's Bio class name
   */
  public abstract String getBioTypeName ();
    
  /** get the query used to retrieve the resources based on this view
   * @return the Query
   */
  public Query getQuery() throws EpiDataException {
    // Parentheses keep an OR inside either part from binding across the AND: "a OR b" with "c"
    // gives "(a OR b) AND (c)". An empty main expression yields the additional expression alone.
    String qexp = getQueryExpression();
    if (_additionalQueryExpression != null && _additionalQueryExpression.length() > 0) {
      if (qexp != null && qexp.length() > 0)
        qexp = new StringBuffer().append("(").append(qexp).append(") AND (").append(_additionalQueryExpression).append(")").toString();
      else
        qexp = _additionalQueryExpression;
    }
    return new Query (getBioTypeName(), qexp, _sortOrders);
  }

  /** returns HelperBio for Diff view, null for others
   * @return HelperBio or null
   */
  public HelperBio getHelperBio() {
      return null;
  }
  
  /** (abstract) get the query expression used to retrieve the resources based on this view
   * @return query expression string
   * @throws EpiDataException
   */
  protected abstract String getQueryExpression() throws EpiDataException;
  
  /** 
   * get the full string representation of this View that can be
   * persisted.  Use createViewFromRefString to recreate this view later.
   * You can save the string representation in a Bio attribute in
   * the Metadata.  
   * 
   * @return string representation of this view
   */
  public final String getRefString() {
    
    // Layout: sort orders, view type, additional expression, then the subclass entries, joined
    // with DELIM. The parser reads it back in this exact order.
    String[] args = getRefStringArgs();
    int type = getViewType();
    
    String[] allArgs = new String[args.length + NUM_ADDITIONAL_ARGUMENTS];
    int index = 0;
    allArgs[index++] = _sortOrders;
    // The type is written as decimal text so that the parser can read it with Integer.parseInt.
    allArgs[index++] = "" + type;
    allArgs[index++] = _additionalQueryExpression;
    
    for (int i = 0; i < args.length; i++)
      allArgs[i +index] = args[i];
    
    return StringArrayUtil.combineArray(allArgs, DELIM);
  }

  /**
   * get the array of strings that describe this View.
   * 
   * @return array of strings that describe the view
   */
  protected abstract String[] getRefStringArgs();

  /**
   * get the view type of this view.
   * @return VIEW_TYPE_QBE | VIEW_TYPE_REFLIST | VIEW_TYPE_QUERYTEXT | VIEW_TYPE_COMB_OR | VIEW_TYPE_COMB_AND | VIEW_TYPE_POUR
   */
  public abstract int getViewType();

 /** <p>
  * 
  * The full list of types and the format of the each view's reference representation is as follows:
  * 
  * <p>
  * 
  * <ol>
  * 
  *  <li> QBE View: <br> 
  &lt;view ref string for the HelperBio&gt;
  
  * 
  *  <li> View from List of Bio Refs
  &lt;BioType&gt;[&lt;start_ref_string&gt;,&lt;end_ref_string&gt;, ...&lt]
  
  * 
  *  <li> View Defined by a Query Expression:<br>
  &lt;Query&gt;
  *
  *  <li> QEBinOp (AND/OR) <br>
  QEBinOp(QString Op1, QString Op2, String op)
  * 
  *  <li> View Defined by Filtering a Bio type by another Bio type (cross-type query)
  CrossFilterView(String bioTypeName, String attrName, QString inQuery)
  
  * 
  *  </ol>
  *<p>
  * 
  * </p>
  * @param s  the String representation of the View
  * @return the View object
  * @exception EpiDataException
  */
  public static View createViewFromRefString(String s) throws EpiDataException {
      return createViewFromRefString (s, Metadata.getInstance());
  }
    
    public static View createViewFromRefString(String s, Metadata metadata) throws EpiDataException {
    // Nested views appear as single entries and are parsed recursively with the same metadata.
    String[] allArgs = StringArrayUtil.splitArray (s, DELIM);
    
    int index = 0;
    
    String sortOrder = null;
    
    int type;
    
    // If entry 0 parses as an integer, it is the type and no sort order was stored. Otherwise
    // entry 0 is the sort order and the type follows it.
    try {
      type = Integer.parseInt(allArgs[index]);
      index++;
    }
    catch (NumberFormatException ie) {
      sortOrder = allArgs[index++]; 
      type = Integer.parseInt(allArgs[index++]);
    }
    
    // The additional expression always comes directly after the type.
    String additionalQueryExpression = allArgs[index++];      
    
    // The remaining entries are the subclass arguments, in getRefStringArgs order.
    String[] args = new String[allArgs.length - index];
    
    for (int i = 0; i < args.length; i++)
      args[i] = allArgs[i + index];
    
    View retval = null;
    
    switch (type) {
    case VIEW_TYPE_POUR:
      retval = createView(args[0], args[1], createViewFromRefString(args[2], metadata));
      break;
    case VIEW_TYPE_QBE:
        retval = createView (HelperBioImpl.createFromRefString(args[0]).createFromDiff(metadata));
      break;
    case VIEW_TYPE_COMB_AND:
      retval = createIntersectionView(createViewFromRefString(args[0], metadata), 
                           createViewFromRefString(args[1], metadata));
      break;
    case VIEW_TYPE_COMB_OR:
      retval = createMergeView (createViewFromRefString(args[0], metadata), 
                                             createViewFromRefString(args[1], metadata));
      break;
    case VIEW_TYPE_REFLIST:
      {
	// args[0] is the Bio type and every later entry is a ref string, so 3 args give 2 refs.
	BioRef[] refs = new BioRef[args.length - 1];
	/* args starts from 1, because args[0] is the bio type */
	for (int i = 1; i < args.length; i++)
	    refs[i - 1] = BioRef.createBioRefFromString(args[i]);
	retval = createView(args[0], refs);
      }
      break;
    case VIEW_TYPE_QUERYTEXT:
      retval = createView(new Query(args[0], args[1], args[2]));
      break;
    default:
      // Any type code outside the known constants is rejected instead of yielding a null view.
      throw new EpiDataViewException ("EXP_VIEW_BAD_VIEW_TYPE", "Invalid view type {0} in the view ref string.", new Object[] {IntegerConstants.getInteger(type)});
    }
    
    // An empty additional expression is not set, so the field keeps its null default.
    if (retval != null && additionalQueryExpression != null && additionalQueryExpression.length() > 0)
      retval.setAdditionalQueryExpression(additionalQueryExpression);
    
    // Sort orders are restored only when they were stored in the string.
    if (retval != null     && sortOrder != null )
      retval.setSortOrders(sortOrder);
    
    return retval;
  }
  
  /** set the view's additional query expression
   * @param val the query expression to be appended to the View
   */
  public void setAdditionalQueryExpression(String val) {
    // Null or "" means getQuery adds nothing.
    _additionalQueryExpression = val;
  }
  
  /** get the current view's query expression
   * @return View's appended query expression
   */
  public String getAdditionalQueryExpression() {
    return _additionalQueryExpression;
  }
  
  
  /** create a view from a DiffHelperBio
   * 
   * @param qbe  the DiffHelperBio object
   * @return the view object based on an HelperBio
   */
  public static View createView(HelperBio qbe) {
    return new QBEView(qbe);
  }

  /** create a view with a set defined by a list of Bio IDs.
   * The list of Bio ID Strings must be the output of one of the BioRef.getBioRefString() method
   * (BioRef_long.getBioRefString(), BioRef_String.getBioRefString(), BioRef_Int.getBioRefString())
   * @param bioTypeName  The name of the Bio class on which the View must contain
   * @param refs  the total set of BioRef
   * @return View object
   * @throws EpiDataViewException
   */
  public static View createView(String bioTypeName, BioRef[] refs) throws EpiDataException {
    return new StaticView (bioTypeName, refs);
  }
  
  /** create a view from Query
   * 
   * @param q  the set for queries for the resource set.
   * @return View object
   */
  public static View createView(Query q) {
    return new QueryTextView(q);
  }
  
  /** create a view based on filtering the resource set from another view
   * @param bioTypeName  the Bio Class name to use in the query expression
   * @param attrName the attribute names of the filter Bio Class (not the same as the current view's Bio class name)
   * @param v  the view whose resource set is used as the filter
   * @return View object
   * @throws EpiDataViewException
   */
  public static View createView(String bioTypeName, String attrName, View v) throws EpiDataException {
    return new CrossFilterView(bioTypeName, attrName, v);
  }

  /** create a merged view based on the set of 2 input Views, that is the union of the two sets
   * 
   * @param v1  View1 Object
   * @param v2  View2 Object
   * @return View object
   */
  public static View createMergeView (View v1, View v2) throws EpiDataException {
    // true selects OR, the union.
    return new CombinationView (v1, v2, true);
  }

  /** create a merged view based on more than 2 View objects.  The input list should contain only View objects.
   * 
   * @param views a list of View objects.
   * @return View object
   */
  public static View createMergeView (List /* of View */ views) throws EpiDataException {
    // An empty list is rejected. A one-element list returns that view itself without wrapping.
    if (views.size() == 0)
      throw new EpiDataViewException ("EXP_DATA_VIEW_MERGE_0", "Calling createMergeView with a list of 0 views", null);
    return createListCombView (views, true);
  }
  
  /**
   * Builds left-nested pairs: [a, b, c] becomes ((a op b) op c). Each step checks Bio types, so a
   * mismatch anywhere in the list throws.
   */
  private static View createListCombView (List /* of View */ views, boolean isOrView) throws EpiDataException {
    View v = (View) views.get(0);
    
    for (int i = 1; i < views.size(); i++)
      v = new CombinationView (v, (View) views.get(i), isOrView);
    
    return v;
  }

  /** create a intersection view based on two input View objects
   * 
   * @param v1  View1
   * @param v2  View2
   * @return  View object
   */
  public static View createIntersectionView (View v1, View v2) throws EpiDataException {
    // false selects AND, the intersection.
    return new CombinationView (v1, v2, false);
  }

  /** create a intersection view based on more than 2 View objects.  The input list should contain only View objects.
   * 
   * @return View object
   */
  public static View createIntersectionView (List /* of View */ views) throws EpiDataException {
    if (views.size() == 0)
      throw new EpiDataViewException ("EXP_DATA_VIEW_INTERSECT_MERGE_0", "Calling createIntersectionView with a list of 0 views", null);
    return createListCombView (views, false);
  }
  
  /** set the sort order for the View.  Existing sort order is overwritten.
   * @param sortOrders the order by attributes and their sort orders (ASC | DESC) as a string
   */
  public void setSortOrders (String sortOrders) {
    _sortOrders = sortOrders;
  }  
}
