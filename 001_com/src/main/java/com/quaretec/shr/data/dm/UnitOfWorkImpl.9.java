package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.PathMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * Holds the per-unit-of-work state: modified bios, new and preserved bios, superclass bios created
 * with each low level bio, and field set hints per record set type. Most collections are
 * synchronized wrappers. The sync update list is guarded by locking this instead.
 */
public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer
{
   /**
    * This class contains information about a modifier record, a record that caused a change in its related record.
    * SyncRelUpdate is used to record the fact that when a modifier record was modified, a related record that may or
    * may not change has changed.
    */
   private static class SyncRelUpdate
   {
      Record _parent;
      Record _child;
      IndirectFieldMappedAttributeType _ifmat;

      SyncRelUpdate(Record parent, Record child, IndirectFieldMappedAttributeType ifmat)
      {
         _parent = parent;
         _child = child;
         _ifmat = ifmat;
      }

      /**
       * The child is the modified record and the parent is the related one. Callers must not swap
       * the two accessors.
       */
      Record getModifiedRecord()
      {
         return _child;
      }

      Record getRelatedRecord()
      {
         return _parent;
      }
   }


   /**
    * Set of bios that have been modified (with the bio.set methods) in this UnitOfWork.
    */
   private Set _registeredUpdates = Collections.synchronizedSet(new HashSet());


   /**
    * This list of SyncRelUpdate object entries contain records (and the related record) modified within this unit
    * of work, in the order in which they were recorded.
    */
   private List _registeredSyncRelUpdates = new ArrayList();

   /**
    * This map records, for a given low level bio, the list of all superclass bios in the uow that were implicitly
    * created along with the low level bio.
    */
   private Map _registeredNewSuperclassBiosByLLBio = Collections.synchronizedMap(new HashMap());


   /**
    * This list of new bios registered in this UnitOfWork.  The index of the bio in this list is the key that is
    * embedded in the BioRef of a new bio.
    */
   private List _registeredNewBiosList = Collections.synchronizedList(new ArrayList());

   /**
    * This list of new bios records the bios that the user has preserved with preserveNewBio.
    */
   private List _preservedNewBios = Collections.synchronizedList(new ArrayList());


   /*
    * Collection of Hints held for each RecordSetType while a particular UnitOfWork is in effect.
    * Key:   RecordSetType
    * Value: Map of hints for a particular RecordSetType, indexed by list of related RelationshipTypeElements
    */
   protected Map _attrHints = Collections.synchronizedMap(new HashMap());


    /*
    * The application instance with which this UnitOfWork i.e. the DM instance is registered
    */
    protected Application _application;

    /**
     Read-only view of this unit of work
     **/
    private UnitOfWork _readOnlyWrapper;

    // Encapsulates the interaction with the Sync Services.
    ISyncTransactionManager _syncMgr = null;

   /**
    * Adds field set hints for the record set types along the given attribute path, so that the fields needed by
    * the path are fetched together with the records.
    *
    * @param desc      descriptor of the bio type the path starts at
    * @param attrPath  the attribute path
    * @param pathList  parsed items of the path, or null when the path is a single plain attribute
    * @param rteList   relationship type elements traversed so far
    * @param rst       record set type the path starts at
    */
   protected void setHint(BioDescriptor desc, String attrPath, List pathList, ArrayList rteList, RecordSetType rst)
      throws EpiDataException
   {
      BioDescriptor d = desc;
      int finalAttrIndex = -1;
      boolean cont = true;
      // A null pathList means the whole attrPath is one plain item. The loop then runs once, with
      // attrPath as the attribute name and item type 0.
      int pathSize = pathList != null ? pathList.size() : 1;
      for (int i = 0; i < pathSize && cont; i++)
      {
         String castItemBioName = null;
         String attrName;
         int itemType;
         if (pathList != null)
         {
            AttributePathParser.AttributeItem item = (AttributePathParser.AttributeItem) pathList.get(i);
            attrName = item.getAttributeName();
            itemType = item.getItemType();
            if (itemType == 2)
               castItemBioName = ((AttributePathParser.CastItem) item).getBioTypeName();
         }
         else
         {
            itemType = 0;
            attrName = attrPath;
         }
         int attrIndex = d.getAttributeIndex(attrName);
         // An item of type 6 ends the method without adding any hint, even for the items already
         // walked.
         if (itemType == 6)
            return;
         // Fails on an unknown attribute. Before the last item, it also fails when the item cannot
         // be navigated further: type 1 never can, types 0 and 2 need a bio attribute, and types 3
         // to 5 need a bio collection attribute.
         if (attrIndex == -1 || i != pathSize - 1 && (itemType == 1
               || (itemType == 0 || itemType == 2) && !d.isAttributeTypeBio(attrIndex)
               || (itemType == 5 || itemType == 4 || itemType == 3) && !d.isAttributeTypeBioCollection(attrIndex)))
         {
            throw new EpiDataInvalidAttrException(i, attrPath, d.getName());
         }

         // walk up to the superclass that declares the attribute
         while (d.isSuperclassAttribute(attrIndex))
         {
            int supIndex = d.getAttributeIndex("superclass");
            RelationshipTypeElement rte = d.getRelationshipTypeElement(supIndex);
            // Walking up would go back along the relationship just recorded, as its reverse
            // element. Hint collection stops here instead of looping between subclass and
            // superclass.
            if (rteList.size() > 0 && rte.getReverseElement().equals(rteList.get(rteList.size() - 1)))
            {
               cont = false;
               break;
            }
            // Self relationships stay on the same record set type, so they add no step to the hint
            // chain.
            if (!rte.getRelationshipType().isSelfRelationship())
               rteList.add(rte);
            d = d.getTargetBioType(supIndex);
            attrIndex = d.getAttributeIndex(attrName);
         }
         if (!cont)
            break;

         int mappingType = d.getAttributeMapping(attrIndex);
         switch (itemType)
         {
            case 0:
               // The last item of the path supplies the fields, and no further navigation is done.
               if (i == pathSize - 1)
               {
                  finalAttrIndex = attrIndex;
                  break;
               }
               // A relationship-mapped attribute before the end of the path moves to the target
               // bio type. The same reverse-element check as the superclass walk guards it.
               if (mappingType == 4)
               {
                  RelationshipTypeElement rte = d.getRelationshipTypeElement(attrIndex);
                  if (rteList.size() > 0 && rte.getReverseElement().equals(rteList.get(rteList.size() - 1)))
                  {
                     cont = false;
                     break;
                  }
                  if (!rte.getRelationshipType().isSelfRelationship())
                     rteList.add(rte);
                  d = d.getTargetBioType(attrIndex);
                  break;
               }
               // Moves to the target bio type but stops. finalAttrIndex stays -1, so only the
               // relationship chain gets hints.
               if (mappingType == 6)
               {
                  cont = false;
                  d = d.getTargetBioType(attrIndex);
                  break;
               }
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 1:
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 2:
               if (i < pathSize - 1)
               {
                  // The rest of the path is hinted separately, starting fresh from the cast type's
                  // primary record set type. Hints for this part still end at the cast attribute.
                  BioDescriptor newDesc = BioImpl.getBioTypeFromName(castItemBioName, this).getBioDescriptor();
                  setHint(newDesc, attrPath, pathList.subList(i + 1, pathList.size()), new ArrayList(),
                          newDesc.getPrimaryRecordSetType());
               }
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 3:
            case 4:
               if (i < pathSize - 1)
               {
                  // The rest of the path is hinted from the collection's target type, if it has
                  // one. No relationship elements are carried over.
                  BioType target = d.getAttributeType(attrIndex).getTargetBioType();
                  if (target != null)
                  {
                     BioDescriptor newDesc = target.getBioDescriptor();
                     setHint(newDesc, attrPath, pathList.subList(i + 1, pathList.size()), new ArrayList(),
                             newDesc.getPrimaryRecordSetType());
                  }
               }
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            case 5:
               finalAttrIndex = attrIndex;
               cont = false;
               break;
            default:
               cont = false;
               break;
         }
      }

      // collect the fields (and any further relationship elements) of the final attribute
      ArrayList fields = new ArrayList();
      // When no final attribute was found, no fields are collected. The relationship chain below
      // still gets hints.
      if (finalAttrIndex != -1)
      {
         int mappingType = d.getAttributeMapping(finalAttrIndex);
         switch (mappingType)
         {
            case 1:
            {
               fields.add(((FieldMappedAttributeType) d.getAttributeType(finalAttrIndex)).getField());
               break;
            }
            case 2:
            {
               // The field lives in a related record, so the elements leading to that record
               // extend the chain before its field is added.
               RelationshipTypeElement[] rtes = d.getRTEs(d.getRecordIndex(finalAttrIndex));
               for (int i = 0; i < rtes.length; i++)
                  rteList.add(rtes[i]);
               fields.add(((IndirectFieldMappedAttributeType) d.getAttributeType(finalAttrIndex)).getField());
               break;
            }
            case 3:
            {
               PathMappedAttributeType pmat = (PathMappedAttributeType) d.getAttributeType(finalAttrIndex);
               ArrayList attrTypes = pmat.getPathAttributes();
               // Rebuilds the mapped path as a dotted name. For example, path attributes a and b
               // with mapped attribute c give "a.b.c". The return skips the chain loop here; the
               // delegated call handles the hints.
               StringBuffer sb = new StringBuffer();
               for (int i = 0; i < attrTypes.size(); i++)
                  sb.append(((AttributeType) attrTypes.get(i)).getName()).append(".");
               sb.append(pmat.getMappedAttributeType().getName());
               setHint(d, sb.toString(), rteList, rst);
               return;
            }
            case 4:
            {
               RelationshipTypeElement relTypeElem = d.getRelationshipTypeElement(finalAttrIndex);
               if (!relTypeElem.getRelationshipType().isSelfRelationship())
                  rteList.add(relTypeElem);
               break;
            }
            case 5:
            {
               // Hints the source field set of the relationship, which holds the fields needed to
               // follow it.
               RelationshipTypeElement rte = d.getRelationshipTypeElement(finalAttrIndex);
               Iterator it = rte.getSourceFieldSet().getFields();
               while (it.hasNext())
                  fields.add(it.next());
               break;
            }
            default:
               break;
         }
      }

      // add a hint for every record set type along the relationship chain
      RecordSetType currRst = rst;
      // For each start position j, hints are stored under the record set type at j, keyed by the
      // element prefix from j. Example with elements [r1, r2] from A: A gets keys [], [r1] and
      // [r1, r2]. B (r1's destination) gets keys [] and [r2]. Each key collects the destination
      // fields of its last element, plus the source fields of the next element or the final
      // fields.
      for (int j = 0; j < rteList.size(); j++)
      {
         RelationshipTypeElement topRTE = (RelationshipTypeElement) rteList.get(j);
         // The elements must form a connected chain starting at rst. Each element must start where
         // the previous one ended.
         Assert.assertCondition(currRst.equals(topRTE.getSourceFieldSet().getRecordSetType()));
         ArrayList currRTEs = new ArrayList();
         RecordSetType hintRst = currRst;
         Map currHints = (Map) _attrHints.get(hintRst);
         if (currHints == null)
         {
            currHints = Collections.synchronizedMap(new HashMap());
            _attrHints.put(currRst, currHints);
         }
         // Runs one step past the last element. That step attaches the final attribute's fields.
         for (int i = j; i <= rteList.size(); i++)
         {
            RelatedFieldSetHint fsh = (RelatedFieldSetHint) currHints.get(currRTEs);
            if (fsh == null)
            {
               // currRTEs keeps growing after this point, so the map key is a copy. A key that
               // changes after insertion could not be found again.
               ArrayList rteClone = (ArrayList) currRTEs.clone();
               // A record set type with lazy fields starts the hint from its non-lazy fields.
               // Otherwise the hint is built with its flag set to true.
               fsh = hintRst.hasLazyFields()
                     ? new RelatedFieldSetHint(rteClone, hintRst, hintRst.getNonLazyFields())
                     : new RelatedFieldSetHint(rteClone, hintRst, true);
               if (_logger.isDebugEnabled())
               {
                  _logger.debug("LOG_UOW_ADDING_FIELD_SET_HINT",
                                "Adding a field set hint for recordset type {0} with {1} relationship type elements. Attribute path: {2}",
                                524288L,
                                new Object[] { hintRst.getName(), rteClone != null ? new Integer(rteClone.size()) : null,
                                               attrPath });
               }
               currHints.put(rteClone, fsh);
            }
            if (i > j)
            {
               // Fields of the destination side of the step just taken, needed to join it.
               FieldSet fs = ((RelationshipTypeElement) rteList.get(i - 1)).getDestinationFieldSet();
               for (int k = 0; k < fs.getNumFields(); k++)
                  fsh.addField(fs.getFieldAt(k));
            }
            if (i == rteList.size())
            {
               for (int k = 0; k < fields.size(); k++)
                  fsh.addField((Field) fields.get(k));
            }
            else
            {
               FieldSet fs = ((RelationshipTypeElement) rteList.get(i)).getSourceFieldSet();
               for (int k = 0; k < fs.getNumFields(); k++)
                  fsh.addField(fs.getFieldAt(k));
               // Later prefixes describe records of the next record set type. Their hints are
               // created for that type, although they are stored under currRst.
               hintRst = ((RelationshipTypeElement) rteList.get(i)).getDestinationFieldSet().getRecordSetType();
               currRTEs.add(rteList.get(i));
            }
         }
         currRst = topRTE.getDestinationFieldSet().getRecordSetType();
      }
   }

   /**
    * Call this routine when a parent pointer is being filled out, so that the sync service can see the related
    * records that were modified together.  Nothing is recorded when there is no sync manager.
    *
    * @param parent      the parent record of child.
    * @param child       the record whose parent pointer is being filled out.
    * @param ifmat       the indirect field mapped attribute type through which the records are related
    */
   protected void recordRelationshipChangeForSync(Record parent, Record child, IndirectFieldMappedAttributeType ifmat)
   {
      // Records nothing without a sync manager. The list is a plain ArrayList, so additions lock
      // this unit of work.
      if ( _syncMgr != null )
      {
         synchronized (this)
         {
            _registeredSyncRelUpdates.add(new SyncRelUpdate(parent, child, ifmat));
         }
      }
   }

   /**
    * Get a list of Alignment IDs representing the rows that a record aligns to.
    *
    * @param record      The record whose alignment IDs should be retrieved.
    * @param connections connections keyed by data source
    * @param isOldValue  whether to follow the old values of the relationships
    * @return List of AlignmentIDs, or null if the record set type has no alignment paths or a no-permission path
    *         yields an alignment ID
    */
   protected List getAlignmentIDs(Record record, HashMap connections, boolean isOldValue) throws EpiDataException
   {
      RecordSetType rst = record.getRecordSetType();
      List paths = rst.getAlignmentPaths();
      // A record set type without alignment paths gives null, not an empty list.
      if (paths == null)
         return null;

      DPConnection conn = (DPConnection) connections.get(rst.getDataSource());

      // bail if the user does not have permission to read from the null-permission
      // secondary bio attribute
      List noPermSecPaths = rst.getSecondaryBioNoAPathList();
      // Any alignment ID reached through a path the user has no permission for makes the whole
      // result null. The search stops at the first ID found.
      if (noPermSecPaths != null)
      {
         Set secPathAIds = getAlignmentIDs(record, noPermSecPaths, true, conn, isOldValue);
         if (secPathAIds.size() > 0)
            return null;
      }

      // bail if the user does not have permission to read from the null-permission
      // attribute (includes superclass attrs)
      List noPermPaths = rst.getNoPermsAlignmentPaths();
      if (noPermPaths != null)
      {
         Set noPermAIds = getAlignmentIDs(record, noPermPaths, true, conn, isOldValue);
         if (noPermAIds.size() > 0)
            return null;
      }

      // The IDs come from a set, so duplicates are dropped and the list order is not defined.
      return new ArrayList(getAlignmentIDs(record, paths, false, conn, isOldValue));
   }


   /**
    * Internal. The underlying implementation of getAlignmentIDs: collects the alignment IDs reached through each
    * of the given paths.
    *
    * @param record      The record whose alignment IDs should be found.
    * @param paths       The list of paths to be traversed to find the related records that are needed to collect
    *                    the alignment IDs
    * @param quitAfterFirst  If true then as soon as a single AlignmentID is found, this method will terminate and
    *                        return. Used when traversing paths that only access fields that the user has no
    *                        permissions for because if any of these traversals returns a value, the user is not allowed
    *                        to access the attribute specified by the alignment path.
    * @param conn        connection used to fetch related records
    * @param isOldValue  whether to follow the old values of the relationships
    * @return the set of alignment IDs found
    */
   private Set getAlignmentIDs(Record record, List paths, boolean quitAfterFirst, DPConnection conn,
                               boolean isOldValue) throws EpiDataException
   {
      // The set may be returned with entries from earlier paths even when quitAfterFirst is set.
      // Callers only test whether it is empty.
      Set retval = new HashSet(paths.size());
      for (int i = 0; i < paths.size(); i++)
      {
         addAlignmentIds(retval, record, (RelationshipTypeElement[]) paths.get(i), 0, quitAfterFirst, conn, isOldValue);
         if (quitAfterFirst && retval.size() > 0)
            return  retval;
      }
      return retval;
   }

   /**
    * Given an array of RelationshipTypeElements, walk a particular recursive path and add an alignment ID for
    * each record reached at its end.
    * This routine _does not_ check if the user has permissions to _any_ field within the user's specified
    * alignment path.
    *
    * @param alignmentIdList    Set of alignment IDs to add to
    * @param currRecord         the record reached so far
    * @param rtes               the path
    * @param currPosInRtes      the position of the next element of the path
    * @param quitAfterFirst  If true then as soon as a single AlignmentID is found, this method will terminate and
    *                        return. Used when traversing paths that only access fields that the user has no
    *                        permissions for because if any of these traversals returns a value, the user is not allowed
    *                        to access the attribute specified by the alignment path.
    * @param conn            connection used to fetch related records
    * @param isOldValue      whether to follow the old values of the relationships
    */
   private void addAlignmentIds(Set alignmentIdList, Record currRecord,
                                RelationshipTypeElement[] rtes, int currPosInRtes, boolean quitAfterFirst, DPConnection conn,
                                boolean isOldValue) throws EpiDataException
   {
      // One ID is added per record reached at the end of the path. Each ID uses the record set
      // type and the first record key.
      if (rtes.length == currPosInRtes) // base case.  Create alignment ID here.
      {
         alignmentIdList.add(new AlignmentID(currRecord.getRecordSetType(), currRecord.getRecordKey(0)));
      }
      else
      {
         RelationshipTypeElement rte = rtes[currPosInRtes];
         // These directions lead to at most one related record, which is read directly. The next
         // element's source field set is passed so the fields needed for the next step come with
         // it.
         if (rte.isLeftToRight() || rte.getRelationshipType().isOneOne())
         {
            try
            {
               currRecord = BioDescriptor.getRelatedRecord(currRecord, rte, isOldValue, this, true,
                                                           currPosInRtes < rtes.length-1 ? rtes[currPosInRtes+1].getSourceFieldSet() : null,
                                                           conn);
               // A missing or nonexistent related record ends this branch without an ID.
               if (currRecord != null && currRecord.exists())
                  addAlignmentIds(alignmentIdList, currRecord, rtes, currPosInRtes+1, quitAfterFirst, conn, isOldValue);
            }
            catch ( EpiDataReadUninitializedException ex )
            {
               // currRecord might not yet be initialized. In which case, we just ignore the alignmentID and continue
            }
         }
         else   // right-to-left
         {
            // The other direction can reach many records. They are queried by this record's first
            // key, and each result is followed separately.
            RecordQuery bwRelQuery = getQuery(rte.getDestinationFieldSet().getRecordSetType(),
                                              currRecord.getRecordKey(0),
                                              rte, null);
            DPQueryResult results = fetchRecords(rte.getDestinationFieldSet().getRecordSetType(), bwRelQuery, false, conn);
            DPRecord relatedDPRecords[] = results.getFetchedRecords();
            for (int i = 0; i < relatedDPRecords.length; i++)
            {
               Record relatedDPRecord = DPRecordWrapper.getRecord(relatedDPRecords[i]);
               addAlignmentIds(alignmentIdList, relatedDPRecord, rtes, currPosInRtes+1, quitAfterFirst, conn, isOldValue);
               // Only this branch returns early. The single-record branch relies on the caller's
               // check after each path.
               if (quitAfterFirst && alignmentIdList.size() > 0)
                  return;
            }
         }
      }
   }

   protected Map getHints(RecordSetType rst)
   {
      return (Map) _attrHints.get(rst);
   }


   public UnitOfWork getReadOnlyUnitOfWork()
   {
      return _readOnlyWrapper;
   }


   /**
    * Returns the metadata corresponding to a named BioType.
    * The metadata corresponding to the named BioType.
    * @see BioMetadata
    */
   public BioMetadata getBioMetadata(String bioTypeName) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      return getBioMetadata(bioType);
   }

   /**
    * Returns the metadata corresponding to the given BioType.
    * @see BioMetadata
    */
   BioMetadata getBioMetadata(BioType bioType)
   {
      return BioMetadataImpl.createBioMetadata(bioType, this);
   }


   /**
    * Returns the names of all the BioTypes in the application's metadata.
    */
   public String[] getBioTypeNames()
   {
      Iterator bioTypesIter = (_application.getMetadata()).getBioTypes();
      List bioTypes = new ArrayList();
      while (bioTypesIter.hasNext())
         bioTypes.add(bioTypesIter.next());
      return BioMetadataImpl.getNamesOfBioTypes(bioTypes);
   }

   /**
    * Returns the metadata corresponding to the given attribute path of a BioType.
    * <p>
    * The attribute path must be valid for the corresponding BioType.  If the
    * path is not valid, an exception is thrown.
    * <p>
    * The metadata corresponding to the given attribute path of the named BioType.
    * @see BioAttributeMetadata
    */
   public BioAttributeMetadata getBioAttributeMetadata(String bioTypeName, String attributePath) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      return getBioAttributeMetadata(bioType, attributePath);
   }


   /**
    * Returns the metadata corresponding to the given attribute path of a BioType.
    * <p>
    * The attribute path must be valid for the corresponding BioType.  If the
    * path is not valid, an exception is thrown.
    * <p>
    * The metadata corresponding to the given attribute path of the named BioType.
    * @see BioAttributeMetadata
    */
   BioAttributeMetadata getBioAttributeMetadata(BioType bioType, String attributePath) throws EpiDataException
   {
      BioDescriptor desc = bioType.getBioDescriptor();
      AttributeType attrType = desc.getLastAttributeType(attributePath);
      if (attrType != null)
        return BioAttributeMetadataImpl.createBioAttributeMetadata(attrType, this);
      else
        throw new EpiDataException("EXP_DATA_BIO_ATTRIBUTE_METADATA_NOT_FOUND",
                                 "Attribute path ''{0}'' is invalid for BIO type ''{1}''.",
                                 new Object[] { attributePath, bioType.getName() });
   }


   /**
    * Returns the metadata corresponding to each attribute of a BioType.
    * <p>
    * The metadata corresponding to each attribute of the named BioType.
    * @see BioAttributeMetadata
    */
   public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      return getBioAttributeMetadata(bioType);
   }


   /**
    * Returns the metadata corresponding to each attribute of a BioType.
    * <p>
    * The metadata corresponding to each attribute of the named BioType.
    * @see BioAttributeMetadata
    */
   BioAttributeMetadata[] getBioAttributeMetadata(BioType bioType) throws EpiDataException
   {
      BioMetadata bioMetadata = getBioMetadata(bioType);
      Set attributes = bioMetadata.getAttributes();
      BioAttributeMetadata[] bioAttributeMetadatas = new BioAttributeMetadata[attributes.size()];

      int i = 0;
      for (Iterator iter = attributes.iterator(); iter.hasNext(); )
      {
         String attrName = (String) iter.next();
         bioAttributeMetadatas[i++] = getBioAttributeMetadata(bioType, attrName);
      }

      return bioAttributeMetadatas;
   }


   /**
    * Convenience method, same as havePermissions(bioTypeName, null, permissionType).
    */
   public boolean havePermissions(String bioTypeName, int permissionType) throws EpiDataException
   {
      return havePermissions(bioTypeName, null, permissionType);
   }


   /**
    * Return whether you have permission for an entire entity type or a single attribute.
    */
   public boolean havePermissions( String bioTypeName,
                                   String attributeName,
                                   int permissionType) throws EpiDataException
   {
      BioType bioType = BioImpl.getBioTypeFromName(bioTypeName, this);
      BioDescriptor desc = bioType.getBioDescriptor();

      // An index of -1 asks about the whole bio type. An attribute name that getAttributeIndex
      // does not find also yields -1.
      return havePermissions(permissionType, desc, attributeName == null ? -1 : desc.getAttributeIndex(attributeName));
   }


   protected BioRef getBioRefForPreservedBio(Bio bio)
   {
      // The bio ref embeds the bio's position in the registered new bios list. The ref only
      // resolves while the bio keeps that position.
      int index = getInternalKeyForRegisteredNewBio(bio);
      Assert.assertCondition(
         index != -1, "Getting a new bio bio ref for an unpreserved bio.");

      byte[] bytes = null;
      try
      {
         // The index is converted to the byte form stored as the ref key. The conversion is not
         // expected to fail for an Integer.
         bytes = (byte[]) BioImpl.typeCast(new Integer(index),
            5,
            null, null);
      }
      catch (EpiDataIllegalTypeException e)
      {
         // can't happen
         Assert.assertNoException(e);
      }

      return BioRefImpl.createBioRef(bio.getTypeName(), bytes, true);
   }


   /**
    * Returns the index of the bio in the registered new bios list, or -1 if it is not registered.
    */
   protected int getInternalKeyForRegisteredNewBio(Bio bio)
   {
      // Uses equals on the list entries. Returns -1 for a bio that was never registered.
      return _registeredNewBiosList.indexOf(bio);
   }

   /**
    * Returns a bio ref for a registered new bio.
    */
   protected BioRef getBioRefForRegisteredNewBio(Bio bio)
   {
      int index = getInternalKeyForRegisteredNewBio(bio);
      // An unregistered bio gives index -1 and fails the assertion in the overload.
      return getBioRefForRegisteredNewBio(bio.getTypeName(), index);
   }

   /**
    * Returns a bio ref for the registered new bio of the given type at the given index.
    */
   protected BioRef getBioRefForRegisteredNewBio(String typeName, int index)
   {
      Assert.assertCondition(index != -1, "Getting a new bio ref for an uncommited new bio.");

      byte[] bytes = null;
      try
      {
         bytes = (byte[]) BioImpl.typeCast(new Integer(index), 5, null, null);
      }
      catch (EpiDataIllegalTypeException e)
      {
         // can't happen
         Assert.assertNoException(e);
      }
      return BioRefImpl.createBioRef(typeName, bytes, true);
   }


   /**
    * Preserve a new bio so that it is a valid bio after UnitOfWorkImpl.commit is called.
    */
   public BioRef preserveNewBio(Bio bio) throws EpiDataException
   {
      // must preserve the actual bio because if this is a superclass, it isn't the original bio created
      BioImpl bioImpl = (BioImpl) bio;
      // A superclass view is not the bio that was created, so the actual type's bio is the one
      // preserved.
      BioImpl actualBioImpl = bioImpl.castTo(bioImpl.getActualTypeName());

      // Checks the bio as passed. The ref at the end is looked up for the actual bio, which must
      // also be registered.
      Assert.assertCondition(_registeredNewBiosList.contains(bio), "Preserving a bio that's not on the registered new bios list.");

      // in case the user changed some of the bio's attributes before calling preserve, get rid of the knowledge of
      // any references the bio has within the uow.
      actualBioImpl.undoRecordedReferences();

      // The preserved bio is no longer counted among this unit of work's modified bios. Its
      // superclass bios are also dropped below.
      _registeredUpdates.remove(actualBioImpl);

      actualBioImpl.preserveBio();

      // preserve each superclass of a low level bio
      List superclassBios = (List) _registeredNewSuperclassBiosByLLBio.get(actualBioImpl);
      // Only low level bios have superclass bios recorded. A bio without any skips this step.
      if (superclassBios != null)
      {
         // Locks the list while iterating it, so concurrent changes cannot break the iteration.
         synchronized (superclassBios)
         {
            for (Iterator i = superclassBios.iterator(); i.hasNext(); )
            {
               BioImpl superclassBio = (BioImpl) i.next();
               _registeredUpdates.remove(superclassBio);
               superclassBio.preserveBio();
            }
         }
      }
      // Recorded after its superclass bios are preserved, so the bio is listed only once all of
      // them are done.
      _preservedNewBios.add(actualBioImpl);

      return getBioRefForPreservedBio(actualBioImpl);
   }

}
