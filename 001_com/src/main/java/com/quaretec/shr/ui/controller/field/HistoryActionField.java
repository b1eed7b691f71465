package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.action.HistoryAction;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class represents the action field to be performed for performing
 * History actions (aka a V url param).
 * An example
 * <code>V|bioRef|perspective|bioName|bioType|formId|actionObjectId|specialFormType|showEmptyList|formPlacement</code>
 */
public class HistoryActionField extends ActionField {
    /**
     * initialize never sets _stateHandling.
     */
    public String _stateHandling;
    public String _bioRef;
    public String _formId;
    public String _perspective;
    public String _bioType;
    public String _bioName;
    public String _actionObjectId;
    public String _specialFormType;
    public String _showEmptyList;
    public String _formPlacement;

    /**
     * Initializes the history action field with a string
     * @param c the string
     * @param name the name
     */
    protected void initialize(String name, Object c) {
        // This expects at least the ten tokens shown in the class comment and throws
        // ArrayIndexOutOfBoundsException on fewer. Extra tokens are ignored, and tokens are stored
        // as sent with no URI decoding.
        String [] tokens = Algorithms.split(name, "|", null);

        _bioRef = tokens[1];
        _perspective = tokens[2];
        _bioName = tokens[3];
        _bioType = tokens[4];
        _formId = tokens[5];
        _actionObjectId = tokens[6];
        _specialFormType = tokens[7];
        _showEmptyList = tokens[8];
        _formPlacement = tokens[9];
    }

    /**
     * Gets the action id type
     */
    protected String getActionFieldId() {
        return Field.HISTORY_ACTION_FIELD_ID;
    }

    /**
     * Processes the history action
     * @param state
     * @throws EpiException
     */
    public void processAction(EpnyControllerState state) throws EpiException {
        // The action is set first so callActionMethod runs against it. Repeat calls reuse the
        // first action.
        setCurrentAction(state);
        callActionMethod(state);
    }

    protected void setCurrentAction(EpnyControllerState state) {
        if(this.currentAction == null) {
            // HistoryAction receives this field and so sees the public fields filled by
            // initialize.
            this.currentAction = new HistoryAction(this);
        }
    }
}
