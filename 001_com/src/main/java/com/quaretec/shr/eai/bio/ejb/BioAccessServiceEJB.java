/*
 * Exposes the bio access operations as a stateless session bean. Each remote method takes an
 * EpnyUserContext, authenticates it through the inherited service manager, records it as the
 * current user context, and forwards the remaining arguments unchanged to a proxy around a
 * BioAccessServiceBean. The proxy is built once in doEjbCreate from the bean that the constructor
 * stores in the inherited _service field, so business methods depend on that creation callback
 * having run first. Around every forwarded call the service manager's EJB-container flag is set to
 * true and reset to false. A finally block resets it again, so an exception from the proxy cannot
 * leave it true.
 */
package com.quaretec.shr.eai.bio.ejb;

import com.quaretec.shr.eai.bio.BioAccessServiceBean;
import com.quaretec.shr.eai.bio.BioAttributeMetadataVO;
import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * The bean that wraps the bio access methods.
 */
public class BioAccessServiceEJB extends EpnyStatelessBean implements SessionBean
{
  /**
   * the proxied access service
   */
  private com.quaretec.shr.eai.bio.BioAccessService service_proxy = null;

  /**
   * Constructor
   */
  public BioAccessServiceEJB()
  {
    // The implementation is kept in the inherited _service field, which doEjbCreate reads to build
    // the proxy; the constructor therefore has to fill it before the creation callback runs.
    _service = new BioAccessServiceBean();
  }

 /**
  * Creates the service proxy.
  */
  protected void doEjbCreate()
  {
    // The object returned by the inherited getProxy is cast to
    // com.quaretec.shr.eai.bio.BioAccessService, whose methods take no user context argument. If
    // the cast throws ClassCastException, the assignment does not happen and service_proxy stays
    // null.
    service_proxy = (com.quaretec.shr.eai.bio.BioAccessService)super.getProxy(_service);
  }

  /**
   * Returns the proxy's attribute metadata for the type, name and category triple. The user
   * context is not passed on to the proxy; it reaches the service manager only through
   * setUserContext.
   */
  public BioAttributeMetadataVO[] getListOfBioAttributes( EpnyUserContext userContext, String bioType, String bioName, String bioCategory )
    throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      // Authentication is checked first and outside the try. If it throws, the user context is not
      // set and the EJB-container flag is never touched.
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
      try
      {
        // The flag is raised only for the span of the proxied call; the same set, call, reset
        // sequence repeats in every method below.
        getServiceManager().setIsEJBContainer(true);
        BioAttributeMetadataVO[] result = service_proxy.getListOfBioAttributes( bioType, bioName, bioCategory );
        // This reset covers the normal path before returning. The finally block repeats it, so a
        // BioNotFound, BioAccessException or any other exception from the proxy also leaves the
        // flag false.
        getServiceManager().setIsEJBContainer(false);
        return result;
      }
      finally
      {
        getServiceManager().setIsEJBContainer(false);
      }
  }

  /**
   * Same sequence as getListOfBioAttributes, but the attributes are selected by business key
   * together with native key and data store, all three passed through as given.
   */
  public BioAttributeMetadataVO[] getListOfBioAttributesForBio( EpnyUserContext userContext, String biobusinesskey, String nativekey, String dataStore )
    throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
      try
      {
        getServiceManager().setIsEJBContainer(true);
        BioAttributeMetadataVO[] result = service_proxy.getListOfBioAttributesForBio( biobusinesskey, nativekey, dataStore );
        getServiceManager().setIsEJBContainer(false);
        return result;
      }
      finally
      {
        getServiceManager().setIsEJBContainer(false);
      }
  }
  
  /**
   * Get an attribute value.
   */
  public String getBioAttributeValues( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String attributeName, boolean trimTo255Characters )
   throws RemoteException, EpiSecurityException
   , BioNotFound, MultipleBiosFound, BioAccessException,RemoteException
   {
      // The fourth and fifth parameters are named attributeName and trimTo255Characters here. They
      // fill the positions the remote interface declares as expression and roundTrippable and are
      // forwarded to the proxy unchanged, so their meaning is whatever the proxied method gives
      // those positions.
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
      try
      {
        getServiceManager().setIsEJBContainer(true);
        String result = service_proxy.getBioAttributeValues( bioType, bioName, bioCategory, attributeName, trimTo255Characters );
        getServiceManager().setIsEJBContainer(false);
        return result;
      }
      finally
      {
        getServiceManager().setIsEJBContainer(false);
      }

   }

