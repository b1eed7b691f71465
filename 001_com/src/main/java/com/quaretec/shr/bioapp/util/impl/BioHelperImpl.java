package com.quaretec.shr.bioapp.util.impl;

import com.quaretec.shr.bioapp.exceptions.EpiBioAppException;
import com.quaretec.shr.bioapp.util.BioHelper;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;

/**
 * Bio Helper Class Implementation.
 */
public class BioHelperImpl extends BaseHelperImpl implements BioHelper
{
  /**
   * Set the attribute values in the target.
   * 
   * @param target         Target bio to set attributes in.
   * @param attributePaths Fully qualified attribute paths. Attributes can be
   *                       of any depth.
   * @param attributeValues Values for the respective attribute paths In keeping
   *                       with a Map like setup, attributePaths is the key and
   *                       attributeValues is value i.e.
   *                       attributePaths[i],attributeValues[i] map to just one
   *                       mapping in the target bio
   * @param isInsert Set in insert mode
   * @param convertSetLabelsToLookups Convert set/setAll labels to lookups
   *         
   * @exception EpiException - Thrown if any error occurs.
   */
  public void set(Bio target, 
                  String[] attributePaths, 
                  Object[] attributeValues,
                  boolean isInsert,
                  boolean convertSetLabelsToLookups)
    throws EpiException
  {
    // Initialize for each call
    init();
    // Bios created for collections and child bios come from the target's own unit of work.
    UnitOfWork uow = target.getUnitOfWork();
    // Detect problems and sort by attribute path
    SortedMap sortedMap = this.preProcess(uow, 
                                          target.getTypeName(), 
                                          attributePaths, 
                                          attributeValues);
    // Entries come back ordered by path, so a collection path is reached before the paths under
    // it. "items" sorts before "items.qty" because a string sorts before any longer string it
    // begins.
    Set set = sortedMap.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) 
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String attributePath = (String)entry.getKey();
      Pair attributePathInfo = (Pair)entry.getValue();
      BioAttributeMetadata bioAttributeMetadata = (BioAttributeMetadata)attributePathInfo.car();
      Object attributeValue = attributePathInfo.cdr();
      
