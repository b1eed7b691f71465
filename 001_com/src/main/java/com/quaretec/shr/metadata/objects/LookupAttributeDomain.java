package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.LabelTranslator;
import com.quaretec.shr.ui.metadata.LookupCategoryLabelTranslator;
import com.quaretec.shr.ui.metadata.StaticDropdownContents;
import com.quaretec.shr.ui.metadata.StaticHierarchicalDropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.TableReference;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LookupAttributeDomain extends AttributeDomain
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(LookupAttributeDomain.class);

	/**
	 * Each code must equal the position of its name in DATA_TYPES, because getDataTypeCode returns
	 * that position.
	 */
	public static final int DATA_TYPE_STRING = 2;
	public static final int DATA_TYPE_GUID = 0;
  public static final int DATA_TYPE_INT = 1;
  public static final int DATA_TYPE_UNKNOWN = -1;
  private static final String[] DATA_TYPES = { "GUID", "INT", "STRING" }; //must be sorted for binary search to work

  private final GUID _lookupAttributeDomainID;
  private List _inputs;
  private final int _dataType;
  private final int _parentDataType;
  private LookupCategory _category;

  //Orders lookup attribute domain inputs by their list order.
  private static Comparator listOrderComparator = new Comparator()
  {
  	public int compare(Object o1, Object o2)
  	{
  		LookupAttributeDomainInput i1 = (LookupAttributeDomainInput) o1;
  		LookupAttributeDomainInput i2 = (LookupAttributeDomainInput) o2;

  		// This sorts ascending by list order. Equal orders compare as 0.
  		return (i1.getListorder() > i2.getListorder() ? 1
        : (i1.getListorder() == i2.getListorder() ? 0 : -1));
  	}
  };

  /**
   * binarySearch on the sorted DATA_TYPES returns the index, which equals the matching constant:
   * "string" gives 2. An unknown name gives some negative value, for example "TEXT" gives -4 and
   * "BOOL" gives -1. The switches send these to their default branch.
   */
  private static int getDataTypeCode(String dataType)
  {
  	if (dataType == null)
      return DATA_TYPE_UNKNOWN;

  	return Arrays.binarySearch(DATA_TYPES, dataType.toUpperCase());
  }

	/**
	 * Construct a LookupAttributeDomain.  All parameters are saved.
	 */
	public LookupAttributeDomain(Metadata m, GUID attrDomainID,
	                             GUID lookupAttrDomainID,
	                             String name, String dataType, String parentDataType,
	                             LookupCategory cat)
	{
		// m is dereferenced here, so it must be non-null even for the loader-only instance.
		super(m, attrDomainID, name, m.getAttributeDomainType("LOOKUP"));
		_lookupAttributeDomainID = lookupAttrDomainID;
    _dataType = getDataTypeCode(dataType);
    _parentDataType = getDataTypeCode(parentDataType);
		_category = cat;
	}

	/**
	 * Get the unique ID of this Lookup Attribute Domain.
	 */
	public GUID getLookupAttributeDomainID() { return _lookupAttributeDomainID; }

	/**
	 * Returns the data type used in this lookup attribute domain.
	 */
	public int getDataType()
  {
  	return _dataType;
  }

	/**
	 * Returns the parent data type used in this lookup attribute domain.
	 */
	public int getParentDataType()
  {
  	return _parentDataType;
  }

  /**
  * Returns the lookup category that this attribute domain sources its
  * values from.
  */
  public LookupCategory getLookupCategory()
  {
    return _category;
  }

  /*
   * Routines to get optional domain properties.
   */
  public boolean sortByLabels()
  {
    // Both sort flags default to false when the property is absent.
    return Algorithms.getBooleanValueFromObjectValue(getProperty("SortByLocalizedLabels"), false);
  }

  public boolean isSortByLabelsCaseSensitive()
  {
    return Algorithms.getBooleanValueFromObjectValue(getProperty("CaseSensitiveSortingByLabels"), false);
  }


  /**
   * Adds a lookup attribute domain input to this LookupAttributeDomain.
   */
  void addInput(LookupAttributeDomainInput input)
  {
  	// The list is created on first add, so hasInputs must handle null.
  	if (_inputs == null)
  	{
  		_inputs = new ArrayList(3);
  	}

  	// When no input with an equal list order is present, binarySearch returns -(insertionPoint)-1.
  	// With orders 1,3 and a new 2 it returns -2, so the input goes in at index 1 and the list
  	// stays sorted.
  	int insertionPoint = -Collections.binarySearch(_inputs, input, listOrderComparator) - 1;
  	_inputs.add(insertionPoint, input);
  }

  /**
   * Returns true if this lookup attribute domain has inputs.
   */
  private boolean hasInputs()
  {
  	return _inputs != null && _inputs.size() != 0;
  }

	/**
	 * Get the dropdown contents corresponding to this AttributeDomain and return.
	 */
	protected DropdownContents getDropdownContentsInternal(boolean getHierarchy) throws EpiException
	{
		DropdownContents dropdownContents = null;
   	// Inputs are used only when hierarchical contents are requested. Otherwise the values come
   	// straight from the category.
   	if (hasInputs() && getHierarchy)
  		dropdownContents = this.getInputBasedDropdownContents();
  	else
  		dropdownContents = this.getSimpleDropdownContents(getHierarchy);

  	return dropdownContents;
	}

  /**
   * Returns an dropdown contents based on values from a lookup category.
   */
  private DropdownContents getSimpleDropdownContents(boolean getHierarchy) throws EpiException
  {
    if (_log.isDebugEnabled())
      _log.debug("LOG_LOOKUP_AD_CREATING_SIMPLE_DC",
        "Creating simple dropdown contents for lookup attribute domain {0}, lookup category {1}.",
      SuggestedCategory.METADATA, new Object[]
          { getName(),
            _category != null ? _category.getName() : null });

    // _category must be non-null here. Only the debug log guards against null.
    if (!getHierarchy)
    {
      return getDropdownContentsForLookups(_category.getLookups());
    }
    else
    {
      Set parentLookupIDs = _category.getParentLookupIDs();
      List parentValues = new ArrayList(parentLookupIDs.size());
      Map contentsMap = new HashMap(parentLookupIDs.size());

      Iterator i = parentLookupIDs.iterator();
      while (i.hasNext())
      {
        GUID parentLookupID = (GUID) i.next();
        String parentValue = null;
        // Each child list is keyed by a parent value. For INT and STRING parents the key is the
        // parent lookup's code, and for GUID or unknown types it is the GUID text. A null parent
        // ID, or a parent lookup not found, gives a null key.
        switch (_parentDataType)
        {
          case DATA_TYPE_INT:
          case DATA_TYPE_STRING:
            {
              LookupCategory.Lookup lkp =
                (parentLookupID != null) ? _category.getParentLookupCategory().getLookup(parentLookupID)
                                         : null;
              parentValue = (parentLookupID != null && lkp != null)
                            ? (_parentDataType == DATA_TYPE_STRING
                               ? lkp.getCodeString()
                               : String.valueOf(lkp.getCodeInt()))
                            : null;
            }
            break;
          case DATA_TYPE_GUID:
          default:
            parentValue = (parentLookupID != null ? parentLookupID.toString() : null);
            break;
        }
        // parentValues and contentsMap can hold a null entry for lookups with no parent. HashMap
        // accepts null as a key.
        parentValues.add(parentValue);

        if (_log.isDebugEnabled())
          _log.debug("LOG_LOOKUP_AD_CREATING_SIMPLE_DC_FOR_PARENT",
            "Creating simple dropdown contents for parent lookup id {0}, lookup attribute domain {1}, lookup category {2}.",
          SuggestedCategory.METADATA, new Object[]
              { parentValue,
                getName(),
                _category != null ? _category.getName() : null });

        List lookups = _category.getLookupsByParentLookupID(parentLookupID);
        StaticDropdownContents dc = getDropdownContentsForLookups(lookups);
        contentsMap.put(parentValue, dc);
      }

      LookupCategory parentLookupCategory = _category.getParentLookupCategory();
      // Without a parent category, only the lookups keyed under null are returned. When there are
      // none, empty contents are returned.
      if (parentLookupCategory == null)
      {
        if (_log.isDebugEnabled())
          _log.debug("LOG_LOOKUP_AD_CREATING_SIMPLE_DC_NO_PARENT",
              "Creating simple dropdown contents with no parent, lookup attribute domain {0}, lookup category {1}.",
              SuggestedCategory.METADATA, new Object[]
              { getName(),
                _category != null ? _category.getName() : null });

        StaticDropdownContents dc = (StaticDropdownContents) contentsMap.get(null);
        if (dc == null)
        {
          List noValues = new ArrayList(0);
          dc = new StaticDropdownContents(getID(), noValues, getLabelTranslator(_category, getDataType(), noValues));
        }
        return dc;
      }

      int parentCode = (_parentDataType == DATA_TYPE_INT || _parentDataType == DATA_TYPE_STRING)
                       ? _parentDataType : DATA_TYPE_GUID;
      parentLookupCategory.sort(parentValues, parentCode);
      LabelTranslator translator = this.getLabelTranslator(parentLookupCategory, parentCode, parentValues);

      DropdownContents dc = new StaticHierarchicalDropdownContents(getID(), parentValues, translator, contentsMap);
      return dc;
    }
  }

  /**
   * Returns the dropdown contents for the specified lookups.
   */
  private StaticDropdownContents getDropdownContentsForLookups(List lookups) throws EpiException
  {
    List values = new ArrayList(lookups.size());
    // When the lookup list is empty no case runs, so the translator receives -1 as the code.
    int attributeCode = -1;

    Iterator lookupIter = lookups.iterator();
    while (lookupIter.hasNext())
    {
      LookupCategory.Lookup lookup = (LookupCategory.Lookup) lookupIter.next();
      if (_log.isDebugEnabled())
        _log.debug("LOG_LOOKUP_AD_CREATING_SIMPLE_DC_ADDING_LOOKUP",
            "Adding lookup id {0} to simple dropdown contents, lookup attribute domain {1}, lookup category {2}.",
            SuggestedCategory.METADATA, new Object[]
            { lookup.getLookupID(),
              getName(),
              _category != null ? _category.getName() : null });

      switch (getDataType())
      {
        case DATA_TYPE_INT:
          values.add(Integer.toString(lookup.getCodeInt()));
          attributeCode = DATA_TYPE_INT;
          break;
        case DATA_TYPE_STRING:
          values.add(lookup.getCodeString());
          attributeCode = DATA_TYPE_STRING;
          break;
        case DATA_TYPE_GUID:
          values.add(lookup.getLookupID().toString());
          attributeCode = (DATA_TYPE_GUID);
          break;
        // For an unknown data type this asserts, and the lookup contributes no value.
        default:
          Assert.assertCondition(false, "Invalid lookup data type.");
          break;
      }
    }

    return new StaticDropdownContents(getID(), values, getLabelTranslator(_category, attributeCode, values));
  }

  /**
   * Returns dropdown contents whose values for each input depend on the
   * combination of the preceding input values.
   */
  private DropdownContents getInputBasedDropdownContents() throws EpiException
  {
  	Connection con = null;
    Statement st = null;
    SelectStatement stmt = null;
    ResultSet rs = null;

    try
    {
      con = getMetadata().createNewMetadataConnection();
      SQLFactory fac = SQLFactory.getInstance(con.getMetaData());

    	st = con.createStatement();

    	//BUILD SQL
    	//Each result row is one path through the tree of inputs: one value per input,
    	//followed by the output value reached by that combination of input values.
        stmt = fac.newSelect(st);

    	//construct the statement's from clause.  At each level, we create a left outer join on
    	//an alias for the input set definitions table.
    	TableReference from = fac.newTabRef("lookup_ad_output_set", "lados").innerJoin(
    			fac.newTabRef("lookup_ad_input_set", "ladis"),
    			fac.newSearch("ladis.lookup_ad_output_set_id", "=", "lados.lookup_ad_output_set_id"));
    	for(int input = 0; input < _inputs.size(); input++)
        {
        	String tableAlias = "in" + input;

        	LookupAttributeDomainInput ladin = (LookupAttributeDomainInput) _inputs.get(input);
          boolean isLookup = ladin.getAttributeDomain().getAttributeDomainType().equalsIgnoreCase("LOOKUP");

          boolean isLookupID = isLookup
                 && ((LookupAttributeDomain)ladin.getAttributeDomain()).getDataType() == DATA_TYPE_GUID;
        	// Lookup inputs are compared by lookup_id, and other inputs by input_value. GUID-typed
        	// lookup IDs are upper-cased so they match consistently.
        	String inputColumn =
              isLookupID ? "UPPER(" + tableAlias + ".lookup_id)"
                         : tableAlias + (isLookup ? ".lookup_id" : ".input_value");
        	String inputID = ladin.getID().toString();
          stmt.addCol(inputColumn);
          // Ordering by every selected column in the same order keeps rows that share a prefix
          // adjacent. The tree-building loop below depends on that grouping.
          stmt.addOrderByCol(inputColumn, true);
        	// Each input gets its own alias of the definition table, restricted to that input's
        	// ID. The join is outer, so a combination missing a value for this input still yields
        	// a row with null in that column.
        	from = from.leftOuterJoin(fac.newTabRef("lookup_ad_input_set_def", tableAlias),
        					fac.newSearch(tableAlias, "lookup_ad_input_set_id", "=", "ladis", "lookup_ad_input_set_id").and(
        							fac.newSearch(tableAlias, "lookup_ad_input_id", "=", "", "'" + inputID + "'", false, true)));
        }

    	//add the final output level to the from clause.
    	from = from.leftOuterJoin(fac.newTabRef("lookup_ad_output_set_def", "out"),
    			fac.newSearch("out.lookup_ad_output_set_id", "=", "lados.lookup_ad_output_set_id"));

    	//add the output columns and order by, taking string values/lookup GUIDs into account.
    	String outputColumn = null;
      if (getDataType() == DATA_TYPE_GUID)
      {
       outputColumn = "UPPER(out.lookup_id)";
      }
      else
        outputColumn = "out.lookup_id";

    	stmt.addCol(outputColumn);
      stmt.addOrderByCol(outputColumn, true);

      //add the select + where clause.
    	stmt.where(fac.newSearch("lados.lookup_attribute_domain_id", "=", "'" + _lookupAttributeDomainID + "'"));
    	stmt.from(from);

    	//build a table to hold the values for the query.
    	int numInputs = _inputs.size();
    	int numColumns = numInputs + 1;  //account for 1 more column for the output values
    	Object[] prevVals = new Object[numColumns];
    	// The sentinel is a fresh object, so it differs from every column value, including null.
    	// This makes each column of the first row register as new.
    	Object uninitialized = new Object();
    	Arrays.fill(prevVals, uninitialized);
    	// contentsMaps[k] holds the level-k map for the current path. Index 0 is the root, and
    	// deeper entries are replaced whenever a new branch map is created. This needs at least
    	// one input, which the hasInputs check before this call ensures.
    	Map[] contentsMaps = new Map[numInputs];
    	contentsMaps[0] = new HashMap(5);

      if (_log.isDebugEnabled())
          _log.debug("LOG_LOOKUP_AD_CREATING_INPUT_BASED_DC_SQL",
            "Creating an input based dropdown contents for lookup attribute domain {0}.  SQL: {1}",
          SuggestedCategory.METADATA, new Object[]
              { getName(), stmt.toSQLString() });

      //run the query
    	rs = stmt.executeQuery();

    	//populate the table
    	while(rs.next())
      {
      	for(int col = 0; col < numColumns; col++)
        {
        	//read the current column of this row.
        	Object currVal = rs.getString(col+1);
        	if (rs.wasNull())
        		currVal = null;

        	// Rows arrive sorted by every column in input order, so a value that differs from the
        	// previous row's value in this column starts a new branch of the tree at this level.
        	if (currVal == null ? prevVals[col] != null : currVal.equals(prevVals[col]) == false)
          {
        		//if we're not on the first column, set the dependant column values.
        		if (col != 0)
            {
        			Map contentsMap = (Map)contentsMaps[col - 1].get(prevVals[col - 1]);
        			if (contentsMap == null)
              {
        				contentsMap = new HashMap(5);
        				contentsMaps[col - 1].put(prevVals[col - 1], contentsMap);

                // The output column is the last level. Its values stay leaves, so no map is kept
                // for a level below it.
                if (col < numColumns - 1)
                {
        				  contentsMaps[col] = contentsMap;
                }
        			}

        			// A value is first stored with a null map, marking it as a leaf. A deeper
        			// column later replaces the null with its child map. For rows
        			// (A,X,1),(A,X,2),(A,Y,3) the result is {A:{X:{1:null,2:null},Y:{3:null}}}.
        			contentsMap.put(currVal, null);
        		}

        		prevVals[col] = currVal;
        		// Resetting the deeper columns makes them count as new under the new branch even
        		// when they repeat the previous row's values. For rows (A,X,1),(B,X,1), X is
        		// recorded again under B.
        		Arrays.fill(prevVals, col + 1, prevVals.length, uninitialized);
        	}
        }
      }

      Map dependencies = contentsMaps[0];
      DropdownContents dc = createDropdownContents(0, dependencies);

      return dc;
    }
    catch(SQLException sex)
    {
    	// Only SQLException is wrapped here, and any other exception passes through. The finally
    	// block closes resources either way.
    	throw new EpiException("EXP_LOOKUP_ATTRIBUTE_DOMAIN_ERROR",
                             "There was an error generating the drop down contents for lookup attribute domain {0}.", SuggestedCategory.METADATA, sex,
                             new Object[] { getName() });
    }
    finally
    {
    	// Resources are closed in the reverse of the order they were opened.
    	SQLFactory.safeClose(rs);
    	SQLFactory.safeClose(st);
    	SQLFactory.safeClose(con);
    }
  }

  /**
   * Creates dropdown contents for inputs specified.
   */
  private DropdownContents createDropdownContents(int inputNum, Map dependencies) throws EpiException
  {
  	List values = new ArrayList(dependencies.size());
  	List labels = null;
  	values.addAll(dependencies.keySet());

  	// The level after the last input is the output level, which is described by this domain
  	// itself.
  	boolean isOutput = inputNum == _inputs.size();
  	AttributeDomain ad;

  	if (isOutput)
  	{
  		ad = this;
  	}
  	else
  	{
  		LookupAttributeDomainInput input = (LookupAttributeDomainInput)_inputs.get(inputNum);
  		ad = input.getAttributeDomain();
  	}

  	LookupCategory category = null;
    int attributeCode = -1;

  	Map dependents = new HashMap(values.size());
    for (Iterator entries = dependencies.entrySet().iterator(); entries.hasNext(); )
    {
    	Map.Entry entry = (Map.Entry)entries.next();
    	// Leaf values carry a null map and get no dependent contents. A level where every value is
    	// a leaf becomes flat static contents.
    	if (entry.getValue() != null)
    	{
    		dependents.put(entry.getKey(), createDropdownContents(inputNum + 1, (Map)entry.getValue()));
    	}
    }

  	if (ad instanceof LookupAttributeDomain)
    {
  		LookupAttributeDomain lad = (LookupAttributeDomain)ad;
  		category = lad.getLookupCategory();

  		int dataType = lad.getDataType();
  		switch(dataType)
  		{
  			case DATA_TYPE_GUID:
          attributeCode = DATA_TYPE_GUID;
          category.sort(values,attributeCode);
          break;
  			case DATA_TYPE_INT:
  	      attributeCode = DATA_TYPE_INT;
          category.sort(values,attributeCode);
          break;
  			case DATA_TYPE_STRING:
  	      attributeCode = DATA_TYPE_STRING;
          category.sort(values,attributeCode);
          break;
  			default:
  				Assert.assertCondition(false, "Invalid lookup data type.");
  		}
    }
    else
    {
      labels = new ArrayList(values);
    }

  	LabelTranslator translator = getLabelTranslator(category,attributeCode, values);
  	DropdownContents dc;
  	if (dependents.size() == 0)
      dc = new StaticDropdownContents(getID(), values, translator);
    else
      dc = new StaticHierarchicalDropdownContents(getID(), values, translator, dependents);

  	return dc;
  }

  private LabelTranslator getLabelTranslator(LookupCategory category, int attributeCode, List values)
      throws EpiException
  {
    return new LookupCategoryLabelTranslator(category, attributeCode, this);
  }


    /**
     * Returns true because LookupAttributeDomain values are static.
     */
    public boolean areValuesCached()
    {
      return true;
    }

    /**
     * Returns the attribute domain type of this attribute domain (enum).
     */
    protected String getAttributeDomainType()
    {
      return "LOOKUP";
    }

    /**
     * Returns true if this attribute domain is hierchichal.
     */
    protected boolean isHierarchical()
    {
      return true;
    }

    /**
     * Creates an empty instance so that the loader can load the table portion
     * of the lookup attribute domains.
     */
    private LookupAttributeDomain(Metadata metadata)
    {
      // This instance exists only to drive the table load. Null type names become
      // DATA_TYPE_UNKNOWN, and m must still be non-null for the super call.
      this(metadata, null, null, null, null, null, null);
    }

    //table routines
    public String getTableViewName()
    {
      return "attribute_domain ad"
      + " JOIN lookup_attribute_domain lad ON (ad.attribute_domain_id = lad.attribute_domain_id)";
    }

    /**
     * Column order fixes the row indexes read in tableProcessOneRow: row[3] is the category,
     * row[4] the data type and row[5] the nullable parent data type.
     */
    private static final Table.TableColumnDescriptor G_COLS[] = new Table.TableColumnDescriptor[]
     {
      //alias name in sql script, class of the loaded object, not null
      new Table.TableColumnDescriptor("ad.attribute_domain_id", GUID.class, true),
      new Table.TableColumnDescriptor("lad.lookup_attribute_domain_id", GUID.class, true),
      new Table.TableColumnDescriptor("ad.attribute_domain_name", String.class, true),
      new Table.TableColumnDescriptor("lad.lookup_category_id", LookupCategory.class, true),
      new Table.TableColumnDescriptor("lad.lookup_data_type", String.class, true),
      new Table.TableColumnDescriptor("lad.parent_data_type", String.class, false)
    };

    public Table.TableColumnDescriptor[] getTableColumns()
    {
      return G_COLS;
    }

    public static void LoadMetadata(MetadataLoader loader, Metadata m) throws EpiException, MetadataException
    {
      LookupAttributeDomain ag = new LookupAttributeDomain(m);
      ag.tableEasyLoad(m, loader);
    }

    public Table tableProcessOneRow(Metadata m, Object[] row)
    {
      // The constructor takes the category last, so the row indexes are not in column order.
      LookupAttributeDomain lad = new LookupAttributeDomain(m, (GUID)row[0], (GUID)row[1],
                                                            (String)row[2], (String)row[4],
                                     (String)row[5], (LookupCategory)row[3]);
      m.addLookupAttributeDomain(lad);
      return lad;
    }

    //'main' routines
    /**
     * Get the lookup ID associated with a specific code string.
     */
    public String getLookupID(String codeString) throws EpiException
    {
      LookupCategory.Lookup lookup = _category.getLookup(codeString);
      return lookup != null ? lookup.getLookupID().toString() : null;
    }

    /**
     * Get the lookup ID associated with a specific code integer.
     */
    public String getLookupID(Integer codeInt) throws EpiException
    {
      LookupCategory.Lookup lookup = _category.getLookup(codeInt);
      return lookup != null ? lookup.getLookupID().toString() : null;
    }


    /**
     * Get the code string associated with a specific lookup ID.
     */
    public String getCodeString(String lookupID) throws EpiException
    {
      LookupCategory.Lookup lookup = _category.getLookup(new GUID(lookupID));
      return lookup != null ? lookup.getCodeString().toString() : null;
    }

    /**
     * Get the code integer associated with a specific lookup ID.
     */
    public Integer getCodeInt(String lookupID) throws EpiException
    {
      LookupCategory.Lookup lookup = _category.getLookup(new GUID(lookupID));
      return lookup != null ? new Integer(lookup.getCodeInt()) : null;
    }

    /**
     * Get the lookup value associated with a srcCode/srcAttribute code and destination
     * attribute code
     * @param value Value of the existing Lookup
     * @param srcAttrCode code value of the source attribute
     * @param destAttrCode code value of the destination attribute
     * @throws EpiException on any error
     */
    public Object getLookupValue(Object value,int srcAttrCode,int destAttrCode) throws EpiException
    {
      // A null value returns null without consulting the category.
      if (value == null)
        return null;

      //call to the category to get the lookups
      List lookupValues = _category.getLookups(Collections.singletonList(value),srcAttrCode,destAttrCode);
      // Only the first match is returned, and null is returned when there is none.
      return lookupValues !=null && lookupValues.size() >= 1 ? lookupValues.get(0) : null;
    }

    /**
     * Clears cached dropdown contents and the lookups of this category and its parents.
     */
    public void clearCachedDropdownContents(boolean isHierarchical)
    {
      // Lookups are cleared up the whole parent chain, because hierarchical contents are keyed by
      // parent lookups.
      super.clearCachedDropdownContents(isHierarchical);

      LookupCategory lc = _category;
      while(lc != null)
      {
        lc.clearLookups();

        //if there is a parent, then clear lookups for it to.
        lc = lc.getParentLookupCategory();
      }
    }
	/**
	 * Convenience routine to get the lookupID from a lookup value.
	 * @param bioType BioType that contains the attribute
	 * @param attribute Attribute name
	 * @param value Value of the existing Lookup
	 * @throws EpiException on any error
	 */
  public static String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException
	{
		LookupAttributeDomain lad = null;
    String strGuid = null;

		try
		{
			BioType biotype = Metadata.getInstance().getBioType(bioType);
			AttributeType attrType = biotype.getAttributeType(attribute);
			// The attribute may be declared on an ancestor type, so the superclass chain is
			// searched until a match is found.
			for (BioType currType = biotype;  currType != null  && attrType == null;  currType = currType.getSuperclass())
				attrType = currType.getAttributeType(attribute);

			if (attrType == null)
	    	throw new EpiException("EXP_ATTR_NOT_FOUND_ERROR",
	      											"Attribute {0} not found for BIO {1}",
	      											new Object[] {attribute, bioType});

      // A domain of another type makes this cast throw. The catch below turns that into
      // EXP_UNABLE_TO_FIND_LOOKUP_VALUE.
      lad = (LookupAttributeDomain)attrType.getAttributeDomain();
      if (lad == null)
      {
        throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
                                "No attribute lookup domain for bio={0} attribute={1} value={2}",
                                new Object[] { bioType, attribute, value });
      }

      // value is a String, so this resolves to the code-string overload.
      strGuid = lad.getLookupID(value);
      return strGuid;
		}
    catch(Exception e)
    {
      throw new EpiException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE",
               "Cannot locate lookup value for bio={0} attribute={1} value={2}",
               new Object[] { bioType, attribute, value });
    }
	}

  /**
   * Convenience routine to get the codeString from a lookup ID using the getCodeString method.
   * @param bioType BioType that contains the attribute
   * @param attribute Attribute name
   * @param ID ID of the existing Lookup
   * @throws EpiException on any error
   */
  public static String getCodeStringFromLookupID(String bioType, String attribute, String ID) throws EpiException
  {
    LookupAttributeDomain lad = null;
    String strValue = null;

    try
    {
      BioType biotype = Metadata.getInstance().getBioType(bioType);
      AttributeType attrType = biotype.getAttributeType(attribute);
      for (BioType currType = biotype;  currType != null  && attrType == null;  currType = currType.getSuperclass())
        attrType = currType.getAttributeType(attribute);

      if (attrType == null)
        throw new EpiException("EXP_ATTR_NOT_FOUND_ERROR",
                               "Attribute {0} not found for BIO {1}",
                               new Object[] {attribute, bioType});

      // A domain of another type makes this cast throw, and the catch below rewraps it.
      lad = (LookupAttributeDomain)attrType.getAttributeDomain();
      if (lad == null)
      {
        throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
                                "No attribute lookup domain for bio={0} attribute={1} value={2}",
                                new Object[] { bioType, attribute, ID });
      }

      strValue = lad.getCodeString(ID);

      return strValue;

    }
    catch(Exception e)
    {
      throw new EpiException("EXP_UNABLE_TO_FIND_CODE_STRING_FOR_LOOKUP_ID",
                             "Cannot locate codeString for lookup ID={0} attribute={1} ID={2}",
                             new Object[] { bioType, attribute, ID });
    }
  }

}
