package com.quaretec.shr.data.slice;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.access.DPQueryStringSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.BioCollectionElement;
import com.quaretec.shr.data.query.ExistsExpression;
import com.quaretec.shr.data.query.OrQueryExpression;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.query.transform.RelatedRecordQueryTransform;
import com.quaretec.shr.data.query.transform.ScopeSubstitutionTransform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SliceInstruction {

  /**
   * Both flags are read once when the class loads, and each is true only if its system property is
   * "true", ignoring case.
   */
  private static boolean FULL_SLICE = Boolean.getBoolean("com.quaretec.shr.data.slice.SliceInstruction.FULL_SLICE");

  private static boolean DISABLE_SECONDARY_BIOS_FOR_ALIGNMENT = Boolean.getBoolean("RecordSetType.disableSecondaryBiosForAlignment");

  private static final String SPLIT_QUERY_THRESHOLD = "SplitQueryThreshold";

  protected RecordSetType _rst;
  protected DPQueryStringObject _queryObj;
  protected DPQuery _query;

  public static ILoggerCategory _log = LoggerFactory.getInstance(SliceInstruction.class);

  /**
   * The query string is built and checked up front, so a bad instruction fails when it is created
   * rather than when it is executed. _queryObj stays unassigned if the check throws.
   */
  protected SliceInstruction(RecordSetType rst, DPQuery query) throws EpiException {
    _rst = rst;
    _query = query;
    // This assumes the record set type's query provider implements DPQueryStringSupport. Any other
    // provider fails here with a ClassCastException.
    DPQueryStringObject queryObject = ((DPQueryStringSupport) rst.getQueryInstance()).getQueryString(rst, _query);
    // check for binary override -- if any found raise exception, ie., bad slice instruction
    if (queryObject.completeQueryString().indexOf("<BINARY>") != -1) {
      throw new EpiException("EXP_SLICECREATOR_BADSLICEINSTRUCTION", "Bad slice instruction: {0}", new Object[] { queryObject.completeQueryString() });
    }
    _queryObj = queryObject;
  }

  public RecordSetType getRecordSetType() {
    return _rst;
  }

  public DPQueryStringObject getDPQueryStringObject() {
    return _queryObj;
  }

  public DPQuery getDPQuery() {
    return _query;
  }

  /**
   * When there is no DPQuery, the query string prepared at construction runs as-is on stmt. Either
   * way the caller owns stmt and the returned ResultSet.
   */
  public ResultSet execute(Statement stmt) throws EpiException, DPException {

    ResultSet rs = null;
    if (_query != null) {
      // build and run the SQL for the DPQuery
      SelectStatement selectStmt = null;
      try {
        SQLCreator sqlCreator = new SQLCreator(stmt.getConnection(), DBFactory.getDbNameFromDriverType(_rst.getDataSource().getPropertyAsString("serverType")));
        selectStmt = sqlCreator.createQuery(stmt, _rst, _query);
        _log.debug("LOG_SLICE_INSTRUCTION_EXECUTE", "Executing slice instruction ==> {0}", SuggestedCategory.SYNCHRONIZATION, selectStmt.toSQLString());
        _log.debug("LOG_SLICE_INSTRUCTION_EXECUTEWITHPARAMS", "Executing slice instruction (with params) ==> {0}", SuggestedCategory.SYNCHRONIZATION, selectStmt.toSQLWithParamString());
        rs = selectStmt.executeQuery();
      }
      catch (SQLException e) {
        // Only the message survives; the SQLException cause and SQL state are not kept.
        throw new DPException(e.getMessage());
      }
      finally {
        if (selectStmt != null) {
          // Detach the statement before closing the wrapper. Under JDBC, closing a Statement also
          // closes its ResultSet, and the caller's stmt must stay open while the returned rs is
          // read.
          selectStmt.setStmtToNull();
          SQLFactory.safeClose(selectStmt);
        }
      }
    }
    else {
      // run the prepared query string directly
      String query = _queryObj.completeQueryString();
      try {
        rs = stmt.executeQuery(query);
      }
      catch (SQLException e) {
        throw new DPException(e.getMessage());
      }
    }
    return rs;
  }

  /**
   * Get the full set of SliceInstruction instances that fully describe the set of records that a given MSlice user is permitted to "sync".
   * This is the data that may be included with a standard MSlice archive.
   *
   * @param ds The MSlice datasource being archived.
   * @param ctxt The context that will be used to satisfy any user id specific queries that MSlice may describe.
   * @param userId A user id to delegate to while finding the slice instructions.  The delegation is necessary so that the
   *          BioFieldPermissions can be passed correctly to the DP.
   *
   * @returns A List of SliceInstruction instances that describe everything that may be included in a "standard" MSlice "Archive".
   *
   * @throws EpiException in the event that one or more required MSlice definitions are missing or any unanticipated error occurs that makes it impossible to
   *           accurately describe what should be in the archive.
   */
  public static List getSliceInstructions(DataSource ds, EpnyServiceContext ctxt, String userId) throws EpiException {
    // The delegation is set inside the try, so the finally block reverts it even when finding the
    // instructions throws.
    try {
      // set the delegation to the sync user before proceeding.  It will be cleared in the finally clause below.
      EpnyServiceManagerServer.getInstance().setDelegatedUserContext(userId);
      // A null alignment list selects the full archive, which uses sync permissions.
      return getSliceInstructions(ds, ctxt, (List) null);
    }
    finally {
      EpnyServiceManagerServer.getInstance().revertDelegatedUserContext();
    }
  }

  /**
   * Get the set of SliceInstruction instances that obey the permissions definition for the given user, and which also obey the
   * aListBindings binding for "AList".
   *
   * @param ds The MSlice datasource being aligned
   * @param ctxt The user to use for applying sync permissions filters
   * @param alignmentIDs The AList binding to use.
   * @return a List of SliceInstructions that are needed to perform the alignment
   */
  public static List getSliceInstructions(DataSource ds, EpnyServiceContext ctxt, List alignmentIDs) throws EpiException {

    // We will use a QueryListElement for the List[alignmentId]
    QueryListElement qle = (alignmentIDs != null ? new QueryListElement(alignmentIDs) : null);
    // The sync permissions filter applies to the full archive, and the MSlice permissions filter
    // applies to alignment.
    boolean useSyncPerms = (alignmentIDs == null); // For full archive use sync permissions
    Metadata metadata = ds.getMetadata();

    UnitOfWorkImpl uow = null;
    GlobalConstant splitThreshold = metadata.getGlobalConstant(SPLIT_QUERY_THRESHOLD);
    // -1 maps to 0, and 0 means never split. With threshold 5, four queries are ORed into one
    // instruction, while five queries give five instructions.
    int threshold = (splitThreshold.getGlobalConstantInt() != -1 ? splitThreshold.getGlobalConstantInt() : 0);
    _log.info("LOG_SLICE_INSTRUCTION_SPLIT_QUERY_THRESHOLD", "Split Query Threshold {0}.", SuggestedCategory.SLICER, new Object[] { new Integer(threshold) });
    try {
      uow = new UnitOfWorkImpl(metadata.getApplication().getName(), UnitOfWork.TRANSACTION_TEMP, ctxt);

      // Create a UserInfo for this user that will be re-used across all the compiles, and not re-look it up each time.
      UserInfo userInfo = new UserInfo(ctxt, uow);

      Collection allRsts = metadata.getRecordSetTypesCollection();
      // A HashSet removes duplicates, but its iteration order is unspecified, so the order of
      // instructions across record set types is unspecified too.
      HashSet slicedRsts = new HashSet(allRsts.size());
      for (Iterator rstIter = allRsts.iterator(); rstIter.hasNext();) {
        RecordSetType rst = (RecordSetType) rstIter.next();
        if (rst.getDataSource().equals(ds) && isSliced(rst)) {
          slicedRsts.add(rst);
        }
      }

      List retval = new ArrayList(slicedRsts.size());

      for (Iterator slicedRstIter = slicedRsts.iterator(); slicedRstIter.hasNext();) {

        RecordSetType rst = (RecordSetType) slicedRstIter.next();
        RecordQuery rq;
        boolean noExpressionQuery = false;

        // The unrestricted full slice applies only to the full archive, never to alignment.
        if (FULL_SLICE && useSyncPerms) {

          // For a slice with no data restrictions, we need to bypass BioQueries, as they include implicit Exists on any secondary Bios,
          // which we don't want for the full archive.

          // Create the query we will use
          rq = new RecordQuery(uow, metadata, rst, null);

          rq.setCheckDynamicPermissions(false); // no permissions check for sync
          rq.setCheckStaticPermissions(false);

          // we want to show rows that were removed in the archive
          rq.setFetchObsoletedRows(true);

          rq.compile(userInfo);

          requestAllFields(rst, rq);

          // Create the SliceInstruction that will be used to create the slice.
          SliceInstruction sIns = new SliceInstruction(rst, rq);
          retval.add(sIns);
        }
        else {

          BioType[] implBios = rst.getImplementingBios();
          RecordQuery rstQuery = null;

          ArrayList queries = new ArrayList();

          // Each sliced implementing bio adds its filtered queries. A bio without a filter makes
          // the record set type unrestricted: earlier queries are discarded, one unfiltered query
          // is kept, and the loop stops.
          for (int i = 0; i < implBios.length; ++i) {
            BioType bType = implBios[i];
            if (!isSliced(bType)) {
              continue;
            }

            // Build up a QueryExpression
            QueryExpression qe = null;
            // pick the sync or the MSlice permission filter
            IBioQueryExpression bqe = (useSyncPerms ? bType.getSyncPermissionsFilter() : bType.getMSlicePermissionsFilter());

            if (bqe != null) {
              qe = bqe.getQueryExpression(bType.getName(), ctxt);
            }

            if (qe != null) {

              // Each OR operand becomes its own query so that, past the threshold, each can become
              // a separate instruction.
              if (qe instanceof OrQueryExpression) {
                // one query per OR operand
                DPQueryExpression[] queryExpression = ((OrQueryExpression) qe).getQueryExpressions();
                for (int j = 0; j < queryExpression.length; j++) {
                  queries.add(new Query(uow, metadata, bType, (QueryExpression) queryExpression[j]));
                }
              }
              else {
                queries.add(new Query(uow, metadata, bType, qe));
              }
            }
            else {
              noExpressionQuery = true;
              queries.clear();
              queries.add(new Query(uow, metadata, bType, null));
              break;
            }
          }

          // Secondary bios add nothing once an unfiltered query already covers every row. The
          // system property can also turn them off.
          if (!noExpressionQuery && !DISABLE_SECONDARY_BIOS_FOR_ALIGNMENT) {

            RecordSetType.SecondaryBio[] sbios = rst.getSecondaryBios();

            for (int sbioIndex = 0; sbioIndex < sbios.length; ++sbioIndex) {

              int secondaryBioType = sbios[sbioIndex].getSecondaryBioType();

              if (secondaryBioType == 1) {

                // For now we will not support including secondary collections.
                // These sbios will not produce a SliceInstruction unless linked
                // to one of the "real" BioTypes in this recordsettype.

                continue;
              }

              BioType bType = sbios[sbioIndex].getBioType();

              // Make sure that the related Bio is under sync and shr control
              if (!isSliced(bType)) {
                continue;
              }

              List path = sbios[sbioIndex].getRtePathToBio();

              queries.add(createSecondaryBioQuery(rst, bType, path, uow, ctxt, useSyncPerms, qle));
            }
          }

          // During alignment an unfiltered bio produces no instruction for this record set type.
          // An empty query list produces none in either mode.
          if (queries.size() != 0 && (useSyncPerms || !noExpressionQuery)) {

            // compile every collected query before building the slice instructions
            for (int queryIndex = 0; queryIndex < queries.size(); queryIndex++) {
              RecordQuery q = (RecordQuery) queries.get(queryIndex);

              if (qle != null) {
                q.setVariable("AList", qle); // set the alignment "variable"
              }

              // Queries from implementing bios are compiled as Query. Secondary bio queries get no
              // permission checks and do include obsoleted rows.
              if (q instanceof Query) {
                ((Query) q).compile(userInfo, false, true, false);
              }
              else {
                q.setCheckDynamicPermissions(false);  // no permissions check for archive
                q.setCheckStaticPermissions(false);
                q.setFetchObsoletedRows(true);

                q.compile(userInfo);
              }
            }

            // Only one query -- maybe multiple expressions, but they derive from the same scope recsettype path
            if (queries.size() == 1) {

              // A single query keeps its own scope id and is used unchanged.
              rstQuery = (RecordQuery) queries.get(0);

              requestAllFields(rst, rstQuery);

              // Create the SliceInstruction that will be used to create the slice.
              SliceInstruction sIns = new SliceInstruction(rst, rstQuery);
              retval.add(sIns);
            }

            else {

              // All merged or split queries share one scope id, for example "Account_slice" for
              // Account.
              String newScopeID = rst.getName() + "_slice";

              // Multiple Queries -- we need to merge them into a single one, transform their scopes to a new common scopeId, and Or the expressions
              ArrayList qes = new ArrayList(queries.size());

              // if slice create size is smaller than this means no queries split
              if (queries.size() < threshold || threshold == 0) {
                for (int queryIndex = 0; queryIndex < queries.size(); queryIndex++) {
                  RecordQuery q = (RecordQuery) queries.get(queryIndex);
                  qes.add(q.getCompiledExpression().transform(new ScopeSubstitutionTransform(q.getScopeID(), newScopeID)));
                }
                // Every operand has been renamed to newScopeID, so the OR refers to one scope.
                rstQuery = new RecordQuery(uow, metadata, rst, new OrQueryExpression(qes), newScopeID);

                rstQuery.setCheckDynamicPermissions(false);  // no permissions check for archive
                rstQuery.setCheckStaticPermissions(false);
                // obsoleted rows are not fetched
                rstQuery.setFetchObsoletedRows(false);
                rstQuery.compile(userInfo);

                requestAllFields(rst, rstQuery);
                // Create the SliceInstruction that will be used to create the slice.
                SliceInstruction sIns = new SliceInstruction(rst, rstQuery);
                retval.add(sIns);
              }
              else {
                // one slice instruction per query once the threshold is reached

                for (int queryIndex = 0; queryIndex < queries.size(); queryIndex++) {
                  RecordQuery q = (RecordQuery) queries.get(queryIndex);
                  // In split mode each query is still renamed to the shared scope id, but it gets
                  // its own instruction.
                  rstQuery = new RecordQuery(uow, metadata, rst, q.getCompiledExpression().transform(new ScopeSubstitutionTransform(q.getScopeID(), newScopeID)), newScopeID);

                  rstQuery.setCheckDynamicPermissions(false);  // no permissions check for archive
                  rstQuery.setCheckStaticPermissions(false);
                  // obsoleted rows are not fetched
                  rstQuery.setFetchObsoletedRows(false);
                  rstQuery.compile(userInfo);

                  requestAllFields(rst, rstQuery);
                  // Create the SliceInstruction that will be used to create the slice.
                  SliceInstruction sIns = new SliceInstruction(rst, rstQuery);
                  retval.add(sIns);
                }
              }
            }
          }
        }
      }
      return retval;
    }
    finally {
      // The unit of work is closed on every exit, including when an exception is thrown.
      if (uow != null) {
        uow.close();
      }
    }
  }

  /**
   * Adds every field of the record set type as required. Call this only after compile.
   */
  private static void requestAllFields(RecordSetType rst, RecordQuery rq) {
    // add all the fields to the query.  This needs to happen after the query has been compiled.
    Field[] fields = rst.getFieldsArray();
    for (int x = 0; x < fields.length; x++) {
      rq.addRequiredField(fields[x]);
    }
  }

  private static boolean isSliced(RecordSetType rst) throws EpiException {
    return SyncMetadataUtils.isSynced(rst.getName(), "REC");
  }

  private static boolean isSliced(BioType btype) throws EpiException {
    return SyncMetadataUtils.isSynced(btype.getName(), "BIO");
  }

  // Create the query we need for the SecondaryBio RecordSetType.
  private static RecordQuery createSecondaryBioQuery(RecordSetType rst, BioType bType, List rtePathToBio, UnitOfWorkImpl uow, EpnyServiceContext ctxt, boolean useSyncPerms, QueryListElement qle) throws EpiException {
    return createSecondaryBioQuery(rst, bType, rtePathToBio, uow, ctxt, useSyncPerms, qle, 0);
  }

  /**
   * This recurses along the relationship path. At the first step that runs right-to-left and is
   * not one-to-one, the rest of the path becomes an inner query on that step's destination record
   * set type. The outer query wraps it in an Exists over path elements 0..i. For example, path
   * [a,b,c] with b such a step gives an inner path [c] and an Exists over [a,b].
   */
  private static RecordQuery createSecondaryBioQuery(RecordSetType rst, BioType bType, List rtePathToBio, UnitOfWorkImpl uow, EpnyServiceContext ctxt, boolean useSyncPerms, QueryListElement qle, int depth) throws EpiException {

    for (int i = 0; i < rtePathToBio.size(); ++i) {
      RelationshipTypeElement rte = (RelationshipTypeElement) rtePathToBio.get(i);
      if ((!rte.isLeftToRight()) && (!rte.getRelationshipType().isOneOne())) {
        // create the inner Query.
        RecordQuery innerQuery = createSecondaryBioQuery(rte.getDestinationFieldSet().getRecordSetType(), bType, rtePathToBio.subList(i + 1, rtePathToBio.size()), uow, ctxt, useSyncPerms, qle, depth + 1);
        innerQuery.setCheckDynamicPermissions(false);
        innerQuery.setCheckStaticPermissions(false);
        // obsoleted rows are included
        innerQuery.setFetchObsoletedRows(true);

        innerQuery.compile(new UserInfo(ctxt, uow));
        // depth keeps nested scope ids distinct. With a record set type Order at depth 0 and Line
        // at depth 1, the ids are "Order_s0" and "Line_s1".
        String newScopeID = rst.getName() + "_s" + depth;
        return new RecordQuery(uow, rst.getMetadata(), rst, new ExistsExpression(innerQuery.getScopeID(), new BioCollectionElement(bType, new ArrayList(rtePathToBio.subList(0, i + 1)), newScopeID), innerQuery.getCompiledExpression()), newScopeID);
      }
    }

    IBioQueryExpression bqe = (useSyncPerms ? bType.getSyncPermissionsFilter() : bType.getMSlicePermissionsFilter());

    //if no permission filter  use the implicit "IS NOT NULL" predicate 
    QueryExpression qexp = null;
    if (bqe != null) {
      qexp = bqe.getQueryExpression(bType.getName(), ctxt);
    }
    if (qexp == null) {
      // With no permission filter, every row of the bio that exists is selected.
      qexp = QueryExpression.parseQueryExpression("NOT (" + bType.getName() + " IS NULL)", bType.getMetadata());
    }
      Query q = new Query(uow, bType.getMetadata(), bType, qexp);

      if (qle != null) {
        q.setVariable("AList", qle); // set the alignment "variable"
      }
      q.compile(new UserInfo(ctxt, uow), false, false, false);

      String newScopeID = rst.getName() + "_s" + depth;
      // We got all the way to the end.  Return something more like what we would produce above.
      return new RecordQuery(uow, rst.getMetadata(), rst, q.getCompiledExpression().transform(new RelatedRecordQueryTransform(bType.getMetadata(), rtePathToBio, q.getScopeID())).transform(new ScopeSubstitutionTransform(q.getScopeID(), newScopeID)), newScopeID);

  }

  // Get the query string that is the permission filter for the given bio type.
  public static DPQueryStringObject getReadPermissionsFilter(BioType bioType, EpnyServiceContext ctxt) throws EpiDataException {
    UnitOfWorkImpl uow = new UnitOfWorkImpl(bioType.getMetadata().getApplication().getName(), UnitOfWork.TRANSACTION_TEMP, ctxt);
    try {
      return getReadPermissionsFilter(bioType, ctxt, uow);
    }
    finally {
      if (uow != null) {
        uow.close();
      }
    }
  }

  // Get the query string that is the permission filter for the given bio type.
  // this should maybe be returned as a RecordQuery.
  public static DPQueryStringObject getReadPermissionsFilter(BioType bioType, EpnyServiceContext ctxt, UnitOfWorkImpl uow) throws EpiDataException {
    // The query string comes from the provider of the bio's primary key record set type.
    RecordSetType rst = bioType.getPrimaryKeyRecordSetType();

    IBioQueryExpression bqe = bioType.getReadPermissionsFilter();
    // With no read filter the query is unfiltered.
    QueryExpression qe = (bqe != null ? bqe.getQueryExpression(bioType.getName(), ctxt) : null);

    Query q = new Query(uow, bioType.getMetadata(), bioType, qe);

    UserInfo userInfo = new UserInfo(ctxt, uow);
    q.compile(userInfo, false, false, false);

    DPQuerySupport querySupport = rst.getQueryInstance();
    // Providers that cannot output query strings are rejected rather than given a fallback.
    if (querySupport instanceof DPQueryStringSupport) {
      return ((DPQueryStringSupport) querySupport).getQueryString(rst, q);
    }
    else {
      throw new EpiDataException("EXP_NO_QUERYSTRING_SUPPORT", "The data provider for recordset type ''{0}'' does not have support to output query strings", new Object[] { rst.getName() });
    }
  }

}
