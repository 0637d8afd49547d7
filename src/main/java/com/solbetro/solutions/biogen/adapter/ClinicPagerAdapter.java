/*
 * Builds one ViewPager page per clinic: a ListView of the clinic's doctors under a header with the
 * clinic's name, address and phone, styled with the current drug's icons and colour. Taps go back
 * to MyDoctorFragment: the header edits the clinic, and a row edits that doctor. The page view
 * itself is the pager's key object, and getItemPosition makes every page rebuild after a data
 * change.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbetro.solutions.biogen.Clinic;
import com.solbetro.solutions.biogen.Doctor;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.fragment.MyDoctorFragment;
import com.solbetro.solutions.biogen.model.Drug;

import java.util.List;

public class ClinicPagerAdapter extends PagerAdapter {

	private List<Clinic> clinics;
	MyDoctorFragment fragment;
	private LayoutInflater inflater;
	Drug drug;

	public ClinicPagerAdapter(List<Clinic> clinics, MyDoctorFragment fragment) {
		this.clinics = clinics;
		this.fragment = fragment;
		// The fragment must be attached to an activity when this is built, since the inflater and
		// the later string and colour lookups all go through fragment.getActivity().
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		drug = MainApp.getInstance().getCurrentDrug();
	}

	@Override
	public int getCount() {
		return clinics.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		final Clinic clinic = clinics.get(position);

		final ListView view = (ListView) inflater.inflate(
				R.layout.my_doctor_page_layout, null);
		View header = inflater.inflate(R.layout.doctor_list_header, null);

		ImageView imgIcon = (ImageView) header.findViewById(R.id.imgIcon);
		imgIcon.setImageResource(drug.getClinicIconRes());

		ImageView divider = (ImageView) header.findViewById(R.id.divider);
		divider.setBackgroundColor(drug.getColor());

		ImageView icEdit = (ImageView) header.findViewById(R.id.icEdit);
		icEdit.setImageResource(drug.getIcEdit());

		TextView tvTitle = (TextView) header.findViewById(R.id.tvTitle);
		TextView tvSubtitle = (TextView) header.findViewById(R.id.tvSubtitle);
		TextView tvPhone = (TextView)header.findViewById(R.id.tvPhone);
		tvTitle.setText(clinic.getName());
		// An empty address shows a grey prompt string in place of the value, and a filled one is
		// shown in black; the phone below follows the same rule.
		if (clinic.getAddress().equals("")) {
			tvSubtitle.setText(fragment.getActivity().getString(
					R.string.please_enter_address));
			tvSubtitle.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.patinet_card_text_grey));
		} else {
			tvSubtitle.setText(clinic.getAddress());
			tvSubtitle.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.black));
		}

		if (clinic.getPhone().equals("")) {
			tvPhone.setText(fragment.getActivity().getString(
					R.string.please_enter_phone));
			tvPhone.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.patinet_card_text_grey));
		} else {
			tvPhone.setText(clinic.getPhone());
			tvPhone.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.black));
		}

		// position is final and captured, so the click reports the index of the page this header
		// was built for.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.editClinic(clinic, position);
			}
		});
		// Passing false marks the header as not selectable, so taps on it reach only its own click
		// listener and not onItemClick.
		view.addHeaderView(header, null, false);
		final DoctorListAdapter adapter = new DoctorListAdapter(fragment, clinic.getDoctors());
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// positions are shifted by one because of the header
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Example: the first doctor row is list position 1 and maps to doctor index 0 in
				// both the adapter and the index passed to editDoctor.
				fragment.editDoctor(adapter.getItem(pos - 1), pos - 1);
			}
		});
		container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// Removes the same view that instantiateItem added, since that view is also the key
		// object.
		container.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as gone after notifyDataSetChanged,
		// so each page is destroyed and rebuilt with the current clinic data.
		return POSITION_NONE;
	}

}
