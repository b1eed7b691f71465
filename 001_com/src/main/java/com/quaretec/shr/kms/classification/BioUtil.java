/*
 * Static helpers that find, create, copy and delete the persistent bios behind text
 * classification: models, categories, scored categories that tie a category to a model, document
 * memberships and corpus memberships. Lookups build either a query-by-example through
 * createAttributeQuery or a textual query, run it with uow.findByQuery, and unwrap the result with
 * getFirstBioCollectionBio (first match) or expandBioCollection (all matches). Create and copy
 * methods only add bios to the caller's UnitOfWork and leave saving to the caller. deleteModel,
 * deleteCategory and setModelStatus(BioRef) call save themselves. setModelStatus(BioRef) also
 * opens and closes its own service and unit of work through getBioService and getUOW.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Every member is static, so the class keeps no per-call state; the logger below is the only
 * shared field.
 */
public class BioUtil {

    /**
     * Shared by all static methods; in this class it is used only for the debug trace in
     * addScoredCategoriesForRootCategory.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(BioUtil.class);

    /**
     * One-step attribute path handed to BioCollection.getAttributes; each returned row is an
     * Object[] whose index 0 holds the value for this single step, which the callers cast to Bio.
     */
    protected static final String[] BIO_ATTRPATH = {"Bio"};

    /**
     * Unwraps every row of the collection into a Bio array. It returns null, not an empty array,
     * for a null collection or when no rows come back, so each caller must null-check, as every
     * caller in this class does. Example: a collection of three bios gives attributes of length 3,
     * and bios[i] is row i's element 0.
     */
    public static Bio[] expandBioCollection(BioCollection col) throws EpiDataException {
        if (col == null) {
            return null;
        }
        Object[] attributes = col.getAttributes(BIO_ATTRPATH);
        if (attributes == null || attributes.length < 1) {
            return null;
        }
        Bio[] bios = new Bio[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            // The row has one entry per path element; with a one-element path the bio is always at
            // index 0.
            bios[i] = (Bio) ((Object[]) attributes[i])[0];
        }
        return bios;
    }

    /**
     * Asks getAttributes for only the first row (arguments 0 and 1) instead of unwrapping the
     * whole collection. All the find and isDocMember methods rely on it, so when several bios
     * match, only whichever comes first in the collection is returned.
     */
    public static Bio getFirstBioCollectionBio(BioCollection col) throws EpiDataException {
        if (col == null) {
            return null;
        }
        Object[] attributes = col.getAttributes(BIO_ATTRPATH, 0, 1);
        // Any row count other than exactly one, including zero, is treated as not found and yields
        // null.
        if (attributes == null || attributes.length != 1) {
            return null;
        }
        else {
            return (Bio) ((Object[]) attributes[0])[0];
        }
    }

        /**
         * Convenience form that always throws when no model has the name.
         */
        public static Bio findModel(String modelName, UnitOfWork uow) throws EpiException {
                return  findModel(modelName, uow, true);
        }


    /**
     * Builds a query-by-example: a helper bio of the given type is switched to QBE mode and given
     * one attribute, and its query matches bios whose attribute equals the value. Because value is
     * passed to String.valueOf as an object, a null value becomes the text "null" and is matched
     * literally.
     */
    private static Query createAttributeQuery(UnitOfWork uow, String bioType, String attributeName, String value) throws EpiException {
        HelperBio queryBio = uow.createHelperBio(bioType);
        queryBio.useForQBE();
        queryBio.set(attributeName, String.valueOf(value));
        return queryBio.getQuery();
    }

    /**
     * Matches km_model bios on exact km_model_name and returns the first one. When none matches it
     * returns null if the flag is false, otherwise it throws with the name as parameter {0}.
     * copyModel uses the false form to test whether a name is taken.
     */
    public static Bio findModel(String modelName, UnitOfWork uow, boolean throwExceptionIfNotFound) throws EpiException {

        Query query = createAttributeQuery(uow, "km_model", "km_model_name", modelName);
        BioCollection col = uow.findByQuery(query);
        Bio modelBio = BioUtil.getFirstBioCollectionBio(col);
        if (modelBio == null && throwExceptionIfNotFound) {
            throw new EpiException("EXP_KMS_CLASSIFICATION_MODEL_NOT_FOUND", "Model with name {0} not found.", new Object[] {modelName});
        }
        return modelBio;
    }


