package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Assigns the value of a DBL expression to the bio attribute that a BioReference path ends in. It
 * writes to the context's bio if there is one, otherwise to its data bean, and also to the form's
 * focus when there is one.
 */
public class DBLBioAttributeAction extends DBLAction
{

  private final GUID _bioRefId;

  public DBLBioAttributeAction(Metadata metadata, GUID id, GUID dblExprID, GUID bioRefId)
  {
    super(metadata, id, dblExprID);
    _bioRefId = bioRefId;
  }

  public String getType()
  {
    return "ASSIGN_BIO_ATTRIBUTE";
  }

  public int execute(DBLContext context) throws EpiException
  {

    Object tmpObj = getMetadata().lookup(_bioRefId);
    // Any lookup result that is not a BioReference, including null, goes to the else branch and
    // throws.
    if (tmpObj != null && tmpObj instanceof BioReference)
    {
      BioReference bref = (BioReference) tmpObj;

      //
      // Verify that the last path of the bio ref is not a collection
      //
      if ("Collection".equals(bref.getType()))
      {
        BioType bt = bref.getCollectionBioType();
        throw new EpiException("EXP_IBR_ACTION_BIOATTR_REFWASCOLL",
            	"EpiExtension error: A DBLBioAttributeAction tried to set an attribute on a BioReference whose terminal attribute was of type BioCollection.  Please reconstruct the BioReference instead to terminate in a BioAttribute which can be set to a value provided by IBR.  Name of Collection BioType: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLBioAttributeAction: {5}.  ID of the statement being run: {6}.",
                new String[] {bt.getName(), context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
      }

      // Narrowing to bio is taken care of within the recursive portion of
      // setAttribute...

      DataBean bean = context.getDataBean();
      // When both a bio and a bean are present, the bio wins and the bean is not written.
      Bio bio = context.getBio();

      // must pass in first bio
      if (bio == null && bean == null)
      {
        throw new EpiException("EXP_IBR_ACTION_BIOATTR_BIONULL01",
            "EpiExtension error: A DBLBioAttributeAction is executing in a context which does not provide a bio from which to start traversing the BioReference.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLBioAttributeAction: {4}.  ID of the statement being run: {5}.",
            new String[] {context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
      }

      if (bean != null)
      {
        if (bean instanceof BioCollectionBean)
        {
          throw new EpiException("EXP_IBR_ACTION_BIOATTR_BIONULL02",
              "EpiExtension error: A DBLBioAttributeAction was passed a Bio Collection Bean.  You cannot set an attribute on a bio collection at this point.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLBioAttributeAction: {4}.  ID of the statement being run: {5}.",
              new String[] {context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }
      }

      DBLExpression dblExpr = getExpression();
      if (dblExpr == null)
      {
        throw new EpiException("EXP_IBR_ACTION_BIOATTR_EXPRPARAM",
            "EpiExtension error: A DBLBioAttributeAction is executing which was constructed with an expression ID which, when requested from the metadata, did not exist.  Please verify that the DBLExpression actually exists which is intended to provide the value to which this DBLBioAttributeAction is trying to set a bio attribute.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLBioAttributeAction: {4}.  ID of the statement being run: {5}.",
            new String[] {context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
      }

      Object bioAttributeValue = dblExpr.evaluate(context);

      // convert dates to Calendar before setting the attribute
      if (bioAttributeValue instanceof Date)
      {
        // Calendar.getInstance uses the default time zone and locale. The instant of the Date is
        // kept.
        Calendar c = Calendar.getInstance();
        c.setTime((Date) bioAttributeValue);
        bioAttributeValue = c;
      }

      //
      // If there is a Bio set the value in it, otherwise in the bean
      //
      if (bio != null)
      {
        setAttribute(bio, bref.getPath(), bioAttributeValue, context);
      }
      else if (bean != null)
      {
        setAttribute(bean, bref.getPath(), bioAttributeValue, context);

        // give the bean focus so that this action continues to act on
        // the sub tree that was edited
        if (context.getActionResult() != null)
        {
          // This runs only on the bean branch. A bio-based write leaves the action result's focus
          // unchanged.
          context.getActionResult().setFocus(bean);
        }
      }
      if ((context.getForm() != null) && (context.getForm().getFocus() != null))
      {
        // The recursion has used up the earlier iterator, so the form focus walks a fresh one from
        // getPath().
        setAttribute(context.getForm().getFocus(), bref.getPath(), bioAttributeValue, context);
      }

      // On success this action always returns -1. DBLCallExtensionAction instead returns the
      // extension's own code.
      return -1;
    }
    else
    {
      // Given bioReferenceId was null or did not refer to a BioReference.

      throw new EpiException("EXP_IBR_ACTION_BIOATTR_BIOREFPARAM",
          "EpiExtension error: A DBLBioAttributeAction was constructed with a BioReference ID parameter which, when requested from the metadata, was not a BioReference.  Object type it instead evaluated to: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the IBR Statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLBioAttributeAction: {5}.  ID of IBR Statement being run: {6}.",
          new String[] {tmpObj == null ? "null" : tmpObj.getClass().getName(), context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
    }
  }

  public void insert(GUID actionListID, int order) throws EpiException
  {
    // Column names and values are matched by position. The type string must equal getType() so the
    // row reads back as this action.
    insert("DBL_ACTION", new String[] {"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE", "BIO_REFERENCE_ID", "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER"}, new Object[] {getID(), actionListID, "ASSIGN_BIO_ATTRIBUTE", _bioRefId, getExpressionID(), new Integer(order)});
  }

  /**
   * Serializes the referenced BioReference into the given action element.
   * 
   * @param action
   *          the action element to write into.
   */
  public void serialize2XMLSub(Element action)
  {
    // Requires _bioRefId to resolve to a BioReference. Execute checks this, but this method casts
    // directly.
    BioReference bref = (BioReference) getMetadata().lookup(_bioRefId);
    bref.serialize2XML(action);
  }

  /**
   * Follows the remaining BioReferencePaths from the given bio and sets the
   * attribute at the end of the path to the given value.
   * 
   * @param bio
   *          the bio to start from.
   * @param bioReferencePaths
   *          the remaining paths to the target attribute.
   * @param value
   *          the value to set the attribute to.
   * @param context
   *          the Database Logic Context for which this action is being executed.
   * @throws EpiException
   *          if an intermediate collection narrows to no bio.
   */
  private void setAttribute(Bio bio, Iterator bioReferencePaths, Object value, DBLContext context)
    throws EpiException
  {

    // base case
    if (!bioReferencePaths.hasNext())
    {
      return;
    }

    // One iterator is shared by every recursion level, and each level consumes exactly one path
    // element.
    BioReferencePath path = (BioReferencePath) bioReferencePaths.next();

    AttributeType attributeType = path.getAttribute();
    String attributeName = attributeType.getName();
    if (attributeType.isBio())
    {

      // if not the end of the path, or the value is not a bio,
      // traverse into the bio attribute; otherwise assign it

      if (bioReferencePaths.hasNext() || (!(value instanceof Bio) && !(value instanceof BioRef)))
      {
        // intermediate bio in path
        Bio nextBio = bio.getBio(attributeName);

        setAttribute(nextBio, bioReferencePaths, value, context);
      }
      else
      {
        // must be value
        //
        // need to fetch by ref
        if (value instanceof BioRef)
          value = bio.getUnitOfWork().fetchBio((BioRef) value);

        bio.set(attributeName, value);
      }

      return;
    }
    else if (attributeType.isBioCollection())
    {

      // traverse into bio

      BioSorting sortOrder = path.getSorting();
      String queryString = path.getQuery();

      BioCollection collection = bio.getBioCollection(attributeName);

      // Filter on sort order

      if (sortOrder != null)
      {
        String sortName = sortOrder.getName();
        Query q = MetaDataAccess.getInstance().getQueryForBioSorting(collection.getBioTypeName(), sortName);

        collection = collection.filter(q);

      }

      // filter by query

      if (queryString != null)
      {
        String bioTypeName = collection.getBioTypeName();

        Query query = new Query(bioTypeName, queryString, null);

        // The query filter's result replaces the collection. Later narrowing indexes into
        // this filtered result.
        collection = collection.filter(query);

      }

      //
      // Narrow collection to single bio
      //

      if (path.shouldNarrowToBio())
      {
        int size = collection.size();

        // This covers a collection that was empty to begin with as well as one emptied by the
        // query filter.
        if (size <= 0)
        {
          throw new EpiException("EXP_IBR_ACTION_BIOATTR_INTERMCOLL",
              "EpiExtension error: A DBLBioAttributeAction tried to set an attribute on a BioReference one of whose intermediate attributes was of type BioCollection and was to be filtered by a query.  That filter resulted in 0 Bios, though there may have been 0 Bios in the BioCollection to begin with.  Please reconstruct the BioReference instead not to contain any intermediate empty BioCollections or BioCollections with filter queries which reduce the BioCollection to 0 Bios.  Name of Collection AttributeType: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLBioAttributeAction: {5}.  ID of the statement being run: {6}.",
              new String[] {attributeType.getName(), context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }

        // First takes index 0 and last takes size - 1. For example, after filtering to 3 bios,
        // last means elementAt(2).
        if (path.isFirstInCollection())
        {
          setAttribute(collection.elementAt(0), bioReferencePaths, value, context);
        }
        else
        // isLastInCollection
        {
          setAttribute(collection.elementAt(size - 1), bioReferencePaths, value, context);
        }
      }

    }
    else
    {
      // attribute
      //
      bio.set(attributeName, value);
    }
  }

  /**
   * Traverses the given bio bean to get to the last path and then set the value
   * at the last target id of the path.
   * 
   * @param bio
   * @param bioReferencePaths
   * @param value
   * @param context
   * @throws EpiException 
   */
  private void setAttribute(DataBean bio, Iterator bioReferencePaths, Object value, DBLContext context)
    throws EpiException
  {

    // base case
    if (!bioReferencePaths.hasNext())
    {
      return;
    }

    BioReferencePath path = (BioReferencePath) bioReferencePaths.next();
    AttributeType attributeType = path.getAttribute();
    String attributeName = attributeType.getName();

    // A plain attribute is the end of the path. Beans that are neither QBEBioBean nor BioBean are
    // left untouched.
    if (!(attributeType.isBio() || attributeType.isBioCollection()))
    {
      if (bio instanceof QBEBioBean)
      {
        ((QBEBioBean) bio).set(attributeName, value);
      }
      else if (bio instanceof BioBean)
      {
        ((BioBean) bio).set(attributeName, value, true);
        ((BioBean) bio).set(attributeName, value, false);
      }
      return;

    }

    // A bio or collection attribute ends the path here. It is set only when the value is a bean of
    // the same kind as the target, and otherwise nothing changes.
    if (!bioReferencePaths.hasNext())
    {
      // end of the line
      //
      if ((bio instanceof QBEBioBean) && (value instanceof QBEBioBean))
      {
        ((QBEBioBean) bio).set(attributeName, value);
      }
      else if ((bio instanceof BioBean) && (value instanceof BioBean))
      {
        ((BioBean) bio).set(attributeName, value);
      }
      return;

    }

    // fetch the intermediate attribute to traverse into
    DataBean attribute = null;
    if (bio instanceof QBEBioBean)
    {
      attribute = (DataBean) ((QBEBioBean) bio).get(attributeName);
    }
    else
    {
      if (bio instanceof BioBean)
      {
        attribute = (DataBean) ((BioBean) bio).get(attributeName);
      }
      else
      {
        // If the bean kind is unknown or the intermediate value is null, the remainder of the path
        // is silently skipped.
        return;
      }
    }
    if (attribute == null)
    {
      return;
    }

    if (attributeType.isBio())
    {
      // fetch next level of recursion
      setAttribute(attribute, bioReferencePaths, value, context);

    }
    else if (attributeType.isBioCollection())
    {
      BioSorting sortOrder = path.getSorting();
      String queryString = path.getQuery();

      // A collection attribute's value is expected to be a BioCollectionBean, and the cast fails
      // otherwise.
      BioCollectionBean collection = (BioCollectionBean) attribute;

      //
      // Filter on sort order
      //
      if (sortOrder != null)
      {
        String sortName = sortOrder.getName();

        Query q = MetaDataAccess.getInstance().getQueryForBioSorting(collection.getDataType(), sortName);
        collection = collection.filterBean(q);
      }
      //
      // Filter by query
      //
      if (queryString != null)
      {
        String bioTypeName = collection.getDataType();
        Query query = new Query(bioTypeName, queryString, null);
        collection = collection.filterBean(query);
      }

      //
      // Narrow collection to single bio
      //
      if (path.shouldNarrowToBio())
      {
        int size = collection.getSize();

        // This covers a collection that was empty to begin with as well as one emptied by the
        // query filter.
        if (size <= 0)
        {
          throw new EpiException("EXP_IBR_ACTION_BIOATTR_INTERMCOLL",
              "EpiExtension error: A DBLBioAttributeAction tried to set an attribute on a BioReference one of whose intermediate attributes was of type BioCollection and was to be filtered by a query.  That filter resulted in 0 Bios, though there may have been 0 Bios in the BioCollection to begin with.  Please reconstruct the BioReference instead not to contain any intermediate empty BioCollections or BioCollections with filter queries which reduce the BioCollection to 0 Bios.  Name of Collection AttributeType: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLBioAttributeAction: {5}.  ID of the statement being run: {6}.",
              new String[] {attributeType.getName(), context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }

        if (path.isFirstInCollection())
        {
          setAttribute(collection.elementAt(0), bioReferencePaths, value, context);
        }
        else
        // isLastInCollection
        {
          // For example, with size 4 the last element is elementAt(3).
          setAttribute(collection.elementAt(size - 1), bioReferencePaths, value, context);
        }
      }
    }

  }
}