      // Is this a bio collection?
      if (bioAttributeMetadata.getType() == BioAttributeTypes.BIOCOLLECTION_TYPE)
      {
        // Not insert mode?
        if (!isInsert)
        {
          // Yes it is not
          throw new EpiBioAppException("EXP_BIO_APP_BIO_HELPER_BIO_COLLECTIONS_NOT_ALLOWED",
                                       "Bio App Service: Bio Helper: Cannot set bio collections in bio for an update.",
                                       0L);
        }
        // Bio collections are accepted only in insert mode. This records the collection, so the
        // paths under it that follow are routed to its member bios.
        processBioCollection(attributePath, bioAttributeMetadata);
      }
      else if ((this._bioCollectionPath != null) && 
               (attributePath.startsWith(this._bioCollectionPath + ".")))
      {
        // This branch is reachable only after a collection (type 11) entry has been seen in this
        // call, since init() clears the path.
        processBioCollectionAttribute(target, 
                                      uow,
                                      attributePath,
                                      attributeValue,
                                      bioAttributeMetadata,
                                      convertSetLabelsToLookups);
      }
      // Is this a bio?
      else if (bioAttributeMetadata.getType() == BioAttributeTypes.BIO_TYPE)
      {
        // A nested bio (type 10) outside a collection is created only if the target does not hold
        // one yet.
        processBio(uow, target, attributePath, bioAttributeMetadata.getTargetBioType());
      }
      else
      {
        // Plain attributes are set on the target at their full path.
        processDirect(target, 
                      attributePath, 
                      attributeValue,
                      bioAttributeMetadata,
                      convertSetLabelsToLookups);
      }
    }
  }
  
  /**
   * Get the corresponding BioAttributeMetadata for attribute paths from
   * the bio.
   * 
   * @param bio            Bio whose metadata is needed.
   * @param attributePaths Attribute paths for which metadata is needed
   *
   * @return BioAttributeMetadata[] - Metadata for attributes by the
   *                                  passed in index
   */   
  public BioAttributeMetadata[] getBioAttributeMetadata(Bio bio,
                                                        String[] attributePaths)
    throws EpiException
  {
    // The result is index-aligned with attributePaths. An empty array gives an empty result.
    int numberOfAttributes = attributePaths.length;
    BioAttributeMetadata[] bioAttributeMetadatas = new BioAttributeMetadata[numberOfAttributes];
    
    for (int i = 0; i < numberOfAttributes; i++)
    {
        bioAttributeMetadatas[i] = bio.getBioAttributeMetadata(attributePaths[i]);
    }
    
    return bioAttributeMetadatas;
  }
  
  /**
   * Initialize for each call.
   */
  private void init()
  {
    // Intialize internal bio collection variables
    _bioCollectionPath = null;
    // Clearing this state on every call stops a collection seen in an earlier call from claiming
    // paths in this one. These fields are per-call state kept on the instance, so calls on one
    // instance must not overlap.
    _bioCollectionBioType = null;
    _collectionBios = null;
    _childBioCollectionBios = null;
    _bioCollectionPathEndIndex = -1;
  }
  
  /**
   * Process bio collection. Grab the path, bio type and create the temporary
   * vectors. For each bio collection found, these vectors are reset. 
   * In addition, save away the substring index for path. The substring index
   * always immediately follows the collection path and is required to perform 
   * substring on the attribute path for the collection attributes to process.
   * 
   * @param attributePath         Fully qualified bio collection name.
   * @param bioAttributeMetadata  BioAttributeMetadata for the bio collection 
   *                              attribute
   */
  private void processBioCollection(String attributePath,
                                    BioAttributeMetadata bioAttributeMetadata)
    throws EpiException
  {
    // Save bio collection attribute path and bio type
    this._bioCollectionPath = attributePath;
    // Each new collection replaces the previous one, so only paths under the most recent
    // collection are routed to member bios.
    this._bioCollectionBioType = bioAttributeMetadata.getTargetBioType();

    // Reset the bio collection variables
    this._collectionBios = new Vector();
    // The end index is the path length plus one to step over the "." separator.
    this._childBioCollectionBios = new Vector();
    // For attribute path
    this._bioCollectionPathEndIndex = attributePath.length() + 1; //don't forget the "."      
  }
  
  /**
   * Process bio collection attribute.
   * After the collection is added to the main bio, each collection bio
   * looks like:
   *          <collection_bio1>
   *               <attribute1></attribute1>
   *               <attribute2></attribute2>
   *            ...
   *          </collection_bio1>
   *               ...
   *          <collection_bioN>
   *               <attribute1></attribute1>
   *               <attribute2></attribute2>
   *            ...
   *          </collection_bioN>
   * 
   *  The collection path has been saved away in the processBioCollection 
   * method. This method however is always called after that method for 
   * each collection attribute. The collection path is used to substring the 
   * path to get the collection attribute path. If the attribute value is not 
   * null and is a single value, it is set in the first collection bio i.e. 
   * the collection:
   * 
   * attribute1 = value1
   * attribute2 = value2
   * attribute3 = value3
   * 
   * would look like:
   * 
   * <collection>
   *    <collection_bio1>
   *         <attribute1>value1</attribute1>
   *         <attribute2>value2</attribute2>
   *         <attribute3>value3</attribute3>
   *    </collection_bio1>
   * </collection>
   * 
   * On the other hand:
   * 
   * attribute1 = {value1_1, value1_2, value1_3}
   * attribute2 = {value2_1, value2_2, value2_3}
   * attribute3 = {value3_1, value3_2, value3_3}
   * 
   * would look like:
   * 
   * <collection>
   *    <collection_bio1>
   *         <attribute1>value1_1</attribute1>
   *         <attribute2>value2_1</attribute2>
   *         <attribute3>value3_1</attribute3>
   *    </collection_bio1>
   *    <collection_bio2>
   *         <attribute1>value1_2</attribute1>
   *         <attribute2>value2_2</attribute2>
   *         <attribute3>value3_2</attribute3>
   *    </collection_bio2>
   *    <collection_bio3>
   *         <attribute1>value1_3</attribute1>
   *         <attribute2>value2_3</attribute2>
   *         <attribute3>value3_3</attribute3>
   *    </collection_bio3>
   * </collection>
   * 
   * Please also note that multiple values for a collection attribute are 
   * passed as an Object[]. The number of collection bios is taken from the 
   * first non-null collection attribute value.
   * 
   *          
   * @param target                 Target bio to add the collection bios to. 
   * @param uow                    UnitOfWork to create the collection bios 
   *                               from
   * @param attributePath          Attribute path
   * @param attributeValue         Attribute value
   * @param bioAttributeMetadata   BioAttributeMetadata for the collection  
   *                               attribute
   * @param convertSetLabelsToLookups Convert set/setAll labels to lookups
   */
  private void processBioCollectionAttribute(Bio target, 
                                             UnitOfWork uow,
                                             String attributePath,
                                             Object attributeValue,
                                             BioAttributeMetadata bioAttributeMetadata,
                                             boolean convertSetLabelsToLookups)
    throws EpiException
  {
    //check if there is an attribute value for this attribute
    if (attributeValue != null) 
    {
      // Use vector based implementation
      Object[] attributeValuesArray = null;
      // An Object[] value is spread one element per collection bio. Any other value is wrapped and
      // goes to the first bio only.
      if (attributeValue instanceof Object[])
      {
        attributeValuesArray = (Object[])attributeValue;
      }
      else
      {
        attributeValuesArray = new Object[]{attributeValue};
      }

      // Need to create the collection bios?
      if (this._collectionBios.size() == 0)
      {
        // Create the first number of collection bios which is the same as
        // the attribute list size
        for (int i = 0; i < attributeValuesArray.length; i++)
        {
            // The first non-null value fixes the number of member bios. A three-element array
            // creates three. A later array longer than this count fails in Vector.get, and a
            // shorter one leaves the remaining bios unset for that attribute. Creating the bios
            // here, before the queued child bios are handled below, gives those children a parent.
            Bio collectionBio = uow.createBio(this._bioCollectionBioType);
            target.addToBioCollection(this._bioCollectionPath, collectionBio);
            this._collectionBios.add(collectionBio);
        }
      }
      
      // Need to process child bios in the collection?
      if (this._childBioCollectionBios.size() != 0)
      {
        // Go through the list of pending child bio collections
        for (int i = 0; i < this._childBioCollectionBios.size(); i++)
        {
            // Get the path and the type; the path is relative since it is 
            // relative to the collection
            Pair childBioInfo = (Pair)this._childBioCollectionBios.get(i);
            // The queued path is relative to the collection bio, and the second half of the pair
            // is the target bio type.
            String childBioAttributePath = (String)childBioInfo.car();
            String childBioTypeName = (String)childBioInfo.cdr();
            
            // For each collection in the main bio, process the child bio
            // and populate it
            for (int j = 0; j < this._collectionBios.size(); j++)
            {
                // Every member bio receives its own child bio, and the queue is then cleared.
                // Children queued after the last non-null value are never created.
                Bio collectionBio = (Bio)this._collectionBios.get(j);
                processBio(uow, 
                           collectionBio, 
                           childBioAttributePath, 
                           childBioTypeName);
            }
        }
        
        // Reset the vector since we are done with it
        this._childBioCollectionBios.clear();
      }
       
      // Go through the attribute list
      for (int i = 0; i < attributeValuesArray.length; i++)
      {
          // Get the respective collection bio, and then set that particular value
          // Get the collection bio relative attribute path by substringing the
          // collection path from the attribute path.
          // The relative path starts right after the collection path and the "."
          Bio collectionBio = (Bio)this._collectionBios.get(i);
          // With collection "items" the end index is 6, so "items.qty" becomes "qty".
          String collectionBioAttributePath = attributePath.substring(this._bioCollectionPathEndIndex);

          // Now set the relative path - the above substring - in the 
          // collection bio
          processDirect(collectionBio,
                        collectionBioAttributePath,
                        attributeValuesArray[i],
                        bioAttributeMetadata,
                        convertSetLabelsToLookups);               
      }
    }
    // Is this a bio?
    else if (bioAttributeMetadata.getType() == BioAttributeTypes.BIO_TYPE)
    {
        // We are processing bios within the bio collection. The collection
        // bios may not exist yet, so creating the child bios is deferred
        // until a value for a collection attribute has been processed.
        
        // For now, just save off the relative attribute path and the bio type.
        // The relative path starts right after the collection path and the "."
        String childBioAttributePath = attributePath.substring(this._bioCollectionPathEndIndex);
        // Child bios are only queued here. A null value on a plain attribute matches no branch and
        // is not set at all.
        this._childBioCollectionBios.add(new Pair(childBioAttributePath, 
                                                  bioAttributeMetadata.getTargetBioType()));
    }
    // Is this a bio collection?
    else if (bioAttributeMetadata.getType() == BioAttributeTypes.BIOCOLLECTION_TYPE)
    {
        // We don't support second level bio collections - so break 'em
        throw new EpiBioAppException("EXP_BIO_APP_BIO_HELPER_MULTI_LEVEL_BIO_COLLECTIONS_NOT_ALLOWED",
                                     "Bio App Service: Bio Helper: Cannot set multi level bio collections for bio.",
                                     0L);
    }
  }
  
  /**
   * Process Bio.
   * 
   * @param uow                    UnitOfWork to create the collection bios 
   *                               from
   * @param target                 Target bio to add the bio to. 
   * @param attributePath          Attribute path for the bio in the target bio
   * @param bioTypeName            Bio type of the Bio to add
   */
  private void processBio(UnitOfWork uow, 
                          Bio target, 
                          String attributePath, 
                          String bioTypeName)
    throws EpiException
  {
    // A child bio that already exists is left as it is. Only an uninitialized read leads to a new
    // bio being created and set.
    Bio childBio = null;
    try
    {
        // Get the Bio
        childBio = (Bio)target.get(attributePath);
    }
    catch (EpiDataReadUninitializedException ex)
    {
        // Set the new bio into target bio
        childBio = uow.createBio(bioTypeName);
        target.set(attributePath, childBio);
    }
  }

  /**
   * Set the data directly. Note that the values are already validated as a
   * pre-pass.
   * 
   * @param target                    Target bio to set directly.
   * @param attributePath             Attribute path to set.
   * @param attributeValue            Attribute value.
   * @param convertSetLabelsToLookups Convert set/setAll labels to lookups
   */
  private void processDirect(Bio target, 
                             String attributePath, 
                             Object attributeValue, 
                             BioAttributeMetadata bioAttributeMetadata, 
                             boolean convertSetLabelsToLookups)
    throws EpiException
  {
    // Do we need to convert setLabels as lookups?
    if (convertSetLabelsToLookups && bioAttributeMetadata.isLookup())
    {
      // The value is set as a label only when conversion is requested and the attribute is a
      // lookup. Otherwise the raw value is set.
      target.setLabel(attributePath, attributeValue);      
    }
    else
    {
      target.set(attributePath, attributeValue);
    }
  }
  
  /**
   * These hold the current collection while set() runs. They are written only by init() and
   * processBioCollection().
   */
  public String _bioCollectionPath;
  public String _bioCollectionBioType;
  public Vector _collectionBios;
  public Vector _childBioCollectionBios;
  /**
   * The end index stays -1 until a collection has been seen in the current call.
   */
  public int _bioCollectionPathEndIndex;
}