        /**
         * Convenience form that always throws when no category has the name.
         */
        public static Bio findCategory(String categoryName, UnitOfWork uow) throws EpiException {
                return  findCategory(categoryName, uow, true);
        }

    /**
     * Same pattern as findModel, but on km_category bios keyed by km_name.
     */
    public static Bio findCategory(String categoryName, UnitOfWork uow, boolean throwExceptionIfNotFound) throws EpiException {
        Query query = createAttributeQuery(uow, "km_category", "km_name", categoryName);
        BioCollection col = uow.findByQuery(query);
        Bio categoryBio = BioUtil.getFirstBioCollectionBio(col);
        if (categoryBio == null && throwExceptionIfNotFound) {
            throw new EpiException("EXP_KMS_CLASSIFICATION_CATEGORY_NOT_FOUND", "Category {0} not found.", new Object[] {categoryName});
        }
        return categoryBio;
    }


    public static Bio findScoredCategory(String categoryName, UnitOfWork uow) throws EpiException {
        return  findScoredCategory(categoryName, uow, true);
    }


    /**
     * Looks only at the scored category's own km_category_name attribute, not at its model. If
     * several models hold a scored category with that name, the first match is returned whatever
     * its model; use the (model, category) overload to pin the model. A miss throws the same error
     * key used for plain categories.
     */
    public static Bio findScoredCategory(String categoryName, UnitOfWork uow, boolean throwExceptionIfNotFound) throws EpiException {
        Query query = createAttributeQuery(uow, "km_scored_category", "km_category_name", categoryName);
        BioCollection col = uow.findByQuery(query);
        Bio scoredCategoryBio = BioUtil.getFirstBioCollectionBio(col);
        if (scoredCategoryBio == null && throwExceptionIfNotFound && throwExceptionIfNotFound) {
            throw new EpiException("EXP_KMS_CLASSIFICATION_CATEGORY_NOT_FOUND", "Category {0} not found.", new Object[] {categoryName});
        }
        return scoredCategoryBio;
    }

        /**
         * Query-by-example on both the category and the model references, so it selects the scored
         * category linking exactly this pair. It never throws and returns null when no such link
         * exists.
         */
        public static Bio findScoredCategory(Bio model, Bio category, UnitOfWork uow) throws EpiException {
        HelperBio queryBio = uow.createHelperBio("km_scored_category");
        queryBio.useForQBE();
        queryBio.set("km_category", category);
        queryBio.set("km_model", model);
                BioCollection col = uow.findByQuery(queryBio.getQuery());
                return BioUtil.getFirstBioCollectionBio(col);
        }



    /**
     * Selects categories whose km_parent_category is null. It returns the raw collection, which
     * may be empty, rather than an array.
     */
    public static BioCollection findRootCategories(UnitOfWork uow) throws EpiException {
        Query query = new Query("km_category", "km_category.km_parent_category is null", null);
        BioCollection col = uow.findByQuery(query);
        return col;
    }

    /**
     * Unlike the model and category finders, this lookup has no flag and always throws when no
     * document has the title.
     */
    public static Bio findKMDoc(String docTitle, UnitOfWork uow) throws EpiException {
        Query query = createAttributeQuery(uow, "kmdoc", "km_title", docTitle);
        BioCollection col = uow.findByQuery(query);
        Bio docToClassifyBio = BioUtil.getFirstBioCollectionBio(col);
        if (docToClassifyBio == null) {
            throw new EpiException("EXP_KMS_CLASSIFICATION_DOC_NOT_FOUND", "KMDoc with title {0} not found.", new Object[] {docTitle});
        }
        return docToClassifyBio;
    }

