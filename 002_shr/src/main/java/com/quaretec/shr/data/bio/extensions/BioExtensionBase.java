package com.quaretec.shr.data.bio.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

  /**
   * Extension Baseclass for bio extensions.
   * Dispatches the bio event codes of category CAT_BIO_EVENTS to the
   * overridable callbacks below. Events of other categories are passed on
   * to the superclass.
   */

public class BioExtensionBase extends ExtensionBaseclass
{

  public static final int CAT_BIO_EVENTS = 1;

  public static final int CODE_BIO_BEFORE_INSERT = 0; // Bio
  public static final int CODE_BIO_BEFORE_UPDATE= 1; // Bio
  public static final int CODE_BIO_BEFORE_DELETE = 2; // Bio
  public static final int CODE_BIO_AFTER_INSERT = 3; // Bio that was inserted
  public static final int CODE_BIO_AFTER_UPDATE = 4; // Bio that was updated
  public static final int CODE_BIO_AFTER_DELETE = 5; // Bio that was deleted
  public static final int CODE_BIO_READ_PERMS = 6; // BioType bioType, BioPerms perms
  public static final int CODE_BIO_UPDATE_PERMS = 7; // BioType bioType, BioPerms perms
  public static final int CODE_BIO_CREATE_PERMS = 8; // BioType bioType, BioPerms perms
  public static final int CODE_BIO_DELETE_PERMS = 9; // BioType bioType, BioPerms perms
  
  public static final int CODE_BIO_ACTION_COMPLETE_INSERT = 10; 
  public static final int CODE_BIO_ACTION_COMPLETE_UPDATE = 11;
  public static final int CODE_BIO_ACTION_COMPLETE_DELETE = 12;
  
  private static final int CODE_ENUM_COUNT = 13;

  private boolean _hasCheckedForMakingProcessedArray;

  private boolean[] _hasProcessed; 


