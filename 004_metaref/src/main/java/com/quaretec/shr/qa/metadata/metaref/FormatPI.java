package com.quaretec.shr.qa.metadata.metaref;

import com.sun.javadoc.Tag;
import com.sun.tools.doclets.Taglet;

import java.util.Map;

/**
 * Taglet for the formmatting of pi tags
 *
 *
 * @see com.quaretec.shr.qa.metadata.metaref.MetaRefCollector
 */
public class FormatPI implements Taglet{

   private static String _name = "pi";

   /**
    * This is the header text for the data.  <table>
    */
   private static final String HEADER = "<dt><b>PI History:</b><dd><table border cellpadding=2 cellspacing=0><br/>";   

   /**
    * This is the column headers for the data.  <tr> <th></tr>
    */
   private static final String COLUMNS = "<tr align=left bgcolor=\"#EEEEFF\"> <th>PI Number</th> <th>Comment</th> </tr>"; 

   /**
    * This is the formatting for the end of the object table.  </table>
    */
   private static final String FOOTER = "</col></table></dd><br/><br/>\n";   

   /**
    * Given the Tag object FormatPI taglet 
    * will return the current data within the tag.
    * @param tag This tag's data will be formatted.
    * @return <table>
    *              <tr> <th>
    *              <tr>
    *              ....
    *              <tr>
    *          <table>
    */
   public String toString(Tag tag){

      StringBuffer sb = new StringBuffer();

      // Even when the tag yields no row, the header, column row and footer are still written,
      // giving an empty table.
      sb.append(HEADER);
      sb.append(COLUMNS);
      sb.append(FormatTagText(tag.name(),tag.text()));
      sb.append(FOOTER);

      return sb.toString();
   }

   /**
    * Given the list of Tag object FormatPI taglet 
    * will return the current data within the tags.
    * @param tags These tags' data will be formatted.
    * @return <table>
    *              <tr> <th>
    *              <tr>
    *              ....
    *              <tr>
    *          <table>
    *          or null if there are no tags.
    */
   public String toString(Tag[] tags){

      // An empty array yields null instead of a table, so no heading is written for an element
      // without the tag.
      if(tags.length==0){
         return null;
      }
      String strText = "";
      for(int x=0;x<tags.length;x++){
         // One row per tag, in array order; a tag that cannot be parsed adds nothing.
         strText = strText + FormatTagText(tags[x].name(),tags[x].text());
      }

      StringBuffer sb = new StringBuffer();

      sb.append(HEADER);
      sb.append(COLUMNS);
      sb.append(strText);
      sb.append(FOOTER);

      return sb.toString();
   }

   /**
    * This method will format the text for the tag into the proper html structure.
    * @param tagName The name of the tag.
    * @param parseTagText The text object was present for a Javadoc entry.
    * @return A table row for the tag, or an empty string if it is not formatable.
    */
   private String FormatTagText(String tagName, String parseTagText) {

      String strText = "";
      // Java passes these by value, so nothing the parser assigns to them reaches these locals.
      boolean isforward  = false;
      String objectclass = "";
      String objectname  = "";
      // Two matches the two headings in COLUMNS; FormatMetaRef passes 4 for its four headings.
      int paramcnt       = 2;

      String[] tagText = com.quaretec.shr.qa.metadata.metaref.MetaRefCollector.ParseMetaRefTag(isforward, objectclass, objectname, tagName, parseTagText, paramcnt);

      if(tagText!=null){
         strText = strText + "<tr align=left valign=top>";
         for(int x=0;x < tagText.length;x++){
            // One cell per returned element, in order, so the row width follows the array length
            // rather than COLUMNS.
            strText = strText + "<td>" + tagText[x] + "     </td>";
         }
         strText = strText + "</tr>";
      }

      return strText;
   }

   /**Register this Taglet.
    * @param tagletMap the map to register this map to
    */
   public static void register(Map tagletMap){
      FormatPI tag = new FormatPI();
      // An existing taglet under "pi" is removed first, so this instance replaces it.
      Taglet t= (Taglet)tagletMap.get(tag.getName());
      if(t!=null){
         tagletMap.remove(tag.getName());
      }
      tagletMap.put(tag.getName(),tag );
   }


   /**
    * Return the name of this custom tag.
    * @return the name of this <code>Taglet</code>
    */
   public String getName(){
      return _name;
   }

   /**
    * Will return true since this tag
    * can be used in field documentation.
    * @return true
    */
   public boolean inField(){
      return true;
   }

   /**
    * Will return true since this tag
    * can be used in constructor documentation.
    * @return true
    */
   public boolean inConstructor(){
      return true;
   }

   /**
    * Will return true since this tag
    * can be used in method documentation.
    * @return true
    */
   public boolean inMethod(){
      return true;
   }

   /**
    * Will return true since this tag
    * can be used in overview documentation.
    * @return true
    */
   public boolean inOverview(){
      return true;
   }

   /**
    * Will return true since this tag
    * can be used in package documentation.
    * @return true
    */
   public boolean inPackage(){
      return true;
   }

   /**
    * Will return true since this tag
    * can be used in type documentation (classes or
    * interfaces).
    * @return true
    */
   public boolean inType(){
      return true;
   }

   /**Will return false since this tag
    * is not an inline tag.
    * @return false
    */
   public boolean isInlineTag(){
      // Being a block tag, it is rendered through the toString methods above, not inline within
      // the comment text.
      return false;
   }


}
