-- The method-invocation data provider (mi.webservices.WSProviderImpl, loaded by create-db.sh after
-- schema.sql and seed.sql): a data source of the type "WebServices" (connections made by
-- WSConnectionFactory) serves its record sets by calling a method of an ECS service per operation
-- (eai_miprovider: the record set, the operation, the service) as its mi_method rows describe:
-- the method's parameters (mi_method_param: INPUT or OUTPUT, by position), the objects each
-- parameter is made of (mi_object_param: its kind of attribute, its Java type, the factory that
-- builds or reads it) and the data field each leaf object maps (mi_object_param_map). What ships
-- is the data source type with its data provider, and the lookups those rows take their kinds
-- from: the operations (dp_operation_lookup), the parameter types (mi_method_param_type_lookup),
-- the kinds of object attributes (mi_attribute_type_lookup, MIAttributeTypes) and the default
-- object factories (mi_default_factory_lookup).
INSERT INTO data_source_type (data_source_type_id, data_source_type_name, connection_factory_class_name, app_module_id)
VALUES ('0E19D000000000000000000000000701', 'WebServices', 'com.quaretec.shr.mi.webservices.WSConnectionFactory', '0E0000000000000000000000000000A1');
INSERT INTO dp_impl_class_type (data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag, app_module_id)
VALUES ('0E19D000000000000000000000000702', '0E19D000000000000000000000000701', 'com.quaretec.shr.mi.webservices.WSProviderImpl', 1, '0E0000000000000000000000000000A1');
INSERT IGNORE INTO dp_operation_lookup (dp_operation, app_module_id) VALUES
  ('SELECT', '0E0000000000000000000000000000A1'),
  ('INSERT', '0E0000000000000000000000000000A1'),
  ('UPDATE', '0E0000000000000000000000000000A1'),
  ('DELETE', '0E0000000000000000000000000000A1');
INSERT INTO mi_method_param_type_lookup (mi_method_param_type, app_module_id) VALUES
  ('INPUT', '0E0000000000000000000000000000A1'),
  ('OUTPUT', '0E0000000000000000000000000000A1');
INSERT INTO mi_attribute_type_lookup (mi_attribute_type, app_module_id) VALUES
  ('TOP_LEVEL', '0E0000000000000000000000000000A1'),
  ('ARRAY_ELEM', '0E0000000000000000000000000000A1'),
  ('FIELD', '0E0000000000000000000000000000A1'),
  ('METHOD', '0E0000000000000000000000000000A1'),
  ('QUERY_START_ROW', '0E0000000000000000000000000000A1'),
  ('QUERY_MAX_SIZE', '0E0000000000000000000000000000A1'),
  ('INSTANCE_OF', '0E0000000000000000000000000000A1'),
  ('OPERATION', '0E0000000000000000000000000000A1'),
  ('SWITCH', '0E0000000000000000000000000000A1'),
  ('SWITCH_CASE', '0E0000000000000000000000000000A1');
INSERT INTO mi_default_factory_lookup (mi_default_factory_name, mi_method_param_type, app_module_id) VALUES
  ('com.quaretec.shr.mi.InputObjectDefaultFactory', 'INPUT', '0E0000000000000000000000000000A1'),
  ('com.quaretec.shr.mi.OutputObjectDefaultFactory', 'OUTPUT', '0E0000000000000000000000000000A1');