/**
   * Get an attribute value with the option of returning the value along with description
   */
  public String getBioAttributeValuesWithLkpValues( EpnyUserContext userContext, String bioType, String bioName, String bioCategory,
      String attributeName, boolean trimTo255Characters, boolean lookupValues )
      throws RemoteException, EpiSecurityException
      , BioNotFound, MultipleBiosFound, BioAccessException,RemoteException 
  {
    // Identical to getBioAttributeValues, except that lookupValues is appended as the last proxy
    // argument.
    getServiceManager().checkUserAuthentication(userContext);
    getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      String result = service_proxy.getBioAttributeValuesWithLkpValues( bioType, bioName, bioCategory, attributeName, trimTo255Characters, lookupValues );
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }

  }

  /**
   * Get an attribute value.
   */
  public String getBioAttributeValuesUsingNames( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String attributeName, boolean trimTo255Characters,String[] attributeNames )
   throws RemoteException, EpiSecurityException
   , BioNotFound, MultipleBiosFound, BioAccessException,RemoteException
   {
      // The attributeNames array goes to the proxy after the boolean, with no null or length check
      // here, so a null or empty array reaches the proxied method as it is.
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
      try
  
      {
        getServiceManager().setIsEJBContainer(true);

        String result = service_proxy.getBioAttributeValuesUsingNames( bioType, bioName, bioCategory, attributeName, trimTo255Characters, attributeNames );
        getServiceManager().setIsEJBContainer(false);
        return result;
      }
      finally
      {
        getServiceManager().setIsEJBContainer(false);
      }
  
   }

  /**
   * Get an attribute value.
   */
  public String getBioAttributeValuesUsingNamesWithLkpValues( EpnyUserContext userContext, String bioType, String bioName, 
     String bioCategory, String attributeName, boolean trimTo255Characters,String[] attributeNames, boolean lookupValues )
   throws RemoteException, EpiSecurityException
   , BioNotFound, MultipleBiosFound, BioAccessException,RemoteException
   {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
      try
      {
        getServiceManager().setIsEJBContainer(true);

        // Both optional arguments are passed, attributeNames and then lookupValues, in the order
        // the proxy method declares them.
        String result = service_proxy.getBioAttributeValuesUsingNamesWithLkpValues( bioType, bioName, bioCategory, attributeName, trimTo255Characters, attributeNames, lookupValues );
        getServiceManager().setIsEJBContainer(false);
        return result;
      }
      finally
      {
        getServiceManager().setIsEJBContainer(false);
      }

   }

  /**
   * Get an attribute value.
   */
  public String getBioAttributeValuesForBioRef(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, boolean trimTo255Characters)
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException,RemoteException
  {
      // The bio-reference variants address a bio by bioRef plus type and category. No bio name or
      // expression is forwarded, and MultipleBiosFound is not among the declared exceptions.
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      String result = service_proxy.getBioAttributeValuesForBioRef(bioRef, bioType, bioCategory, trimTo255Characters);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Get an attribute value with the option of returning the value along with its description
   */
  public String getBioAttributeValuesForBioRefWithLkpValues(EpnyUserContext userContext, String bioRef, String bioType, 
          String bioCategory, boolean trimTo255Characters, boolean lookupValues )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // lookupValues follows trimTo255Characters as the last proxy argument; everything else
      // matches getBioAttributeValuesForBioRef.
      String result = service_proxy.getBioAttributeValuesForBioRefWithLkpValues(bioRef, bioType, bioCategory, trimTo255Characters, lookupValues);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }
  
  /**
   * Get an attribute value.
   */
  public String getBioAttributeValuesForBioRefUsingNames(EpnyUserContext userContext, String bioRef, String bioType, 
          String bioCategory, boolean trimTo255Characters, String[] attributeNames )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      String result = service_proxy.getBioAttributeValuesForBioRefUsingNames(bioRef, bioType, bioCategory, trimTo255Characters, attributeNames);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Get an attribute value.
   */
  public String getBioAttributeValuesForBioRefUsingNamesWithLkpValues(EpnyUserContext userContext, String bioRef, String bioType, 
          String bioCategory, boolean trimTo255Characters, String[] attributeNames, boolean lookupValues )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // This is the fullest reference-based read: the attribute names and the lookup switch both
      // follow the truncation flag, in that order.
      String result = service_proxy.getBioAttributeValuesForBioRefUsingNamesWithLkpValues(bioRef, bioType, bioCategory, trimTo255Characters, attributeNames, lookupValues);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Create a new bio.
   */
  public void createBio( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String[] attributeNames, Object[] attributeValues )
    throws  RemoteException, EpiSecurityException, BioAccessException,RemoteException
  {
      // Void methods follow the same pattern with no result to hold. The flag is reset after the
      // call completes and again in finally.
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.createBio( bioType, bioName, bioCategory, attributeNames, attributeValues );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Create a new bio.
   */
  public void createBioUsingXML(EpnyUserContext userContext, String bioType, String bioName, String xml )
    throws  RemoteException, EpiSecurityException, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // The XML string is not parsed or checked here. Any failure in reading it arises inside the
      // proxy call, after the flag is raised, and the finally block still lowers the flag.
      service_proxy.createBioUsingXML( bioType, bioName, xml );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Update the values in an existing bio.
   */
  public void setBioAttributeValuesUsingExpression(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String[] attributeNames, Object[] attributeValues, boolean isBulkProcessing )
   throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException,RemoteException
  {
      // The boolean named isBulkProcessing here fills the position the remote interface calls
      // overwriteAll. It is forwarded unchanged as the last proxy argument.
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.setBioAttributeValuesUsingExpression( bioType, bioName, bioCategory, expression, attributeNames, attributeValues, isBulkProcessing );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }



  /**
   * Set Attribute Values on a bio, using the bio reference.
   */
  public void setBioAttributeValuesUsingBioRef(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, String[] attributeNames, Object[] attributeValues )
   throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // Names and values travel as separate parallel arrays; this wrapper does not compare their
      // lengths or check either array for null.
      service_proxy.setBioAttributeValuesUsingBioRef( bioRef, bioType, bioCategory, attributeNames, attributeValues );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Update the values in an existing bio.
   */
  public void setBioAttributeValuesUsingXML(EpnyUserContext userContext, String bioType, String bioName, String xml )
    throws  RemoteException, EpiSecurityException, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.setBioAttributeValuesUsingXML( bioType, bioName, xml );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Delete a bio.
   */
  public void deleteBioUsingExpression(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression )
   throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // The expression-based delete declares MultipleBiosFound as well as BioNotFound. The
      // reference-based delete below declares only BioNotFound and BioAccessException among the
      // bio exceptions.
      service_proxy.deleteBioUsingExpression( bioType, bioName, bioCategory, expression );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Delete a bio
   */
  public void deleteBioUsingBioRef(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory )
   throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.deleteBioUsingBioRef( bioRef, bioType, bioCategory );
      getServiceManager().setIsEJBContainer(false);
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Returns an array of businesskeys of the objects.
   */
  public String[] getBioRefs(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortBy )
   throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // The parameter called sortBy here carries the comma-delimited sort order that the remote
      // interface documents as sortOrder.
      String result[] = service_proxy.getBioRefs(bioType,bioName,bioCategory, expression,sortBy);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }


  /**
   * Returns an array containing xml representations of the objects.
   */
  public String[] getBios(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortBy )
   throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      String result[] = service_proxy.getBios(bioType, bioName,bioCategory, expression,sortBy);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }
  
