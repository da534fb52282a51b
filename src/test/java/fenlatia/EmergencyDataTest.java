/*
 * Runs the MIDlet headless in MicroEmulator and drives it the way a user would, pressing commands
 * through CommandPress and then checking which screen is shown and what the "EmergencyData" record
 * store holds. Each test gets a fresh MIDlet from startMIDlet. Each test waits with await for the
 * screen it expects, instead of assuming a press switches screens at once. The records read here
 * are 1 for the MD5 of the password, 2 to 14 for data text, 15 and 16 passed through crypt, and 17
 * for the update date.
 */
package fenlatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandPress;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet as MicroEmulator runs it, headless and with a new record store in memory.
 */
public class EmergencyDataTest
{
  /** The MD5 hex of "secret". */
  private static final String SECRET_MD5 = "5eb65d433a752f20d1da4eb86c784c8a";

  @Before
  public void startMIDlet()
  {
    // The "memory" record store starts empty, so tests can assert zero records before anything is
    // saved.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "fenlatia.emerMIDlet" });
  }

  /** Waits, up to five seconds, until the MIDlet shows a screen of the given type. */
  private static Displayable await(Class type) throws InterruptedException
  {
    Displayable current = null;
    // 100 polls of 50 ms make the five-second limit. current keeps the last screen seen, so the
    // failure message can name it.
    for (int i = 0; i < 100; i++)
    {
      if (MIDletBridge.getCurrentMIDlet() instanceof emerMIDlet)
      {
        current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        if (type.isInstance(current))
        {
          return current;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("expected " + type.getName() + ", showing " + current);
  }

  private static TextField field(Displayable form, int index)
  {
    return (TextField) ((Form) form).get(index);
  }

  private static RecordStore store() throws Exception
  {
    // Passing false means the store is not created here, so the call fails unless the MIDlet or
    // the test has already created it.
    return RecordStore.openRecordStore("EmergencyData", false);
  }

  private static String record(int id) throws Exception
  {
    // Decodes with the platform default charset, the same one the tests' own getBytes calls use to
    // encode.
    return new String(store().getRecord(id));
  }

  @Test
  public void startShowsMenu() throws Exception
  {
    Displayable menu = await(MainMenuForm.class);
    assertEquals("emergency data", menu.getTitle());
    assertTrue(((Form) menu).get(0) instanceof ImageItem);
    assertTrue(((Form) menu).get(1) instanceof ImageItem);
    String[] labels = { "Exit", "Show private", "Show medical", "Update data", "Modify password" };
    for (int i = 0; i < labels.length; i++)
    {
      assertNotNull(labels[i], CommandPress.find(menu, labels[i]));
    }
  }

  @Test
  public void exitEndsMIDlet() throws Exception
  {
    CommandPress.press(await(MainMenuForm.class), "Exit");
    // Polls for up to five seconds until MicroEmulator no longer runs an emerMIDlet.
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof emerMIDlet; i++)
    {
      Thread.sleep(50);
    }
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof emerMIDlet);
  }

  @Test
  public void setAndChangePassword() throws Exception
  {
    CommandPress.press(await(MainMenuForm.class), "Modify password");
    Displayable form = await(NewPasswordForm.class);
    field(form, 0).setString("secret");
    field(form, 1).setString("other");
    CommandPress.press(form, "OK");
    assertEquals("They are not the same", ((Alert) await(Alert.class)).getString());
    // A mismatch shows the alert and writes nothing, not even record 1.
    assertEquals(0, store().getNumRecords());

    // The same form object stays usable after the alert, so the second try reuses it.
    field(form, 1).setString("secret");
    CommandPress.press(form, "OK");
    Displayable menu = await(MainMenuForm.class);
    assertEquals(SECRET_MD5, record(1));

    CommandPress.press(menu, "Modify password");
    Displayable prompt = await(PasswordPromptForm.class);
    assertEquals("old password", field(prompt, 0).getLabel());
    field(prompt, 0).setString("secret");
    // The prompt's label has a trailing space, and find matches labels with equals, so "OK" alone
    // would not be found.
    CommandPress.press(prompt, "OK ");
    await(NewPasswordForm.class);
  }

  @Test
  public void showPrivateAsksForPassword() throws Exception
  {
    Displayable menu = await(MainMenuForm.class);
    CommandPress.press(menu, "Show private");
    // With no record 1, meaning no password is set, Show private opens the private data without a
    // prompt.
    assertEquals("Private data", await(PrivateDataForm.class).getTitle());

    // The first record added to an empty store gets id 1, so this sets the password to "secret".
    store().addRecord(SECRET_MD5.getBytes(), 0, SECRET_MD5.length());
    CommandPress.press(menu, "Show private");
    Displayable prompt = await(PasswordPromptForm.class);
    field(prompt, 0).setString("wrong");
    CommandPress.press(prompt, "OK ");
    assertEquals("invalid password", ((Alert) await(Alert.class)).getString());
    // A wrong password also clears the field.
    assertEquals("", field(prompt, 0).getString());
    CommandPress.press(prompt, "Cancel");
    await(MainMenuForm.class);

    CommandPress.press(menu, "Show private");
    prompt = await(PasswordPromptForm.class);
    field(prompt, 0).setString("secret");
    CommandPress.press(prompt, "OK ");
    await(PrivateDataForm.class);
  }

  @Test
  public void updateDataSavesOnOkOnly() throws Exception
  {
    Displayable menu = await(MainMenuForm.class);
    CommandPress.press(menu, "Update data");
    Displayable form = await(UpdateDataForm.class);
    field(form, 5).setString("A+");
    CommandPress.press(form, "Cancel");
    await(MainMenuForm.class);
    assertEquals(0, store().getNumRecords());

    CommandPress.press(menu, "Update data");
    form = await(UpdateDataForm.class);
    // records 2 to 14 are items 5 to 17, records 15 and 16 items 1 and 2
    for (int id = 2; id <= 14; id++)
    {
      // id + 3 maps record 2 to item 5 and record 14 to item 17.
      field(form, id + 3).setString("text " + id);
    }
    field(form, 1).setString("1234");
    field(form, 2).setString("mail: pass");
    CommandPress.press(form, "OK");
    await(MainMenuForm.class);

    for (int id = 2; id <= 14; id++)
    {
      assertEquals("text " + id, record(id));
    }
    emerMIDlet midlet = (emerMIDlet) MIDletBridge.getCurrentMIDlet();
    // The stored bytes differ from the plain text, and applying crypt once more restores them,
    // because XOR with the same key twice cancels out.
    assertFalse("1234".equals(record(15)));
    assertEquals("1234", new String(midlet.crypt(store().getRecord(15))));
    assertFalse("mail: pass".equals(record(16)));
    assertEquals("mail: pass", new String(midlet.crypt(store().getRecord(16))));
    Calendar now = Calendar.getInstance();
    // Calendar.MONTH counts from zero, hence the + 1. The date parts have no zero padding.
    assertEquals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "."
        + now.get(Calendar.DAY_OF_MONTH), record(17));
  }

  @Test
  public void showMedicalOutsideJuly2003ShowsNoStoredRecord() throws Exception
  {
    // Passing true creates the store. Records added in order get ids 1 to 17, so record n holds
    // "stored n".
    RecordStore rs = RecordStore.openRecordStore("EmergencyData", true);
    for (int id = 1; id <= 17; id++)
    {
      rs.addRecord(("stored " + id).getBytes(), 0, ("stored " + id).length());
    }
    CommandPress.press(await(MainMenuForm.class), "Show medical");
    Form form = (Form) await(MedicalDataForm.class);
    assertEquals("Medical data", form.getTitle());
    // the thirteen medical items stand at 2, 4, ... 26, last modified at 28
    for (int i = 2; i <= 26; i += 2)
    {
      // Each medical item stays empty even though records 2 to 14 exist, and the last-modified
      // item reads "not yet set" although record 17 exists.
      assertEquals("", ((StringItem) form.get(i)).getText());
    }
    assertEquals("not yet set", ((StringItem) form.get(28)).getText());
    CommandPress.press(form, "Back");
    await(MainMenuForm.class);
  }
}
