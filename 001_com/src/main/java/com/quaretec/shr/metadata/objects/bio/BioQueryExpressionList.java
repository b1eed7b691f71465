package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.OrQueryExpression;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.sf.EpnyServiceContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Combines a list of BioQueryExpressions, AND'ed or OR'ed together.
*/
public class BioQueryExpressionList implements IBioQueryExpression
{

  /**
  * The list of BioQueryExpressions I manage.
  */
  private final List _bioQueryExpressions;

  /**
  * Has query string been computed and cached?
  */
  private transient boolean _queryStringComputed;

  /**
  * Cached query string.
  */
  private transient String _queryString;

  /**
  * This indicates whether the expressions are AND'ed or OR'ed
  * together, false (default) ==> AND, true ==> OR.
  */
  private boolean _isOrList;


  /**
  * Constructor.
  * @param bioQueryExpressions The list of (simple) BioQueryExpressions which
  *    I am to consolidate.
  */
  public BioQueryExpressionList (List bioQueryExpressions)
  {
    // Without a flag, the members are AND'ed.
    this (bioQueryExpressions,false);
  }

  /**
  * Constructor.
  * @param bioQueryExpressions The list of (simple) BioQueryExpressions which
  *    I am to consolidate.
  * @param isOrList If true, expressions are OR'ed together,
  *    otherwise (false) they are AND'ed.
  */
  public BioQueryExpressionList (List bioQueryExpressions, boolean isOrList)
  {
    // The caller's list is kept as given. The query string is computed only once, so later changes
    // to the list are not reflected in it.
    _bioQueryExpressions = bioQueryExpressions;
    _isOrList = isOrList;
  }

  /*─────────────────────────────────────────────────────────────────
  BQE Interface methods.
  ─────────────────────────────────────────────────────────────────*/

  /**
  * This method returns the combined query expression string of the
  * managed BioQueryExpressions.
  * @return The query expression string, or null if there is none.
  */
  public synchronized String getQueryString ()
    {
    if (! _queryStringComputed)
      {
      StringBuffer sb = new StringBuffer();
      Iterator iterator = _bioQueryExpressions.iterator();
      while (iterator.hasNext())
        {
        IBioQueryExpression bioQueryExpression = (IBioQueryExpression) iterator.next();
        String queryString = bioQueryExpression.getQueryString();
        // A null or blank member is skipped in an AND list. In an OR list it makes the whole
        // result null, since an unrestricted alternative leaves the OR unrestricted. That null is
        // cached too.
        if ((queryString != null) && (queryString.trim().length() != 0))
          {
          if (sb.length() > 0)
            sb.append(_isOrList ? " OR " : " AND ");
          // Each member is parenthesized so precedence survives joining, e.g. "(a) OR (b)".
          sb.append("(").append(queryString).append(")");
          }
        else
          {
          if (_isOrList == true)
            {
            _queryStringComputed = true;
            return (null);
            }
          }
        }
      // An empty list, or one whose members are all blank, gives null.
      _queryString = (sb.length() > 0 ? sb.toString() : null);
      _queryStringComputed = true;
      }
    return (_queryString);
    }

  /**
   * This method returns the query expression for the BioQueryExpression.
   * @param bioTypeName The bio type to be used in resolving the query expression.
   * @param ctxt The service context.
   * @return The query expression.
   */
  public QueryExpression getQueryExpression (String bioTypeName, EpnyServiceContext ctxt)
    throws EpiDataException
    {
      return this.getQueryExpression(bioTypeName, ctxt, true);
    }

    public QueryExpression getQueryExpression (String bioTypeName, EpnyServiceContext ctxt, boolean doClone)
    throws EpiDataException
    {
    QueryExpression result;
    ArrayList queryExpressions = new ArrayList(_bioQueryExpressions.size());
    Iterator iterator = _bioQueryExpressions.iterator();
    while (iterator.hasNext())
      {
      IBioQueryExpression bioQueryExpression = (IBioQueryExpression) iterator.next();
      // Members are fetched without cloning. The single optional clone at the end covers the
      // result.
      QueryExpression exp = bioQueryExpression.getQueryExpression(bioTypeName,ctxt, false);
      if (exp != null)
        queryExpressions.add(exp);
      else
        {
        if (_isOrList == true)
          return (null);
        }
      }
      // A single member is returned as is, without an And/Or wrapper, and no members gives null.
      // This result is not cached.
      result = (queryExpressions.size() == 0
        ? null
        : (queryExpressions.size() == 1
          ? (QueryExpression)queryExpressions.get(0)
          : (_isOrList
            ? new OrQueryExpression(queryExpressions)
            : new AndQueryExpression(queryExpressions)
            )
          )
        );
      
    return (doClone && result != null ? (QueryExpression) result.clone() : result);  
    }

}
