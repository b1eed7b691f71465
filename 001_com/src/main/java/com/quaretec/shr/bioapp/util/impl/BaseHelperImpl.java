/*
 * Base class whose preProcess helper expands each attribute path into all of its dot-separated
 * prefixes, asks the unit of work for each prefix's metadata, and collects the results keyed by
 * prefix. A second private helper fetches metadata through a caller-supplied map that acts as a
 * per-call cache.
 */
package com.quaretec.shr.bioapp.util.impl;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class BaseHelperImpl {

	
	/**
	 * Maps every prefix of each attribute path to a pair of its metadata and,
	 * unless the prefix is a collection (types 10 and 11), the attribute value.
	 */
	protected SortedMap preProcess(UnitOfWork uow, String bioTypeName, String[]  attributePaths, Object[] attributeValues) throws EpiException {
		HashMap bioAttributeMetadatas = new HashMap();
		// TreeMap orders keys as strings, so a prefix always comes before its longer forms, e.g.
		// "a" < "a.b" < "a.b.c" < "a.c", and callers walking the map see parents first.
		SortedMap sortedMap = new TreeMap();

		int attributePathsLength = attributePaths.length;
		for (int i = 0; i < attributePathsLength; i++) {
			StringTokenizer stringTokenizer = new StringTokenizer (attributePaths[i], ".");

			StringBuffer attributeSubPath = new StringBuffer();
			// Each path needs at least one token; an empty path, or one made only of dots, makes
			// nextToken throw NoSuchElementException.
			attributeSubPath.append(stringTokenizer.nextToken());
			
			BioAttributeMetadata bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributeSubPath.toString());
		
			boolean isDirect = true;
			int type = bioAttributeMetadata.getType();
			if (type == 10 || type == 11) {
				isDirect = false;
			}
			// Index i ties the value to its path, so attributeValues must be at least as long as
			// attributePaths. A prefix shared by several paths keeps the value of the last path
			// put: "a.x" followed by "a.y" leaves "a" holding the second value.
			sortedMap.put(attributeSubPath.toString(), new Pair(bioAttributeMetadata, isDirect ? attributeValues[i] : null));
			
			while (stringTokenizer.hasMoreTokens()) {
				attributeSubPath.append(".");
				attributeSubPath.append(stringTokenizer.nextToken());
				
				bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributeSubPath.toString());
				
				isDirect = true;
				type = bioAttributeMetadata.getType();
				if (type == 10 || type == 11) {
					isDirect = false;
				}
				sortedMap.put(attributeSubPath.toString(), new Pair(bioAttributeMetadata, isDirect ? attributeValues[i] : null));
			}
		}
		return sortedMap;
	}

	private BioAttributeMetadata getBioAttributeMetadata(UnitOfWork uow, HashMap bioAttributeMetadatas, String bioTypeName, String attributePath) throws EpiException {
		BioAttributeMetadata bioAttributeMetadata = (BioAttributeMetadata)bioAttributeMetadatas.get(attributePath);
		
		// A miss queries the unit of work and stores the answer. A stored null answer still counts
		// as a miss on the next call.
		if (bioAttributeMetadata == null) {
			bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributePath);
			bioAttributeMetadatas.put(attributePath, bioAttributeMetadata);
		}
		
		return bioAttributeMetadata;
	}

}