/**
   * Returns an array containing xml representations of the objects.
   */
  public String[] getBiosWithLkpValues(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortBy, boolean lookupValues)
      throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException 
  {
    getServiceManager().checkUserAuthentication(userContext);
    getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // lookupValues is added after the sort order; otherwise this is the same call as getBios.
      String result[] = service_proxy.getBiosWithLkpValues(bioType, bioName,bioCategory, expression,sortBy,lookupValues);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  
  /**
   * Returns an array containing xml representations of the objects.
   */
  public String[] getBiosUsingNames(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortBy,String[] attributeNames )
   throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // The proxy's array is returned as it is, with no null or empty check here, so how a search
      // with no matches is reported is left to the proxy; the interface documents it as
      // BioNotFound.
      String result[] = service_proxy.getBiosUsingNames(bioType, bioName,bioCategory, expression,sortBy, attributeNames);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }


  /**
   * Returns an array containing xml representations of the objects.
   */
  public String[] getBiosUsingNamesWithLkpValues(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, 
     String expression, String sortBy,String[] attributeNames, boolean lookupValues )
      throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      String result[] = service_proxy.getBiosUsingNamesWithLkpValues(bioType, bioName,bioCategory, expression,sortBy, attributeNames, lookupValues);
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }
  
  /**
   * Delete multiple BOs.
   */
  public int deleteMultipleBios(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression )
   throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException,RemoteException
  {
      getServiceManager().checkUserAuthentication(userContext);
      getServiceManager().setUserContext(userContext);
    try
    {
      getServiceManager().setIsEJBContainer(true);
      // The count of deleted bios comes straight from the proxy. The expression is forwarded even
      // when null, which the interface documents as selecting all objects of that type, name and
      // category.
      int result = service_proxy.deleteMultipleBios( bioType, bioName, bioCategory, expression );
      getServiceManager().setIsEJBContainer(false);
      return result;
    }
    finally
    {
      getServiceManager().setIsEJBContainer(false);
    }
  }

}
