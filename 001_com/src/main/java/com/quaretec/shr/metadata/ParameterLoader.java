/*
 * Reads parameter rows from parameter_view through the MetadataLoader and attaches each one to the
 * metadata object it belongs to. That object is either the given owner or found through
 * Metadata.lookup by type name and object id. Each row's base value type code chooses which column
 * supplies the value. Object references fall back to the parameter's default value, and encrypted
 * strings are decrypted with a key that is loaded lazily from the metadata connection and then
 * cached. Rows come back sorted by parameter_listorder, so parameters are set in list order.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.FormType;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValue;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Loads {@link com.quaretec.shr.metadata.objects.Parameter Parameters} for {@link com.quaretec.shr.metadata.objects.BaseObject BaseObjects}
 */

public class ParameterLoader implements IMetadataConstants {

				private final MetadataLoader _loader;
				private final Metadata _metadata;

				/**
				 * Creates a ParameterLoader.
				 *
				 * @param loader The loader that this will call to load data.
				 * @param metadata the {@link Metadata} instance.
				 */

				public ParameterLoader(MetadataLoader loader, Metadata metadata) {
								_loader = loader;
								_metadata = metadata;
				}

				/**
				 * Row lists are read by position in this order: 0 is parameter_id, 9
				 * object_value_id, 11 parameter_name, 12 property_value_type_id, 13 object_id, 14
				 * sub_object_type_id and 15 object_type_name. Reordering breaks every row.get
				 * index below.
				 */
				private static final String[] COLS = {"parameter_id","property_value_type_name", "is_required_flag",
								"base_value_type_name", "int_value", "string_value", "date_value",
								"decimal_value", "enumerated_value_name", "object_value_id", "is_vector_flag",
								"parameter_name", "property_value_type_id", "object_id", "sub_object_type_id", "object_type_name"};
				/**
				 * Holds one type code per COLS entry, in the same order, and is passed to the
				 * loader along with COLS; the two arrays must stay the same length.
				 */
				private static final int[] TYPES = {6, 1, 3,
								129, 130, 129, 133, 132,
								129, 134, 131, 1, 6, 6, 134, 1};
				/**
				 * Null until the first encrypted value is decrypted, and then kept for this
				 * loader's lifetime.
				 */
				private String _encryptionKey;

				/**
				 * Loads the parameters for a {@link Parameterized} object.
				 * @param owner the object to load parameters for.
				 * @throws EpiException if a problem occurs while loading parameters.
				 */

				public void loadParameters(Parameterized owner) throws EpiException {
								// Rows for eai_handler_type objects are excluded, and the rest are
								// sorted by parameter_listorder so the owner receives its
								// parameters in list order.
								List rows = _loader.loadMetadata(COLS, TYPES, "parameter_view",
												 "object_id = '" + owner.getID() + "' and object_type_name != 'eai_handler_type'", new String[]{"parameter_listorder"});

								// A null result is treated as zero rows, so no parameters are set.
								int len = (rows == null) ? 0 : rows.size();
								for (int i = 0; i < len; i++) {
												setParameterFromRow(owner, (List)rows.get(i));
								}
				}

				public void loadParameters(String objType) throws EpiException {
								// quotes are doubled so the type name stays inside its SQL literal
								String quotedType = objType == null ? null : objType.replace("'", "''");
								List rows = _loader.loadMetadata(COLS, TYPES, "parameter_view",
												 "object_type_name = '" + quotedType + "' and object_type_name != 'eai_handler_type'  ",
												 new String[]{"object_id", "parameter_listorder"});

								int len = (rows == null) ? 0 : rows.size();
								for (int i = 0; i < len; i++) {
												List row = (List)rows.get(i);
												GUID guid = (GUID)row.get(13);
												// Column 15 gives the lookup type and column 13 the
												// object id. The cast fails if the object found is
												// not Parameterized.
												Parameterized p = (Parameterized)_metadata.lookup((String)row.get(15), guid.toString());
												// A non-null sub_object_type_id on a FormType row
												// sends the value to the form's widget parameters
												// instead of the form itself.
												if (row.get(14) != null && p instanceof FormType) {
														p = ((FormType)p).getWidgetParameters();
												}
												setParameterFromRow(p, row);
								}
				}

				/**
				 * Builds the where clause that excludes service config parameters, and also
				 * form widget parameters when the form widget cache is enabled.
				 */

				protected final static String getExcludeServicesWhereClause()
				{
					// With the form_widget_cache flag set, form_widget rows are excluded as well
					// as the two service config types. The comparison lowercases the type name, so
					// case differences still match.
					if(ConfigService.getInstance().isComponentFlagSet("form_widget_cache"))
					{
						//If the config is set for form_widget_cache then we do not want to load service_config, service_config_order and form_widget.
						return "NOT ( LOWER(object_type_name) = 'service_config'\n" +
								"      OR LOWER(object_type_name) = 'service_config_order'" + 
								"       OR LOWER(object_type_name) = 'form_widget')";
					}
					
					return "NOT ( LOWER(object_type_name) = 'service_config'\n" +
							"      OR LOWER(object_type_name) = 'service_config_order')";
				}
				
