package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.communication.phone._2003;

/**
 * Phone Number
 */
public class PhoneNumber_Type implements java.io.Serializable  {
    /**
     * Phone number format.  STRUCTURED means that the
     * CountryCallingCode , AreaCityCode , SubscriberNumber
     * Extension are populated and the FullNumber is not
     * populated.
     */
    private PhoneNumberFormat_Enum format;

    /**
     * Country Code
     */
    private CountryCallingCode_Type countryCallingCode;

    /**
     * Area code
     */
    private AreaCityCode_Type areaCityCode;

    /**
     * Number
     */
    private SubscriberNumber_Type number;

    /**
     * Extension
     */
    private Extension_Type extension;

    /**
     * Free-form composite phone number
     */
    private String fullNumber;

    /**
     * Format is not checked against which fields are filled. STRUCTURED parts and fullNumber can
     * both hold values at once.
     */
    public PhoneNumberFormat_Enum getFormat() {
        return format;
    }

    /**
     * Setting the format does not clear, fill or validate any other field. Keeping them consistent
     * is up to the caller.
     */
    public void setFormat(PhoneNumberFormat_Enum format) {
        this.format = format;
    }

    public CountryCallingCode_Type getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(CountryCallingCode_Type countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public AreaCityCode_Type getAreaCityCode() {
        return areaCityCode;
    }

    public void setAreaCityCode(AreaCityCode_Type areaCityCode) {
        this.areaCityCode = areaCityCode;
    }

    public SubscriberNumber_Type getNumber() {
        return number;
    }

    public void setNumber(SubscriberNumber_Type number) {
        this.number = number;
    }

    public Extension_Type getExtension() {
        return extension;
    }

    public void setExtension(Extension_Type extension) {
        this.extension = extension;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    /**
     * Plain text only. It is never parsed into the structured parts or built from them.
     */
    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

}
