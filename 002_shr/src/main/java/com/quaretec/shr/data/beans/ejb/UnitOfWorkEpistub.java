/*
 * Client-side UnitOfWork that forwards every operation to a remote EJB through the inherited
 * _stub, calling the uow_-prefixed counterpart with the same arguments and returning its result
 * unchanged. Each method first calls init() and then makes one remote call. Transport failures
 * (RemoteException) and security rejections (EpiSecurityException) are rewrapped as EpiDataError.
 * That type must be unchecked, because methods such as close() throw it without declaring it. The
 * domain exceptions each method declares are not caught, so they reach the caller as the server
 * raised them.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;

import javax.ejb.EJBObject;

public class UnitOfWorkEpistub extends Epistub implements UnitOfWork
{
   /**
    * The EJBObject handle and the numeric stub ID go straight to Epistub, which supplies the _stub
    * and init() used by every method below.
    */
   public UnitOfWorkEpistub(EJBObject handle, int stubID)
   {
      super(handle, stubID);
   }

   /**
    * Only the type name crosses the wire; the Bio returned is whatever uow_createBio produces
    * remotely. Every method calls init() before the inherited _stub is used, and that order is
    * kept in all of them.
    */
   public Bio createBio(String bioTypeName) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_createBio(bioTypeName);
      }
      catch (RemoteException rex)
      {
         // Because EpiDataError needs no throws clause, wrapping here lets a transport failure
         // surface through any method, including close(), getApplicationName() and
         // getBioTypeNames(), which declare no checked exceptions.
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         // Security rejections get the same unchecked wrapping, so callers cannot tell them apart
         // from transport failures by exception type alone, only by the wrapped cause.
         throw new EpiDataError(ese);
      }
   }

   /**
    * Same remote operation as the String overload, but the caller's prepared HelperBio is sent
    * instead of a bare type name.
    */
   public Bio createBio(HelperBio tempBio) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_createBio(tempBio);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * The whole array goes in a single remote call, so a batch of any size costs one round trip
    * rather than one per HelperBio.
    */
   public Bio[] createBios(HelperBio[] tempBios) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_createBios(tempBios);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public HelperBio createHelperBio(String bioTypeName) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_createHelperBio(bioTypeName);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public HelperBio createHelperBioWithDefaults(String bioTypeName) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_createHelperBioWithDefaults(bioTypeName);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * The Query object is passed as given; filtering happens on the far side and a BioCollection
    * comes back.
    */
   public BioCollection findByQuery(Query query) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_findByQuery(query);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * A UnitOfWorkException raised by uow_save is not caught here and reaches the caller unwrapped;
    * only the two transport and security exceptions are converted.
    */
   public void save() throws UnitOfWorkException
   {
      init();
      try
      {
         _stub.uow_save();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * BioNotFoundException passes through unchanged, so a missing bio stays a checked, declared
    * failure rather than an EpiDataError.
    */
   public Bio fetchBio(BioRef bioRef) throws BioNotFoundException
   {
      init();
      try
      {
         return _stub.uow_fetchBio(bioRef);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public Bio fetchBio(BioRef bioRef, boolean skipPermissionsCheck) throws BioNotFoundException
   {
      init();
      try
      {
         Assert.notImplemented();
         return _stub.uow_fetchBio(bioRef, skipPermissionsCheck);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public Bio fetchBio(BioRef bioRef, boolean skipPermissionsCheck, boolean forceFetch)
      throws BioNotFoundException
   {
      init();
      // The flag is inverted so the assertion below holds only when the caller did not ask to skip
      // permissions.
      boolean permissionsNotSkipped = !skipPermissionsCheck;//skipPermissionsCheck must be false
      try 
      {
         // The check runs before the remote call. An external caller requesting
         // skipPermissionsCheck=true is therefore stopped here, with this message, before any
         // server round trip. forceFetch is forwarded as given.
         Assert.assertCondition(permissionsNotSkipped, "Not allowed to skip permissions from external call");
         return _stub.uow_fetchBio(bioRef, skipPermissionsCheck, forceFetch);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public BioCollection fetchBioCollection(BioCollectionRef bcRef) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_fetchBioCollection(bcRef);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * close declares no exceptions. Any failure of uow_close therefore reaches the caller only as
    * the unchecked EpiDataError.
    */
   public void close()
   {
      init();
      try
      {
         _stub.uow_close();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public String getApplicationName()
   {
      init();
      try
      {
         return _stub.uow_getApplicationName();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public Calendar getCurrentTimeFromMetadata()
   {
      init();
      try
      {
         return _stub.uow_getCurrentTimeFromMetadata();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public UnitOfWorkState getState() throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_getState();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * Both flags are forwarded to uow_getState unchanged; the no-argument overload above leaves
    * their choice to the server side.
    */
   public UnitOfWorkState getState(boolean keepUncommittedBios, boolean discardSessionCache)
      throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_getState(keepUncommittedBios, discardSessionCache);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * The type name and the whole BioRef array travel together in one call, rather than one fetch
    * per reference.
    */
   public BioCollection fetchBioCollection(String bioTypeName, BioRef[] bioRefs) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_fetchBioCollection(bioTypeName, bioRefs);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public BioCollection fetchBioCollection(BioRefSupplier supplier) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_fetchBioCollection(supplier);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public BioMetadata getBioMetadata(String bioTypeName) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_getBioMetadata(bioTypeName);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public String[] getBioTypeNames()
   {
      init();
      try
      {
         return _stub.uow_getBioTypeNames();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_getBioAttributeMetadata(bioTypeName);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public BioAttributeMetadata getBioAttributeMetadata(String bioTypeName, String attributePath)
      throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_getBioAttributeMetadata(bioTypeName, attributePath);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * permType is forwarded as a raw int; no range check is made on this side.
    */
   public boolean havePermissions(String bioTypeName, int permType) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_havePermissions(bioTypeName, permType);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public boolean havePermissions(String bioTypeName, String attributeName, int permType)
      throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_havePermissions(bioTypeName, attributeName, permType);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public BioRef preserveNewBio(Bio bio) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_preserveNewBio(bio);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   public Object[] queryDistinct(String[] attributes, Query bioQuery) throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_queryDistinct(attributes, bioQuery);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * maxSize is passed through unchecked; whatever limiting it implies is applied by
    * uow_queryDistinct.
    */
   public Object[] queryDistinct(String[] attributes, Query bioQuery, int maxSize)
      throws EpiDataException
   {
      init();
      try
      {
         return _stub.uow_queryDistinct(attributes, bioQuery, maxSize);
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

   /**
    * Returns nothing. Any outcome reaches the caller only as an exception: a declared
    * EpiDataException from the server, or a wrapped EpiDataError.
    */
   public void checkLockIntegrityFailure() throws EpiDataException
   {
      init();
      try
      {
         _stub.uow_checkLockIntegrityFailure();
      }
      catch (RemoteException rex)
      {
         throw new EpiDataError(rex);
      }
      catch (EpiSecurityException ese)
      {
         throw new EpiDataError(ese);
      }
   }

}
