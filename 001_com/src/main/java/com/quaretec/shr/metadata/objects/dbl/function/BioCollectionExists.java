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
 * This function takes a collection parameter and returns true if it
 * is true that some element of the collection satisfies the filter
 * condition defined in the second parameter.
 *
 * @see BioCollectionCount
 */
public class BioCollectionExists extends DBLFunction
    implements DBLFunction.DBLInlineFunction {

  public BioCollectionExists(Metadata metadataID, GUID id, String internalName,
                             String dblReturnType, List args, String dblFunctionName) {
      super(metadataID, id, internalName, args, dblFunctionName);
  }

  /**
   * No argument, or a first argument that is not a BioCollection, gives false.
   */
  public Object evaluate(DBLContext context) throws EpiException {

    int size = getNumArguments();
    if  (size < 1) {
        return Boolean.FALSE;
    }

    // The finally clears the iteration bio on every path, including the early true return and
    // exceptions.
    try {
        Object objBioCollection = evaluateArgument(0, context);
        DBLExpression exprFilter = null;

        if ( size > 1) {
            exprFilter = getMetadata().getDBLExpression(getArgument(1));
        }

        if ( objBioCollection instanceof BioCollection ) {
            return doit(context, (BioCollection) objBioCollection, exprFilter);
        }

        return Boolean.FALSE;
    }
    finally {
        context.clearIterBio();
    }
  }

  /**
   * For each element in the collection, set iterBio in the context and
   * evaluate the filter expression in that context, until it is true
   * for one of them.
   *
   */
  protected Boolean doit(DBLContext context, BioCollection coll, DBLExpression exprFilter)
    throws EpiException {

    // An empty collection gives false without evaluating the filter.
    int size = coll.size();
    if (size == 0) {
        return Boolean.FALSE;
    }

    if ( exprFilter == null || !(exprFilter instanceof DBLFunction) ||
         ((DBLFunction) exprFilter).getNumArguments() == 0 ) {
        // there's no filtering requested...         
        return Boolean.TRUE;
    }
    else {
        // The loop stops at the first element whose filter result is exactly Boolean.TRUE, and
        // later elements are not evaluated. iterBio stays on that element until the finally clears
        // it.
        for ( int i = 0; i < size; i++ ) {
            Bio tmpbio = coll.elementAt(i);
            context.setIterBio( tmpbio );
            if ( Boolean.TRUE.equals( exprFilter.evaluate(context) ) ) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
  }

}
