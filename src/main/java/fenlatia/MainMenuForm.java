/*
 * Builds the start screen with optional images, a few text lines and five commands, then sends
 * each command to the next screen. Exit and the medical view need no check. The other three
 * commands first read record 1 of the "EmergencyData" store as the stored password. When that
 * record is missing, unreadable or empty, the matching screen opens directly. Otherwise a
 * PasswordPromptForm gets the stored value and a mode number that tells it which screen to open
 * after a match, and every next screen gets this form so it can come back here.
 */
package fenlatia;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MainMenuForm extends Form implements CommandListener
{
  /**
   * Owning MIDlet, used to reach its Display; the no-argument constructor leaves it null.
   */
  private emerMIDlet midlet;

  private Command showMedicalCommand;
  private Command showPrivateCommand;
  private Command modifyPasswordCommand;
  private Command updateCommand;
  private Command exitCommand;

  private TextBox textBox;

  /**
   * Stay null when the matching image resource cannot be loaded, so buildUi skips appending them.
   */
  private ImageItem lockImage;
  private ImageItem crossImage;

  /**
   * Any exception from buildUi is only printed, so construction never fails and the form may be
   * only partly built.
   */
  public MainMenuForm()
  {
    super("emergency data");
    midlet = null;
    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public MainMenuForm(emerMIDlet midlet)
  {
    super("emergency data");
    this.midlet = midlet;

    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Each image loads in its own try, so one missing file only puts a text note in place of that
   * picture. The commands get priorities 1 to 5, which the device may use to order them in its
   * menu.
   */
  private void buildUi() throws Exception
  {

    Image cross = null;
    try
    {
      cross = Image.createImage("/fenlatia/cross.png");
    }
    catch (IOException e)
    {
      append("cross image not found");
      cross = null;
    }

    if (cross != null)
    {
      crossImage = new ImageItem("", cross, ImageItem.LAYOUT_CENTER, "");
    }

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
    exitCommand = new Command("Exit", Command.EXIT, 1);
    showPrivateCommand = new Command("Show private", Command.SCREEN, 2);
    showMedicalCommand = new Command("Show medical", Command.SCREEN, 3);
    updateCommand = new Command("Update data", Command.SCREEN, 4);
    modifyPasswordCommand = new Command("Modify password", Command.SCREEN, 5);

    addCommand(exitCommand);
    addCommand(showPrivateCommand);
    addCommand(showMedicalCommand);
    addCommand(updateCommand);
    addCommand(modifyPasswordCommand);

    // Images are appended after any "not found" notes added above, so those notes come first on
    // the screen.
    if (crossImage != null)
    {
      append(crossImage);
    }

    if (lockImage != null)
    {
      append(lockImage);
    }

    append(new StringItem("  fenlatia demo 1.1", ""));
    append(new StringItem("(c) Sample Maker", ""));
    append(new StringItem("         2003", ""));
    append(new StringItem("visit vendor.example", ""));
  }

  /**
   * Commands are matched by reference against the fields, so only the Command objects made in
   * buildUi are recognized; any other command does nothing.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    if (command == exitCommand)
    {
      emerMIDlet.exitApp();
    }
    else if (command == showMedicalCommand)
    {
      // The medical screen opens without a password check and gets this form to return to.
      Display.getDisplay(midlet).setCurrent(new MedicalDataForm(midlet, this));
    }
    else if (command == modifyPasswordCommand || command == showPrivateCommand || command == updateCommand)
    {
      // find out password
      String password = "";
      RecordStore rs = null;
      try
      {
        // Passing true creates the store if it is absent, so a first run finds no record 1 and
        // lands in the no-password branch.
        rs = RecordStore.openRecordStore("EmergencyData", true);
      }
      catch (RecordStoreException e)
      {
        Alert alertbox = new Alert("Warning");
        alertbox.setString("Could not access data storage");
        Display.getDisplay(midlet).setCurrent(alertbox);
        // As when closing fails, the alert stays up and no screen change follows.
        return;
      }

      if (rs != null)
      {
        byte[] data = null;
        try
        {
          // If record 1 is missing or unreadable, the exception is ignored and password stays
          // empty, which later counts as no password set.
          data = rs.getRecord(1);
          if (data != null && data.length > 0)
          {
            // Decodes with the platform default encoding, the same one NewPasswordForm uses
            // through getBytes when it stores the value.
            password = new String(data);
            data = null;
          }
        }
        catch (RecordStoreException e)
        {
        }

        try
        {
          rs.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
          Alert alertbox = new Alert("Warning");
          alertbox.setString("Could not close data storage");
          Display.getDisplay(midlet).setCurrent(alertbox);
          return;
        }
      }

      // decide where to go, according to password
      if (password.equals(""))
      {
        // With no stored password, each command opens its target directly, and NewPasswordForm
        // gets an empty string as the old password.
        if (command == modifyPasswordCommand)
        {
          Display.getDisplay(midlet).setCurrent(new NewPasswordForm(midlet, this, ""));
        }
        else if (command == updateCommand)
        {
          Display.getDisplay(midlet).setCurrent(new UpdateDataForm(midlet, this));
        }
        else// private data
        {
          Display.getDisplay(midlet).setCurrent(new PrivateDataForm(midlet, this));
        }
      }
      // password is present
      else
      {
        if (command == modifyPasswordCommand)
        {
          // Each command passes its own mode, so after a match the prompt opens the same screen
          // the empty-password branch would open directly.
          Display.getDisplay(midlet).setCurrent(new PasswordPromptForm(midlet, this, password, 0));
        }
        else if (command == updateCommand)
        {
          Display.getDisplay(midlet).setCurrent(new PasswordPromptForm(midlet, this, password, 1));
        }
        else
        {
          Display.getDisplay(midlet).setCurrent(new PasswordPromptForm(midlet, this, password, 2));
        }
      }
    }
  }
}
