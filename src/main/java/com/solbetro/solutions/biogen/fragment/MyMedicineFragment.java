/*
 * Lists every medicine from the MedicineDao, sorted by name, with an add button themed from the
 * current drug. Tapping add opens the host MyMedicineAndDoctorsActivity's medicine form with no
 * entity and position -1; tapping a row opens it with that medicine and its list position.
 * refreshMedicine then updates the same list the adapter shows and notifies the adapter, while the
 * clinic and doctor callbacks do nothing.
 */
package com.solbetro.solutions.biogen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solbetro.solutions.biogen.Clinic;
import com.solbetro.solutions.biogen.Doctor;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.Medicine;
import com.solbetro.solutions.biogen.MedicineDao;
import com.solbetro.solutions.biogen.MyMedicineAndDoctorsActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.adapter.MedicineListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyMedicineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MyMedicineAndDoctorsActivity.FragmentRefreshListener {

	public static final String ARGS = "medicine_args";

	Activity activity;
	MedicineDao medicineDao;
	MedicineListAdapter adapter;
	List<Medicine> medicines;

	public static MyMedicineFragment newInstance() {
		MyMedicineFragment fragment = new MyMedicineFragment();
		return fragment;
	}

	public MyMedicineFragment() {
		Log.d("biogen", "ReminderFragment: Constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_my_medicine_layout, null);
		ImageView btnAdd = (ImageView) view.findViewById(R.id.btnAdd);
		btnAdd.setImageResource(MainApp.getInstance().getCurrentDrug().getAddButtonRes());
		btnAdd.setOnClickListener(this);

		medicineDao = ((MyMedicineAndDoctorsActivity) this.getActivity()).getMedicineDao();
		medicines = medicineDao.loadAll();

		// String.compareTo orders by UTF-16 code units, so case matters: "Zinc" sorts before
		// "aspirin". Every name must be non-null.
		Collections.sort(medicines, new Comparator<Medicine>() {

			@Override
			public int compare(Medicine lhs, Medicine rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});

		ListView list = (ListView) view.findViewById(R.id.medicineList);
		adapter = new MedicineListAdapter(this, medicines);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("biogen", "DiaryFragment: onResume");
	}

	@Override
	public void onClick(View v) {
		((MyMedicineAndDoctorsActivity) activity).showAddMedicineMenu(null, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((MyMedicineAndDoctorsActivity) activity).showAddMedicineMenu(adapter.getItem(position), position);
	}

	@Override
	public void refreshClinic(Clinic clinic, int position, boolean delete) {

	}

	@Override
	public void refreshDoctor(Doctor doctor, int position, boolean delete) {

	}

	@Override
	public void refreshMedicine(Medicine medicine, int position, boolean delete) {
		// A delete removes by position, so the position must still match the list. Position -1
		// appends at the end without re-sorting, and any other position replaces the entry at that
		// index.
		if (delete) {
			medicines.remove(position);
		} else {
			if(position == -1){
				medicines.add(medicine);
			}else{
			medicines.remove(position);
			medicines.add(position, medicine);
			}
		}
		adapter.notifyDataSetChanged();

	}
}
