package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Defines the predicate which is true if the point in question lies
 * within the range given by a left and a right endpoint. <br>
 * 
 * Arguments:
 * <ol>
 * <li> The point in question.
 * <li> Left endpoint of the range
 * <li> Right endpoint of the range
 * <li> Boolean flag specifying whether <= (true) or < (false) should be used
 *      when checking the left endpoint of the range.
 * <li> Boolean flag specifying whether >= (true) or > (false) should be used
 *      when checking the right endpoint of the range.
 * </ol>
 *
 * If the point in question is null the predicate returns false. A null
 * endpoint or inclusion flag raises an exception.
 * <p>
 * The left endpoint must not be greater than the right endpoint, and equal
 * endpoints require equal inclusion flags; otherwise an exception is thrown.
 * Integer and Double arguments may be mixed.
 */

public class Between extends DBLPredicate implements DBLFunction.DBLComparisonFunction {

  /* definition info for the first metametadata entry */
  public static final String MM1NAME_BETWEENINT        = "BetweenInt";
  public static final String MM1ARG1NAME_LEP_INT       = "BETWEENINT_LEP_INT";
  public static final String MM1ARG2NAME_REP_INT       = "BETWEENINT_REP_INT";
  public static final String MM1ARG3NAME_PIQ_INT       = "BETWEENINT_PIQ_INT";
  public static final String MM1ARG4NAME_LI_BOOL  = "BETWEENINT_LI_BOOL";
  public static final String MM1ARG5NAME_RI_BOOL = "BETWEENINT_RI_BOOL";

  /* definition info for the second metametadata entry */
  public static final String MM2NAME_BETWEENDECIMAL  = "BetweenDecimal";
  public static final String MM2ARG1NAME_LEP_DECIMAL = "BETWEENDECIMAL_LEP_DECIMAL";
  public static final String MM2ARG2NAME_REP_DECIMAL = "BETWEENDECIMAL_REP_DECIMAL";
  public static final String MM2ARG3NAME_PIQ_DECIMAL = "BETWEENDECIMAL_PIQ_DECIMAL";
  public static final String MM2ARG4NAME_LI_BOOL = "BETWEENDECIMAL_LI_BOOL";
  public static final String MM2ARG5NAME_RI_BOOL = "BETWEENDECIMAL_RI_BOOL";

  /* definition info for the third metametadata entry */
  public static final String MM3NAME_BETWEENSTRING  = "BetweenString";
  public static final String MM3ARG1NAME_LEP_STRING = "BETWEENSTRING_LEP_STRING";
  public static final String MM3ARG2NAME_REP_STRING = "BETWEENSTRING_REP_STRING";
  public static final String MM3ARG3NAME_PIQ_STRING = "BETWEENSTRING_PIQ_STRING";
  public static final String MM3ARG4NAME_LI_BOOL = "BETWEENSTRING_LI_BOOL";
  public static final String MM3ARG5NAME_RI_BOOL = "BETWEENSTRING_RI_BOOL";


  /* definition info for the fourth metametadata entry */
  public static final String MM4NAME_BETWEENDATE  = "BetweenDate";
  public static final String MM4ARG1NAME_LEP_DATE = "BETWEENDATE_LEP_DATE";
  public static final String MM4ARG2NAME_REP_DATE = "BETWEENDATE_REP_DATE";
  public static final String MM4ARG3NAME_PIQ_DATE = "BETWEENDATE_PIQ_DATE";
  public static final String MM4ARG4NAME_LI_BOOL = "BETWEENDATE_LI_BOOL";
  public static final String MM4ARG5NAME_RI_BOOL = "BETWEENDATE_RI_BOOL";

    /* definition info for the fifth metametadata entry */
  public static final String MM5NAME_BETWEENVARIANT  = "BetweenVariant";
  public static final String MM5ARG1NAME_LEP_VARIANT = "BETWEENVARIANT_LEP_VARIANT";
  public static final String MM5ARG2NAME_REP_VARIANT = "BETWEENVARIANT_REP_VARIANT";
  public static final String MM5ARG3NAME_PIQ_VARIANT = "BETWEENVARIANT_PIQ_VARIANT";
  public static final String MM5ARG4NAME_LI_BOOL = "BETWEENVARIANT_LI_BOOL";
  public static final String MM5ARG5NAME_RI_BOOL = "BETWEENVARIANT_RI_BOOL";

