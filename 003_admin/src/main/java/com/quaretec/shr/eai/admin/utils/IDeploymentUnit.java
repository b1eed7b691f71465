/*
 * Describes a deployment unit: its name, id, manifest and jar contents, and the raw unit as bytes,
 * as a stream or as a file. It also reports flags for server stopping, cluster sharing,
 * cluster-node specifics and read-only state, and answers per-string success and stop checks.
 * Callers can add file entries from a File or an InputStream, or fetch one entry's bytes by name.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract interface IDeploymentUnit
{
  public abstract String getDeploymentUnitName();

  public abstract DeploymentManifest getDeploymentManifest();

  public abstract HashMap getDeploymentJarContents();

  public abstract boolean isServerStoppingRequired();

  public abstract boolean hasSharedInCluster();

  public abstract byte[] getDeploymentUnit();

  public abstract InputStream getDeploymentUnitAsStream();

  public abstract File getDeploymentUnitFile();

  public abstract boolean didDeploymentUnitSucceed(String paramString);

  public abstract boolean isServerStoppingApplied(String paramString);

  public abstract boolean isDeploymentUnitReadOnly();

  public abstract boolean hasClusterNodeSpecific();

  public abstract void addFileEntryDoNothingIfExists(File paramFile, String paramString)
    throws ExportDeploymentException;

  public abstract void addFileEntry(File paramFile, String paramString)
    throws ExportDeploymentException;

  public abstract void addFileEntry(InputStream paramInputStream, String paramString)
    throws ExportDeploymentException;

  public abstract byte[] getDeploymentJarEntryByName(String paramString);

  public abstract String getDeploymentUnitId();

  public abstract boolean isClusterNodeSpecific();

  /**
   * Reads one unit-level property by name; the AsArray variant returns an ArrayList instead of a
   * single String.
   */
  public abstract String getDeploymentUnitPropertyValue(String paramString);

  public abstract ArrayList getDeploymentUnitPropertyValueAsArray(String paramString);

  public abstract boolean hasDeploymentLevelProperties();
}
