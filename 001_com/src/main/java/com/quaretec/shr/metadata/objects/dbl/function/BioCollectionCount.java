package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * This function takes a collection parameter and returns a count.  If the
 * second parameter specifies a DBL expression, e.g. "LoincCode = 718-7",
 * then the valid count of results is restricted by this expression.
 *
 * @see BioCollectionExists
 */
public class BioCollectionCount extends DBLFunction
    implements DBLFunction.DBLInlineFunction {

  public BioCollectionCount(Metadata metadataID, GUID id, String internalName,
                            String dblReturnType, List args, String dblFunctionName) {
      super(metadataID, id, internalName, args, dblFunctionName);
  }

  /**
   * No argument, or a first argument that is not a BioCollection (null included), counts as 0.
   */
  public Object evaluate(DBLContext context) throws EpiException {

    int size = getNumArguments();
    if  (size < 1) {
        return new Integer(0);
    }

    // The finally clears the iteration bio on every path, including early returns and exceptions,
    // so later expressions never see the last element visited.
    try {
        Object objBioCollection = evaluateArgument(0, context);
        DBLExpression exprFilter = null;
        if ( size > 1) {
            // The filter is fetched as an expression, not evaluated. doit evaluates it once per
            // element.
            exprFilter = getMetadata().getDBLExpression(getArgument(1));
        }
        if ( objBioCollection instanceof BioCollection ) {
            return doit(context, (BioCollection) objBioCollection, exprFilter);
        }
        return new Integer(0);
    }
    finally {
        context.clearIterBio();
    }
  }

  /**
   * For each element in the collection, set iterBio in the context and
   * evaluate the filter expression in that context; the elements for
   * which it is true are counted.
   *
   */
  protected Integer doit(DBLContext context, BioCollection coll, DBLExpression exprFilter)
    throws EpiException {

    int size = coll.size();
    if ( size == 0 ) {
        return new Integer(0);
    }
    // A filter that is not a DBLFunction, or has no arguments, is ignored and every element
    // counts.
    if ( exprFilter == null || !(exprFilter instanceof DBLFunction) ||
         ((DBLFunction) exprFilter).getNumArguments() == 0 ) {
        // there's no filtering requested...
        return new Integer( size );
    }
    else {
        int ax = 0;
        for ( int i = 0; i < size; i++ ) {
            Bio tmpbio = coll.elementAt(i);
            // The filter reads the current element through the context, so it must be set before
            // each evaluation. Only Boolean.TRUE counts; for example, results TRUE, null and FALSE
            // give 1.
            context.setIterBio( tmpbio );
            if ( Boolean.TRUE.equals( exprFilter.evaluate(context) ) ) {
                ax++;
            }
        }
        return new Integer( ax );
    }
  }

}
