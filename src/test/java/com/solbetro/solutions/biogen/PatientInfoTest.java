/*
 * Robolectric tests of PatientInfoActivity cover the patient card's editor, its profile photo and
 * its share text. The editor test types into the card's fields, saves and checks what the card
 * shows and keeps. The photo test registers a camera activity with the shadow package manager so
 * the chooser also offers a camera intent, then feeds gallery, camera and document results back
 * through receiveResult and checks which file the shown bitmap was decoded from. The share test
 * first adds prescription reminders in MyDiaryActivity, reopening the card from the same menu each
 * time, and matches the shared text against a pattern.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetro.solutions.biogen.utility.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // bitmaps tell where they were decoded from
public class PatientInfoTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the card's editor and taps save. */
    private static void save(PatientInfoActivity card, String name, String address, String phone, String email) {
        // Clicking ll_text_pack opens the editor first, and the fields are typed after that, so
        // save sees the new values.
        Flow.click(card, R.id.ll_text_pack);
        type(card, R.id.edPatientName, name);
        type(card, R.id.edPatientAddress, address);
        type(card, R.id.edPatientPhone, phone);
        type(card, R.id.edPatientEmail, email);
        Flow.click(card, R.id.llSavePatient);
    }

    @Test
    public void cardEditorStoresShowsAndRevertsTheDetails() throws Exception {
        PatientInfoActivity card = Flow.open("DKD1001", R.id.tvPatientInfoCard, PatientInfoActivity.class);
        TextView name = (TextView) card.findViewById(R.id.tvUserFullName);
        int grey = card.getResources().getColor(R.color.patinet_card_text_grey);
        assertEquals(card.getString(R.string.user_card_name), name.getText().toString());
        // Before anything is saved, the name line shows the placeholder in grey.
        assertEquals(grey, name.getCurrentTextColor());

        save(card, "", "Vej 1", "", "");
        // A save without a name shows the toast and keeps the placeholder, even though an address
        // was typed.
        assertEquals(card.getString(R.string.user_edittext_name_not_entered), ShadowToast.getTextOfLatestToast());
        assertEquals(card.getString(R.string.user_card_name), name.getText().toString());

        save(card, "Ann Hansen", "Vej 1", "12345678", "ann@example.dk");
        // A complete save hides the editor, and every detail line turns black and shows its value.
        assertEquals(View.GONE, card.findViewById(R.id.llAddPatientInfo).getVisibility());
        for (int id : new int[]{R.id.tvUserFullName, R.id.tvUserAddress, R.id.tvUserPhone, R.id.tvUserEmail}) {
            assertEquals(Color.BLACK, ((TextView) card.findViewById(id)).getCurrentTextColor());
        }
        assertEquals(Arrays.asList("Ann Hansen", "Vej 1", "12345678", "ann@example.dk"), Arrays.asList(
                text(card, R.id.tvUserFullName), text(card, R.id.tvUserAddress), text(card, R.id.tvUserPhone), text(card, R.id.tvUserEmail)));

        Flow.click(card, R.id.ll_text_pack);
        type(card, R.id.edPatientName, "Bo");
        // Closing without saving resets the field from the stored details, so "Bo" is dropped.
        Flow.click(card, R.id.btnCloseAddPatientInfo);
        assertEquals("Ann Hansen", text(card, R.id.edPatientName));
    }

    @Test
    public void pickedPhotoIsSavedAndShownOnTheCard() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Without a camera activity that matches ACTION_IMAGE_CAPTURE, the chooser would offer no
        // initial intent and cameras[0] would fail.
        apps.addActivityIfNotPresent(camera);
        apps.addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // The card is reached through the menu so it can be opened again from the same menu later.
        MenuActivity menu = Flow.menu("DKD1001");
        Flow.click(menu, R.id.tvPatientInfoCard);
        PatientInfoActivity card = Flow.next(PatientInfoActivity.class);
        Flow.click(card, R.id.img_profile_pic);
        Intent chooser = shadowOf(card).getNextStartedActivityForResult().intent;
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
        Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(camera, ((Intent) cameras[0]).getComponent());
        // The copy of the chosen picture that the card writes.
        File saved = new File(AppData.EXTERNAL_FOLDER_DATA, "image_biogen_profile.jpg");
        shadowOf(card).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled chooser writes no file.
        assertFalse(saved.exists());

        // The gallery app hands back a picture of the device's media store.
        ContentResolver resolver = card.getContentResolver();
        // Inserting a media store row gives a content Uri whose DATA column names a file path. The
        // test writes a 300 by 200 PNG there after creating the folders.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        Uri picked = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = resolver.query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        row.close();
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Flow.click(card, R.id.img_profile_pic);
        chooser = shadowOf(card).getNextStartedActivityForResult().intent;
        // The gallery result carries only the content Uri as its data.
        shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The saved copy must be non-empty, and the card shows a bitmap decoded from the picked
        // file.
        assertTrue(saved.length() > 0);
        assertShows(card, picture);
        Flow.click(menu, R.id.tvPatientInfoCard);
        // A card opened again from the menu still shows the picture from the picked file.
        card = Flow.next(PatientInfoActivity.class);
        assertShows(card, picture);

        // The camera writes to the link in its entry and hands back no data.
        Flow.click(card, R.id.img_profile_pic);
        chooser = shadowOf(card).getNextStartedActivityForResult().intent;
        // The camera's initial intent carries an EXTRA_OUTPUT content Uri under the app's ".files"
        // authority, mapped to camera_biogen.jpg in the app's external folder.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), AppData.EXTERNAL_FOLDER_ROOT + "/camera_biogen.jpg");
        assertEquals("content://" + card.getPackageName() + ".files/photo/" + photo.getName(), output.toString());
        // The test writes the 200 by 300 photo itself, standing in for the camera, to the file
        // that Uri points to.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(card).receiveResult(chooser, Activity.RESULT_OK, null);
        assertShows(card, photo);

        // A document whose provider gives no file path leaves the photo as it was.
        Flow.click(card, R.id.img_profile_pic);
        // The document Uri is under an authority with no media store row to give a path, so the
        // earlier photo is kept.
        chooser = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.documents/document/7")));
        assertShows(card, photo);
    }

    /** The card's photo is a thumbnail decoded from the picked file. */
    private static void assertShows(Activity card, File picture) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_profile_pic)).getDrawable()).getBitmap();
        // Under LEGACY graphics mode a bitmap's description starts with the source it was decoded
        // from, so startsWith ignores whatever follows the path.
        assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap for file:" + picture));
    }

    /** Adds a prescription reminder in My diary the way a user does; the type presets the date. */
    private static void addReminder(MyDiaryActivity diary, String title) {
        Flow.click(diary, R.id.imgAdd);
        Flow.click(diary, R.id.edType);
        ShadowAlertDialog types = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Finds the prescription type by its text, so the test keeps working if the order of the
        // dialog's items changes.
        types.clickOnItem(Arrays.asList(types.getItems()).indexOf(diary.getString(R.string.perscription)));
        type(diary, R.id.edTitle, title);
        // The description is the title plus " text", which the share patterns below expect.
        type(diary, R.id.edDescription, title + " text");
        Flow.click(diary, R.id.llSaveReminder);
    }

    @Test
    public void shareSendsDatePatientDrugAndEveryReminder() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        Flow.click(menu, R.id.tvMyDiary);
        MyDiaryActivity diary = Flow.next(MyDiaryActivity.class);
        ((ViewGroup) diary.findViewById(R.id.tabContainer)).getChildAt(1).performClick();
        Flow.idle(500);
        addReminder(diary, "Pills");
        Flow.click(menu, R.id.tvPatientInfoCard);
        // The card is opened after the reminder is added, so the share text includes it.
        PatientInfoActivity card = Flow.next(PatientInfoActivity.class);
        // The date is formatted in the Danish locale and quoted literally, followed by any
        // two-digit hours and minutes and a newline.
        String head = Pattern.quote(new SimpleDateFormat("EEEE, MMM dd, yyyy, ", AppData.LOCALE_DANISH).format(new Date()))
                + "\\d\\d:\\d\\d\n";
        // The patient_of line ends with a blank line before the notes.
        String drug = Pattern.quote(card.getString(R.string.patient_of) + " Avonex") + "\n\n";
        String note = Pattern.quote(card.getString(R.string.single_note));
        // One reminder and no name yet: the diary heading and no name line.
        assertMatches(head + drug + Pattern.quote(card.getString(R.string.notes_from_diary))
                + " .+\nPills\nPills text\n", shared(card));

        addReminder(diary, "Pens");
        Flow.click(menu, R.id.tvPatientInfoCard);
        card = Flow.next(PatientInfoActivity.class);
        save(card, "Ann Hansen", "", "", "");
        // A saved name adds a line right after the date. With two reminders each one gets the
        // single_note word and a number ("1  ", "2  "), then any text up to the end of the line,
        // the title and the description, with a blank line between reminders.
        assertMatches(head + "Ann Hansen\n" + drug + note + "1  .+\nPills\nPills text\n\n"
                + note + "2  .+\nPens\nPens text\n", shared(card));
    }

    private static void assertMatches(String regex, String text) {
        // The pattern must match the whole text, and the actual text is the failure message.
        assertTrue(text, text.matches(regex));
    }

    /** Taps the send icon and returns the body of the ACTION_SEND that the chooser offers. */
    private static String shared(PatientInfoActivity card) {
        Flow.click(card, R.id.imgSend);
        // The chooser is taken from the application's started activities.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Checks the chooser action, the wrapped ACTION_SEND and the app name as subject in one
        // string, so a failure shows all three.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " " + card.getString(R.string.app_name),
                chooser.getAction() + " " + send.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
