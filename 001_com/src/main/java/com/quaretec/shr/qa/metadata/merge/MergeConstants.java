package com.quaretec.shr.qa.metadata.merge;

/**
 * Class containing constants relevant to the Merge utilities.
 */
public interface MergeConstants
{
  /** Types of updates found by DiffChecks PUBLIC */
  /** Insert update type constant */
  public final static String INSERT    = "insert";
  /** Delete update type constant */
  public final static String DELETE    = "delete";
  /** Update update type constant */
  public final static String UPDATE    = "update";

  /**
   * Indirect update type constant.  Indirect updates are used when
   * a user or EPNY marks a property for deletion, so it gets moved
   * to a separate table (e.g. mpi_lab_result gets moved to mpi_lab_result_del).
   * A DiffChecks object must be created to determine whether the property
   * was deleted or updated, in which case it becomes an insert or update,
   * or if it was just moved because a related merged method was deleted,
   * in which case it is considered a delete.
   * <BR><BR>
   * Hash maps from Indirect updates are changed to hash maps with insert,
   * update or delete as their update type after the DiffChecks object
   * has been created for the indirect update type object.  For example,
   * mpi_lab_result gets changed from indirect to action_method_update or
   * method_only_update, epinfo_disease from indirect to episode_update...
   **/
  public final static String INDIRECT  = "indirect";

  /** Object update type constant for composite updates, used in LDV */
  public final static String COMPOSITE = "_composite";


  /** Group of constants representing which EPNY instance an object belongs to */
  /** Object in EPNY but not at the user site */
  public final static String EPNY      = "epny";
  /** Object in user synonym at the user site but not in EPNY */
  public final static String USER      = "user";
  /** Object in user synonym and in EPNY but differing EPNY GUIDs */
  public final static String UNKNOWN   = "unknown";
  /** Object in both EPNY and user synonyms, retained in EPNY but not at the user site */
  public final static String BOTH      = "both";


  /** String just used to separate strings */
  public final static String SEPARATOR = "_";
  /** Prefix for add_epny_to_synonym object OutputHashMap files */
  public final static String EPNY_PREFIX  = EPNY    + SEPARATOR;
  /** Prefix for add_user_to_epny object OutputHashMap files */
  public final static String USER_PREFIX  = USER    + SEPARATOR;
  /** Prefix for resolve_user_epny_inserts object OutputHashMap files */
  public final static String UNKNOWN_PREFIX = UNKNOWN + SEPARATOR;
  /** Prefix for resolve_epny_deletes object OutputHashMap files */
  public final static String BOTH_PREFIX  = BOTH    + SEPARATOR;

  /** Prefix and update type for add_epny_to_synonym object files */
  public final static String EPNY_INSERT = EPNY_PREFIX + INSERT;
  /** Prefix and update type for add_epny_to_user object files, currently not used */
  public final static String EPNY_DELETE = EPNY_PREFIX + DELETE;
  /** Prefix and update type for add_epny_to_user object files, currently not used */
  public final static String EPNY_UPDATE = EPNY_PREFIX + UPDATE;

  /** Prefix and update type for add_user_to_epny object files */
  public final static String USER_INSERT = USER_PREFIX + INSERT;
  /** Prefix and update type for add_user_to_epny object files, currently not used */
  public final static String USER_DELETE = USER_PREFIX + DELETE;


  /** Parameter values for selecting inserts in DiffChecks.getInsertNewQuery()  */
  /** Return parents found in new only */
  public final static String IN_NEW_ONLY = "in_new_only";
  /** Return parents found in old only */
  public final static String IN_OLD_ONLY = "in_old_only";
  /** Return parents found in new and old */
  public final static String IN_NEW_AND_OLD = "in_new_and_old";
}
