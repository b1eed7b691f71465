package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.ExistsExpression;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.qeparser.ParseException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.data.query.transform.PrefixSubstitutionTransform;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Re-expresses a query expression defined on one bio type (the parent) for the bio type reached
 * from it through the relationship in _rmat. For a FORWARD relationship the parent is the RMAT's
 * target and the result applies to the RMAT's bio type. For REVERSE the roles swap. A null wrapped
 * expression is allowed and yields a predicate built from the relationship alone.
 */
public class BioQueryExpressionInherited
	implements IBioQueryExpression {

	/**
	 * Query expression for forward relationship.
	 */
	private final IBioQueryExpression _bqe;
  
	/**
	 * RelMappedAttributeType.  For a FORWARD relationship, subject
	 * is the bio type we're interested in (i.e., where the BQE
	 * resides).  For a REVERSE relationship, subject is not the
	 * BioType I am interested in.
	 */
	private final RelMappedAttributeType _rmat;

	/**
	 * Whether question is REVERSE or FORWARD relationship.
	 */
	private final boolean _reverseRelationship;

	/**
	 * Whether or not question is relationship for a SUPERCLASS.
	 */
	private final boolean _isSuperclassRel;
  
	/**
	 * Map to keep track of query expressions associated w/each BioType
	 */
	private transient Map _cache = new HashMap();

    /*---------------------------------------------------------------
     Constructor
    ---------------------------------------------------------------*/
   
    /**
     * This constructor is for intializing this IBioQueryExpression
     * that is targetting a bio type related by relationship.
     * @param bqe The regular BQE (to be embedded below the relationship)
     * @param rmat The relationship between the named BioType and
     *    this inherited BioQueryExpression's bio type.
     * @param reverseRelationship If true, this is a REVERSE relationship;
     *    if false, it is a FORWARD relationship.
     * @param isSuperclassRel True, if this relationship is for a superclass.
     */
    public BioQueryExpressionInherited(IBioQueryExpression bqe, RelMappedAttributeType rmat,
    	boolean reverseRelationship, boolean isSuperclassRel)
      {
      // Every method dereferences _rmat, so it must be set. bqe may be null.
      Assert.assertCondition (rmat != null);
      
      _bqe = bqe;
      _rmat = rmat;
      _reverseRelationship = reverseRelationship;
      _isSuperclassRel = isSuperclassRel;
	  }

    /*---------------------------------------------------------------
     Methods for fetching the query expression string.
    ---------------------------------------------------------------*/

    /**
     * This method returns the query expression string for this
     * inherited query expression.  This returned string will contain
     * only one "@BIOTYPE", as it is assumed that the prefix is
     * being done on this class (e.g., convertTopElement()).
     * @return The query expression string for this instance of a
     *    an inherited Query Expression object.
     */
    public String getQueryString ()
      {
	  // If the RMAT relationship is "1", then there should be only
	  // one related instance of the source bio type.  Therefore,
	  // when using the "exists" construct, the 3rd argument (the
	  // one after the colon) needs to specifically refer to the
	  // *different* bio type.

	  // NOTE: The names I refer to are the names for the new target.
	  
	  RelationshipTypeElement rte = _rmat.getRelationshipTypeElement();
	  // EXISTS is needed when one row of the queried type can relate to many parent rows:
	  // one-to-many going forward, many-to-one going reverse.
	  boolean needExists = (_reverseRelationship
		  ? rte.isManyToOne() : rte.isOneToMany());

	  // This is the path from the queried type to the parent. With bio type A, target B and
	  // attribute r, FORWARD gives "A.r" and REVERSE gives "B.@REV_REL(A,r)".
	  String newStart = (_reverseRelationship
		  ? (new StringBuffer()).append(_rmat.getTargetBioType().getName())
		  .append(".@REV_REL(").append(_rmat.getBioType().getName()).append(",")
		  .append(_rmat.getName()).append(")").toString()
		  : (new StringBuffer()).append(_rmat.getBioType().getName())
		  .append(".").append(_rmat.getName()).toString());

	  // These are the prefixes to rewrite: the placeholder first, then explicit references to the
	  // parent bio type name.
	  String [] oldStarts = {
        "@BIOTYPE",
        (_reverseRelationship
		  ? _rmat.getBioType().getName() : _rmat.getTargetBioType().getName())
	  };

	  // If there's only an inherited part, then the answer has
	  // to deal with whether unjoined rows are allowed in either
	  // direction.
	  String res = (_bqe != null ? _bqe.getQueryString() : null);
	  // With no wrapped string, an EXISTS case becomes a non-null check on a fixed range variable,
	  // so any related row qualifies.
	  if (res != null)
        {
		// We have some query expression.  We're going to jump
		// thru some "fancy" hoops here to build up the right
		// thing.  First, for the base qe, we need to prepend
		// the attribute type name, and then if we have a "m"
		// relationship, we also need to build the "exists".
		// We do the base with the target bio type, in case
		// we're dealing with a recursive relationship.
		for (int i = 0; i < oldStarts.length; i++)
          {
		  // With EXISTS, only @BIOTYPE is rewritten, to the parent type name, which becomes the
		  // EXISTS range variable. Otherwise both prefixes become the path, and the second pass
		  // works on the output of the first.
		  if (needExists && i > 0)
            break;
		  // A new parser is needed for each pass because res changes after every pass.
		  QueryExpressionParser conv = new QueryExpressionParser(
            new StringReader(res));
		  // The extra 100 characters are only initial headroom for the longer prefix.
		  StringBuffer outBuf = new StringBuffer(res.length() + 100);
	      try
            {
			conv.convertTopElement(
              oldStarts[i], (needExists ? oldStarts[1] : newStart), outBuf);
            }
		  catch (ParseException ex)
            {
			// This shouldn't be able to occur, as we got
			// the query expression from the db.  The only
			// parse error I can think of is if the qe was
			// created w/restrictive quotes and contained
			// embedded quotes in the literal (which makes
			// the string more difficult to parse).
			Object [] args = new Object [] { res };
			// getQueryString declares no exceptions, so this error is unchecked and reaches
			// callers such as toString.
			throw new EpiDataError("EXP_DATA_META_BAD_QUERYSTRING",
			  "Parse error encountered while converting query expression\n\t{0}", args);
            }
		  res = outBuf.toString();
          }

		// For example, FORWARD with bio type A, target P and attribute r gives "EXISTS P IN A.r :
		// " followed by the rewritten base.
		if (needExists)
          {
		  // We've got the base query expression.  Prepend
		  // the rest of the string!
		  res = (new StringBuffer()).append("EXISTS ").append(oldStarts[1])
			.append(" IN ").append(newStart).append(" : ").append(res).toString();
          }
		
        }
	  else
        {
		// res was NULL, meaning that we must have some different
		// logic here.
		if (needExists)
          {
		  // Return an exists predicate regardless of whether we
		  // have unjoined rows or not.
          // Use the last part of the name in case it's a REVERSE...
          // We expect the XDB to ignore the last operand of NOT NULL
		  res =  (new StringBuffer()).append("EXISTS ").append("f176r3")
			.append(" IN ").append(newStart).append(" : (NOT (").append("f176r3")
			.append(" IS NULL))").toString();
          }
		else
          {
		  // res is NULL and we don't need Exists.  The
		  // first thing to do is find out if we allow
		  // this type of unjoined relationship.
		  boolean unjoinedAllowed = (_reverseRelationship
			? rte.areDestinationUnjoinedRowsAllowed()
			: rte.areSourceUnjoinedRowsAllowed());

		  // A superclass relationship gives null, and this check takes priority over the unjoined
		  // rule. Otherwise NOT (path IS NULL) is produced only when unjoined rows are allowed on
		  // the relevant side or the relationship has constraints. When neither holds, null
		  // remains, meaning no restriction.
		  if (_isSuperclassRel)
            {
			// Returning inherited BQE's for a super class would
			// incorrectly return a bunch of non-joined rows, so we
			// return null instead.  (This handles the case where
			// HealthProgram.bio_query_expression is null while HealthPlan's
			// and GroupPlan's are not.)
			res = null;
            }
		  else if ((unjoinedAllowed == true) || (rte.getNumConstraints() > 0))
            {
			// If we're allowed to construct the "NOT NULL"
			// we're going to do that, but only if we've got
			// some hope of getting the right data.  The
			// "hope" can be reasonably construed if this
			// is NOT a conditional relationship; the only
			// records we will get back are precisely what
			// we want.  For a conditional relationship, we
			// will never return records having a null
			// relationship, so we shouldn't construct such
			// a where predicate.
			res = (new StringBuffer()).append("NOT (").append(newStart)
              .append(" IS NULL)").toString();
            }
          }
        }

	      // Fall thru.  If we've constructed a non-NULL "res"
	      // (either a full base class or a "NOT NULL" type of
	      // string), we've got it.  If not, we return NULL
	      // here, which is what we want to do at this point!

	  return (res);
      }

    /*-------------------------------------------------------------------
     Methods for returning query expressions
    -------------------------------------------------------------------*/

   /**
    * This method returns the query expression for the BioQueryExpression.
    * @param bioTypeName The bio type to be used in resolving the query expression.
    * @param ctxt The service context.
    * @return The query expression.
    */
  public QueryExpression getQueryExpression (String bioTypeName, EpnyServiceContext ctxt)
     throws EpiDataException

    {
      return this.getQueryExpression (bioTypeName, ctxt, true);
    }

    /**
     * Builds the same predicates as getQueryString, but as parsed expressions, and caches them
     * keyed by the wrapped expression.
     */
    public QueryExpression getQueryExpression (String bioTypeName, EpnyServiceContext ctxt, boolean doClone)
      throws EpiDataException
    {
      // For the target BioType (i.e., the one required with this
      // relationship), we will need to get the name of the parent
      // BioType target that has given us an BQE.
      String parentBioTypeName =  (_reverseRelationship
          ? _rmat.getBioType().getName() : _rmat.getTargetBioType().getName() );
      
      // The wrapped expression is fetched for the parent type and is cloned by its default. It is
      // null when there is no wrapped BQE or when that BQE returns null, such as for an exempt
      // user. In that case the relationship-only predicate is used.
      QueryExpression qex = (_bqe != null
          ? _bqe.getQueryExpression(parentBioTypeName,ctxt) : null);

      QueryExpression result = null;
      // The check, build, insert and read all happen under one lock. containsKey is used rather
      // than get so that a cached null result is not rebuilt each time. HashMap accepts the null
      // key.
      synchronized(this)
        {
          // Uses the fact that one BioQueryExpressionInherited will
          // always specify the same BioTypes throughout its life.
          // Make sure that the one incoming key is handled.
          if (! _cache.containsKey(qex))
            {
              // bioTypeName is checked against the child type only on a cache miss. The assertion
              // message calls toString, which runs getQueryString on every miss.
              String childBioTypeName = (_reverseRelationship
                                         ? _rmat.getTargetBioType().getName() : _rmat.getBioType().getName());

              String attrName = _rmat.getName();
	  
              // There should be data integrity checking elsewhere which ensures
              // that RMAT's are set up for superclasses correctly.
              // On an exception, we're going to toString the bqei.
              Assert.assertCondition (bioTypeName.equals(childBioTypeName), this.toString() );

              // If the RMAT relationship is "m", then there might be
              // many related instances of the source bio type.  As a 
              // result, if "needExists" is TRUE we need to build an 
              // exists query expression container.
	  
              // NOTE: The names I will refer to are with respect to
              // the "opposite" thing I'm looking for.
	  
              RelationshipTypeElement rte = _rmat.getRelationshipTypeElement();
              // Same rule as in getQueryString.
              boolean needExists = (_reverseRelationship
                                    ? rte.isManyToOne() : rte.isOneToMany());
	  
              // In this case, the starter value is either always going to be
              // the childBioTypeName, or it is going to be a REV_REL structure.
              List revRelElems = new ArrayList(2);
              revRelElems.add(childBioTypeName);
              revRelElems.add( (_reverseRelationship
                                ? (new StringBuffer()).append("@REV_REL").append("(")
                                .append(parentBioTypeName).append(",").append(attrName)
                                .append(")").toString() : attrName) );

              // This is the same path as newStart in getQueryString, e.g. "A.r" or
              // "B.@REV_REL(A,r)". revRelElems keeps the two parts separate for substitution.
              String revRelStr = (new StringBuffer()).append(revRelElems.get(0))
                .append(".").append(revRelElems.get(1)).toString();

              // If the QE is NULL, we'll construct it dynamically.
              if (qex == null)
                {
                  // Superclass relationships cache null. Otherwise NOT (path IS NULL) is cached
                  // when unjoined rows are allowed or the relationship has constraints, and null
                  // is cached when neither holds.
                  if (! needExists)
                    {
                      // So, we have a NULL original query expression.
                      // There would be an actual query expression
                      // only if the constraint on the relationship
                      // were put into the query predicate.
                      //
                      // If it was not put in there, then the constraint
                      // is assumed to be solely on the foreign key.
                      // As a result, we put in the "IS NOT NULL"
                      // criteria to make sure we're getting somewhere.
         
                      // The first thing to do is find out if we allow
                      // this type of unjoined relationship.
                      boolean unjoinedAllowed =
                        (_reverseRelationship ? rte.areDestinationUnjoinedRowsAllowed()
                         : rte.areSourceUnjoinedRowsAllowed() );

                      _cache.put(qex,
                                 (_isSuperclassRel ? null
                                  : 
                                  (unjoinedAllowed
                                   ?
                                   // Unjoined rows allowed...
                                   QueryExpression.parseQueryExpression(
                                                                        (new StringBuffer()).append("NOT (")
                                                                        .append(revRelStr).append(" IS NULL)")
                                                                        .toString(), null, _rmat.getMetadata())
                                   :
                                   (rte.getNumConstraints() > 0
                                    ?
                                    // Conditional case...
                                    QueryExpression.parseQueryExpression(
                                                                         (new StringBuffer()).append("NOT (")
                                                                         .append(revRelStr).append(" IS NULL)")
                                                                         .toString(), null, _rmat.getMetadata())
                                    : null))));
                    }
                  else
                    {
                      // We have a null query expression but know we use "exists"
                      // because we expect multiple records for a given relationship.
                      // As a result, we will get inherited query expression for
                      // *any* instance of a *different* bio type related to "attrName".
                      _cache.put(qex, QueryExpression.parseQueryExpression(
                                                                           (new StringBuffer()).append("EXISTS ").append("f176r3")
                                                                           .append(" IN ").append(revRelStr).append(" : (NOT (")
                                                                           .append("f176r3").append(" IS NULL))").toString(), null,
                                                                           _rmat.getMetadata()) );
                    }
                }
              else
                {
                  // We have a valid "base" query expression.  Create the
                  // subsitutions and then perform whatever the logic says
                  // we have to.
                  HashMap sub = new HashMap(2);
                  if (needExists)
                    {
                      // This is the case where we expect multiple
                      // relationships for instances of the other
                      // bio type named by this query expression...
                      // We need to create some other prefix substitution map.
                      List newElem = new ArrayList(1);
                      // @BIOTYPE becomes the parent type name, which is the range variable of the
                      // ExistsExpression built below over the path.
                      newElem.add(parentBioTypeName);
                      sub.put ("@BIOTYPE", newElem);
            
                      QueryExpression newExp = qex.transform (
                                                              new PrefixSubstitutionTransform(_rmat.getMetadata(), sub));
                      _cache.put(qex,
                                 new ExistsExpression(parentBioTypeName,
                                                      QueryElement.parseQueryElement(revRelStr, _rmat.getMetadata()),
                                                      newExp));
                    }
                  else
                    {
                      // NOTE: We use the revRelElems array because I set it up
                      // thru calls to accessor methods on the RMAT.  That way, I
                      // don't have to worry about how to call complex substitution
                      // strings properly.  (i.e., "@REV_REL(A,B)" ).
            
                      sub.put ("@BIOTYPE", revRelElems);
                      // Both the placeholder and explicit parent-name prefixes map to the two path
                      // elements, so the @REV_REL form is substituted as elements rather than
                      // re-parsed from text.
                      sub.put (parentBioTypeName, revRelElems);
            
                      _cache.put(qex, qex.transform (
                                                     new PrefixSubstitutionTransform(_rmat.getMetadata(), sub)) );
                    }
                }
            }
          // The cached value is shared and may be null. It is cloned below unless doClone is
          // false.
          result =  (QueryExpression) _cache.get(qex);
        }
          
      return (doClone && result != null ? (QueryExpression) result.clone() : result);
      }
    
    /**
     * Calls getQueryString, so it can throw the parse error raised there.
     */
    public String toString () {
    StringBuffer sb = new StringBuffer();
    sb.append ("BioQueryExpressionInherited ( rmat ( ");
    sb.append (_rmat.getBioType().getName()).append (",");
    sb.append (_rmat.getName()).append (",");
    sb.append (_rmat.getTargetBioType().getName()).append (" ), ");
    sb.append ( (this._reverseRelationship ? "REVERSE" : "FORWARD")).append (", ");
    sb.append (getQueryString()).append (" )");
    return sb.toString();
  }
  }
