package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of a Value Bio, which is an object that stores data locally and that supports read access to the
 * cached attributes of a physical bio. Other operations are forwarded to the physical bio, which is fetched lazily.
 * 
 */
public class ValueBioImpl implements Bio, IConstants
{
   /**
    * Creates a new ValueBio based on the specified ValueBioAttributes instance.
    * 
    * @param uow
    *           unit of work to use for operations requiring database access; non-null
    * @param vba
    *           ValueBioAttributes attribute values to use for the Value Bio's initial state; non-null
    */
   public ValueBioImpl(UnitOfWork uow, ValueBioAttributes vba)
   {
      // The descriptor comes from the type name in the reference, not from a fetched bio. The
      // cached array must be indexed by this same descriptor.
      _vba = vba;
      _uow = uow;
      _desc = Metadata.getInstance(uow.getApplicationName()).getBioType(_vba._bioRef.getBioTypeName())
            .getBioDescriptor();

      // the physical bio is loaded lazily by getBio
      _bio = null;
   }

   /**
    * Returns lazily-loaded physical bio instance.
    * 
    * @return bio implementation
    * @throws BioNotFoundException
    *            if the related bio is deleted or does not exist
    */
   Bio getBio() throws BioNotFoundException
   {
      // A null unit of work makes the fetch use _uow.
      return getBio((UnitOfWork) null);
   }

   /**
    * Returns lazily-loaded physical bio instance.
    * 
    * @param uowLocal
    *           UnitOfWork to use for fetching, or null to use default Unit of Work
    * @return bio implementation
    * @throws BioNotFoundException
    *            if the related bio is deleted or does not exist
    */
   Bio getBio(UnitOfWork uowLocal) throws BioNotFoundException
   {
      // do double-checked locking here if physical Bio is not already set
      if (_bio == null)
      {
         synchronized (this)
         {
            if (_bio == null)
            {
               if (_log.isDebugEnabled())
               {
                  _log.debug("LOG_VALUEBIO_FETCH_BIO",
                        "ValueBio caching needs to fetch actual bio with ref={0}", 0L, new Object[]
                        { _vba._bioRef.getBioRefString() });
               }
               // If the fetch throws, _bio stays null and the next call tries again. uowLocal only
               // matters for the first fetch. Once _bio is set, later calls return it whatever
               // unit of work they pass.
               _bio = (uowLocal == null) ? _uow.fetchBio(_vba._bioRef) : uowLocal.fetchBio(_vba._bioRef);
            }
         }
      }
      return _bio;
   }

   /**
    * Returns the unit of work associated with this bio.
    * 
    * @return unit of work
    */
   public final UnitOfWork getUnitOfWork()
   {
      return _uow;
   }

   /**
    * Returns the name of the bio type of this bio.
    * 
    * @return the name of the bio type of this bio
    */
   public final String getTypeName()
   {
      // This is read from the reference, so it never triggers a fetch. It can differ from
      // getActualTypeName, which asks the physical bio.
      return _vba._bioRef.getBioTypeName();
   }

   /**
    * Returns the actual bio type name as reported by the physical bio.
    * 
    * @see #getTypeName()
    * @return the actual bio type name
    * @throws EpiDataException
    *            if the physical bio cannot be retrieved from the database
    */
   public final String getActualTypeName() throws EpiDataException
   {
      // Always fetches the physical bio if it is not already loaded.
      return getBio().getActualTypeName();
   }

   /**
    * Returns a BioRef reference to the bio for which this bio is a proxy.
    * 
    * @return BioRef reference to the bio for which this bio is a proxy
    */
   public final BioRef getBioRef()
   {
      return _vba._bioRef;
   }

   /**
    * Gets the attribute values specified by the given collection of attribute paths for all objects belonging to the
    * bio collection attribute indicated by attrPathToCollection. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getCollectionAttributes
    * @param attrPathToCollection
    *           path to the bio collection attribute
    * @param attrPaths
    *           array of attribute paths
    * @return array of objects where each element contains the set of requested attributes
    * @throws EpiDataException
    *            on error
    */
   public final Object[] getCollectionAttributes(String attrPathToCollection, String[] attrPaths) throws EpiDataException
   {
      return getBio().getCollectionAttributes(attrPathToCollection, attrPaths);
   }