    public static Bio findCategoryForKMDoc(Bio kmDoc, UnitOfWork uow) throws EpiException {
        // The document's bio reference string is embedded as an @bio['...'] literal, so the query
        // selects categories having any membership whose kmdoc is this document.
        Query query = new Query("km_category", "exists x in km_category.km_memberships : (x.kmdoc=@bio['" + kmDoc.getBioRef().getBioRefString() + "'])", null);
        BioCollection col = uow.findByQuery(query);
        // A document in several categories yields only the first one found.
        Bio categoryBio = BioUtil.getFirstBioCollectionBio(col);
        if (categoryBio == null) {
            // The message parameter is the document's km_title, not a category name.
            throw new EpiException("EXP_KMS_CLASSIFICATION_CATEGORY_NOT_FOUND_FOR_DOC", "Category {0} not found.", new Object[] {kmDoc.get("km_title")});
        }
        return categoryBio;
    }


    /**
     * True when some category has a membership that links both this document and this category.
     * Only the presence of a first row is checked, so the count of matches plays no part.
     */
    public static boolean isDocMemberOfCategory(UnitOfWork uow, Bio category, Bio kmdoc) throws EpiException {

        Query query = new Query("km_category", "exists x in km_category.km_memberships : (x.kmdoc=@bio['" + kmdoc.getBioRef().getBioRefString() +
                                                "'] AND x.km_category=@bio['" + category.getBioRef().getBioRefString() + "'])", null);
        BioCollection col = uow.findByQuery(query);
        return getFirstBioCollectionBio(col) != null;
    }


    /**
     * Same test as isDocMemberOfCategory, but over km_scored_category and its
     * km_corpus_memberships.
     */
    public static boolean isDocMemberOfScoredCategory(UnitOfWork uow, Bio scoredCategory, Bio kmdoc) throws EpiException {

        Query query = new Query("km_scored_category", "exists x in km_scored_category.km_corpus_memberships : (x.kmdoc=@bio['" + kmdoc.getBioRef().getBioRefString() +
                                                "'] AND x.km_scored_category=@bio['" + scoredCategory.getBioRef().getBioRefString() + "'])", null);
        BioCollection col = uow.findByQuery(query);
        return getFirstBioCollectionBio(col) != null;
    }

    /**
     * Deletes every model with the name, not just the first. save runs even when nothing matched,
     * so the unit of work is saved on every call.
     */
    public static void deleteModel(String modelName, UnitOfWork uow) throws EpiException {
        Query query = createAttributeQuery(uow, "km_model", "km_model_name", modelName);
        BioCollection col = uow.findByQuery(query);
                Bio[] models = BioUtil.expandBioCollection(col);
                if (models != null) {
                        for (int i = 0; i < models.length; i++) {
                                models[i].delete();
                        }
                }
        uow.save();
    }

    /**
     * Deletes every category with the name and then saves, like deleteModel.
     */
    public static void deleteCategory(String categoryName, UnitOfWork uow) throws EpiException {
        Query query = createAttributeQuery(uow, "km_category", "km_name", categoryName);
        BioCollection col = uow.findByQuery(query);
                Bio[] categories = BioUtil.expandBioCollection(col);
                if (categories != null) {
                        for (int i = 0; i < categories.length; i++) {
                                categories[i].delete();
                        }
                }
        uow.save();
    }

    /**
     * Creates an unsaved category in the unit of work. docBioType must not be null because its
     * name is read. A categoryIsRepository of -1 leaves the repository attribute unset; any other
     * value, 0 included, is stored as an Integer.
     */
    public static Bio createCategory(UnitOfWork uow, String categoryName, Bio parentCategory, BioType docBioType, int categoryIsRepository) throws EpiException {
        Bio categoryBio = uow.createBio("km_category");
        categoryBio.set("km_name", categoryName);
        categoryBio.set("km_doc_bio_type_name", docBioType.getName());
        if (categoryIsRepository != -1) {
                categoryBio.set("repository", new Integer(categoryIsRepository));
        }
        assignCategoryToParent(uow, categoryBio, parentCategory);
        return categoryBio;
    }

