package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.extensions.BioPerms;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.sf.EpnyServiceContext;

 /**
   *
   * Contains the implementation of a cache of permissions on a bio descriptor.
   *
   */
  public class BioPermsImpl implements IConstants {
  
    /**
     * The descriptor for which permissions are cached.
     */
    private BioDescriptor _desc;
    
    /**
     *  An array of Booleans indicating whether or not the
     * specified access is allowed for an attribute.
     */
    private boolean [][] _attrAccessAllowed;    
    
    /**
     *  An array of Booleans indicating whether or not the
     * specified access is allowed for the bio.
     */
    private boolean [] _bioAccessAllowed;
    
    /** 
     * An array of Boolean indicating whether or not the permission
     * checks have been made yet for this access type
     */   
    private boolean [] _permsComputed;

  /**
   * Creates a new BioPermsImpl object.  All permissions are
   * ON with this constructor.
   */
    public BioPermsImpl(BioDescriptor desc) {
        _desc = desc;
        _attrAccessAllowed = new boolean [2][desc.getNumAttributes()];
        
        for(int i = 0; i < 2; ++i) {
          for(int j = 0; j < desc.getNumAttributes(); ++j) {
	    _attrAccessAllowed[i][j] = true;
	  }
	}
	
	_bioAccessAllowed = new boolean [4];
	_permsComputed    = new boolean [4];
	
	for(int i = 0; i < 4; ++i) {
	  _bioAccessAllowed [i] = true;
	  _permsComputed    [i] = false;
	}	
    }

    /**
     * This method is used to determine if access is allowed
     * to a Bio or to one of the attributes in the Bio.
     *
     * @param permType The permission type being checked.
     * @param attrIndex The index of the attribute to be checked.
     *         A -1 can be used to check for access to the bio itself.
     *
     * @return <code>true</code> if the access specified by permType
     *          is allowed to the attribute or bio (attrIndex == -1)
     *          specified by attrIndex, and <code>false</code> otherwise.
     */

    public boolean isAccessAllowed(int permType, int attrIndex) {
      if(attrIndex == -1)
        return(_bioAccessAllowed[permType]);
      else 
        return(attrIndex<_desc.getNumAttributes()?
		    _attrAccessAllowed[permType][attrIndex]:true);
    }

    /**
     * Computes and caches the permissions of the given type, once per type.
     */
    public void computePerms(int permType, EpnyServiceContext svcCtxt) 
        throws UnitOfWorkException {
		  
      if(!_permsComputed[permType]) {

        /* handle the bio check */
        _bioAccessAllowed[permType] = 
	  svcCtxt.hasPermission(
	    _desc.getBioType().getID(),STATIC_PERM_STR[permType]);

        /* handle attribute security for the permission types that have attribute permissions */
        if(permType < 2) {
	  for(int i = 0; i < _desc.getNumAttributes(); ++i) {
	    AttributeType attr = _desc.getAttributeType (i);
	    _attrAccessAllowed [permType][i] =  // skip pseudo-attributes
	      (attr.isPseudo() ? true :
	        svcCtxt.hasPermission(attr.getID(), STATIC_PERM_STR[permType]));
	  }
        }

        /* marked computed only once all checks have answered */
        _permsComputed[permType] = true;
      }
    } 




    /** A class to provide public access to a set of access for attributes. */
    protected class AccessPermImpl implements BioPerms {
      /** The permission set which is represented. */
      private final int _permType;
      
      /** Constructs a view for a particular permission type. */
      protected AccessPermImpl(int permType) {
        _permType = permType;
      }
      
      /** Returns whether access is allowed to an attribute
       * @param attrName A string containing the name of the attribute.
       *   To check access to the bio itself, pass in the string "@BIO".
       */
      public boolean isAccessAllowed(String attrName) {
        if ("@BIO".equals(attrName)) {
          return _bioAccessAllowed[_permType];
        }
        if (_permType >= 2) {
          return false; // these permission types have no subpermissions
        }
        int idx = _desc.getAttributeIndex(attrName);
        return idx >= 0 ? _attrAccessAllowed[_permType][idx] : false;
      }
      
      /** Set whether access to an attribute granted.
       * @param attrName A string containing the name of the attribute.
       *   To set access to the bio itself, pass in the string "@BIO".
       */
      public void setAccessAllowed (String attrName, boolean value) {
        if ("@BIO".equals(attrName)) {
          _bioAccessAllowed[_permType] = value;
        }
        if (_permType >= 2) {
          return; // these permission types have no subpermissions
        }
        int idx = _desc.getAttributeIndex(attrName);
        if (idx >= 0) {
          _attrAccessAllowed[_permType][idx] = value;
        }
      }
    }
  }
