/*
 * Keeps per-locale text rows in step with the lookup bio this extension is attached to, using the
 * bio's own unit of work. Before insert, unless service mode 8 is set, it fills
 * parent_lookup_cat_name from the category hierarchy. It then creates one e_lookup_text per
 * installed_locale row, each linked to the new lookup and seeded with its text_string. Before
 * update, and only when text_string changed, it copies the new text onto the existing
 * e_lookup_text rows of locales whose masked_attributes has its lowest bit set. Both hooks return
 * 0.
 */
package com.quaretec.shr.adminconsole.lookups.extension.bio;

import com.quaretec.shr.adminconsole.lookups.extension.helper.ILookupConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
	 * This class will add all the locales to the e_lookup_text bio
	 * corresponding to each e_lookup being inserted.
	 *
	 */
public class MaintainLookupTextEntries extends BioExtensionBase implements ILookupConstants {

	/**
	 * Overriden bioBeforeInsert to populate the e_lookup_text's in
	 * all the locales.
	 */
	protected int bioBeforeInsert(EpnyServiceContext ctx, com.quaretec.shr.data.bio.Bio bio)
		throws EpiException {
		
		// Nothing to do when service mode 8 is set.
		if(ctx.getUserContext().isServiceModeSet(8))
			return 0;		

		Bio bioTmp = null;
		UnitOfWork uow = bio.getUnitOfWork();

		// The parent's name is resolved in two queries. The category named on the bio gives
		// parent_lookup_category_id, and that id finds the parent category, whose name is copied
		// onto the bio. Only the first match of each query is read. If there is no match or no
		// parent id, parent_lookup_cat_name is left unset.
		if (com.quaretec.shr.data.bio.BioUtil.isInitialized(bio, ATTR_LOOKUP_CAT_NAME))
		{
			HelperBio helperBio = uow.createHelperBio(BIO_META_LOOKUP_CATEGORY);
			helperBio.set(ATTR_LOOKUP_CAT_NAME, bio.get(ATTR_LOOKUP_CAT_NAME));
			com.quaretec.shr.data.bio.Query qry = helperBio.getQuery();
			BioCollection bcLookupCat = uow.findByQuery(qry);
			if (bcLookupCat.size() > 0)
			{
				bioTmp = bcLookupCat.elementAt(0);
				Object objParentLookupCat = bioTmp.get(ATTR_PARENT_LOOKUP_CAT_ID);
				if (objParentLookupCat != null)
				{
					helperBio = uow.createHelperBio(BIO_META_LOOKUP_CATEGORY);
					helperBio.set(ATTR_LOOKUP_CAT_ID, objParentLookupCat);
					qry = helperBio.getQuery();
					bcLookupCat = uow.findByQuery(qry);
					if (bcLookupCat.size() > 0)
					{
						bioTmp = bcLookupCat.elementAt(0);
						bio.set(ATTR_PARENT_LOOKUP_CAT_NAME, bioTmp.get(ATTR_LOOKUP_CAT_NAME));
					}
				}
			}
		}
		
		uow.createHelperBio(BIO_INSTALLED_LOCALE);
		com.quaretec.shr.data.bio.Query qryLocales = new com.quaretec.shr.data.bio.Query(BIO_INSTALLED_LOCALE, "", null);
		BioCollection bcLocales = uow.findByQuery(qryLocales);
		// Insert adds a row for every locale returned, without the masked_attributes check that
		// the update hook applies; an empty result adds no text rows.
		for(int i = 0; i < bcLocales.size() ; i++)
		{
			bioTmp = bcLocales.elementAt(i);

			Bio bioLookupText = uow.createBio(BIO_E_LOOKUP_TEXT);
			// The bio object itself is passed, so each new text row refers to the lookup being
			// inserted in this same unit of work.
			bioLookupText.set(ATTR_LOOKUP_LOOKUP_ID, bio );
			bioLookupText.set(ATTR_TEXT_STRING, bio.get(ATTR_TEXT_STRING));	
			bioLookupText.set(ATTR_LOCALE_ID, bioTmp.get(ATTR_LOCALE_ID));
		}
		return 0;
	}

	/**
	 * Overriden bioBeforeUpdate method to update the text string in
	 * all the locales in e_lookup_text.
	 */
	protected int bioBeforeUpdate(EpnyServiceContext ctx, Bio bio)
		throws EpiException {

		// Check if text string is modified.
		if (bio.hasBeenUpdated(ATTR_TEXT_STRING))
		{
			Bio bioTmp = null;
			UnitOfWork uow = bio.getUnitOfWork();
			HelperBio helperLocale = uow.createHelperBio(BIO_INSTALLED_LOCALE);
			com.quaretec.shr.data.bio.Query qryLocales = helperLocale.getQuery();
			BioCollection bcLocales = uow.findByQuery(qryLocales);
			for(int i = 0; i < bcLocales.size() ; i++)
			{
				bioTmp = bcLocales.elementAt(i);
				Integer iMaskedAttrs = (Integer)bioTmp.get(ATTR_MASKED_ATTRS);

				// only locales with bit 1 set in masked_attributes are updated.
				if ((iMaskedAttrs.intValue() & 1) != 0)
				{
					// The query matches this locale's text rows for this lookup only, and every
					// row it returns gets the new text.
					HelperBio helperBio = uow.createHelperBio(BIO_E_LOOKUP_TEXT);
					helperBio.set(ATTR_LOCALE_ID, bioTmp.get(ATTR_LOCALE_ID));
					helperBio.set(ATTR_LOOKUP_LOOKUP_ID, bio);
					com.quaretec.shr.data.bio.Query qry = helperBio.getQuery();
					BioCollection bcLookupText = uow.findByQuery(qry);
					for(int j = 0; j < bcLookupText.size() ; j++)
					{
						Bio bioTmpLookupText = (bcLookupText.elementAt(j));
						bioTmpLookupText.set(ATTR_TEXT_STRING, bio.get(ATTR_TEXT_STRING));
					}
				}
			}
		}
		return 0;
	}

}
