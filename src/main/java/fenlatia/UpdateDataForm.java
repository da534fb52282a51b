/*
 * Shows an editable form of medical, contact and secret entries and keeps them in the
 * "EmergencyData" record store, one record per entry under fixed ids 1 to 17. Building the form
 * loads two images, adds OK and Cancel, and creates the text fields. Only when the current year
 * and month equal a fixed pair does it fill them from the store through loadRecords, and then it
 * appends everything. On OK, commandAction calls saveRecords, which writes every value back and
 * passes the PIN and passwords through the midlet's crypt, then shows returnScreen, after any
 * stored warning. The id order must match in loadRecords and saveRecords, because only the id ties
 * each record to its field.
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
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Acts as its own CommandListener, so both commands added in buildForm arrive in commandAction,
 * which saves on OK and then always leaves this form.
 */
public class UpdateDataForm extends Form implements CommandListener{
    /**
     * Screen shown after any command. It is set only by the two-argument constructor and stays
     * null otherwise.
     */
    private MainMenuForm returnScreen;
    /**
     * Supplies the Display used for alerts and screen changes, and the crypt call applied to
     * records 15 and 16. It is null when the no-argument constructor is used.
     */
    private emerMIDlet midlet;

    /**
     * Null when cross.png could not be loaded, and buildForm then skips appending it. lockImage
     * follows the same rule for lock.png.
     */
    private ImageItem crossImage;
    private ImageItem lockImage;
    /**
     * Content of record 1, which has no field on the form. loadRecords fills it from a non-empty
     * record and saveRecords writes it back as it is, so it is stored as an empty string when
     * nothing was loaded.
     */
    private String pendingText;
    /** The last warning from saveRecords, or null. commandAction shows it before returnScreen. */
    private Alert warning;

    /**
     * The thirteen medical and contact fields map in declaration order to record ids 2 to 14, from
     * this field at id 2 to relativeField at id 14.
     */
    private TextField bloodGroupField;
    private TextField medicationField;
    private TextField medicationAllergiesField;
    private TextField allergiesField;
    private TextField sicknessesField;
    private TextField surgicalField;
    private TextField smokingField;
    private TextField alcoholField;
    private TextField vaccinationsField;
    private TextField exerciseField;
    private TextField physicalTestsField;
    private TextField doctorField;
    private TextField relativeField;

    /**
     * Stored as ids 15 and 16. These are the only records passed through midlet.crypt, after
     * reading in loadRecords and before writing in saveRecords.
     */
    private TextField pinField;
    private TextField passwordsField;

    /**
     * Shows the year.month.day text of record 17, which saveRecords writes at each save. It keeps
     * "not yet set" until a non-empty record 17 is loaded.
     */
    private StringItem lastModifiedItem;

