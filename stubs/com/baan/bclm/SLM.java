// Stand-in for the licence client library com.baan.bclm, which no registry serves and whose licence
// server is not part of this project. It ALWAYS REFUSES: no licence server is ever reachable
// (result 3), so no licence, key, ID or product type is ever granted and every licence check of
// the project stays in force.
// Result codes as the callers read them: 0 success, 1 not initialized, 3 no connection with any
// licence server. Every call here answers 3 and leaves the out-parameters empty.
package com.baan.bclm;

public class SLM
{
    /** No licence server can be reached. */
    static final int NO_CONNECTION = 3;

    static final String NO_SERVER = "no licence server is reachable";

    public static int SLM_Init(String applicationName, StringRef errorDescription)
    {
        if (errorDescription != null)
        {
            errorDescription.setValue(NO_SERVER);
        }
        return NO_CONNECTION;
    }

    public static int RequestLicense(long productId, String userName, String desktopName, StringRef licenseId,
                                     LongRef confirmTime, LongRef userType, LongRef daysLeft)
    {
        return NO_CONNECTION;
    }

    public static int ConfirmLicense(String licenseId, LongRef daysLeft)
    {
        return NO_CONNECTION;
    }

    public static int ReleaseLicense(String licenseId)
    {
        return NO_CONNECTION;
    }

    /** The licence type of a product: always 0, no licence available. */
    public static int ProductLicense(LongRef licenseType, long productId, LongRef licenseCountOne, LongRef licenseCountTwo)
    {
        licenseType.setValue(0);
        return NO_CONNECTION;
    }
}
