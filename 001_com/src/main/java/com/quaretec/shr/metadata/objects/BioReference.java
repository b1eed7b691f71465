package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

////////////////////////////////////////////////////////////////////////////////
/**
* Class for dealing with Bio Reference meta data.
*/
public class BioReference extends Table implements IMetadataConstants
{
////////////////////////////////////////////////////////////////////////////////

public static final String TYPE_NORMAL = "Normal";
public static final String TYPE_TEMPORARY = "Temporary";
public static final String TYPE_COLLECTION = "Collection";

////////////////////////////////////////////////////////////////////////////////

private final String _type;
private final List _path = new ArrayList(3); //$ A List of BioReferencePaths.
private final GUID _bioClassId;
private final boolean _removeDuplicates;
private final String _pathType;

private final GUID _bioSortingId;
private final String _queryString;

/**
Constructor for BioReferences that are not BioCollection references.
BioCollection references use the constructor below.
*/

public BioReference(final Metadata metadata, final String type)
{
  super(metadata, null);
  _type = type;
  _bioClassId = null; //Moot for this scenario.
  _removeDuplicates = false; //Moot for this scenario.
  _pathType = null; //Moot for this scenario.
  _bioSortingId = null;
  _queryString = null;

  // Collection references need a bio class id, and only the private constructor can set one. So
  // this check rejects TYPE_COLLECTION after the fields are already assigned.
  Assert.assertCondition(!type.equals(TYPE_COLLECTION),
    "Use the other constructor for BioCollection references.");
}

private BioReference(final Metadata metadata, final GUID id, final String type,
  final GUID bioClassId, final GUID bioSortingId, final String query,
    final String pathType, final boolean removeDuplicates)
{
  super(metadata, id, null);
  _type = type;
  _bioClassId = bioClassId;
  _removeDuplicates = removeDuplicates;
  _bioSortingId = bioSortingId;
  _queryString = query;
  _pathType = pathType;
}

public String getType()
{
  return _type;
}

public BioSorting getSorting()
{
  if (_bioSortingId != null)
  {
    return getMetadata().getBioSorting(_bioSortingId);
  }

  return null;
}

public String getQuery()
{
  return _queryString;
}

public boolean isFirstInCollection()
{
  return BioReferencePath.FIRST.equals(_pathType);
}

public boolean shouldNarrowToBio()
{
  return _pathType != null;
}

public String getPathType()
{
  return _pathType;
}
/**
 @return Iterator of BioReferencePath objects.
*/
public Iterator getPath()
{ return _path.iterator(); }

/**
 @return The Bio Type of the Collection that is the first part of this Collection Reference.
*/
public BioType getCollectionBioType()
{
    // This is only usable on references that carry a bio class id. Non-collection references built
    // by the public constructor have none, and the call fails on them.
    return getMetadata().lookupBioType(_bioClassId.getStringForInsert());
}

public boolean removeDuplicates()
{ return _removeDuplicates; }

public void addBioReferencePath(final BioReferencePath p)
{ _path.add(p); }

/**
 Insert the BioReference and all the BioReferencePaths into the Meta Data.
*/
public void insert() throws EpiException
{
  // The bio_reference row is written first because the collection row and each path row refer to
  // its id.
  insert("bio_reference", new String[] {"bio_reference_id", "bio_reference_type"},
    new Object[] {getID(), getType()});

  if (getType().equals(TYPE_COLLECTION))
  {
	      // Each call generates a fresh GUID for the collection row. The dedup flag is stored as 1
	      // or 0.
	      insert("bio_collection_reference",
	        new String[] {"bio_collection_reference_id", "bio_reference_id",
	          "bio_class_id", "dedup_required_flag"},
	        new Object[] {getMetadata().getGUID(), getID(), _bioClassId,
	        		(_removeDuplicates ? new Integer(1) : new Integer(0))});
  }

  // Paths are stored with a list order that starts at 1, in the order they were added. For
  // example, three paths get 1, 2 and 3. BioReferencePath.LoadMetadata sorts on this column, so
  // the order survives a reload.
  for(int i=0; i < _path.size(); i++)
  {
		BioReferencePath brp = (BioReferencePath)_path.get(i);
		brp.insert(i+1);
  }
}

public void update1() throws EpiException
{
  // This is not implemented.
}

public void update2() throws EpiException
{
  // An update is written as a fresh insert of the reference and its paths.
	insert();
}

////////////////////////////////////////////////////////////////////////////////

private static final String[] COLS = {"bio_reference_id", "bio_reference_type", "bio_class_id",
  "dedup_required_flag", "bio_sorting_id", "query_string", "bio_reference_path_type"};
/**
 * Each code applies to the column at the same index in COLS. Both arrays must keep the same length
 * and order, because LoadMetadata reads row values by these positions.
 */
private static final int[] TYPES = {6, 1, 134, 131, 134, 135, 129};

////////////////////////////////////////////////////////////////////////////////
//static strings for serialization to XML.
	
