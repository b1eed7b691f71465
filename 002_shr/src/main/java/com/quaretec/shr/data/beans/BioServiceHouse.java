/*
 * Declares four create overloads whose argument lists match BioServiceFactory's, but they return
 * BioServiceClient; any of them may throw EpiException.
 */
package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.util.exceptions.EpiException;

public interface BioServiceHouse {
    BioServiceClient create(UnitOfWorkState state, int id) 
                       throws EpiException;

    BioServiceClient create(String projectName) 
                       throws EpiException;

    BioServiceClient create(String projectName, int timeout) 
                       throws EpiException;

    BioServiceClient create(UnitOfWorkState state) 
                       throws EpiException;              
}
