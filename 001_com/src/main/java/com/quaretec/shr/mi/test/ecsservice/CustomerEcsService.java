/*
 * Serves fixed, canned answers for a customer, class and team-person service interface, so that a
 * caller's argument passing and result handling can be checked against known values. Static fields
 * hold the expected inputs and the prepared results. The static initializer runs once at class
 * load: it fills the lists, shifts the calendars, assigns random ids and builds the class and
 * person objects. Each lookup method matches its argument against those fields and returns a
 * filled result, an empty collection or null, or throws, depending on which sentinel matched. Each
 * check-style method throws on the first mismatch, with a message naming the received and expected
 * values. Several expected values (registration calendars, date objects, customer ids) are fixed
 * at load time, so callers must read them from these fields in the same JVM rather than rebuild
 * them.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.mi.test.CustomerName;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class CustomerEcsService
      implements CustomerEcsInterface
{
   /**
    * Customer id for which getCustomerInfo returns the shared _customerInfo array;
    * updateCustomerInfo also requires exactly this id.
    */
   public static String _validCustomerId = "A0DB8A5677CA495bA6531E03BE3DD15E";
   /**
    * Row returned for the valid id and read by position in updateCustomerInfo: index 2 is the last
    * name, 3 the date of birth, 4 a calendar taken at class load, 5 the loan, 6 the number of kids
    * and 7 the salary. The deprecated Date(year, month, day) constructor counts the year from 1900
    * and the month from zero, so index 3 is 15 November 1905 in the default zone.
    */
   public static Object[] _customerInfo = {
      _validCustomerId, "John", "Smith", new Date(5, 10, 15), 
      Calendar.getInstance(), new Float(123.56), new Integer(2), new java.math.BigDecimal(98273.34)
   };
   /**
    * Id for which getCustomerInfo returns null instead of throwing.
    */
   public static String _invalidCustomerId = "5DBEAE0F03B8468fB6DA3B2082EAE069";
   /**
    * Four ids, returned as-is for numKids 2 and for the page that starts at index 8.
    */
   public static LinkedList _customerIdList = new LinkedList();
   public static Vector _customerIdVector = new Vector();
   /**
    * Sentinel kid counts that pick the result shape in getCustomerList(int): 2 gives the filled
    * list, 1 an empty list and 0 null.
    */
   public static int _numKidsMore = 2;
   public static int _numKidsZero = 1;
   public static int _numKidsNull = 0;
   /**
    * Loan sentinels compared with == on doubles, so only a value bitwise equal to one of these
    * literals matches; anything else throws.
    */
   public static double _loanMore = 0.2;
   public static double _loanZero = 0.1;
   public static double _loanNull = 0.01;
   /**
    * All four registration calendars start at the class-load instant; the static initializer moves
    * One back one year and Zero and Null back two. The GMT zone does not change the instant that
    * getTime returns, and that instant is all getCustomerInfoList compares.
    */
   public static Calendar _registrationDateMore = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
   public static Calendar _registrationDateOne = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
   public static Calendar _registrationDateZero = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
   public static Calendar _registrationDateNull = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
   public static Vector _moreCustomerInfoVector = new Vector();
   public static Vector _oneCustomerInfoVector = new Vector();
   /**
    * All four date-of-birth sentinels start at the load instant, to the millisecond; the static
    * initializer changes the year of One, Zero and Null so each differs, while More keeps the load
    * instant.
    */
   public static Date _dboMore = new Date();
   public static Date _dboOne = new Date();
   public static Date _dboZero = new Date();
   public static Date _dboNull = new Date();
   public static LinkedList _moreCustomerInfoList = new LinkedList();
   public static LinkedList _oneCustomerInfoList = new LinkedList();
   /**
    * Pages for the paged getCustomerList: five ids for start 0 and three for start 5.
    */
   public static LinkedList _customerIdListPart1 = new LinkedList();
   public static LinkedList _customerIdListPart2 = new LinkedList();
   /**
    * Two-element arrays. Index 0 is the value most checks expect; index 1 is the alternate used by
    * getCustomer3List4, updateCustomer3Name and updateCustomer3NameRankNumKids.
    */
   public static final String[] CUST3_FIRST_NAME = new String[] { 
      "Annie", "Jane"};
   public static final String[] CUST3_LAST_NAME = new String[] { 
      "Lee", "Smith"};
   public static final String CUST3_RANK = "Plantium";
   /**
    * Marker string that several checks require in place of a real value.
    */
   public static final String UNKNOWN = "unknown";
   /**
    * Built in the JVM default zone with month 0 meaning January, so it is 2 January 1950 12:12:12;
    * getCustomer3List2 compares against its Date.toString form.
    */
   public static final Calendar CUST3_DOB = new GregorianCalendar(1950, 0, 2, 12, 12, 12);
   public static final int CUST3_SALARY = 50000;
   public static final String[] CUST3_ADDR_CITY = new String[] { 
      "San Mateo", "Paris"};
   public static final String[] CUST3_ADDR_COUNTRY = new String[] { 
      "U.S.A", "France"};
   public static final String[] CUST3_ORDER_BALANCE = new String[] { 
      "1000.0", "2000.0"};
   /**
    * Customers returned or referenced by the Customer3 methods; the static initializer gives each
    * a random GUID, so the ids differ on every class load.
    */
   public static Customer CUST3_CUSTOMER0 = new Customer();
   public static Customer CUST3_CUSTOMER1 = new Customer();
   public static Customer CUST3_CUSTOMER2 = new Customer();

   /**
    * MATH and PHYSICS have distinct locations, but PHYSICS and CHEMISTRY share LB203, which is why
    * getClassByLocation returns two rows for LB203.
    */
   public static final String MATH_CLASS_NAME        = "Math";
   public static final String MATH_DESCRIPTION       = "Basic math";
   public static final String MATH_LOCATION          = "LB201";
   public static final String MATH_SECTION           = "A";

   public static final String PHYSICS_CLASS_NAME     = "Physics";
   public static final String PHYSICS_DESCRIPTION    = "Basic physical";
   public static final String PHYSICS_LOCATION       = "LB203";
   public static final String PHYSICS_SECTION        = "B";
   
   public static final String CHEMISTRY_CLASS_NAME  = "Chemistry";
   public static final String CHEMISTRY_DESCRIPTION = "Basic chemistry";
   public static final String CHEMISTRY_LOCATION    = "LB203";
   
   public static final String DEFAULT_CLASS_SCHEDULE_ID    = "defaultScheduleId";   
   public static final String DEFAULT_CLASS_SCHEDULE_NOTES = "defaultScheduleNotes";
   public static final String DEFAULT_TEXT_BOOK_DESCRIPTION = "regular description";
   
   /**
    * Filled in the static initializer and returned together by getClassByDescription.
    */
   public static Class MATH_CLASS        = new Class();
   public static Class PHYSICS_CLASS     = new Class();
   public static Class CHEMISTRY_CLASS  = new Class();
   /**
    * First name that updateCustomerInfo expects instead of the one stored in _customerInfo.
    */
   public static final String UPDATED_FIRST_NAME="Annie";

   /**
    * Two persons returned together by getMIPerson; only the first gets contact channels, and its
    * first name is the search string getMIPerson requires.
    */
   public static MIPerson[] _persons = new MIPerson[2];
   
   /**
    * Runs once at class load, after the field initializers above, so every collection, calendar
    * and object it touches already exists.
    */
   static
   {
      _customerIdList.add("A0DB8A5677CA495bA6531E03BE3DD15E");
      _customerIdList.add("5DBEAE0F03B8468fB6DA3B2082EAE069");
      _customerIdList.add("550F6532895346AA9B85434E7801290D");
      _customerIdList.add("E7775EC51FC14136BF37AB2B02239E77");
      
      _customerIdVector.add("35AF6F7F846B4774932333895E2EBE08");
      
      // The first row is fully filled, the second has null in every optional slot and the third
      // holds zeros, so a caller's handling of each case can be checked.
      _moreCustomerInfoVector.add(
         new Object[] {"5933C6D177D3400dBA0AC0700FF99647", "Ted", "Carter", 
         new Date(10, 2, 40), _registrationDateMore, new Float(839.1), new Integer(1), 
         new BigDecimal(23981.32)
      });
      _moreCustomerInfoVector.add(
         new Object[] {"07410D013F7A4ff48934F13D6C0E433D", "Aaron", "Moller", 
         null, _registrationDateMore, null, null, null});
      _moreCustomerInfoVector.add(
         new Object[] {"44AE2038CDB04360ADFB094D90D78F97", "Joan", "Wilson",
         new Date(7, 10, 80), _registrationDateMore, new Float(0), new Integer(0), new BigDecimal(0.0)
      });

      // The row below stores this same calendar object, so it carries the shifted date; the shift
      // also keeps One from matching More in getCustomerInfoList.
      _registrationDateOne.add(Calendar.YEAR, -1);
      _oneCustomerInfoVector.add(
         new Object[] { "468CF46F4B0141C7BBA38B3CB07214EB", "Peter", "Berman",
         new Date(1, 20, 70), _registrationDateOne, new Float(0.34), new Integer(4),
         new BigDecimal(183.12)});

      // Zero and Null are both moved back two years but start from separate getInstance calls.
      // Null is moved one millisecond further forward so the two never hold the same instant.
      _registrationDateZero.add(Calendar.YEAR, -2);
      _registrationDateNull.add(Calendar.YEAR, -2);
      _registrationDateNull.add(Calendar.MILLISECOND, 1);
      
      // Both rows share the _dboMore object as their date of birth.
      _moreCustomerInfoList.add(
         new Object[] {"AADFBA9343BA4C0fA378D7FFD0449E82", "Annie", "Cheng",
            _dboMore, Calendar.getInstance(), new Float(9018.2), 
            new Integer(2), new BigDecimal(98018.0)
         });
      _moreCustomerInfoList.add(
         new Object[] {"5F4620E0246B4F3DAD75ECC5E4B2DBD7", "Ken", "Willam",
            _dboMore, null, null, null, null
         });

      // Only the year changes; the rest of the load instant stays, so a caller must take the date
      // from this field to match it exactly.
      _dboOne.setYear(1988);
      _oneCustomerInfoList.add(
         new Object[] {"5AAED00D21C24A3483AE0C0B2BAE6356", "Joy", "Trainer", 
            _dboOne, Calendar.getInstance(), new Float(1), new Integer(1),
            new BigDecimal(0.00)
         }); 

      // Distinct years keep Zero and Null apart from each other and from One and More.
      _dboZero.setYear(1989);
      _dboNull.setYear(1990);

      _customerIdListPart1.add("38175C5726F24e96BC6CAEC06636EDEE");
      _customerIdListPart1.add("47FBD8C0A1ED4f138E92AF4338B16B8A");
      _customerIdListPart1.add("464FB9FE1FD74744B01CBCC5C9B3C7EE");
      _customerIdListPart1.add("4C9BF65800074aadB14DB478464025DD");
      _customerIdListPart1.add("7A08852837E94e35AF9C5FAA08DAF682");
      _customerIdListPart2.add("3836619E44254e35B0D00D14EABEEB85");
      _customerIdListPart2.add("8568E30B5B344dda80DFC842A1CBBDAA");
      _customerIdListPart2.add("BA7C6AA141634f4486BA84FCC30B3EB1");

	    // Random ids are set per load; the two update methods require CUSTOMER0's id, which a
	    // caller can get from the customer that getCustomer3List returns.
	    CUST3_CUSTOMER0.setCustomerId(GUID.getRandomGuidAsStringForInsert());
      // Month 1 is February, so this is 6 February 1960 at midnight in the default zone.
      CUST3_CUSTOMER1.setDob(new GregorianCalendar(1960, 1, 6, 0, 0, 0));
      CUST3_CUSTOMER1.setCustomerId(GUID.getRandomGuidAsStringForInsert());
      CUST3_CUSTOMER2.setLastName(CUST3_LAST_NAME[1]);
      CUST3_CUSTOMER2.setCustomerId(GUID.getRandomGuidAsStringForInsert());
      
      // The math class gets two schedules (an approved one with notes and an unapproved one with
      // size 50) and a textbook.
      MATH_CLASS._class_name     = MATH_CLASS_NAME;
      MATH_CLASS._description    = MATH_DESCRIPTION;
      MATH_CLASS._location       = MATH_LOCATION;
      MATH_CLASS._classSchedules = new Vector();
      ClassSchedule ms           = new ClassSchedule();
      // Month 1 is February 2004; the second schedule uses month 4, May 2004.
      ms.setScheduledTime(new GregorianCalendar(2004, 1, 6, 0, 0, 0).getTime());
      ms.setApproved(true);
      ms.setNotes1("the spring section");
      MATH_CLASS._classSchedules.add(ms);
      ms         = new ClassSchedule();
      ms.setScheduledTime(new GregorianCalendar(2004, 4, 1, 0, 0, 0).getTime());
      ms.setApproved(false);
      ms.setSize(new BigInteger("50"));
      MATH_CLASS._classSchedules.add(ms);
      MATH_CLASS._textbook = new Textbook(null, "Basic Calcus", 60.0f, null);
      
      // No schedules or textbook are assigned to the physics class here; only section and
      // requirement are added beyond the basics.
      PHYSICS_CLASS._class_name     = PHYSICS_CLASS_NAME;
      PHYSICS_CLASS._description    = MATH_DESCRIPTION;
      PHYSICS_CLASS._location       = PHYSICS_LOCATION;
      PHYSICS_CLASS._section        = PHYSICS_SECTION;
      PHYSICS_CLASS._requirement    = "Understand the concept of basic physics";
      
      // The chemistry class gets an approved September 2004 schedule of size 20, an unapproved
      // January 2005 schedule with notes, and a full textbook, but no section.
      CHEMISTRY_CLASS._class_name     = CHEMISTRY_CLASS_NAME;
      CHEMISTRY_CLASS._description    = MATH_DESCRIPTION;
      CHEMISTRY_CLASS._location       = CHEMISTRY_LOCATION;
      CHEMISTRY_CLASS._classSchedules = new Vector();
      ms         = new ClassSchedule();
      ms.setScheduledTime(new GregorianCalendar(2004, 8, 1, 0, 0, 0).getTime());
      ms.setApproved(true);
      ms.setSize(new BigInteger("20"));
      CHEMISTRY_CLASS._classSchedules.add(ms);
      ms = new ClassSchedule();
      ms.setScheduledTime(new GregorianCalendar(2005, 0, 1, 0, 0, 0).getTime());
      ms.setApproved(false);
      ms.setNotes1("the winter section");
      CHEMISTRY_CLASS._classSchedules.add(ms);
      CHEMISTRY_CLASS._textbook = 
         new Textbook("John Smith", "Basic Chemistry", 100.0f, "Basic chemistry book for college student");

      // Both persons are stamped with the load-time calendar.
      _persons[0] = new MITeamMember("1", "John", "Smith", Calendar.getInstance(), "1_member", "UI");
      _persons[1] = new MITeamLeader("2", "John", "Black", Calendar.getInstance(), "2_leader", "Project plan");
      // Four channels in the order email, phone, email, email, mixing subtypes in one
      // MITeamChannel array so a caller's handling of mixed elements can be checked.
      MITeamChannel[] channels = new MITeamChannel[4];
      MITeamEmail email = new MITeamEmail();
      email.setId("c1_e1");
      email.setEmailAddress("member.one@mail.example");
      channels[0] = email;      
      MITeamTelephone phone = new MITeamTelephone();
      phone.setId("c1_p1");
      phone.setPhoneNumber("1-555-010-0000");
      channels[1] = phone;      
      email = new MITeamEmail();
      email.setId("c1_e2");
      email.setEmailAddress("member.one@corp.example");
      channels[2] = email;
      email = new MITeamEmail();
      email.setId("c1_e3");
      email.setEmailAddress("member.one@webmail.example");
      channels[3] = email;
      _persons[0].setChannels(channels);
   }

   /**
    * Returns the shared static array itself, not a copy, so a caller that changes it also changes
    * what updateCustomerInfo checks; a null id throws NullPointerException from equals.
    */
   public Object[] getCustomerInfo(String customerId)
   {
      if (customerId.equals(_invalidCustomerId)) {
         return null;
      }
      else if (customerId.equals(_validCustomerId)) {
         return _customerInfo;
      }
      else {
         // Any id other than the two sentinels is rejected with this error code and the received
         // id.
         throw new EpiRuntimeException(
            "EXP_MI_TEST_WRONG_INPUT"
            ,"Wrong input: " +  customerId);
      }
   }

   /**
    * Example: numKids 2 returns the shared four-id list, 1 a new empty list, 0 null, and 3 throws.
    */
   public LinkedList getCustomerList(int numKids) {
      if (numKids == _numKidsMore) {
         // there is a list returned
         return _customerIdList;
      }
      else if (numKids == _numKidsZero) {
         // return an empty list, meaning there is no record found
         return new LinkedList();
      }
      else if (numKids == _numKidsNull) {
         // return null, meaning no return value is there
         return null;
      }
      else {
         throw new EpiRuntimeException(
            "EXP_MI_TEST_WRONG_INPUT"
            ,"Wrong input: " +  Integer.toString(numKids));
      }	 
   }

   /**
    * Same three-way shape as the int overload, keyed on the loan sentinels: 0.2 gives a one-id
    * vector, 0.1 an empty vector, 0.01 null.
    */
   public Vector getCustomerList(double loan) {
      if (loan == _loanMore) {
         return _customerIdVector;
      }
      else if (loan == _loanZero) {
         return new Vector();
      }
      else if (loan == _loanNull) {
         return null;
      }
      else {
         throw new EpiRuntimeException(
            "EXP_MI_TEST_WRONG_INPUT"
            ,"Wrong input: " +  Double.toString(loan));
      }
   }

   /**
    * Matching is by exact millisecond against the calendars set at class load. The Zero calendar
    * is tested before the Null one; the two never hold the same millisecond.
    */
   public Vector getCustomerInfoList(java.util.Date registrationDate) {
      // Example: passing _registrationDateOne.getTime() skips this branch and returns the one-row
      // vector; a date one millisecond off from every sentinel throws.
      if (registrationDate.equals(_registrationDateMore.getTime())) {
         return _moreCustomerInfoVector;
      }
      else if (registrationDate.equals(_registrationDateOne.getTime())) {
         return _oneCustomerInfoVector;
      }
      else if (registrationDate.equals(_registrationDateZero.getTime())) {
         return new Vector();
      }
      else if (registrationDate.equals(_registrationDateNull.getTime())) {
         return null;
      }
      else {
         throw new EpiRuntimeException(
            "EXP_MI_TEST_WRONG_INPUT"
            ,"Wrong input: " +  registrationDate.toString());
      }
   }

   /**
    * Only dbo.getTime() is compared, so the calendar's zone does not matter, only its instant; a
    * calendar set to _dboNull's instant returns null.
    */
   public LinkedList getCustomerInfoList(Calendar dbo) {
      if (dbo.getTime().equals(_dboMore)) {
         return _moreCustomerInfoList;
      }
      else if (dbo.getTime().equals(_dboOne)) {
         return _oneCustomerInfoList;
      }
      else if (dbo.getTime().equals(_dboZero)) {
         return new LinkedList();
      }
      else if (dbo.getTime().equals(_dboNull)) {
         return null;
      }
      else {
         throw new EpiRuntimeException(
            "EXP_MI_TEST_WRONG_INPUT"
            ,"Wrong input: " +  dbo.toString());
      }
   }

   /**
    * Paging is served only for numKids 2. Example: (0, 5) returns the five-id first page, (5, 3)
    * the three-id second page, and (8, 4) the four-id full list.
    */
   public LinkedList getCustomerList(int numKids, int startIndex, int numRows)
   {
      if (_numKidsMore == numKids) {
         if (startIndex == 0 && numRows == 5) {
            return _customerIdListPart1;
         }
         else if (startIndex == 5 && numRows == 3) {
            return _customerIdListPart2;
         }
         else if (startIndex == 8 && numRows == 4) {
            return _customerIdList;
         }
         else {
         	// Any other start and size for numKids 2 falls back to the unpaged overload, which
         	// returns the full four-id list.
         	return getCustomerList(numKids);
         }
      } else {
      	// Other counts delegate too, so 1 gives an empty list, 0 null, and anything else throws.
      	return getCustomerList(numKids);
      }
   }
   
   /**
    * All five inputs must match: index 0 names, the rank constant, the marker title, and the date
    * below. On success it returns a new one-element array holding the shared CUSTOMER0, whose id
    * the update methods expect.
    */
   public Customer[] getCustomer3List(String firstName, String lastName, String rank, String title, Calendar dob) {
      if (!firstName.equals(CUST3_FIRST_NAME[0])) {
         throw new RuntimeException("Wrong firstName, received: *" + firstName + "* expecting *" + CUST3_FIRST_NAME[0] + "*");
      }
      if (!lastName.equals(CUST3_LAST_NAME[0])) {
         throw new RuntimeException("Wrong lastName, received: *" + lastName + "* expecting *" + CUST3_LAST_NAME[0] + "*");
      }
      if (!rank.equals(CUST3_RANK)) {
         throw new RuntimeException("Wrong rank, received: *" + rank + "* expecting *" + CUST3_RANK + "*");
      }
      if (!title.equals(UNKNOWN)) {
         throw new RuntimeException("Wrong title, received: *" + title + "* expecting *" + UNKNOWN + "*");
      }
      // The date is rendered in the US Pacific zone named in the literal, in the Date.toString
      // layout, so the check does not depend on the JVM default zone. Milliseconds are dropped.
      SimpleDateFormat dobFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
      dobFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
      if (!dobFormat.format(dob.getTime()).equals("Mon Apr 05 03:20:00 PDT 1948")) {
         throw new RuntimeException("Wrong dob, received: **" + dob.getTime() + "***");
      }
      return new Customer[] { CUST3_CUSTOMER0 };
   }

   /**
    * Only the first name is checked; the returned CUSTOMER2 has its last name set to the index 1
    * value by the static initializer.
    */
   public Customer[] getCustomer3ListByFN(String firstName) {
      if (!firstName.equals(CUST3_FIRST_NAME[0])) {
         throw new RuntimeException("Wrong firstName, received: *" + firstName + "* expecting *" + CUST3_FIRST_NAME[0] + "*");
      }
      return new Customer[] { CUST3_CUSTOMER2 };
   }
   
   /**
    * The date of birth is compared through Date.toString in the JVM default zone, to the second.
    * Because CUST3_DOB is built in that same zone, a calendar set to 2 January 1950 12:12:12 local
    * time passes. Returns null once every check passes.
    */
   public Customer[] getCustomer3List2(CustomerName cn, Calendar dob) {
      if (!cn.getFirstName().equals(CUST3_FIRST_NAME[0])) {
         throw new RuntimeException("Wrong firstName, received: *" + cn.getFirstName() + "* expecting *" + CUST3_FIRST_NAME[0] + "*");
      }
      if (!cn.getLastName().equals(CUST3_LAST_NAME[0])) {
         throw new RuntimeException("Wrong lastName, received: *" + cn.getLastName() + "* expecting *" + CUST3_LAST_NAME[0] + "*");
      }
      if (!cn.getRank().equals(CUST3_RANK)) {
         throw new RuntimeException("Wrong rank, received: *" + cn.getRank() + "* expecting *" + CUST3_RANK + "*");
      }
      if (!cn.getTitle().equals(UNKNOWN)) { 
         throw new RuntimeException("Wrong title, received: *" + cn.getTitle() + "* expecting *" + UNKNOWN + "*");
      }
      if (!dob.getTime().toString().equals(CUST3_DOB.getTime().toString())) {
         throw new RuntimeException("Wrong dob, received: *" + 
                                    dob.getTime().toString() + "* expecting *" + 
                                    CUST3_DOB.getTime().toString() +"*");
      }
      return null;
   }
   
   /**
    * Passes only when firstNames holds exactly the two names in index order, lastNames is exactly
    * the marker, salary is 50000, and ranks holds exactly one element with the rank constant; the
    * result is then null. The titles array is never read.
    */
   public Customer[] getCustomer3List3(FirstName[] firstNames, String[] lastNames, 
                                       int salary, Rank[] ranks, Title[] titles)  
   {
      if (firstNames.length != CUST3_FIRST_NAME.length) {
         throw new RuntimeException("Wrong firstNames array size, received size: " + firstNames.length +
                                    " expecting size " + CUST3_FIRST_NAME.length);
      }
      for (int i=0; i<firstNames.length; i++) {
         if (!firstNames[i].getFirstName().equals(CUST3_FIRST_NAME[i])) {
            throw new RuntimeException("Wrong firstName, received: *" + firstNames[i].getFirstName() + 
                                       "* expecting *" + CUST3_FIRST_NAME[i] + "*");
         }
      }
      if (lastNames.length == 1 && lastNames[0].equals(UNKNOWN)) {
         if (salary != CUST3_SALARY) {
            throw new RuntimeException(
               "Wrong salary, received: *" + salary + "* expecting *" + 
               CUST3_SALARY + "*");
         }
         if (ranks.length == 1 && ranks[0].getRank().equals(CUST3_RANK)) {
            if (lastNames.length == 1 && lastNames[0].equals(UNKNOWN)) {
               return null;
            } else {
               throw new RuntimeException(
                  "Wrong lastNames, received: *" + lastNames[0] + "* expecting *" + 
                  UNKNOWN + "*");
            }
         } else {
            throw new RuntimeException(
               "Wrong lastNames, received: *" + ranks[0].getRank() + "* expecting *" + 
               UNKNOWN + "*");            
         }
      } else {
         throw new RuntimeException(
            "Wrong lastNames, received: *" + lastNames[0] + "* expecting *" + 
            UNKNOWN + "*");
      }
   }
   
   /**
    * Branches on the first name. The marker expects the index 0 address and a marker first-order
    * balance; index 0 expects the index 1 address; index 1 expects both order balances in order.
    * Any other name throws. Returns null on success.
    */
   public Customer[] getCustomer3List4(Customer inputInfo) {
      if (inputInfo.getFirstName().equals(UNKNOWN)) {
         if (!inputInfo.getAddress()._city.equals(CUST3_ADDR_CITY[0])) {
            throw new RuntimeException("Wrong city, received: *" + inputInfo.getAddress()._city + "* expecting *" + CUST3_ADDR_CITY[0]+ "*");
         }
         if (!inputInfo.getAddress().getCountry().equals(CUST3_ADDR_COUNTRY[0])) {
            throw new RuntimeException("Wrong city, received: *" + inputInfo.getAddress().getCountry() + "* expecting *" + CUST3_ADDR_COUNTRY[0]+ "*");
         }
         // Requires at least one order, since get(0) on an empty list throws
         // IndexOutOfBoundsException.
         ArrayList orders = inputInfo.getOrders();
         Order order = (Order)orders.get(0);
         if (!order._strBalance.equals(UNKNOWN)) {
            throw new RuntimeException("Wrong order balance, received: *" + order._strBalance + "* expecting *" + UNKNOWN + "*");
         }
      } else if (inputInfo.getFirstName().equals(CUST3_FIRST_NAME[0])) {
         if (!inputInfo.getAddress()._city.equals(CUST3_ADDR_CITY[1])) {
            throw new RuntimeException("Wrong city, received: *" + inputInfo.getAddress()._city + "* expecting *" + CUST3_ADDR_CITY[1] + "*");
         }
         if (!inputInfo.getAddress().getCountry().equals(CUST3_ADDR_COUNTRY[1])) {
            throw new RuntimeException("Wrong city, received: *" + inputInfo.getAddress().getCountry() + "* expecting *" + CUST3_ADDR_COUNTRY[1] + "*");
         }
      } else if (inputInfo.getFirstName().equals(CUST3_FIRST_NAME[1])) {
         // Requires at least two orders; balances are compared as strings, so "1000" does not
         // match "1000.0".
         ArrayList orders = inputInfo.getOrders();
         Order order = (Order)orders.get(0);
         if (!order._strBalance.equals(CUST3_ORDER_BALANCE[0])) {
            throw new RuntimeException("Wrong order balance, received: *" + order._strBalance + "* expecting *" + CUST3_ORDER_BALANCE[0] + "*");
         }
         order = (Order)orders.get(1);
         if (!order._strBalance.equals(CUST3_ORDER_BALANCE[1])) {
            throw new RuntimeException("Wrong order balance, received: *" + order._strBalance + "* expecting *" + CUST3_ORDER_BALANCE[1] + "*");
         }
      } else {
         throw new RuntimeException("Wrong firstName, received: *" + inputInfo.getFirstName() + "*");
      }   
      return null;
   }
   
   /**
    * The last name must be null, so even an empty string is rejected. Each successful call returns
    * a fresh random GUID, unrelated to the CUST3 customers.
    */
   public String insertCustomer3WithName(String firstName, String lastName, String rank) {
      if (!firstName.equals(CUST3_FIRST_NAME[0])) {
         throw new RuntimeException("Wrong firstName, received: *" + firstName + "* expecting *" + CUST3_FIRST_NAME[0] + "*");
      }
      if (lastName != null) {
         throw new RuntimeException("Wrong lastName, received: *" + lastName + "* expecting null");
      }
      if (!rank.equals(CUST3_RANK)) {
         throw new RuntimeException("Wrong rank, received: *" + rank + "* expecting *" + CUST3_RANK + "*");
      }
      return GUID.getRandomGuidAsStringForInsert();
   }
   
   /**
    * Checks only the first name, a null last name and the salary; the rank inside cn is not read.
    * Returns a fresh GUID on success.
    */
   public String insertCustomer3WithNameSalary(CustomerName cn, int salary) {
      if (!cn.getFirstName().equals(CUST3_FIRST_NAME[0])) {
         throw new RuntimeException("Wrong firstName, received: *" + cn.getFirstName() + "* expecting *" + CUST3_FIRST_NAME[0] + "*");
      }
      if (cn.getLastName() != null) {
         throw new RuntimeException("Wrong lastName, received: *" + cn.getLastName() + "* expecting null");
      }
      if (salary != CUST3_SALARY) {
         throw new RuntimeException(
            "Wrong salary, received: *" + salary + "* expecting *" + CUST3_SALARY + "*");
      }
      return GUID.getRandomGuidAsStringForInsert();
   }
   
   /**
    * Requires CUSTOMER0's load-time id, the index 1 first name and the index 0 last name. Each
    * mismatch is printed to standard output before it is thrown; on success the method simply
    * returns.
    */
   public void updateCustomer3Name(String cid, String firstName, String lastName) {
      if (!cid.equals(CUST3_CUSTOMER0.getCustomerId())) {
         String errorString = "Wrong cid, received: *" + cid + "* expecting *" + CUST3_CUSTOMER0.getCustomerId() + "*";
         System.out.println("*********error*******" +errorString);
         throw new RuntimeException(errorString);
      }
      if (!firstName.equals(CUST3_FIRST_NAME[1])) {
         String errorString = "Wrong cid, received: *" + firstName + "* expecting *" + CUST3_FIRST_NAME[1] + "*";
         System.out.println("*********error*******" +errorString);
         throw new RuntimeException(errorString);
      }
      if (!lastName.equals(CUST3_LAST_NAME[0])) {
         String errorString = "Wrong cid, received: *" + lastName + "* expecting *" + CUST3_LAST_NAME[0] + "*";
         System.out.println("*********error*******" +errorString);
         throw new RuntimeException(errorString);
      }
   }
   
   /**
    * Requires CUSTOMER0's id, the index 0 first name and the index 1 last name. Rank and numKids
    * are both strings and must equal the marker.
    */
   public void updateCustomer3NameRankNumKids(String cid, String firstName, String lastName, String rank, String numKids) {
      if (!cid.equals(CUST3_CUSTOMER0.getCustomerId())) {
         throw new RuntimeException("Wrong cid, received: *" + cid + "* expecting *" + CUST3_CUSTOMER0.getCustomerId() + "*");
      }
      if (!firstName.equals(CUST3_FIRST_NAME[0])) {
         throw new RuntimeException("Wrong firstName, received: *" + firstName + "* expecting *" + CUST3_FIRST_NAME[0] + "*");
      }
      if (!lastName.equals(CUST3_LAST_NAME[1])) {
         throw new RuntimeException("Wrong lastName, received: *" + lastName + "* expecting *" + CUST3_LAST_NAME[1] + "*");
      }
      if (!rank.equals(UNKNOWN)) {
         throw new RuntimeException("Wrong rank, received: *" + rank + "* expecting *" + UNKNOWN + "*");
      }
      if (!numKids.equals(UNKNOWN)) {
         throw new RuntimeException("Wrong numKids, received: *" + numKids + "* expecting *" + UNKNOWN + "*");
      }
   }

   /**
    * Accepts only the math description and location, and returns the math class name as the
    * result.
    */
   public String insertClass(String description, String location) 
   {
      if (!description.equals(MATH_DESCRIPTION)) {
         throw new RuntimeException("Wrong description, received: *" + description + "* expecting *" + MATH_DESCRIPTION + "*");
      }
      if (!location.equals(MATH_LOCATION)) {
         throw new RuntimeException("Wrong location, received: *" + location + "* expecting *" + MATH_LOCATION + "*");
      }
      return MATH_CLASS_NAME;
   }
   
   /**
    * Each row holds a class name and its section. The math location gives one row with a null
    * section; the shared LB203 location gives the physics and chemistry rows.
    */
   public String[][] getClassByLocation(String location)  {
      if (location.equals(MATH_LOCATION)) {
         return new String[][] { { MATH_CLASS_NAME, null } };
      } else if (location.equals(PHYSICS_LOCATION)) {
         return new String[][] { { PHYSICS_CLASS_NAME, PHYSICS_SECTION}, { CHEMISTRY_CLASS_NAME, null } };
      } 
      // Any other location returns null, and a null location throws NullPointerException from
      // equals.
      return (String[][])null;
   }
   
   /**
    * The math description returns the three shared Class objects, not copies; any other
    * description returns null.
    */
   public Class[] getClassByDescription(String description) {
      if (description.equals(MATH_DESCRIPTION)) {
         return new Class[] {MATH_CLASS, PHYSICS_CLASS, CHEMISTRY_CLASS};
      }
      return null;
   }
   
   /**
    * Each argument is compared by position with the shared _customerInfo row, except the first
    * name, which must be UPDATED_FIRST_NAME; the first mismatch throws.
    */
   public void updateCustomerInfo(String                  customerId, 
                                  java.util.Date          dateOfBirth,
                                  String                  firstName,
                                  String                  lastName,
                                  java.lang.Float         loan,
                                  int                     numKids,
				                      java.util.Calendar      regDate,
                                  java.math.BigDecimal    salary)
   {
      if (!customerId.equals(_validCustomerId)) {
            throw new RuntimeException(
               "Wrong customer Id, received: *" + customerId + "* expecting *" + _validCustomerId + "*"
            );      
      }
      // Compared in milliseconds, so the zone used to build the caller's date does not matter.
      if (dateOfBirth.getTime() != ((java.util.Date)_customerInfo[3]).getTime()) {
            throw new RuntimeException(
               "Wrong dateOfBirth, received: *" + dateOfBirth + "* expecting *" + _customerInfo[3] + "*"
            );
      }
      if (!firstName.equals(UPDATED_FIRST_NAME)) {
         throw new RuntimeException(
            "Wrong first name, received: *" + firstName + "* expecting *" +UPDATED_FIRST_NAME+ "*"
         );      
      }
      if (!lastName.equals(_customerInfo[2])) {
         throw new RuntimeException(
            "Wrong last name, received: *" + lastName + "* expecting *" + _customerInfo[2] + "*"
         );            
      }
      if (loan.floatValue() != ((java.lang.Float)_customerInfo[5]).floatValue()) {
         throw new RuntimeException(
            "Wrong loan, received: *" + loan + "* expecting *" + _customerInfo[5] + "*"
         );                  
      }
      // Index 6 holds 2, so any other count throws.
      if (numKids != ((Integer)_customerInfo[6]).intValue()) {
         throw new RuntimeException(
            "Wrong numKids, received: *" + numKids + "* expecting *" + _customerInfo[6] + "*"
         );                  
      }
      // Index 4 is the calendar taken at class load, so the caller must send exactly that instant,
      // usually read back from getCustomerInfo.
      if (regDate.getTime().getTime() != ((Calendar)_customerInfo[4]).getTime().getTime()) {
         throw new RuntimeException(
            "Wrong regDate, received: *" + regDate.getTime() + "* expecting *" + ((Calendar)_customerInfo[4]).getTime() + "*"
         );                           
      }
      // Both sides are reduced to float before comparing. The stored value rounds to 98273.34375,
      // the nearest float, whose spacing at that size is 0.0078125, so a salary of 98273.343 also
      // passes.
      if (salary.floatValue() != ((java.math.BigDecimal)_customerInfo[7]).floatValue()) {
         throw new RuntimeException(
            "Wrong salary, received: *" + salary + "* expecting *" + _customerInfo[7] + "*"
         );                                 
      }
   }
   
   /**
    * Reads the search string from a basic or advanced request; any other request type leaves
    * reqStr null, and the equals call then throws NullPointerException. A matching string must
    * equal the first person's first name; the result wraps the shared _persons array.
    */
   public MIPersonResult getMIPerson(MITeamSearchRequest r) {
      MITeamRequest request = r.getSearchRequest();
      String reqStr = null;
      if (request instanceof MITeamBasicRequest) {
         reqStr = ((MITeamBasicRequest)request).getBasicRequest();
      } else if (request instanceof MITeamAdvancedRequest) {
         reqStr = ((MITeamAdvancedRequest)request).getAdvancedRequest();
      }    
      if (!reqStr.equals(_persons[0].getFirstName())) {
         throw new RuntimeException(
           "Wrong first name, received: *" + reqStr + "* expecting *" +_persons[0].getFirstName()+ "*"
         );            
      }
      MIPersonResult result = new MIPersonResult();
      result.setPersons(_persons);

      return result;
   }

}
