-- Removes the appointment series, occurrences and recurrence patterns the calendar tests saved.
DELETE FROM e_cal_occur;
DELETE FROM e_cal_recur_exchange;
DELETE FROM e_cal_recur_lotus;
DELETE FROM e_cal_series;
