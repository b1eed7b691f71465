package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.algorithm.IntegerConstants;

public class NumClassificationDocsComputedAttribute implements ComputedAttributeSupport {

	/**
	 * Computes the number of documents used in various ways during trainining and testing.
	 *
	 * @param bio             - km_model or km_scored_category bio
	 * @param attributeName   - one of km_num_docs_used_in_training, km_num_docs_used_in_testing,
	 *                          km_num_docs_from_approved_feedback and km_num_docs
	 * @param isOldValue
     *
	 * @return the number of matching corpus memberships, or null if the query returned no collection
	 * @throws com.quaretec.shr.data.error.EpiDataException
	 */
	public Object get(Bio bio, String attributeName, boolean isOldValue) throws EpiDataException {
		// Only km_model and km_scored_category bios are accepted. Any other type, or an attribute
		// outside the four listed names, throws before a query is built.
		String bioTypeName = bio.getTypeName();

		if (!bioTypeName.equals("km_model") && !bioTypeName.equals("km_scored_category")) {
			throw new EpiDataException("EXP_INVALID_BIO_FOR_NUM_CLASSIFICATION_DOCS_COMPUTED_ATTRIBUTE", "Invalid bio type  {0} for num classification docs computed attribute. Valid bio types are km_model and km_scored_category", new Object[]{bioTypeName});
		}

		if (!attributeName.equals("km_num_docs_used_in_training") && !attributeName.equals("km_num_docs_used_in_testing") && !attributeName.equals("km_num_docs_from_approved_feedback") && !attributeName.equals("km_num_docs")) {
			throw new EpiDataException("EXP_INVALID_ATTRIBUTE_FOR_NUM_CLASSIFICATION_DOCS_COMPUTED_ATTRIBUTE", "Invalid attribute {0} for num classification docs computed attribute." +
			                                                                                                    "Valid attribute names are km_num_docs_used_in_training and km_num_docs_used_in_testing and km_num_docs_from_approved_feedback and km_num_docs", new Object[]{attributeName});
		}

		UnitOfWork uow = bio.getUnitOfWork();
		HelperBio membershipHelperBio = uow.createHelperBio("km_corpus_membership");
		membershipHelperBio.useForQBE();

		// Set the appropriate attributes and values to get the correct values of counts.

		if (attributeName.equals("km_num_docs_used_in_training")) {
			// Each attribute adds one true flag to the query-by-example. km_num_docs sets none, so
			// it counts every membership of the category or model.
			membershipHelperBio.set("km_used_in_training_set", Boolean.TRUE);
		}

		else if (attributeName.equals("km_num_docs_used_in_testing")) {
			membershipHelperBio.set("km_used_in_testing_set", Boolean.TRUE);
		}

		else if (attributeName.equals("km_num_docs_from_approved_feedback")) {
			membershipHelperBio.set("km_from_approved_feedback", Boolean.TRUE);
		}

		// For a model, memberships are matched through a nested example: their scored category
		// must belong to this model, so the count spans all of its categories.
		if (bioTypeName.equals("km_model")) {
			// match memberships whose km_scored_category belongs to this model bio

			HelperBio scoredCategoryHelperBio = uow.createHelperBio("km_scored_category");
			scoredCategoryHelperBio.useForQBE();
			scoredCategoryHelperBio.set("km_model", bio);

			membershipHelperBio.set("km_scored_category", scoredCategoryHelperBio);
		} else {
			membershipHelperBio.set("km_scored_category", bio);
		}

		// A null collection is passed back as null rather than zero.
		BioCollection results = uow.findByQuery(membershipHelperBio.getQuery());
		if (results == null )
			return null;
		else
			return IntegerConstants.getInteger(results.size(false)); // here's the count
	}

	public boolean supportsSet(String bioTypeName, String attributeName) {
		return false;
	}

	public void set(Bio bio, String attributeName,
					Object attributeValue, boolean isOldValue)
			throws EpiDataException {

		// Always fails; supportsSet reports false for every attribute, so this value is read-only.
		throw new EpiDataException("EXP_SET_ON_COMPUTED_NUM_TRAINING_DOCS_NOT_SUPPORTED", "Set not supported on computed categories.", null);
	}

}
