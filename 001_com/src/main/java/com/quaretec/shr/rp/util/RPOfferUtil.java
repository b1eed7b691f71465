package com.quaretec.shr.rp.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPOffer;

/**
 *  This class provides utility methods for loading, saving,
 *  creating, and deleting rp offer objects.
 *
 **/
public class RPOfferUtil
{

    // the name of this app, used to get the epiphany data unit of work.	
    private static final String APP_NAME = "Puma";

    // the log for this class
    private static RPLogger _log = new RPLogger(10, RPOfferUtil.class);

    /**
     *  This method returns all of the rp offers associated
     *  with the specified interaction id.
     *
     *  If this method fails, an exception will be thrown.
     *  The caller can obtain the exception code by casting
     *  the exception to be an EpiRPException.
     *
     *  @param  interactionID   The interaction id of the
     *                          desired offers.
     *  @return RPOffer[]   The offers.
     **/
    public static RPOffer[] loadOffers(String interactionID)
            throws EpiRPException
    {
        RPOffer[] offers = null;

        RPUnitOfWork uow = null;
        try
        {
            // get the unit of work.
            uow = RPUtil.getUnitOfWork(APP_NAME);

            // generate the query.
            Query query = new Query("rp_offer", "rp_offer.interaction_id = '" + QueryHelper.escape(interactionID) + "'", null);

            // run the query.
            BioCollection offerBios = uow.findByQuery(query);

            // obtain the offers.
            if (offerBios != null && offerBios.size() > 0)
            {
                offers = new RPOffer[offerBios.size()];
                Bio offerBio = null;
                for (int i = 0; i < offerBios.size(); i++)
                {
                    // get the offer bio.
                    offerBio = offerBios.elementAt(i);

                    // convert the bio to an offer.
                    offers[i] = RPOfferUtil.createRPOffer(offerBio);
                }
            }
        }
        catch (EpiDataException ede)
        {
            throw new EpiRPException(
                    "EXP_RP_LOAD_RP_OFFERS_FAILED",
                    "Failed to load one or more rp offers associated with interaction id = {0}.",
                    new String[]
                    {
                        interactionID
                    },
                    ede);
        }
        finally
        {
            // close the unit of work.
            // do this even it fails.
            try
            {
                if (uow != null)
                {
                    uow.close();
                }
            }
            catch (Exception e)
            {
                _log.debug(
                        1,
                        new EpiRPException(
                        "EXP_RP_CLOSE_UOW_FOR_LOAD_OFFERS_FAILED",
                        "Failed to close a unit of work when loading rp offers with interaction id = {0}.",
                        new String[]
                        {
                            interactionID
                        },
                        e));
            }
        }

        return offers;
    }

    /**
     *  This method saves all of the rp offers associated
     *  with the specified interaction id.
     *
     *  If this method fails, an exception will be thrown.
     *  The caller can obtain the exception code by casting
     *  the exception to be an EpiRPException.
     *
     *  @param  interactionID   The interaction id of the
     *                          offers to save.
     *  @param  offers          The offers to save.
     **/
    public static void saveOffers(String interactionID, RPOffer[] offers)
            throws EpiRPException
    {
        RPUnitOfWork uow = null;
        try
        {
            // get the unit of work.
            uow = RPUtil.getUnitOfWork(APP_NAME);

            // delete all of the offer bios
            // associated with the interaction id.
            RPOfferUtil.deleteOfferBios(uow, interactionID);

            if (offers != null)
            {
                for (int i = 0; i < offers.length; i++)
                {
                    // create the offer bio.
                    RPOfferUtil.createOfferBio(uow, offers[i], interactionID);
                }
            }

            // save all the changes.
            uow.save();
        }
        catch (EpiDataException ede)
        {
            throw new EpiRPException(
                    "EXP_RP_SAVE_RP_OFFERS_FAILED",
                    "Failed to save one or more rp offers associated with interaction id = {0}.",
                    new String[]
                    {
                        interactionID
                    },
                    ede);
        }
        finally
        {
            // close the unit of work.
            // do this even it fails.
            try
            {
                if (uow != null)
                {
                    uow.close();
                }
            }
            catch (Exception e)
            {
                _log.debug(
                        1,
                        new EpiRPException(
                        "EXP_RP_CLOSE_UOW_FOR_SAVE_OFFERS_FAILED",
                        "Failed to close a unit of work when saving rp offers with interaction id = {0}.",
                        new String[]
                        {
                            interactionID
                        },
                        e));
            }
        }
    }