   /**
    * Sets an attribute in the bio. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#set
    * @param attrPath
    *           the attribute path of the attribute
    * @param value
    *           the value of the attribute
    * @param isOldValue
    *           true if this set is intended to set the original value
    * @throws EpiDataException
    *            on error
    */
   public final void set(String attrPath, Object value, boolean isOldValue) throws EpiDataException
   {
      // Every mutating call fetches the physical bio first. After that, get and getLabel forward
      // to it, so updated values are visible instead of the cached snapshot.
      getBio().set(attrPath, value, isOldValue);
   }

   /**
    * Sets multiple attributes in the bio. The call is forwarded to the physical bio. For more details, see
    * set(String, Object, boolean).
    * 
    * @see com.quaretec.shr.data.bio.Bio#set
    * @param attrPaths
    *           the attribute paths of the attributes
    * @param values
    *           the new values of the attributes
    * @param isOldValue
    *           true if this set is intended to set the original value
    * @throws EpiDataException
    *            on error
    */
   public final void set(String[] attrPaths, Object[] values, boolean isOldValue) throws EpiDataException
   {
      getBio().set(attrPaths, values, isOldValue);
   }

   /**
    * Adds a bio to the bio collection attribute. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#addToBioCollection(String, Bio)
    * @param attrPath
    *           path of bio collection attribute
    * @param bio
    *           bio to add to bio collection
    * @throws EpiDataException
    *            on error
    */
   public final void addToBioCollection(String attrPath, Bio bio) throws EpiDataException
   {
      getBio().addToBioCollection(attrPath, bio);
   }

   /**
    * Adds a bio with the given role to the bio collection attribute. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#addToBioCollection(String, Bio, Object)
    * @param attrPath
    *           path of bio collection attribute
    * @param bio
    *           the actual bio to add
    * @param role
    *           role of newly-added bio
    * @throws EpiDataException
    *            on error
    */
   public final void addToBioCollection(String attrPath, Bio bio, Object role) throws EpiDataException
   {
      getBio().addToBioCollection(attrPath, bio, role);
   }

   /**
    * Removes a bio from the bio collection attribute. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#removeFromBioCollection(String, Bio)
    * @param attrPath
    *           path of bio collection attribute
    * @param bio
    *           bio to remove from collection
    * @throws EpiDataException
    *            on error
    */
   public final void removeFromBioCollection(String attrPath, Bio bio) throws EpiDataException
   {
      getBio().removeFromBioCollection(attrPath, bio);
   }

   /**
    * Removes a bio with the given role from the bio collection attribute. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#removeFromBioCollection(String, Bio, Object)
    * @param attrPath
    *           path of bio collection attribute
    * @param bio
    *           the actual bio to remove
    * @param role
    *           role of bio-to-be-removed
    * @throws EpiDataException
    *            on error
    */
   public final void removeFromBioCollection(String attrPath, Bio bio, Object role) throws EpiDataException
   {
      getBio().removeFromBioCollection(attrPath, bio, role);
   }

   /**
    * Returns one relationship bio between this bio and bio, via the bio collection attribute. The call is forwarded
    * to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getRelationship
    * @param attrPath
    *           path of bio collection attribute
    * @param bio
    *           bio to find on the other side of relationship
    * @param role
    *           optional role
    * @return relationship bio
    * @throws EpiDataException
    *            on error
    */
   public final Bio getRelationship(String attrPath, Bio bio, Object role) throws EpiDataException
   {
      return getBio().getRelationship(attrPath, bio, role);
   }

   /**
    * Returns the relationship bios between this bio and bio, via the bio collection attribute. The call is forwarded
    * to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getRelationships
    * @param attrPath
    *           path of bio collection attribute
    * @param bio
    *           bio to find on other side of relationship
    * @return bio collection containing relationship bios
    * @throws EpiDataException
    *            on error
    */
   public final BioCollection getRelationships(String attrPath, Bio bio) throws EpiDataException
   {
      return getBio().getRelationships(attrPath, bio);
   }

   /**
    * Sets the label value of a particular attribute. The call is forwarded to the physical bio.
    * 
    * @param attrPath
    *           path of attribute to set
    * @param labelValue
    *           label for attribute to set
    * @param isOldValue
    *           true if the original value is to be set
    * @throws EpiDataException
    *            on error
    */
   public final void setLabel(String attrPath, Object labelValue, boolean isOldValue) throws EpiDataException
   {
      getBio().setLabel(attrPath, labelValue, isOldValue);
   }

