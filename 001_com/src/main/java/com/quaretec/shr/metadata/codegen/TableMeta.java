/*
 * Holds the metadata used to generate code for one database table: its columns, its keys, its
 * relationships to other tables and its customizations. The constructor builds one ColumnMeta per
 * column and indexes them by name. addRelationship records relationships and maps each foreign-key
 * column on the child side. computeMethods turns columns and relationships into a set of
 * MethodMeta, minus any that a customization overrides. getMethods then caches a sorted snapshot
 * of that set. Relationships and the sort column must be in place before computeMethods, and
 * computeMethods or merge must run before the first getMethods.
 */
package com.quaretec.shr.metadata.codegen;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Table contains MetaData about a database table. 
 */
public class TableMeta
{
	//LOGGING
	protected static ILoggerCategory _log = LoggerFactory.getInstance (TableMeta.class);	
	protected static long LOGCAT      = SuggestedCategory.METADATA;
	//END LOGGING

    //Database table Name
	private String _tableName;

    //All the column names and types from that table
	private String[]   _columnNames;
	private DataType[] _columnTypes;
	private ColumnMeta _columns[];
	/**
	 * Maps each column name to its ColumnMeta; it stays empty when the constructor receives no
	 * column types.
	 */
	private HashMap    _columnHash = new HashMap();
    private String[] _javaTypes;

    //A definition of the PK for the table
	private String[]         _PKColumns;
	/**
	 * Each String[] holds the column names of one alternate key, in order.
	 */
	private ArrayList        _AKs = new ArrayList();
	private ArrayList        _NonUniques;
	/**
	 * _relationships keeps insertion order; _relHash rejects duplicates by Relationship equality;
	 * _columnToRelMap holds only relationships where this table is the child.
	 */
	private ArrayList        _relationships   = new ArrayList();
	private HashSet          _relHash         = new HashSet();
	private HashMap          _columnToRelMap  = new HashMap();
	private boolean          _isLookup        = false;
	private String           _project;
	/**
	 * Each list and set pair keeps insertion order while rejecting duplicates.
	 */
	private ArrayList        _customizations  = new ArrayList();
	private HashSet          _customizationSet= new HashSet();
	private ArrayList        _factoryCustomizations  = new ArrayList();
	private HashSet          _factoryCustomizationSet= new HashSet();
	/**
	 * Working set of generated accessors, replaced by a filtered copy after each computeMethods or
	 * merge.
	 */
	private HashSet _methodSet = new HashSet();
	/**
	 * Sorted snapshot of _methodSet, built once by getMethods and never rebuilt.
	 */
	private MethodMeta[]          _methods = null;
	private MethodMeta[]          _dependantMethods = null;
	/**
	 * When true, both customization getters return empty arrays, so filterOutCustomized drops
	 * nothing.
	 */
	private boolean                _ignoreCustomizations=false;
	
	private String           _bioMetadataModule = null;
	
	private String sortColumnName=null;
	private MethodMeta sortColumnMethod=null;
	private boolean sortDescending=false;
	
	/**
	 * columnNames and nulls must each supply an entry, in the same order, for every entry of
	 * columnTypes; nulls holds one Boolean nullability flag per column. When columnTypes is null,
	 * _columns and _columnTypes stay null.
	 */
	public TableMeta( String tablename, String[] columnNames, 
			          String[] columnTypes, String[] pKColumns,
			          ArrayList AKs, ArrayList nonUniques, ArrayList nulls, String project
                      , boolean ignoreCustomizations)
	{
		this._tableName = tablename;
		
		this._columnNames = columnNames;
        Iterator nullIter = nulls.iterator();
        if (columnTypes!=null) {
		  this._columnTypes = new DataType[columnTypes.length];
		  this._columns     = new ColumnMeta[columnTypes.length];

		  for(int i=0;i<columnTypes.length;i++) {
			  _columnTypes[i] = DataType.getType(columnTypes[i]);
              // Throws NoSuchElementException if nulls has fewer entries than columnTypes.
              Boolean nullable = (Boolean) nullIter.next();
              _columns[i] = new ColumnMeta( columnNames[i], _columnTypes[i], nullable, i );
              // If two columns share a name, the later ColumnMeta replaces the earlier one in the
              // map.
              _columnHash.put( columnNames[i], _columns[i] );
          }
		}

		this._PKColumns = pKColumns;
		this._AKs = AKs;
		this._NonUniques=nonUniques;

        this._ignoreCustomizations=ignoreCustomizations;
	}

