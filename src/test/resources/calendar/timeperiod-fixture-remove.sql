-- Removes what timeperiod-fixture.sql added (run before it too).
DELETE FROM e_cal_timeperiod WHERE e_cal_timeperiod_id IN ('5C5000000000000000000000000000A1', '5C5000000000000000000000000000A2');