   /**
    * Sets the given type of label value field of a particular attribute. The call is forwarded to the physical bio.
    * 
    * @param attrPath
    *           path of attribute to set
    * @param labelValue
    *           label for attribute to set
    * @param isOldValue
    *           true if the original value is to be set
    * @param labelType
    *           type of label field to set
    * @throws EpiDataException
    *            on error
    */
   public final void setLabel(String attrPath, Object labelValue, boolean isOldValue, int labelType) throws EpiDataException
   {
      getBio().setLabel(attrPath, labelValue, isOldValue, labelType);
   }

   /**
    * Marks this bio as deleted, depending upon the value of the logicalDeleteFlag parameter. The call is forwarded to
    * the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#delete
    * @param logicalDeleteFlag
    *           the delete indicator
    * @throws EpiDataException
    *            on error
    */
   public final void delete(int logicalDeleteFlag) throws EpiDataException
   {
      getBio().delete(logicalDeleteFlag);
   }

   /**
    * Marks this bio as deleted. The call is forwarded to the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#delete()
    * @throws EpiDataException
    *            on error
    */
   public final void delete() throws EpiDataException
   {
      getBio().delete();
   }

   /**
    * Sees if the corresponding physical bio has been deleted, based upon the specified delete indicator. A bio that
    * cannot be found counts as deleted.
    * 
    * @see com.quaretec.shr.data.bio.Bio#isDeleted(int)
    * @param logicalDeleteFlag
    *           the delete indicator
    * @return true if the bio is deleted
    */
   public final boolean isDeleted(int logicalDeleteFlag)
   {
      try
      {
         // Only BioNotFoundException can escape getBio, so any failure to find the bio reads as
         // deleted.
         return getBio().isDeleted(logicalDeleteFlag);
      } catch (BioNotFoundException ex)
      {
         return true;
      }
   }

   /**
    * Sees if the bio has been deleted. A bio that cannot be found counts as deleted.
    * 
    * @return true if the bio is deleted
    */
   public final boolean isDeleted()
   {
      try
      {
         return getBio().isDeleted();
      } catch (BioNotFoundException ex)
      {
         return true;
      }
   }

   /**
    * Casts this object at runtime to the type specified by the name of the new type. This instance is physically
    * fetched if it has not already been fetched.
    * 
    * @see com.quaretec.shr.data.bio.Bio#cast
    * @param bioTypeName
    *           new type
    * @return the cast returned object
    * @throws BioClassCastException
    *            if the types are not compatible
    * @throws EpiDataException
    *            if the instance cannot be retrieved from the database
    */
   public final Bio cast(String bioTypeName) throws BioClassCastException, EpiDataException
   {
      return getBio().cast(bioTypeName);
   }

   /**
    * Returns true if the attrName attribute has been updated. If the physical bio referenced by this ValueBio has not
    * been retrieved or cannot be found, then return false.
    * 
    * @see com.quaretec.shr.data.bio.Bio#hasBeenUpdated
    * @param attrName
    *           attribute to check for updated status
    * @return boolean indicating whether the attribute has been updated
    * @throws EpiDataInvalidAttrException
    *            if the value of attrName is not defined in the metadata for the type of this bio
    */
   public final boolean hasBeenUpdated(String attrName) throws EpiDataInvalidAttrException
   {
      // _bio is tested directly so that checking for updates never triggers a fetch. Every set in
      // this class goes through getBio, so if nothing has been fetched, nothing has been updated
      // through this instance.
      if (_bio == null)
      {
         return false;
      }
      try
      {
         return getBio().hasBeenUpdated(attrName);
      } catch (BioNotFoundException ex)
      {
         return false;
      }
   }

   /**
    * Returns a list of the attribute names that have been updated. If the physical bio referenced by this ValueBio has
    * not been retrieved or cannot be found, then return an empty list.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getUpdatedAttributes
    * @return list of updated attributes
    */
   public final List getUpdatedAttributes()
   {
      if (_bio == null)
      {
         // The shared empty list is immutable, so callers must not add to it.
         return Collections.EMPTY_LIST;
      }
      try
      {
         return getBio().getUpdatedAttributes();
      } catch (BioNotFoundException ex)
      {
         return Collections.EMPTY_LIST;
      }
   }

