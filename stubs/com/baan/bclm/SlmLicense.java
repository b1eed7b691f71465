// Stand-in for the licence client library com.baan.bclm, which no registry serves and whose licence
// server is not part of this project. It ALWAYS REFUSES: no licence server is ever reachable
// (result 3), so no licence, key, ID or product type is ever granted and every licence check of
// the project stays in force.
// SlmLicense is one licence request; the request is refused, so it never holds a granted licence.
package com.baan.bclm;

public class SlmLicense
{
    private final long productId;
    private String desktopName;
    private String instance;
    private String carrier;
    private String userName;

    public SlmLicense(long productId) throws SlmLicenseException
    {
        this.productId = productId;
    }

    public void SetDesktopName(String desktopName) throws SlmLicenseException
    {
        this.desktopName = desktopName;
    }

    public void SetInstance(String instance) throws SlmLicenseException
    {
        this.instance = instance;
    }

    public void SetCarrier(String carrier) throws SlmLicenseException
    {
        this.carrier = carrier;
    }

    public void SetUserName(String userName) throws SlmLicenseException
    {
        this.userName = userName;
    }

    public int RequestLicense() throws SlmLicenseException
    {
        return SLM.NO_CONNECTION;
    }

    public String GetLicenseId() throws SlmLicenseException
    {
        throw refused();
    }

    public long GetDaysLeft() throws SlmLicenseException
    {
        throw refused();
    }

    public long GetConfirmTime() throws SlmLicenseException
    {
        throw refused();
    }

    public static int ConfirmLicense(String licenseId, LongRef daysLeft)
    {
        return SLM.NO_CONNECTION;
    }

    public static int ReleaseLicense(String licenseId)
    {
        return SLM.NO_CONNECTION;
    }

    private SlmLicenseException refused()
    {
        return new SlmLicenseException("no licence granted for product " + productId + " (user " + userName
            + ", desktop " + desktopName + ", instance " + instance + ", host " + carrier + "): " + SLM.NO_SERVER);
    }
}
