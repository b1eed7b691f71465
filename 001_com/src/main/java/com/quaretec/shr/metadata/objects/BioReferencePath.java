/*
 * Models one step of a bio reference path: an attribute to follow, plus an optional sorting, query
 * string and FIRST/LAST path type, owned by a BioReference. Paths reach their owner in two ways.
 * LoadMetadata reads database rows in list order and appends each through addBioReferencePath.
 * serializeFromXML builds them from nested bio-ref-path elements. insert writes the row with the
 * list position its owner passes in, then the sorting. serialize2XML and serializeFromXML mirror
 * each other: each path element is nested as the first child of the previous one, and reading
 * recurses into those nested elements.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class for dealing with Bio Reference Path meta data.
 *
 */
public class BioReferencePath extends Table
{

  private final AttributeType _attr;
  /**
   * Set after construction by serializeFromXML when a bio-sorting child element is read; null
   * means no sorting, which insert writes as a null id.
   */
  private BioSorting _sort; //not final
  private final String _pathType;

  /**
   * Values of _pathType; a null path type makes shouldNarrowToBio false and isFirstInCollection
   * false.
   */
  public static final String FIRST = "FIRST";
  public static final String LAST = "LAST";

  /**
   * The owning reference; insert reads its id for the foreign key column, so it must be set before
   * insert is called.
   */
  private BioReference _bioRef;
  /**
   * Like _sort, this is filled in after construction by serializeFromXML, from the text of a
   * bio-ref-query-string child.
   */
  private String _queryExpression;

////////////////////////////////////////////////////////////////////////////////
/**
Constructor for a path that has no stored id yet.
*/
public BioReferencePath(final Metadata metadata, final BioReference bioRef,
  final AttributeType attr,	final BioSorting sort, final String qString,
    final String pathType)
{
  super(metadata, null);

	_bioRef = bioRef;
  _attr = attr;
  _sort = sort;
  _queryExpression = qString;
  _pathType = pathType;
}

public BioReferencePath(final Metadata metadata, final GUID id,
  final BioReference bioRef, final AttributeType attr,
  final BioSorting sort, final String qString, final String pathType)
{
  super(metadata, id, null);

  _bioRef = bioRef;
  _attr = attr;
  _sort = sort;
  _queryExpression = qString;
  _pathType = pathType;
}
////////////////////////////////////////////////////////////////////////////////

public AttributeType getAttribute()
{
    return _attr;
}

public BioSorting getSorting()
{
  return _sort;
}

public String getQuery()
{
  return _queryExpression;
}

public boolean isCollection()
{
  // 11 is the bio collection attribute type
  return (_attr.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE);
}

public boolean shouldNarrowToBio()
{
    // Needs both a collection attribute and a path type, so a non-collection attribute with FIRST
    // still returns false.
    return _attr.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE &&
      _pathType != null;
}

public boolean isFirstInCollection()
{
  return FIRST.equals(_pathType);
}

/**
 * listorder is the 1-based position that BioReference.insert supplies, so the third path in the
 * list is stored with 3.
 */
public void insert(final int listorder) throws EpiException
{
  insert("bio_reference_path", new String[] {"bio_reference_path_id",
    "bio_reference_id", "bio_attribute_id", "bio_reference_path_listorder",
    "bio_reference_path_type", "bio_sorting_id", "query_string"},
    new Object[] {getID(), _bioRef.getID(), _attr.getID(), new Integer(listorder),
    _pathType, (_sort != null ? _sort.getID() : null), _queryExpression});

	// The sorting row is written after the path row, on every insert of this path.
	if (_sort != null)
  {
    _sort.insert();
  }
}

public void update1() throws EpiException
{
  // This is not implemented.
}

public void update2() throws EpiException
{
  // An update is written as a fresh insert.
  insert();
}

////////////////////////////////////////////////////////////////////////////////
public static void LoadMetadata(final MetadataLoader loader, final Metadata metadata)
  throws EpiException, MetadataException
{
	LoadMetadata(loader, metadata, null);
}

/**
 * Load all the meta data for Bio Reference Paths.
 *
 * @param loader The MetaDataLoader object to get the database data.
 * @param metadata The Metadata object that will be built.
 * @throws EpiException
 * 	on database error.
 * @throws MetadataException
 * 	on metadata error.
 */
public static void LoadMetadata(final MetadataLoader loader, final Metadata metadata,
		final String whereClause)
  throws EpiException, MetadataException
{
  //assert not null
  checkLoaderNotNull(loader);

  final String columns[] = { "bio_reference_path_id", "bio_reference_id", "bio_attribute_id",
    "bio_reference_path_listorder", "bio_sorting_id", "query_string",
    "bio_reference_path_type"
	};
	
  final int[] columnTypes = {6, 6, 6, 2, 134, 135, 129};
	
  // Ordering by list position makes the rows arrive in path order, so appending each one to its
  // reference rebuilds the path in the order insert stored it.
  final String orderBy[] = { "bio_reference_path_listorder" };

  final ArrayList rows = loader.loadMetadata(columns, columnTypes,
    "bio_reference_path", whereClause, orderBy);

  //for each row loaded
  final int len = rows.size();
  GUID bioRefPathID;
  GUID bioRefID;
  GUID bioAttribID;
  GUID bioSortID;
  String queryString;
  String pathType;
  AttributeType bioAttribute;
  BioSorting bioSort;
  BioReference bioRef;

  for (int i=0;i < len;i++)
  {
    final ArrayList row =  (ArrayList) rows.get(i);
    bioRefPathID = (GUID) row.get(0);
    bioRefID =  (GUID)row.get(1);
    bioAttribID = (GUID) row.get(2);
    bioSortID = (GUID) row.get(4);
    queryString = (String) row.get(5);
    pathType = (String) row.get(6);
    bioAttribute = metadata.lookupAttributeType(bioAttribID);

    bioSort = null;
    if (bioSortID != null)
    {
    	bioSort = metadata.getBioSorting(bioSortID);
    }

    // The reference is looked up in metadata, so BioReference.LoadMetadata needs to have filled it
    // first; a path whose reference is not found is built but attached to nothing.
    bioRef = metadata.getBioReference(bioRefID);
    //create each BioReferencePath
    final BioReferencePath bioReferencePath = new BioReferencePath(metadata, bioRefPathID,
      bioRef, bioAttribute, bioSort, queryString, pathType);

    if (bioRef != null)
    {
      bioRef.addBioReferencePath(bioReferencePath);
    }
  }
}

private static final String strBioRefPath = "bio-ref-path",
							strBioAttributeId = "bio-attribute-id",
							strAttrName = "name", 
							strPathType = "path-type",
							strQueryString = "bio-ref-query-string";
	
	
public Element serialize2XML( final Node node) {
	    final Element ref = DBLExpression.createChildNode(node, strBioRefPath);
	    // The element from createChildNode is detached and reinserted as the first child, so the
	    // path element comes before any children the node already has.
	    node.removeChild(ref);

	    Node n = node.getFirstChild();
	    // With no children the element is appended, and insertBefore below then gets a null
	    // reference node, which by the DOM standard appends at the end, leaving it the only child.
	    if (n == null)
		  node.appendChild(ref);

	    node.insertBefore(ref, n);
	    
	    // Written as the GUID string so that serializeFromXML can rebuild the id with new GUID.
	    ref.setAttribute(strBioAttributeId, _attr.getID().toString());
	    
		if (_pathType != null)
			ref.setAttribute(strPathType, _pathType);
		
	    ref.setAttribute(strAttrName, _attr.getName());
	    
		if (_sort != null)	
		  _sort.serialize2XML(ref);
		
		if (_queryExpression != null)
		{
		  Element qeElement = DBLExpression.createChildNode(ref, strQueryString);
		  qeElement.appendChild(qeElement.getOwnerDocument().createTextNode(_queryExpression));
		}
	    
	    // Returned so the caller nests the next path inside this element, giving a chain in which
	    // each later path is the first child of the one before it.
	    return (ref);
}


public static void serializeFromXML(final Element ref,
		final Metadata readMeta, final Metadata writeMeta,
		final BioReference bioRef)
{

	    DBLStatement.assertXML(ref, strBioRefPath);

		   // getAttribute returns an empty string for a missing attribute, so an absent path-type
		   // is turned into null below to match the loaded form.
		   final GUID attributeID = new GUID(ref.getAttribute(strBioAttributeId));
		   String pathType = ref.getAttribute(strPathType);	
	
		if (pathType != null && pathType.length() == 0)
			pathType = null;
	
		final AttributeType attrType =
			readMeta.lookupAttributeType(attributeID);
		

		// Sorting and query start null and are filled from child elements in the loop below.
		final BioReferencePath bioReferencePath = new BioReferencePath(writeMeta,
			  bioRef, attrType, null, null, pathType);
	
			  // Added before recursing into nested bio-ref-path children, so the owner's list runs
			  // from outer to inner, the same order in which serialize2XML nested them.
			  bioRef.addBioReferencePath(bioReferencePath);
		    
		    //go through children elements and create or serialize the children objects
			final NodeList list = ref.getChildNodes();
			for (int i = 0;i < list.getLength();i++) 
			{
				if (list.item(i).getNodeType() == Node.ELEMENT_NODE)  
			    {
				    final Element child = (Element)list.item(i);
				    final String tagName = child.getTagName();
		
				    if (tagName.equals(strBioRefPath))
						serializeFromXML((Element)list.item(i), readMeta, writeMeta, bioRef);
				    
				    else if (tagName.equals("bio-sorting"))
						bioReferencePath._sort = BioSorting.serializeFromXML(child, readMeta, writeMeta);
			    
				    else if (tagName.equals(strQueryString))
						bioReferencePath._queryExpression = (child.getFirstChild() != null ?
							child.getFirstChild().getNodeValue() : null);
			    }
			}
}

///////////////////////////////////////////////////////////////////////////////
}
////////////////////////////////////////////////////////////////////////////////
