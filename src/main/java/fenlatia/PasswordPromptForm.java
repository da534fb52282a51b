/*
 * Asks for a password, encodes the entry through midlet.encodePassword and compares the result
 * with the stored value the menu passed in. On a match, the mode picks the next screen, and each
 * screen gets the menu form to return to. On a mismatch, the field is cleared and an alert appears
 * over this form. Cancel returns to the menu.
 */
package fenlatia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class PasswordPromptForm extends Form implements CommandListener
{
  private emerMIDlet midlet;
  private MainMenuForm menu;

  /**
   * Encoded value read from record 1; the typed entry is never compared directly, only its encoded
   * form.
   */
  private String password = "";

  private TextField passwordField;
  private Command okCommand;
  private Command cancelCommand;
  private int mode = 0;// 0 for modify password, 1 for update, 2 for private data

  public PasswordPromptForm()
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

  /**
   * The fields are set before buildUi because buildUi reads mode to choose the field label.
   */
  public PasswordPromptForm(emerMIDlet midlet, MainMenuForm menu, String password, int mode)
  {
    super("");
    try
    {
      this.password = password;
      this.midlet = midlet;
      this.menu = menu;
      this.mode = mode;

      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void buildUi() throws Exception
  {
    // Mode 0 labels the field as the old password; every other mode uses a plain label.
    if (mode == 0)
    {
      passwordField = new TextField("old password", "", 15, TextField.PASSWORD);
    }
    else
    {
      passwordField = new TextField("password", "", 15, TextField.PASSWORD);
    }

    setCommandListener(this);
    okCommand = new Command("OK ", Command.OK, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    append(passwordField);

    addCommand(okCommand);
    addCommand(cancelCommand);
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (command == okCommand)
    {
      String hash = midlet.encodePassword(passwordField.getString());
      // Plain string equality, so a match needs encodePassword to return exactly the stored text.
      if (hash.equals(password))
      {
        if (mode == 0)// modify password
        {
          // The stored value is handed on as the old password.
          Display.getDisplay(midlet).setCurrent(new NewPasswordForm(midlet, menu, password));
        }
        // update data
        else if (mode == 1)
        {
          Display.getDisplay(midlet).setCurrent(new UpdateDataForm(midlet, menu));
        }
        // private
        else
        {
          Display.getDisplay(midlet).setCurrent(new PrivateDataForm(midlet, menu));
        }
      }
      else
      {
        // Clearing the field before the alert lets the user start a fresh entry once the alert
        // closes.
        passwordField.setString("");
        Alert alertbox = new Alert("Warning");
        alertbox.setString("invalid password");
        Display.getDisplay(midlet).setCurrent(alertbox);
      }
    }
    else // cancel
    {
      Display.getDisplay(midlet).setCurrent(menu);
    }
  }
}
