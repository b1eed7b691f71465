package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * A built-in aggregate function in the DBL language. Takes either one or two
 * arguments: a BioCollection and, optionally, the attribute path to aggregate over.
 */

public abstract class DBLAggregate
   extends DBLFunction
   implements DBLFunction.DBLAggregateFunction
{
   /**
    * Create the function node.
    * @param md
    * @param id
    * @param name
    * @param args
    * @param dblFunctionName
    */
   public DBLAggregate(Metadata md, GUID id, String name, List args, String dblFunctionName)
   {
      super(md, id, name, args, dblFunctionName);
   }

   /**
    * Carry out the aggregation using the run-time arguments. The BioCollection must not be null.
    * @param collection
    * @param prop
    * @throws EpiException
    * @return
    */
   abstract public Object evaluateAggregate(BioCollection collection, String prop) throws EpiException;

   /**
    * Carry out the aggregation using the run-time arguments
    * @param context
    * @throws EpiException
    * @return
    */
   public Object evaluate(DBLContext context)
      throws EpiException
   {
      // The first argument is always evaluated, even when it turns out not to be a collection.
      Object arg0 = evaluateArgument(0, context);

      // Any value that is not a BioCollection, including null, yields null instead of an
      // exception.
      if (!(arg0 instanceof BioCollection))
         return null; // not a collection

      // With one argument the whole collection is aggregated, and prop is null. Otherwise the
      // second argument must evaluate to a String.
      String prop = getNumArguments() == 1 ? null : (String) evaluateArgument(1, context);

      //if the collection is null, return.
      if( arg0 == null)
         return null;

      Object value = evaluateAggregate((BioCollection) arg0, prop);
      return value;
   }


}
