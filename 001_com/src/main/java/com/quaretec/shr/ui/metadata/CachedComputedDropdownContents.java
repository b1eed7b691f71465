package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.FastHashMap;

/**
 * This implementation of the DropdownContents interface keeps the
 * computed values and labels for the dropdown in memory, per locale.
 * They are not persisted.
 */
public class CachedComputedDropdownContents extends DropdownContentsBase
{
  private static ILoggerCategory _log = LoggerFactory.
    getInstance( CachedComputedDropdownContents.class );
  /**
   * Key is the locale ID string. Value is a two-element array: index 0 holds the values, index 1
   * the matching labels.
   */
  private final Map/*String->List[]*/ _localeToLabelList = new FastHashMap();
  
  /**
   * Creation of a computed dropdown for an attribute domain
   * @param attributeDomainID - the object id of the attribute domain
   */
  public CachedComputedDropdownContents( GUID attributeDomainID ) 
  {
    super( attributeDomainID );
    // The flag is inherited from the base class and is set for every instance.
    _isExtensionCacheable = true;
  }
  
  /**
   * As an alternative to getValuesAndLabels, this method for convenience, 
   * provides the values from a calculated dropdown contents.
   * @return Null if no values set, otherwise a copy of the values of one
   * of the cached locales.
   */
  public List getValues()
  {
    List retV = null;
    if (_localeToLabelList.size() > 0)
    {
      // The map order decides which locale supplies the values, so no particular locale is
      // guaranteed.
      List[] valsAndLabs = (List[])_localeToLabelList.values().iterator().next();
      // A copy is returned so that callers cannot change the cached list.
      retV = new ArrayList( valsAndLabs[ 0 ] );
    }  
    
    return( retV );    
  }
 
  /**
   * @inheritDoc
   */
  protected String getObsoleteLabel( final DropdownContentsContext ctxt, 
    final String value ) throws EpiException
  {
    // This implementation never supplies a label for an obsolete value.
    return( null );
  }
  /**
   * Returns copies of the cached values and labels for the context's
   * locale, or empty lists if none are cached.
   */
  protected List[] getBaseValuesAndLabels( DropdownContentsContext ctxt )
  throws EpiException
  {
    // The context must have a locale; a null locale fails here.
    final List[] ret = (List[])_localeToLabelList.
      get( ctxt.getLocale().getLocaleIDString() );
    if ( ret != null )
    {
      // Copies are returned so that callers may change the lists without touching the cache.
      return new List[]
      {
        new ArrayList( ret[ 0 ] ), new ArrayList( ret[ 1 ] )
      };
    }
    else
    {
      return new List[]
      {
        new ArrayList(), new ArrayList() 
      };
    }
  }
  
  /**
   * Stores copies of the values and labels for the context's locale.
   * 
   * @return always true
   */
  public boolean updateValuesAndLabels(final DropdownContentsContext ctxt, 
    final List values, final List labels ) 
  throws EpiException
  {
    if (_log.isDebugEnabled())
    {
      _log.debug( "LOG_CACHEDCOMPDDCONTENTS_UPDATEVALUESANDLABELS_ENTRY", 
        "Updating values and labels for attribute domain (ID, locale)"+
        "({0},{1})",
        SuggestedCategory.UI,
        _objectID.toString(), ctxt.getLocale().getName() );
    }
    
    // The inputs are copied, so later changes to the caller's lists do not reach the cache. Any
    // earlier entry for the same locale is replaced.
    final List[] updValues = new List[]
    { 
      new ArrayList( values ), new ArrayList( labels ) 
    };
    _localeToLabelList.put( ctxt.getLocale().getLocaleIDString(), updValues );
    
    return( true );
  }
  

}