	public static final String strBioRef = "bio-ref";
	public static final String strBioRefType = "type";
	public static final String strCollectionBioName = "collection-bio-name";
	public static final String strBioName = "bio-name";
	

////////////////////////////////////////////////////////////////////////////////

public static void LoadMetadata(final MetadataLoader loader, final Metadata metadata) throws EpiException, MetadataException
{ LoadMetadata(loader, metadata, null); }


/**
 Load all the BioReference meta data from the database.
 @param loader The MetaDataLoader object to get the database data.
 @param metadata The Metadata object that will be built.
 @throws EpiException if there is a database access error.
 @throws MetadataException if there is a metadata access error.
*/
public static void LoadMetadata(final MetadataLoader loader,
		final Metadata metadata, final String whereClause) throws EpiException, MetadataException
{
  final List rows = loader.loadMetadata(COLS, TYPES, "bio_reference_view", whereClause);
  final int len = rows.size();

  for (int i=0;i < len;i++)
  {
	    final List row = (List) rows.get(i);
	    final GUID bioRefID = (GUID) row.get(0);
	    final String bioRefType = (String) row.get(1);
	    final GUID bioClassId = (GUID) row.get(2);
	    final Boolean noDups = (Boolean) row.get(3);
	    final GUID bioSortingId = (GUID) row.get(4);
	    final String queryString = (String) row.get(5);
	    final String pathType = (String) row.get(6);

	    // A null dedup flag is read as false.
	    final boolean dedup = noDups == null ? false : noDups.booleanValue();

	    //Create the BioReference.
	    final BioReference bioRef = new BioReference(metadata, bioRefID, bioRefType,
	    		bioClassId, bioSortingId, queryString, pathType, dedup);

	    // Paths are attached later by BioReferencePath.LoadMetadata, which looks references up by
	    // id. So references must be loaded first.
	    metadata.addBioReference(bioRef);
  }
}

////////////////////////////////////////////////////////////////////////////////

public void serialize2XML(final Node node)
{
	 final Element ref = DBLExpression.createChildNode(node, strBioRef);
	 serialize2XMLForDBL(ref);
}

public void serialize2XMLForDBL(final Element ref)
{
	    ref.setAttribute(strBioRefType, _type);
	
	  // Only collection references carry a bio class id. An id with no matching bio type writes no
	  // collection-bio-name.
	  if (_bioClassId != null)
	  {
		  final BioType bioType = getMetadata().lookupBioType(_bioClassId.getStringForInsert());
			if (bioType != null) //else - metadata is faulty
				ref.setAttribute(strCollectionBioName, bioType.getName());
	  }
	
	  // Each path element becomes the parent of the next one, so the XML nests paths from first to
	  // last. Before a path is written, bio-name on the current parent is set to the bio type that
	  // owns that path's attribute.
	  Element parentElement = ref;
	
	  for (Iterator pathIter = getPath(); pathIter.hasNext(); )
	  {
		    final BioReferencePath path = (BioReferencePath)pathIter.next();
			parentElement.setAttribute(strBioName,
					path.getAttribute().getBioType().getName());
	
			parentElement = path.serialize2XML(parentElement);
		    
			// Hack: add extra bio-name for the last node
			if (!pathIter.hasNext())
		    {
			    final AttributeType attributeType = path.getAttribute();
		    	if (attributeType.isBio() || attributeType.isBioCollection())
		    	      parentElement.setAttribute(strBioName,
		    	    		  attributeType.getTargetBioType().getName());	    	      
		    }	    
	  }
}


/**
 * load from raw XML DOM node and create object without UUID/created date. Attached to Metadata
 * @param ref the bio-ref element
 * @param readMeta the Metadata to look up bio types and attributes in
 * @param writeMeta the Metadata the new object is attached to
 * @return the object
 */
 public static BioReference serializeFromXML(Element ref, Metadata readMeta, Metadata writeMeta)  {	
	 
	    DBLStatement.assertXML(ref, strBioRef);

		   String type = ref.getAttribute(strBioRefType);
		   
			// A DOM element returns an empty string for a missing attribute, so an absent type
			// becomes TYPE_NORMAL.
			if (type == null || "".equals(type))
			  type = TYPE_NORMAL;
	
		   String bioName = ref.getAttribute(strCollectionBioName);
		   GUID bioTypeId = null;
			if (bioName != null)
			{
			  final BioType bioType = readMeta.getBioType(bioName);
				// An unknown bio name leaves bioTypeId null rather than failing.
				if (bioType != null) //else - metadata is faulty
					bioTypeId = bioType.getID();
			}
				
		    // The XML holds no sorting, query, path type or dedup flag for the reference. These
		    // come back as null and false, and the id stays unset until stored.
		    BioReference bioRef = new BioReference(writeMeta, null, type,
		    		bioTypeId, null, null, null, false);
		    
		    //go through children elements and create or serialize the children objects
			NodeList list = ref.getChildNodes();
			// Only direct element children are read here. Nested bio-ref-path elements are handled
			// by BioReferencePath.serializeFromXML, which adds every level to this same reference.
			for (int i = 0;i < list.getLength();i++) {
				if (list.item(i).getNodeType() == Node.ELEMENT_NODE)  {
					BioReferencePath.serializeFromXML((Element)list.item(i), readMeta, writeMeta, bioRef);
				}
			}	
			
		    
		    writeMeta.addBioReference(bioRef);
		    return (bioRef);
 }

////////////////////////////////////////////////////////////////////////////////

public String toString()
{
  final StringBuffer tr = new StringBuffer();

  tr.append ( "BioReference toString.\n    Superclass toString:\n");
  tr.append(super.toString());

  tr.append("\n    BioReferencePaths:\n");

  final Iterator paths = _path.iterator();

  // An empty path list prints "(0)". Otherwise paths are numbered from 1.
  if (!paths.hasNext())
    tr.append("(0)\n");

  int i = 0;
  while (paths.hasNext())
  {
    ++i;
    tr.append(i);
    tr.append(") ");
    tr.append(((BioReferencePath)paths.next()).getAttribute().getName());
    tr.append("\n");
  }
  return tr.toString();
}

////////////////////////////////////////////////////////////////////////////////
}
////////////////////////////////////////////////////////////////////////////////
