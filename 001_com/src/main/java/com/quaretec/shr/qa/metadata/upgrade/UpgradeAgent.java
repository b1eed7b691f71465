package com.quaretec.shr.qa.metadata.upgrade;

import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;

/**
 * Base of the agents that bring the metadata of an older module file up to the current form while
 * ModuleLoad loads it. Each agent decides from the module file version and the module id whether
 * it has anything to do.
 */
public abstract class UpgradeAgent {

   /**
    * Run in this order: the service URI split creates the connector property values that the data
    * source split reads, so the agents follow the module file versions they convert.
    */
   private static final UpgradeAgent[] AGENTS = new UpgradeAgent[] {
      new EAIDSServiceURIUpgrade(),
      new ChannelsUpgrade(),
      new EAIDSSplittingUpgrade(),
      new SQLDSUpgrade(),
      new ECSLookupEJBOnStartupUpgrade(),
      new ECSAxisBindStyleUpgrade(),
      new OracleShadowColOverwriter()
   };

   /**
    * Upgrades the rows of module moduleId, loaded from a module file of version moduleFileVersion
    * into a metadata database of version metadataVersion.
    */
   public abstract void upgrade(int metadataVersion, int moduleFileVersion, String moduleId, Connection conn) throws EpiException;

   /**
    * Runs every upgrade agent on the module just loaded. The first agent that fails stops the
    * upgrade and its exception is passed on.
    */
   public static void upgradeModuleFile(int metadataVersion, int moduleFileVersion, String moduleId, Connection conn) throws EpiException {
      for (int i = 0; i < AGENTS.length; i++) {
         AGENTS[i].upgrade(metadataVersion, moduleFileVersion, moduleId, conn);
      }
   }
}
