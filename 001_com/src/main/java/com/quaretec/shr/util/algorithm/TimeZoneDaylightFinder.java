package com.quaretec.shr.util.algorithm;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * This class just expose a method that computes the interval of days in year where daylight timeZoneIDs occur.<br>
 * It bisects the year using TimeZone.inDaylightTime.
 */
public class TimeZoneDaylightFinder {

  /**
   * The key is the name followed by the year, e.g. "America/Los_Angeles2003". Access is guarded by
   * the synchronized method.
   */
  private static HashMap cache = new HashMap();
  /**
   * Sentinel so zones without daylight time are cached too. It is matched by identity and turned
   * into null.
   */
  private static final Calendar[] noDaylightTime = new Calendar[0];

  /**
   * Gets the day interval where daylight time takes place OR null if
   * the TimeZone does have not daylight time changes (think Arizona)
   */
  public synchronized static Calendar[] getDaylightDaysInterval(String timeZoneName, int year) {

    Calendar[] val = (Calendar[])cache.get(timeZoneName + year);

    if (val == noDaylightTime)
      return null;
    if (val != null)
      return val;

    // Unknown IDs give GMT, which has no daylight time, so they return null.
    TimeZone tz = TimeZone.getTimeZone(timeZoneName);

    if (!tz.useDaylightTime()) {
      cache.put(timeZoneName + year, noDaylightTime);
      return null;
    }

    Calendar[] res = new Calendar[2];

    // init t1 as day 1
    Calendar t1 = Calendar.getInstance(tz);
    t1.set(Calendar.YEAR, year);
    t1.set(Calendar.DAY_OF_YEAR, 1);

    // init t2 as day 182
    Calendar t2 = Calendar.getInstance(tz);
    t2.set(Calendar.YEAR, year);
    t2.set(Calendar.DAY_OF_YEAR, 182);

    // init t3 as day 182
    Calendar t3 = (Calendar)t2.clone();

    // init t4 as day 364
    Calendar t4 = Calendar.getInstance(tz);
    t4.set(Calendar.YEAR, year);
    t4.set(Calendar.DAY_OF_YEAR, 364);

    // Daylight time on day 182 is read as daylight in mid-year. Otherwise the year is assumed to
    // begin and end in daylight time.
    boolean northernHemisphere = tz.inDaylightTime(t2.getTime());

    while (true) {
      long t1Seconds = t1.getTime().getTime() / 1000;
      long t2Seconds = t2.getTime().getTime() / 1000;
      // Bisects on whole seconds until the ends are within one second. Half a year, about 15.7
      // million seconds, needs about 24 steps.
      long seconds = (t1Seconds + t2Seconds) / 2;
      if (seconds <= t1Seconds)
        break;
      // invariante: t1 daylight != t2 daylight
      // bisect and check which one that checks to
      Calendar t = Calendar.getInstance(tz);
      t.setTime(new Date(seconds * 1000));
      boolean inDaylight = tz.inDaylightTime(t.getTime());
      // Keeps the endpoint whose daylight state matches the midpoint, so t2 converges to the first
      // second on its side of the transition.
      if ((northernHemisphere && inDaylight) || (!northernHemisphere && !inDaylight)) {
        t2 = t;
      } else {
        t1 = t;
      }
    }

    // Northern: t2 is the first daylight second. Southern: it is the first standard second after
    // daylight ends.
    if (northernHemisphere) {
      res[0] = t2;
    } else {
      res[1] = t2;
    }

    while (true) {
      long t3Seconds = t3.getTime().getTime() / 1000;
      long t4Seconds = t4.getTime().getTime() / 1000;
      long seconds = (t3Seconds + t4Seconds) / 2;
      if (seconds <= t3Seconds)
        break;
      // invariante: t3 daylight != t4 daylight
      // bisect and check which one that checks to
      Calendar t = Calendar.getInstance(tz);
      t.setTime(new Date(seconds * 1000));
      boolean inDaylight = tz.inDaylightTime(t.getTime());
      if ((northernHemisphere && inDaylight) || (!northernHemisphere && !inDaylight)) {
        t3 = t;
      } else {
        t4 = t;
      }
    }

    // res[0] is always the daylight start and res[1] the first second after it ends. In the
    // southern case res[0] falls later in the year than res[1].
    if (northernHemisphere) {
      res[1] = t4;
    } else {
      res[0] = t4;
    }

    // The cached array and its Calendars are shared by every caller for this key.
    cache.put(timeZoneName + year, res);
    return res;
  }

  /**
   * Self test
   */
  public static void main(String args[]) {

    Calendar[] cals = getDaylightDaysInterval("America/Los_Angeles", 2003);
    if (cals == null)
      System.out.println("error california null");
    else {
      DateFormat df = DateFormat.getDateTimeInstance();
      System.out.println("california daylight from " + df.format(cals[0].getTime()) + " to " + df.format(cals[1].getTime()));
    }

    cals = getDaylightDaysInterval("America/Phoenix", 2003);
    if (cals != null)
      System.out.println("error arizona NOT null");
    else
      System.out.println("arizona null");
  }

}
