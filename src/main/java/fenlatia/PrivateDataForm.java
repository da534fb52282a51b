/*
 * Shows a read-only view of stored PIN numbers and passwords plus the last-modified text, with a
 * Back command that returns to the menu. It creates its items first and fills them from
 * "EmergencyData" during construction, but only when the calendar check passes. Records 15 and 16
 * become text only after going through midlet.crypt. A missing or unreadable record leaves its
 * item at its default text.
 */
package fenlatia;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class PrivateDataForm extends Form implements CommandListener
{
  private emerMIDlet midlet;
  private MainMenuForm menu;
  private StringItem pinItem;
  private StringItem passwordItem;
  /**
   * Null when lock.png cannot be loaded; buildUi then shows a text note instead of the image.
   */
  private ImageItem lockImage;
  private StringItem lastModifiedItem;


  public PrivateDataForm()
  {
    super("Private data");
    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public PrivateDataForm(emerMIDlet midlet, MainMenuForm menu)
  {
    super("Private data");
    this.midlet = midlet;
    this.menu = menu;

    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void buildUi() throws Exception
  {

    Image lock = null;
    try
    {
      lock = Image.createImage("/fenlatia/lock.png");
    }
    catch (IOException e)
    {
      append("lock image not found");
      lock = null;
    }

    if (lock != null)
    {
      lockImage = new ImageItem("", lock, ImageItem.LAYOUT_CENTER, "");
    }

    setCommandListener(this);

    addCommand(new Command("Back", Command.BACK, 1));

    pinItem = new StringItem("PIN numbers:", "");
    passwordItem = new StringItem("passwords:", "");
    lastModifiedItem = new StringItem("Last modified:", "not yet set");


    // the demo shows stored data only in July 2003
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    // MONTH counts from zero, so one is added before comparing; December reads 11 and becomes 12.
    int month = calendar.get(Calendar.MONTH) + 1;
    if (year == 2003 && month == 7)
    {
      loadData();
    }


    if (lockImage != null)
    {
      append(lockImage);
    }

    append(new StringItem("_______________", ""));
    append(pinItem);
    append(new StringItem("_______________", ""));
    append(passwordItem);
    append(new StringItem("_______________", ""));
    append(lastModifiedItem);
  }

  public void commandAction(Command command, Displayable displayable)
  {
    // Every command returns to menu, and Back is the only command added.
    Display.getDisplay(midlet).setCurrent(menu);
  }

  private void loadData()
  {
    RecordStore rs = null;
    try
    {
      // With create set to true, a missing store is created empty instead of raising an error.
      rs = RecordStore.openRecordStore("EmergencyData", true);
    }
    catch (RecordStoreException e)
    {
      Alert alertbox = new Alert("Warning");
      alertbox.setString("Could not access data storage 4");
      Display.getDisplay(midlet).setCurrent(alertbox);
    }

    // A failed open leaves rs null, so no record is read and the items keep their defaults.
    if (rs != null)
    {
      byte[] data = null;
      try
      {
        data = rs.getRecord(15);// pin
        if (data != null && data.length > 0)
        {
          // Records 15 and 16 pass through midlet.crypt before display; record 17 is shown as
          // stored.
          data = midlet.crypt(data);
          pinItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        // Handled like record 15: non-empty data goes through midlet.crypt and is then decoded
        // with the default encoding.
        data = rs.getRecord(16);// password
        if (data != null && data.length > 0)
        {
          data = midlet.crypt(data);
          passwordItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(17);// lastmodified
        if (data != null && data.length > 0)
        {
          lastModifiedItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        // Closes once after the three reads, however many of them succeeded.
        rs.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
        Alert alertbox = new Alert("Warning");
        alertbox.setString("Could not close data storage 4");
        Display.getDisplay(midlet).setCurrent(alertbox);
        return;
      }
    }
  }
}
