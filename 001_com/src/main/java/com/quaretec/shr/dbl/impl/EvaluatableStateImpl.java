/*
 * Holds the bio attribute paths gathered by EvaluatableImpl.getState. The package-private
 * constructor and getAttrPaths let same-package code pass the list on, while the public interface
 * only reports whether any path exists.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2EvaluatableState;

import java.util.List;

/**
 * Internal implementation of DBL2EvaluatableState.
 */
public class EvaluatableStateImpl implements DBL2EvaluatableState
{


    /*------------------------------------------------------------------------
     *  methods implementing DBL2EvaluatableState
     *----------------------------------------------------------------------*/
    
    public void addEvaluatable(DBL2Evaluatable evaluatable)
    {
    }
    
    public boolean isEmpty()
    {
        // A null list and an empty list both count as empty.
        return (bioAttrPaths == null || bioAttrPaths.size() == 0);
    }
    
    /****************************************************************************
     *  Internal Methods
     ***************************************************************************/
    
    
    EvaluatableStateImpl(List attrPaths)
    {
        // The list reference is stored as given, so changes the caller makes to it later show
        // through here.
        bioAttrPaths = attrPaths;
    }
    
    List getAttrPaths()
    {
        return bioAttrPaths;
    }
    
    
    /****************************************************************************
     *  Instance variables
     ***************************************************************************/
    
    private List        bioAttrPaths; // AttrPath

}
