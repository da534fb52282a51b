/*
 * Lets the user type a new password twice and, on OK with matching entries, stores the result of
 * midlet.encodePassword in record 1 of "EmergencyData". If record 1 cannot be set, a record is
 * added instead, and a storage failure becomes a warning alert. OK and Cancel both end on the menu
 * form, shown after the warning when there is one. A mismatch instead keeps this form up behind an
 * alert.
 */
package fenlatia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class NewPasswordForm extends Form implements CommandListener
{
  private emerMIDlet midlet;
  private MainMenuForm menu;

  private String password = "";

  private TextField passwordField;
  private TextField confirmField;
  private Command okCommand;
  private Command cancelCommand;


  public NewPasswordForm()
  {
    super("");
    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public NewPasswordForm(emerMIDlet midlet, MainMenuForm menu, String password)
  {
    super("");
    this.midlet = midlet;
    this.menu = menu;
    this.password = password;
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
    // Both fields take at most 15 masked characters; their texts are compared exactly, so two
    // empty entries count as matching.
    passwordField = new TextField("new password", "", 15, TextField.PASSWORD);
    confirmField = new TextField("give it again", "", 15, TextField.PASSWORD);

    setCommandListener(this);
    okCommand = new Command("OK", Command.OK, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    addCommand(okCommand);
    addCommand(cancelCommand);

    append(passwordField);
    append(confirmField);
  }

  /**
   * Any command other than okCommand skips saving entirely.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    // Holds the latest storage warning; each later failure overwrites it, so only the most recent
    // one is shown.
    Alert warning = null;
    if (command == okCommand)
    {
      if (!passwordField.getString().equals(confirmField.getString()))
      {
        Alert alertbox = new Alert("Warning");
        alertbox.setString("They are not the same");
        Display.getDisplay(midlet).setCurrent(alertbox);
        // Returning here leaves this form under the alert so the user can retype both fields.
        return;
      }
      else
      {

        RecordStore rs = null;
        try
        {
          rs = RecordStore.openRecordStore("EmergencyData", true);
        }
        catch (RecordStoreException e)
        {
          Alert alertbox = new Alert("Warning");
          alertbox.setString("Could not access data storage 1");
          warning = alertbox;
        }

        if (rs != null)
        {
          // The stored value is the encoded text, not the typed password; PasswordPromptForm
          // checks an entry by encoding it the same way and comparing.
          String md5 = midlet.encodePassword(passwordField.getString());
          byte[] data = md5.getBytes();

          try
          {
            // Overwrites record 1 in place when it exists.
            rs.setRecord(1, data, 0, data.length);
          }
          catch (InvalidRecordIDException e)// should only be when record does not
          // exist
          {
            try
            {
              // addRecord takes whatever record ID the store assigns next, while MainMenuForm
              // reads the password only from ID 1.
              rs.addRecord(data, 0, data.length);
            }
            catch (RecordStoreFullException e2)
            {
              Alert alertbox = new Alert("Warning");
              alertbox.setString("Could not add data, store is full");
              warning = alertbox;
            }
            catch (RecordStoreException e2)
            {
              Alert alertbox = new Alert("Warning");
              alertbox.setString("Could not add data record 1");
              warning = alertbox;
            }
          }
          catch (RecordStoreException e)
          {
            Alert alertbox = new Alert("Warning");
            alertbox.setString("Could not save data 1");
            warning = alertbox;
          }

          try
          {
            // Close is tried even after a failed write, since the store was opened.
            rs.closeRecordStore();
          }
          catch (RecordStoreException e)
          {
            Alert alertbox = new Alert("Warning");
            alertbox.setString("Could not close data storage");
            warning = alertbox;
          }
        }
      }
    }
    // Reached after a save attempt and after Cancel; a warning from the save stays up until it is
    // dismissed, then the menu follows.
    if (warning != null)
    {
      Display.getDisplay(midlet).setCurrent(warning, menu);
    }
    else
    {
      Display.getDisplay(midlet).setCurrent(menu);
    }
  }
}
