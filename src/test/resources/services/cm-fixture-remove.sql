-- Removes the content the content management job's test left (after a run that stopped half way).
DELETE FROM content;
DELETE FROM content_data;