    /** Creates new UpdateDataForm */
    public UpdateDataForm() {
        // Builds the same form as the other constructor, but midlet and returnScreen stay null.
        super("update data");
        pendingText = "";
        // Any exception from buildForm is printed and swallowed, so the constructor still returns
        // a form that may hold only the items appended before the failure.
        try{
            buildForm();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /** Creates new UpdateDataForm */
    public UpdateDataForm(emerMIDlet midlet, MainMenuForm returnScreen) {
        super("update data");
        pendingText = "";
        // Both references are set before buildForm runs, because loadRecords, called from there,
        // uses midlet for alerts and for crypt.
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        try{
            buildForm();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //Form label fields
    private void buildForm() throws Exception{
        //Images
        Image cross = null;
        try{
            // The resource path is absolute within the application's resources. A missing image
            // adds a text line to the form instead of ending the build.
            cross = Image.createImage("/fenlatia/cross.png");
        }
        catch(IOException ex){
            append("cross image not found");
            cross = null;
        }
        // A null image means no ImageItem is made, and the append step later checks for that null.
        if(cross == null) crossImage = null;
        else    crossImage = new ImageItem("", cross, ImageItem.LAYOUT_CENTER, "");
        Image lock = null;
        try{
            lock = Image.createImage("/fenlatia/lock.png");
        }
        catch(IOException ex){
            append("lock image not found");
            lock = null;
        }
        if(lock == null) lockImage = null;
        else    lockImage = new ImageItem("", lock, ImageItem.LAYOUT_CENTER, "");
        
        //Command listener
        setCommandListener(this);
        // Both commands have priority 1. commandAction tells them apart only by type: OK saves,
        // and every other type just leaves.
        addCommand(new Command("OK", Command.OK, 1));
        addCommand(new Command("Cancel", Command.CANCEL, 1));
        /*
        * Text fields
         **/
        bloodGroupField = new TextField("Blood group and blood pressure", "", 150, TextField.ANY);
        // Every field accepts any characters and holds at most 150. Its text later becomes one
        // record through getBytes.
        medicationField = new TextField("Present and past medication", "", 150, TextField.ANY);
        medicationAllergiesField = new TextField("Medication allergies", "", 150, TextField.ANY);
        allergiesField = new TextField("Allergies (not medical)", "", 150, TextField.ANY);
        sicknessesField = new TextField("Present and past sicknesses (personal and family)", "", 150, TextField.ANY);
        surgicalField = new TextField("Surgical events", "", 150, TextField.ANY);
        smokingField = new TextField("Smoking (personal, passive childhood and prebirth)", "", 150, TextField.ANY);
        alcoholField = new TextField("Alcohol usage (personal, passive prebirth)", "", 150, TextField.ANY);
        vaccinationsField = new TextField("Vaccinations", "", 150, TextField.ANY);
        exerciseField = new TextField("Excersize and activity", "", 150, TextField.ANY);
        physicalTestsField = new TextField("Physical tests", "", 150, TextField.ANY);
        doctorField = new TextField("Doctor's name and phones", "", 150, TextField.ANY);
        relativeField = new TextField("Closest relative's name and phones", "", 150, TextField.ANY);
        pinField = new TextField("PIN numbers", "", 150, TextField.ANY);
        passwordsField = new TextField("passwords", "", 150, TextField.ANY);
        //string items
        lastModifiedItem = new StringItem("Last modified:", "not yet set");

        // Reads the device clock. Calendar.MONTH is zero-based, so adding 1 gives 1 to 12: index 6
        // becomes 7.
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;

        //stored data is only loaded in July 2003
        if(year == 2003 && month == 07){
            // Runs only when year and month equal the two constants above. In any other month the
            // fields keep their empty defaults and the label stays "not yet set". The fields and
            // lastModifiedItem must already exist here, because loadRecords writes into them.
            loadRecords();
        }

        // Display order puts the lock image, PIN, passwords and last-modified date first, then the
        // cross image and the medical fields. This order is independent of the record ids.
        if(lockImage != null) append(lockImage);
        append(pinField);
        append(passwordsField);
        append(lastModifiedItem);
        if(crossImage != null) append(crossImage);
        append(bloodGroupField);
        append(medicationField);
        append(medicationAllergiesField);
        append(allergiesField);
        append(sicknessesField);
        append(surgicalField);
        append(smokingField);
        append(alcoholField);
        append(vaccinationsField);
        append(exerciseField);
        append(physicalTestsField);
        append(doctorField);
        append(relativeField);
    }

    /**
     * Runs saveRecords before choosing the next screen, so any warning it sets is already in place
     * when the display is switched below.
     */
    public void commandAction(Command command, Displayable displayable){
        if(command.getCommandType() == Command.OK){
            saveRecords();
        }
        // A warning from saveRecords stays up until dismissed, then returnScreen follows. Every
        // command other than OK, including Cancel, returns without writing anything.
        if(warning != null) Display.getDisplay(midlet).setCurrent(warning, returnScreen);
        else Display.getDisplay(midlet).setCurrent(returnScreen);
    }

    /**
     * Reads records 1 to 17 into pendingText, the form fields and the date label. openRecordStore
     * with true creates the store when it is absent. If the open fails, an alert is shown at once
     * and nothing is loaded.
     */
    private void loadRecords(){

        RecordStore recStore = null;

        try{
            // The name "EmergencyData" must match the one used in saveRecords, or the two methods
            // would use different stores.
            recStore = RecordStore.openRecordStore("EmergencyData", true);
        }
        catch (RecordStoreException ex){
            Alert alert = new Alert("Warning");
            alert.setString("Could not access data storage 3");
            Display.getDisplay(midlet).setCurrent(alert);
        }

        if(recStore != null){

            byte[] recBytes = null;

            try{
                // Each read has its own try with an empty catch. A missing id leaves that single
                // value at its default and the next read still runs.
                recBytes = recStore.getRecord(1);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // new String(byte[]) decodes with the platform default encoding, the same one
                    // getBytes uses in saveRecords.
                    pendingText = new String(recBytes);
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(2);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // Record 2 goes to the blood group field. Ids 3 to 14 follow the field
                    // declaration order in the same way.
                    bloodGroupField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(3);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    medicationField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(4);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    medicationAllergiesField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(5);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    allergiesField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(6);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // Id 6 holds sicknesses. Its position in the sequence must match the
                    // setRecord(6, ...) call in saveRecords.
                    sicknessesField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(7);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    surgicalField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(8);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    smokingField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(9);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    alcoholField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(10);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    vaccinationsField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(11);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    exerciseField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(12);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // Id 12 holds the physical tests text, matching setRecord(12, ...) in
                    // saveRecords.
                    physicalTestsField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(13);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    doctorField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(14);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    relativeField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(15);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // Record 15 is passed through midlet.crypt before it is shown, matching the
                    // crypt call that saveRecords makes before writing id 15.
                    recBytes = midlet.crypt(recBytes);
                    pinField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(16);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // Same crypt step as the PIN, for record 16.
                    recBytes = midlet.crypt(recBytes);
                    passwordsField.setString(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                recBytes = recStore.getRecord(17);
                //check if bytes read
                if(recBytes != null && recBytes.length > 0){
                    // setText replaces "not yet set" with the stored year.month.day string, for
                    // example one ending in ".3.5".
                    lastModifiedItem.setText(new String(recBytes));
                    recBytes = null;
                }
            }
            catch(RecordStoreException ex){ }
            try{
                // The store is closed once, after all seventeen reads. If the close fails, an
                // alert is shown, but the values already loaded stay in the fields.
                recStore.closeRecordStore();
            }
            catch(RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not close data storage 3");
                Display.getDisplay(midlet).setCurrent(alert);
            }
        }
    }

    /**
     * Writes record ids 1 to 17 in order: pendingText, the thirteen medical fields, the encrypted
     * PIN and passwords, then the save date. Each record has its own try, so one failure keeps a
     * warning for commandAction and the following records are still attempted.
     */
    private void saveRecords(){

        // Stays null if the open fails, and the null check below then skips every write.
        RecordStore recStore = null;

        try{
            // If the open fails, nothing is saved. commandAction shows the warning, then
            // returnScreen.
            recStore = RecordStore.openRecordStore("EmergencyData", true);
        }
        catch (RecordStoreException ex){
            Alert alert = new Alert("Warning");
            alert.setString("Could not access data storage 2");
            warning = alert;
        }

        if(recStore != null){
            byte[] recBytes = null;
            //convert the String variable into a byte array, so that it can be written into the record store
            recBytes = pendingText.getBytes();
            try{
                // setRecord replaces an existing record. InvalidRecordIDException means id 1 does
                // not exist yet, which is the case on the first save to a new store.
                recStore.setRecord(1, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    // addRecord takes the next free id, not the requested one. For ids 2 to 17,
                    // empty records first fill any lower id that a failed add left free, so each
                    // field still lands under its own id.
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r1");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 1");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                // Any other store error on this write. warning keeps only the latest message, so a
                // later failure replaces this one.
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 1");
                warning = alert;
            }
            // An empty field produces a zero-length record, which loadRecords skips, so the field
            // then loads as empty.
            recBytes = bloodGroupField.getString().getBytes();
            try{
                recStore.setRecord(2, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 2) recStore.addRecord(null, 0, 0);
                    // Example: after record 1 exists, the next id is 2, so the loop adds nothing
                    // and this record becomes id 2. If adding record 1 failed, the next id is 1,
                    // so one empty record takes id 1 and this record still gets id 2.
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r2");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 2");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 2");
                warning = alert;
            }
            // Id 3 holds medication, using the same set-then-add pattern as id 2 with the padding
            // bound raised to 3.
            recBytes = medicationField.getString().getBytes();
            try{
                recStore.setRecord(3, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 3) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r3");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 3");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 3");
                warning = alert;
            }
            // Id 4 holds medication allergies. The padding bound below is 4, so ids 1 to 3 exist
            // before this record is added.
            recBytes = medicationAllergiesField.getString().getBytes();
            try{
                recStore.setRecord(4, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 4) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r4");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 4");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 4");
                warning = alert;
            }
            recBytes = allergiesField.getString().getBytes();
            try{
                recStore.setRecord(5, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 5) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r5");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 5");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 5");
                warning = alert;
            }
            // Id 6 holds sicknesses. Each block repeats the same three-step handling: replace,
            // else pad and add, else keep a warning.
            recBytes = sicknessesField.getString().getBytes();
            try{
                recStore.setRecord(6, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 6) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r6");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 6");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 6");
                warning = alert;
            }
            recBytes = surgicalField.getString().getBytes();
            try{
                recStore.setRecord(7, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 7) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r7");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 7");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 7");
                warning = alert;
            }
            // Id 8 holds smoking history, read back into smokingField by loadRecords.
            recBytes = smokingField.getString().getBytes();
            try{
                recStore.setRecord(8, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 8) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r8");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 8");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 8");
                warning = alert;
            }
            recBytes = alcoholField.getString().getBytes();
            try{
                recStore.setRecord(9, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 9) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r9");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 9");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 9");
                warning = alert;
            }
            // Id 10 holds vaccinations. If the store became full on an earlier record, this add
            // usually fails the same way and its "r10" message replaces the earlier one.
            recBytes = vaccinationsField.getString().getBytes();
            try{
                recStore.setRecord(10, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 10) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r10");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 10");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 10");
                warning = alert;
            }
            recBytes = exerciseField.getString().getBytes();
            try{
                recStore.setRecord(11, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 11) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r11");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 11");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 11");
                warning = alert;
            }
            // Id 12 holds physical tests, read back into physicalTestsField by loadRecords.
            recBytes = physicalTestsField.getString().getBytes();
            try{
                recStore.setRecord(12, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 12) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r12");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 12");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 12");
                warning = alert;
            }
            recBytes = doctorField.getString().getBytes();
            try{
                recStore.setRecord(13, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 13) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r13");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 13");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 13");
                warning = alert;
            }
            // Id 14 holds the relative's contact, the last plain-text field before the two crypted
            // records.
            recBytes = relativeField.getString().getBytes();
            try{
                recStore.setRecord(14, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 14) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r14");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 14");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 14");
                warning = alert;
            }
            // The PIN text is turned into bytes and then passed through midlet.crypt. Only the
            // crypt result is stored under id 15.
            recBytes = pinField.getString().getBytes();
            recBytes = midlet.crypt(recBytes);
            try{
                recStore.setRecord(15, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 15) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r15");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 15");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 15");
                warning = alert;
            }
            // Id 16 uses the same crypt step as the PIN. loadRecords applies midlet.crypt again
            // after reading it.
            recBytes = passwordsField.getString().getBytes();
            recBytes = midlet.crypt(recBytes);
            try{
                recStore.setRecord(16, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 16) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r16");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 16");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 16");
                warning = alert;
            }
            // The save date comes from the device clock. MONTH is zero-based, so 1 is added. The
            // parts are not zero-padded: month index 2 and day 5 give a string ending in ".3.5".
            Calendar date = Calendar.getInstance();
            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH) + 1;
            int daymonth = date.get(Calendar.DAY_OF_MONTH);
            String fullDate = year+"."+month+"."+daymonth;
            recBytes = fullDate.getBytes();
            try{
                // The date record is attempted even when earlier records failed, because each
                // write has its own try. It can therefore show a new date while some values were
                // not saved.
                recStore.setRecord(17, recBytes, 0, recBytes.length);
            }
            catch (InvalidRecordIDException ex){
                try{
                    while(recStore.getNextRecordID() < 17) recStore.addRecord(null, 0, 0);
                    recStore.addRecord(recBytes, 0, recBytes.length);
                }
                catch (RecordStoreFullException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data, store is full r17");
                    warning = alert;
                }
                catch (RecordStoreException exc){
                    Alert alert = new Alert("Warning");
                    alert.setString("Could not add data record 17");
                    warning = alert;
                }
            }
            catch (RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not save data 17");
                warning = alert;
            }

            try{
                // The store is closed once, after all seventeen writes. A close failure replaces
                // any earlier warning with this message.
                recStore.closeRecordStore();
            }
            catch(RecordStoreException ex){
                Alert alert = new Alert("Warning");
                alert.setString("Could not close data storage 2");
                warning = alert;
            }
        }
    }

}
