/*
 * Shows each Reminder as a row with a title, an alarm toggle icon and a checkbox, styled from the
 * Drug that was current when the adapter was built. Tapping the alarm icon flips the reminder's
 * enabled flag, saves it through the fragment's reminder DAO, and then schedules or cancels its
 * alarm through AlarmUtility. The checkbox is mirrored into both the reminder's checked flag and
 * MyDiaryActivity's static map. getView restores the checkbox from that map, and getCheckedItems
 * collects the reminders whose flag is set.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.MyDiaryActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.Reminder;
import com.solbetro.solutions.biogen.fragment.ReminderFragment;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AlarmUtility;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends ArrayAdapter<Reminder> {

    LayoutInflater inflater;

    ReminderFragment fragment;

    Drug drug;

    public ReminderAdapter(ReminderFragment fragment, List<Reminder> reminders) {
        super(fragment.getActivity(), 0, reminders);

        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.fragment = fragment;

        drug = MainApp.getInstance().getCurrentDrug();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Reminder reminder = getItem(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.reminder_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tvReminderTitle = (TextView) convertView.findViewById(R.id.tvReminderTitle);
            viewHolder.icAlarmToggle = (ImageView) convertView.findViewById(R.id.icAlarmToggle);
            viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.icArrow);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.checkBox.setButtonDrawable(drug.getCheckboxRes());

            viewHolder.divider = (ImageView) convertView.findViewById(R.id.divider);
            viewHolder.divider.setBackgroundColor(drug.getColor());


            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Unlike the checkbox and divider styling, the arrow image is set again on every bind.
        viewHolder.imgArrow.setImageResource(drug.getListArrowRes());


        viewHolder.tvReminderTitle.setText(reminder.getTitle());


        viewHolder.icAlarmToggle.setImageResource((reminder.getIs_enabled()) ?
                drug.getAlarmEnabledRes() : drug.getAlarmDisabledRes());


        // The anonymous listener below can capture only a final local variable, so it keeps its
        // own reference to the holder.
        final ViewHolder toggleHolder = viewHolder;

        // The listener is replaced on every bind, so a recycled row acts on the reminder it
        // currently shows rather than on an earlier one.
        viewHolder.icAlarmToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first, and the saved record, the alarm call and the icon all
                // follow the new value: true adds the alarm and shows the enabled icon.
                reminder.setIs_enabled(!reminder.getIs_enabled());


                fragment.getReminderDao().insertOrReplace(reminder);

                if(reminder.getIs_enabled())
                    AlarmUtility.addAlarm(getContext(), reminder);
                else
                    AlarmUtility.cancelAlarm(getContext(), reminder);

                toggleHolder.icAlarmToggle.setImageResource((reminder.getIs_enabled()) ?
                        drug.getAlarmEnabledRes() : drug.getAlarmDisabledRes());
            }
        });

        // The new listener must be in place before the setChecked calls below. Otherwise resetting
        // a recycled row would fire the old listener and remove the previous reminder from the
        // map.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminder.setChecked(isChecked);

                if(isChecked)
                    MyDiaryActivity.addCheckedToMap(reminder);
                else
                    MyDiaryActivity.removeCheckedFromMap(reminder);
            }
        });

        //CHECKBOXES
        if(MyDiaryActivity.testIfChecked(reminder)) {
            viewHolder.checkBox.setChecked(true);
            // Set directly because setChecked(true) on a box that is already checked does not call
            // the listener.
            reminder.setChecked(true);
        }
        else {
            // a recycled row may still show the previous reminder's check state
            viewHolder.checkBox.setChecked(false);
        }


        return convertView;
    }


    /**
     * Returns only reminders whose checked flag is set, either by a checkbox change or by getView
     * finding them in MyDiaryActivity's map. The returned list follows adapter order.
     */
    public List<Reminder> getCheckedItems() {
        List<Reminder> retVal = new ArrayList<Reminder>();
        for(int i = 0; i < getCount(); i++) {
            Reminder rem = getItem(i);
            if(rem.isChecked()) {
                retVal.add(rem);
            }
        }
        return retVal;
    }

    /**
     * Kept in the row's tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView tvReminderTitle;
        ImageView icAlarmToggle;
        ImageView imgArrow;
        CheckBox checkBox;
        ImageView divider;
    }
}
