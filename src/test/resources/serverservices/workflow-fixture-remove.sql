-- Removes what workflow-fixture.sql added (run before it too, after a run that stopped half way),
-- and the process instances the tests made.
DELETE FROM transition WHERE transition_id = '5E2300000000000000000000000000A7';
DELETE FROM task WHERE task_id = '5E2300000000000000000000000000A6';
DELETE FROM workflow_task_type WHERE workflow_task_type_id = '5E2300000000000000000000000000A8';
DELETE FROM activity WHERE activity_id IN ('5E2300000000000000000000000000A4', '5E2300000000000000000000000000A5');
DELETE FROM process_ver WHERE process_ver_id = '5E2300000000000000000000000000A3';
DELETE FROM process WHERE process_id = '5E2300000000000000000000000000A2';
DELETE FROM process_type WHERE process_type_id = '5E2300000000000000000000000000A1';
DELETE FROM workflow_event;
DELETE FROM wf_variable_instance;
DELETE FROM workflow_transition;
DELETE FROM workflow_task;
DELETE FROM workflow_activity;
DELETE FROM workflow_process;
DELETE FROM e_wf_async_event;