   /**
    * Returns the query with which this bio was retrieved, as reported by the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getQuery
    * @return the query with which this instance was retrieved
    * @throws EpiDataException
    *            if the physical bio cannot be retrieved from the database
    */
   public final Query getQuery() throws EpiDataException
   {
      return getBio().getQuery();
   }

   /**
    * Metadata-related method: returns the BioAttributeMetadata instance for the data related to the specified
    * attribute path.
    * 
    * @param attrPath
    *           attribute path
    * @return metadata for given attribute
    * @throws EpiDataException
    *            on error
    */
   public final BioAttributeMetadata getBioAttributeMetadata(String attrPath) throws EpiDataException
   {
      // Metadata is resolved from the unit of work by the cached type name, without fetching the
      // physical bio.
      return _uow.getBioAttributeMetadata(getTypeName(), attrPath);
   }

   /**
    * Metadata-related method: returns the attribute metadata for the bio type of this bio.
    * 
    * @return array of metadata objects for the bio type
    * @throws EpiDataException
    *            on error
    */
   public final BioAttributeMetadata[] getBioAttributeMetadata() throws EpiDataException
   {
      return _uow.getBioAttributeMetadata(getTypeName());
   }

   /**
    * Metadata-related method: returns the metadata for the bio type of this bio.
    * 
    * @return BioMetadata instance for the bio type
    * @throws EpiDataException
    *            on error
    */
   public final BioMetadata getBioMetadata() throws EpiDataException
   {
      return _uow.getBioMetadata(getTypeName());
   }

   /**
    * Returns true if the unit of work has permission to do the operation specified by permType on the type of this
    * instance.
    * 
    * @see com.quaretec.shr.data.bio.Bio#havePermissions(int)
    * @param permType
    *           the type of permission to check
    * @throws EpiDataException
    *            on error
    * @return true if the Unit of Work has the specified permissions
    */
   public final boolean havePermissions(int permType) throws EpiDataException
   {
      // Static permissions need only the type name, so no fetch happens here.
      // haveDynamicPermissions, by contrast, must fetch.
      return _uow.havePermissions(getTypeName(), permType);
   }

   /**
    * Returns true if the unit of work has permission to do the operation specified by permType on attributeName of
    * the type of this instance.
    * 
    * @see com.quaretec.shr.data.bio.Bio#havePermissions(String, int)
    * @param attributeName
    *           the name of the attribute to check
    * @param permType
    *           the type of permission to check
    * @throws EpiDataException
    *            on error
    * @return true if the Unit of Work has the specified permissions
    */
   public final boolean havePermissions(String attributeName, int permType) throws EpiDataException
   {
      return _uow.havePermissions(getTypeName(), attributeName, permType);
   }

   /**
    * Returns true if the user with the specified user id has the given dynamic permission. The call is forwarded to
    * the physical bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#haveDynamicPermissions
    * @param dynPermType
    *           the type of dynamic permission
    * @param userID
    *           the user id
    * @throws EpiDataException
    *            if the physical bio cannot be retrieved from the database
    * @return whether permission was granted
    */
   public final boolean haveDynamicPermissions(int dynPermType, String userID) throws EpiDataException
   {
      return getBio().haveDynamicPermissions(dynPermType, userID);
   }

   /**
    * Returns the type code to which the attrPath attribute of this bio corresponds. This returns the type of the
    * attribute path itself, not any intermediate attributes identified in the path.
    * 
    * @param attrPath
    *           path of attribute for which type code is to be retrieved
    * @throws EpiDataException
    *            if any error occurs, including when the attribute path cannot be parsed
    * @return type code of specified attribute
    */
   public final int getType(String attrPath) throws EpiDataException
   {
      // Types are resolved against the descriptor of the declared type name.
      return getType(attrPath, _desc);
   }

