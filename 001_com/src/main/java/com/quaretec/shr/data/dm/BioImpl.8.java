package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.util.sync.ISyncableParameter;
import java.util.List;

public class BioImpl extends DMLogger implements Bio, IConstants, ISyncableParameter {
  protected final UnitOfWorkImpl _uow;

  protected final BioDescriptor _desc;

  private final ReadOnlyBio _readOnlyWrapper;

  private Object processAttrPath(String attrPath, List pathList, boolean isOldValue,
                                 boolean checkPermissions, int typeToCast, int operation,
                                 // set operations
                                 int labelType, Object attrValue, boolean recordAttributeRefs,
                                 // collection
                                 boolean remove, String manyToManyRole) throws EpiDataException {
    // b walks the path, starting at this bio; errors still report this bio's type name with the
    // full path, so messages stay relative to where the call began.
    BioImpl b = this;
    // process all items in the path except the last one.
    int pathListSize = pathList != null ? pathList.size() : 1;
    for (int i = 0; i < pathListSize - 1; i++) {
      AttributePathParser.AttributeItem item = (AttributePathParser.AttributeItem)pathList.get(i);
      Object obj = b.processAttrPathElem(item.getItemType(), item.getAttributeName(), item,
        isOldValue, checkPermissions, labelType, attrPath, this.getTypeName());
      // A null intermediate bio ends the walk. Get operations (0 and 2) return null, but every
      // other operation has nothing to write into, so it throws.
      if (obj == null) {
        // get operations (0 and 2) simply yield null
        if (operation == 0 || operation == 2) {
          return null;
        }
        throw new EpiDataException("EXP_DATA_BIO_SET_PATH_NULL",
                                   "Cannot get to attribute ''{0}.{1}'', one of the BIOs in the path is null",
                                   new Object[] {this.getTypeName(), attrPath});
      }
      // Only the last item may be a non-bio value; every earlier item must lead to another bio.
      if (!(obj instanceof Bio)) {
        throw new EpiDataInvalidAttrException(attrPath, this.getTypeName());
      }

      // cast to BioImpl
      b = castToBioImpl(obj);
    }

    AttributePathParser.AttributeItem lastItem = null;
    int lastItemType;
    String lastAttrName;
    if (pathList != null) {
      lastItem = (AttributePathParser.AttributeItem)pathList.get(pathList.size() - 1);
      lastItemType = lastItem.getItemType();
      lastAttrName = lastItem.getAttributeName();
    } else {
      // A plain name is treated as item type 0.
      lastItemType = 0;
      lastAttrName = attrPath;
    }

    // check that the operation is valid for the last item
    if (!isOperationValid(lastItemType, operation)) {
      throw new EpiDataInvalidAttrException("EXP_DATA_INV_ATTR_LASTOP",
                                            "The last element in the attribute path ''{0}'' for bio type ''{1}'' is invalid for the current operation",
                                            new Object[] {attrPath, this.getTypeName()}, null);
    }

    // process the last item (item type 6 is a reverse relation)
    int attrIndex = b._desc.getAttributeIndex(lastAttrName);
    // A reverse relation (type 6) is not a stored attribute of b, so an index of -1 is expected
    // for it. Any other item type must name a real attribute.
    if ((attrIndex == -1) && (lastItemType != 6)) {
      throw new EpiDataInvalidAttrException(attrPath, this.getTypeName());
    }

    switch (operation) {
      case 0:
        // check that the attribute types of get methods are valid

        switch (typeToCast) {
        case 1:
          // verify that the type is stringable
          if (lastItemType == 6 || !b._desc.isAttributeTypeStringable(attrIndex)) {
            throw new EpiDataException("EXP_DATA_GET_STRING",
                                       "getString() called on attribute ''{0}.{1}'', type {1}\n\tCan call getString() only on attribute types that can be cast to string",
                                       new Object[] {getTypeName(), attrPath, lastAttrName});
          }
          break;
        case 2:
          {
            boolean ok = true;
            if (lastItemType == 6) {
              AttributePathParser.RevRelItem rri = (AttributePathParser.RevRelItem) lastItem;
              // For a reverse relation, the declared relation attribute decides whether the result
              // is a single bio.
              RelMappedAttributeType rma = getRMAttrForRevRel(b.getBioDescriptor().getBioType(),
                                                              rri.getBioTypeName(),
                                                              rri.getAttributeName());
              if (!rma.isBio()) {
                ok = false;
              }
            } else if (!b._desc.isAttributeTypeBio(attrIndex)) {
              ok = false;
            }
            if (!ok) {
              throw new EpiDataException("EXP_DATA_GET_BIO",
                                         "getBio() called on attribute ''{0}.{1}'', type {1}\n\tCan call getBio() only on attributes of type BIO",
                                         new Object[] {getTypeName(), attrPath,
                                                       _desc.getAttributeName(attrIndex)});
            }
            break;
          }
        case 3:
          {
            boolean ok = true;
            if (lastItemType == 6) {
              AttributePathParser.RevRelItem rri = (AttributePathParser.RevRelItem) lastItem;
              RelMappedAttributeType rma = getRMAttrForRevRel(b.getBioDescriptor().getBioType(),
                                                              rri.getBioTypeName(),
                                                              rri.getAttributeName());
              if (!rma.isBioCollection()) {
                ok = false;
              }
            } else if (!b._desc.isAttributeTypeBioCollection(attrIndex)) {
              ok = false;
            }
            if (!ok) {
              throw new EpiDataException("EXP_DATA_GET_BC",
                                         "getBioCollection() called on attribute ''{0}.{1}'', type {1}\n\tCan call getBioCollection() only on attributes of type BIOCOLLECTION",
                                         new Object[] {getTypeName(), attrPath,
                                                       _desc.getAttributeName(attrIndex)});
            }
            break;
          }
        }
        // Any typeToCast other than 1, 2 or 3 skips the type check and reads the value as it is.
        return b.processAttrPathElem(lastItemType, lastAttrName, lastItem, isOldValue,
                                     checkPermissions, labelType, attrPath, this.getTypeName());
      // A set on a label item (type 1) sets the label, not the attribute value.
      case 1:
        // item type 1 is a label
        if (lastItemType != 1) {
          b.setAttribute(attrIndex, attrValue, isOldValue, recordAttributeRefs);
          break;
        }
        // else, fall through to set the label
      case 3:
        b.setLabel(attrIndex, attrValue, isOldValue, labelType);
        break;
      case 2:
        {
          // Operation 2 always reads the label of the last attribute, whatever item type the path
          // ended with.
          AttributePathParser.LabelItem labelItem = new AttributePathParser.LabelItem(lastAttrName);
          return b.processAttrPathElem(1, lastAttrName, labelItem, isOldValue,
                                       checkPermissions, labelType, attrPath, this.getTypeName());
        }
      case 4:
        // The collection member goes through castToBioImpl, so a value bio joins this unit of work
        // and null stays null.
        b.modifyBioCollection(attrIndex, castToBioImpl(attrValue), remove, isOldValue,
                              manyToManyRole);
        break;
    }

    // Set and collection operations always return null.
    return null;
  }

