/*
 * Supplies UPDATE SQL text to the ConvertToSqlInXML base class by way of createSqlStatement and
 * getSqlOperationName. The record is taken from the producer info at construction. SQLCreator
 * builds the statement for the target database type, either from the update specification's query
 * or from the specification itself. The SQL string is then run through the preprocessing step of
 * the SQLFactory for that database type's normalised product name.
 */
package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.UpdateStatement;

import org.jdom.Document;

/**
 * This performs the conversion from
 * <code> UpdateProducerInfo </code> objects to the XML
 * required to be placed on the EAI queue in the appropriate format.
 */
public class ConvertUpdateToSqlInXML extends ConvertToSqlInXML {

  /**
   * Returned by getSqlOperationName and also filled into the conversion error message.
   */
  private static String UPDATE_OPERATION = "UPDATE";
  private UpdateProducerInfo _updateProducerInfo;
  private DPRecord _record;

  protected String createSqlStatement() throws EAIError {

    // True only when an update specification exists; otherwise the specification-based branch
    // receives the null specification.
    boolean queryPresent = false;
    DPUpdateSpecification updateSpec = _updateProducerInfo.getUpdateSpecification();
    UpdateStatement updateStmt = null;
    if (updateSpec != null) {
      queryPresent = true;
    }

    try {
      SQLCreator sqlCreator = new SQLCreator(_updateProducerInfo.getTargetDbType());

      if (queryPresent) {
        DPQuery query = updateSpec.getQuery();
        updateStmt = sqlCreator.createUpdate(_record, query);
      }
      else {
        updateStmt = sqlCreator.createUpdate(_record, updateSpec);
      }

      EAIDPLogger.trace("Generated SQL statement - " + updateStmt.toSQLString());

    } catch (DPException e) {
      throw new EAIError("EAI_CONVERSION_TO_SQL", "Cannot convert to a {0} sql statement.",
          SuggestedCategory.EAI_DP, e, new String[] { UPDATE_OPERATION });
    }

    // Runs after the try block, so it is only reached once updateStmt has been built.
    SQLFactory sqlFactory = getSQLFactory(_updateProducerInfo.getTargetDbType());
    return updateStmt.preprocessSQL(updateStmt.toSQLString(), sqlFactory);

  }

  protected String getSqlOperationName() {
    return UPDATE_OPERATION;
  }

  /**
   * ConvertUpdateToSqlInXML constructor
   *
   * @param producerInfo SHRProducerInfo from the developer.
   * @param jDomRootDoc  the root jdom.
   */
  public ConvertUpdateToSqlInXML(UpdateProducerInfo producerInfo, Document jDomRootDoc) {
    super(jDomRootDoc);
    _updateProducerInfo = producerInfo;
    // The record is read once here and reused for every createSqlStatement call.
    _record = _updateProducerInfo.getRecord();
  }

}
