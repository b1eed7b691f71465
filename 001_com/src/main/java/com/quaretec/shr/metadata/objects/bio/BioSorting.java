package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A named sort order for a bio type: an ordered list of elements, each an attribute type and a
 * direction. It is stored as one bio_sorting row plus one bio_sorting_def row per element.
 */
public class BioSorting extends Table
{
  //----------------------------------------------------------------------
  // ---> Properties

  /**
   * BioType for Biotype Sort is defined.
   */
  protected BioType _bioType;

  /**
   * Biotype ID For bio sort.
   */
  private GUID _bioTypeID;

  /**
   * List of sorting tuples associated with this BioSort.
   */
  protected ArrayList _bioSortings;

  /**
   * XML element name for a bio sorting.
   */
  public static final String strBioSorting = "bio-sorting";

  /**
   * XML attribute name for the bio type name.
   */
  public static final String strBioSortingBioName = "bio-name";

  /**
   * XML element name for a bio sorting definition.
   */
  public static final String strBioSortingDef = "bio-sorting-def";

  /**
   * XML attribute name for the bio attribute id.
   */
  public static final String strBioAttributeId = "bio-attribute-id";

  /**
   * XML attribute name for the descending flag.
   */
  public static final String strSortDesc = "desc";


  /************************************************************************
  * BioSortingElement class.
  ************************************************************************/

  /**
   * inner class BioSortingElement
   */
  public class BioSortingElement extends Table
  {
    /**
     * AttributeTypeID.
     */
    protected GUID _attributeTypeID;

    /**
     * AttributeType.
     */
    protected AttributeType _attributeType;

    /**
     * isDescending.
     */
    protected boolean _isDescending;

    /**
     * BioSortingElement constructor
     * @param metadata Metadata
     * @param bioSortingDefID bioSortingDefID
     * @param attributeTypeID attributeTypeID
     * @param isDescending isDescending
     */
    protected BioSortingElement (Metadata metadata, GUID bioSortingDefID, GUID attributeTypeID, boolean isDescending)
    {
      // Elements added through the public addBioAttribute have a null id here.
      super (metadata, bioSortingDefID, null);
      this._attributeTypeID = attributeTypeID;
      this._attributeType = null;
      this._isDescending = isDescending;
      return;
    }
    
    /**
     * BioSortingElement consstructor
     * @param metadata Metadata
     * @param bioSortingDefID bioSortingDefID
     * @param attributeType attributeType
     * @param isDescending isDescending
     */
    protected BioSortingElement (Metadata metadata, GUID bioSortingDefID, AttributeType attributeType, boolean isDescending)
    {
      // The cast selects the GUID overload. A bare null would make the call ambiguous between the
      // two constructors.
      this (metadata, bioSortingDefID, (GUID)null, isDescending);
      this._attributeType = attributeType;
      return;
    }

    /**
    * getAttributeType
    * @return AttributeType
    */
    public AttributeType getAttributeType ()
    {
      // The attribute type is looked up lazily by id. Elements built from an AttributeType have a
      // null id but already hold the type.
      if (this._attributeType == null)
      {
        this._attributeType = this.getMetadata().lookupAttributeType(this._attributeTypeID);
      }
      return this._attributeType;
    }

    /**
    * getAttributeTypeId
    * @return GUID
    */
    public GUID getAttributeTypeId () { return this._attributeTypeID; }

    /**
    * isDescending
    * @return boolean
    */
    public boolean isDescending () { return this._isDescending; }
  }


  //----------------------------------------------------------------------
  // ---> Constructor

  /**
   * protected method
   * @param metadata Metadata
   * @param bioSortingKey bioSortingKey
   * @param bioTypeID bioTypeID
   * @param bioSortingName bioSortingName
   */
  protected BioSorting (Metadata metadata, GUID bioSortingKey, GUID bioTypeID, String bioSortingName)
  {
    super (metadata, bioSortingKey, bioSortingName);
    this._bioTypeID = bioTypeID;
    return;
  }

  /**
  * BioSorting constructor
  * @param metadata Metadata
  * @param bioType BioType for this BioSort.
  * @param bioSortingName BioSort
  */
  public BioSorting (Metadata metadata, BioType bioType, String bioSortingName)
  {
    // The key and bio type id stay null. The bio type is held directly, so getBioType does no
    // lookup.
    this (metadata,null,null,bioSortingName);
    this._bioType = bioType;
    return;
  }
  
