package com.quaretec.shr.data.bio.extensions;

/**
 * Manipulated by the system on reading a BioType, so that PersistentChainingExtensionProviders know what the
 * state of the permissions for a given transaction are. 
 */
public interface BioPerms
{
  public static final String BIO_STRING  = "@BIO";
  
  /**
   * Pass in an attribute name.
   */
  public boolean isAccessAllowed(String attributeName);
  /**
   * @param bioname the name whose access is being set
   */
  public void setAccessAllowed(String bioname, boolean isAccessAllowed);
  
  
}