   /**
    * Returns the type code that the attrPath attribute of a bio of the given type desc would have. This returns the
    * type of the attribute path itself, not any intermediate attributes identified in the path.
    * 
    * @param attrPath
    *           path of attribute for which type code is to be retrieved
    * @param desc
    *           the bio descriptor
    * @throws EpiDataException
    *            if any error occurs, including when the attribute path cannot be parsed
    * @return type code of specified attribute
    */
   public static int getType(String attrPath, BioDescriptor desc) throws EpiDataException
   {
      List path = null;
      try
      {
         // A null result is treated as a plain attribute name, with no path syntax.
         path = AttributePathParser.parsePath(attrPath);
         if (path == null)
         {
            // a null path just maps to a regular attribute lookup on desc
            return desc.getAttributeTypeIncludeSuperclasses(attrPath).getAttributeType();
         }
      } catch (ParseException ex)
      {
         // A parse failure is reported as an invalid attribute of this bio type.
         throw new EpiDataInvalidAttrException(attrPath, desc.getName());
      }

      // attribute type of the final item in the path list
      AttributeType aType = desc.getLastAttributeType(path, 0);
      if (aType == null)
      {
         throw new EpiDataInvalidAttrException(attrPath, desc.getName());
      }

      // the kind of the last item determines the type associated with the attribute path.
      AttributePathParser.AttributeItem lastItem = (AttributePathParser.AttributeItem) path.get(path.size() - 1);
      switch (lastItem.getItemType())
      {
         case 0:
         {
            return aType.getAttributeType();
         }

         case 1:
         {
            // label request
            return 1;
         }
         case 2:
         case 3:
         case 4:
         {
            // these item kinds share a fixed type code
            return 10;
         }
         case 5:
         {
            // aggregate item
            BioType bt = aType.getTargetBioType();
            // An aggregate item needs a target bio type to resolve against.
            if (bt == null)
            {
               throw new EpiDataInvalidAttrException(attrPath, desc.getName());
            }
            AttributePathParser.AggItem aitem = (AttributePathParser.AggItem) lastItem;
            if (aitem.getAggAttr() == null)
            {
               // aggregate without a target attribute
               return 2;
            }
            // else aggregate over a target attribute of the aggregate list.
            return bt.getAttributeType(aitem.getAggAttr()).getAttributeType();
         }
         default:
         {
            return aType.getAttributeType();
         }
      }
   }

   /**
    * See definitions in the {@link Bio } interface.
    */
   public final Object get(String attrPath) throws EpiDataException
   {
      return get(attrPath, false);
   }

   /**
    * See definitions in the {@link Bio } interface.
    */
   public final Object get(String attrPath, boolean oldValue) throws EpiDataException
   {
      // if we have the bio instance, just forward the call to it
      if (_bio != null)
      {
         // Once the physical bio is loaded, it answers every read, so its unsaved changes take
         // precedence over the cached values.
         return _bio.get(attrPath, oldValue);
      }
      
      List pathList ;
      try
      {
         pathList = AttributePathParser.parsePath(attrPath);
      } catch (ParseException ex)
      {
         throw new EpiDataInvalidAttrException(attrPath, getTypeName(), ex);
      }
      catch (TokenMgrError tme) {
         throw new EpiDataInvalidAttrException(attrPath, getTypeName(), tme);
      }
      
      AttributePathParser.AttributeItem item = null;
      int itemType ;
      String attrName ;
      boolean pathHasMultipleItems = false;
      if (pathList != null)
      {
         // Only the first item is resolved from the cache. Any remaining items are resolved on the
         // value it yields.
         item = (AttributePathParser.AttributeItem) pathList.get(0);
         itemType = item.getItemType();
         attrName = item.getAttributeName();
         pathHasMultipleItems = pathList.size() > 1;
      }
      else 
      {
         // null path is a plain attribute request
         itemType = 0;
         // With no parsed path, the whole string is used as the attribute name.
         attrName = attrPath;
      }
      Object value = null;
      boolean needValueFromBio = false;
      switch (itemType)
      {
         case 0:
         case 2:
         {
            int attrIndex = _desc.getAttributeIndex(attrName);
            // An unknown attribute name is an error, not a reason to fetch the physical bio.
            if (attrIndex == -1)
            {
               throw new EpiDataInvalidAttrException(attrPath, getTypeName());
            }

            // The cached array can be shorter than the descriptor. For example, with 5 cached
            // values, index 7 is read from the physical bio.
            if (attrIndex >= _vba._attributes.length)
            {
               // the attribute is not cached here; get the data from the full bio.
               needValueFromBio = true;
               break;
            }

            value = get(attrIndex);

            if (itemType == 2)
            {
               // cast item: make sure the attribute is of a Bio type and then try
               // casting the object to the indicated Bio type.
               if (!_desc.isAttributeTypeBio(attrIndex))
               {
                  throw new EpiDataInvalidAttrException(attrPath, getTypeName());
               }
               // cast may return an error
               if (value != null)
               {
                  try
                  {
                     // A failed cast yields null, so a path through a cast returns null rather
                     // than throwing.
                     value = ((Bio) value).cast(((AttributePathParser.CastItem) item).getBioTypeName());
                  } catch (BioClassCastException ex)
                  {
                     // if the cast is not allowed, return null
                     value = null;
                  }
               }
            }
            break;
         }

         case 1:
         {
            // label requests are handled by getLabel
            return getLabel(attrName);
         }
         // These item types are not resolved from cached data.
         default:
         {
            // all other path types come from the full bio
            needValueFromBio = true;
            break;
         }
      }

      if (needValueFromBio)
      {
         // The whole original path is forwarded, not just its first item.
         return getBio().get(attrPath, oldValue);
      }

      // A null intermediate value ends the lookup. For example, "a.b" returns null when "a" is
      // null, without any error.
      if (value != null && pathHasMultipleItems)
      {
         // if the value is non-null and needs more lookup, do the lookup
         // on the referenced bio at the remaining portion of the path.
         Assert.assertCondition(value instanceof Bio);
         // The rest of the path is turned back into a string and resolved by the related bio. If
         // that bio is another ValueBioImpl, it may be served from its own cache.
         return ((Bio) value).get(AttributePathParser.convertToString(pathList.subList(1, pathList.size())), oldValue);
      }
      else
      {
         return value;
      }
   }