  public BioAttributeMetadata[] getBioAttributeMetadata() throws EpiDataException {
    return _uow.getBioAttributeMetadata(this.getType());
  }

  public BioAttributeMetadata getBioAttributeMetadata(String attrPath) throws EpiDataException {
    return _uow.getBioAttributeMetadata(this.getType(), attrPath);
  }

  public BioMetadata getBioMetadata() {
    return _uow.getBioMetadata(this.getType());
  }

  public Bio getReadOnlyBio() {
    return _readOnlyWrapper;
  }

  public boolean havePermissions(int permType) throws EpiDataException {
    return _uow.havePermissions(permType, _desc);
  }

  public boolean havePermissions(String attributeName, int permType) throws EpiDataException {
    return _uow.havePermissions(permType, _desc, _desc.getAttributeIndex(attributeName));
  }

  public boolean haveDynamicPermissions(int permType, String userID) throws EpiDataException {
    BioType bioType = this.getType();
    IBioQueryExpression ibqe = null;
    // Codes 100, 101 and 102 select the read, update and delete filters. Any other code is an
    // error, not a denial.
    switch (permType) {
      case 100:
        ibqe = bioType.getReadPermissionsFilter();
        break;
      case 101:
        ibqe = bioType.getUpdatePermissionsFilter();
        break;
      case 102:
        ibqe = bioType.getDeletePermissionsFilter();
        break;
      default:
        throw new EpiDataError("EXP_INVALID_DYNAMIC_PERM_TYPE", "Invalid dynamic perm type specified {0}", new Object[] { new Integer(permType) });
    }
    // A type with no filter for this permission grants it to everyone.
    if (ibqe == null) {
      return true;
    } else {
      // create a new uow
      UnitOfWorkImpl uow = null;
      try {
        // The check runs in a separate unit of work, so delegating the user does not change this
        // bio's own unit of work. If the constructor throws, uow stays null and nothing is closed.
        uow = new UnitOfWorkImpl(_uow.getApplicationName(), 7, _uow.getUserInfo().getUserContext());
        // set the delegate id
        EpnyUserContextImpl ctxt = (EpnyUserContextImpl) uow.getUserInfo().getUserContext().getUserContext();
        ctxt.setDelegatedUserId(userID);
        // The delegated id is cleared in the inner finally, before the outer finally closes uow.
        // Both steps run even when the query throws.
        try {
          BioRef bioRef = this.getBioRef();
          QueryExpression permQE = ibqe.getQueryExpression(bioType.getName(), uow.getUserInfo().getUserContext());
          // A filter that yields no expression for this user grants the permission.
          if (permQE == null) {
            return true;
          } else {
            // add a statement to test for this bio
            QueryExpression bioQE = new ComparisonExpression(new AttributeElement(bioType.getName()), BooleanOperator.EQUALS, new StaticAttributeElement(bioRef));
            // ANDing the filter with equality on this bio's ref means the query finds at most this
            // bio. A non-empty result means the user passes the filter.
            QueryExpression qe = new AndQueryExpression(new QueryExpression[] { permQE, bioQE });
            // create the query
            Query query = new Query(uow, uow.getMetadata(), bioType, qe);
            // Permission checks are turned off on the query because the filter is already part of
            // qe.
            query.setCheckStaticPermissions(false);
            query.setCheckDynamicPermissions(false);
            // run the query
            return uow.findByQuery(query).size() > 0;
          }
        } finally {
          ctxt.setDelegatedUserId(null);
        }
      } finally {
        if (uow != null) {
          uow.close();
        }
      }
    }
  }

