/*
 * Maps one row record, an Integer row ID and a String value, between a web-service XML element, an
 * Android Parcel and Java fields. loadFrom builds a record from an element through load, while
 * toXMLElement creates a new element and fills it through fillXML. Every element and child name
 * comes from decodeString at runtime rather than from a literal. The static initializer sets the
 * XOR masks that decodeString reads and obtains CREATOR reflectively.
 */
package com.dalnedor.android.namirialfea.license.wsclient.license;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnedor.android.connection.WSHelper;
import com.dalnedor.android.connection.WSObject;
import com.dalnedor.android.namirialfea.license.StringKeySchedule;

import org.w3c.dom.Element;

public class RowRecord extends WSObject implements Parcelable
{

    private static char maskChar;
    private static long maskLong;
    private static int maskInt;

    public static final Parcelable.Creator<RowRecord> CREATOR;

    private java.lang.Integer rowID;
    private java.lang.String rowGC;

    static
    {
        // Sets the masks that decodeString XORs into every decoded character.
        initMasks();
        Parcelable.Creator<RowRecord> creator;
        try
        {
            // The creator class is resolved and instantiated reflectively
            creator = (Parcelable.Creator<RowRecord>) ((Class<?>) ClassLookup.find('\uc477', 61, 120))
                    .getDeclaredConstructor().newInstance();
        }
        catch (Throwable e)
        {
            // Reflective construction wraps constructor failures, for example in an
            // InvocationTargetException, so the cause is rethrown when there is one and the
            // original Throwable otherwise. Either way, class initialization fails.
            Throwable cause = e.getCause();
            throw rethrow(cause != null ? cause : e);
        }
        CREATOR = creator;
    }

    public RowRecord()
    {

    }

    public java.lang.Integer getRowID()
    {
      return rowID;
    }

    public void setRowID(java.lang.Integer rowID)
    {
      this.rowID = rowID;
    }

    public java.lang.String getRowGC()
    {
        return rowGC;
    }

    public void setRowGC(java.lang.String rowGC)
    {
        this.rowGC = rowGC;
    }

    public static RowRecord loadFrom(Element xElement)
        throws Exception
    {
        // Returns null instead of an empty record when WSHelper reports the element as null.
        if(WSHelper.isNull(xElement))
            return null;

        RowRecord returnObj = new RowRecord();
        returnObj.load(xElement);

        return returnObj;
    }

    public void load(Element xElement)
        throws Exception
    {
        setRowID(WSHelper.getInteger(xElement, decodeString('\u52c1', "\0\0\0\0", "", "", -1295619225).intern(), false));
        setRowGC(WSHelper.getString(xElement, decodeString('\u358c', "\0\0\0\0", "", "", 1211655459).intern(), false));

    }

    @Override
    public Element toXMLElement(WSHelper helper, Element parent)
    {
        Element returnElement = helper.createElement(decodeString('\0', "\0\0\0\0", "", "", 544955844).intern());
        fillXML(helper, returnElement);
        return returnElement;
    }

    @Override
    public void fillXML(WSHelper helper, Element parent)
    {
        // String.valueOf on a null field writes the text "null" rather than leaving the child out.
        helper.addChild(parent, decodeString('\0', "\0\0\0\0", "", "", -1905193989).intern(), String.valueOf(rowID), false);
        helper.addChild(parent, decodeString('\0', "\0\0\0\0", "", "", -1271828285).intern(), String.valueOf(rowGC), false);

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

  @Override
  public void writeToParcel(Parcel dest, int __externalized)
  {
              // The write order must match readFromParcel, which reads rowID first. writeValue
              // tags each value with its type, so null fields come back as null.
              dest.writeValue(rowID);
              dest.writeValue(rowGC);
  }

  public void readFromParcel(Parcel source)
  {
            rowID = (java.lang.Integer)source.readValue(null);
            rowGC = (java.lang.String)source.readValue(null);
  }

  // Decodes an encoded string constant
  private static String decodeString(char seed, String counterInit, String keyInit, String data, int offset)
  {
      char[] dataChars = data != null ? data.toCharArray() : null;
      char[] keyChars = keyInit != null ? keyInit.toCharArray() : null;
      char[] counterChars = counterInit != null ? counterInit.toCharArray() : null;
      // Works on clones so the per-call changes to key and counter never reach the caller's
      // arrays. The seed then alters the first key char and the offset alters the third counter
      // char.
      char[] key = keyChars.clone();
      char[] counter = counterChars.clone();
      key[0] = (char) (seed ^ key[0]);
      counter[2] += (char) offset;
      int length = dataChars.length;
      char[] result = new char[length];
      for (int i = 0; i < length; i++)
      {
          StringKeySchedule.advance(key, counter, i);
          // StringKeySchedule.advance updates key and counter before each char, and the char is
          // XORed with key[(i + 3) % 4] and the three masks. Index 0 uses key[3], index 1 uses
          // key[0], and index 5 uses key[0] again.
          result[i] = (char) (int) (dataChars[i] ^ key[(i + 3) % 4] ^ maskLong ^ maskInt ^ maskChar);
      }
      return new String(result);
  }

  static void initMasks()
  {
      maskLong = 0L;
      maskInt = 0;
      maskChar = '\u020d';
  }

  /**
   * Lets a checked Throwable leave the static initializer: T is inferred as an unchecked type at
   * the call site. The RuntimeException return type lets callers write throw rethrow(...), so the
   * compiler sees the block end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
      throw (T) thrown;
  }
}
