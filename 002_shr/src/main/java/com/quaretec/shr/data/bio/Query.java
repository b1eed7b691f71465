package com.quaretec.shr.data.bio;

import java.io.Serializable;

/**
 * Contains Query data submitted by users for a particular business object type.
 */
public class Query implements Serializable {

    protected String _bioTypeName;
    protected String _queryExpression;
    protected String _sortOrders;
    protected boolean _fetchLogicalDeletedRowsFlag;
    protected boolean _checkStaticPermissions;
    protected boolean _checkDynamicPermissions;
        
    /**
     * Query constructor.
     * @param bioTypeName the name of the business object type
     * @param queryExpression the query expression
     * @param sortOrders the sort orders
     */
    public Query(String bioTypeName, String queryExpression, String sortOrders) {
    	// Defaults to excluding logically deleted rows and, through the next constructor, to
    	// checking static permissions.
    	this(bioTypeName, queryExpression, sortOrders, false);
    }

    public Query(String bioTypeName, String queryExpression, String sortOrders, 
                boolean fetchLogicalDeletedRowsFlag) {
        this(bioTypeName, queryExpression, sortOrders, fetchLogicalDeletedRowsFlag, true);
    }
        
    /**
     * The full constructor sets only the fields passed to it; other fields keep their Java
     * defaults.
     */
    public Query(String bioTypeName, String queryExpression, String sortOrders, 
                boolean fetchLogicalDeletedRowsFlag, boolean checkStaticPermissions) {
        _bioTypeName = bioTypeName;
        _queryExpression = queryExpression;
        _sortOrders = sortOrders;
        _fetchLogicalDeletedRowsFlag = fetchLogicalDeletedRowsFlag;
        _checkStaticPermissions = checkStaticPermissions;
    }
    
    /**
     * Query is mutable, so changing this affects every caller holding the same instance.
     */
    public void setCheckStaticPermissions(boolean value) {
        _checkStaticPermissions = value;
    }
    
   /**
    * Return the name of the business object type
    * @return String type name
    */
    public String getBioTypeName()  {
        return _bioTypeName;
    }
    
   /**
    * Return the query string
    * @return JSON string
    */
    public String getQueryExpression()  {
        return _queryExpression;
    }
    
   /**
    * Return the sort string
    * @return JSON string
    */
    public String getSortOrders()  {
        return _sortOrders;
    }

    public boolean getFetchLogicalDeletedRowsFlag()  {
        return _fetchLogicalDeletedRowsFlag;
    }

    public boolean getCheckStaticPermissions() {
        return _checkStaticPermissions;
    }
    
}
