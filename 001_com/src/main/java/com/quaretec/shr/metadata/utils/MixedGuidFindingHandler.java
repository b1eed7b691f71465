/*
 * Collects, during a SAX parse, id values that are not all upper case, together with where each
 * was found. Enclosing module and object elements set the current module and type; each attribute
 * element whose "type:name" key is in the id-column set has its value checked, and failures are
 * added to the shared map as value -> set of "module.type.column=value" strings.
 */
package com.quaretec.shr.metadata.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MixedGuidFindingHandler extends DefaultHandler {

	private HashMap _guidToLocation;
	private HashSet _idColumns;
	private String _module;
	private String _curTable;

	public MixedGuidFindingHandler(HashSet idColumns, HashMap guidToLocation) {
		_idColumns = idColumns;
		_guidToLocation = guidToLocation;
	}

	/**
	 * True only when upper-casing in the English locale leaves the id unchanged; a null id throws
	 * NullPointerException.
	 */
	public boolean valid(String id) {
		return id.equals(id.toUpperCase(Locale.ENGLISH));
	}

	public void startElement(String uri, String tag, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("module")) {
			_module = attributes.getValue("name");
		} else if (qName.equals("object")) {
			_curTable = attributes.getValue("type");
		} else if (qName.equals("attribute")) {
			String columnName = attributes.getValue("name");
			// Before any object element, _curTable is null and the key begins with "null:".
			String key = _curTable + ":" + columnName;
			if (_idColumns.contains(key)) {
				String id = attributes.getValue("value");
				if (!valid(id)) {
					String loc = _module + "." + _curTable + "." + columnName + "=" + id;
					// Each differing id maps to one HashSet, so a repeated location is stored
					// once.
					HashSet locs = (HashSet) _guidToLocation.get(id);
					if (locs == null) {
						locs = new HashSet();
						_guidToLocation.put(id, locs);
					}
					locs.add(loc);
				}
			}
		}
	}

}
