/*
 * Lays out a horizontal strip of calendar days, one cell per CalendarItem, and keeps a single
 * selected day through the items' own selected flags. setSelectedItem marks one position and
 * redraws; getSelectedItem reads the flag back. Today's cell is drawn with the current drug's
 * circle, and a selected day with a grey circle.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.model.CalendarItem;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.DisplayHelper;
import com.solbetro.solutions.biogen.widget.SquareTextView;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CalendarItem> {

	LayoutInflater inflater;
	int width;
	Drug drug;
	AbsHListView.LayoutParams params;

	public CalendarAdapter(Context context, int resource,
			List<CalendarItem> objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each cell is a seventh of the portrait width so that a week fits across; the division is
		// integer, e.g. 1080 / 7 = 154 px.
		width = DisplayHelper.getInstance().getPortrate().width / 7;
		drug = MainApp.getInstance().getCurrentDrug();
		// A single LayoutParams instance is shared by every cell view this adapter returns.
		params = new AbsHListView.LayoutParams(width, AbsHListView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CalendarItem item = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item, null);
			holder = new ViewHolder();
			holder.tvDay = (SquareTextView) convertView.findViewById(R.id.tvDay);
			holder.tvDayTitle = (TextView) convertView
					.findViewById(R.id.tvDayTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvDayTitle.setText(item.getDayLetter());
		holder.tvDay.setText("" + item.getDayNum());

		// Today takes precedence over selected. Every branch sets both the background and the text
		// colour, because a recycled view still carries the previous day's styling.
		if (item.isToday()) {
			holder.tvDay.setBackgroundResource(drug.getCircleRes());
			holder.tvDay.setTextColor(getContext().getResources().getColor(
					R.color.white));
		} else if (item.isSelected()) {
			holder.tvDay.setBackgroundResource(R.drawable.circle_grey);
			holder.tvDay.setTextColor(getContext().getResources().getColor(
					R.color.white));
		} else {
			holder.tvDay.setBackgroundDrawable(null);
			holder.tvDay.setTextColor(getContext().getResources().getColor(
					R.color.black));
		}

		convertView.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Sets the flag on pos and clears it on every other item; a pos outside 0..count-1 leaves no
	 * day selected.
	 */
	public void setSelectedItem(int pos) {
		int len = getCount();
		for (int i = 0; i < len; i++) {
			CalendarItem item = getItem(i);
			item.setSelected(pos == i);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the first selected item in list order, or null when no item is selected.
	 */
	public CalendarItem getSelectedItem() {
		int len = getCount();
		CalendarItem selectedItem = null;
		for (int i = 0; i < len; i++) {
			CalendarItem item = getItem(i);
			if (item.isSelected()) {
				selectedItem = item;
				break;
			}
		}

		return selectedItem;
	}

	class ViewHolder {
		TextView tvDayTitle;
		SquareTextView tvDay;
	}
}
