/*
 * Plain holder that carries one alternate-key operation's state: the record set type, the column
 * values, the sync action and its status, a primary-key entry and a label. The fields are
 * package-private, so code in this package can read them directly as well as through the
 * accessors, which store and return the references as given.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.pkg.results.SyncStatus;

import java.util.ArrayList;

/**
 * The class holding information for an alternate key based operation
 */
public class SyncAlternateKeyBean {
    RecordSetType rst;
    /**
     * Raw list whose element type is set by whoever calls setColValues.
     */
    ArrayList colValues;
    SyncAction action;
    SyncStatus actionStatus;
    SyncActionPK sapk;
    String label;

    public SyncAction getAction() {
        return action;
    }

    public void setAction(SyncAction action) {
        this.action = action;
    }

    public SyncStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(SyncStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public ArrayList getColValues() {
        return colValues;
    }

    public void setColValues(ArrayList colValues) {
        this.colValues = colValues;
    }


    public com.quaretec.shr.metadata.objects.dm.RecordSetType getRst() {
        return rst;
    }

    public void setRst(com.quaretec.shr.metadata.objects.dm.RecordSetType type) {
        rst = type;
    }

    public com.quaretec.shr.sync.objects.SyncActionPK getSapk() {
        return sapk;
    }

    public void setSapk(com.quaretec.shr.sync.objects.SyncActionPK pk) {
        sapk = pk;
    }

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(final String label) {
		this.label = label;
	}
}
