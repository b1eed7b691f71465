package com.quaretec.shr.util.xml;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Base class for mapping any type of GUID which come in the XML tree into
 * a set of persisted GUIDs. Allows for a mix of background database
 * distinct GUIDs and those that the resource wants to create.
 * <p>
 * Adding a new GUID is simple such as:
 *  someElement.setAttribute("id", "NEWGUID");
 * to tell the system you want it to create and manage the GUID for you.
 *
 * For convenience, when calling getGUID(), you can request that a new GUID
 * be generated regardless of the attribute value.
 */
public class XMLGUIDMapper
{

	/**
	 * Keys are the raw attribute strings. Within one mapper, the same string always yields the
	 * same GUID.
	 */
	protected HashMap _map = new HashMap();

	/**
	 * constant representing that a new GUID has been identified
	 */
	public final static String NEWGUID = "NEWGUID";

	/**
	 * This boolean is a global flag for if we should always force
	 * all GUIDs to be new.
	 */
	protected boolean _alwaysForceNewGUIDs = false;

	/**
	 * Creates a new XMLGUIDMapper.
	 *
	 */
	public XMLGUIDMapper()
	{
		_alwaysForceNewGUIDs = false;
	}

	/**
	 * Creates a new XMLGUIDMapper.
	 *
	 * @param alwaysForceNewGUIDs Always map all GUIDs to new ones.
	 */
	public XMLGUIDMapper(boolean alwaysForceNewGUIDs)
	{
		_alwaysForceNewGUIDs = alwaysForceNewGUIDs;
	}

	/**
	 * Takes a String representation of a GUID and
	 * "merges" it into the systems model of existing
	 * GUIDs by allowing for transparent GUID remapping and
	 * reference holding with minimal code impact.
	 *
	 * @param elem the elem
	 * @param name the elem attribute name for GUID
	 * @return GUID Unique GUID for this String GUID.
	 *
	 * @exception EpiException
	 */
	public GUID getGUID(Element elem,String name) throws EpiException
	{
		// Generation from a NEWGUID label is allowed here.
		return getGUID(elem,name,_alwaysForceNewGUIDs,true);
	}

	/**
	 * Takes a String representation of a GUID and
	 * "merges" it into the systems model of existing
	 * GUIDs by allowing for transparent GUID remapping and
	 * reference holding with minimal code impact.
	 *
	 * @param elem the elem
	 * @param attributeName the elem attribute name for GUID
	 * @param allowNewGUIDGeneration
	 * @return GUID Unique GUID for this String GUID.
	 *
	 * @exception EpiException
	 */
	public GUID getGUID(Element elem, String attributeName, boolean allowNewGUIDGeneration) throws EpiException
	{
		return getGUID(elem, attributeName, _alwaysForceNewGUIDs, allowNewGUIDGeneration);
	}

	/**
	 * Takes a String representation of a GUID and
	 * "merges" it into the systems model of existing
	 * GUIDs by allowing for transparent GUID remapping and
	 * reference holding with minimal code impact.
	 *
	 * @param elem the elem that might host the GUID
	 * @param attributeName the elem attribute name for GUID
	 * @param alwaysForceNewGUIDs Override global "always force new GUIDs" if true
	 * @param allowNewGUIDGeneration Allow new GUIDs to be generated from a NEWGUID label.
	 * @return GUID Unique GUID for this String GUID.
	 *
	 * @exception EpiException
	 */
	public GUID getGUID(Element elem, String attributeName, boolean alwaysForceNewGUIDs, boolean allowNewGUIDGeneration) throws EpiException
	{
		//See if we have id to look at
		if (!elem.hasAttribute(attributeName))
		{
			// A missing attribute returns null and caches nothing. An empty value goes on to be
			// parsed.
			return null;
		}

		//get string representation of the GUID
		String guidStr = elem.getAttribute(attributeName);

		// The cache is checked before the force flag and the generation check, so a string already
		// mapped returns its GUID even when new GUIDs are forced or disallowed.
		if (_map.containsKey(guidStr))
		{
			//See if we have already seen this guid
			return (GUID) _map.get(guidStr);
		}

		GUID guid =  null;
		// Each distinct label gets its own fresh GUID: "NEWGUID1" and "NEWGUID2" differ, while
		// repeats of "NEWGUID1" share one. This lets several places in the XML refer to the same
		// new object.
		if (guidStr.startsWith(NEWGUID) || alwaysForceNewGUIDs)
		{
			//implies need to generate a guid since we don't have a mapped one yet
			if (!allowNewGUIDGeneration)
			{
				// Thrown before anything is cached, so a later call that allows generation can
				// still create this GUID.
				throw new EpiException("EXP_NEW_GUID_NOT_ALLOWED",
									   "New GUID is not allowed at this level in the XML tree.");
			}
			guid = new GUID();
		}
		else
		{
			//we do have one already created from XML
			guid = new GUID(guidStr);
		}

		//Put the GUID in the map, keyed by its string form, so that
		//repeated occurrences of the same string map to the same GUID.
		_map.put(guidStr,guid);
		return guid;
	}

	/**
	 * Given the item in the XML tree with some attribute such as 'id'
	 * Find the ID of the parent node of the tree.
	 *
	 * @param elem The element (node) of the XML tree you are trying to
	 * 	       look up the parent of.
	 * @return The ID of the parent of the GUID of 'id' of the passed in elem.
	 */
	public GUID getParentID(Element elem) throws EpiException
	{
		// For the root element the parent is the Document, and the cast throws ClassCastException.
		// The parent's id may not introduce a new GUID unless that label was already mapped.
		Element parent = (Element) elem.getParentNode();
		return getGUID(parent, "id", false);
	}
}