  /**
  * addBioAttribute
  * @param attributeType attributeType
  * @param isDescending isDescending
  */
  public void addBioAttribute (AttributeType attributeType, boolean isDescending)
  {
    // The list exists only after the first add. Until then getBioSortingTuples returns null, and
    // the count and index accessors fail.
    if (this._bioSortings == null)
    {
      this._bioSortings = new ArrayList(5);
    }
    this._bioSortings.add(new BioSortingElement(this.getMetadata(),null,attributeType,isDescending));
    return;
  }
  
  /**
  * addBioAttribute
  * @param bioSortingDefID bioSortingDefID
  * @param attributeTypeID attributeTypeID
  * @param isDescending isDescending
  */
  protected void addBioAttribute (GUID bioSortingDefID, GUID attributeTypeID, boolean isDescending)
  {
    if (this._bioSortings == null)
    {
      this._bioSortings = new ArrayList(5);
    }
    this._bioSortings.add(new BioSortingElement(this.getMetadata(),bioSortingDefID,attributeTypeID,isDescending));
    return;
  }

  /**
  * getBioSortingKey
  * @return biosortingKey
  */
  public GUID getBioSortingKey () { return this.getID(); }
  
  /**
  * setBioType
  * @param bioType bioType
  */
  public void setBioType (BioType bioType){ this._bioType = bioType; }
  
  /**
   * getBioType
   * @return BioType for BioSort.
   */
  public BioType getBioType ()
  {
    if (this._bioType == null)
    {
      // Requires _bioTypeID whenever no bio type was given.
      this._bioType = this.getMetadata().lookupBioType(this._bioTypeID.getStringForInsert());
    }
    return this._bioType;
  }

  /**
  * getBioSortingTuples
  * @return Collection
  */
  public Collection getBioSortingTuples () { return this._bioSortings; }

  /**
  * getBioSortingTuple
  * @return BioSortingElement
  */
  public BioSortingElement getBioSortingTuple (int position) { return (BioSortingElement)this._bioSortings.get(position); }
  
  /**
  * getNumBioSortingTuples
  * @return int
  */
  public int getNumBioSortingTuples () { return this._bioSortings.size(); }

  /**
  * getObjectTypeName
  * @return String
  */
  public String getObjectTypeName () { return "BIO_SORTING"; }