    /**
     * The parent link is a separate km_category_cat_rel bio that references child and parent, not
     * an attribute set on the category. With a null parent no relation bio is created.
     */
    public static void assignCategoryToParent(UnitOfWork uow, Bio categoryBio, Bio parentCategory) throws EpiException {
                if (parentCategory != null) {
                        Bio categoryCatRelBio = uow.createBio("km_category_cat_rel");
                        categoryCatRelBio.set("km_child_category", categoryBio);
                        categoryCatRelBio.set("km_parent_category", parentCategory);
                }
    }

    /**
     * A null keyword rule leaves km_keyword_rule unset, while the text-classifier flag is always
     * stored as a Boolean. The new bio is not saved here.
     */
    public static Bio createScoredCategory(UnitOfWork uow, Bio model, Bio category, String keywordRule, boolean hasTextClassifier) throws EpiException {
        Bio scoredCategoryBio = uow.createBio("km_scored_category");
        scoredCategoryBio.set("km_model", model);
        scoredCategoryBio.set("km_category", category);
        if (keywordRule != null) {
                scoredCategoryBio.set("km_keyword_rule", keywordRule);
        }
        scoredCategoryBio.set("km_has_text_classifier", new Boolean(hasTextClassifier));
        return scoredCategoryBio;
    }

    /**
     * A membership is its own bio referencing the category and the document; neither is changed.
     */
    public static Bio createMembership(UnitOfWork uow, Bio category, Bio kmdoc) throws EpiException {
        Bio membershipBio = uow.createBio("km_membership");
        membershipBio.set("km_category", category);
        membershipBio.set("kmdoc", kmdoc);
        return membershipBio;
    }


