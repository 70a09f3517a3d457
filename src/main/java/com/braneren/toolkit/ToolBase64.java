package com.braneren.toolkit;

import android.util.Base64;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base64 text for serialized objects, so they can be kept in preferences and bundles. The object
 * streams are Toolkit's serialize and deserialize.
 */
public class ToolBase64
{
  public static String encodeBytes(final byte[] source)
  {
    return Base64.encodeToString(source, Base64.NO_WRAP);
  }

  public static byte[] decode(final String source)
  {
    return Base64.decode(source, Base64.NO_WRAP);
  }

  /**
   * Gives "" when the object cannot be serialized.
   */
  public static String encodeObject(final Serializable serializable)
  {
    return Toolkit.serialize(serializable);
  }

  /**
   * Unlike Toolkit.deserialize, a failure throws instead of giving null.
   */
  public static Object decodeToObject(final String source) throws IOException
  {
    Object result = Toolkit.deserialize(source);

    if (result == null)
    {
      throw new IOException("No serialized object could be read");
    }

    return result;
  }
}