    public ColumnMeta getColumnMeta( String colName )
    {
        return (ColumnMeta) _columnHash.get( colName );
    }
    
    public MethodMeta getMethodMeta(String colName){
    return getMethodMeta(getColumnMeta(colName));
    }
    
    /**
     * Matches by identity against the cached _methods array, so getMethods must have run first; a
     * null cMeta never matches and returns null.
     */
    public MethodMeta getMethodMeta(ColumnMeta cMeta){
      for (int i=0; i<_methods.length; i++){
          ColumnMeta cm = _methods[i].getColumnMeta();
          if (cm!=null && cm==cMeta) return _methods[i];
      }
      return null;
    }
	
	
	public void addRelationship(Relationship rel )
	{
	    if (!_relHash.contains(rel))
        {
    		_relationships.add( rel );
    		// Only the child side maps its FK column; a later relationship on the same column name
    		// replaces the earlier entry.
    		if ( rel.getTableChild() == this )
                _columnToRelMap.put( rel.getFKColumnName(), rel );
	        _relHash.add(rel);
        }            
	}
    public void removeRelationship(Relationship rel )
    {
        if (_relHash.contains(rel))
        {
            _relationships.remove( rel );
            _relHash.remove(rel);
            // The map entry is removed by FK column name, whichever side of the relationship this
            // table is on.
            _columnToRelMap.remove(rel.getFKColumnName());
        }
    }
	
	public Relationship getRelByColumn( String col )
	{
        return (Relationship) _columnToRelMap.get( col );
	}

	public void addFactoryCustomization( Customization cust )
	{
	    if (!_factoryCustomizationSet.contains(cust))
        {
	        _factoryCustomizations.add( cust );
	        _factoryCustomizationSet.add(cust);
        }
    }

	public void addCustomization( Customization cust )
	{
	    if (!_customizationSet.contains(cust))
        {
    		_customizations.add( cust );
	        _customizationSet.add(cust);
        }
    }

    public Customization[] getFactoryCustomizations()
    {
        // The stored list is kept; only the returned view is emptied.
        if(_ignoreCustomizations)    
            return new Customization[0];
        Customization[] ans = new Customization[_factoryCustomizations.size()];
        for( int i=0; i<ans.length; i++ )
            ans[i] = (Customization) _factoryCustomizations.get(i);
        return ans;
	}

    
    public Customization[] getCustomizations()
    {
    	if(_ignoreCustomizations)
    		return new Customization[0];
        Customization[] ans = new Customization[_customizations.size()];
        for( int i=0; i<ans.length; i++ )
            ans[i] = (Customization) _customizations.get(i);
        return ans;
	}    
    
	public void setIsLookup( boolean lookup )
	{
		this._isLookup = lookup;
	}
	
	public void setSortColumn(String colName){
		sortColumnName=colName;
	}
	public void setSortDescend(boolean descend){
		sortDescending=descend;
	}
	/**
	 * The name is resolved on every call; an unknown name logs an error and yields null.
	 */
	public ColumnMeta getSortColumn(){
		if (sortColumnName!=null){
			ColumnMeta ans = getColumnMeta(sortColumnName);
			if (ans==null)
			{
				_log.error( "EXP_TABLEMETA_SORT_COLUMN_NOT_IN_TABLE", "The sortcolumn defined in your configuration file does not match any column in the table", LOGCAT );
			}
			return ans;
		}
		return null;
	}
	public boolean getSortDescend(){
		return sortDescending;
	}
	public MethodMeta getSortColumnMethod(){
		return sortColumnMethod;
	}