  /**
  * LoadMetadata
  * @param loader MetadataLoader
  * @param metadata Metadata
  * @throws MetadataException
  * @throws EpiException
  */
  public static void LoadMetadata (MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException
  {
    BioSorting.LoadMetadata(loader, metadata, null);
    return;
  }

  /**
  * LoadMetadata
  * @param loader MetadataLoader
  * @param metadata Load bio sortings into this metadata.
  * @param whereClause Additional condition, or null.
  * @throws MetadataException Thrown if unable to retrieve data.
  * @throws EpiException Thrown if database access fails.
  */
  public static void LoadMetadata (MetadataLoader loader, Metadata metadata,String whereClause) 
  throws MetadataException, EpiException
  {
    if ((loader == null) || (metadata == null))
    {
      throw new MetadataException("Illegal argument for loadAttributeTypes.");
    }
    else
    {
      HashMap bioSortings = new HashMap(5);
      // Rows are ordered by list order, so each sorting's elements are appended in position order.
      // A non-null whereClause is joined with AND.
      ArrayList a =
        loader.loadMetadata(new String [] {"bsd.bio_sorting_id", "ba.bio_attribute_id","bsd.desc_flag", "bs.bio_class_id","bsd.bio_sorting_def_id", "bs.bio_sorting_name"},
          new int []    {6, 6, 3, 6, 6, 129},
          "bio_sorting_def bsd, bio_sorting bs, bio_attribute ba",
          new StringBuffer().append("bsd.bio_attribute_id = ba.bio_attribute_id AND bsd.bio_sorting_id = bs.bio_sorting_id").append(whereClause != null ? new StringBuffer().append(" AND ").append(whereClause).toString() : "").toString(),
          new String [] {"bsd.bio_sorting_def_listorder"});
      int len = a.size();
      for (int i = 0; i < len; i++)
      {
        ArrayList row = (ArrayList) a.get(i);
        GUID bioSortingKey = (GUID) row.get(0);
        GUID attributeTypeID = (GUID) row.get(1);
        Boolean descendingFlag = (Boolean) row.get(2);
        GUID bioTypeID = (GUID) row.get(3);
        GUID bioSortingDefID = (GUID) row.get(4);
        String bioSortingName = (String) row.get(5);
        // All rows of one sorting share its key. The first row creates and registers the sorting,
        // with its name and bio type taken from that row; later rows only add elements. The map
        // lives only for this call.
        BioSorting bioSorting = (BioSorting) bioSortings.get(bioSortingKey);
        if (bioSorting == null)
        {
          bioSorting = new BioSorting(metadata, bioSortingKey, bioTypeID, bioSortingName);
          metadata.addBioSorting(bioSorting);
          bioSortings.put(bioSortingKey, bioSorting);
        }
        // desc_flag is unboxed, so a null value fails here.
        bioSorting.addBioAttribute(bioSortingDefID, attributeTypeID, descendingFlag.booleanValue());
      }
    }
    return;
  }

  /**
  * insert
  * @throws EpiException
  */
  public void insert () throws EpiException
  {
    // The bio_sorting row is written before its definitions. List order is 1-based, so element 0
    // is written with 1.
    this.insert("bio_sorting",
        new String [] {"bio_sorting_id", "bio_sorting_name", "bio_class_id"},
        new Object [] {this.getBioSortingKey(),this.getName(), this.getBioType().getID()});
    for (int i = 0; i < this.getNumBioSortingTuples(); i++)
    {
      BioSortingElement bse = this.getBioSortingTuple (i);
      this.insert("bio_sorting_def",
          new String [] {"bio_sorting_def_id", "bio_sorting_id", "bio_attribute_id", "bio_sorting_def_listorder", "desc_flag"},
          new Object [] {bse.getID(),
            this.getBioSortingKey(),
            bse.getAttributeType().getID(),
            new Integer(i + 1),
            new Integer(this.getIntValue(bse.isDescending()))});
    }
    return;
  }

  /**
  * update1
  */
  public void update1 () { return; }
  
  /**
  * update2
  * @throws EpiException
  */
  public void update2 () throws EpiException { this.insert(); }

  /**
   * The sorting's name and key are not written. Only the bio type name and each element's
   * attribute id and yes/no direction are saved.
   */
  public void serialize2XML(Node node) {
    Element sort = DBLExpression.createChildNode( node, BioSorting.strBioSorting) ;
    sort.setAttribute( BioSorting.strBioSortingBioName, getBioType().getName());

    for (int i = 0; i < this.getNumBioSortingTuples(); i++)
    {
      BioSortingElement elem = this.getBioSortingTuple (i);
      Element sortDef = DBLExpression.createChildNode( sort, BioSorting.strBioSortingDef) ;
      // Elements added by attribute type carry no attribute type id of their own
      sortDef.setAttribute( BioSorting.strBioAttributeId, (elem._attributeTypeID != null ? elem._attributeTypeID : elem.getAttributeType().getID()).toString()) ;
      sortDef.setAttribute( BioSorting.strSortDesc, elem.isDescending()? "yes": "no") ;
    }
  }


  /**
   * Names and ids are resolved in readMeta, and the new sorting is built in writeMeta. It gets a
   * fresh name, "IBR" plus a new GUID, so it does not keep the saved sorting's name.
   */
  public static BioSorting serializeFromXML(Element elem, Metadata readMeta, Metadata writeMeta)
  {
     DBLStatement.assertXML( elem, BioSorting.strBioSorting);
     String bioTypeName = elem.getAttribute( BioSorting.strBioSortingBioName);
     BioType bioType = readMeta.getBioType(bioTypeName) ;
     BioSorting bioSortings = new BioSorting(writeMeta, bioType, new StringBuffer().append("IBR").append(String.valueOf(new GUID())).toString()) ;
     NodeList sortList = elem.getChildNodes() ;
     // Only element children are read, so whitespace text and comments are skipped. Any other
     // element name fails assertXML.
     for( int i=0; i<sortList.getLength(); i++)
     {
       if( sortList.item(i).getNodeType() == Node.ELEMENT_NODE)
       {
         Element sortDef = (Element) sortList.item(i) ;
         DBLStatement.assertXML( sortDef, BioSorting.strBioSortingDef);
         GUID attributeId = new GUID( sortDef.getAttribute( BioSorting.strBioAttributeId)) ;
         AttributeType bioAttribute = readMeta.lookupAttributeType(attributeId) ;
         // Only "yes", in any case, means descending. A missing attribute reads as "" under DOM
         // and sorts ascending.
         boolean desc = "yes".equalsIgnoreCase(sortDef.getAttribute(BioSorting.strSortDesc)) ;
         bioSortings.addBioAttribute(bioAttribute, desc) ;
       }
     }

     return bioSortings ;
  }

}
