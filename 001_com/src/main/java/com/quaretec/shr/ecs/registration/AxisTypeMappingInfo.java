/*
 * Read-only holder for one Axis type mapping, built by EcsAxisConnPropertiesInstance from each
 * complex_type entry; the constructor takes the Java class name first, then the type name,
 * serializer and deserializer names.
 */
package com.quaretec.shr.ecs.registration;

public class AxisTypeMappingInfo {
	private String _javaType = null;
	private String _typeName = null;
	private String _serializer = null;
	private String _deserializer = null;

	public AxisTypeMappingInfo(String javaType, String typeName, String serializer, String deserializer) {
		_javaType = javaType;
		_typeName = typeName;
		_serializer = serializer;
		_deserializer = deserializer;
	}
	
	public String getTypeName(){
		return _typeName;
	}
	
	public String getSerializer(){
		return _serializer;
	}
	
	public String getDeserializer(){
		return _deserializer;
	}
	
	public String getJavaType(){
		return _javaType;
	}
}