	public String []  getColumnNames() { return this._columnNames; }
	public DataType[] getColumnTypes() { return this._columnTypes; }
	public ColumnMeta[] getColumns() { return this._columns; }

	private TableMeta[] convertArrayList2TableMetaArray(ArrayList list)
	{
		TableMeta[] ans = new TableMeta[list.size()];
		for(int i=0;i<list.size();i++)
		{
			ans[i] = (TableMeta)list.get(i);
		}
		return ans;
	}

	/**
	 * Which end counts as the container depends on where the FK lives. When the child holds it,
	 * this table as child gets the parent. Otherwise the roles swap, and this table as parent gets
	 * the child.
	 */
	public TableMeta[] getContainedParents()
	{
		Iterator iter = this._relationships.iterator();
		ArrayList tmp = new ArrayList();
		int i=0;
		while (iter.hasNext()) {
			Relationship rel = (Relationship)iter.next();

			if (rel.isContained()) {
				if (rel.childHasFK()) {
					if (rel.getTableChild()==this)
						tmp.add(rel.getTableParent());
				}
				else {
					if (rel.getTableParent()==this)
						tmp.add(rel.getTableChild());
				}
			}
			i++;
		}
		return convertArrayList2TableMetaArray(tmp);
	}
	/**
	 * Mirror of getContainedParents: with the FK on the child, this table as parent yields the
	 * child; otherwise this table as child yields the parent.
	 */
	public TableMeta[] getContainedChildren()
	{
		Iterator iter = this._relationships.iterator();
		ArrayList tmp = new ArrayList();
		int i=0;
		while (iter.hasNext()) {
			Relationship rel = (Relationship)iter.next();

			if (rel.isContained()) {
				if (rel.childHasFK()) {
					if (rel.getTableParent()==this)
						tmp.add(rel.getTableChild());
				}
				else {
					if (rel.getTableChild()==this)
						tmp.add(rel.getTableParent());
				}
			}
			i++;
		}
		return convertArrayList2TableMetaArray(tmp);
	}

	public String getTableName()
	{
		return this._tableName;
	}

	/**
	 * Keys are strings of column names, each followed by ":", mapped to their ColumnMeta arrays.
	 * Every parent FK column first becomes a one-column key, then each non-unique index is added,
	 * replacing any equal key. Finally, every alternate key with the same columns in the same
	 * order is removed. Example: FK dept_id gives "dept_id:", and index {dept_id, name} gives
	 * "dept_id:name:". An AK {dept_id, name} then leaves only "dept_id:".
	 */
	public ArrayList getNonUniqueKeys()
	{
		//put the input to a hashmap for removal quickly
		Relationship[] parents = this.getParentRelationships();
		// outs is used only for its length.
		String[][] outs = new String[parents.length][];
		Map keys = new HashMap();
		for (int i=0; i<outs.length;i++)
			keys.put(parents[i].getFKColumnName() + ":", new ColumnMeta[]{getColumnMeta(parents[i].getFKColumnName())});
		Iterator iter = this._NonUniques.iterator();
		while (iter.hasNext())
		{
			String[] keyset = (String[])iter.next();
			ColumnMeta[] colMeta = new ColumnMeta[keyset.length];
			StringBuffer key = new StringBuffer();
			for (int k=0;k<keyset.length;k++)
			{
				key.append(keyset[k]);
				key.append(":");
                colMeta[k] = getColumnMeta(keyset[k]);
			}
			keys.put(key.toString(), colMeta);
		}

		//remove AK's
		Iterator akIter = this.getAKs().iterator();
		while (akIter.hasNext())
		{
			String[] akset = (String[])akIter.next();
			StringBuffer key = new StringBuffer();
			for (int j=0;j<akset.length; j++)
			{
				key.append(akset[j]);
				key.append(":");
			}
			// Matching depends on order, so an AK listing the same columns in another order
			// removes nothing.
			keys.remove(key.toString());
		}

		Iterator keyIter = keys.values().iterator();
		ArrayList ans = new ArrayList();
		while (keyIter.hasNext())
		{
			ans.add(keyIter.next());
		}
		// Compares column by column with ColumnMeta.compareTo; when one key is a prefix of the
		// other, the shorter comes first, so [a] sorts before [a, b].
		Collections.sort (ans, new Comparator()
			{
				public int compare (Object first, Object second)
				{
					ColumnMeta[] s1 = (ColumnMeta[]) first;
					ColumnMeta[] s2 = (ColumnMeta[]) second;
					for (int i = 0; i < s1.length && i < s2.length; i++)
					{
						if (!s1[i].equals(s2[i]))
						{
							return s1[i].compareTo(s2[i]);
						}
					}
					if (s1.length < s2.length) return -1;
					if (s1.length > s2.length) return 1;
					return 0;
				}
			});
		return ans;
	}

