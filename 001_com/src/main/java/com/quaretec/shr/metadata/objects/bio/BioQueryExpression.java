package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Map;

/**
* This class implements IBioQueryExpression for BioQueryExpressions.
*/
public class BioQueryExpression implements IBioQueryExpression
  {
  /**
   * Broker used to reach the metadata when parsing.
   */
  private Metadata.MetadataBroker broker;

  /**
   * Member to keep track of this object's ID.
   */
  private GUID id;
    
    /**
    * Member to keep track of this object's name.
    */
    private String name;
    
  /**
   * Member to keep track of the query expression string.
   */
  private String queryString;
  
  /**
   * Map to keep track of query expressions associated w/each BioType
   */
  private transient Map  _queryExpCache = new HashMap();

  /**
   * Member to indicate whether or not this BQE is "permissioned".
   */
  private boolean isPermissioned;

  /*------------------------------------------------------------------
  / Constructor
  /-----------------------------------------------------------------*/
  
  /**
  * Constructor just takes what bio_query_expression will give us.
  */
   public BioQueryExpression(com.quaretec.shr.metadata.objects.generated.np.BioQueryExpression bqe)
     {
     this.queryString = bqe.getQueryExpressionStr();
     // Records loaded through this constructor are always treated as permissioned, so every call
     // to getQueryExpression checks the EXEMPT permission for this id.
     this.isPermissioned = true;
     this.id = bqe.getIDasGUID ();
     this.name = bqe.getBioQueryExpressionName ();
     this.broker = bqe.getMetaFactory().getMetadata().getBroker();
     }
    
  /**
    * Constructor.
    * @param metadata Holding Metadata.
    * @param id The id of this BQE.
    * @param name The name of this BQE.
    * @param queryString Actual query expression string.
    */
  public BioQueryExpression (Metadata metadata, GUID id, String name, String queryString)
    {
    this.broker = metadata.getBroker ();
    this.id = id;
    this.name = name;
    this.queryString = queryString;
    // A null id marks the expression as not permissioned. The two-argument and private
    // constructors pass null, so their expressions are never skipped for exempt users.
    this.isPermissioned = (id != null);
    
    if (MetadataLoader._log.isDebugEnabled())
      MetadataLoader._log.debug("LOG_META_BIO_QE", "Created a BIO Query Expression\n\t{0} with id={1}, isPermissioned={2}", 524544L, 
        new Object[] {queryString, id, (isPermissioned?Boolean.TRUE:Boolean.FALSE)});

    }

  /**
  * Constructor for a simple query expression (i.e., not
  * permissioned).
  */
  public BioQueryExpression( Metadata metadata, String queryExpression)
    {
    this ( metadata, null, null, queryExpression);
    }

  /*------------------------------------------------------------------
  / IBioQueryExpression interface methods
  /-----------------------------------------------------------------*/

  /**
  * This method returns the query expression string.
  * @return The query expression string.
  */
  public String getQueryString ()
    {
    return this.queryString;
    }
    
  /**
  * This method returns the GUID key for this BQE object.
  * @return The GUID key for this BQE object.
  */
  public GUID getID ()
    {
    return this.id;
    }
    
  /**
  * This method returns the query expression.
  * @param bioTypeName The bio type name.
  * @param ctxt The service context.
  * @param doClone If true, callers are receiving a read/write clone
  *    so they can change it.
  * @return The query expression.
  */
   public QueryExpression getQueryExpression (String bioTypeName, EpnyServiceContext ctxt, boolean doClone)
                          throws EpiDataException
     { 
     // answer NULL if I am permissionable and user has EXEMPT permission
     if ( this.isPermissioned && ctxt.hasPermission (this.id, "EXEMPT") )
       return( null);
       
     // The query string never changes after construction, so getQE can cache parsed results by bio
     // type name alone.
     return( getQE(bioTypeName, this.queryString, doClone));
     }
   
   public QueryExpression getQueryExpression (String bioTypeName, EpnyServiceContext ctxt)
                          throws EpiDataException
    {
      // Defaults to a clone so callers may modify the result without touching the cached instance.
      return this.getQueryExpression(bioTypeName, ctxt, true);
    }
    
   /**
    * Synchronized so the cache lookup and insert happen as one step. Without cloning, the caller
    * gets the cached instance that all callers share.
    */
   private synchronized QueryExpression getQE(String bioTypeName, String qeStr, boolean doClone) throws EpiDataException {
   		// A missing query string yields null, and nothing is cached.
   		if(qeStr == null) 
   		  return null; 
   		  
   		QueryExpression qexp = (QueryExpression)_queryExpCache.get(bioTypeName);
		if(qexp == null) {    // not cached yet
			Map substitutions = new HashMap(2) ;
            // @BIOTYPE is replaced by the requested bio type name, so one string parses to a
            // different expression for each bio type.
            substitutions.put("@BIOTYPE", bioTypeName);
            
            qexp = QueryExpression.parseQueryExpression(qeStr, substitutions,broker.getMetadata());
	    _queryExpCache.put(bioTypeName, qexp);
	}
	return (doClone && qexp != null? (QueryExpression)qexp.clone() : qexp);
	}
   
  /*------------------------------------------------------------------
  / Constructor
  /-----------------------------------------------------------------*/

   private BioQueryExpression (Metadata metadata)
    {
    // With a null query string and a null id, getQueryExpression always returns null.
    this (metadata,null,null,null);
    }
    
  /*-------------------------------------------------------------------
  / Serialization Support
  /-------------------------------------------------------------------*/
  
    /**
     * getTableName
     *
     * @return name of database table
    */
   static final String _tblName = "bio_query_expression" ;
   public String getTableName() { return _tblName; }
    
  }
