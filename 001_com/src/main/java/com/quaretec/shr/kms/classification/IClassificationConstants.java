/*
 * Names shared by the classification code: bio type names and their attribute names for
 * categories, memberships, models, scored categories, corpus memberships, knowledge documents and
 * classification results. It also holds score values, a filter class name, model build status
 * lookup values and a thread pool name. Interface fields are implicitly public static final, so
 * the written modifiers change nothing, and implementing classes can use the names unqualified.
 * Several values serve twice, as a bio type name and as an attribute name.
 */
package com.quaretec.shr.kms.classification;

public interface IClassificationConstants {

  /**
   * ClassificationBioRefSupplier uses this as the bio type of the refs it supplies. It has the
   * same value as CLS_CATEGORY_ATTR.
   */
  public static final String CLS_CATEGORY_BIO = "km_category";
  public static final String CLS_CATEGORY_ID_ATTR = "km_category_id";
  public static final String CLS_CHILD_CATEGORIES_ATTR = "km_child_categories";
  public static final String CLS_MEMBERSHIPS_ATTR = "km_memberships";
  public static final String CLS_NAME_ATTR = "km_name";
  public static final String CLS_PARENT_CATEGORY_ATTR = "km_parent_category";
  public static final String CLS_INTERNAL_ATTR = "km_internal_flag";
  public static final String CLS_DOC_BIO_TYPE_NAME_ATTR = "km_doc_bio_type_name";

  public static final String CLS_CATEGORY_IS_REPOSITORY = "repository";

  public static final String CLS_MEMBERSHIP_BIO = "km_membership";
  public static final String CLS_CATEGORY_ATTR = "km_category";
  /**
   * Same value as CLS_KMDOC_BIO, so this attribute name and that bio type name cannot be changed
   * independently without splitting the shared string.
   */
  public static final String CLS_KMDOC_ATTR = "kmdoc";
  public static final String CLS_CATEGORY_CAT_REL_BIO = "km_category_cat_rel";
  public static final String CLS_CHILD_CATEGORY_ATTR = "km_child_category";

  /**
   * Same value as CLS_MODEL_ATTR.
   */
  public static final String CLS_MODEL_BIO = "km_model";
  public static final String CLS_MODEL_ID_ATTR = "km_model_id";
  public static final String CLS_MODEL_NAME_ATTR = "km_model_name";
  public static final String CLS_DESCRIPTION_ATTR = "km_description";
  public static final String CLS_RANDOM_MODEL_BUILD_ATTR = "km_random_model_build_flag";
  public static final String CLS_BINARY_MODEL_ATTR = "km_binary_model";
  public static final String CLS_PUBLISHED_ATTR = "km_published_flag";
  public static final String CLS_PERFORM_FEATURE_SELECTION_ATTR = "km_perform_feature_selection";
  public static final String CLS_DATASET_SCALING_RATIO_ATTR = "km_dataset_scaling_ratio";
  public static final String CLS_TEST_SPLIT_RATIO_ATTR = "km_test_split_ratio";
  public static final String CLS_PRUNING_FACTOR_ATTR = "km_pruning_factor";
  public static final String CLS_MAX_TERMS_PER_CLASSIFIER_ATTR = "km_max_terms_per_classifier";
  public static final String CLS_SEED_ATTR = "km_seed";
  public static final String CLS_USAGE_COUNTER_ATTR = "km_usage_counter";
  public static final String CLS_ACCURACY_COUNTER_ATTR = "km_accuracy_counter";
  public static final String CLS_MODEL_TEST_RESULTS_ATTR = "km_model_test_results";
  public static final String CLS_CLASSIFICATION_RESULTS_ATTR = "km_classification_results";
  public static final String CLS_SCORED_CATEGORIES_ATTR = "km_scored_categories";
  public static final String CLS_MAX_TRAINING_DOCS_PER_CATEGORIES_ATTR = "km_max_training_docs_per_category";
  public static final String CLS_MAX_TESTING_DOCS_PER_CATEGORIES_ATTR = "km_max_testing_docs_per_category";
  public static final String CLS_NUM_DOCS_ATTR = "km_num_docs";
  public static final String CLS_NUM_DOCS_USED_IN_TRAINING_ATTR = "km_num_docs_used_in_training";
  public static final String CLS_NUM_DOCS_USED_IN_TESTING_ATTR = "km_num_docs_used_in_testing";
  public static final String CLS_NUM_DOCS_FROM_APPROVED_FEEDBACK_ATTR = "km_num_docs_from_approved_feedback";
  public static final String CLS_MODEL_BUILD_STATUS_ATTR = "km_model_build_status";

