/*
 * Supplies the Velocity context for EnumeratedClass.vm so that an attribute domain's dropdown
 * entries become enumeration constants. extractValueObjectInfo first lets the superclass fill the
 * context. It then reads values and labels in the metadata default locale. For lookup domains it
 * resolves each label through the lookup's code string. Each label becomes a unique upper-case
 * identifier, and the resulting EnumData list is stored under "lookups".
 */
package com.quaretec.shr.bto;

import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * Utility class for the generation of type-safe enumeration class definitions.
 */
public class EnumeratedClass extends GeneratedClass
{
   /**
    * Domain whose dropdown contents become the generated constants.
    */
   private AttributeDomain ad;

   public EnumeratedClass(String name, String packaze, AttributeDomain ad) {
      super(name, packaze);
      this.ad = ad;
   }

   protected void extractValueObjectInfo(VelocityContext voInfo)
      throws EpiException
   {
      super.extractValueObjectInfo(voInfo);
      DropdownContentsContext ctxt = new DropdownContentsContextImpl(Metadata.getInstance().getDefaultLocale());
      // Parallel lists: index 0 holds values and index 1 holds labels. The loop is driven by the
      // values, and the label iterator advances in step only for non-lookup domains.
      List[] valuesAndLabels = ad.getDropdownContents().getValuesAndLabels(ctxt);

      // process values and labels
      boolean adIsLookup = ad instanceof LookupAttributeDomain;
      ArrayList lookups = new ArrayList();

      Map sanitizedNames = new HashMap();
      int ctr = 1;
      Iterator vIter = valuesAndLabels[0].iterator();
      Iterator lIter = valuesAndLabels[1].iterator();
      while (vIter.hasNext())
      {
         String sval = (String)vIter.next();
         String sLabel;
         // Lookup domains ignore the label list. The label is the code string of the lookup id
         // derived from the value according to the data type. A data type matching none of the
         // three branches passes a null id to getCodeString.
         if (adIsLookup) {
            LookupAttributeDomain lad = (LookupAttributeDomain)ad;
            String lookupId = null;
            // resolve the lookup id according to the domain's data type code
            if (lad.getDataType() == LookupAttributeDomain.DATA_TYPE_INT) {
               // new Integer throws NumberFormatException when the value is not numeric.
               lookupId = lad.getLookupID(new Integer(sval));
            } else if (lad.getDataType() == LookupAttributeDomain.DATA_TYPE_GUID) {
               lookupId = sval;
            } else if (lad.getDataType() == LookupAttributeDomain.DATA_TYPE_STRING) {
               lookupId = lad.getLookupID(sval);
            }
            sLabel = lad.getCodeString(lookupId);
         } else {
            sLabel = (String)lIter.next();
         }
         // Example: labels "Open", "open", "OPEN" sanitize to OPEN each time. The map then gives
         // OPEN (stored 0), then 0→1 giving OPEN1, then 1→2 giving OPEN2.
         String sanitizedName = sanitizeMemberVarName(sLabel.toUpperCase());
         // ensure unique var names
         Integer dedupNum = (Integer)sanitizedNames.get(sanitizedName);
         if (dedupNum != null)
         {
            dedupNum = IntegerConstants.getInteger(dedupNum.intValue() + 1);
            sanitizedNames.put(sanitizedName, dedupNum);
            sanitizedName = sanitizedName + dedupNum;
         }
         else
            sanitizedNames.put(sanitizedName, IntegerConstants.ZERO);

         EnumData ed = new EnumData();
         ed.name = sLabel;
         // Numbers run 1, 2, 3 in iteration order and are independent of the domain's own values.
         ed.value = ctr++;
         // The constant holding the label gets a leading underscore, so it never clashes with the
         // value constant.
         ed.nameVar = "_" + sanitizedName;
         ed.valueVar = sanitizedName;
         lookups.add(ed);
      }

      setContextVar("lookups", lookups);
   }

   protected String getTemplateName()
   {
      return "EnumeratedClass.vm";
   }

   /**
    * Keeps only characters valid in a Java identifier. If the first character cannot start one,
    * 'x' is prefixed and the character is kept only if it may appear later in an identifier.
    * Example: "1ST-PLACE" becomes "x1STPLACE", and "IN PROGRESS" becomes "INPROGRESS". Null or
    * empty input is returned unchanged.
    */
   private String sanitizeMemberVarName(String name)
   {
      if (name != null && name.length() > 0)
      {
         StringBuffer sb = new StringBuffer();
         for (int i=0; i < name.length(); i++)
         {
            char c = name.charAt(i);
            if (i == 0)
            {
               if (Character.isJavaIdentifierStart(c))
               {
                  sb.append(c);
               }
               else
               {
                  sb.append('x');
                  if (Character.isJavaIdentifierPart(c))
                     sb.append(c);
               }
            }
            else
            {
               if (Character.isJavaIdentifierPart(c))
               {
                  sb.append(c);
               }
            }
         }
         name = sb.toString();
      }
      return name;
   }

   /**
    * Bean read by the template through its getters. The value is exposed as a string.
    */
   public static class EnumData
   {
      private String name, nameVar, valueVar;
      private int value;

      public String getName() { return name; }
      public String getValue() { return String.valueOf(this.value); }
      public String getNameVar() { return nameVar; }
      public String getValueVar() { return valueVar; }
   }
}