				public void loadParameters() throws EpiException {
					
						// Loads every parameter row that the exclusion clause allows, sorted by
						// object and then list order, so each object's parameters arrive together.
						List rows = _loader.loadMetadata(COLS, TYPES, "parameter_view" ,
								getExcludeServicesWhereClause(),
								new String[]{"object_id", "parameter_listorder"});

						int len = (rows == null) ? 0 : rows.size();
						for (int i = 0; i < len; i++) {
							List row = (List) rows.get(i);
							GUID guid = (GUID) row.get(13);

							try {
								// computed attributes are looked up as extensions
								String table = (String) row.get(15);
								if (table.equals("computed_attribute"))
									table = "extension";
                                // Rows whose lookup returns something not Parameterized, or a null
                                // widget parameter set, are skipped without error.
                                Object parameterized = _metadata.lookup(table, guid.toString());
								
								if (parameterized instanceof Parameterized) {
									Parameterized p = (Parameterized) parameterized;

									if (row.get(14) != null && p instanceof FormType) {
										p = ((FormType) p).getWidgetParameters();
									}
									if (p != null)
										setParameterFromRow(p, row);
								}
							} catch (Exception e) {
								// A failure on one row is printed and the loop moves on, so one
								// bad row does not stop the rest from loading.
								e.printStackTrace();
							}
						}
				}

 			

				/**
				 * The value column depends on the base type code: 0 and 1 read string_value (5), 2
				 * int_value (4), 3 date_value (6), 4 decimal_value (7), 7 enumerated_value_name
				 * (8), 6 an object reference (9), 8 an encrypted string_value, and 5 and 9 set
				 * null. For example, code 2 passes row.get(4).
				 */
				private void setParameterFromRow(Parameterized owner, List row) throws EpiException {
								String paramName = (String)row.get(11);
								PropertyValueType valType = _metadata.getPropertyValueTypeByID((GUID)row.get(12));
								// is_required_flag must be a non-null Boolean, and the three reads
								// above also run before the null-owner check.
								boolean required = ((Boolean)row.get(2)).booleanValue();
								int type = BaseValueTypes.getCodeByName((String)row.get(3));
								// A null owner only prints a warning, and the row's parameter is
								// dropped.
								if (owner == null) {
												System.err.println("Warning!");
												return;
								}
								switch (type) {
												case 0:
																owner.setParameter(paramName, valType, row.get(5), required);
																break;
												case 1:
																owner.setParameter(paramName, valType, row.get(5), required);
																break;
												case 2:
																owner.setParameter(paramName, valType, row.get(4), required);
																break;
												case 3:
																owner.setParameter(paramName, valType, row.get(6), required);
																break;
												case 4:
																owner.setParameter(paramName, valType, row.get(7), required);
																break;
												case 5:
												case 9:
																owner.setParameter(paramName, valType, null, required);
																break;
												case 6:
												{
																GUID id = (GUID)row.get(9);
																Object val = null;

																if (id != null) {
																				// When the referenced object is not found, the value
																				// falls back to the parameter's default property
																				// value, converted using the type code of the
																				// parameter's own base value type.
																				val = _metadata.lookup(id, required);

																				if(val == null)
																				{
																					//try getting the value from the parameter default value
																					
																					GUID paramId = (GUID)row.get(0);	
																					
																					Parameter param = _metadata.getMetaFactory().getParameterFactory().getById(paramId.toString());
																					
																					// If the parameter itself is unknown, val stays null
																					// and the parameter is set to null.
																					if(param != null)
																					{
																						PropertyValue defaultPropVal = param.getParameterDefaultValueByParameterId().getPropertyValue();
																						
																						val = _metadata.getMetaFactory().getPropertyValueFactory().extractValueFromProperty(defaultPropVal,param.getPropertyValueType().getBaseValueType().getTypeCode());
																					}
																				
																				}
																}
																owner.setParameter(paramName, valType, val, required);
																break;
												}
												case 7:
																owner.setParameter(paramName, valType, row.get(8), required);
																break;
												case 8:
																String s = (String)row.get(5);
																s = decryptValue(s);
																owner.setParameter(paramName, valType, s, required);
																break;
												default:
																// Any code outside 0 to 9 stops loading with a
																// MetadataException naming the code.
																throw new MetadataException("Invalid base_value_type " + type);
								}
				}

				private String decryptValue(String s) throws EpiException {
								// The key is loaded before the empty check, so even a null or
								// empty value triggers the first key load.
								loadEncryptionKeyIfNeeded();
								if (s == null || "".equals(s)) {
												return s;
								}
								try {
												// Any exception from Cipher is wrapped as
												// EpiException, so callers see a failure to decrypt
												// rather than the raw value.
												s = Cipher.decrypt(s, _encryptionKey);
								} catch (Exception ex) {
												throw new EpiException("EXP_PARAMLOADER_FAILEDTODECPWD",
																				"Failed to decrypt password", ex);
								}
								return s;
				}

				private void loadEncryptionKeyIfNeeded() throws EpiException {
								if (_encryptionKey != null) {
												return;
								}
								// Reads the key once through the metadata connection; later calls
								// reuse the cached value.
								_encryptionKey = PropertyLoader.loadEncryptionKey(_metadata.getConnection());
				}


}
