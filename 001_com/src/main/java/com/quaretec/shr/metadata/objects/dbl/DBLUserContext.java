/*
 * Evaluates a fact about the current user: locale, user name or browser user-agent, as selected by
 * the stored context name. The value comes from whichever source the DBLContext offers, in a fixed
 * order of preference: action state, form state, service context, or the global service manager.
 * It is stored as a USER_CONTEXT row in DBL_EXPRESSION, with the name resolved to an ID by SQL. In
 * XML it carries type, pvt-id and attribute-id, and reading maps attribute-id back to a name
 * through the read metadata.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

public class DBLUserContext extends DBLExpression
{
  public final static String DBLUCNAME_LOCALE = "Locale";
  public final static String DBLUCNAME_USERNAME = "Username";
  public final static String DBLUCNAME_BROWSER = "Browser";

  private static final String StrUserContext = "user-context";
  private static final String StrDataType = "type";
  private static final String StrUserContextId = "attribute-id";
  private static final String StrPVTId = "pvt-id";

  static String XMLType = StrUserContext;

  
  private final String _dataType;
  private final String _userContextName;

  public DBLUserContext(Metadata meta,
                    GUID id,
                    String name,
                    String dataType,
                    String userContextName)
  {
    super(meta, id, name);
    _dataType = dataType;
    _userContextName = userContextName;
  }

  public String getDataType() 
  {
    return _dataType;
  }

  /*
   * Instead of returning the field on some imaginary abstract datastore, here we always return 
   * information about the context of the user that is running this currently.
   */  
  public Object evaluate(DBLContext context) throws EpiException
  {
    // According to the place  this is being executed, get
    // what local context information we can and then fill out other information
    // by falling back on the EpnyServiceManager.  If some of this isn't possible
    // from the information provided to the current DBLContext, throw an EpiException
    // which will try to contain the information about the extenson and node(s)
    // that were being processed to make enough information available to diagnose the problem
     
    StateInterface si = null;
    EpnyUserContext epnyUserContext = null;

    // Exactly one source is consulted, in this order. At most one of si and epnyUserContext ends
    // up set. If the action context's state is null, both stay null.
    if (context.getActionContext() != null)
    {
      si = context.getActionContext().getState();
    }
    else if (context.getFormState() != null)
    {
      si = context.getFormState();
    } 
    else if (context.getEpnyServiceContext() != null)
    {
      epnyUserContext = context.getEpnyServiceContext().getUserContext();
    }
    else  // If we can't get it on-the-fly, get the globals via EpnyServiceManagerFactory
    {
      epnyUserContext = EpnyServiceManagerFactory.getInstance().getUserContext();
    }

    
    // Names are matched exactly and case-sensitively against the three constants. _userContextName
    // must not be null.
    if ( _userContextName.equals(DBLUCNAME_LOCALE) )
    {
      if ( si != null )
      {
      	// A state yields the locale's name string. Without a state, the user context's locale is
      	// returned as given.
      	return si.getLocale().getName();
      }
      if ( epnyUserContext != null )
      {
      	return epnyUserContext.getLocale();
      }

      throw new EpiException("EXP_IBR_USER_CONTEXT_NO_LOCALE",
       		             "EpiExtension error: A piece of DBL User Context information, LOCALE, was requested during the evaluation of an expression which was passed a DBLContext that had not been constructed properly to provide that type of user context information.  Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  Type of extension, if any, being run: {1}.  Name of the statement, if any, being run: {2}.  During check of predicate number: {3}.  Name of this DBLUserContext: {4}.  ID of this DBLUserContext: {5}.  ID of the statement, if any, being run: {6}.  ",
     		             new String[] { context.getETOName(), 
     		                            context.getExtensionType(), 
     		                            context.getStatementName(), 
                                            context.getPredNumAsString(),
                                            String.valueOf(getName()),
                                            String.valueOf(getID()), 
     		                            context.getStatementID() } );
    }
    else if ( _userContextName.equals(DBLUCNAME_USERNAME) )
    {
      // User name ignores si. It comes from the service context when the DBLContext has one, and
      // otherwise from the global factory.
      EpnyServiceManager esm = null;
      if ( context.getEpnyServiceContext() != null )
      {
        esm = context.getEpnyServiceContext();        
      }
      else 
      {
        esm = EpnyServiceManagerFactory.getInstance();        	
      }
      
      if ( esm == null )
      {
    	  throw new EpiException("EXP_IBR_USER_CONTEXT_NO_EPNYSERVICEMANAGER",
     		             "EpnyServiceManager not available to fulfill the request for the user's name.");   
      }
      return esm.getUserName();      
    }
    
    
    else if ( _userContextName.equals(DBLUCNAME_BROWSER) )
    {
      // Browser is available only through a state's HTTP request. A context that provides only a
      // service context leads to the exception below.
      if ( si != null )
      {
      	HttpServletRequest hsr = si.getRequest();
      	if ( hsr == null ) throwContextNoBrowserExp(context);
      	// The Servlet API returns null here when the request has no User-Agent header.
      	return hsr.getHeader("User-Agent");
      }
      throwContextNoBrowserExp(context);
    }

    else
    {
      throw new EpiException("EXP_IBR_USER_CONTEXT_UNRECOGNIZED_NAME",
         		             "EpiExtension error: A piece of DBL User Context information of an unrecognized type was requested during the evaluation of an expression.  Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  Type of extension, if any, being run: {1}.  Name of the statement, if any, being run: {2}.  During check of predicate number: {3}.  Name of this DBLUserContext: {4}.  ID of this DBLUserContext: {5}.  ID of the statement, if any, being run: {6}.  Unrecognized type requested: {7}.",
         		             new String[] { context.getETOName(), 
         		                            context.getExtensionType(), 
         		                            context.getStatementName(), 
                                                    context.getPredNumAsString(),
                                                    String.valueOf(getName()),
                                                    String.valueOf(getID()), 
         		                            context.getStatementID(),
         		                            _userContextName } );
    }
    
    // Not reached at runtime, since every branch above returns or throws. The compiler needs it
    // because the helper's throw is not visible to flow analysis.
    return null;
  }
	  

  public void insert() throws EpiException
  {
    // The metadata must be a MetadataForChanges. This cast supplies the application module ID
    // written with the row.
    String appModuleId = ((MetadataForChanges)getMetadata()).getApplicationModule().
      getID().
      toString();
                                                                                                         
    StringBuffer sql = new StringBuffer();
    // INSERT ... SELECT looks up the user context ID by name in dbl_user_context. One row is
    // inserted per matching name, and none if the name is unknown.
    sql.append("INSERT INTO DBL_EXPRESSION (DBL_EXPRESSION_ID, ")
       .append("DBL_EXPRESSION_NAME, app_module_id, DBL_EXPRESSION_TYPE, ")
       .append("DBL_USER_CONTEXT_ID) select '")
       .append(getID())
       .append("', ")
       .append(getStringForInsert(getName()))
       .append(",")
       .append(getStringForInsert(appModuleId))
       .append(", 'USER_CONTEXT', dbluc.dbl_user_context_id from dbl_user_context dbluc \n")
       .append(" where dbluc.dbl_user_context_name = ")
       .append(getStringForInsert(_userContextName));

    getMetadata().executeStatement(sql.toString());
  }

  public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
  {
     // Prints as "user-context:Locale", for example, before the superclass appends its part.
     text.append(new StringBuffer().append(getXMLType()).append(":").append(_userContextName).toString());
	 return super.toString(context, text, depth);
  }

  protected String getXMLType()
  {
	return StrUserContext;
  }

  protected void serialize2XMLSub(Element expr)
  {
    // pvt-id is derived from the data type, and attribute-id from the user context type. Only type
    // and attribute-id are read back in serializeFromXML.
    expr.setAttribute(StrPVTId, getMetadata().getPropertyValueType(_dataType).getID().toString());
    expr.setAttribute(StrDataType, _dataType);
    expr.setAttribute(StrUserContextId, getMetadata().getUserContextType(_userContextName).getID());
  }
  
  static GUID serializeFromXML(Element expr,
                                       Metadata readMeta,
                                       String exprName,
                                       GUID exprGUID,
                                       Metadata writeMeta,
                                       XMLGUIDMapper mapper)
  {
    String dataType = expr.getAttribute(StrDataType);
    String userCtxId = expr.getAttribute(StrUserContextId);
    // The attribute ID must be known to readMeta. It is turned into the context name stored on the
    // new object.
    String userCtxName = readMeta.getUserContextTypeById(userCtxId).getDblUserContextName();

    DBLUserContext userCont = new DBLUserContext(writeMeta, exprGUID, exprName, dataType, userCtxName);
    // The new expression is registered in writeMeta, so callers can look it up by the returned
    // GUID.
    writeMeta.addDBLExpression(userCont);
    return userCont.getID();
  }
  
    /**
     * Always throws. It is declared void, so callers still need a following return or throw for
     * the compiler.
     */
    private void throwContextNoBrowserExp(DBLContext context) throws EpiException
    {
  	  throw new EpiException("EXP_IBR_USER_CONTEXT_NO_BROWSER",
	     		             "EpiExtension error: A piece of DBL User Context information, BROWSER, was requested during the evaluation of an expression which was passed a DBLContext that had not been constructed properly to provide that type of user context information.  Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  Type of extension, if any, being run: {1}.  Name of the statement, if any, being run: {2}.  During check of predicate number: {3}.  Name of this DBLUserContext: {4}.  ID of this DBLUserContext: {5}.  ID of the statement, if any, being run: {6}.  ",
	     		             new String[] { context.getETOName(), 
	     		                            context.getExtensionType(), 
	     		                            context.getStatementName(), 
	     		                            context.getPredNumAsString(), 
                                                    String.valueOf(getName()),
                                                    String.valueOf(getID()), 
	     		                            context.getStatementID() } );
    }

}
