/*
 * Shows every clinic from the ClinicDao in a ViewPager, one page per clinic, with a dot indicator
 * and an add button themed from the current drug. The host must be MyMedicineAndDoctorsActivity,
 * whose dialogs add and edit clinics, doctors and nurses. The refresh callbacks then update the
 * in-memory clinics list, or the doctors of the clinic on the current page, and notify the pager
 * adapter.
 */
package com.solbetro.solutions.biogen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solbetro.solutions.biogen.Clinic;
import com.solbetro.solutions.biogen.ClinicDao;
import com.solbetro.solutions.biogen.Doctor;
import com.solbetro.solutions.biogen.DoctorDao;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.Medicine;
import com.solbetro.solutions.biogen.MyMedicineAndDoctorsActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.adapter.ClinicPagerAdapter;
import com.solbetro.solutions.biogen.model.Drug;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class MyDoctorFragment extends BaseFragment implements View.OnClickListener, MyMedicineAndDoctorsActivity.FragmentRefreshListener {

	public static final String ARGS = "doctor_args";

	Activity activity;
	DoctorDao doctorDao;

	ClinicDao clinicDao;

	ViewPager pager;
	ClinicPagerAdapter adapter;

	List<Clinic> clinics;
	Drug drug;

	public static MyDoctorFragment newInstance() {
		MyDoctorFragment fragment = new MyDoctorFragment();
		return fragment;
	}

	public MyDoctorFragment() {
		Log.d("biogen", "MyDoctorFragment: Constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drug = MainApp.getInstance().getCurrentDrug();
		activity = getActivity();
		View root = inflater.inflate(R.layout.fragment_my_doctor_layout, null);

		doctorDao = ((MyMedicineAndDoctorsActivity) this.getActivity()).getDoctorDao();
		clinicDao = ((MyMedicineAndDoctorsActivity) this.getActivity()).getClinicDao();
		// This list is passed to the adapter, and the refresh callbacks change it in place before
		// calling notifyDataSetChanged.
		clinics = clinicDao.loadAll();

		pager = (ViewPager) root.findViewById(R.id.viewPager);
		adapter = new ClinicPagerAdapter(clinics, this);
		pager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.dots);
		indicator.setViewPager(pager);
		indicator.setFillColor(drug.getPagerIndicatorFillColor());
		indicator.setPageColor(drug.getPagerIndicatorPageColor());

		ImageView btnAdd = (ImageView) root.findViewById(R.id.btnAdd);
		btnAdd.setImageResource(drug.getAddButtonRes());
		btnAdd.setOnClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("biogen", "MyDoctorFragment: onResume");
	}

	private void showAddContextMenu() {
		// Item order matters: index 0 adds a clinic, 1 a doctor and 2 a nurse. The boolean passed
		// to showAddDoctorMenu is true for a doctor and false for a nurse. A null entity with
		// position -1 means create rather than edit.
		CharSequence[] items = { activity.getString(R.string.add_clinic), activity.getString(R.string.add_doctor), activity.getString(R.string.add_nurse) };
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					((MyMedicineAndDoctorsActivity) activity).showAddClinicMenu(null, -1);
				} else if (which == 1) {
					((MyMedicineAndDoctorsActivity) activity).showAddDoctorMenu(null, -1, true);
				} else if (which == 2) {
					((MyMedicineAndDoctorsActivity) activity).showAddDoctorMenu(null, -1, false);
				}
			}
		});
		b.show();
	}

	public void editClinic(Clinic clinic, int position) {
		((MyMedicineAndDoctorsActivity) activity).showAddClinicMenu(clinic, position);
	}

	public void editDoctor(Doctor doctor, int position) {
		((MyMedicineAndDoctorsActivity) activity).showAddDoctorMenu(doctor, position, getActivity().getResources().getString(R.string.doctor).equals(doctor.getType()));
	}

	@Override
	public void onClick(View v) {
		// With no clinics there is nothing to attach a doctor to, so the add button opens the
		// clinic form directly.
		if (clinics.size() == 0) {
			((MyMedicineAndDoctorsActivity) activity).showAddClinicMenu(null, -1);
		} else {
			showAddContextMenu();
		}
	}

	@Override
	public void refreshClinic(Clinic clinic, int position, boolean delete) {
		// A delete removes the clinic by equality. Position -1 appends a new clinic, and any other
		// position replaces the entry at that index.
		if (delete) {
			clinics.remove(clinic);
		} else {
			if(position == -1){
				clinics.add(clinic);
			}else{
			clinics.remove(position);
			clinics.add(position, clinic);
			}
		}
		adapter.notifyDataSetChanged();
		// After an add, the pager scrolls to the new last page; for example, a fourth clinic lands
		// on index 3. Otherwise it moves to the given position.
		pager.setCurrentItem(position == -1 ? (clinics.size() -1 ): position,true);
		
	}

	@Override
	public void refreshDoctor(Doctor doctor, int position, boolean delete) {
		// Doctor changes always apply to the clinic on the page shown now. clinicId is set before
		// the write so the stored row links to that clinic.
		Clinic clinic = clinics.get(pager.getCurrentItem());
		List<Doctor> doctors = clinic.getDoctors();
		doctor.setClinicId(clinic.getId());
		// Add and edit write through doctorDao.insertOrReplace before changing the list, while a
		// delete here only removes the doctor from the clinic's in-memory list.
		if (delete) {
			doctors.remove(doctor);
		} else {
			if(position == -1){
				doctorDao.insertOrReplace(doctor);
				doctors.add(doctor);
			}else{
				doctorDao.insertOrReplace(doctor);
				doctors.remove(position);
				doctors.add(position, doctor);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Medicine changes are not shown on this screen.
	 */
	@Override
	public void refreshMedicine(Medicine medicine, int position, boolean delete) {

	}
}
