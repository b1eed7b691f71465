package com.quaretec.shr.data.bio.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * Bio extension that rejects an insert or update when another bio of the same type already holds
 * the value of the single attribute named by the "Attribute Name To Check" parameter.
 */
public class CheckUniqueAttribute extends BioExtensionBase {
  
  private static final String OA_ALTERNATE_KEY_VIOLATED_ERROR = "OA_DUP_ALTERNATE_KEY_VIOLATED_ERROR";

  public static final String PARAM_ATTRIBUTE_TO_CHECK = "Attribute Name To Check";

  private static ILoggerCategory _log = LoggerFactory.getInstance(CheckUniqueAttribute.class);

  /**
   * @throws EpiException
   */
  protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
    
    // Update semantics: this bio's own row is excluded from the duplicate search. A duplicate
    // raises UserException, so 0 is returned only when the check passes.
    checkUniqueAttribute(bio, true);
    return 0;
  }

  /**
   * @throws EpiException
   */
  protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
    
    checkUniqueAttribute(bio, false);
    return 0;
  }

  /**
   * @param bio
   * @param eventIsUpdate
   * @throws UserException
   * @throws EpiException
   */
  private void checkUniqueAttribute(Bio bio, boolean eventIsUpdate) throws EpiException, UserException {
    
    // The parameter must name an attribute of the bio's actual type; otherwise the EpiException
    // below is thrown.
    String attrNameToCheck = getParameterString(PARAM_ATTRIBUTE_TO_CHECK);
    
    //set context to the super user
    EpnyServiceManagerServer esms = null;
    try {
      esms = EpnyServiceManagerServer.getInstance();
    } catch (EpiRuntimeException ere) {
      // No service manager available, so the user context is left as it is.
      _log.debug("ERROR_GETTING_OA_EPNYSERVICEMANAGERINSTANCE",
          "There was an error getting an instance of the EpnyServiceManagerServer", 0L);
    }
    // The context is stored and switched to super user only when a service manager was obtained,
    // and the finally block reverts only in that same case.
    if (esms != null) {
      //context is reverted in the finally block below
      esms.storeUserContext();
      esms.setSuperUserContext();
    }
    
    try {
      // cast the bio to its actual type
      BioType bioType = Metadata.getInstance(bio.getUnitOfWork().getApplicationName()).getBioType(
          bio.getActualTypeName());
      // Casting to the actual type lets attributes declared on a subtype be found by name.
      bio = bio.cast(bioType.getName());

      AttributeType attrTypeToCheck = bioType.getAttributeType(attrNameToCheck);
      if (attrTypeToCheck == null) {
        throw new EpiException("EXP_CHECKUNIQUEATTR_NOTFIELD_ATTR", "Cannot check uniqueness of the attribute {0} because it is not field mapped", 0L, new Object[] {attrNameToCheck});
      }
      
      // The one attribute is checked as a one-element key.
      if (!isUnique(bio, eventIsUpdate, new AttributeType[] { attrTypeToCheck })) {
        throw new UserException(OA_ALTERNATE_KEY_VIOLATED_ERROR, new Object[]{});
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
   * Returns true when there is no key, no qualifying value, or no other matching bio. On update,
   * values are compared against this bio's reference string rather than written as literals.
   */
  private static boolean isUnique(Bio bio, boolean eventIsUpdate, AttributeType[] akTypes)
      throws EpiException {

    if (akTypes == null || akTypes.length == 0) { return true; }

    String bioTypeName = bio.getTypeName();

    StringBuffer queryBuilder = new StringBuffer();

    String bioString = null;
    if (eventIsUpdate) {
      bioString = QueryHelper.getBioString(bio.getBioRef());
    }

    boolean doSomeAKCheck = false;
    int j = 0;
    boolean needOr = false;

    Object[] values = new Object[akTypes.length];
    boolean foundUpdateInThisAK = false;
    boolean foundNonNullInThisAK = false;
    
    // Collect the key values and whether they were updated.
    for (j = 0; j < akTypes.length; j++) {
      foundUpdateInThisAK = eventIsUpdate && bio.hasBeenUpdated(akTypes[j].getName());
      values[j] = BioUtil.getUninitializedNull(bio, akTypes[j].getName());
      foundNonNullInThisAK = (values[j] != null);
    }

    // An insert is checked whenever the value is non-null. An update is checked only when the
    // attribute was changed, so saving an untouched value runs no query.
    if (foundNonNullInThisAK && (!eventIsUpdate || foundUpdateInThisAK)) {
      // Then there is an alternate key to check...
      doSomeAKCheck = true;
      if (needOr) {
        queryBuilder.append(" OR ");
      }
      needOr = true;
      queryBuilder.append("(");
      for (j = 0; j < akTypes.length; j++) {
        String attributeName = akTypes[j].getName();
        Object value = values[j];
        if (j > 0) {
          queryBuilder.append(" AND ");
        }
        queryBuilder.append(bioTypeName).append(".").append(attributeName);
        if (value == null) {
          queryBuilder.append(" IS NULL");
        } else if (eventIsUpdate) {
          queryBuilder.append("=").append(bioString).append(".").append(attributeName);
        } else if (akTypes[j].getAttributeType() == BioAttributeTypes.DATE_TYPE) {
          queryBuilder.append("=").append(QueryHelper.getDateString((Calendar)value));
        } else {
          //TODO: need to handle other specific types
          queryBuilder.append("='").append(QueryHelper.escape(value.toString())).append("'");
        }
      }
      queryBuilder.append(")");
      
    } else {
      // Since we built no query, we did not have a non-null alternate key.
      // Therefore, we cannot check for uniqueness.
      return true;
    }


    if (doSomeAKCheck) {
      // There are some where clauses to check
      if (eventIsUpdate) {
        // exclude this bio
        queryBuilder.append(" AND NOT(").append(bioTypeName).append("=").append(bioString).append(
            ")");
      }

      String queryString = queryBuilder.toString();

      if (_log.isDebugEnabled()) {
        _log.debug("LOG_OA_GENERICBIORULESET_1","checkUniqueness the query is: {0}", 0L);
      }

      Query query = new Query(bioTypeName, queryString, null);
      BioCollection bioCollection = bio.getUnitOfWork().findByQuery(query);
      if (bioCollection.size() > 0) {
        // could be a rollback deleted bio that should be taken into account
        if (bioCollection.size() == 1) {
          Bio possibleRbDeleted = bioCollection.elementAt(0);
          if (possibleRbDeleted.isDeleted()) { return true; }
        }

        if (_log.isDebugEnabled()) {
          _log.debug("LOG_OA_GENERICBIORULESET_2", "There is already a {0} with the same alternate key values", 0L);
        }
        return false;
      }
    }
    return true;
  }
  
}
