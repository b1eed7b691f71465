package com.quaretec.shr.data.query;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.date.RelativeCalendarOffset;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class NamedDateElement extends QueryElement
{
    protected String _name;       // name of the date range
    protected String _tz;      // ref to java.text.SimpleDateFormat doc for info on time zone abbreviations
    protected int[] _offsets = null;  // An array of offsets with indices specified by the OFFSET_STRS vector's 0-based indices
    
    
    // Used for converting between offset strings and the _offsets array indices.
    private static String[]   OFFSET_STRS = new String[] { "YEAR", "MONTH", "DAY",
                                                           "HOUR", "MINUTE", "SECOND"};
    /**
     * Parallel to OFFSET_STRS: the value in _offsets[i] is added to field i here. Reordering one
     * array without the other moves offsets onto the wrong fields.
     */
    private static int[]  OFFSET_CALENDAR_FIELDS = new int[] { Calendar.YEAR,
                                                               Calendar.MONTH,
                                                               Calendar.DATE,
                                                               Calendar.HOUR_OF_DAY,
                                                               Calendar.MINUTE,
                                                               Calendar.SECOND };

   // The first element of each pair is the named date processed by the DM
   // to return a date range. The second is an uppercase version for case immune parsing and matching.
   private static String[][] NAMES_PROCESSED_BY_DM = new String[][] {
      { RelativeCalendarOffset.NOW,           RelativeCalendarOffset.NOW.toUpperCase() },
      { RelativeCalendarOffset.CURRENT_HOUR,  RelativeCalendarOffset.CURRENT_HOUR.toUpperCase() },
      { RelativeCalendarOffset.TODAY,         RelativeCalendarOffset.TODAY.toUpperCase() },
      { RelativeCalendarOffset.CURRENT_MONTH, RelativeCalendarOffset.CURRENT_MONTH.toUpperCase() },
      { RelativeCalendarOffset.CURRENT_YEAR,  RelativeCalendarOffset.CURRENT_YEAR.toUpperCase() } };

    // Parallel array of field to increment for the above array of date processed by DM names.
    // -1 signifies no need to create a start and end date.
    private static int[] CALENDAR_FIELD = new int[] { -1, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH, Calendar.YEAR };
    /**
     * Keyed by the upper-case name. The value indexes both NAMES_PROCESSED_BY_DM and
     * CALENDAR_FIELD, so those two arrays must stay parallel.
     */
    private static HashMap NAMES_PROCESSED_BY_DM_MAP = new HashMap(CALENDAR_FIELD.length);
    private static HashMap OFFSET_STRS_MAP = new HashMap(OFFSET_STRS.length);

    static {
        // Generate the OFFSET_STRS map.
        int i;

        for (i = 0; i < OFFSET_STRS.length; ++i) {
            OFFSET_STRS_MAP.put(OFFSET_STRS[i], IntegerConstants.getInteger(i));
        }
        // Generate the names processed by DM map.
        for (i = 0; i < NAMES_PROCESSED_BY_DM.length; ++i) {
            NAMES_PROCESSED_BY_DM_MAP.put(NAMES_PROCESSED_BY_DM[i][1], IntegerConstants.getInteger(i));
        }
    }
    
    public NamedDateElement(String name,String tzName, ParseDetail parseDetail)
    {
        super(parseDetail);
        _name = name;
        _tz = tzName;
    }
    
    public NamedDateElement(String name,String tzName)
    {
        this(name,tzName,null);
    }
    
    public String getName() 
    {
        return _name;
    }
    
    public String getTZ() 
    {
        return _tz;
    }
    
   /**
    * @param tzName Time Zone name
    */
    public void setTZ(String tzName)
    {
        _tz = tzName;
    }
        
    /**
     *  @param offsetName  name of the offset field
     *  @param offsetValue value of the offset
     *  @throws EpiDataError if offsetName is invalid.
     */
    public void addOffset(String offsetName,int offsetValue) throws EpiDataError
    {
        int offsetIndex = -1;
        if (offsetName != null) {
           // Matching ignores case, so "day" and "Day" both map to index 2. A null or unknown name
           // leaves -1 and throws.
           Object o = OFFSET_STRS_MAP.get(offsetName.toUpperCase());
           if (o != null) {
              offsetIndex = ((Integer)o).intValue();
           }
        }
        if(offsetIndex == -1) {
            throw new EpiDataError(
            		"EXP_DATA_BAD_NAMED_DATE_OFFSET",
            		"Bad offset name ''{0}'' supplied for a DATE_RANGE element",
            		new Object[] { offsetName });
        }

        // Allocated on first use with all six slots at 0, so unset fields add nothing. A second
        // call for the same field overwrites the value rather than adding to it.
        if(_offsets == null) {
            _offsets = new int[OFFSET_STRS.length];
        }
        _offsets[offsetIndex] = offsetValue;
    }
    
    public void appendString(StringBuffer sb)
    {
        sb.append("@DATE_RANGE(\'")
          .append(_name)
          .append("\', ")
          
          .append("\'").append(_tz).append("\'");
          
        // Example output: @DATE_RANGE('X', 'GMT', @DATE_OFFSET(DAY, -1, HOUR, 2)). The offset part
        // is omitted when every offset is 0.
        if(_offsets != null) {
            // Only add the offset section if at least one element of the 
            // _offsets parameter array is non-0.
            boolean nonZeroOffsets = false;
            for(int i = 0; i < _offsets.length && !nonZeroOffsets; ++i) {
                if(_offsets[i] != 0) {
                    nonZeroOffsets = true;
                }
            }

            if(nonZeroOffsets) {
                // Append offsets to list.
                sb.append(", @DATE_OFFSET(");
    
                // Loop the _offsets elements to add in the correct format.
                boolean needComma = false;
                for(int i = 0; i < _offsets.length; ++i) {
                    if(_offsets[i] != 0) {
                        if(needComma) {
                            sb.append(", ");
                        } else {
                            needComma = true;
                        }
                        sb.append(OFFSET_STRS[i]).append(", ").append(_offsets[i]);
                    }
                }
                sb.append(")");
            }
        }
        sb.append(")");
    }
    
    /**
     * Uses "GMT" when there is no user info or no time_zone preference.
     */
    private static String getUserTimeZone(UserInfo userInfo) {
       // See if a timezone is supplied in the preferences of the user.
       if (userInfo == null) {
          return "GMT";
       }
       String tz = userInfo.getUserContext().getUserContext().getPreference("time_zone");
       return ((tz != null) ? tz : "GMT");
    }
    
    protected static QueryExpression replace(
        CompilationContext ctxt,
        ComparisonExpression target) throws EpiDataException {
        QueryExpression result = target;
        QueryElement leftSide = (QueryElement)target.getLeftSide();
        QueryElement rightSide = (QueryElement)target.getRightSide();
        // Only comparisons with a named date on at least one side are rewritten. All others are
        // returned unchanged.
        if(leftSide instanceof NamedDateElement ||
           rightSide instanceof NamedDateElement) {
           String userTimeZone = getUserTimeZone(ctxt.getUserInfo());
           result = getComparisonExpressions(ctxt.getUnitOfWork(), target, userTimeZone);
        }
        return result;
    }

    private static QueryExpression getComparisonExpressions(
        UnitOfWork uow,
        ComparisonExpression target,
        String userTimeZone) throws EpiDataException
    {
        QueryElement leftSide = (QueryElement)target.getLeftSide();
        QueryElement rightSide = (QueryElement)target.getRightSide();
        BooleanOperator op = (BooleanOperator)target.getOperator();

        // Get the start and end QueryElements to use in place of any NamedDateElement.
        QueryElement[] leftElems = getRangeElements(uow, leftSide, userTimeZone);
        QueryElement[] rightElems = getRangeElements(uow, rightSide, userTimeZone);

        // Use the elements qe's in a suitable ordinary where clause again.
        switch(op.getOperator()) {
           // Codes 0 and 1 compare two ranges as a whole. Code 0 becomes "left end >= right start
           // AND left start <= right end", which is true when the ranges overlap. Code 1 is its
           // exact complement, joined with OR. For a plain column both bounds are the column, so
           // col 0 TODAY reads col >= start AND col <= end.
           case BooleanOperator.OPERATOR_EQUALS :
           case BooleanOperator.OPERATOR_NOT_EQUALS :
              {
                 boolean isEquals = (op.getOperator() == BooleanOperator.OPERATOR_EQUALS);
                 QueryExpression[] qes = new QueryExpression[2];
                 qes[0] = new ComparisonExpression(leftElems[1],
                    isEquals ? BooleanOperator.GREATER_THAN_EQUALS : BooleanOperator.LESS_THAN, rightElems[0]);
                 qes[1] = new ComparisonExpression(leftElems[0],
                    isEquals ? BooleanOperator.LESS_THAN_EQUALS : BooleanOperator.GREATER_THAN, rightElems[1]);
                 return (isEquals ? new AndQueryExpression(qes) : new OrQueryExpression(qes));
              }
           // Cases 2 to 5 keep the original operator and compare one chosen bound of each side.
           // Swapping a start and end index here changes which rows match at the edges of the
           // range.
           case BooleanOperator.OPERATOR_GREATER_THAN :
              return new ComparisonExpression(leftElems[0], op, rightElems[1]);
           case BooleanOperator.OPERATOR_GREATER_THAN_EQUALS :
              return new ComparisonExpression(leftElems[0], op, rightElems[0]);
           case BooleanOperator.OPERATOR_LESS_THAN :
              return new ComparisonExpression(leftElems[1], op, rightElems[0]);
           case BooleanOperator.OPERATOR_LESS_THAN_EQUALS :
              return new ComparisonExpression(leftElems[1], op, rightElems[1]);
           default :
              // If the assertion returns, the comparison is left unrewritten.
              Assert.assertCondition(false, 
                 "Invalid operator for named dates: " + op.getOperator());
              return target;
        }
    }

    // Returns 2 element array of QueryElements - [0] is start of range, [1] is end of range.
    protected static QueryElement[] getRangeElements(
        UnitOfWork uow,
        QueryElement qe,
        String userTimeZone) throws EpiDataException
    {
        QueryElement[] ret = new QueryElement[2];

        // A non-date element serves as both the start and the end bound.
        if (qe instanceof NamedDateElement) {
            // Using a named date range - we need a unit of work to do this.
            if (uow == null) {
                throw new EpiDataException(
                    "EXP_DATA_NO_UOW_WITH_NAMED_DATE",
                    "No unit of work in the compilation context when evaluating a named date range. "
                    + "The probable cause is that the query is being used without a unit of work.", null);
            }
            Calendar[] rangeElements;
            NamedDateElement namedDate = (NamedDateElement)qe;

            // If there is no time zone, use the user's time zone.
            String timeZone = namedDate.getTZ();
            // Both Java null and the text "null" in any case fall back to the user's zone.
            // appendString prints a null _tz as 'null', so a parsed round trip still resolves.
            if ((timeZone == null) || timeZone.equalsIgnoreCase("null")) {
                timeZone = userTimeZone;
            }
            // If it is one of the special set of date ranges that needs to be processed by the DM, build the
            // date range here.
            if (NAMES_PROCESSED_BY_DM_MAP.containsKey(namedDate.getName().toUpperCase())) {
                // Names in NAMES_PROCESSED_BY_DM are computed here. Every other name goes to the
                // BusinessCalendar service.
                int indexInNamedFields = ((Integer)(NAMES_PROCESSED_BY_DM_MAP.get(namedDate.getName().toUpperCase()))).intValue();
                String namedDateName = NAMES_PROCESSED_BY_DM[indexInNamedFields][0];
                // Offsets are passed in OFFSET_STRS order: year, month, day, hour, minute, second.
                RelativeCalendarOffset startDate =
                    ((namedDate._offsets == null)
                        ? new RelativeCalendarOffset(namedDateName)
                        : new RelativeCalendarOffset(namedDateName,
                              namedDate._offsets[0],
                              namedDate._offsets[1],
                              namedDate._offsets[2],
                              namedDate._offsets[3],
                              namedDate._offsets[4],
                              namedDate._offsets[5]));
                rangeElements = new Calendar[2];
                // TimeZone.getTimeZone returns GMT for an unrecognised ID rather than failing.
                rangeElements[0] = startDate.getCalendar(TimeZone.getTimeZone(timeZone));
                // The end is cloned so that advancing it does not move the start.
                rangeElements[1] = (Calendar)rangeElements[0].clone();
                // Figure out what field to increment.
                int calendarFieldToIncr = CALENDAR_FIELD[indexInNamedFields];

                // If we set a legit field to advance, add 1 to it and subtract 1 second. Otherwise
                // no range will be created.
                if (calendarFieldToIncr != -1) {
                    // Ranges are inclusive at both ends. A start of 00:00:00 plus one DATE minus
                    // one second gives 23:59:59 of the same day, which suits the >= and <= used
                    // for code 0. For the first DM name the field is -1, so start and end stay
                    // equal.
                    rangeElements[1].add(calendarFieldToIncr, 1);
                    rangeElements[1].add(Calendar.SECOND, -1);
                }
            } else {
                // use the calendar service to get the actual date range for comparison
                EpnyServiceContext svcCtxt = 
                	((UnitOfWorkImpl)uow).getServiceContext();
                CalendarService calSvc;
                try {
                    calSvc = (CalendarService)svcCtxt.getLocalService("CalendarService");
                    rangeElements = calSvc.getDateRangeForTimePeriod(uow,
                        ((NamedDateElement)qe).getName(),
                        timeZone);
                } catch (EpiException ex) {
                    throw new EpiDataException(
                        "EXP_DATA_CAL_SVC_PROBLEMS",
                        "Exception encountered while try to access or get data from calendar service. Details in chained exception.", null, ex);
                }
                // Apply the client-supplied offsets before packaging it in a ConstantElement.
                namedDate.applyOffsets(rangeElements[0]);
                namedDate.applyOffsets(rangeElements[1]);
            }
            // Insert the constants for the range's calendars into the start and end elements.
            for (int i = 0; i < 2; i++) {
                ret[i] = new ConstantElement(rangeElements[i]);
            }
        } else {
            // Just copy elements into the return array.
            ret[0] = qe;
            ret[1] = qe;
        }

        return ret;
    }

    // Applies offsets to a start or end range.
    private void applyOffsets(Calendar cal)
    {
        if (_offsets != null) {
            for (int i = 0; i < _offsets.length; i++) {
                if (_offsets[i] != 0) {
                    cal.add(OFFSET_CALENDAR_FIELDS[i], _offsets[i]);
                }
            }
        }
    }

    // Replaces the named dates by their ranges and evaluates the resulting expression.
    protected static boolean evaluateExpression(EvaluationContext ctxt, ComparisonExpression target) throws EpiDataException
    {
        String tzName = getUserTimeZone(ctxt.getUserInfo());
        return 
        	getComparisonExpressions(
        		ctxt.getUnitOfWork(),
        		target,
        		tzName).evaluateExpression(ctxt);
    }
    
    public Object clone()
    {
       // The offsets array is copied, so addOffset on the clone leaves this element unchanged.
       NamedDateElement clone = new NamedDateElement(_name,_tz,getParseDetail());
       if(_offsets != null) {
          clone._offsets = _offsets.clone();
       }
       return clone;
    }
    /**
     * Equality and hash use the name only, so elements that differ only in time zone or offsets
     * compare equal.
     */
    public int hashCode()
    {
       // base hashcode on the name.
       return((_name != null)? _name.hashCode() : 0);
    }
    public boolean equals(Object o)
    {
       if(o == null || this.getClass().equals(o.getClass()) == false) {
          return false;
       }
       if(o == this) {
          return true;
       }
       NamedDateElement ce = (NamedDateElement)o;
       return((this._name == null)? (ce._name == null) : this._name.equals(ce._name));
    }
}