  // exception for setting a primary key field to null; the second constructor restates it
  // in terms of the bio name and attribute name
  private static class SetKeyFieldException extends EpiDataUserException {
    private String _rstName;

    private String _fieldName;

    private SetKeyFieldException(String rstName, String fieldName) {
      super("EXP_DATA_KEY_FIELD_NULL", "Trying to set an PK field ''{0}.{1}'' to null.",
            new Object[] { rstName, fieldName });
      _rstName = rstName;
      _fieldName = fieldName;
    }

    /**
     * A null value prints as the text "null". The PK table and field come from the wrapped
     * exception.
     */
    private SetKeyFieldException(SetKeyFieldException ex, String bioName, String attrName, Object value) {
      super("EXP_DATA_KEY_FIELD_NULL_BIO",
            "Trying to set the BIO attribute ''{0}.{1}'' to {2} will result in setting a primary key field ''{3}.{4}'' to null.",
            new Object[] { bioName, attrName, ((value != null) ? value : "null"), ex._rstName,
                           ex._fieldName });
    }
  }

  private static class FetchStatus {
    boolean _fetched = true;
  }

  /**
   * The BioService is cleaned up even if parsing the ref string or fetching the bio throws.
   */
  public Object constructFromString(String arg) throws Exception {
    BioService bs = null;
    try {
      bs = BioServiceUtil.getBioService();
      UnitOfWork uow = bs.getUnitOfWork();
      BioRef bioRef = BioRef.createBioRefFromString(arg);
      return uow.fetchBio(bioRef);
    } finally {
      if (bs != null) {
        bs.cleanup();
      }
    }
  }

  public Object constructFromString(UnitOfWork uow, String arg) throws Exception {
    BioRef bioRef = BioRef.createBioRefFromString(arg);
    return uow.fetchBio(bioRef);
  }

  public String deconstructToString() throws Exception {
    return getBioRef().getBioRefString();
  }

  /**
   * Null passes through unchanged. A ValueBioImpl is resolved in this bio's unit of work. Any
   * other Bio class is rejected.
   */
  final BioImpl castToBioImpl(Object bio) throws EpiDataException {
    if (bio == null) {
      return null;
    } else if (bio instanceof BioImpl) {
      return (BioImpl)bio;
    } else if (bio instanceof ValueBioImpl) {
      ValueBioImpl vBio = (ValueBioImpl)bio;
      return (BioImpl)vBio.getBio(_uow);
    }

    throw new EpiDataException("EXP_BIOIMPL_CLASS_CAST",
                               "Class cast exception when trying to cast to BioImpl for Bio with class={0}",
                               new Object[] {bio.getClass().getName()});
  }
}
