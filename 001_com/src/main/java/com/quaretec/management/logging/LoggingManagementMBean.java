/*
 * Management interface implemented by LoggingManagement. MBEAN_NAME_LOGGING_MANAGEMENT builds a
 * JMX object name of type Logging from MBEAN_NAME.
 */
package com.quaretec.management.logging;

public interface LoggingManagementMBean {

  public static final String MBEAN_NAME = "LoggingManagement";
  public static final String MBEAN_NAME_LOGGING_MANAGEMENT = "epiphany:name=" + MBEAN_NAME + ",type=Logging";

  String fetchCategoryLevel(String category);

  void changeCategoryLevel(String category, String level);

  EpnyLoggerCategoryConfig[] fetchLoggerRepositoryConfiguration();

}
