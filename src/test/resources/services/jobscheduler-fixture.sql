-- The job scheduler service for ServiceJobsTest: JobScheduler (jobscheduler.JobSchedulerBean, run
-- as a plain bean), whose Quartz job store is the E_QRTZ_ tables of server/db/schema.sql, and the
-- job history table its jobs write (HistoryJobListener: {prefix}job_history), part of that store
-- but not in schema.sql (made here while it isn't). Every row belongs to the module 5E00...01, so
-- jobscheduler-fixture-remove.sql removes them all. Statements end with ";" at the end of a line.

INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag, module_version, masked_attribute, folder_name)
VALUES ('5E000000000000000000000000000001', 'servicestest', 0, 1, 0, 'servicestest');

INSERT INTO service_definition (service_definition_id, service_type, service_definition_name, ejb_interface_name, ejb_class_name, is_stateful_ejb_flag, app_module_id)
VALUES ('5E000000000000000000000000000011', 'EJB', 'JobScheduler', 'com.quaretec.shr.jobscheduler.JobScheduler', 'com.quaretec.shr.jobscheduler.ejb.JobSchedulerEJB', 0, '5E000000000000000000000000000001');
INSERT INTO service_instance (service_instance_id, service_instance_name, service_instance_listorder, service_definition_id, is_enabled_flag, uses_metadata_db_flag, uses_dynamic_metadata_flag, is_service_manager_flag, app_module_id, is_critical_flag)
VALUES ('5E000000000000000000000000000012', 'JobScheduler', 10, '5E000000000000000000000000000011', 1, 1, 0, 0, '5E000000000000000000000000000001', 0);

-- Its configuration maxHighLoadJobs: at most 2 high load jobs (e.g. command jobs) run at once. The
-- parameter belongs to the service's config, the value to the instance's config order.
INSERT INTO service_config (service_config_id, service_definition_id, allow_multiple_values_flag, app_module_id, level_num)
VALUES ('5E000000000000000000000000000021', '5E000000000000000000000000000011', 0, '5E000000000000000000000000000001', 0);
INSERT INTO parameter (parameter_id, object_id, property_value_type_id, parameter_name, parameter_listorder, is_required_flag, masked_attributes, app_module_id)
VALUES ('5E000000000000000000000000000022', '5E000000000000000000000000000021', '0E0000000000000000000000000000C5', 'maxHighLoadJobs', 0, 1, 0, '5E000000000000000000000000000001');
INSERT INTO service_config_order (service_config_order_id, service_instance_id, service_config_id, listorder, app_module_id)
VALUES ('5E000000000000000000000000000023', '5E000000000000000000000000000012', '5E000000000000000000000000000021', 0, '5E000000000000000000000000000001');
INSERT INTO property_value (property_value_id, object_id, parameter_id, int_value, is_vector_flag, app_module_id, is_map_flag)
VALUES ('5E000000000000000000000000000024', '5E000000000000000000000000000023', '5E000000000000000000000000000022', 2, 0, '5E000000000000000000000000000001', 0);

-- The history of the jobs of the group MANAGED: times in milliseconds, flags as booleans.
CREATE TABLE E_QRTZ_JOB_HISTORY (
  JOB_NAME VARCHAR(200) NOT NULL,
  JOB_GROUP VARCHAR(200) NOT NULL,
  DESCRIPTION VARCHAR(250) NULL,
  JOB_CLASS_NAME VARCHAR(250) NOT NULL,
  START_DATE BIGINT NOT NULL,
  END_DATE BIGINT NULL,
  WAS_RECOVERING SMALLINT NULL,
  WAS_FAILEDOVER SMALLINT NULL,
  JOB_STATUS VARCHAR(16) NULL,
  ERROR_MESSAGE VARCHAR(2000) NULL
);
