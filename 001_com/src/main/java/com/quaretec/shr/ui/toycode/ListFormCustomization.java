/*
 * List form extension that acts only on the list named organization_list_view, compared
 * case-insensitively. It walks every row and reads that row's full_name display value as a marker.
 * Each recognised marker triggers one change: hiding, locking or re-imaging the view_detail
 * widget, locking the name or contact, restyling or overwriting the email cell, or restyling or
 * locking the whole row. Rows with any other name are left as they are.
 */
package com.quaretec.shr.ui.toycode;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeListRowInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;

public class ListFormCustomization extends FormExtensionBase
{
  
    public ListFormCustomization()
    {
        super();
    }

 public int modifyListValues(UIRenderContext uicon, RuntimeListFormInterface listForm)
 {
  // Any other list returns 1 at once; a matching list returns 0 after all rows are visited.
  if (!"organization_list_view".equalsIgnoreCase(listForm.getName())) return 1;
  RuntimeListRowInterface rlri[] = listForm.getRuntimeListRows();
  for(int i = 0; i<rlri.length;i++)
   {
    RuntimeFormWidgetInterface fullName = rlri[i].getFormWidgetByName("full_name");
    RuntimeFormWidgetInterface email = rlri[i].getFormWidgetByName("primary_email_address_string");
    RuntimeFormWidgetInterface viewDetail = rlri[i].getFormWidgetByName("view_detail");
    RuntimeFormWidgetInterface contact = rlri[i].getFormWidgetByName("primary_contact_individual_name");
    // Only the first matching branch runs for a row, so each row gets at most one change; matching
    // ignores case, so "hidepreview" also hides view_detail.
    String name = fullName.getDisplayValue();
    if ("HidePreview".equalsIgnoreCase(name))
    {
     viewDetail.setBooleanProperty("hidden", true);
    }
    else if ("ReadPreview".equalsIgnoreCase(name))
    {
     contact.setBooleanProperty("readonly", true);
     viewDetail.setBooleanProperty("readonly", true);
     viewDetail.setLabel("tooltip", "You do not have permission.");
    }
    else if ("ImagePreview".equalsIgnoreCase(name))
    {
     viewDetail.setBooleanProperty("readonly", true);
     viewDetail.setProperty("image", "images\\icon_delete.gif");
    } else if ("ReadName".equalsIgnoreCase(name))
    {
     fullName.setBooleanProperty("readonly", true);
    }
    else if ("StyleEmail".equalsIgnoreCase(name)){
     email.setProperty("widget style", "color:#eee;background:#808080");
    } 
    else if ("ValueEmail".equalsIgnoreCase(name)){
     email.setDisplayValue("user@mail.example");
    } 
    else if ("StyleRow".equalsIgnoreCase(name)){
     // This sets the style on the row object itself, not on a single widget as the email branches
     // do.
     rlri[i].setProperty("row style", "color:#eee;background:#808080");
    }
    else if ("ReadRow".equalsIgnoreCase(name)){
     // The row-level key is spelled "readOnly" with a capital O, unlike the widget-level
     // "readonly" used in the branches above.
     rlri[i].setBooleanProperty("readOnly", true);
    }

   }
  return 0;
 }

}
