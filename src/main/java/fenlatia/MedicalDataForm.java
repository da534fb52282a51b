/*
 * Shows a read-only view of the stored medical entries: one labeled StringItem per entry,
 * separated by underscore lines, with a Back command that returns to the menu form it was given.
 * buildUi creates every item with empty text and calls loadData only when the current year and
 * month pass the calendar check. loadData opens "EmergencyData" and copies records 2 to 14 and 17
 * into the items' texts. Because loading happens during construction, the items already hold the
 * stored text when the form first appears. Outside the checked month they keep their empty texts
 * and "not yet set".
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

public class MedicalDataForm extends Form implements CommandListener
{
  /**
   * Used only to reach the Display; the no-argument constructor leaves it and menu null.
   */
  private emerMIDlet midlet;
  /**
   * Screen to go back to when any command is chosen.
   */
  private MainMenuForm menu;
  private StringItem bloodGroupItem;
  private StringItem medicationItem;
  private StringItem medicationAllergiesItem;
  private StringItem allergiesItem;
  private StringItem sicknessesItem;
  private StringItem surgeryItem;
  private StringItem smokingItem;
  private StringItem alcoholItem;
  private StringItem vaccinationsItem;
  private StringItem exerciseItem;
  private StringItem physicalTestsItem;
  private StringItem doctorItem;
  private StringItem relativeItem;
  /**
   * Starts as "not yet set" and changes only when record 17 holds data.
   */
  private StringItem lastModifiedItem;
  private ImageItem crossImage;


  public MedicalDataForm()
  {
    super("Medical data");
    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public MedicalDataForm(emerMIDlet midlet, MainMenuForm menu)
  {
    super("Medical data");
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

  /**
   * The items must exist before loadData runs, since it sets their texts. Appending after loading
   * keeps a fixed order: cross image first, then each separator and item pair.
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

    setCommandListener(this);

    // The Back command is not kept in a field because commandAction treats every command the same.
    addCommand(new Command("Back", Command.BACK, 1));

    bloodGroupItem = new StringItem("Blood group and blood pressure:", "");
    medicationItem = new StringItem("Present and past medication:", "");
    medicationAllergiesItem = new StringItem("Medication allergies:", "");
    allergiesItem = new StringItem("Allergies (not medical):", "");
    sicknessesItem = new StringItem("Present and past sicknesses (personal and family):", "");
    surgeryItem = new StringItem("Surgical events:", "");
    smokingItem = new StringItem("Smoking (personal, passive childhood and prebirth):", "");
    alcoholItem = new StringItem("Alcohol usage (personal, passive prebirth):", "");
    vaccinationsItem = new StringItem("Vaccinations:", "");
    exerciseItem = new StringItem("Excersize and activity:", "");
    physicalTestsItem = new StringItem("Physical tests:", "");
    doctorItem = new StringItem("Doctor's name and phones:", "");
    relativeItem = new StringItem("Closest relative's name and phones:", "");
    lastModifiedItem = new StringItem("Last modified:", "not yet set");


    // the demo shows stored data only in July 2003
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from zero, so adding one gives the usual month number; for example,
    // January reads 0 and becomes 1.
    int month = calendar.get(Calendar.MONTH) + 1;
    if (year == 2003 && month == 7)
    {
      loadData();
    }


    if (crossImage != null)
    {
      append(crossImage);
    }

    append(new StringItem("_______________", ""));
    append(bloodGroupItem);
    append(new StringItem("_______________", ""));
    append(medicationItem);
    append(new StringItem("_______________", ""));
    append(medicationAllergiesItem);
    append(new StringItem("_______________", ""));
    append(allergiesItem);
    append(new StringItem("_______________", ""));
    append(sicknessesItem);
    append(new StringItem("_______________", ""));
    append(surgeryItem);
    append(new StringItem("_______________", ""));
    append(smokingItem);
    append(new StringItem("_______________", ""));
    append(alcoholItem);
    append(new StringItem("_______________", ""));
    append(vaccinationsItem);
    append(new StringItem("_______________", ""));
    append(exerciseItem);
    append(new StringItem("_______________", ""));
    append(physicalTestsItem);
    append(new StringItem("_______________", ""));
    append(doctorItem);
    append(new StringItem("_______________", ""));
    append(relativeItem);
    append(new StringItem("_______________", ""));
    append(lastModifiedItem);
  }

  /**
   * Ignores which command fired; Back is the only command added, so every action returns to menu.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    Display.getDisplay(midlet).setCurrent(menu);
  }

  /**
   * Reads records 2 to 14 and 17 of "EmergencyData" as plain text; none of them pass through
   * midlet.crypt.
   */
  private void loadData()
  {
    // Stays null if opening fails, which skips every read and the close below.
    RecordStore rs = null;
    try
    {
      // With create set to true, a missing store is created empty; every getRecord below then
      // fails and is ignored.
      rs = RecordStore.openRecordStore("EmergencyData", true);
    }
    catch (RecordStoreException e)
    {
      Alert alertbox = new Alert("Warning");
      alertbox.setString("Could not access data storage 5");
      // Shows the warning but does not stop; with rs null nothing else happens and the items keep
      // their defaults.
      Display.getDisplay(midlet).setCurrent(alertbox);
    }

    if (rs != null)
    {
      // Each record is read in its own try, so a missing or unreadable record only leaves that one
      // item unchanged while the rest still load.
      byte[] data = null;
      try
      {
        data = rs.getRecord(2);// bloodgroup
        // A record with no data can come back as null, and zero-length data is skipped too; both
        // leave the item's default text in place.
        if (data != null && data.length > 0)
        {
          // Bytes are decoded with the platform default encoding.
          bloodGroupItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(3);// medication
        if (data != null && data.length > 0)
        {
          medicationItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(4);// medication allergies
        if (data != null && data.length > 0)
        {
          medicationAllergiesItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(5);// allergies
        if (data != null && data.length > 0)
        {
          allergiesItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(6);// sicknesses
        if (data != null && data.length > 0)
        {
          sicknessesItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(7);// surgery
        if (data != null && data.length > 0)
        {
          surgeryItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(8);// smoking
        if (data != null && data.length > 0)
        {
          smokingItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(9);// alcohol
        if (data != null && data.length > 0)
        {
          alcoholItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(10);// vaccinations
        if (data != null && data.length > 0)
        {
          vaccinationsItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(11);// exercise
        if (data != null && data.length > 0)
        {
          exerciseItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(12);// physical test
        if (data != null && data.length > 0)
        {
          physicalTestsItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(13);// doctor
        if (data != null && data.length > 0)
        {
          doctorItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        data = rs.getRecord(14);// relative
        if (data != null && data.length > 0)
        {
          relativeItem.setText(new String(data));
          data = null;
        }
      }
      catch (RecordStoreException e)
      {
      }

      try
      {
        // Record 17 is also read by PrivateDataForm for its own last-modified line; records 15 and
        // 16 in between are not read here.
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
        // One close after all reads, matching the single open above.
        rs.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
        Alert alertbox = new Alert("Warning");
        alertbox.setString("Could not close data storage 5");
        Display.getDisplay(midlet).setCurrent(alertbox);
        return;
      }
    }
  }
}
