package fenlatia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: opens the start menu and holds the password encoding and the crypt of records 15
 * and 16.
 */
public class emerMIDlet extends MIDlet
{
  /**
   * The running MIDlet, for the static exitApp.
   */
  private static emerMIDlet instance;

  /**
   * XOR key of crypt.
   */
  private static final byte[] KEY = { 0x6d, 0x10, 0x0D, 0x43, 0x0E, 0x15, 0x3a, 0x3E };

  public emerMIDlet()
  {
    // exitApp reaches the MIDlet only through this field.
    instance = this;
  }

  public void startApp()
  {
    Display.getDisplay(this).setCurrent(new MainMenuForm(this));
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
  }

  /**
   * Ends the running MIDlet.
   */
  public static void exitApp()
  {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  /**
   * The MD5 of text as lowercase hex; record 1 holds it.
   */
  public String encodePassword(String text)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
      StringBuffer hex = new StringBuffer();
      for (int i = 0; i < digest.length; i++)
      {
        // OR-ing 0x100 then dropping the first digit keeps a leading zero: byte 0x0a gives "10a",
        // then "0a". Each byte becomes two digits, so the hash is 32 characters.
        hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
      }
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      // The checked exception is rethrown unchecked, so callers of encodePassword declare nothing.
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * XORs data with KEY; applied twice it gives data back, so it both encrypts and decrypts records
   * 15 and 16.
   */
  public byte[] crypt(byte[] data)
  {
    byte[] result = new byte[data.length];
    for (int i = 0; i < data.length; i++)
    {
      // The key repeats every eight bytes, so byte 8 of data uses KEY[0] again. The result is as
      // long as data, and empty data gives an empty array.
      result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
    }
    return result;
  }
}
