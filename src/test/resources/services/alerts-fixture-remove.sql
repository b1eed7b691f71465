-- Removes the fired alerts and action logs the alert log cleanup's test made.
DELETE FROM e_fired_alert;
DELETE FROM e_alert_action_log;
