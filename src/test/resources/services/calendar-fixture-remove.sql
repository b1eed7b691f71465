-- Removes the calendars, shifts and holidays the calendar tests saved (after a run that stopped
-- half way).
DELETE FROM e_cal_series_inst;
DELETE FROM e_cal_holiday;
DELETE FROM e_cal_instance_shift;
DELETE FROM e_cal_shift;
DELETE FROM e_cal_instance;
