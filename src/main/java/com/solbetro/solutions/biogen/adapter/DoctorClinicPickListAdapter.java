/*
 * Lists doctors and clinics as checkboxes so the user can pick several. Each checkbox writes its
 * state straight into its DoctorClinic, and getCheckedItems and getCheckedEmails later collect the
 * checked entries in list order. Every row uses the clinic_item layout; clinics differ only by a
 * label prefix.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.model.DoctorClinic;
import com.solbetro.solutions.biogen.model.Drug;

import java.util.ArrayList;
import java.util.List;

public class DoctorClinicPickListAdapter extends ArrayAdapter<DoctorClinic> {

	LayoutInflater inflater;
	Drug drug;

	public DoctorClinicPickListAdapter(Context context,
			List<DoctorClinic> objects) {
		super(context, 0, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drug = MainApp.getInstance().getCurrentDrug();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Clinics report type 0 and all other entries type 1, although both types inflate the same
	 * layout.
	 */
	@Override
	public int getItemViewType(int position) {
		DoctorClinic item = getItem(position);
		return item.isClinic() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoctorClinic doctorClinic = getItem(position);
		ViewHolder holder = null;
		// A recycled view is reused only if its root id is clinicContainer; any other view is
		// replaced by a fresh inflation.
		if (convertView == null || convertView.getId() != R.id.clinicContainer) {
			convertView = inflater.inflate(R.layout.clinic_item, null);
			holder = new ViewHolder();
			holder.cbClinicName = (CheckBox) convertView
					.findViewById(R.id.cbClinicName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String mainTextString = "";
		// The text is the clinic label, " : " and the name for a clinic, or just the name
		// otherwise, followed by a newline and the email.
		if (doctorClinic.isClinic()) {
			mainTextString = getContext().getString(R.string.clinic) + " : ";
		}
		mainTextString += doctorClinic.getName();
		int nameLength = mainTextString.length();
		mainTextString += "\n" + doctorClinic.getEmail();
		SpannableString mainText = new SpannableString(mainTextString);
		// The span starts right after the name, so the newline and email render at 70% size.
		// Example: the name "Ana" gives nameLength 3, and the span covers "\n" plus the email.
		mainText.setSpan(new RelativeSizeSpan(0.7f), nameLength,
				mainTextString.length(), 0);
		holder.cbClinicName.setText(mainText);
		// detach the listener of a recycled row before updating its state
		holder.cbClinicName.setOnCheckedChangeListener(null);
		holder.cbClinicName.setChecked(doctorClinic.isChecked());
		// The new listener captures this row's item, so a toggle updates only the entry now shown
		// in this row.
		holder.cbClinicName
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						doctorClinic.setChecked(isChecked);
					}
				});
		return convertView;
	}

	public List<DoctorClinic> getCheckedItems() {
		List<DoctorClinic> items = new ArrayList<DoctorClinic>();
		int len = getCount();
		for (int i = 0; i < len; i++) {
			DoctorClinic dc = getItem(i);
			if (dc.isChecked()) {
				items.add(dc);
			}
		}
		return items;
	}
	
	/**
	 * Returns the emails of checked entries in list order; two checked entries with the same email
	 * add it twice.
	 */
	public List<String> getCheckedEmails() {
		List<String> items = new ArrayList<String>();
		int len = getCount();
		for (int i = 0; i < len; i++) {
			DoctorClinic dc = getItem(i);
			if (dc.isChecked()) {
				items.add(dc.getEmail());
			}
		}
		return items;
	}

	class ViewHolder {
		CheckBox cbClinicName, cbDoctorNurseName;
	}
}
