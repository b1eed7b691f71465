package com.quaretec.shr.rp.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkException;

public class RPUnitOfWork
{

    // The unit of work.
    private UnitOfWork _uow = null;

    // The bio service.
    private BioService _rem = null;

    // Constructor.
    public RPUnitOfWork(UnitOfWork uow, BioService rem)
    {
        _uow = uow;
        _rem = rem;
    }

    public RPUnitOfWork(UnitOfWork uow)
    {
        _uow = uow;
        _rem = null;
    }


    // This method creates a bio.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public Bio createBio(String bioTypeName)
            throws EpiDataException
    {
        return _uow.createBio(bioTypeName);
    }

    // This method creates a bio.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public Bio createBio(HelperBio tempBio)
            throws EpiDataException
    {
        return _uow.createBio(tempBio);
    }

    // This method creates a temporary bio.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public HelperBio createHelperBio(String bioTypeName)
            throws EpiDataException
    {
        return _uow.createHelperBio(bioTypeName);
    }

    // This method runs the specified query.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public BioCollection findByQuery(Query query)
            throws EpiDataException
    {
        return _uow.findByQuery(query);
    }

    // This method saves all changes in the unit of work,
    // writing through to the database.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public void save()
            throws UnitOfWorkException, UOWIllegalSaveException
    {
        _uow.save();
    }

    // This method fetches the specified bio.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public Bio fetchBio(BioRef bioRef)
            throws BioNotFoundException
    {
        return _uow.fetchBio(bioRef);
    }

    // This method returns the current state of the unit of work.
    // This method exists to handle the case where
    // using EJBs requires a cleanup() to be called.
    public UnitOfWorkState getState()
            throws EpiDataException
    {
        return _uow.getState();
    }

    // This method closes the unit of work.
    public void close()
            throws EpiDataException
    {
        if (_rem != null)
        {
            // using EJBs, which requires cleanup().
            _rem.cleanup();
        }
        else
        {
            // using local object.
            _uow.close();
        }
    }

    public String getApplicationName()
    {
        return _uow.getApplicationName();
    }

    public UnitOfWork getUnitOfWork()
    {
        return _uow;
    }
 }
