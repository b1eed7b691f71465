/*
 * Presents a collection of relationship bios as a collection of the bios they point to through the
 * relationship's destination attribute. Every read, aggregate, bulk set and filter is passed on to
 * the wrapped relationship collection `_relBC`, with attribute paths and queries first rewritten
 * so that they address the destination bio. A path beginning with "@rel" instead reaches the
 * relationship bio itself. Filtering returns a new wrapper around the filtered relationship
 * collection, built from this instance's unit of work and relationship type.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.PathSubstitutionTransform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.HashMap;
import java.util.Map;

public class ManyToManyBioCollectionImpl
    extends AbstractBioCollectionImpl
{
  /**
   * Path head that lets callers address the relationship bio itself; convertAttributePath matches
   * it case-insensitively.
   */
  private static final String RELATIONSHIP_PREFIX = "@rel";

  /**
   * Collection of relationship bios that all work is delegated to; elementAt and the attribute
   * methods step through the destination attribute to reach the visible bios.
   */
  private final BioCollectionInternal _relBC;
  /**
   * Relationship metadata that supplies the relationship bio type, the destination attribute and
   * the role attribute used throughout.
   */
  private final ManyToManyRelationshipTypeElement _relTypeElement;

  /**
   * Builds the relationship collection over the given records using the relationship bio type's
   * descriptor, then runs the shared constructor and its SQL null filtering.
   */
  public ManyToManyBioCollectionImpl(UnitOfWorkImpl uow,
                                     ManyToManyRelationshipTypeElement relTypeElement,
                                     RecordCollection records,
                                     boolean isOldValue)
            throws EpiDataException
  {
    this(uow, relTypeElement,
         new BioCollectionImpl(uow, relTypeElement.getRelationshipBioType().getBioDescriptor(),
                               records, isOldValue));
  }

  /**
   * Used by filter to wrap a filtered relationship collection with the same unit of work and
   * relationship type as the prototype.
   */
  private ManyToManyBioCollectionImpl(BioCollectionImpl bc,
                                      ManyToManyBioCollectionImpl prototype)
          throws EpiDataException
  {
    this(prototype._uow, prototype._relTypeElement, bc);
  }

  ManyToManyBioCollectionImpl(UnitOfWorkImpl uow,
                              ManyToManyRelationshipTypeElement relTypeElement,
                              BioCollectionInternal relBC)
      throws EpiDataException
  {
    super(uow);
    _relTypeElement = relTypeElement;

    // When the destination bio type is stored in a data source of type "SQL", relationship rows
    // whose destination is null are filtered out up front, so size and elementAt count only rows
    // that have a destination; other data sources keep every row.
    RecordSetType rst = _relTypeElement.getDestinationAttributeType().getBioType().getPrimaryKeyRecordSetType();
    if ((rst != null) && (rst.getDataSource().getDataSourceType().getDataSourceTypeName().equals("SQL"))) {
      _relBC = (BioCollectionInternal) relBC.filter(convertQuery(new Query(getBioTypeName(), "NOT (" + getBioTypeName() + " IS NULL)", null)));
    }
    else {
      _relBC = relBC;
    }
  }

  /**
   * The visible bio type is the target type of the destination attribute, not the relationship
   * type.
   */
  public String getBioTypeName()
  {
    return _relTypeElement.getDestinationAttributeType().getTargetBioType().getName();
  }

  public int size(boolean finalSize)
      throws EpiDataException
  {
    return _relBC.size(finalSize);
  }

  public Bio elementAt(int index)
      throws EpiDataException
  {
    Bio relBio = _relBC.elementAt(index);
    // Follows the destination attribute of the relationship bio at the same index, so indexes
    // match one-to-one with `_relBC`.
    return relBio.getBio(_relTypeElement.getDestinationAttributeType().getName());
  }

  public BioCollection filter(Query query)
      throws EpiDataException
  {
    // convertQuery returns the data-layer Query type, so this call resolves to the other filter
    // overload and does not recurse.
    return filter(convertQuery(query));
  }

  private com.quaretec.shr.data.query.Query convertQuery(Query query)
          throws EpiDataException
  {
    Metadata metadata = _uow.getApplication().getMetadata();

    // build the query against the relationship bio type
    com.quaretec.shr.data.query.Query dataQuery =
        com.quaretec.shr.data.query.Query.createQuery(_uow,
                                                      _relTypeElement.getRelationshipBioType().getName(),
                                                      query.getQueryExpression(),
                                                      query.getSortOrders(),
                                                      null,
                                                      query.getBioTypeName(),
                                                      metadata);

    // transform the query
    Map substitutions = new HashMap(2);
    substitutions.put(_relTypeElement.getRelationshipBioType().getName(),
                      _relTypeElement.getRelationshipBioType().getName() + "." + _relTypeElement.getDestinationAttributeType().getName());
    substitutions.put(RELATIONSHIP_PREFIX, _relTypeElement.getRelationshipBioType().getName());
    PathSubstitutionTransform pst = new PathSubstitutionTransform(metadata, substitutions);
    dataQuery.transformQuery(getBioTypeName(), pst);

    return dataQuery;
  }

  public BioCollection filter(com.quaretec.shr.data.query.Query query)
          throws EpiDataException
  {
    BioCollectionImpl bc = (BioCollectionImpl)_relBC.filter(query);

    // The new wrapper goes through the shared constructor again, so the SQL null-destination
    // filter is applied on top of the caller's query.
    return new ManyToManyBioCollectionImpl(bc, this);
  }

  private String convertAttributePath(String attrPath)
  {
    boolean isSingleToken;
    int index = attrPath.indexOf('.');
    String firstToken = null;
    // With no dot, the whole path is the first token; otherwise it is the text before the first
    // dot.
    if (index == -1) {
      isSingleToken = true;
    }
    else {
      isSingleToken = false;
      firstToken = attrPath.substring(0, index);
    }

    if (firstToken == null) {
      firstToken = attrPath;
    }

    if (firstToken.equalsIgnoreCase(RELATIONSHIP_PREFIX)) {
      return !isSingleToken ? attrPath.substring(index + 1) : "Bio";
    }

    return _relTypeElement.getDestinationAttributeType().getName() + "." + attrPath;
  }

  private String[] convertAttributePaths(String[] attrPaths)
  {
    String[] result = new String[attrPaths.length];

    for(int i = 0; i < result.length; i++) {
      result[i] = convertAttributePath(attrPaths[i]);
    }

    return result;
  }

  private BioAttributesInCollection[] convertBioAttributesInCollections(BioAttributesInCollection[] collectionAttrs)
      throws EpiDataException
  {
    BioAttributesInCollection[] result = new BioAttributesInCollection[collectionAttrs.length];

    for(int i = 0; i < result.length; i++) {
      result[i] = convertBioAttributesInCollection(collectionAttrs[i]);
    }

    return result;
  }

  /**
   * Clones the collection descriptor so the caller's object is left unchanged, then rewrites only
   * its path to the collection; a failed clone is reported as EpiDataException.
   */
  private BioAttributesInCollection convertBioAttributesInCollection(BioAttributesInCollection collectionAttr)
      throws EpiDataException
  {
    BioAttributesInCollection result = null;
    try {
      result = (BioAttributesInCollection)collectionAttr.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new EpiDataException("EXP_BioAttributesInCollection_clone",
                                 "Error cloning BioAttributesInCollection",
                                 null,
                                 e);
    }

    result.setAttrPathToCollection(convertAttributePath(collectionAttr.getAttrPathToCollection()));

    return result;
  }

  public Object[] getAttributes(String[] attrPaths)
          throws EpiDataException
  {
    return _relBC.getAttributes(convertAttributePaths(attrPaths));
  }

  public BioCollectionSizeAndAttributes getSizeAndAttributes(String[] attrPaths,
                                                             int startIndex,
                                                             int numBios,
                                                             int blockSize)
          throws EpiDataException
  {
    return _relBC.getSizeAndAttributes(convertAttributePaths(attrPaths), startIndex, numBios, blockSize);
  }

  public Object[] getAttributes(String[] attrPaths, int startIndex, int numBios)
      throws EpiDataException
  {
    return _relBC.getAttributes(convertAttributePaths(attrPaths), startIndex, numBios);
  }

  public Object[] getAttributes(String[] attrPaths, BioAttributesInCollection[] collectionAttrs)
      throws EpiDataException
  {
    return _relBC.getAttributes(convertAttributePaths(attrPaths), convertBioAttributesInCollections(collectionAttrs));
  }

  public Object[] getAttributes(String[] attrPaths, BioAttributesInCollection[] collectionAttrs,
                                int startIndex, int numBios)
      throws EpiDataException
  {
    return _relBC.getAttributes(convertAttributePaths(attrPaths), convertBioAttributesInCollections(collectionAttrs),
                                startIndex, numBios);
  }

  public void setAll(String attrPath, Object value)
      throws EpiDataException
  {
    _relBC.setAll(convertAttributePath(attrPath), value);
  }

  public void setAll(String attrPath, Object value, int startIndex, int numBios)
      throws EpiDataException
  {
    _relBC.setAll(convertAttributePath(attrPath), value, startIndex, numBios);
  }

  public Query getQuery()
      throws EpiDataException
  {
    // Always throws, because this collection has no single query over the destination type to
    // return.
    throw new EpiDataException("EXP_M2M_DOES_NOT_IMPLEMENT_METHOD",
                               "Many-to-many bio collections do not implement this method.",
                               new Object[0]);
  }

  public BioCollectionRef getBioCollectionRef()
          throws EpiDataException
  {
    // Wraps the relationship collection's reference together with the relationship type, so the
    // reference carries the many-to-many mapping.
    return new BioCollectionRefImpl(_relTypeElement, _relBC.getBioCollectionRef()).getBioCollectionRef();
  }

  public Object sum(String attrPath)
          throws EpiDataException
  {
    return _relBC.sum(convertAttributePath(attrPath));
  }

  public Object avg(String attrPath)
          throws EpiDataException
  {
    return _relBC.avg(convertAttributePath(attrPath));
  }

  public Object min(String attrPath)
          throws EpiDataException
  {
    return _relBC.min(convertAttributePath(attrPath));
  }

  public Object max(String attrPath)
          throws EpiDataException
  {
    return _relBC.max(convertAttributePath(attrPath));
  }

  public Object median(String attrPath)
          throws EpiDataException
  {
    return _relBC.median(convertAttributePath(attrPath));
  }

  public Object getRole(int i)
          throws EpiDataException
  {

    // Get the relationship Bio (e.g. CompanyEmployment) for the entry
    Bio relBio = _relBC.elementAt(i);

    // Get the role value for the relationship Bio, and find the corresponding role
    Object roleValue = relBio.get(_relTypeElement.getRoleAttributeType().getName());
    // Maps the stored role value to a role of the relationship; returns null when no role has that
    // value.
    ManyToManyRelationshipRole role = _relTypeElement.getRelationship().getRoleByValue(roleValue);

    // Return the name of the role for the relationship
    return role != null ? role.getName() : null;
  }
	
  /**
   * Size and sort hints go straight to `_relBC`, since it holds the rows this collection shows.
   */
  public void replaceDefaultSize(int numBios)
  {
    _relBC.replaceDefaultSize(numBios);
  }


  public void disableSortingIfNeeded(int numBios)
  {
    _relBC.disableSortingIfNeeded(numBios);
  }
	
}