	/**
	 * "name" gives "Name" and "x" gives "X"; null and "" are returned unchanged.
	 */
	public static String capitalize(String orig)
	{
		if (orig == null) return null;
		if (orig.length() == 0) return "";
		if (orig.length() > 1)
			return Character.toUpperCase(orig.charAt(0)) + orig.substring(1);
		else
			return "" + Character.toUpperCase(orig.charAt(0));
	}

	/**
	 * "order_line_item" gives "OrderLineItem"; StringTokenizer yields no empty tokens, so "__a__b"
	 * gives "AB".
	 */
	public static String convertToObjectString( String orig )
	{
		StringTokenizer st = new StringTokenizer( orig, "_" );
		StringBuffer sb = new StringBuffer();
		while(st.hasMoreTokens()) {
			sb.append( capitalize(st.nextToken()) );
		}
		return sb.toString();
	}

	/**
	 * "OrderLine" gives "order_line", and each capital starts a new segment, so "ABC" gives
	 * "a_b_c". An empty string throws StringIndexOutOfBoundsException.
	 */
	public static String convertToTableString( String orig )
	{
		StringBuffer ans = new StringBuffer();
		ans.append( Character.toLowerCase(orig.charAt(0)) );
		for (int i=1; i<orig.length(); i++) 
		{
			char c = orig.charAt(i);
			if( Character.isUpperCase(c) ) 
			{
				ans.append("_");
				ans.append( Character.toLowerCase(c) );
			}
			else
				ans.append(c);
		}
		return ans.toString();
	}

	public String getObjectName()
	{
		return convertToObjectString( getTableName() );
	}

	public ArrayList getAKs()
	{
		return this._AKs;
	}

	/**
	 * Assumes column names and types are non-null and of equal length.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append( "Table: " + getTableName() + "\n" );

		String[] cols = getColumnNames();
		DataType[] types = getColumnTypes();
		ArrayList aks = getAKs();

		for(int i=0;i<cols.length;i++)
		{
			sb.append( "Column: " + cols[i] + "  Types: " + 
					   types[i].getJavaType() + "\n" );
		}
		for(int j=0;j<aks.size();j++)
		{
			String[] ak = (String[])aks.get(j);
			for(int k=0;k<ak.length;k++)
			{
				sb.append( "AK" + j + "." + k + " " + ak[k] + " " );
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Only the first column with that name is set; an unknown name changes nothing.
	 */
	public void setJavaType( String col, String javaType )
	{
    	for( int i=0; i<_columnNames.length; i++ )
    		if( _columnNames[i].equals(col) ) {
    			// one java type slot per column, allocated on first use
    			if (_javaTypes == null)
    				_javaTypes = new String[_columnNames.length];
    			_javaTypes[i] = javaType;
    			break;
    		}
	}

	/**
	 * Selects by identity, not by equals, so only relationships that reference this very instance
	 * count.
	 */
	public Relationship[] getChildRelationships()
	{

		ArrayList tmp = new ArrayList();
		for(int i=0;i<_relationships.size();i++) { 
			Relationship rel = (Relationship) _relationships.get(i);
			if (rel.getTableParent()==this)
					tmp.add(rel);
		}

		Relationship[] ans = new Relationship[tmp.size()];
		for(int k=0;k<tmp.size();k++)
			ans[k] = (Relationship)tmp.get(k);

		return ans;
	}