   /**
    * Internal convenience method that returns the value associated with the bio attribute with the specified index.
    * 
    * @param attrIndex
    *           index of desired bio attribute
    * @return attribute value
    * @throws EpiDataException
    *            if the bio attribute is not cached and cannot be retrieved from the database
    */
   protected Object get(int attrIndex) throws EpiDataException
   {
      // Callers must check the index against the cached array length first, as get(String,
      // boolean) does.
      Assert.assertCondition(attrIndex >= 0 && attrIndex < _vba._attributes.length, new StringBuffer().append(
            "Illegal attribute index requested for BIO ").append(getTypeName()).append(": ").append(attrIndex)
            .toString());
      // The mapping codes handled here mirror the ones ValueBioAttributes copies. Any other code
      // falls through to the physical bio.
      int mappingType = _desc.getAttributeMapping(attrIndex);
      Object value = null;
      switch (mappingType)
      {
         // simple attribute types just return their cached value
         case 1:
         case 2:
         case 3:
            return _vba._attributes[attrIndex];

         case 4:
         case 6:
         {
            // related bio: return a cached value bio if possible, otherwise fetch it.
            value = _vba._attributes[attrIndex];
            // A cached null is returned directly, without a fetch.
            if (value == null)
            {
               return null;
            }

            // if the cached value is already a value bio, return that.
            if (value instanceof ValueBioImpl)
            {
               return value;
            }

            // if our cached value is a ValueBioAttributes object, we can just construct
            // a new ValueBio that points to that data and return it.
            if (value instanceof ValueBioAttributes)
            {
               if (_log.isDebugEnabled())
               {
                  _log.debug("LOG_VALUEBIO_CACHED_REL_BIO",
                        "ValueBio returns cached related bio with ref={0}", 0L, new Object[]
                        { ((ValueBioAttributes) value)._bioRef.getBioRefString() });
               }
               // A new wrapper is created on every call and is not stored back. Each wrapper
               // fetches its own physical bio lazily, and two calls do not return the same
               // instance.
               return new ValueBioImpl(_uow, (ValueBioAttributes) value);
            }

            // if we're still caching a BioRef, it means we have to
            // convert that BioRef into a physical Bio.
            Bio relatedBio = _uow.fetchBio((BioRef) value);
            if (_vba instanceof CachedValueBioAttributes)
            {
               // store an updated and cached version of the related data if we're allowed
               // to do so.
               if (((CachedValueBioAttributes) _vba).getCacheRelatedAttribute(attrIndex))
               {
                  if (_log.isDebugEnabled())
                  {
                     _log.debug("LOG_VALUEBIO_FETCH_REL_BIO",
                           "ValueBio fetch related bio and cache it with ref={0}", 0L, new Object[]
                           { ((BioRef) value).getBioRefString() });
                  }
                  ((CachedValueBioAttributes) _vba).updateCacheAttribute(attrIndex, relatedBio == null ? null
                        : new ValueBioAttributes(relatedBio));
               }
            }
            return relatedBio;
         }

         case 8:
         {
            // A location of -1 falls through to the physical bio, matching the slots
            // ValueBioAttributes leaves uncopied.
            if (_desc.getAttributeLocation(attrIndex) != -1)
            {
               // The fetched bio is not stored back, so every read of a BioRef slot fetches again.
               value = _vba._attributes[attrIndex];
               // lazily fetch related instance
               return (value instanceof BioRef) ? _uow.fetchBio((BioRef) value) : value;
            }
            break;
         }
      }

      // any other mapping is handled by the physical bio.
      return getBio().get(_desc.getAttributeName(attrIndex));
   }

