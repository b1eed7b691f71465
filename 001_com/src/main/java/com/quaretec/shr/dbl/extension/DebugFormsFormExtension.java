package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A utility extension for printing the status of the ui model.
 */
public class DebugFormsFormExtension extends FormExtensionBase {

    /**
     * Prints the form tree from the root to stdout before each form renders, marks the current
     * form and returns 0.
     */
    protected int execute(StateInterface state, RuntimeFormInterface form) throws EpiException {
	DBLContext context = new DBLContext(this, state, form);
	RuntimeFormInterface current = context.getForm();
	if (context.getFormState() != null) {
	    // first locate the root, so we can explain the state correctly
	    RuntimeFormInterface root = current;
	    RuntimeFormInterface stop = current;
	    // Climbs until there is no parent or the form is its own parent.
	    do {
		stop = root.getParentForm(context.getFormState());
		if (stop == null || stop == root) {
		    // no parent, or getParentForm on the top most parent returns itself
		    break;
		}
		else {
		    // continue up the chain until we find the top
		    root = stop;
		}
	    }
	    while (stop != null);

	    // so now we have the root form, lets do some tree walking
	    //
	    // depth-first walk over the sub forms
	    LinkedList stack = new LinkedList();
	    stack.add(root);
	    // Runs parallel to stack. Each child pushes one indent and the children go to the front,
	    // so each node pops its own indent.
	    LinkedList indent = new LinkedList();
	    indent.add(" ");
	    System.out.println();
	    while(!stack.isEmpty()) {
		RuntimeFormInterface node = (RuntimeFormInterface) stack.removeFirst();
		String spaces = (String) indent.removeFirst();
		// A slot without a runtime form gives null, and its indent is already consumed.
		if (node == null) {
		    continue;
		}
		List adds = new LinkedList();
		String subspaces = spaces + "  ";
		Iterator it = node.getSubSlotsIterator();
		while(it.hasNext()) {
		    SlotInterface si = (SlotInterface) it.next();
		    // Only the first runtime form of each slot is shown.
		    RuntimeFormInterface subform = context.getFormState().getRuntimeForm(si, 0);
		    adds.add(subform);
		    // push other spaces on the list each time
		    indent.add(0, subspaces);
		}
		// explain the form
		System.out.print(spaces);
		// expandable part
		System.out.print(adds.isEmpty() ? "|" : "+");
		// level
		System.out.print("[" + ((spaces.length() - 1) / 2) + "]");
		String slotname = node.getSlot() == null ? "none" : node.getSlot().getName();
		DataBean b = node.getFocus();
		String focus;
		if (b instanceof BioBean) {
		    focus = ((BioBean) b).getBioRef().getBioRefString();
		}
		else if (b instanceof BioCollectionBean) {
		    focus = ((BioCollectionBean) b).getBioCollectionRef().getBioCollectionRefString();
		}
		else if (b instanceof QBEBioBean) {
		    // A null bean prints as "null" through String.valueOf.
		    focus = "QBE:" + ((QBEBioBean) b).getBioType().getName();
		}
		else {
		    focus = String.valueOf(b);
		}
		if (current == node) {
		    System.out.print("******");
		}
		System.out.println(node.getName());
		System.out.println(spaces + "	Slot:" + slotname);
		System.out.println(spaces + "	Focus:" + focus);

		// children go to the front of the stack
		stack.addAll(0, adds);
	    }
	    System.out.println();
	}
	return 0;
    }

    /**
     * Both render hooks delegate to execute and so return 0.
     */
    protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {
	return execute(context.getState(), form);
    }

    protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws EpiException {
	return execute(context.getState(), form);
    }

}
