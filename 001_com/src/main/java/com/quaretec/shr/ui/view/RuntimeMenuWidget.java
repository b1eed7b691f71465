/*
 * Menu widget that reads its selected item as a BioRef from a per-widget bucket in the controller
 * state.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.state.EpnyControllerState;

import java.util.ArrayList;

public class RuntimeMenuWidget extends RuntimeWidget implements RuntimeMenuFormWidgetInterface {

	public RuntimeMenuWidget(FormWidget fw, RuntimeForm form,
			EpnyControllerState state) {
		super(fw, form, state);
	}

	public BioRef getSelectedItem() {
		String formWidgetId = getID().toString();
		ArrayList list = null;
		try {
			// The widget's form is pushed so the bucket resolves in that form's context, and it is
			// popped in finally so the stack is restored even if the lookup throws. For example,
			// widget ID abc reads bucket menuTagBucketabc.
			_state.pushForm((RuntimeForm) getForm());
			Bucket bucket = _state.getBucket("menuTagBucket" + formWidgetId);
			if (bucket != null) {
				list = (ArrayList)bucket.getValue();
			}
		}
		finally {
			_state.popForm();
		}
		
		// Only the first string in the list is used; a missing bucket or an empty list gives null.
		if (list == null || list.size() == 0) {
      return null;
    }
		else {
			String bioRefString = (String) list.get(0);
			BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
      return bioRef;
		}
	}
}