   /**
    * See definitions in the {@link Bio } interface.
    */
   public final Object[] get(String[] attrPaths) throws EpiDataException
   {
      return get(attrPaths, false);
   }

   /**
    * See definitions in the {@link Bio } interface.
    */
   public final Object[] get(String[] attrPaths, boolean oldValue) throws EpiDataException
   {
      // Each path is resolved independently, in order. An exception on one path aborts the whole
      // call. An empty array yields an empty result.
      Object[] values = new Object[attrPaths.length];
      for (int i = 0; i < attrPaths.length; i++)
      {
         values[i] = get(attrPaths[i], oldValue);
      }
      return values;
   }

   /**
    * Returns the retrieved value for the specified attribute path, as a String if the value of the attribute is not
    * null, and null otherwise.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getString
    * @param attrPath
    *           path of attribute for which String value is to be retrieved
    * @return String value of specified attribute, or null if the value is null
    * @throws EpiDataException
    *            on error
    */
   public final String getString(String attrPath) throws EpiDataException
   {
      Object value = get(attrPath, false);
      return (value != null) ? value.toString() : null;
   }

   /**
    * Returns the retrieved value for the specified attribute path, as a Bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getBio
    * @param attrPath
    *           path of attribute for which Bio value is to be retrieved
    * @throws EpiDataException
    *            on error
    * @return Bio value of specified attribute
    */
   public final Bio getBio(String attrPath) throws EpiDataException
   {
      // A value that is not a Bio raises ClassCastException.
      return (Bio) get(attrPath, false);
   }

   /**
    * Returns the retrieved value for the specified attribute path, as a BioCollection.
    * 
    * @see com.quaretec.shr.data.bio.Bio#getBioCollection
    * @param attrPath
    *           path of attribute for which BioCollection value is to be retrieved
    * @throws EpiDataException
    *            on error
    * @return BioCollection value of specified attribute, or null if the value is null
    */
   public final BioCollection getBioCollection(String attrPath) throws EpiDataException
   {
      // A value that is not a BioCollection raises ClassCastException.
      return (BioCollection) get(attrPath, false);
   }

   /**
    * Sets an attribute in the bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#set(String,Object)
    * @param attrPath
    *           the attribute path of the attribute
    * @param value
    *           the value of the attribute
    * @throws EpiDataException
    *            on error
    */
   public final void set(String attrPath, Object value) throws EpiDataException
   {
      set(attrPath, value, false);
   }