  /**
   * Same value as CLS_SCORED_CATEGORY_ATTR.
   */
  public static final String CLS_SCORED_CATEGORY_BIO = "km_scored_category";
  public static final String CLS_SCORED_CATEGORY_ID_ATTR = "km_scored_category_id";
  public static final String CLS_HAS_TEXT_CLASSIFIER_ATTR = "km_has_text_classifier";
  public static final String CLS_KEYWORD_RULE_ATTR = "km_keyword_rule";
  public static final String CLS_ENABLED_ATTR = "km_enabled";
  /**
   * ClassificationBioRefSupplier attaches this as the one temporary attribute of each supplied ref
   * when it has scores.
   */
  public static final String CLS_SCORE_ATTR = "km_score";

  public static final String CLS_CORPUS_MEMBERSHIPS_ATTR = "km_corpus_memberships";
  public static final String CLS_CATEGORY_NAME_ATTR = "km_category_name";

  public static final String CLS_CORPUS_MEMBERSHIP_BIO = "km_corpus_membership";
  public static final String CLS_SCORED_CATEGORY_ATTR = "km_scored_category";
  public static final String CLS_USED_IN_TRAINING_SET_ATTR = "km_used_in_training_set";
  public static final String CLS_USED_IN_TESTING_SET_ATTR = "km_used_in_testing_set";
  public static final String CLS_FROM_APPROVED_FEEDBACK_ATTR = "km_from_approved_feedback";
  public static final String CLS_KMDOC_BIO = "kmdoc";

  public static final String CLS_MIME_TYPE_ATTR = "km_mime_type";
  public static final String CLS_UPDATE_DATE_ATTR = "km_update_date";
  public static final String CLS_TITLE_ATTR = "km_title";
  public static final String CLS_LOCALE_ATTR = "km_locale";
  public static final String CLS_PERFORM_INDEXING_ATTR = "km_perform_indexing";
  /**
   * These two lack the km_ prefix that the other attribute names here carry, so a search by prefix
   * will not find them.
   */
  public static final String CLS_KNOWLEDGE_DOCUMENT_VERSION_ATTR = "content_version";
  public static final String CLS_KNOWLEDGE_DOCUMENT_ORIG_FILE_NAME_ATTR = "original_file_name";

  public static final String CLS_RESULT_BIO = "km_classification_result";
  public static final String CLS_MODEL_ATTR = "km_model";
  public static final String CLS_SUGGESTED_CATEGORY_ATTR = "km_suggested_category";
  public static final String CLS_SUGGESTED_CATEGORY_SCORE_ATTR = "km_suggested_category_score";
  public static final String CLS_SUGGESTED_CATEGORIES_ATTR = "km_suggested_categories";
  public static final String CLS_ACTUAL_CATEGORY_ATTR = "km_actual_category";
  public static final String CLS_ACTUAL_CATEGORIES_ATTR = "km_actual_categories";
  public static final String CLS_PROCESSED_ATTR = "km_processed_flag";
  public static final String CLS_KMDOC_BIO_ID_ATTR = "kmdoc_bio_id";
  public static final String CLS_KMDOC_BIO_TYPE_ATTR = "kmdoc_bio_type";

  /**
   * A score of 0.0 is also where ClassificationBioRefSupplier.processScores stops collecting
   * categories, whatever the cutoff.
   */
  public static final double TRUE_SCORE = 1.0;
  public static final double FALSE_SCORE = 0.0;

  // reference KMS filter Iterator implementation
  public static final String PREFERRED_FILTER_IMPL = "com.quaretec.shr.kms.mapping.LuceneFilteredIteratorImpl";

  // model build status lookup values.
  public static final String MODEL_BUILD_STATUS_NOT_BUILT_LOOKUP = "not_built";
  /**
   * Each constant carries its exact string, so altering one here changes it for every user of the
   * constant.
   */
  public static final String MODEL_BUILD_STATUS_BUILDING_LOOKUP = "building";
  public static final String MODEL_BUILD_STATUS_BUILT_LOOKUP = "built";
  public static final String MODEL_BUILD_STATUS_BUILD_FAILURE_LOOKUP = "build_failure";
  public static final String MODEL_BUILD_STATUS_TESTING_AFTER_BUILD_LOOKUP = "testing_after_build";
  public static final String MODEL_BUILD_STATUS_BUILT_AND_TESTED_LOOKUP = "built_and_tested";
  public static final String MODEL_BUILD_STATUS_TEST_FAILURE_LOOKUP = "test_failture";

  // threadpool name.
  public static final String MODEL_BUILDING_THREAD_POOL_NAME = "ModelBuildingThreadPool";

}
