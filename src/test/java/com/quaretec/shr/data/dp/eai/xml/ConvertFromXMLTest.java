package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.bio.BioAttributeTypes;

import junit.framework.TestCase;

import org.jdom.Element;

/** The values of an EAI reply read into objects. */
public class ConvertFromXMLTest extends TestCase
{
   /** Without a record set data type, the field's type decides the object the text becomes. */
   public void testValueWithoutDataTypeTakesTheFieldType() throws Exception
   {
      // The EAI utilities read application.name once as they load; it is put back for the other tests.
      String applicationName = System.getProperty("application.name");
      System.setProperty("application.name", "example");
      try
      {
         assertEquals(new Integer(42), ConvertFromXML.readValueObject(field(" 42 "), null, BioAttributeTypes.INT_TYPE));
         assertEquals(Boolean.TRUE, ConvertFromXML.readValueObject(field("true"), null, BioAttributeTypes.BOOLEAN_TYPE));
         assertEquals("D9A0", ConvertFromXML.readValueObject(field("D9A0"), null, BioAttributeTypes.GUID_TYPE));
      }
      finally
      {
         if (applicationName == null)
            System.clearProperty("application.name");
         else
            System.setProperty("application.name", applicationName);
      }
   }

   private static Element field(String text)
   {
      Element field = new Element("field");
      field.addContent(new Element("name").setText("f"));
      field.addContent(new Element("value").setText(text));
      return field;
   }
}
