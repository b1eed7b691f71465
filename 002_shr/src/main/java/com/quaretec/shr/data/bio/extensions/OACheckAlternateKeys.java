package com.quaretec.shr.data.bio.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Check if any of the alternate keys for the bio have been violated
 *
 */
public class OACheckAlternateKeys extends BioExtensionBase {

  /**
   * message code for the alternate key violated exception
   */
  private static final String OA_ALTERNATE_KEY_VIOLATED_ERROR = "OA_ALTERNATE_KEY_VIOLATED_ERROR";

  /**
   * Message code for the duplicate shortcut error
   */
  private static final String OA_ERROR_DUPLICATE_SHORTCUT = "OA_ERROR_DUPLICATE_SHORTCUT";

  private static ILoggerCategory _log = LoggerFactory.getInstance(OACheckAlternateKeys.class);

  /**
   * @throws EpiException
   */
  protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
    
    // Update semantics: the bio's own row is excluded, and keys whose values were not changed are
    // skipped.
    checkAlternateKeysNotViolated(bio, true);
    return 0;
  }

  /**
   * @throws EpiException
   */
  protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
    
    checkAlternateKeysNotViolated(bio, false);
    return 0;
  }

  /**
   * @param bio
   * @param eventIsUpdate
   * @throws UserException
   * @throws EpiException
   */
  private void checkAlternateKeysNotViolated(Bio bio, boolean eventIsUpdate) throws EpiException, UserException {
    
    //set context to the super user
    EpnyServiceManagerServer esms = null;
    try {
      esms = EpnyServiceManagerServer.getInstance();
    } catch (EpiRuntimeException ere) {
      // No service manager available, so the user context is left as it is.
      _log.debug("ERROR_GETTING_OA_EPNYSERVICEMANAGERINSTANCE",
          "There was an error getting an instance of the EpnyServiceManagerServer", 0L);
    }
    // The context is switched to super user only when a service manager was obtained; the finally
    // block reverts only in that case.
    if (esms != null) {
      //context is reverted in the finally block below
      esms.storeUserContext();
      esms.setSuperUserContext();
    }

    try {
      // cast the bio so we can get it's AKs
      BioType bioType = Metadata.getInstance(bio.getUnitOfWork().getApplicationName()).getBioType(
          bio.getActualTypeName());
      // The actual, most specific type is checked first.
      bio = bio.cast(bioType.getName());

      // Check only the AKs for the cast type
      checkBioAlternateKeysNotViolated(bio, bioType, eventIsUpdate);

      // and all the super type's AKs...
      while (bioType.isSubclass()) {
        // Walks up the superclass chain, re-casting at each level, so alternate keys declared on
        // every ancestor are checked too. The first violation at any level ends the walk with an
        // exception.
        bioType = bioType.getSuperclass();
        bio = bio.cast(bioType.getName());
        checkBioAlternateKeysNotViolated(bio, bioType, eventIsUpdate);
      }

    } finally {
      //revert esms context
      if (esms != null) {
        //context was stored and/or modified in the esms.storeUserContext() call above
        esms.revertStoredUserContext();
      }
    }
  }

  /**
   * 
   * @param bio
   * @param bioType
   * @throws EpiException
   */
  private void checkBioAlternateKeysNotViolated(Bio bio, BioType bioType, boolean eventIsUpdate)
      throws EpiException, UserException {

    // ***********************************************************
    // Check all AK's
    // ***********************************************************

    if (!OAGenericBioRuleSet.isUnique(bio, eventIsUpdate, bioType.getAKAttributeTypes())) {
      // Message templates get a specific error that quotes their shortcut value. The type name is
      // compared ignoring case.
      if (bio.getActualTypeName().equalsIgnoreCase("message_template")) {
        throw new UserException(OA_ERROR_DUPLICATE_SHORTCUT,
            "There is already an e-mail template with the same values for its alternate key:" +
                "[{0}] , select a different shortcut.", new Object[] {
              bio.get("shortcut")});
      }

      // All other types get the generic alternate-key error with no arguments.
      throw new UserException(OA_ALTERNATE_KEY_VIOLATED_ERROR, new Object[]{});
    }
  }
  
}
