package com.quaretec.shr.scheduler;

/** Time expression interface for creating different kind of RecurringTime */
public interface TimeExpression {
    // here are ids for atomic time field
    /** Year field id */
    public final static int YEAR = 0;
    
    /** Month field id */
    public final static int MONTH = 1;
    
    /** Day of month field id */
    public final static int DAY_OF_MONTH = 2;

    /** Hour field id */
    public final static int HOUR = 3;

    /** Minute field id */
    public final static int MINUTE = 4;

    /** Second field id */
    public final static int SECOND = 5;

    // here are ids for compound time field
    /** Business Hour field id */
    public final static int BUSINESS_HOUR = 10;

    // here are ids for symbolic time field
    /** Day of week field id * */
    public final static int DAY_OF_WEEK = 20;

    /** Day of week in month field id * */
    public final static int DAY_OF_WEEK_IN_MONTH = 21;
    
    /** Week field id * */
    public final static int WEEK =22;
    
    /** Day field id * */
    public final static int DAY =23;

    // here are ids for symbolic time field values
    /** Sunday id * */
    public final static int SUNDAY = 40;

    /** Monday id * */
    public final static int MONDAY = 41;

    /** Tuesday id * */
    public final static int TUESDAY = 42;

    /** Wednesday id * */
    public final static int WEDNESDAY = 43;

    /** Thursday id * */
    public final static int THURSDAY = 44;

    /** Friday id * */
    public final static int FRIDAY = 45;

    /** Saturday id * */
    public final static int SATURDAY = 46;

    /** January id * */
    public final static int JANUARY = 47;

    /** February id * */
    public final static int FEBRUARY = 48;

    /** March id * */
    public final static int MARCH = 49;

    /** April id * */
    public final static int APRIL = 50;

    /** May id * */
    public final static int MAY = 51;

    /** June id * */
    public final static int JUNE = 52;

    /** July id * */
    public final static int JULY = 53;

    /** August id * */
    public final static int AUGUST = 54;

    /** September id * */
    public final static int SEPTEMBER = 55;

    /** October id * */
    public final static int OCTOBER = 56;

    /** November id * */
    public final static int NOVEMBER = 57;

    /** December id * */
    public final static int DECEMBER = 58;
}