  /* error code used when the left endpoint equals the right endpoint but the inclusion flags differ */
  public static final String XP_LEP_EQ_REP="EXP_IBR_FN_BTWN_LEP_EQ_REP";

  /* error code used when the left endpoint is greater than the right endpoint */
  public static final String XP_LEP_GT_REP="EXP_IBR_FN_BTWN_LEP_GT_REP";


  /**
   * Only the IDs of the five expressions are stored, in the order point, left endpoint, right
   * endpoint, left flag, right flag. evaluatePredicate reads them back by that index, so this
   * order must not change.
   */
  public Between(Metadata metadataID, GUID id, String internalName,
                 DBLExpression pointInQuestion,
                 DBLExpression lEndpoint,
                 DBLExpression rEndpoint,
                 DBLExpression leInclusive,
                 DBLExpression reInclusive,
                 String dblFunctionName) {
    // A null expression passed here fails with a NullPointerException from getID(), before the
    // superclass sees the list.
    super(metadataID, id, internalName, Arrays.asList(new Object[] {
            pointInQuestion.getID(),
            lEndpoint.getID(),
            rEndpoint.getID(),
            leInclusive.getID(),
            reInclusive.getID()}), dblFunctionName);
  }

  /**
   * dblReturnType is accepted but not passed on. args must already hold the five argument IDs in
   * the order evaluatePredicate reads them.
   */
  public Between(Metadata metadataID, GUID id, String internalName, String dblReturnType, List args, String dblFunctionName) {
    super(metadataID, id, internalName, args, dblFunctionName);
  }

