package com.quaretec.shr.data.bio.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * Contains utility code that can be used by bio rule extensions
 *
 */
public class OAGenericBioRuleSet {

  /**
   * Used by the instance methods only; the static isUnique works on the bio passed to it.
   */
  protected Bio _bio;
  private static ILoggerCategory _log = LoggerFactory.getInstance(OAGenericBioRuleSet.class);

  public OAGenericBioRuleSet(Bio bio) {
    _bio = bio;
  }

  /**
   *
   * It checks that fields belonging to one of the set of alternate keys does not
   * have a set of values that is already set in another Bio of the same bio type.
   * 
   * @param bio The Bio to check.
   * @param eventIsUpdate This flag indicates whether the check is update semantics or insert semantics.
   * @param altKeyFMBioAttributeTypes This is the array of alternate key arrays.
   * @return boolean true if the AK is unique or does not apply.
   * @throws EpiException
   */
  public static boolean isUnique(Bio bio, boolean eventIsUpdate,
      FieldMappedAttributeType[][] altKeyFMBioAttributeTypes) throws EpiException {
    
    // A null or empty key list means there is nothing to check, so the bio counts as unique.
    if (altKeyFMBioAttributeTypes == null || altKeyFMBioAttributeTypes.length == 0) { return true; }

    String bioTypeName = bio.getTypeName();

    StringBuffer queryBuilder = new StringBuffer();

    String bioString = null;
    if (eventIsUpdate) {
      bioString = QueryHelper.getBioString(bio.getBioRef());
    }

    boolean doSomeAKCheck = false;
    int j = 0;
    boolean needOr = false;

    // All keys go into one query. Each qualifying key becomes a parenthesised AND group, the
    // groups are joined with OR, and the whole is wrapped so that the update exclusion applies to
    // every group. For example, on insert keys {a} and {b,c} of type T give ((T.a='1') OR (T.b='2'
    // AND T.c='3')).
    queryBuilder.append("(");
    for (int i = 0; i < altKeyFMBioAttributeTypes.length; i++) {
      FieldMappedAttributeType[] akTypes = altKeyFMBioAttributeTypes[i];
 
      // Null or empty key entries are skipped and add no group.
      if (akTypes == null || akTypes.length == 0) { continue; }

      Object[] values = new Object[akTypes.length];
      boolean foundUpdateInThisAK = false;
      boolean foundNonNullInThisAK = false;
      
      // Collect the key values and whether they were updated.
      for (j = 0; j < akTypes.length; j++) {
        foundUpdateInThisAK |= eventIsUpdate && bio.hasBeenUpdated(akTypes[j].getName());
        values[j] = BioUtil.getUninitializedNull(bio, akTypes[j].getName());
        foundNonNullInThisAK |= (values[j] != null);
      }

      // An insert is checked whenever a key value is non-null. An update is checked only when a
      // part of the key was changed, so an unchanged key adds no group.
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
            queryBuilder.append("='").append(QueryHelper.escape(value.toString())).append("'");
          }
        }
        queryBuilder.append(")");
      }
    }
    queryBuilder.append(")");

    // When no key qualified, the buffer holds only "()" and is never run as a query.
    if (!doSomeAKCheck) {
      // Since we built no query, we did not have a non-null alternate key.
      // Therefore, we cannot check for uniqueness.
      // So, we assume uniqueness and return true.
      return true;
    }
    
    // At this point we know there are some where clauses to check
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
        _log.debug("LOG_OA_GENERICBIORULESET_2","There is already a {0} with the same alternate key values", 0L);
      }
      return false;
    }
    return true;
  }
  
  /**
   * This method checks to see if a bio with the same value for an attribute
   * also occurs for this owner in the db 
   * 
   * @param eventIsUpdate
   * @param uniqueAttributeName the name of the attribute whose value must be 
   * unique for this owner
   * @param owningAttributeName the name of the attribute holding the owner
   * @param bioPrimaryKeyName the name of the primary key for the bio
   * @return boolean returns true if a bio does not occur for this owner,
   * false otherwise
   * @throws EpiException
   */
  public boolean uniqueForOwner(boolean eventIsUpdate, 
                                String uniqueAttributeName, 
                                String owningAttributeName, 
                                String bioPrimaryKeyName) 
    throws EpiException {
    
    // query for other bio's for this owner that may have the same values
    String bioTypeName = null;
    StringBuffer queryExpression = new StringBuffer();
    
    // Queries the actual type name, so only bios of that exact type are compared.
    bioTypeName = _bio.getActualTypeName();
    
    queryExpression.append(bioTypeName);
    queryExpression.append(".").append(uniqueAttributeName).append("='");
    // The unique and owning attributes, and the primary key on update, must hold non-null values
    // because toString is called on each of them.
    queryExpression.append(QueryHelper.escape(_bio.get(uniqueAttributeName).toString()));
    queryExpression.append("' and ");
    queryExpression.append(bioTypeName);
    queryExpression.append(".").append(owningAttributeName).append("='");
    queryExpression.append(QueryHelper.escape(
                             _bio.get(owningAttributeName).toString()
                             ));
    queryExpression.append("'");
    
    if (eventIsUpdate) {
      queryExpression.append(" and not(");
      queryExpression.append(bioTypeName);
      queryExpression.append(".").append(bioPrimaryKeyName).append("='");
      // The primary key is compared as a quoted, escaped string.
      queryExpression.append(QueryHelper.escape(_bio.get(bioPrimaryKeyName).toString()));
      queryExpression.append("')");
    }
    
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_OA_GENERICBIORULESET_3","uniqueForOwner query is: {0}", 0L);
    }
    
    Query query = new Query(bioTypeName, queryExpression.toString(),"");
    BioCollection bioCollection = _bio.getUnitOfWork().findByQuery(query);
    
    // check for collisions
    if (bioCollection.size() > 0) {
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_OA_GENERICBIORULESET_4","another instance of this bio with the same {0} exists for this {1}", 0L);
      }
      
      // signal the error
      return false;
    } else {
      // otherwise there was not an duplicates
      return true;
    }
  }
  
  /**
   * Returns true when a bio of this bio's actual type has the given attribute value and the same
   * owner. On update, this bio is excluded by its primary key. attributeValue must be non-null,
   * and the owning and key attributes must hold non-null values.
   */
  public boolean ownerHasBioWithAttributeValue(boolean eventIsUpdate, 
                                               String attributeName, 
                                               String attributeValue, 
                                               String owningAttributeName, 
                                               String bioPrimaryKeyName)
    throws EpiException {
    _log.debug("LOG_OA_GENERICBIORULESET_5","in ownerHasBioWithAttributeValue", 0L);
    
    StringBuffer queryExpression = new StringBuffer();
    String bioTypeName = _bio.getActualTypeName();
    
    queryExpression.append(bioTypeName);
    queryExpression.append(".").append(attributeName).append("='");
    queryExpression.append(QueryHelper.escape(attributeValue));
    queryExpression.append("' and ");
    queryExpression.append(bioTypeName);
    queryExpression.append(".").append(owningAttributeName).append("='");
    queryExpression.append(QueryHelper.escape(
                             _bio.get(owningAttributeName).toString()
                             ));
    queryExpression.append("'");
    
    if (eventIsUpdate) {
      queryExpression.append(" and not(");
      queryExpression.append(bioTypeName);
      queryExpression.append(".").append(bioPrimaryKeyName).append("='");
      queryExpression.append(QueryHelper.escape(_bio.get(bioPrimaryKeyName).toString()));
      queryExpression.append("')");
    }
    
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_OA_GENERICBIORULESET_6","ownerHasBioWithAttributeValue query is: {0}", 0L);
    }
    
    Query query = new Query(bioTypeName, queryExpression.toString(),"");
    BioCollection bioCollection = _bio.getUnitOfWork().findByQuery(query);
    
    // check for the result
    if (bioCollection.size() > 0) {
      return true;
    } else {
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_OA_GENERICBIORULESET_7","No bio with {0} = {1} exists for this {2}", 0L);
      }
    }
    return false;
  }
  
}
