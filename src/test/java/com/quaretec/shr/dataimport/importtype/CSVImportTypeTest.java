package com.quaretec.shr.dataimport.importtype;

import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.util.DateParser;
import com.quaretec.shr.util.exceptions.UserException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.TestCase;

/**
 * A CSV import splits each record read from the file into the columns of its import map and sets
 * them on the external bio; an empty field takes the column's default.
 */
public class CSVImportTypeTest extends TestCase
{
   public void testRecordEndingInEmptyFieldsFillsEveryColumn() throws Exception
   {
      final Map values = new HashMap();
      InvocationHandler bio = new InvocationHandler()
      {
         public Object invoke(Object proxy, Method m, Object[] args)
         {
            if (m.getName().equals("createHelperBio"))
               return Proxy.newProxyInstance(HelperBio.class.getClassLoader(), new Class[] { HelperBio.class }, this);
            if (m.getName().equals("set"))
               values.put(args[0], args[1]);
            return m.getReturnType() == int.class ? new Integer(1) : null;
         }
      };
      UnitOfWork uow = (UnitOfWork)Proxy.newProxyInstance(UnitOfWork.class.getClassLoader(), new Class[] { UnitOfWork.class }, bio);
      CSVImportType csv = new CSVImportType();
      csv._attributeList = new String[] { "name", "city", "zip" };
      csv._attributeDefaults = new String[] { "-", "none", "0" };

      csv.createExternalBIO("customer_in", uow, "Smith,,");
      assertEquals("{city=none, name=Smith, zip=0}", new TreeMap(values).toString());
      values.clear();
      csv.createExternalBIO("customer_in", uow, ",,");
      assertEquals("{city=none, name=-, zip=0}", new TreeMap(values).toString());
   }

   /** A date field (read by DateParser) with a month name after three numbers is refused as invalid. */
   public void testDateWithMonthNameAfterThreeNumbersIsRefused() throws Exception
   {
      try
      {
         DateParser.parse(Locale.US, "1 2 2020 January");
         fail("1 2 2020 January was read as a date");
      }
      catch (UserException expected)
      {
      }
   }
}
