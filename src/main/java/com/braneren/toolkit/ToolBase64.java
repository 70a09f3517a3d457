package com.braneren.toolkit;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 text for serialized objects, so they can be kept in preferences and bundles.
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

  public static String encodeObject(final Serializable serializable) throws IOException
  {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

    try
    {
      objectOutputStream.writeObject(serializable);
    }
    finally
    {
      Toolkit.safeCloseStream(objectOutputStream);
    }

    return encodeBytes(byteArrayOutputStream.toByteArray());
  }

  public static Object decodeToObject(final String source) throws IOException, ClassNotFoundException
  {
    ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(decode(source)));

    try
    {
      return objectInputStream.readObject();
    }
    finally
    {
      Toolkit.safeCloseStream(objectInputStream);
    }
  }
}