	public Relationship[] getParentRelationships()
	{

		ArrayList tmp = new ArrayList();
		for(int i=0;i<_relationships.size();i++) { 
			Relationship rel = (Relationship) _relationships.get(i);
			if (rel.getTableChild()==this)
					tmp.add(rel);
		}

		Relationship[] ans = new Relationship[tmp.size()];
		for(int k=0;k<tmp.size();k++)
			ans[k] = (Relationship)tmp.get(k);

		return ans;
	}

	/**
	 * Each method is keyed as "get" plus its name, and a zero-argument custom method with that
	 * exact name removes it. For example, a method named "Total" is dropped by a customization
	 * declaring getTotal(). Methods with the same name collapse to the last one, and the returned
	 * HashSet has no order.
	 */
	private HashSet filterOutCustomized(Collection methods)
	{
	    Iterator mIter = methods.iterator();
	    HashMap mHash = new HashMap();
	    while (mIter.hasNext())
	    {
	        MethodMeta m = (MethodMeta) mIter.next();
	        String key = "get" + m.getName();
	        mHash.put(key,m);
	    }
	    
	    Customization[] customs = getCustomizations();
	    for (int i=0; i<customs.length; i++)
	    {
	        Customization.CustomMethod[] cMeths = customs[i].getMethods();
	        for (int k=0; k<cMeths.length; k++)
	        {
	            if (cMeths[k].getParameterTypes().length == 0)
	            {
	                String key = cMeths[k].getName();
	                Object remove = mHash.remove(key);
	                if (remove != null)
	                    System.out.println("REMOVED METHOD " + key + " FROM OBJECT " + getObjectName());
	            }
	        }
	    }
	    
	    HashSet filtered = new HashSet(mHash.values());
	    return filtered;
	}

	
	
    /**
     * FK columns become relationship accessors and other columns become plain ones. Non-lookup
     * tables also get one accessor per child relationship. The result is then filtered by this
     * table's customizations.
     */
    public void computeMethods(  )
    {
    	ColumnMeta[] cols = this.getColumns();
        for (int i=0; i<cols.length; i++)
        {
        	Relationship rel = getRelByColumn( cols[i].getName() );
            if (rel==null){
            	MethodMeta m=new MethodMeta( this, cols[i]);
            	// getSortColumn is called for each column, so an unknown sort column logs its
            	// error once per column.
            	if (sortColumnName!=null && cols[i].equals(getSortColumn())){
            		sortColumnMethod=m;
            	}
            	_methodSet.add(m);
            }
            else 
                _methodSet.add(new MethodMeta( this, rel, true ));
        }

        // Lookup tables get no accessors for the tables that reference them.
        if( !this.isLookup() ) {
	        Relationship[] children = getChildRelationships();

	        for (int p=0; p<children.length; p++)
	        {
	        	MethodMeta pMeth = new MethodMeta( this, children[p], false);
	            _methodSet.add(pMeth);
	        }
        }
        _methodSet = filterOutCustomized(_methodSet);
    }

    /**
     * Later changes to _methodSet are not reflected once the array is cached; the names are sorted
     * case-insensitively.
     */
    public MethodMeta [] getMethods()
    {
        if (this._methods == null)
        {
            this._methods = new MethodMeta[_methodSet.size()];
            Iterator mIter = _methodSet.iterator();
            for (int k=0; mIter.hasNext(); k++)
                _methods[k] = (MethodMeta) mIter.next();
            sortMethods(_methods);
        }
        return this._methods;
    }
    private void sortMethods(MethodMeta [] methods) {
		Arrays.sort (methods, new Comparator()
			{
				public int compare (Object first, Object second)
				{
					MethodMeta ma = (MethodMeta) first;
					MethodMeta mb = (MethodMeta) second;
					return ma.getName().compareToIgnoreCase(mb.getName());
				}
			});
    }
    
