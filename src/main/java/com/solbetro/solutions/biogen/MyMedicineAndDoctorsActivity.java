/*
 * Runs a screen with two tabs, one for the medicine list and one for the doctor list, plus three
 * slide-in forms for editing a clinic, a doctor or nurse, and a medicine. The forms are built once
 * in onCreate. Each show method fills its form from the given item, or clears it when the item is
 * null, and stores that item and its list position in shared fields. The save, delete and close
 * handlers then read those fields. After a change, the refresh methods look up the visible
 * fragment by its tag and pass it the item, the position and whether it was deleted, then reset
 * the shared fields.
 */
package com.solbetro.solutions.biogen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetro.solutions.biogen.fragment.MyDoctorFragment;
import com.solbetro.solutions.biogen.fragment.MyMedicineFragment;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.Utility;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.List;

public class MyMedicineAndDoctorsActivity extends MenuBaseActivity implements TabController.OnTabSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    TabController tabController;
    Drug drug;
    FrameLayout fragmentContainer;
    private LinearLayout llDeleteMedicine, llDeleteClinic, llDeleteDoctor;
    private LinearLayout llAddMedicineMenu, llAddClinicMenu, llAddDoctorMenu;
    EditText edMedicineName, edMedicineInterval, edMedicinePills;
    EditText edClinicName, edClinicAddress, edClinicPhone, edClinicEmail;
    EditText edDoctorName, edDoctorPhone, edDoctorEmail;
    Clinic clinic;
    Doctor doctor;
    Medicine medicine;
    /**
     * List position of the item being edited, or -1 when no item is open. The show methods set it
     * and every refresh method sets it back to -1.
     */
    int position = -1;
    /**
     * Set by showAddDoctorMenu. The one doctor form serves both doctors and nurses, and this flag
     * picks the hints, the validation message and the type that is saved.
     */
    boolean isDoctor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medicine_and_doctors);

        // Must be loaded before the TabController and the setup methods, because they read its
        // color and edit-text background resources.
        drug = app.getCurrentDrug();
        tabController = new TabController(this, this, drug);
        tabController.addTab(R.drawable.my_medicine_tab_selector, getString(R.string.my_medicine), true);
        tabController.addTab(R.drawable.my_doctor_tab_selector, getString(R.string.my_doctor), false);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        // Loads the medicine fragment right away so the container is not empty. This matches the
        // first tab, which is the one added with true.
        onTabSelected(0);

        clinicDao = daoSession.getClinicDao();
        doctorDao = daoSession.getDoctorDao();
        medicineDao = daoSession.getMedicineDao();

        setupAddClinicMenu();
        setupAddDoctorMenu();
        setupAddMedicineMenu();
    }

    private void setupAddClinicMenu() {
        ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseAddClinicMenu);
        btnMenuClose.setOnClickListener(this);
        llAddClinicMenu = (LinearLayout) findViewById(R.id.llAddClinicMenu);

        LinearLayout llSaveClinic = (LinearLayout) findViewById(R.id.llSaveClinic);
        llSaveClinic.setBackgroundColor(drug.getColor());
        llSaveClinic.setOnClickListener(this);
        llDeleteClinic = (LinearLayout) findViewById(R.id.llDeleteClinic);
        llDeleteClinic.setBackgroundColor(drug.getColor());
        llDeleteClinic.setOnClickListener(this);


        edClinicName = (EditText) findViewById(R.id.edClinicName);
        edClinicAddress = (EditText) findViewById(R.id.edClinicAddress);
        edClinicPhone = (EditText) findViewById(R.id.edClinicPhone);
        edClinicEmail = (EditText) findViewById(R.id.edClinicEmail);
        edClinicName.setBackgroundResource(drug.getEdBackRes());
        edClinicAddress.setBackgroundResource(drug.getEdBackRes());
        edClinicPhone.setBackgroundResource(drug.getEdBackRes());
        edClinicEmail.setBackgroundResource(drug.getEdBackRes());
        // Hands the panel to addMenu so that later showMenu and hideMenu calls can act on it.
        addMenu(llAddClinicMenu);
    }

    private void setupAddDoctorMenu() {
        ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseAddDoctorMenu);
        btnMenuClose.setOnClickListener(this);
        llAddDoctorMenu = (LinearLayout) findViewById(R.id.llAddDoctorMenu);

        LinearLayout llSaveDoctor = (LinearLayout) findViewById(R.id.llSaveDoctor);
        llSaveDoctor.setBackgroundColor(drug.getColor());
        llSaveDoctor.setOnClickListener(this);

        llDeleteDoctor = (LinearLayout) findViewById(R.id.llDeleteDoctor);
        llDeleteDoctor.setBackgroundColor(drug.getColor());
        llDeleteDoctor.setOnClickListener(this);

        edDoctorName = (EditText) findViewById(R.id.edDoctorName);
        edDoctorPhone = (EditText) findViewById(R.id.edDoctorPhone);
        edDoctorEmail = (EditText) findViewById(R.id.edDoctorEmail);


        edDoctorName.setBackgroundResource(drug.getEdBackRes());
        edDoctorPhone.setBackgroundResource(drug.getEdBackRes());
        edDoctorEmail.setBackgroundResource(drug.getEdBackRes());
        addMenu(llAddDoctorMenu);
    }

    private void setupAddMedicineMenu() {
        ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseAddMedicineMenu);
        btnMenuClose.setOnClickListener(this);
        llAddMedicineMenu = (LinearLayout) findViewById(R.id.llAddMedicineMenu);

        LinearLayout llSaveMedicine = (LinearLayout) findViewById(R.id.llSaveMedicine);
        llSaveMedicine.setBackgroundColor(drug.getColor());
        llSaveMedicine.setOnClickListener(this);
        llDeleteMedicine = (LinearLayout) findViewById(R.id.llDeleteMedicine);
        llDeleteMedicine.setBackgroundColor(drug.getColor());
        llDeleteMedicine.setOnClickListener(this);


        edMedicineName = (EditText) findViewById(R.id.edMedicineName);
        edMedicinePills = (EditText) findViewById(R.id.edMedicinePills);
        edMedicineInterval = (EditText) findViewById(R.id.edMedicineInterval);

        edMedicineName.setBackgroundResource(drug.getEdBackRes());
        edMedicinePills.setBackgroundResource(drug.getEdBackRes());
        edMedicineInterval.setBackgroundResource(drug.getEdBackRes());
        addMenu(llAddMedicineMenu);
    }

    /**
     * A non-null clinic opens the form for editing; null opens an empty form for a new clinic. The
     * delete button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public void showAddClinicMenu(Clinic clinic, int position) {
        this.clinic = clinic;
        this.position = position;
        if (clinic != null) {
            edClinicName.setText(clinic.getName());
            edClinicAddress.setText(clinic.getAddress());
            edClinicPhone.setText(clinic.getPhone());
            edClinicEmail.setText(clinic.getEmail());
            llDeleteClinic.setVisibility(View.VISIBLE);
        } else {
            edClinicName.setText("");
            edClinicAddress.setText("");
            edClinicPhone.setText("");
            edClinicEmail.setText("");
            llDeleteClinic.setVisibility(View.INVISIBLE);
        }
        showMenu(llAddClinicMenu);
    }

    /**
     * Besides filling the fields, it stores isDoctor, which later decides the type string written
     * by saveDoctor.
     */
    public void showAddDoctorMenu(Doctor doctor, int position, boolean isDoctor) {
        this.doctor = doctor;
        this.position = position;
        if (doctor != null) {
            edDoctorName.setText(doctor.getName());
            edDoctorPhone.setText(doctor.getPhone());
            edDoctorEmail.setText(doctor.getEmail());
            llDeleteDoctor.setVisibility(View.VISIBLE);
        } else {
            edDoctorName.setText("");
            edDoctorPhone.setText("");
            edDoctorEmail.setText("");
            llDeleteDoctor.setVisibility(View.INVISIBLE);
        }
        this.isDoctor = isDoctor;
        if (isDoctor) {
            edDoctorPhone.setHint(R.string.doctor_phone);
            edDoctorName.setHint(R.string.doctor_name);
            edDoctorEmail.setHint(R.string.doctor_email);
        } else {
            edDoctorPhone.setHint(R.string.nurse_phone);
            edDoctorName.setHint(R.string.nurse_name);
            edDoctorEmail.setHint(R.string.nurse_email);
        }
        showMenu(llAddDoctorMenu);
    }

    public void showAddMedicineMenu(Medicine medicine, int position) {
        this.medicine = medicine;
        this.position = position;
        if (medicine != null) {
            edMedicineName.setText(medicine.getName());
            // Appending "" turns the stored value into text for the field, whatever type the
            // getter returns.
            edMedicinePills.setText(medicine.getPills() + "");
            edMedicineInterval.setText(medicine.getInterval_hours() + "");
            llDeleteMedicine.setVisibility(View.VISIBLE);
        } else {
            edMedicineName.setText("");
            edMedicinePills.setText("");
            edMedicineInterval.setText("");
            llDeleteMedicine.setVisibility(View.INVISIBLE);
        }
        showMenu(llAddMedicineMenu);
    }

    @Override
    protected String pageTitle() {
        return getString(R.string.my_medicine_and_doctor);
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public void onTabSelected(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Any index other than 0 or 1 commits an empty transaction and leaves the current fragment
        // in place.
        switch (index) {
            case 0:
                // These tags must match the ones used in the refresh methods, which use them to
                // find the fragment to update.
                transaction.replace(R.id.fragmentContainer, MyMedicineFragment.newInstance(), "my_medicine");
                break;
            case 1:
                transaction.replace(R.id.fragmentContainer, MyDoctorFragment.newInstance(), "my_doctor");
                break;

        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseAddClinicMenu:
                hideMenu(llAddClinicMenu);
                break;
            case R.id.btnCloseAddDoctorMenu:
                hideMenu(llAddDoctorMenu);
                break;
            case R.id.btnCloseAddMedicineMenu:
                hideMenu(llAddMedicineMenu);
                break;
            case R.id.llSaveClinic:
                saveClinic();
                break;
            case R.id.llDeleteClinic:
                // Passes the clinic in its own argument slot, with the other slots null, together
                // with the position stored when the form was opened.
                showConfirmDeleteDialog(null, null, clinic, null, position);
                break;
            case R.id.llSaveDoctor:
                saveDoctor();
                break;
            case R.id.llDeleteDoctor:
                showConfirmDeleteDialog(null, null, null, doctor, position);
                break;
            case R.id.llSaveMedicine:
                saveMedicine();
                break;
            case R.id.llDeleteMedicine:
                showConfirmDeleteDialog(null, medicine, null, null, position);
                break;
        }
        // The base activity still gets the click after the local cases, so it can handle ids that
        // are not listed here.
        super.onClick(v);
    }

    private void saveMedicine() {
        Medicine med;
        String medName = edMedicineName.getText().toString();
        String medDoses = edMedicinePills.getText().toString();
        String medInterval = edMedicineInterval.getText().toString();
        // Text that cannot be parsed, including an empty field, leaves the value at 0. The checks
        // below reject 0 in the same way as an empty field.
        long interval = 0, pills = 0;
        try {
            interval = Long.parseLong(medInterval);
        } catch (Exception e) {
        }
        try {
            pills = Long.parseLong(medDoses);
        } catch (Exception e) {}

        // a new medicine must not reuse an existing name
        if (medicine == null) {
            // Runs only for a new medicine, and matches names exactly and case-sensitively. An
            // existing medicine can therefore be edited to a name that is already in use.
            List<Medicine> lista = medicineDao.loadAll();
            for (Medicine item : lista) {
                if (item.getName().equals(medName)) {
                    Utility.showToast(this, R.string.medicie_name_already_exists);
                    return;
                }
            }
        }

        if (medicine == null) {
            med = new Medicine();
        } else {
            med = medicine;
        }
        if (medName.equals("")) {
            Utility.showToast(this, R.string.empty_medicine_name);
            return;
        } else {
            // Example: typing "abc" or "0" for pills gives pills == 0, so the doses message is
            // shown and nothing is saved.
            if (medDoses.equals("") || pills == 0) {
                Utility.showToast(this, R.string.empty_medicine_doses);
                return;
            } else if (!medInterval.equals("") && interval != 0) {
                // Rewrites the inputs from the parsed numbers. For example, "007" is stored as
                // "7", and the setters receive these strings.
                medInterval = interval + "";
                medDoses = pills +"";
                med.setInterval_hours(medInterval);
                med.setName(medName);
                med.setPills(medDoses);
                // Inserts a new row, or overwrites the row whose key the existing medicine already
                // has.
                medicineDao.insertOrReplace(med);
                // For a new medicine the position is still -1, because showAddMedicineMenu was
                // called with no existing item.
                refreshMedicine(med, position, false);
            } else {
                Utility.showToast(this, R.string.empty_medicine_interval);
                return;
            }
        }
    }

    private void saveDoctor() {
        Doctor dr;
        if (doctor == null) {
            dr = new Doctor();
        } else {
            dr = doctor;
        }
        if (edDoctorName.getText().toString().equals("")) {
            // The format placeholder is filled with the localized word for doctor or nurse, to
            // match the form currently open.
            Utility.showToast(this, String.format(getString(R.string.empty_doctor_name), isDoctor ? getString(R.string.doctor) : getString(R.string.nurse)));
            return;
        } else {
            dr.setType(isDoctor ? getString(R.string.doctor) : getString(R.string.nurse));
            dr.setName(edDoctorName.getText().toString());
            dr.setPhone(edDoctorPhone.getText().toString());
            dr.setEmail(edDoctorEmail.getText().toString());
            refreshDoctors(dr, position, false);
        }
    }

    private void saveClinic() {
        Clinic cl;
        if (clinic == null) {
            cl = new Clinic();
        } else {
            cl = clinic;
        }
        if (edClinicName.getText().toString().equals("")) {
            Utility.showToast(this, R.string.empty_clinic_name);
            return;
        } else {
            cl.setAddress(edClinicAddress.getText().toString());
            cl.setName(edClinicName.getText().toString());
            cl.setPhone(edClinicPhone.getText().toString());
            cl.setEmail(edClinicEmail.getText().toString());
            clinicDao.insertOrReplace(cl);
            refreshClinics(cl, position, false);
        }
    }

    /**
     * findFragmentByTag returns null when the doctor tab is not showing. In that case only the
     * shared state is reset and the form is hidden.
     */
    protected void refreshClinics(Clinic clinic, int position, boolean delete) {
        FragmentRefreshListener myDoctorFragmentListener = (MyDoctorFragment) getSupportFragmentManager().findFragmentByTag("my_doctor");
        if (myDoctorFragmentListener != null)
            myDoctorFragmentListener.refreshClinic(clinic, position, delete);
        // Clears the shared state so the next form starts as a new entry unless a show method
        // passes an item.
        this.position = -1;
        this.clinic = null;
        hideMenu(llAddClinicMenu);
    }

    protected void refreshDoctors(Doctor doctor, int position, boolean delete) {
        FragmentRefreshListener myDoctorFragmentListener = (MyDoctorFragment) getSupportFragmentManager().findFragmentByTag("my_doctor");
        if (myDoctorFragmentListener != null)
            myDoctorFragmentListener.refreshDoctor(doctor, position, delete);
        this.position = -1;
        this.doctor = null;
        hideMenu(llAddDoctorMenu);
    }

    protected void refreshMedicine(Medicine medicine, int position, boolean delete) {
        FragmentRefreshListener myMedicineFragmentListener = (MyMedicineFragment) getSupportFragmentManager().findFragmentByTag("my_medicine");
        if (myMedicineFragmentListener != null)
            myMedicineFragmentListener.refreshMedicine(medicine, position, delete);
        this.position = -1;
        this.medicine = null;
        hideMenu(llAddMedicineMenu);
    }

    /**
     * Item clicks are received but nothing is done with them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void deleteMedicine(Medicine medicine, int position) {
        // The row is removed first, then the fragment is told with delete=true to drop the entry
        // at that position.
        medicineDao.delete(medicine);
        refreshMedicine(medicine, position, true);
        hideMenu(llDeleteMedicine);
    }

    @Override
    protected void deleteClinic(Clinic clinic, int position) {
        // Same order as for medicine: delete from storage, then notify the doctor fragment, which
        // also lists clinics.
        clinicDao.delete(clinic);

        refreshClinics(clinic, position, true);
        hideMenu(llAddClinicMenu);
    }

    @Override
    protected void deleteDoctor(Doctor doctor, int position) {
        doctorDao.delete(doctor);

        refreshDoctors(doctor, position, true);
        hideMenu(llAddDoctorMenu);
    }


    /**
     * Implemented by the fragments that show the lists. The position tells them which row to
     * update or remove, and delete says whether to remove it.
     */
    public interface FragmentRefreshListener {
        void refreshMedicine(Medicine medicine, int position, boolean delete);
        void refreshDoctor(Doctor doctor, int position, boolean delete);
        void refreshClinic(Clinic clinic, int position, boolean delete);

    }

}
