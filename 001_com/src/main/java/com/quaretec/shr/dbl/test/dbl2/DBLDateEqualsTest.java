/*
 * Checks the two comparison modes of the Equals expression on calendar values. setUp builds fresh
 * mock metadata per test with a date-valued parameter and two literals holding one instant, one in
 * GMT and one in PST. It adds two Equals expressions over those literals that differ only in their
 * last argument. Each test may rewrite the literals' values, then evaluates one expression through
 * the factory and expects a non-null Boolean.
 */
package com.quaretec.shr.dbl.test.dbl2;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.function.Equals;
import com.quaretec.shr.util.GUID;

import java.util.Collections;

import junit.framework.TestCase;

public class DBLDateEqualsTest extends TestCase {
	
	DBLLiteral gmtDate;
	DBLLiteral pstDate;
	DBL2Factory factory;
	DBL2Evaluatable equalsEval;
	DBL2Evaluatable sameDayEval;
	DBL2Context context;
	
	public DBLDateEqualsTest(String name) {
		super(name);
	}
	public static void main(String[] args) {
		junit.textui.TestRunner.run(DBLDateEqualsTest.class);
	}
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		Metadata metadata = new MockMetadata();
		PropertyValueType pvt = new PropertyValueType(metadata, "DATE", new GUID());
		ObjectType oType = new ObjectType(metadata, "DBL_EXPRESSION");
		oType.setParameter(
				"Date Value", 
				pvt, 
				null, 
				true);
		metadata.addTableGeneric(oType);
		
		gmtDate = new DBLLiteral(metadata, new GUID(), null);
		java.util.Calendar gmtCal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		System.out.println(gmtCal);
		System.out.println();
		gmtDate.setProperty("Date Value", gmtCal);
		
		metadata.addDBLExpression(gmtDate);
		
		pstDate = new DBLLiteral(metadata, new GUID(), null);
		// Cloning keeps the instant and only changes the zone, so both literals denote the same
		// moment and differ only in their fields.
		java.util.Calendar pstCal = (java.util.Calendar)gmtCal.clone();
		pstCal.setTimeZone(java.util.TimeZone.getTimeZone("PST"));
		// recompute the calendar fields for the new time zone
		pstCal.get(java.util.Calendar.HOUR_OF_DAY);
		System.out.println(pstCal);
		System.out.println();
		pstDate.setProperty("Date Value", pstCal);
		metadata.addDBLExpression(pstDate);
		
		GUID equalsID = new GUID();
		// Both Equals objects share the same two literals, so a literal changed in a test affects
		// both expressions.
		Equals equals = new Equals(metadata, equalsID, "TestDateEquals", gmtDate, pstDate, "EqualsDate");
		
		metadata.addDBLExpression(equals);
		
		GUID sameDayID = new GUID();
		Equals equalsDay = new Equals(metadata, sameDayID, "TestDayEquals", gmtDate, pstDate, "EqualsDay");
		
		metadata.addDBLExpression(equalsDay);
		
		this.factory = DBL2FactorySingleton.getInstance(true);
		this.equalsEval = this.factory.findEvaluatable(equalsID);
		this.sameDayEval = this.factory.findEvaluatable(sameDayID);
		
		// The context is built for equalsEval, but the day tests reuse it for sameDayEval.
		this.context = this.factory.getContext(
				this.factory.getTopCategory(), equalsEval, Collections.EMPTY_MAP, false);
		
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSameDate() throws Throwable{
		Object obj = factory.evaluate(equalsEval, context);
		assertTrue(obj != null);
		assertTrue(obj instanceof Boolean);
		assertTrue(((Boolean)obj).booleanValue());
	}
	
	/**
	 * pstDate now holds a GMT time at least two seconds after gmtDate's instant, so the time
	 * comparison must return false. The property is replaced after the evaluatable was found, so
	 * the test relies on evaluate reading the literal's current value.
	 */
	public void testDifferentTime() throws Throwable{
		java.util.Calendar pstCal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		pstCal.add(java.util.Calendar.SECOND, 2);
		pstDate.setProperty("Date Value", pstCal);
		Object obj = factory.evaluate(equalsEval, context);
		assertTrue(obj != null);
		assertTrue(obj instanceof Boolean);
		assertFalse(((Boolean)obj).booleanValue());
	}
	
	/**
	 * Both literals hold the same instant, so the day comparison is expected to be true.
	 */
	public void testSameDay() throws Throwable{
		Object obj = factory.evaluate(sameDayEval, context);
		assertTrue(obj != null);
		assertTrue(obj instanceof Boolean);
		assertTrue(((Boolean)obj).booleanValue());
	}
	
	/**
	 * The first and last millisecond of today in GMT are 86,399,999 ms apart yet share a date, so
	 * the day comparison must return true. The lowercase name still starts with "test", so
	 * reflection picks it up.
	 */
	public void testsameDay2() throws Throwable{
		java.util.Calendar cal1 = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		cal1.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal1.set(java.util.Calendar.MINUTE, 0);
		cal1.set(java.util.Calendar.SECOND, 0);
		cal1.set(java.util.Calendar.MILLISECOND, 0);
		
		pstDate.setProperty("Date Value", cal1);
		
		java.util.Calendar cal2 = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		cal2.set(java.util.Calendar.HOUR_OF_DAY, 23);
		cal2.set(java.util.Calendar.MINUTE, 59);
		cal2.set(java.util.Calendar.SECOND, 59);
		cal2.set(java.util.Calendar.MILLISECOND, 999);
		
		gmtDate.setProperty("Date Value", cal2);
		
		Object obj = factory.evaluate(sameDayEval, context);
		assertTrue(obj != null);
		assertTrue(obj instanceof Boolean);
		assertTrue(((Boolean)obj).booleanValue());
	}
	
	public void testNotSameDay() throws Throwable{
		java.util.Calendar cal1 = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		cal1.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal1.set(java.util.Calendar.MINUTE, 0);
		cal1.set(java.util.Calendar.SECOND, 0);
		cal1.set(java.util.Calendar.MILLISECOND, 0);
		
		pstDate.setProperty("Date Value", cal1);
		
		java.util.Calendar cal2 = (java.util.Calendar)cal1.clone();
		// Adding one day to midnight gives the next midnight, exactly 86,400,000 ms later in GMT,
		// so the day comparison must return false.
		cal2.add(java.util.Calendar.DAY_OF_YEAR, 1);
		
		gmtDate.setProperty("Date Value", cal2);
		
		Object obj = factory.evaluate(sameDayEval, context);
		assertTrue(obj != null);
		assertTrue(obj instanceof Boolean);
		assertFalse(((Boolean)obj).booleanValue());
	}
	
}
