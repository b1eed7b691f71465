/*
 * Reads and writes attributes across the bios of a BioCollection. getAttributes first runs
 * preProcess to split each requested path at its first collection attribute, then fetches the
 * front parts for the outer bios in one getAttributes call. For each row it then replaces the cell
 * of every split path with the remainder's values, read from that row's nested collection. When
 * convertLookupsToLabels is set, paths whose full path is a lookup are rewritten into @LABEL form
 * before fetching. set writes the same values onto each bio in turn through BioHelperImpl.
 */
package com.quaretec.shr.bioapp.util.impl;

import com.quaretec.shr.bioapp.util.BioCollectionHelper;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class BioCollectionHelperImpl implements BioCollectionHelper {

	public BioCollectionHelperImpl() {
	}
	
	/**
	 * The result holds one Object[] row per outer bio, with one column per requested path in the
	 * same order. A split column ends up as an Object[] of remainder values, one per nested bio.
	 * maxFetched caps both the outer and the nested fetches, each starting at index 0.
	 */
	public Object[] getAttributes(UnitOfWork uow, BioCollection bioCollection, String[] attributePaths, int maxFetched, boolean convertLookupsToLabels) throws EpiException {
		String bioTypeName = bioCollection.getBioTypeName();
		Vector returnArrays = preProcess(uow, bioTypeName, attributePaths, convertLookupsToLabels);
		String[] attributePathsBC = (String[])returnArrays.get(0);
		String[] attributePathsBCRemainders = (String[])returnArrays.get(1);
		
		Object[] attributeValues = bioCollection.getAttributes(attributePathsBC, 0, maxFetched);
		int attributeValuesLength = attributeValues.length;
		int attributePathsBCRemaindersLength = attributePathsBCRemainders.length;
		for (int i = 0; i < attributeValuesLength; i++) {
			// Rows are modified in place, so the array returned is the one the collection
			// produced.
			Object[] oneBioOfAttributeValues = (Object[])attributeValues[i];
			
			for (int j = 0; j < attributePathsBCRemaindersLength; j++) {
				String attributePathBCRemainder = attributePathsBCRemainders[j];
				
				// Only split paths have a remainder; their cell is then read as the nested
				// BioCollection, and a null cell is left as null.
				if (attributePathBCRemainder != null) {
					BioCollection singleBioCollection = (BioCollection)oneBioOfAttributeValues[j];
					if (singleBioCollection != null) {
						Object[] values =
							singleBioCollection.getAttributes(new String[]{ attributePathBCRemainder }, 0, maxFetched);
						// Asking for a single path gives rows of one item each, which are
						// flattened here so the cell becomes a plain array of values.
						oneBioOfAttributeValues[j] = removeOneItemArrays(values);
					}
				}
			}
		}
		return attributeValues;
	}

	public void set(BioCollection bioCollection, String[] attributePaths, Object[] attributeValues, boolean convertSetLabelsToLookups) throws EpiException {
		int bioCollectionSize = bioCollection.size();

		// A new BioHelperImpl writes the same paths and values to each bio, with lookup-to-label
		// conversion always off.
		for (int i = 0; i < bioCollectionSize; i++) {
			Bio bio = bioCollection.elementAt(i);
			BioHelperImpl bioHelperImpl = new BioHelperImpl();
			bioHelperImpl.set(bio, attributePaths, attributeValues, false, convertSetLabelsToLookups);
		}
	}
	
	/**
	 * Splits each attribute path at its first collection attribute (type 11) into the
	 * path up to the collection and the remainder below it; the remainder is null when
	 * the path has no collection in it.
	 */
	private Vector preProcess(UnitOfWork uow, String bioTypeName, String[]  attributePaths, boolean convertLookupsToLabels) throws EpiException {
		Vector returnArrays = new Vector();
		HashMap bioAttributeMetadatas = new HashMap();

		int attributePathsLength = attributePaths.length;
		String[] attributePathsBC = new String[attributePathsLength];
		String[] attributePathsBCRemainders = new String[attributePathsLength];
		
		for (int i = 0; i < attributePathsLength; i++) {
			// The full path's metadata is checked first: a path that itself ends at a collection
			// is fetched whole, with no remainder and no label rewrite.
			BioAttributeMetadata bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributePaths[i]);
		
			if (bioAttributeMetadata.getType() == BioAttributeTypes.BIOCOLLECTION_TYPE) {
				attributePathsBC[i] = new String(attributePaths[i]);
				attributePathsBCRemainders[i] = null;
			} else {
				// The lookup flag is taken from the full path before bioAttributeMetadata is
				// reused for its prefixes below.
				boolean isLookup = bioAttributeMetadata.isLookup();
				boolean isOfBC = false;
				StringTokenizer stringTokenizer = new StringTokenizer (attributePaths[i], ".");

				StringBuffer attributeSubPath = new StringBuffer();
				attributeSubPath.append(stringTokenizer.nextToken());
			
				bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributeSubPath.toString());
		
				if (bioAttributeMetadata.getType() == BioAttributeTypes.BIOCOLLECTION_TYPE) {
					isOfBC = true;
					attributePathsBC[i] = new String(attributeSubPath);
					// The remainder skips the prefix and its dot. For "a.b.c" with "a" a
					// collection, the front is "a" and the remainder "b.c", which label conversion
					// turns into "b.@LABEL(c)".
					attributePathsBCRemainders[i] = attributePaths[i].substring(attributeSubPath.length() + 1);
					if (convertLookupsToLabels && isLookup) {
						attributePathsBCRemainders[i] = modifyLookupAttributePath(attributePathsBCRemainders[i]);
					}
				} else {
				
					// Longer prefixes are checked in order and the loop stops at the first
					// collection, so only the outermost collection splits the path.
					while (stringTokenizer.hasMoreTokens()) {
						attributeSubPath.append(".");
						attributeSubPath.append(stringTokenizer.nextToken());
				
						bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributeSubPath.toString());
				
						if (bioAttributeMetadata.getType() == BioAttributeTypes.BIOCOLLECTION_TYPE) {
							isOfBC = true;
							attributePathsBC[i] = new String(attributeSubPath);
							attributePathsBCRemainders[i] = attributePaths[i].substring(attributeSubPath.length() + 1);
							if (convertLookupsToLabels && isLookup) {
								attributePathsBCRemainders[i] = modifyLookupAttributePath(attributePathsBCRemainders[i]);
							}
							break;
						}
					}
				}
				// With no collection on the way, the whole path is fetched from the outer bios, in
				// label form when conversion applies.
				if (!isOfBC) {
					attributePathsBC[i] = new String(attributePaths[i]);
					attributePathsBCRemainders[i] = null;
					if (convertLookupsToLabels && isLookup) {
						attributePathsBC[i] = modifyLookupAttributePath(attributePathsBC[i]);
					}
				}
			}
		}
		returnArrays.add(attributePathsBC);
		returnArrays.add(attributePathsBCRemainders);
		return returnArrays;
	}

	private String modifyLookupAttributePath(String attributePathName) {			
		String modifiedAttributePathName = null;

		int lastIndex = attributePathName.lastIndexOf(".");
		
		if (lastIndex != -1) {
			String frontAttributePathName = attributePathName.substring(0, lastIndex);
			String endAttributePathName = attributePathName.substring(lastIndex + 1);
			modifiedAttributePathName = new StringBuffer().append("").append(frontAttributePathName).append(".@LABEL(").append(endAttributePathName).append(")").toString();
		} else {
			modifiedAttributePathName = new StringBuffer().append("@LABEL(").append(attributePathName).append(")").toString();
		}
		return modifiedAttributePathName;
	}

	/**
	 * Replaces each single-item row by its only item.
	 */
	private Object[] removeOneItemArrays(Object[] array) {
		int arrayLength = array.length;
		Object[] newArray = new Object[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Object[] row = (Object[])array[i];
			// Each element must be an Object[] with at least one item; items after the first are
			// dropped.
			newArray[i] = row[0];
		}
		return newArray;
	}

	/**
	 * Same per-map cache as in BaseHelperImpl: a miss asks the unit of work and stores the answer
	 * under the path.
	 */
	private BioAttributeMetadata getBioAttributeMetadata(UnitOfWork uow, HashMap bioAttributeMetadatas, String bioTypeName, String attributePath) throws EpiException {
		BioAttributeMetadata bioAttributeMetadata = (BioAttributeMetadata)bioAttributeMetadatas.get(attributePath);
		
		if (bioAttributeMetadata == null) {
			bioAttributeMetadata = uow.getBioAttributeMetadata(bioTypeName, attributePath);
			bioAttributeMetadatas.put(attributePath, bioAttributeMetadata);
		}
		
		return bioAttributeMetadata;
	}

}
