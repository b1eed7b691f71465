-- Removes the heartbeat row of the performance aggregator (a cluster-wide singleton) that a
-- server of an earlier run left (the services ship in server/db/perf.sql).
DELETE FROM cws_heartbeat WHERE service_name = 'PerfAggregator';