  public int fireEvent(int category,
      int code,
      Object args[]) throws EpiException
  {
    if(category == CAT_BIO_EVENTS)
    {
      if(!_hasCheckedForMakingProcessedArray)
      {
        // make a processed array of false...
        if (!allowMultipleCallsPerAction())
          _hasProcessed = new boolean[CODE_ENUM_COUNT];
        
        _hasCheckedForMakingProcessedArray = true;
      }

      if (_hasProcessed != null)
      {
        // this event code has already been handled
        if (_hasProcessed[code])
          return 0;

        _hasProcessed[code] = true;
      }

      switch (code)
      {
        case CODE_BIO_BEFORE_INSERT: return (bioBeforeInsert((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_BEFORE_UPDATE: return (bioBeforeUpdate((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_BEFORE_DELETE: return (bioBeforeDelete((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_ACTION_COMPLETE_INSERT: return (bioFinalBeforeInsert((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_ACTION_COMPLETE_UPDATE: return (bioFinalBeforeUpdate((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_ACTION_COMPLETE_DELETE: return (bioFinalBeforeDelete((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_AFTER_INSERT: return (bioAfterInsert((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_AFTER_UPDATE: return (bioAfterUpdate((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_AFTER_DELETE: return (bioAfterDelete((EpnyServiceContext)args[0],(Bio)args[1]));
        case CODE_BIO_READ_PERMS: return (bioReadPermsInternal((EpnyServiceContext)args[0],(BioType)args[1],(BioPerms)args[2]));
        case CODE_BIO_UPDATE_PERMS: return (bioUpdatePermsInternal((EpnyServiceContext)args[0],(BioType)args[1],(BioPerms)args[2]));
        case CODE_BIO_CREATE_PERMS: return (bioCreatePermsInternal((EpnyServiceContext)args[0],(BioType)args[1],(BioPerms)args[2]));
        case CODE_BIO_DELETE_PERMS: return (bioDeletePermsInternal((EpnyServiceContext)args[0],(BioType)args[1],(BioPerms)args[2]));

        default:
      }
    }

    return (super.fireEvent(category,code,args));
  }

  // ************************************************************************
  // ************************************************************************
  // Callbacks where BIO is present
  // ************************************************************************
  // ************************************************************************  

  /**
   * Bio param is an appropriate type Bio with its attributes filled out.
   */
  protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException
  {
    return 0;
  }
  
  /**
   * Bio param is an appropriate type Bio with its attributes filled out.
   */
  protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException
  {
    return 0;
  }

  /**
   * Bio param is an appropriate type Bio with its attributes filled out.
   * In a delete, however the only thing that appears is the PK, so we can't count
   * on the rest of the attributes appearing in the bio.
   */
  protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException
  {
    return 0;
  }
  
  /**
   * Bio param is an appropriate type Bio with its attributes filled out.
   */
  protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException
  {
    return 0;
  }
  
  /**
   * Bio param is an appropriate type Bio with its attributes filled out.
   * In a delete, however the only thing that appears is the PK, so we can't count
   * on the rest of the attributes appearing in the bio.
   */
  protected int bioFinalBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException
  {
    return 0;
  }
  
  /**
   * Bio param is an appropriate type Bio with its attributes filled out.
   */
  protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException
  {
    return 0;
  }
  
  /**
   * Bio param is the bio that has been updated.  It is in its state after the update.
   */
  protected int bioAfterUpdate(EpnyServiceContext context, BioRef bioChanged) throws EpiException
  {
    return 0;
  }

  /**
   * Bio param is the bio that has been inserted.
   */
  protected int bioAfterInsert(EpnyServiceContext context, BioRef bioInserted) throws EpiException
  {
    return 0;
  }
  

  /**
   * Called after a bio has been deleted.
   */
  protected int bioAfterDelete(EpnyServiceContext context) throws EpiException
  {
    return 0;
  }
 
  // ************************************************************************
  // ************************************************************************
  // Callbacks where BIO is present - these forward to the callbacks above.
  // ************************************************************************
  // ************************************************************************  
  protected int bioAfterUpdate(EpnyServiceContext context, Bio bioChanged) throws EpiException
  {
    return bioAfterUpdate(context, bioChanged.getBioRef());
  }
  
  protected int bioAfterInsert(EpnyServiceContext context, Bio bioChanged) throws EpiException
  {
    return bioAfterInsert(context, bioChanged.getBioRef());
  }

  protected int bioAfterDelete(EpnyServiceContext context, Bio bioDeleted) throws EpiException
  {
    return bioAfterDelete(context);
  }


  // ************************************************************************
  // ************************************************************************
  // Callbacks where a BioType and BioPerms objects are given.
  // ************************************************************************
  // *********************************************************************** 
  
  protected int bioReadPermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException
  {
    return bioReadPerms(context, bioType.getName(), perms);
  }
  
  
  protected int bioReadPerms(EpnyServiceContext context, String bioTypeName, BioPerms perms) throws EpiException
  {
    return 0;
  }
  
  protected int bioCreatePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException
  {
    return bioCreatePerms(context, bioType.getName(), perms);
  }
  
  protected int bioCreatePerms(EpnyServiceContext context, String bioTypeName, BioPerms perms) throws EpiException
  {
    return 0;
  }
  
  protected int bioUpdatePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException
  {
    return bioUpdatePerms(context, bioType.getName(), perms);
  }
  
  
  protected int bioUpdatePerms(EpnyServiceContext context, String bioTypeName, BioPerms perms) throws EpiException
  {
    return 0;
  }
  
  protected int bioDeletePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException
  {
    return bioDeletePerms(context, bioType.getName(), perms);
  }
   
  protected int bioDeletePerms(EpnyServiceContext context, String bioTypeName, BioPerms perms) throws EpiException
  {
    return 0;
  }
   
 
 public final boolean hasValueChanged(Bio b,
            String attributeName)
      throws EpiDataException
    { return b.hasBeenUpdated(attributeName); }


  /**
   * By default each bio event code is only handled once by this extension.
   * Return true here to handle repeated calls.
   */
  protected boolean allowMultipleCallsPerAction()
  {
    return false;
  }
  
  protected boolean doesAttributeExist(Bio b, String attrName)
  {
  	String bioTypeName = b.getTypeName();
  	BioType bioType = Metadata.getInstance().getBioType(bioTypeName);
  	return bioType.hasAttribute(attrName);
  }

    

}
