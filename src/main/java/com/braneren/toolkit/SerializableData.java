/*
 * Base for objects stored as text. serialize encodes the object with ToolBase64 and returns an
 * empty string on failure, while deserialize lets decoding exceptions reach the caller.
 */
package com.braneren.toolkit;

import java.io.Serializable;

public class SerializableData implements Cloneable, Serializable
{
  private static final long serialVersionUID = 4609904750114139701L;

  public String serialize()
  {
    String result = "";

    try
    {
      result = ToolBase64.encodeObject(this);
    }
    catch (Exception error)
    {
      // stick with empty string
    }

    return result;
  }

  public static Object deserialize(final String stringData) throws Exception
  {
    return ToolBase64.decodeToObject(stringData);
  }
}