    /**
     *  This method creates a rp offer object using the
     *  data in the specified rp offer bio.
     **/
    private static RPOffer createRPOffer(Bio offerBio)
            throws EpiRPException
    {
        RPOffer offer = null;

        try
        {
            // create the offer.
            offer = new RPOffer();

            // get the name.
            offer.setName((String) offerBio.get("rp_offer_name"));

            // get the offer bio reference.
            offer.setOfferBioRef((BioRef) offerBio.get("offer_ref"));

            // get the default flag.
            offer.setDefault((Boolean) offerBio.get("default_flag"));

            // get the offer attributes.
            BioCollection offerAttributes = (BioCollection) offerBio.get("rp_offer_attributes");
            if (offerAttributes != null)
            {
                String name = null;
                String value = null;
                Bio offerAttributeBio = null;
                for (int j = 0; j < offerAttributes.size(); j++)
                {
                    // get the offer attribute bio.
                    offerAttributeBio = offerAttributes.elementAt(j);

                    // get the name.
                    name = (String) offerAttributeBio.get("attribute_name");

                    // get the value.
                    value = (String) offerAttributeBio.get("attribute_value");

                    // set the attribute.
                    offer.addAttribute(name, value);
                }
            }
        }
        catch (EpiDataException ede)
        {
            throw new EpiRPException(
                    "EXP_RP_CREATE_RP_OFFER_FROM_BIO_FAILED",
                    "Failed to create one an rp offer object from an rp offer bio.",
                    ede);
        }

        return offer;
    }

    /**
     *  This method creates an rp offer bio using the
     *  data in the specified rp offer.
     **/
    private static Bio createOfferBio(RPUnitOfWork uow, RPOffer offer, String interactionID)
            throws EpiRPException
    {
        Bio offerBio = null;

        try
        {
            // create the offer bio.
            offerBio = uow.createBio("rp_offer");

            // set the interaction id.
            offerBio.set("interaction_id", interactionID);

            // set the name.
            offerBio.set("rp_offer_name", offer.getName());

            // set the offer bio reference.
            offerBio.set("offer_ref", offer.getOfferBioRef());

            // set the default flag.
            offerBio.set("default_flag", new Boolean(offer.isDefault()));

            // set the revision number.
            offerBio.set("revision_number", new Integer(0));

            // set the obsolete flag.
            offerBio.set("obsolete_flag", new Boolean(false));

            // get the names of all the offer attributes.
            String[] attributeNames = offer.getAttributeNames();
            if (attributeNames != null)
            {
                Bio offerAttributeBio = null;
                for (int j = 0; j < attributeNames.length; j++)
                {
                    // create the offer attribute bio.
                    offerAttributeBio = uow.createBio("rp_offer_attribute");

                    // set the name.
                    offerAttributeBio.set("attribute_name", attributeNames[j]);

                    // set the value.
                    offerAttributeBio.set("attribute_value", offer.getAttributeValue(attributeNames[j]));

                    // set the owning offer bio.
                    offerAttributeBio.set("rp_offer_attribute", offerBio);

                    // set the revision number.
                    offerAttributeBio.set("revision_number", new Integer(0));

                    // set the obsolete flag.
                    offerAttributeBio.set("obsolete_flag", new Boolean(false));
                }
            }
        }
        catch (EpiDataException ede)
        {
            throw new EpiRPException(
                    "EXP_RP_CREATE_BIO_FROM_RP_OFFER_FAILED",
                    "Failed to create an rp offer bio from an rp offer object.",
                    ede);
        }

        return offerBio;
    }

    /**
     *  This method deletes all of the offer bios
     *  for the specified interaction id.
     **/
    private static void deleteOfferBios(RPUnitOfWork uow, String interactionID)
            throws EpiRPException
    {
        try
        {
            // generate the query.
            Query query = new Query("rp_offer", "rp_offer.interaction_id = '" + QueryHelper.escape(interactionID) + "'", null);

            // run the query.
            BioCollection offerBios = uow.findByQuery(query);

            if (offerBios != null && offerBios.size() > 0)
            {
                Bio offerBio = null;
                BioCollection offerAttributes = null;
                for (int i = 0; i < offerBios.size(); i++)
                {
                    // get the offer bio.
                    offerBio = offerBios.elementAt(i);

                    // get the offer attributes.
                    offerAttributes = (BioCollection) offerBio.get("rp_offer_attributes");

                    // delete the offer attributes.
                    if (offerAttributes != null)
                    {
                        for (int j = 0; j < offerAttributes.size(); j++)
                        {
                            // mark the offer attribute for deletion.
                            offerAttributes.elementAt(j).delete();
                        }
                    }

                    // delete the offer bio.
                    offerBio.delete();
                }
            }
        }
        catch (EpiDataException ede)
        {
            throw new EpiRPException(
                    "EXP_RP_DELETE_RP_OFFERS_FAILED",
                    "Failed to delete one or more rp offers associated with interaction id = {0}.",
                    new String[]
                    {
                        interactionID
                    },
                    ede);
        }
    }
}