   /**
    * Sets multiple attributes in the bio.
    * 
    * @see com.quaretec.shr.data.bio.Bio#set(String[],Object[])
    * @param attrPaths
    *           the attribute paths of the attributes
    * @param values
    *           the new values of the attributes
    * @throws EpiDataException
    *            on error
    */
   public final void set(String[] attrPaths, Object[] values) throws EpiDataException
   {
      set(attrPaths, values, false);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.quaretec.shr.data.bio.Bio#getLabel(String)
    */
   public final Object getLabel(String attrPath) throws EpiDataException
   {
      return getLabel(attrPath, false);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.quaretec.shr.data.bio.Bio#getLabel(String, boolean)
    */
   public final Object getLabel(String attrPath, boolean oldValue) throws EpiDataException
   {
      return getLabel(attrPath, oldValue, 2);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.quaretec.shr.data.bio.Bio#getLabel(String, boolean, int)
    */
   public final Object getLabel(String attrPath, boolean oldValue, int labelType) throws EpiDataException
   {
      // if we have a physical bio for this ValueBio, forward the call to that.
      if (_bio != null)
      {
         return _bio.getLabel(attrPath, oldValue, labelType);
      }

      AttributeType aType = _desc.getLastAttributeType(attrPath);
      Object value = get(attrPath, oldValue);
      // A null value returns null before the domain is checked. A missing attribute domain is only
      // reported for non-null values.
      if (value == null)
      {
         return null;
      }
      AttributeDomain ad = aType.getAttributeDomain();
      if (ad == null)
      {
         throw new EpiDataException(
               "EXP_DATA_LABEL_ON_NULL_ATTRDOM",
               "Calling get/setLabel on attribute ''{0}.{1}'' which has a null attribute domain",
               new Object[]
               { getTypeName(), aType.getName() });
      }

      // get label for the given attribute domain, depending on the label field
      // requested. 
      Object o = null;
      try
      {
         // 2 is the label type used by getLabel(attrPath, oldValue).
         if (labelType == 2)
         {
            // We have a basic label request, answered by the dropdown contents of the
            // attribute domain.
            o = ad.getDropdownContents().getLabel(
                  new DropdownContentsContextImpl(_uow, Metadata.getInstance(_uow.getApplicationName()).getLocale(
                        EpnyServiceManagerFactory.getInstance().getUserContext().getLocale())),
                  (value != null) ? value.toString() : null);
         }
         else
         {
            // Codes other than 0, 1 and 3 throw IllegalArgumentException. It is not an
            // EpiException, so it passes the catch below unwrapped.
            labelType =translateLabelType(labelType);
            
            // we have a request for a lookup-based label field. This is only defined if the
            // attribute domain is based on a lookup attribute domain. If not, throw an exception.
            if (!(ad instanceof LookupAttributeDomain))
            {
               throw new EpiDataException(
                     "EXP_DATA_LABEL_NOT_LOOKUP_BASED",
                     "Calling get/setLabel with a lookup-based label type on attribute ''{0}.{1}'' which is not based on a lookup attribute domain.",
                     new Object[]
                     { getTypeName(), aType.getName() });
            }

            LookupAttributeDomain lad = (LookupAttributeDomain) ad;
            o = lad.getLookupValue((value != null) ? value.toString() : null, lad.getDataType(), labelType);
         }
      } catch (EpiException ex)
      {
         // EpiException failures from the domain lookups are wrapped with the original as cause.
         throw new EpiDataException("EXP_RETRIEVE_LABEL_FROM_VALUE", "Error retrieving label for value in attribute domain",
               null, ex);
      }
      return o;
   }
   
   /**
    * Internal method that translates the external label type code to the internal label field code used by lookup
    * attribute domains.
    * 
    * @param labelType label type code
    * @return corresponding internal label field
    */
   protected static int translateLabelType(int labelType) {
      // 0 maps to 2, 1 to 1, and 3 to 0. Code 2 never arrives here, because getLabel handles it
      // before translating.
      switch (labelType) {
         case 0 : {
            return 2;
         }
         case 1 : {
            return 1;
         }
         case 3 : {
            return 0;
         }
      }
      throw new IllegalArgumentException("Invalid label type code: " + labelType);
   }
   

   /*
    * (non-Javadoc)
    * 
    * @see com.quaretec.shr.data.bio.Bio#setLabel(java.lang.String, java.lang.Object)
    */
   public final void setLabel(String attrPath, Object value) throws EpiDataException
   {
      setLabel(attrPath, value, false);
   }

   /**
    * Used both to fetch the physical bio lazily and to answer metadata and permission queries
    * without fetching.
    */
   protected UnitOfWork _uow;

   /**
    * The descriptor of the declared type name. Cached attribute indices refer to it.
    */
   protected BioDescriptor _desc;

   // attribute data of this value bio
   protected ValueBioAttributes _vba;

   // optional _bio instance
   protected volatile Bio _bio;

   protected static final int TYPE_OBJECT = 0;
   protected static final int TYPE_STRING = 1;
   protected static final int TYPE_BIO = 2;
   protected static final int TYPE_BIOCOLLECTION = 3;

   /**
    * Debug messages record each fetch of a physical or related bio and each return of a cached
    * related bio.
    */
   private static ILoggerCategory _log = DMLogger.getBioLayerLogger();

}
