/*
 * Rejects a currency rate record with a UserException before insert or update if its rate is not
 * positive, its end date does not follow its start date, or its range overlaps another rate for
 * the same currency. Both hooks share checkDates. Only updates read the record's own id, so that
 * the record can be excluded from the matches returned by the locally registered conversion
 * service.
 */
package com.quaretec.shr.currencyconversion.extensions;

import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.math.BigDecimal;
import java.util.Calendar;

public class CheckDateOverlap extends BioExtensionBase {
	public static final String CURRENCYCONVERSION_JNDINAME = "CurrencyConversionService";

	protected int bioBeforeInsert(EpnyServiceContext context, Bio cr_bio)
		throws EpiException {
			return checkDates(cr_bio, true);
	}

	protected int bioBeforeUpdate(EpnyServiceContext context, Bio cr_bio)
		throws EpiException {
			return checkDates(cr_bio, false);
	}

	private void checkRate(Bio cr_bio) throws EpiException {
		// A null rate is rejected just like zero or any negative value.
		BigDecimal rate = (BigDecimal) BioUtil.getUninitializedNull(cr_bio, "conversion_rate");
		if ((rate == null) || (rate.doubleValue() <= 0))
			throw new UserException("EXP_CURRENCY_RATE_BADRATE", "The conversion rate must be greater than zero. ");		
	}
	
	private int checkDates(Bio cr_bio, boolean isNew)
		throws EpiException {
		UnitOfWork	uow = cr_bio.getUnitOfWork();
		String cr_id = null;
		
		checkRate(cr_bio);
		
		// A new record has no id yet, so cr_id stays null and any match with an initialized id
		// counts as an overlap below.
		if (!isNew)  
			cr_id = cr_bio.getString("e_currency_rate_id");
			
		Calendar cr_startdate = (Calendar)BioUtil.getUninitializedNull(cr_bio, "rate_start_date");
		Calendar cr_enddate = (Calendar)BioUtil.getUninitializedNull(cr_bio, "rate_end_date");

		// The order check runs only when both dates are set, so an open start or end skips it;
		// equal dates are rejected because before() is false for them.
		if ((cr_startdate != null) && (cr_enddate != null))
			if (!cr_startdate.before(cr_enddate))
				throw new UserException("EXP_CURRENCY_RATE_ENDMUSTBEAFTERSTART", "The end date must be after the start date.");
	
		String currency_code = cr_bio.getString("currency_code");
		EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
		CurrencyConversionService cr_svc = (CurrencyConversionService)mgr.getLocalService(CURRENCYCONVERSION_JNDINAME);
		BioCollection bios = cr_svc.getCurrencyConversions(uow, currency_code, cr_startdate, cr_enddate);

		// Any other rate entry for this currency in the range is an overlap
		boolean overlap = false;
		// For an update, a lone match carrying the record's own id is the record itself. For
		// example, editing rate X when the query returns only X passes, while X plus any other
		// entry gives two matches and fails.
		if (bios.size() > 1) {
			overlap = true;
		}
		else{
			if (bios.size() == 1) {
				Bio cr = bios.elementAt(0);
				if (BioUtil.isInitialized(cr, "e_currency_rate_id")) {
					if (!cr.getString("e_currency_rate_id").equals(cr_id)) {
						overlap = true;
					}
				}
			}
		}
		if (!overlap)
			return 0;
			
		throw new UserException("EXP_CURRENCY_RATE_DATEOVERLAP", "The date range specified overlaps with another rate entry. ");
	}
}
