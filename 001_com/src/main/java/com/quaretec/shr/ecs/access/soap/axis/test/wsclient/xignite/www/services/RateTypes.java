/*
 * Models a closed set of interest-rate type names as a type-safe enumeration. Each public constant
 * wraps one string value and registers itself in a shared static table while the class is
 * initialized. Callers pass instances to the rate service interface and turn wire strings back
 * into instances with fromValue or fromString. Those methods look the string up in the table and
 * reject names that are not listed. Because each registered string maps to a single instance,
 * equality is object identity. Deserialization also goes back through the table, so a decoded copy
 * is replaced by the registered object.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * Instances are made only through the protected constructor, and _value_ is the only instance
 * state. That string is the whole serialized form; the static table is never written to the
 * stream.
 */
public class RateTypes implements java.io.Serializable {
    /**
     * The wire string for this instance. It serves as the key in the table, the result of toString
     * and getValue, and the input to hashCode.
     */
    private String _value_;
    /**
     * Maps each registered string to its single instance; it is shared by all instances and
     * written only by the constructor. It must stay declared above the instance constants. Static
     * initializers run in textual order, so if this field came later it would still be null when
     * the first constructor ran put. Class initialization would then fail with a
     * NullPointerException.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected RateTypes(String value) {
        // The value is stored before registering so that the table key and the instance's own
        // string are the same object.
        _value_ = value;
        // Registering here is what lets fromValue find the instance later. A second instance built
        // with an already-used string would replace the earlier entry, and lookups would then
        // return the newer object.
        _table_.put(_value_,this);
    }

    /**
     * These compile-time String constants hold the exact, case-sensitive names used on the wire,
     * and each is passed to its matching instance below. Reading one of them, such as _Prime, does
     * not trigger class initialization because the compiler inlines constant strings.
     */
    public static final String _FederalFunds = "FederalFunds";
    public static final String _Libor1Month = "Libor1Month";
    public static final String _Libor2Month = "Libor2Month";
    public static final String _Libor3Month = "Libor3Month";
    public static final String _Libor6Month = "Libor6Month";
    public static final String _Libor1Year = "Libor1Year";
    public static final String _CommercialPaperNonFinancial1Month = "CommercialPaperNonFinancial1Month";
    public static final String _CommercialPaperNonFinancial2Month = "CommercialPaperNonFinancial2Month";
    public static final String _CommercialPaperNonFinancial3Month = "CommercialPaperNonFinancial3Month";
    public static final String _HistoricalCommercialPaperNonFinancial1Month = "HistoricalCommercialPaperNonFinancial1Month";
    public static final String _HistoricalCommercialPaperNonFinancial3Month = "HistoricalCommercialPaperNonFinancial3Month";
    public static final String _HistoricalCommercialPaperNonFinancial6Month = "HistoricalCommercialPaperNonFinancial6Month";
    public static final String _BankersAcceptance3Month = "BankersAcceptance3Month";
    public static final String _BankersAcceptance6Month = "BankersAcceptance6Month";
    public static final String _CD1Month = "CD1Month";
    public static final String _CD3Month = "CD3Month";
    public static final String _CD6Month = "CD6Month";
    public static final String _EuroDollarDeposits1Month = "EuroDollarDeposits1Month";
    public static final String _EuroDollarDeposits3Month = "EuroDollarDeposits3Month";
    public static final String _EuroDollarDeposits6Month = "EuroDollarDeposits6Month";
    public static final String _Prime = "Prime";
    public static final String _DiscountWindowBorrowing = "DiscountWindowBorrowing";
    public static final String _DiscountWindowPrimaryCredit = "DiscountWindowPrimaryCredit";
    public static final String _TBillAuctionAverage3Month = "TBillAuctionAverage3Month";
    public static final String _TBillAuctionAverage6Month = "TBillAuctionAverage6Month";
    public static final String _TBillAuctionAverage1Year = "TBillAuctionAverage1Year";
    public static final String _TBillSecondaryMarket3Month = "TBillSecondaryMarket3Month";
    public static final String _TBillSecondaryMarket6Month = "TBillSecondaryMarket6Month";
    public static final String _TBillSecondaryMarket1Year = "TBillSecondaryMarket1Year";
    public static final String _TBillSecondaryMarket4Week = "TBillSecondaryMarket4Week";
    public static final String _TreasuryConstant1Month = "TreasuryConstant1Month";
    public static final String _TreasuryConstant3Month = "TreasuryConstant3Month";
    public static final String _TreasuryConstant6Month = "TreasuryConstant6Month";
    public static final String _TreasuryConstant1Year = "TreasuryConstant1Year";
    public static final String _TreasuryConstant2Year = "TreasuryConstant2Year";
    public static final String _TreasuryConstant3Year = "TreasuryConstant3Year";
    public static final String _TreasuryConstant5Year = "TreasuryConstant5Year";
    public static final String _TreasuryConstant7Year = "TreasuryConstant7Year";
    public static final String _TreasuryConstant10Year = "TreasuryConstant10Year";
    public static final String _TreasuryConstant20Year = "TreasuryConstant20Year";
    public static final String _TreasuryConstant20YearHistorical = "TreasuryConstant20YearHistorical";
    public static final String _TreasuryConstant30Year = "TreasuryConstant30Year";
    public static final String _TreasuryConstant30YearHistorical = "TreasuryConstant30YearHistorical";
    public static final String _TreasuryConstant10YearComposite = "TreasuryConstant10YearComposite";
    public static final String _CommercialPaperFinancial1Month = "CommercialPaperFinancial1Month";
    public static final String _CommercialPaperFinancial2Month = "CommercialPaperFinancial2Month";
    public static final String _CommercialPaperFinancial3Month = "CommercialPaperFinancial3Month";
    public static final String _HistoricalCommercialPaperFinancial1Month = "HistoricalCommercialPaperFinancial1Month";
    public static final String _HistoricalCommercialPaperFinancial3Month = "HistoricalCommercialPaperFinancial3Month";
    public static final String _HistoricalCommercialPaperFinancial6Month = "HistoricalCommercialPaperFinancial6Month";
    public static final String _CorporateBondsMoodysSeasonedAaa = "CorporateBondsMoodysSeasonedAaa";
    public static final String _CorporateBondsMoodysSeasonedBaa = "CorporateBondsMoodysSeasonedBaa";
    public static final String _CorporateBondsAUtility = "CorporateBondsAUtility";
    public static final String _StateAndLocalBonds = "StateAndLocalBonds";
    public static final String _ConventionalMortgages = "ConventionalMortgages";
    public static final String _TreasuryLongTermAverageAverage = "TreasuryLongTermAverageAverage";
    public static final String _TreasuryLongTermAverageInflationIndexed = "TreasuryLongTermAverageInflationIndexed";
    public static final String _InterestRateSwaps1Year = "InterestRateSwaps1Year";
    public static final String _InterestRateSwaps2Year = "InterestRateSwaps2Year";
    public static final String _InterestRateSwaps3Year = "InterestRateSwaps3Year";
    public static final String _InterestRateSwaps4Year = "InterestRateSwaps4Year";
    public static final String _InterestRateSwaps5Year = "InterestRateSwaps5Year";
    public static final String _InterestRateSwaps7Year = "InterestRateSwaps7Year";
    public static final String _InterestRateSwaps10Year = "InterestRateSwaps10Year";
    public static final String _InterestRateSwaps30Year = "InterestRateSwaps30Year";
    public static final String _TreasuryInflationProtectedSecuritiesYield5Year = "TreasuryInflationProtectedSecuritiesYield5Year";
    public static final String _TreasuryInflationProtectedSecuritiesYield7Year = "TreasuryInflationProtectedSecuritiesYield7Year";
    public static final String _TreasuryInflationProtectedSecuritiesYield10Year = "TreasuryInflationProtectedSecuritiesYield10Year";
    public static final String _InterestRateSwapSpread1Year = "InterestRateSwapSpread1Year";
    public static final String _InterestRateSwapSpread2Year = "InterestRateSwapSpread2Year";
    public static final String _InterestRateSwapSpread3Year = "InterestRateSwapSpread3Year";
    public static final String _InterestRateSwapSpread5Year = "InterestRateSwapSpread5Year";
    public static final String _InterestRateSwapSpread7Year = "InterestRateSwapSpread7Year";
    public static final String _InterestRateSwapSpread10Year = "InterestRateSwapSpread10Year";
    public static final String _InterestRateSwapSpread30Year = "InterestRateSwapSpread30Year";
    /**
     * The registered instances, one per string constant above, are created in this order during
     * class initialization. Touching any of them, or calling fromValue, first runs that
     * initialization, so the table is complete before any lookup can happen.
     */
    public static final RateTypes FederalFunds = new RateTypes(_FederalFunds);
    public static final RateTypes Libor1Month = new RateTypes(_Libor1Month);
    public static final RateTypes Libor2Month = new RateTypes(_Libor2Month);
    public static final RateTypes Libor3Month = new RateTypes(_Libor3Month);
    public static final RateTypes Libor6Month = new RateTypes(_Libor6Month);
    public static final RateTypes Libor1Year = new RateTypes(_Libor1Year);
    public static final RateTypes CommercialPaperNonFinancial1Month = new RateTypes(_CommercialPaperNonFinancial1Month);
    public static final RateTypes CommercialPaperNonFinancial2Month = new RateTypes(_CommercialPaperNonFinancial2Month);
    public static final RateTypes CommercialPaperNonFinancial3Month = new RateTypes(_CommercialPaperNonFinancial3Month);
    public static final RateTypes HistoricalCommercialPaperNonFinancial1Month = new RateTypes(_HistoricalCommercialPaperNonFinancial1Month);
    public static final RateTypes HistoricalCommercialPaperNonFinancial3Month = new RateTypes(_HistoricalCommercialPaperNonFinancial3Month);
    public static final RateTypes HistoricalCommercialPaperNonFinancial6Month = new RateTypes(_HistoricalCommercialPaperNonFinancial6Month);
    public static final RateTypes BankersAcceptance3Month = new RateTypes(_BankersAcceptance3Month);
    public static final RateTypes BankersAcceptance6Month = new RateTypes(_BankersAcceptance6Month);
    public static final RateTypes CD1Month = new RateTypes(_CD1Month);
    public static final RateTypes CD3Month = new RateTypes(_CD3Month);
    public static final RateTypes CD6Month = new RateTypes(_CD6Month);
    public static final RateTypes EuroDollarDeposits1Month = new RateTypes(_EuroDollarDeposits1Month);
    public static final RateTypes EuroDollarDeposits3Month = new RateTypes(_EuroDollarDeposits3Month);
    public static final RateTypes EuroDollarDeposits6Month = new RateTypes(_EuroDollarDeposits6Month);
    public static final RateTypes Prime = new RateTypes(_Prime);
    public static final RateTypes DiscountWindowBorrowing = new RateTypes(_DiscountWindowBorrowing);
    public static final RateTypes DiscountWindowPrimaryCredit = new RateTypes(_DiscountWindowPrimaryCredit);
    public static final RateTypes TBillAuctionAverage3Month = new RateTypes(_TBillAuctionAverage3Month);
    public static final RateTypes TBillAuctionAverage6Month = new RateTypes(_TBillAuctionAverage6Month);
    public static final RateTypes TBillAuctionAverage1Year = new RateTypes(_TBillAuctionAverage1Year);
    public static final RateTypes TBillSecondaryMarket3Month = new RateTypes(_TBillSecondaryMarket3Month);
    public static final RateTypes TBillSecondaryMarket6Month = new RateTypes(_TBillSecondaryMarket6Month);
    public static final RateTypes TBillSecondaryMarket1Year = new RateTypes(_TBillSecondaryMarket1Year);
    public static final RateTypes TBillSecondaryMarket4Week = new RateTypes(_TBillSecondaryMarket4Week);
    public static final RateTypes TreasuryConstant1Month = new RateTypes(_TreasuryConstant1Month);
    public static final RateTypes TreasuryConstant3Month = new RateTypes(_TreasuryConstant3Month);
    public static final RateTypes TreasuryConstant6Month = new RateTypes(_TreasuryConstant6Month);
    public static final RateTypes TreasuryConstant1Year = new RateTypes(_TreasuryConstant1Year);
    public static final RateTypes TreasuryConstant2Year = new RateTypes(_TreasuryConstant2Year);
    public static final RateTypes TreasuryConstant3Year = new RateTypes(_TreasuryConstant3Year);
    public static final RateTypes TreasuryConstant5Year = new RateTypes(_TreasuryConstant5Year);
    public static final RateTypes TreasuryConstant7Year = new RateTypes(_TreasuryConstant7Year);
    public static final RateTypes TreasuryConstant10Year = new RateTypes(_TreasuryConstant10Year);
    public static final RateTypes TreasuryConstant20Year = new RateTypes(_TreasuryConstant20Year);
    public static final RateTypes TreasuryConstant20YearHistorical = new RateTypes(_TreasuryConstant20YearHistorical);
    public static final RateTypes TreasuryConstant30Year = new RateTypes(_TreasuryConstant30Year);
    public static final RateTypes TreasuryConstant30YearHistorical = new RateTypes(_TreasuryConstant30YearHistorical);
    public static final RateTypes TreasuryConstant10YearComposite = new RateTypes(_TreasuryConstant10YearComposite);
    public static final RateTypes CommercialPaperFinancial1Month = new RateTypes(_CommercialPaperFinancial1Month);
    public static final RateTypes CommercialPaperFinancial2Month = new RateTypes(_CommercialPaperFinancial2Month);
    public static final RateTypes CommercialPaperFinancial3Month = new RateTypes(_CommercialPaperFinancial3Month);
    public static final RateTypes HistoricalCommercialPaperFinancial1Month = new RateTypes(_HistoricalCommercialPaperFinancial1Month);
    public static final RateTypes HistoricalCommercialPaperFinancial3Month = new RateTypes(_HistoricalCommercialPaperFinancial3Month);
    public static final RateTypes HistoricalCommercialPaperFinancial6Month = new RateTypes(_HistoricalCommercialPaperFinancial6Month);
    public static final RateTypes CorporateBondsMoodysSeasonedAaa = new RateTypes(_CorporateBondsMoodysSeasonedAaa);
    public static final RateTypes CorporateBondsMoodysSeasonedBaa = new RateTypes(_CorporateBondsMoodysSeasonedBaa);
    public static final RateTypes CorporateBondsAUtility = new RateTypes(_CorporateBondsAUtility);
    public static final RateTypes StateAndLocalBonds = new RateTypes(_StateAndLocalBonds);
    public static final RateTypes ConventionalMortgages = new RateTypes(_ConventionalMortgages);
    public static final RateTypes TreasuryLongTermAverageAverage = new RateTypes(_TreasuryLongTermAverageAverage);
    public static final RateTypes TreasuryLongTermAverageInflationIndexed = new RateTypes(_TreasuryLongTermAverageInflationIndexed);
    public static final RateTypes InterestRateSwaps1Year = new RateTypes(_InterestRateSwaps1Year);
    public static final RateTypes InterestRateSwaps2Year = new RateTypes(_InterestRateSwaps2Year);
    public static final RateTypes InterestRateSwaps3Year = new RateTypes(_InterestRateSwaps3Year);
    public static final RateTypes InterestRateSwaps4Year = new RateTypes(_InterestRateSwaps4Year);
    public static final RateTypes InterestRateSwaps5Year = new RateTypes(_InterestRateSwaps5Year);
    public static final RateTypes InterestRateSwaps7Year = new RateTypes(_InterestRateSwaps7Year);
    public static final RateTypes InterestRateSwaps10Year = new RateTypes(_InterestRateSwaps10Year);
    public static final RateTypes InterestRateSwaps30Year = new RateTypes(_InterestRateSwaps30Year);
    public static final RateTypes TreasuryInflationProtectedSecuritiesYield5Year = new RateTypes(_TreasuryInflationProtectedSecuritiesYield5Year);
    public static final RateTypes TreasuryInflationProtectedSecuritiesYield7Year = new RateTypes(_TreasuryInflationProtectedSecuritiesYield7Year);
    public static final RateTypes TreasuryInflationProtectedSecuritiesYield10Year = new RateTypes(_TreasuryInflationProtectedSecuritiesYield10Year);
    public static final RateTypes InterestRateSwapSpread1Year = new RateTypes(_InterestRateSwapSpread1Year);
    public static final RateTypes InterestRateSwapSpread2Year = new RateTypes(_InterestRateSwapSpread2Year);
    public static final RateTypes InterestRateSwapSpread3Year = new RateTypes(_InterestRateSwapSpread3Year);
    public static final RateTypes InterestRateSwapSpread5Year = new RateTypes(_InterestRateSwapSpread5Year);
    public static final RateTypes InterestRateSwapSpread7Year = new RateTypes(_InterestRateSwapSpread7Year);
    public static final RateTypes InterestRateSwapSpread10Year = new RateTypes(_InterestRateSwapSpread10Year);
    public static final RateTypes InterestRateSwapSpread30Year = new RateTypes(_InterestRateSwapSpread30Year);
    /**
     * Returns the wire string, the same value as toString, for the serializer to write.
     */
    public String getValue() { return _value_;}
    /**
     * Finds the registered instance by exact string match. For example, "Libor3Month" yields the
     * Libor3Month object. "libor3month" or any unlisted name finds nothing and ends in an
     * exception.
     */
    public static RateTypes fromValue(String value)
          throws IllegalStateException {
        // HashMap.get returns null for an absent key. With only the shown constants registered, a
        // null argument also returns null here, because no entry was stored under a null key.
        RateTypes en = (RateTypes)
            _table_.get(value);
         // A missing entry is the only failure case. The exception carries no message, so a log
         // shows only its type, not the rejected string.
         if (en==null) throw new IllegalStateException();
        return en;
    }
    /**
     * Parses a string into an instance by delegating to fromValue. It has the same exact-match
     * rule and throws IllegalStateException for unknown or null input.
     */
    public static RateTypes fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
    /**
     * Identity comparison is enough because fromValue, fromString and readResolve all hand out the
     * one registered object for each string. For example, Prime.equals(fromValue("Prime")) is
     * true, while a non-RateTypes object or null compares false.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Hashing the value string keeps hashCode consistent with identity equals, since equal
     * instances are the same object. It also makes Prime.hashCode() equal to "Prime".hashCode().
     */
    public int hashCode() { return toString().hashCode();}
    /**
     * Returns the raw wire string with no class prefix, e.g. "TreasuryConstant10Year". hashCode
     * depends on this result.
     */
    public String toString() { return _value_;}
    /**
     * Java serialization calls this after reading _value_ back and replaces the freshly built copy
     * with the registered instance. That keeps identity-based equals working across a round trip.
     * If the stream carries an unlisted string, this throws IllegalStateException, which is not an
     * ObjectStreamException.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
}
