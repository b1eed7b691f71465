package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;

import java.util.ArrayList;

/**
 * Computed attribute support that builds the collection of actual or
 * suggested categories of a document from its numbered category attributes.
 */
public class CategoriesComputedAttribute implements ComputedAttributeSupport
{

	/**
	 * Returns the collection of actual or suggested categories of the bio.
	 * Suggested categories also carry their scores.
	 * @param bio The bio on which we are trying to get the categories
	 * @param attributeName The name of the attribute to get
	 * @param isOldValue not used
	 * @return Collection of categories built by ClassificationBioRefSupplier
	 */
	public Object get(Bio bio, String attributeName, boolean isOldValue) throws EpiDataException
	{
		// Only these two names are served; any other name throws.
		if (!attributeName.equals("km_actual_categories")
		    && !attributeName.equals("km_suggested_categories"))
		{
            throw new EpiDataException("EXP_INVALID_ATTRIBUTE_FOR_CATEGORIES_COMPUTED_ATTRIBUTE",
                "Invalid attribute {0} for categories computed attribute." +
                "Valid attribute names are km_actual_categories and km_suggested_categories",
                new Object[] { attributeName });
		}

        boolean hasScores = false; //do we expect score too
        int numCategories; //number of categories
        String categoryAttributeName; //base name of categories attributes
		
		// Element attributes are numbered from 1 as base name, "_" and index, e.g.
		// km_suggested_category_1 with its score in km_suggested_category_score_1.
		if (attributeName.equals("km_actual_categories")) //we need actual categories
		{
		    //take actual categories
            numCategories = KMSClassificationResultHelper.getNumActualCategories(bio.getUnitOfWork());
            categoryAttributeName = "km_actual_category";
		} else { //we need the suggested categories
            numCategories = KMSClassificationResultHelper.getNumSuggestedCategories(bio.getUnitOfWork());
            categoryAttributeName = "km_suggested_category";
            hasScores = true; //but also scores, because we are suggesting
		}
    
        ArrayList bioRefsAL = new ArrayList(); //Here we will put bio refs
        // With no categories found, the refs array stays null rather than empty. The scores array
        // is always null for actual categories, and also when no score was read.
        BioRef[] categoryBioRefs = null; //the array of BioRefs
        ArrayList scoresAL = new ArrayList(); //the scores as double
        Double[] scores = null; //the array of scores
        
        //go through all possible elements
		for(int i=0; i < numCategories; i++){
            // An uninitialized attribute ends only this element; the loop goes on with the next
            // index.
            try {
                //get the subordinate bio, if this element exists
                Bio category = bio.getBio(categoryAttributeName+"_"+(i+1));
                    // An unset category is skipped along with its score, so scores stay in the
                    // same order as the refs.
                    if (category != null){
                        bioRefsAL.add(category.getBioRef()); //get its reference
                        if (hasScores){ //if has scores
                            //get the score
                            scoresAL.add(bio.get(categoryAttributeName+"_score_"+(i+1)));
                        }
                    }
            }catch(EpiDataReadUninitializedException ex) {
                //this category attribute is not set; skip it
            }
        }
 
        //now we shall fill refs & scores 
        if ( bioRefsAL.size() != 0 )
            categoryBioRefs = (BioRef[])bioRefsAL.toArray((new BioRef[bioRefsAL.size()]));
        if ( scoresAL.size() != 0 )
            scores = (Double[])scoresAL.toArray((new Double[scoresAL.size()]));
		
        //get the collection by calling the method doing that
		return ClassificationBioRefSupplier.createBioCollection(bio.getUnitOfWork(), 
                        categoryBioRefs, scores);
	}

	/**
	 * The categories are derived from the numbered attributes, so setting is never supported and
	 * set() always throws.
	 */
	public boolean supportsSet(String bioTypeName, String attributeName)
	{
		return false;
	}
	
	/**
	 * Exception if set is done
	 */
	public void set(Bio bio, String attributeName, Object attributeValue, boolean isOldValue)
		throws EpiDataException
	{
		throw new EpiDataException(
			"EXP_SET_ON_COMPUTED_CATEGORIES_NOT_SUPPORTED",
			"Set not supported on computed categories.",
			null);
	}
}
