package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

/**
 * Manual check started from main. It prints the sections of each row of two forms to standard
 * output and asserts nothing. It needs metadata containing forms under the GUIDs built below.
 */
public class TestUILayoutMetadata
{
  /*
   * Read a form record and print the sections of each row of its UI display.
   */

  public void test()
  {
    Metadata meta = Metadata.getInstance();

    // Read a form. This just checks the slot spanning in rows!

    Form f = meta.lookupForm(new GUID("Request Detail"));
    FormDisplay fd = new FormDisplay(f);
    FormRow[] rows = fd.getFormRows();
    int len = rows.length;

    System.out.println("There were " + len + " rows in the customer form.");
    for (int i=0; i<len; i++)
    {
      System.out.println();
      System.out.println("In row " + i + ":");
      Iterator it = rows[i].getSections().listIterator();

      while(it.hasNext())
      {
        System.out.println(it.next());
      }
    }
    System.out.println();

    // Read a form. This checks the width of a slot spanning in columns and the row span.

    f = meta.lookupForm(new GUID("Customer Summary"));
    fd = new FormDisplay(f);
    rows = fd.getFormRows();
    len = rows.length;

    System.out.println("There were " + len + " rows in the customer form.");
    for (int i=0; i<len; i++)
    {
      System.out.println();
      System.out.println("In row " + i + ":");
      Iterator it = rows[i].getSections().listIterator();

      while(it.hasNext())
      {
        System.out.println(it.next());
      }
    }
    System.out.println();
  }


  public static void main(String[] args)
  {
    TestUILayoutMetadata test = new TestUILayoutMetadata();
    test.test();
  }
}
