-- A user's own alert data (README, "Alerts and notification delivery") for the alert job of
-- ServerServiceJobsTest, on top of server/db/alerts.sql: the alert event "svc2 message alert" (an
-- alert on the bio type message, fired by hand: not enabled for the bio extension that fires
-- alerts on save) and the test's extension of the alerts service (category "Alert Service"),
-- which records the application bios it is given after a fired alert. alerts-fixture-remove.sql
-- removes them and the alerts fired. Statements end with ";" at the end of a line.

INSERT INTO alert_event (alert_event_id, alert_event_name, app_bio_name, priority, enabled_flag, edge_triggered, app_module_id)
VALUES ('5E2100000000000000000000000000A1', 'svc2 message alert', 'message', 0, 0, 0, '5E200000000000000000000000000001');
INSERT INTO extension (extension_id, extension_type, extension_name, extension_code, app_module_id)
VALUES ('5E210000000000000000000000000014', 'JAVA_CLASS', 'svc2_alert_recorder', 'com.quaretec.shr.services.ServerServiceJobsTest$Jobs$RecordingAlertExtension', '5E200000000000000000000000000001');
INSERT INTO extension_event_category (extension_event_category_id, event_category_id, extension_id, app_module_id)
VALUES ('5E210000000000000000000000000015', '5E210000000000000000000000000011', '5E210000000000000000000000000014', '5E200000000000000000000000000001');
INSERT INTO extension_instance (extension_instance_id, object_id, object_type_id, extension_id, app_module_id, masked_attributes)
VALUES ('5E210000000000000000000000000016', '5E210000000000000000000000000003', 'AE000000000000000000000000000041', '5E210000000000000000000000000014', '5E200000000000000000000000000001', 0);
INSERT INTO extension_instance_event (extension_instance_event_id, extension_instance_id, event_category_id, extension_instance_priority, is_dflt_value, app_module_id)
VALUES ('5E210000000000000000000000000017', '5E210000000000000000000000000016', '5E210000000000000000000000000011', 0, 0, '5E200000000000000000000000000001');
