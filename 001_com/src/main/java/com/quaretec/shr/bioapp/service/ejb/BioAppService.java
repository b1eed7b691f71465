package com.quaretec.shr.bioapp.service.ejb;

/**
 * Remote interface of BioAppService
 */
public interface BioAppService extends javax.ejb.EJBObject {

  /**
   * delete
   */
  public void delete (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] attrNames, java.lang.Object[] attrValues, int matchType, boolean caseInsensitive) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * delete
   */
  public void delete (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, com.quaretec.shr.data.bio.Query query, int bioReturnType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * insert
   */
  public void insert (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] attrPaths, java.lang.Object[] attrValues, boolean collapseData) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * update
   */
  public void update (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, com.quaretec.shr.data.bio.Query query, java.lang.String[] attrPaths, java.lang.Object[] newAttrValues, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * update
   */
  public void update (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] fetchAttrNames, java.lang.Object[] fetchAttrValues, java.lang.String[] updateAttrNames, java.lang.Object[] updateAttrValues, boolean caseInsensitive, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * fetch
   */
  public java.lang.Object[] fetch (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] fetchAttrNames, java.lang.Object[] fetchAttrValues, java.lang.String[] outputAttrNames, int matchType, boolean caseInsensitive, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * fetch
   */
  public java.lang.Object[] fetch (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, com.quaretec.shr.data.bio.Query query, java.lang.String[] outputAttrNames, int returnType, boolean clean) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getBioTypeNames
   */
  public java.lang.String[] getBioTypeNames (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getAttributePaths
   */
  public java.lang.String[] getAttributePaths (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, int returnType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getBioMetadata
   */
  public com.quaretec.shr.data.bio.BioMetadata[] getBioMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String[] bioTypes) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getBioMetadata
   */
  public com.quaretec.shr.data.bio.BioMetadata getBioMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getBioAttributeMetadata
   */
  public com.quaretec.shr.data.bio.BioAttributeMetadata[] getBioAttributeMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String[] attributePaths) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getBioAttributeMetadata
   */
  public com.quaretec.shr.data.bio.BioAttributeMetadata getBioAttributeMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType, java.lang.String attributePath) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

  /**
   * getBioAttributeMetadata
   */
  public com.quaretec.shr.data.bio.BioAttributeMetadata[] getBioAttributeMetadata (com.quaretec.shr.sf.util.EpnyUserContext _localUserContext, java.lang.String bioType) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.bioapp.exceptions.EpiBioAppException;

}
