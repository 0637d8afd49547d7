/*
 * Robolectric tests drive MyMedicineAndDoctorsActivity through its views. The first tab is a list
 * of medicines with an add, edit and delete menu. The second tab is a pager with one list page per
 * clinic, each holding that clinic's doctors and nurses. Small helpers type into fields, click
 * save views, tap rows through the adapter, confirm the delete dialog and read columns straight
 * from the SQLite tables, so each test checks the screen, the DAOs and the stored rows together.
 * Every helper reads the field a, so open must run first in each test.
 */
package com.solbetro.solutions.biogen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMedicineAndDoctorsTest {

    /**
     * The activity under test, set by open. Every helper dereferences it, so calling one before
     * open throws NullPointerException.
     */
    private MyMedicineAndDoctorsActivity a;

    private void open() throws InterruptedException {
        // Flow.open gets the menu entry's view id and the expected class, and returns the activity
        // typed as that class.
        a = Flow.open("DKD1001", R.id.tvMyMedicine, MyMedicineAndDoctorsActivity.class);
    }

    /**
     * setText replaces the whole field, so nothing typed by an earlier save attempt remains.
     */
    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false.
     */
    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void assertToast(int id, Object... args) {
        // The expected text is formatted with the same args the message takes, for example the
        // nurse word for empty_doctor_name. Only the most recent toast is compared.
        assertEquals(a.getString(id, args), ShadowToast.getTextOfLatestToast());
    }

    private void confirmDelete() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the latest dialog is the delete question before pressing its positive
        // button, so a different dialog fails here rather than later.
        assertEquals(a.getString(R.string.confirm_delete_message), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs before the caller counts rows or queries the DAO.
        Flow.idle(500);
    }

    /** The rows of a list as the list shows them, headers included. */
    private View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh view from its current data, even for
        // rows that are not laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private void tap(ListView list, int i) {
        // Passes the adapter's own id for the row, so the item click listener gets the same
        // position and id a real tap gives.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        Flow.idle(500);
    }

    /** A value as the database holds it, past the DAOs' cache of entities. */
    private String stored(String column, String table, String name) {
        // The medicine DAO's database also serves the CLINIC and DOCTOR queries. Only the name is
        // bound as an argument; column and table are pasted into the SQL and come from the tests
        // alone. stringForQuery returns the first column of the first row and throws
        // SQLiteDoneException when no row matches.
        return DatabaseUtils.stringForQuery(a.getMedicineDao().getDatabase(),
                "SELECT " + column + " FROM " + table + " WHERE NAME = ?", new String[] {name});
    }

    private void add(int item) {
        Flow.click(a, R.id.btnAdd);
        // On the clinic tab the add button opens a chooser whose items the tests use as 0 for a
        // clinic, 1 for a doctor and 2 for a nurse.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Flow.idle(500);
    }

    /** The page of a clinic, found by the name its header shows. */
    private ListView page(String clinic) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // Walks the pager's child views rather than adapter positions, so only pages the ViewPager
        // has already created can be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            // Row 0 of each page is the clinic header, whose tvTitle holds the clinic name.
            if (text(row(list, 0), R.id.tvTitle).equals(clinic)) return list;
        }
        throw new AssertionError("no page " + clinic);
    }

    /**
     * Empty strings are passed on purpose, so the activity's own checks see blank fields.
     */
    private void saveClinic(String name, String address, String phone) {
        type(R.id.edClinicName, name);
        type(R.id.edClinicAddress, address);
        type(R.id.edClinicPhone, phone);
        Flow.click(a, R.id.llSaveClinic);
    }

    /**
     * Only the name is typed. Whether the person is stored as doctor or nurse comes from the add
     * item chosen beforehand.
     */
    private void saveDoctor(String name) {
        type(R.id.edDoctorName, name);
        Flow.click(a, R.id.llSaveDoctor);
    }

    /**
     * Pills and interval go in as text, so "", "0" and "08" all reach the activity's parsing and
     * checks.
     */
    private void saveMedicine(String name, String pills, String interval) {
        type(R.id.edMedicineName, name);
        type(R.id.edMedicinePills, pills);
        type(R.id.edMedicineInterval, interval);
        Flow.click(a, R.id.llSaveMedicine);
    }

    @Test
    public void medicinesAreListedCheckedAddedEditedAndDeleted() throws Exception {
        open();
        ListView list = (ListView) a.findViewById(R.id.medicineList);
        // Starts with exactly one medicine, whose pill and interval fields show "?" because it has
        // no doses.
        View drug = row(list, 0); // the unlocked drug's own medicine, stored without doses
        assertEquals(a.getString(R.string.avonex), text(drug, R.id.tvDrugName));
        assertEquals("?", text(drug, R.id.tvPills));
        assertEquals("?", text(drug, R.id.tvInterval));

        Flow.click(a, R.id.btnAdd);
        // On the medicine tab the add button opens the editor directly, with no chooser dialog.
        assertTrue(shown(R.id.llAddMedicineMenu));
        // Empty or zero pills give the doses toast, and empty or zero interval give the interval
        // toast. An empty name and the drug's own name are refused too.
        saveMedicine("Aspirin", "", "8");
        assertToast(R.string.empty_medicine_doses);
        saveMedicine("Aspirin", "0", "8");
        assertToast(R.string.empty_medicine_doses);
        saveMedicine("Aspirin", "2", "");
        assertToast(R.string.empty_medicine_interval);
        saveMedicine("Aspirin", "2", "0");
        assertToast(R.string.empty_medicine_interval);
        saveMedicine("", "2", "8");
        assertToast(R.string.empty_medicine_name);
        saveMedicine(a.getString(R.string.avonex), "2", "8");
        assertToast(R.string.medicie_name_already_exists);
        // Still one stored medicine, so none of the refused saves wrote a row.
        assertEquals(1, a.getMedicineDao().loadAll().size());

        saveMedicine("Zinc", "1", "1");
        // A valid save closes the editor, so the button must be clicked again before the next
        // medicine.
        assertFalse(shown(R.id.llAddMedicineMenu));
        Flow.click(a, R.id.btnAdd);
        // "08" is accepted and shown as "8" below, so the interval is parsed as a number rather
        // than kept as typed.
        saveMedicine("Aspirin", "2", "08");
        assertEquals(3, a.getMedicineDao().loadAll().size());
        // Before any reload the new rows sit in insert order, so Aspirin, added last, is row 2.
        assertEquals(3, list.getCount());
        View aspirin = row(list, 2);
        assertEquals("2", text(aspirin, R.id.tvPills));
        // With 2 pills and 8 hours the plural labels pills_every and hours are used.
        assertEquals(a.getString(R.string.pills_every), text(aspirin, R.id.tvPillsText));
        assertEquals("8", text(aspirin, R.id.tvInterval));
        assertEquals(a.getString(R.string.hours), text(aspirin, R.id.tvIntervaltext));

        // back on the tab, the list is loaded again in name order
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabContainer);
        // Switching to the clinic tab and back reloads the list, which is looked up again since
        // the tab may have replaced the view.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        Flow.idle(500);
        list = (ListView) a.findViewById(R.id.medicineList);
        View zinc = row(list, 2);
        // In name order Aspirin comes first, then the drug's medicine, then Zinc. Its value 1
        // takes the singular pill_every and hour labels.
        assertEquals("Zinc", text(zinc, R.id.tvDrugName));
        assertEquals(a.getString(R.string.pill_every), text(zinc, R.id.tvPillsText));
        assertEquals(a.getString(R.string.hour), text(zinc, R.id.tvIntervaltext));

        tap(list, 2);
        // Tapping a row opens the editor filled with that medicine's values.
        assertEquals("1", ((EditText) a.findViewById(R.id.edMedicinePills)).getText().toString());
        saveMedicine("Zinc", "5", "24");
        // Saving under the same name updates the row: the count stays 3, and the new interval
        // reaches the table as "24".
        assertEquals(3, list.getCount());
        assertEquals("5", text(row(list, 2), R.id.tvPills));
        assertEquals("24", stored("INTERVAL_HOURS", "MEDICINE", "Zinc"));

        // Row 0 is Aspirin after the name-order reload. Deleting it leaves two rows, with the
        // drug's medicine first.
        tap(list, 0);
        Flow.click(a, R.id.llDeleteMedicine);
        confirmDelete();
        assertEquals(2, list.getCount());
        assertEquals(2, a.getMedicineDao().loadAll().size());
        assertEquals(a.getString(R.string.avonex), text(row(list, 0), R.id.tvDrugName));
    }

    @Test
    public void clinicsDoctorsAndNursesAreAddedCheckedEditedAndDeleted() throws Exception {
        // Child 1 of the tab container is the clinics tab.
        open();
        ((ViewGroup) a.findViewById(R.id.tabContainer)).getChildAt(1).performClick();
        Flow.idle(500);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        CirclePageIndicator dots = (CirclePageIndicator) a.findViewById(R.id.dots);
        assertEquals(a.getResources().getColor(R.color.avonex_blue), dots.getFillColor());
        assertEquals(a.getResources().getColor(R.color.avonex_blue_light), dots.getPageColor());
        Flow.click(a, R.id.btnAdd);
        // With no clinic yet the add button opens the clinic editor directly, and no chooser
        // dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(R.id.llAddClinicMenu));
        saveClinic("", "Road 1", "555");
        assertToast(R.string.empty_clinic_name);
        // A name alone is enough to save a clinic. The header then shows the prompt strings in
        // place of the empty address and phone.
        saveClinic("North", "", "");
        assertEquals(1, pager.getAdapter().getCount());
        View header = row(page("North"), 0);
        assertEquals(a.getString(R.string.please_enter_address), text(header, R.id.tvSubtitle));
        assertEquals(a.getString(R.string.please_enter_phone), text(header, R.id.tvPhone));

        // Now that a clinic exists, add shows the chooser, and item 0 starts a new clinic.
        add(0);
        saveClinic("South", "Road 1", "555");
        // The pager moves to the new clinic's page at index 1.
        assertEquals(1, pager.getCurrentItem());
        int shown = dots.getWidth(); // laid out once, when the tab opened
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The indicator's unconstrained width fits within the width it was laid out with, so the
        // second dot is not clipped.
        assertTrue(dots.getMeasuredWidth() <= shown); // both dots whole
        header = row(page("South"), 0);
        assertEquals("Road 1", text(header, R.id.tvSubtitle));
        assertEquals("555", text(header, R.id.tvPhone));

        add(2);
        saveDoctor("");
        // The empty-name toast is formatted with the nurse word, chosen by item 2.
        assertToast(R.string.empty_doctor_name, a.getString(R.string.nurse));
        // Ann is added to the page in view, South.
        saveDoctor("Ann");
        pager.setCurrentItem(0);
        Flow.idle(500);
        add(1);
        // Bob is added as a doctor on page 0, North.
        saveDoctor("Bob");
        List<Clinic> clinics = a.getClinicDao().loadAll();
        // loadAll lists North first and South second. CLINIC_ID is read back as text, so the ids
        // are joined with "" to compare.
        assertEquals(clinics.get(1).getId() + "", stored("CLINIC_ID", "DOCTOR", "Ann"));
        // TYPE holds the displayed word for nurse or doctor.
        assertEquals(a.getString(R.string.nurse), stored("TYPE", "DOCTOR", "Ann"));
        assertEquals(clinics.get(0).getId() + "", stored("CLINIC_ID", "DOCTOR", "Bob"));
        assertEquals(a.getString(R.string.doctor), stored("TYPE", "DOCTOR", "Bob"));
        // On a clinic page the people follow the header, so Ann is row 1.
        assertEquals("Ann", text(row(page("South"), 1), R.id.tvTitle));

        // Clicking the header opens the clinic editor filled with that clinic.
        row(page("North"), 0).performClick();
        assertEquals("North", ((EditText) a.findViewById(R.id.edClinicName)).getText().toString());
        // Saving under the same name updates the phone both in the header and in the CLINIC table.
        saveClinic("North", "", "777");
        assertEquals("777", text(row(page("North"), 0), R.id.tvPhone));
        assertEquals("777", stored("PHONE", "CLINIC", "North"));

        ListView north = page("North");
        assertEquals("Bob", text(row(north, 1), R.id.tvTitle));
        tap(north, 1);
        // The name hint follows the type of the person tapped, here doctor.
        assertEquals(a.getString(R.string.doctor_name), ((EditText) a.findViewById(R.id.edDoctorName)).getHint().toString());
        Flow.click(a, R.id.llDeleteDoctor);
        confirmDelete();
        assertEquals(1, a.getDoctorDao().loadAll().size());
        // Only Ann remains, and North's page is down to its header row.
        assertEquals(1, page("North").getCount());

        row(page("South"), 0).performClick();
        Flow.click(a, R.id.llDeleteClinic);
        confirmDelete();
        // Deleting South through its header leaves one page and North as the only stored clinic.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("North", a.getClinicDao().loadAll().get(0).getName());
    }
}