    /*
    * The function returns true if its first argument (piq) falls within the
    * range specified by the 2nd and 3rd arguments (lep and rep), using the
    * inclusion flags given as the 4th and 5th arguments, otherwise false.
    * False is returned if piq is null. A null or mistyped lep, rep or
    * inclusion flag, or a piq whose type doesn't match the endpoints,
    * raises an exception.
    */
  public boolean evaluatePredicate(DBLContext context) throws EpiException {
      // All five arguments are evaluated before the null check, so an argument that fails to
      // evaluate still raises when the point is null.
      Object piq = evaluateArgument(0, context);
      Object lep = evaluateArgument(1, context);
      Object rep = evaluateArgument(2, context);
      Object lei = evaluateArgument(3, context);
      Object rei = evaluateArgument(4, context);

      // The null point is checked before the endpoints, so null endpoints alongside a null point
      // give false and raise nothing.
      if (piq == null) {
          return false;
      }

      // Any other null argument is an error.
     if (lep==null) throwNullArgException(context,2);
     // Argument numbers in these errors are 1-based, so the left endpoint at index 1 is reported
     // as argument 2.
     if (rep==null) throwNullArgException(context,3);
     if (lei==null) throwNullArgException(context,4);
     if (rei==null) throwNullArgException(context,5);




    //translate calendar object into Date.
    if( lep instanceof Calendar )
      lep=((Calendar)lep).getTime();

    // Calendars are turned into Dates before any type check. A Calendar point can then be compared
    // with Date endpoints and the reverse, and only the instant is kept.
    if( piq instanceof Calendar )
      piq=((Calendar)piq).getTime();

    if( rep instanceof Calendar )
      rep=((Calendar)rep).getTime();





    //check if the inclusion values are boolean.
     if ( !(lei instanceof Boolean))
        throwInvalidArgException(context,4, "Boolean", lei);
     boolean linclusive=((Boolean)lei).booleanValue();

     if ( !(rei instanceof Boolean))
        throwInvalidArgException(context,5, "Boolean", rei);
     boolean rinclusive=((Boolean)rei).booleanValue();




































    //validate the endpoints.
     if(lep instanceof Integer) {
        // Only Integer/Double pairs, Date pairs and String pairs are checked for order here. Any
        // other pairing with a valid left endpoint passes this step and is left to the type checks
        // further on.
        if (rep instanceof Integer) {
                //equal endpoints need equal inclusion flags.
                if( ((Integer)lep).intValue()==((Integer)rep).intValue() )
                        if (linclusive!=rinclusive) throwLEPEQREP(context);


                //lep>rep is invalid.
                if( ((Integer)lep).intValue()>((Integer)rep).intValue())
                        throwLEPGTREP(context);
       } else if (rep instanceof Double) {
            //equal endpoints need equal inclusion flags.
                if( new Double(((Integer)lep).intValue()).equals(rep))
                        if (linclusive!=rinclusive) throwLEPEQREP(context);

               //lep>rep is invalid.
               if( ((Integer)lep).intValue()>((Double)rep).doubleValue())
                        throwLEPGTREP(context);

       }

   } else if(lep instanceof Double) {
       // Mixed pairs compare by value. Left 2.0 with right 2 counts as equal and needs equal
       // flags, while left 2.5 with right 2 is greater and raises.
       if (rep instanceof Integer) {
                //equal endpoints need equal inclusion flags.
                if( lep.equals(new Double(((Integer)rep).intValue()) ))
                        if (linclusive!=rinclusive) throwLEPEQREP(context);

                //lep>rep is invalid.
                if( ((Double)lep).doubleValue()>((Integer)rep).intValue())
                        throwLEPGTREP(context);

       } else if (rep instanceof Double) {
            //equal endpoints need equal inclusion flags.
                if( lep.equals(rep) )
                        if (linclusive!=rinclusive) throwLEPEQREP(context);

               //lep>rep is invalid.
               if( ((Double)lep).doubleValue()>((Double)rep).doubleValue())
                      throwLEPGTREP(context);


       }

   } else if(lep instanceof java.util.Date) {
         // Date equality is by millisecond instant, so the flag check applies only when both
         // endpoints are the same instant.
         if(rep instanceof java.util.Date) {
                //equal endpoints need equal inclusion flags.
                if(lep.equals(rep) )
                        if (linclusive!=rinclusive) throwLEPEQREP(context);

                //lep>rep is invalid.
                if( ((java.util.Date)lep).compareTo((java.util.Date)rep)>0)
                   throwLEPGTREP(context);
         }

   } else if(lep instanceof String) {
        // Strings order by String.compareTo, which compares UTF-16 code units and is
        // case-sensitive. For example, "B" sorts before "a".
        if (rep instanceof String) {
                //equal endpoints need equal inclusion flags.
                if( lep.equals(rep) )
                        if (linclusive!=rinclusive) throwLEPEQREP(context);

                //lep>rep is invalid.
                if( ((String)lep).compareTo((String)rep)>0)
                        throwLEPGTREP(context);

        }

   } else
        throwInvalidArgException(context,2,"Double, Integer, Date, String",lep);



     //validate the third argument
    if ( !(rep instanceof Integer || rep instanceof Double || rep instanceof java.util.Date || rep instanceof String) )
            throwInvalidArgException(context, 3, "Double, Integer, Date, String", rep);


    // The comparison follows the point's type. Each bound that excludes the point returns false at
    // once. For example, with left 1, right 10, left flag true and right flag false, point 1 is
    // inside and point 10 is not.
    if (piq instanceof Integer) {
        if (lep instanceof Integer) {
          if (linclusive) {
              if( ((Integer)piq).intValue()<((Integer)lep).intValue())
                   return false;
          } else if( ((Integer)piq).intValue()<=((Integer)lep).intValue())
                   return false;
        } else if (lep instanceof Double) {
             if (linclusive){
                  // An int compared with a double is widened to double. For example, point 3 with
                  // an exclusive left endpoint of 2.5 passes.
                  if( ((Integer)piq).intValue()<((Double)lep).doubleValue())
                       return false;
             } else if( ((Integer)piq).intValue()<=((Double)lep).doubleValue())
                      return false;
        } else throwInvalidArgsException(context); //lep should be double or integer.

        if (rep instanceof Integer) {
             if (rinclusive){
                      if( ((Integer)piq).intValue()>((Integer)rep).intValue())
                              return false;
             } else  if( ((Integer)piq).intValue()>=((Integer)rep).intValue())
                      return false;
        } else if (rep instanceof Double) {
                   if (rinclusive) {
                       if( ((Integer)piq).intValue() >((Double)rep).doubleValue())
                              return false;
                    } else  if( ((Integer)piq).intValue()>=((Double)rep).doubleValue())
                              return false;
        } else throwInvalidArgsException(context); //rep should be double or integer.
    } else if (piq instanceof Double ) {
        if (lep instanceof Integer) {
              if (linclusive){
                  if( ((Double)piq).doubleValue()<((Integer)lep).intValue())
                       return false;
              } else if( ((Double)piq).doubleValue()<=((Integer)lep).intValue())
                      return false;
        } else if (lep instanceof Double) {
              if (linclusive){
                 if( ((Double)piq).doubleValue()<((Double)lep).doubleValue())
                      return false;
              } else  if( ((Double)piq).doubleValue()<=((Double)lep).doubleValue())
                      return false;
        } else throwInvalidArgsException(context); //lep should be double or integer.

        if (rep instanceof Integer) {
                if(rinclusive) {
                  if( ((Double)piq).doubleValue() > ((Integer)rep).intValue())
                          return false;
               } else if( ((Double)piq).doubleValue()>=((Integer)rep).intValue())
                           return false;
        } else if (rep instanceof Double) {
            if (rinclusive) {
                 if( ((Double)piq).doubleValue()>((Double)rep).doubleValue())
                    return false;
            } else if( ((Double)piq).doubleValue()>=((Double)rep).doubleValue())
                return false;
        } else throwInvalidArgsException(context); //rep should be double or integer.

   } else if (piq instanceof java.util.Date ) {
        if ( (lep instanceof java.util.Date) && (rep instanceof java.util.Date)) {
                // Date has no <= form, so exclusive bounds add equals() to before() and after(). A
                // point equal to an excluded endpoint is therefore outside.
                if (linclusive) {
                   if(((java.util.Date)piq).before((java.util.Date)lep))
                        return false;
                } else  if( ((java.util.Date)piq).before((java.util.Date)lep) || piq.equals(lep))
                   return false;

                if (rinclusive) {
                    if( ((java.util.Date)piq).after((java.util.Date)rep))
                        return false;

                } else if( ((java.util.Date)piq).after((java.util.Date)rep)|| piq.equals(rep) )
                    return false;
        } else throwInvalidArgsException(context);

   } else if (piq instanceof String) {
           // A String point needs String endpoints on both sides. Any other endpoint type goes to
           // the invalid-arguments error.
           if ( (lep instanceof String)&& (rep instanceof String)) {
                   if (linclusive) {
                       if( ((String)piq).compareTo((String)lep)<0)
                           return false;
                   } else if( ((String)piq).compareTo((String)lep)<=0)
                           return false;
                   if (rinclusive) {
                        if( ((String)piq).compareTo((String)rep)>0)
                           return false;
                   } else  if( ((String)piq).compareTo((String) rep)>=0)
                           return false;
           } else throwInvalidArgsException(context);

   } else throwInvalidArgException(context,1,"Double, Integer, Date, String",piq);



    // Reached when neither bound excluded the point.
    return true;
  }