    /**
     * For each FK column whose parent table is not a lookup, builds an accessor owned by the
     * parent table. The accessors are filtered by this table's customizations and cached in
     * HashSet order, unsorted.
     */
    public MethodMeta [] getDependantMethods()
    {
        if (this._dependantMethods == null)
        {
            ColumnMeta[] cols = this.getColumns();
            HashSet methods = new HashSet();
            for (int i=0; i<cols.length; i++)
            {
            	Relationship rel = getRelByColumn( cols[i].getName() );
                if (rel != null){
                   if (!rel.getTableParent().isLookup())
                    methods.add(new MethodMeta( rel.getTableParent(), rel, false));
                }
            }
            methods = filterOutCustomized(methods);
            this._dependantMethods = new MethodMeta[methods.size()];
            Iterator mIter = methods.iterator();
            for (int k=0; mIter.hasNext(); k++)
                _dependantMethods[k] = (MethodMeta) mIter.next();
        }
        return this._dependantMethods;
    }
    
    /**
     * Returns one accessor per PK column in PK order, using the relationship accessor when that
     * column is a FK; nothing is cached.
     */
    public MethodMeta[] getPKMethods(){
     
        String[] pkCols = this.getPKColumns();
        MethodMeta[] meth = new MethodMeta[pkCols.length];
    	for( int i=0; i<pkCols.length; i++ ) {
    		Relationship rel = getRelByColumn( pkCols[i] );
    		if (rel == null)
    		{
    		    meth[i] = new MethodMeta( this, getColumnMeta( pkCols[i] ) );
    		}
    		else
    		    meth[i] = new MethodMeta( this, rel, false );
            }
        return meth;
    }

	public boolean isLookup()
	{
		return this._isLookup;
	}

	public String getPKColumn()
	{
		// Throws unless the PK has exactly one column.
		if (this._PKColumns.length!=1)
			throw new RuntimeException ("PK for table " + this._tableName + " has more than on column!!!!!!!!!!!!");

		return this._PKColumns[0];
	}

	public String[] getPKColumns()
	{
        return this._PKColumns;
	}

    public ColumnMeta getPKColumnMeta()
    {
        return this.getColumnMeta( getPKColumn() );
    }

    
	public void setBioMetadataModule( String app_module )
	{
		_bioMetadataModule = app_module;
	}

	public String getBioMetadataModule()
	{
		return _bioMetadataModule;
	}
	
	/**
	 * Equality and the hash use only the table name, so hashed collections treat same-named
	 * instances as one, while relationship lookups here compare by identity.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof TableMeta)
		{
			TableMeta o=(TableMeta)obj;
			return o._tableName.equals(_tableName);
		}
		return false;
	}
	public int hashCode()
	{
		return _tableName.hashCode();
	}

    /**
     * Adds the other table's accessors and customizations, then refilters the combined set with
     * this table's customizations. Customizations the other table ignores are not copied.
     */
    public void merge(TableMeta otherTbl)
    {
        Iterator mIter = otherTbl._methodSet.iterator();
        while (mIter.hasNext())
        {
            MethodMeta otherMeth = (MethodMeta) mIter.next();
            _methodSet.add(otherMeth);
        }
        Customization[] customs = otherTbl.getCustomizations();
        for (int i=0; i<customs.length; i++)
        	addCustomization( customs[i] );
        Customization[] factoryCustoms = otherTbl.getFactoryCustomizations();
        for (int i=0; i<factoryCustoms.length; i++)
        	addFactoryCustomization( factoryCustoms[i] );
        
        _methodSet = filterOutCustomized(_methodSet);
    }
    
	/**
	 * "departmentId" gives "department" and "dept_id" gives "dept"; the check is case-sensitive,
	 * so "DEPT_ID" is unchanged.
	 */
	public static String removeIDFromString(String str)
	{
		if (str.endsWith("Id"))
			str = str.substring(0, str.length() - "Id".length());
		else if (str.endsWith("_id"))
			str = str.substring(0, str.length() - "_id".length());
		return str;
	}
}
