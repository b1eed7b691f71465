/*
 * Carries an arbitrary object through a state field as a hex string. The constructor serializes it
 * with Java object serialization and hex-encodes the bytes; restore hex-decodes and deserializes.
 * Every I/O or class-loading failure is logged and yields null instead of throwing.
 */
package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.util.algorithm.HexConverter;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class BeansField extends StateField
{
  private static final ILoggerCategory _logger = LoggerFactory.getInstance(BeansField.class);


  public BeansField() {}

  public BeansField(Object val )
  {

    // Field prefix "M" marks this kind of state field.
    prefix = "M";
    this.value = serialize(val) ;
  }

  /**
   * A submitted field keeps its raw name as the parameter name and its value as the hex text,
   * decoded only on restore.
   */
  protected void initialize(String name, Object val)
  {
    this.parameterName = name;
    this.value = (String) val;
  }

  private String serialize( Object val)
  {
    ByteArrayOutputStream ostream = new ByteArrayOutputStream();

    try
    {
      ObjectOutputStream p = new ObjectOutputStream(ostream);
      // A non-serializable object makes writeObject throw NotSerializableException, an
      // IOException, so the field value becomes null.
      p.writeObject(val);

      // Flushing pushes the object stream's buffered bytes into the byte array before it is read.
      p.flush();

      byte[] serialarr = ostream.toByteArray();
      ostream.close();
      return HexConverter.encode(serialarr);
    }
    catch (IOException ioe)
    {
      _logger.error("LOG_ERROR_WHILE_SERIALIZING_BEAN_MANAGER", "IO Exception while serializing Bean Manager", ioe);
			return null;
    }
  }

  /**
   * The argument is ignored; the object comes only from this field's stored value.
   */
  public Object restore(Object obj)
  {
    String serial = getValue();
    byte[] bytearr = HexConverter.decode(serial);
    ByteArrayInputStream byteStream = new ByteArrayInputStream(bytearr);

    try
    {
      ObjectInputStream inStream = new ObjectInputStream(byteStream) ;
      Object o = inStream.readObject();
      inStream.close();
      return o ;
    }
    catch (StreamCorruptedException sce)
    {
      _logger.error("LOG_STREAM_CORRUPTED", "Stream corrupted -- Cannot deserialize", sce);
			return null;
    }
    catch (IOException e)
    {
      _logger.error("LOG_ERROR_CONV_BYTE_ARRAY_TO_OBJECT", "IO Exception while converting byte array to object", e);
			return null;
    }
    catch (ClassNotFoundException ce)
    {
      _logger.error("LOG_CLASSDEF_NOT_FOUND", "Class definition not found while converting byte array to object", ce);
			return null;
    }
  }

}
