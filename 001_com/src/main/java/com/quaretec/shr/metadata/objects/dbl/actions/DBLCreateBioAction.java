/*
 * Creates and saves a new bio of a named kind when a DBL statement runs, filling it from attribute
 * name/value pairs that an expression yields. execute checks the expression and the name, then
 * uses the UnitOfWork from the DBL context or opens its own through a BioService. It creates the
 * bio, sets each pair and saves it, and it closes only a unit it opened itself. insert stores the
 * action as a DBL_ACTION row with the name in key_name, and serialize2XMLSub writes the same name
 * as pref-name, so both persistence routes keep the name.
 */
package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Action of type "CREATE_BIO"; beyond what DBLAction keeps, its only state is the bio name.
 */
public class DBLCreateBioAction extends DBLAction {
  // The name of the bio/category to create.
  private final String _preferenceName;

  /**
   * This constructs a DBL CreateBio Action in the metadata.
   * @param metadata the metadata
   * @param actionID ID of this action in the metadata.
   * @param dblExprID ID of the DBLExpression object to be evaluated.
   * @param preferenceName the name of the bio/category to create.
   */
  public DBLCreateBioAction(Metadata metadata,
      GUID actionID, GUID dblExprID, String preferenceName) {
    super(metadata, actionID, dblExprID);
    // A null name is accepted here and only rejected when execute runs.
    _preferenceName = preferenceName;
    return;
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#getType()
   */
  public String getType() {
    return "CREATE_BIO";
  }
  
  /**
   * This runs a DBL CreateBio Action.  It needs to evaluate the
   * DBLExpression assigned to it to get a list of bio attrs/values
   * to create a Bio from.
   */
  public int execute(DBLContext context) throws EpiException {
    DBLExpression dblExpr = getExpression();
    if (dblExpr == null) {
      throw new EpiException("EXP_IBR_ACTION_CREATEBIO_EXPRPARAM",
          "EpiExtension error: A DBLCreateBioAction is executing which was constructed with an expression ID which, when requested from the metadata, did not exist.  Please verify that the expression actually exists which is intended to provide the value to which this DBLCreateBioAction is trying to create a bio.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
          new String[] {
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              String.valueOf(getID()),
              context.getStatementID()}
      );
    }
    
    // The result must be an ArrayList whose elements are Lists holding an attribute name at index
    // 0 and a value at index 1; any other shape fails with a cast error. The expression is
    // evaluated before the name is checked, so its evaluation happens even when the name is null.
    ArrayList preferenceValue = (ArrayList)dblExpr.evaluate(context);
    
    if (_preferenceName == null) {
      throw new EpiException("EXP_IBR_ACTION_CREATEBIO_MISSINGBIONAME",
          "EpiExtension error: A DBLCreateBioAction is executing with a null bioname.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
          new String[] {
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              String.valueOf(getID()),
              context.getStatementID()}
      );
    }
    
    BioService bioService = null;
    // A unit taken from the context belongs to the caller: this action saves into it but does not
    // close it.
    UnitOfWork uow = context.getUnitOfWork();

    try {
      // The application name selects which BioService is looked up when the context supplies no
      // unit.
      String appname = System.getProperty("application.name");
      _log.assertCondition(appname != null, "The system application.name property should not be null");
      
      // Create new UnitOfWork only when one is not passed/available in DBLContext
      if (uow == null) {
        bioService = BioServiceUtil.getBioService(appname);
        uow = bioService.getUnitOfWork();
      }

      // Create a Bio.
      Bio b = null;
      try {
        // A failure to create the bio is logged and rethrown as an EpiException whose last
        // argument is the bio name.
        b = uow.createBio(_preferenceName);
      } catch (EpiDataException bioe) {
        _log.error(bioe);
        throw new EpiException("EXP_IBR_ACTION_CREATEBIO_INVALIDBIONAME02",
            "EpiExtension error: A DBLCreateBioAction is executing with an invalid bioname.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.  Bioname: {6}",
            new String[] {
                context.getETOName(),
                context.getExtensionType(),
                context.getStatementName(),
                context.getPredNumAsString(),
                String.valueOf(getID()),
                context.getStatementID(),
                _preferenceName}
        );
      }
      
      // Fill in the Bio with the attributes and values from the Expression.
      Iterator it = preferenceValue.iterator();
      while(it.hasNext()) {
        List l = (List)it.next();
        // Pairs with a null value are skipped, so that attribute keeps whatever value createBio
        // gave it instead of being set to null.
        if (l.get(1) == null) continue;
        // convert a Date to a Calendar if needed
        Object bioAttributeValue = l.get(1);
        // A Date is converted to a Calendar with the same instant, in the default time zone,
        // before it is set on the bio.
        if (bioAttributeValue instanceof Date) {
          Calendar c = Calendar.getInstance();
          c.setTime((Date)bioAttributeValue);
          bioAttributeValue = c;
        }
        if (bioAttributeValue instanceof BioBean) {
          BioBean bean = (BioBean)bioAttributeValue;
          // A BioBean stands for another bio; it is replaced by that bio, fetched through the same
          // unit so the reference and the new bio share one UnitOfWork.
          bioAttributeValue = uow.fetchBio(bean.getBioRef());
        }
        try {
          // The attribute name must be a String, or the cast fails outside the catch below.
          b.set((String)l.get(0), bioAttributeValue);
        } catch (EpiDataException bioe) {
          _log.error(bioe);
          throw new EpiException("EXP_IBR_ACTION_CREATEBIO_BADSET",
              "EpiExtension error: A DBLCreateBioAction is unable to set a bio attribute value.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.  Bioname: {6}.  Attribute: {7}.  Value: {8}",
              new String[] {
                  context.getETOName(),
                  context.getExtensionType(),
                  context.getStatementName(),
                  context.getPredNumAsString(),
                  String.valueOf(getID()),
                  context.getStatementID(),
                  _preferenceName,
                  String.valueOf(l.get(0)),
                  String.valueOf(l.get(1))}
          );
        }
      }
      // Persist the Bio.
      uow.save();
    } finally {
      try {
        if (bioService != null) {
          // The unit is closed before its service is cleaned up. Any Throwable from either call is
          // logged and not rethrown, so a cleanup failure neither hides an exception from the try
          // block nor cancels the normal return.
          uow.close();
          bioService.cleanup();
        }
      } catch (Throwable t) {
        _log.error("LOG_IBR_CANT_CLOSE_UOW_OR_BIOSERVICE",
            "EpiExtension error: Throwable thrown when closing uow or cleanuping BioService.",
            SuggestedCategory.DBL,
            t);
      }
    }
    
    // The return code is fixed at -1 and does not depend on the bio that was created.
    return -1;
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#insert(com.quaretec.shr.util.GUID, int)
   */
  public void insert(GUID actionListID, int order) throws EpiException {
    // Column names match the args array below by position; key_name carries the bio name so it can
    // be reloaded, and the list order fixes where the action runs in its list.
    String[] cn = {
        "DBL_ACTION_ID",
        "DBL_ACTION_LIST_ID",
        "DBL_ACTION_TYPE",
        "DBL_EXPRESSION_ID",
        "DBL_ACTION_LISTORDER",
        "key_name"
    };
    
    Object[] args = {
        getID(),
        actionListID,
        getType(),
        getExpressionID(),
        new Integer(order),
        _preferenceName
    };
    
    insert("DBL_ACTION", cn, args);
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#serialize2XMLSub(org.w3c.dom.Element)
   */
  public void serialize2XMLSub(Element action) {
    // Set the name of the bio to create.
    XMLUtil.setValue(action, "pref-name", _preferenceName);
  }
}