        /**
         * All three corpus flags default to FALSE.
         */
        public static Bio createCorpusMembership(UnitOfWork uow, Bio scoredCategory, Bio kmdoc) throws EpiException {
                return createCorpusMembership(uow, scoredCategory, kmdoc, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        }

        /**
         * The caller sets the training flag; testing and approved-feedback default to FALSE.
         */
        public static Bio createCorpusMembership(UnitOfWork uow, Bio scoredCategory, Bio kmdoc, Boolean useInTrainingSet) throws EpiException {
                return createCorpusMembership(uow, scoredCategory, kmdoc, useInTrainingSet, Boolean.FALSE, Boolean.FALSE );
        }


    /**
     * The three flags are stored exactly as given, with no null checks, so a null argument is
     * written as null. copyScoredCategory relies on this to reproduce flags unchanged.
     */
    public static Bio createCorpusMembership(UnitOfWork uow, Bio scoredCategory, Bio kmdoc, Boolean useInTrainingSet, Boolean useInTestingSet, Boolean fromApprovedFeedback) throws EpiException {
        Bio corpusMembershipBio = uow.createBio("km_corpus_membership");
        corpusMembershipBio.set("km_scored_category", scoredCategory);
        corpusMembershipBio.set("kmdoc", kmdoc);
        corpusMembershipBio.set("km_used_in_training_set", useInTrainingSet);
        corpusMembershipBio.set("km_used_in_testing_set", useInTestingSet);
        corpusMembershipBio.set("km_from_approved_feedback", fromApprovedFeedback);
        return corpusMembershipBio;
    }

        /**
         * The three nulls select the ratio/seed overload, so only the name and the not_built
         * status end up set.
         */
        public static Bio createModel(UnitOfWork uow, String modelName) throws EpiException {
                return createModel(uow, modelName, null, null, null);
        }

        /**
         * Passes null ratios and seed, so those attributes stay unset.
         */
        public static Bio createModel(UnitOfWork uow, String modelName, String description) throws EpiException {
                return createModel(uow, modelName, description, null, null, null);
        }

        public static Bio createModel(UnitOfWork uow, String modelName, Double datasetScalingRatio, Double testSplitRatio, Long seed) throws EpiException {
                return createModel(uow, modelName, null,
                                                                                                datasetScalingRatio, testSplitRatio,
                                                                                                seed);
        }

    /**
     * The ratio and seed attributes are written only when non-null, so a null argument leaves them
     * unset instead of storing null. Every model created here starts in the not_built status. The
     * bio is added to the unit of work but not saved.
     */
    public static Bio createModel(UnitOfWork uow, String modelName, String description, Double datasetScalingRatio, Double testSplitRatio, Long seed) throws EpiException {
        Bio modelBio = uow.createBio("km_model");
        modelBio.set("km_model_name", modelName);
        if (datasetScalingRatio != null) {
                        modelBio.set("km_dataset_scaling_ratio", datasetScalingRatio);
                }
        if (testSplitRatio != null) {
                        modelBio.set("km_test_split_ratio", testSplitRatio);
        }
        if (seed != null) {
                        modelBio.set("km_seed", seed);
        }

        setModelStatus(modelBio, "not_built");

        return modelBio;
    }

    /**
     * Boolean.getBoolean reads the system property dm.noejbs. When it is "true" no service is
     * looked up and null is returned, which getUOW takes as the signal to build a local unit of
     * work. Otherwise the service manager switches to the superuser context before the service for
     * the Metadata application name is fetched.
     */
    public static BioService getBioService() throws EpiException {
        BioService bioService = null;
                if (!Boolean.getBoolean("dm.noejbs")) {
                        EpnyServiceManagerServer.getInstance().setSuperUserContext();
                        bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
                }
        return bioService;
    }


    /**
     * The caller owns the returned unit of work and must close it, as setModelStatus(BioRef) does
     * in its finally block. The service path asks the service for its unit of work; the local path
     * uses optimistic transactions.
     */
    public static UnitOfWork getUOW(BioService bioService) throws EpiException {
        UnitOfWork uow;
                if (bioService != null) {
                        uow = bioService.getUnitOfWork();
                } else {
                        // Without a bio service, work locally under a dummy context.
                        uow = new UnitOfWorkImpl(Metadata.getInstance().getApplicationName(), UnitOfWork.TRANSACTION_OPTIMISTIC,
                                                                         new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
                }
        return uow;
    }


    /**
     * Depth-first walk that creates one scored category for each category under rootCategory, and
     * for the root itself only when includeRoot is true. The boolean both sets
     * km_has_text_classifier and decides whether memberships are copied into corpus memberships,
     * and no keyword rule is set. Example: root R with children A and B, where A has child C, and
     * includeRoot false gives scored categories for A, C, B in that order.
     */
    public static void addScoredCategoriesForRootCategory(UnitOfWork uow, Bio model, Bio rootCategory, boolean includeRoot, boolean createCorpusMembershipsForTextClassifier) throws EpiException {
        // The guard keeps the category name from being read when debug logging is off.
        if (_log.isDebugEnabled()) {
                        _log.debug("LOG_CATEGORY_TREE_TRAVERSAL", "Category tree traversal for creating scored categories. Checking category {0} ", SuggestedCategory.KMS, rootCategory.getString("km_name"));
                }
        if (includeRoot) {
                        Bio scoredCategory = BioUtil.createScoredCategory(uow, model, rootCategory, null, createCorpusMembershipsForTextClassifier);
                        if (createCorpusMembershipsForTextClassifier) {
                                copyCategoryMembershipsToScoredCategory(uow, rootCategory, scoredCategory);
                        }
                }

        BioCollection col = rootCategory.getBioCollection("km_child_categories");
        Bio[] childCategories = BioUtil.expandBioCollection(col);
        if (childCategories != null) {
                for (int i = 0; i < childCategories.length; i++) {
                        Bio category = childCategories[i];
                        // Children are always visited with includeRoot true, so every descendant
                        // gets a scored category.
                        BioUtil.addScoredCategoriesForRootCategory(uow, model, category, true, createCorpusMembershipsForTextClassifier);
                }
        }
    }


    /**
     * Each km_membership of the category becomes a corpus membership for the same document, made
     * through the three-argument overload so all three flags are FALSE.
     */
    public static void copyCategoryMembershipsToScoredCategory(UnitOfWork uow, Bio category, Bio scoredCategory) throws EpiException {
        BioCollection col = category.getBioCollection("km_memberships");
        Bio[] memberships = BioUtil.expandBioCollection(col);
                if (memberships != null) {
                        for (int i = 0; i < memberships.length; i++) {
                                Bio membershipBio = memberships[i];
                                BioUtil.createCorpusMembership(uow, scoredCategory, membershipBio.getBio("kmdoc"));
                        }
                }
    }


    /**
     * Keeps the source model's km_description for the copy.
     */
    public static Bio copyModel(UnitOfWork uow, Bio modelBio, String newModelName) throws EpiException {
        Bio newModelBio = copyModel(uow, modelBio, newModelName, modelBio.getString("km_description"));
        return newModelBio;
    }


    /**
     * Refuses a name that is already taken. It copies the model's settings and counters, forces
     * published to FALSE and status to not_built, then recreates each scored category with its
     * corpus memberships and each classification result under the new model. Categories and
     * documents are referenced, not duplicated. Nothing is saved here.
     */
    public static Bio copyModel(UnitOfWork uow, Bio modelBio, String newModelName, String newModelDescription) throws EpiException {

        Bio newModelBio = findModel(newModelName, uow, false);
        if (newModelBio != null) {
                        throw new EpiException("EXP_CLASSIFICATION_BIOUTIL_MODEL_EXISTS",
                                                                                                "Model with name {0} already exists.",
                                                                                                new Object[] {newModelName});
        }

        // Create the model Bio.
        newModelBio = uow.createBio("km_model");
        newModelBio.set("km_model_name", newModelName);
        newModelBio.set("km_description", newModelDescription);
        // Values are copied raw through get/set, so an unset attribute on the source is written as
        // null on the copy.
        newModelBio.set("km_perform_feature_selection", modelBio.get("km_perform_feature_selection"));
        newModelBio.set("km_dataset_scaling_ratio", modelBio.get("km_dataset_scaling_ratio"));
        newModelBio.set("km_test_split_ratio", modelBio.get("km_test_split_ratio"));
        newModelBio.set("km_pruning_factor", modelBio.get("km_pruning_factor"));
        newModelBio.set("km_max_terms_per_classifier", modelBio.get("km_max_terms_per_classifier"));
        newModelBio.set("km_max_training_docs_per_category", modelBio.get("km_max_training_docs_per_category"));
        newModelBio.set("km_max_testing_docs_per_category", modelBio.get("km_max_testing_docs_per_category"));
        newModelBio.set("km_accuracy_counter", modelBio.get("km_accuracy_counter"));
        newModelBio.set("km_usage_counter", modelBio.get("km_usage_counter"));
                newModelBio.set("km_random_model_build_flag", modelBio.get("km_random_model_build_flag"));
                newModelBio.set("km_seed", modelBio.get("km_seed"));
        // A copy always starts unpublished, whatever the source's flag.
        newModelBio.set("km_published_flag", Boolean.FALSE);

        setModelStatus(newModelBio, "not_built");

        // Copy the scored categories.
        BioCollection col = modelBio.getBioCollection("km_scored_categories");
        Bio[] scoredCategories = BioUtil.expandBioCollection(col);
        if (scoredCategories != null) {
            for (int i = 0; i < scoredCategories.length; i++) {
                Bio scoredCategoryToCopy = scoredCategories[i];
                // true also recreates each corpus membership with its training, testing and
                // feedback flags.
                BioUtil.copyScoredCategory(uow, scoredCategoryToCopy, newModelBio, true);
            }
        }

        // Copy the classification results.
        col = modelBio.getBioCollection("km_classification_results");
        Bio[] classificationResults = BioUtil.expandBioCollection(col);
        if (classificationResults != null) {
            for (int i = 0; i < classificationResults.length; i++) {
                Bio resultToCopy = classificationResults[i];
                // Each classification result is recreated through KMSClassificationResultHelper
                // against the new model.
                KMSClassificationResultHelper.copyResultBio(uow, resultToCopy, newModelBio);
            }
        }


        return newModelBio;
    }


    /**
     * Creates a new category with the source's name, internal flag and document type name. It can
     * also recreate memberships to the same documents, which are not copied themselves. With
     * copyChildCategories it recursively copies each child and links the copy to this new category
     * through a new relation bio. The returned copy has no parent link; assignCategoryToParent can
     * add one. Both flags pass unchanged to every level.
     */
    public static Bio copyCategory(UnitOfWork uow, Bio categoryBioToCopy, boolean copyMemberships, boolean copyChildCategories) throws EpiException {

        Bio categoryBio = uow.createBio("km_category");
        categoryBio.set("km_name", categoryBioToCopy.get("km_name"));
        categoryBio.set("km_internal_flag", categoryBioToCopy.get("km_internal_flag"));
        categoryBio.set("km_doc_bio_type_name", categoryBioToCopy.get("km_doc_bio_type_name"));

        if (copyMemberships) {
            BioCollection col = categoryBioToCopy.getBioCollection("km_memberships");
            Bio[] memberships = expandBioCollection(col);
            if (memberships != null) {
                for (int i = 0; i < memberships.length; i++) {
                    Bio membershipBioToCopy = memberships[i];
                    createMembership(uow, categoryBio, membershipBioToCopy.getBio("kmdoc"));
                }
            }
        }

        if (copyChildCategories) {
            BioCollection col = categoryBioToCopy.getBioCollection("km_child_categories");
            Bio[] childCategories = expandBioCollection(col);
            if (childCategories != null) {
                for (int i = 0; i < childCategories.length; i++) {
                    Bio childCategoryBioToCopy = childCategories[i];
                    Bio childCategoryBio = copyCategory(uow, childCategoryBioToCopy, copyMemberships, copyChildCategories);
                    Bio categoryCatRelBio = uow.createBio("km_category_cat_rel");
                    categoryCatRelBio.set("km_child_category", childCategoryBio);
                    categoryCatRelBio.set("km_parent_category", categoryBio);
                }
            }
        }

        return categoryBio;
    }


    /**
     * The new scored category points at newModelBio but reuses the source's category bio, so only
     * the link is duplicated. Rule, enabled flag, classifier flag and both counters are copied
     * raw. The casts to Boolean require those membership attributes to hold a Boolean or null.
     */
    public static Bio copyScoredCategory(UnitOfWork uow, Bio scoredCategoryBioToCopy, Bio newModelBio, boolean copyMemberships) throws EpiException {

        Bio scoredCategoryBio = uow.createBio("km_scored_category");
        scoredCategoryBio.set("km_category", scoredCategoryBioToCopy.getBio("km_category"));
        scoredCategoryBio.set("km_model", newModelBio);
        scoredCategoryBio.set("km_keyword_rule", scoredCategoryBioToCopy.get("km_keyword_rule"));
        scoredCategoryBio.set("km_enabled", scoredCategoryBioToCopy.get("km_enabled"));
        scoredCategoryBio.set("km_has_text_classifier", scoredCategoryBioToCopy.get("km_has_text_classifier"));
        scoredCategoryBio.set("km_accuracy_counter", scoredCategoryBioToCopy.get("km_accuracy_counter"));
        scoredCategoryBio.set("km_usage_counter", scoredCategoryBioToCopy.get("km_usage_counter"));

        if (copyMemberships) {
            BioCollection col = scoredCategoryBioToCopy.getBioCollection("km_corpus_memberships");
            Bio[] corpusMemberships = expandBioCollection(col);
            if (corpusMemberships != null) {
                for (int i = 0; i < corpusMemberships.length; i++) {
                    Bio corpusMembershipBioToCopy = corpusMemberships[i];
                    createCorpusMembership(uow, scoredCategoryBio, corpusMembershipBioToCopy.getBio("kmdoc"),
                                                                         (Boolean) corpusMembershipBioToCopy.get("km_used_in_training_set"),
                                                                         (Boolean) corpusMembershipBioToCopy.get("km_used_in_testing_set"),
                                                                         (Boolean) corpusMembershipBioToCopy.get("km_from_approved_feedback"));
                }
            }
        }

        return scoredCategoryBio;
    }


    /**
     * Does nothing for a null bio. Usage always goes up by one, and accuracy only when isAccurate.
     * An unset counter counts as 0, so it becomes 1. Example: usage 4, accuracy unset, isAccurate
     * true gives usage 5 and accuracy 1. The bio is not saved.
     */
    public static void incrementUsageCounter(Bio modelOrScoredCategoryBio, boolean isAccurate) throws EpiException {

        if (modelOrScoredCategoryBio == null) {
            return;
        }
        Integer usage = (Integer) modelOrScoredCategoryBio.get("km_usage_counter");
        if (usage == null) {
            usage = IntegerConstants.getInteger(1);
        } else {
            usage = IntegerConstants.getInteger(usage.intValue() + 1);
        }
        modelOrScoredCategoryBio.set("km_usage_counter", usage);

        if (isAccurate) {
            Integer accuracy = (Integer) modelOrScoredCategoryBio.get("km_accuracy_counter");
            if (accuracy == null) {
                accuracy = IntegerConstants.getInteger(1);
            } else {
                accuracy = IntegerConstants.getInteger(accuracy.intValue() + 1);
            }
            modelOrScoredCategoryBio.set("km_accuracy_counter", accuracy);
        }
    }

    /**
     * The status is stored as a label; getLabelStatus reads it back with the same false and 0
     * arguments.
     */
    public static void setModelStatus(Bio modelBio, String status) throws EpiException {
        modelBio.setLabel("km_model_build_status", status, false, 0);
    }


    /**
     * Runs in its own service and unit of work, so the status is saved at once, independent of any
     * unit of work the caller holds. A missing model throws, and the finally block still releases
     * what was acquired.
     */
    public static void setModelStatus(BioRef modelBioRef, String status) throws EpiException {

        BioService bioService = null;
        UnitOfWork uow=null;
        try {
            bioService = getBioService();
            uow = getUOW(bioService);
            Bio modelBio = uow.fetchBio(modelBioRef);
            if (modelBio == null) {
                throw new EpiException("EXP_KMS_CLASSIFICATION_MODEL_WITH_BIOREF_NOT_FOUND", "Model with bioref {0} not found.", new Object[] {modelBioRef});
            }
            setModelStatus(modelBio, status);
            uow.save();
        }
        finally
        {
            // Each resource is released only if it was obtained: the unit of work first, then the
            // service it came from.
            if(uow!=null)
            {
                uow.close();
            }
            if(bioService!=null)
            {
                bioService.cleanup();
            }
        }
    }


    /**
     * The raw attribute is checked first so that an unset status returns null instead of calling
     * getLabel.
     */
    public static String getLabelStatus(Bio modelBio) throws EpiException {
        if(modelBio.get("km_model_build_status")==null)
        {
            return null;
        }

        return (String)modelBio.getLabel("km_model_build_status", false, 0);


    }

    public static ModelTestResults getModelTestResults(Bio modelBio) throws EpiException {
        Object testResults = modelBio.get("km_model_test_results");
        if (testResults == null) {
            return null;
        } else {
            // The stored attribute is a byte array. new String uses the platform default charset
            // before ModelTestResults.fromXML parses it. An unset attribute returns null.
            return ModelTestResults.fromXML(new String((byte[]) testResults));
        }
    }
}
