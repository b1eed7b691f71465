/*
 * Mutable bean describing one deployment: product ID and version, install date, user and location,
 * feature packs, and arrays of patches and dependent deployments. Component fetches one through a
 * search and stores it through the proxy. Every field starts as null, and the class itself
 * requires none of them.
 */
package com.calravio.cs.reg.api;

import java.util.Date;

public class DeploymentData extends RegistryObject
{
    private String productID;
    private String productVersion;
    /**
     * Stored exactly as passed, so any later change the caller makes to this Date object also
     * shows here.
     */
    private Date installationDate;
    private String installedUser;
    private String installLocation;
    /**
     * Held as a single String, unlike patches and dependent deployments, which are arrays.
     */
    private String featurePacks;
    /**
     * The setter and getter hand over the same array reference, so changing an element changes
     * this object.
     */
    private String patches[];
    private String dependentDeployments[];

    /**
     * Leaves every field null.
     */
    public DeploymentData()
    {
    }

    public String getProductID()
    {
        return productID;
    }

    public void setProductID( String productID )
    {
        this.productID = productID;
    }

    public String getProductVersion()
    {
        return productVersion;
    }

    public void setProductVersion( String productVersion )
    {
        this.productVersion = productVersion;
    }

    public Date getInstallationDate()
    {
        return installationDate;
    }

    public void setInstallationDate( Date installationDate )
    {
        this.installationDate = installationDate;
    }

    public String getInstalledUser()
    {
        return installedUser;
    }

    public void setInstalledUser( String installedUser )
    {
        this.installedUser = installedUser;
    }

    public String getInstallLocation()
    {
        return installLocation;
    }

    public void setInstallLocation( String installLocation )
    {
        this.installLocation = installLocation;
    }

    public String getFeaturePacks()
    {
        return featurePacks;
    }

    public void setFeaturePacks( String featurePacks )
    {
        this.featurePacks = featurePacks;
    }

    public String[] getPatches()
    {
        return patches;
    }

    public void setPatches( String patches[] )
    {
        this.patches = patches;
    }

    public String[] getDependentDeployments()
    {
        return dependentDeployments;
    }

    public void setDependentDeployments( String dependentDeployments[] )
    {
        this.dependentDeployments = dependentDeployments;
    }
}
