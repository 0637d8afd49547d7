/*
 * Renders one row per doctor or nurse of a clinic, showing name, type, phone and a role icon, and
 * colours the divider and edit icon from the current drug. It takes MyDoctorFragment for its
 * context, so the fragment must be attached to an activity both when the adapter is built and when
 * rows are drawn.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetro.solutions.biogen.Doctor;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.fragment.MyDoctorFragment;
import com.solbetro.solutions.biogen.model.Drug;

import java.util.List;

public class DoctorListAdapter extends ArrayAdapter<Doctor> {

	LayoutInflater inflater;
	MyDoctorFragment fragment;
	Drug drug;

	public DoctorListAdapter(MyDoctorFragment fragment, List<Doctor> objects) {
		super(fragment.getActivity(), 0, objects);
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
		drug = MainApp.getInstance().getCurrentDrug();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Doctor doctor = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.doctor_list_item, null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);

			holder.divider = (ImageView) convertView.findViewById(R.id.divider);
			// The divider colour and edit icon are the same for every row, so they are set only
			// when a row is inflated and are kept when the row is recycled.
			holder.divider.setBackgroundColor(drug.getColor());

			holder.icEdit = (ImageView) convertView.findViewById(R.id.icEdit);
			holder.icEdit.setImageResource(drug.getIcEdit());

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvSubtitle = (TextView) convertView
					.findViewById(R.id.tvSubtitle);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(doctor.getName());
		holder.tvSubtitle.setText(doctor.getType());

		// doctor phone number
		if (TextUtils.isEmpty(doctor.getPhone())) {
			holder.tvPhone.setText(fragment.getActivity().getString(
					R.string.please_enter_phone));
			holder.tvPhone.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.patinet_card_text_grey));
		} else {
			holder.tvPhone.setText(doctor.getPhone());
			holder.tvPhone.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.black));
		}

		// The type is compared case-insensitively with the doctor string resource, and any other
		// type gets the nurse icon.
		holder.imgIcon
				.setImageResource(doctor
						.getType()
						.equalsIgnoreCase(
								getContext().getResources().getString(
										R.string.doctor)) ? drug
						.getDoctorIconRes() : drug.getNurseIconRes());

		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon, divider, icEdit;
		TextView tvTitle, tvSubtitle, tvPhone;
	}

}
