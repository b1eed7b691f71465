/*
 * Test form extension that works on a list form named "Customer List". There it appends "(edit)"
 * to each "Last Name" display value and writes the array to both "Last Name" and "test bucket". It
 * also prints the non-bio attribute grid and stores a fixed value in the "test bucket" cell of the
 * focused row. Only when NameFiddler.DO_THIS is set does it go on to log each widget name and mark
 * the non-button widgets under the "text" tag read-only. Those logs go through
 * NameFiddler.println, which prints only when its own flag is on; both returns give 0.
 */
package com.quaretec.shr.ui.toycode;

import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 ** For testing purposes only, a very simple 'Form Extension'.
  **/
public class FormFiddler extends FormExtensionBase
{
  protected int execute (StateInterface state, RuntimeFormInterface form) 
    throws EpiException
  {
    // TESTING only
    if (form.getName().equals("Customer List") &&
        ((RuntimeForm)form).getFormMetadata().getFormType().isListForm()) {
        
      // The isListForm check above is what lets this cast and the later RuntimeListForm cast apply
      // to the same form.
      RuntimeListFormInterface listForm = (RuntimeListFormInterface)form;
      // Testing getting the display values and setting them with "(edit)" appended.
      String[] displayValues = listForm.getDisplayValues("Last Name");
      for (int i=0;i<displayValues.length;i++) {
        System.out.println("$$$$$$$$ last name "+i+" : "+displayValues[i]);
        // Example: "Smith" becomes "Smith(edit)"; the changed array is then written back to "Last
        // Name" and to the "test bucket" widget.
        displayValues[i] = displayValues[i]+"(edit)";
      }
      listForm.setDisplayValues("Last Name", displayValues);

      // test setting display values for a button 
      listForm.setDisplayValues("test bucket",displayValues);
       
      // Testing getting non bio attr values from listform 
      Object [][] testBucketVals = ((RuntimeListForm)form).getNonBioAttrVals();
      for (int i = 0; i < testBucketVals.length; i++) {
        for (int j = 0; j < testBucketVals[i].length; j++) {
          System.out.println("non bio attr vals at (" + i + "," + j + ")" + " : " + testBucketVals[i][j]);
        }
      }

      // Test setting values in listform
      DataBean db = form.getFocus();
      // The focus is either a collection or a single bean; for a collection only the element under
      // key "0" is used, and an empty collection leaves bio null, so no value is set.
      BioBean bio = null;
      if (db instanceof BioCollectionBean) {
        BioCollectionBean coll = (BioCollectionBean)form.getFocus();
        if (coll.getSize() > 0)
          bio = (BioBean)coll.getValue("0");
      } else {
        bio = (BioBean) db;
      }

      if (bio != null)
        listForm.setValue(bio.getBioRef(),"test bucket","First Bio Ref");

    }
    // TESTING only

    if (!NameFiddler.DO_THIS)
      return 0;

    NameFiddler.println ("Form");

    int n = form.getNumFormWidgets ();
    for (int i=0; i<n; i++)
    {
      NameFiddler.println ("  " + form.getFormWidgetByIndex (i).getName ());
    }

    // Make all non-button "text" widgets read-only
    String tagToMakeReadOnly = "text";
    NameFiddler.println ("Text ones");
    // ntw is read once on entry, so the loop covers the "text" widgets counted at that moment.
    for (int i=0, ntw=form.getNumFormWidgets (tagToMakeReadOnly); i<ntw; i++)
    { RuntimeFormWidgetInterface w = form.getFormWidgetByIndex (tagToMakeReadOnly, i);
      NameFiddler.println ("  " + w.getName ());
      
      // Widgets of type "button" in this set are left as they are; every other widget gets
      // readonly set to true.
      if (!w.getType().equals("button"))
         w.setBooleanProperty ("readonly", true);
    }
    return 0;
  }

  /**
   * Sets textarea_numrows to "11" on each widget found under the "textarea" tag.
   */
  private void makeBigTextAreas (RuntimeFormInterface form)
  {
    final String textareaTag = "textarea";
    int n3 = form.getNumFormWidgets (textareaTag);
    for (int i3=0; i3<n3; i3++)
    { RuntimeFormWidgetInterface w = form.getFormWidgetByIndex (textareaTag, i3);
      w.setProperty ("textarea_numrows", "11");
    }
  }
}