  /**
   * Thrown when the endpoints are equal but their inclusion flags differ.
   */
   private void throwLEPEQREP(DBLContext context) throws EpiException {
      // The array fills placeholders {0} to {7} in order, so its entries must stay in step with
      // the message text.
      throw new EpiException(XP_LEP_EQ_REP,
            "EpiExtension error: A dbl BETWEEN expression was invoked with its left (argument 2) and right (argument 3) endpoints equal, but without its left (argument 4) and right (argument 5) endpoint inclusion booleans equal, making ambiguous the correct result in the event that the point in question equals the right and left endpoints.  Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  Type of extension, if any, being run: {1}.  Name of the statement, if any, being run: {2}.  During check of predicate number: {3}.  Info about arguments:  {4}.  Name of this dbl expression: {5}.  ID of this dbl expression: {6}.  ID of the statement, if any, being run: {7}.",
                         new String[] {context.getETOName(),
                        context.getExtensionType(),
                        context.getStatementName(),
                        context.getPredNumAsString(),
                        getArgsInfo(),
                        String.valueOf(getName()),
                        String.valueOf(getID()),
                        context.getStatementID()
                        });
   }

   /**
   * Thrown when the left endpoint is greater than the right endpoint.
   */
   private void throwLEPGTREP(DBLContext context) throws EpiException {
      // The array must stay in step with placeholders {0} to {7}, as in throwLEPEQREP.
      throw new EpiException(XP_LEP_GT_REP,
      "EpiExtension error: A dbl BETWEEN expression was invoked with its left endpoint (argument 2) greater than its right endpoint (argument 3). Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  Type of extension, if any, being run: {1}.  Name of the statement, if any, being run: {2}.  During check of predicate number: {3}.  Info about arguments:  {4}.  Name of this dbl expression: {5}.  ID of this dbl expression: {6}.  ID of the statement, if any, being run: {7}.",
                         new String[] {context.getETOName(),
                        context.getExtensionType(),
                        context.getStatementName(),
                        context.getPredNumAsString(),
                        getArgsInfo(),
                        String.valueOf(getName()),
                        String.valueOf(getID()),
                        context.getStatementID()
                        });
   }


}
