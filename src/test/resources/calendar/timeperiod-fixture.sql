-- A user's own time periods (README, "Calendar") for CalendarJobsTest, on top of
-- server/db/calendar.sql: two named periods of the bio type e_cal_timeperiod (times in UTC, as the
-- data layer stores them). timeperiod-fixture-remove.sql removes them. Statements end with ";" at
-- the end of a line.
INSERT INTO e_cal_timeperiod (e_cal_timeperiod_id, timeperiod_name_lkp, date_start, date_end) VALUES
  ('5C5000000000000000000000000000A1', 'FISCAL_Q1', '2026-02-01 00:00:00', '2026-04-30 23:59:59'),
  ('5C5000000000000000000000000000A2', 'FISCAL_Q2', '2026-05-01 00:00:00', '2026-07-31 23:59:59');
