/*
 * Shows each Medicine as a medicine_list_item row with its name, pill count and interval in hours,
 * styled with icons and a divider colour from the current Drug. The constructor takes the inflater
 * from the fragment's activity and reads the current Drug once, so later changes to MainApp's
 * current drug do not reach an existing adapter. getView builds a ViewHolder only when a row is
 * first inflated and applies the Drug styling only then, while the per-item text is rewritten on
 * every call. Values longer than five characters are cut to three characters plus "...", and the
 * singular or plural label comes from parsing the raw, untruncated string.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.Medicine;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.fragment.MyMedicineFragment;
import com.solbetro.solutions.biogen.model.Drug;

import java.util.List;

public class MedicineListAdapter extends ArrayAdapter<Medicine> {

    LayoutInflater inflater;

    MyMedicineFragment fragment;

    Drug drug;

    public MedicineListAdapter(MyMedicineFragment fragment, List<Medicine> records) {
        super(fragment.getActivity(), 0, records);

        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.fragment = fragment;

        // Read once here, so every row this adapter inflates uses the same icons and colour.
        drug = MainApp.getInstance().getCurrentDrug();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Medicine medicine = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.medicine_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tvDrugName = (TextView) convertView.findViewById(R.id.tvDrugName);
            viewHolder.tvPills = (TextView) convertView.findViewById(R.id.tvPills);
            viewHolder.tvPillsText = (TextView) convertView.findViewById(R.id.tvPillsText);
            viewHolder.tvInterval = (TextView) convertView.findViewById(R.id.tvInterval);
            viewHolder.tvIntervalText = (TextView) convertView.findViewById(R.id.tvIntervaltext);


            viewHolder.icEdit = (ImageView) convertView.findViewById(R.id.icEdit);
            // Drug images and colour are set only when a row is inflated; this holds for recycled
            // rows only because the drug field never changes after construction.
            viewHolder.icEdit.setImageResource(drug.getIcEdit());

            viewHolder.icPills = (ImageView) convertView.findViewById(R.id.icPills);
            viewHolder.icClock = (ImageView) convertView.findViewById(R.id.icClock);
            viewHolder.icPills.setImageResource(drug.getIcMedicinePillsRes());
            viewHolder.icClock.setImageResource(drug.getIcMedicineClockRes());

            viewHolder.divider = (ImageView) convertView.findViewById(R.id.divider);
            viewHolder.divider.setBackgroundColor(drug.getColor());


            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }



        viewHolder.tvDrugName.setText(medicine.getName());

        String pillsStr = "";
        // getPills() must not return null, since equals is called on it; an empty value is shown
        // as "?".
        if(medicine.getPills().equals(""))
            pillsStr = "?";
        else
            pillsStr = medicine.getPills();
        // Five characters still fit, so "12345" is shown unchanged, but "123456" becomes "123...".
        if(pillsStr.length() > 5) {
            pillsStr = pillsStr.substring(0, 3);
            pillsStr = pillsStr + "...";
        }

        viewHolder.tvPills.setText(pillsStr);

        // The label is chosen from the raw value, not the shortened one: "1" gives pill_every,
        // while "", "2" or "1.5" give pills_every.
        viewHolder.tvPillsText.setText((isOnePill(medicine.getPills())) ?
                getContext().getString(R.string.pill_every) : getContext().getString(R.string.pills_every));

        String hoursStr = "";
        if(medicine.getInterval_hours().equals(""))
            hoursStr = "?";
        else
            hoursStr = medicine.getInterval_hours();
        if(hoursStr.length() > 5) {
            hoursStr = hoursStr.substring(0, 3);
            hoursStr = hoursStr + "...";
        }
        viewHolder.tvInterval.setText(hoursStr);

        viewHolder.tvIntervalText.setText((isOneHour(medicine.getInterval_hours())) ?
                getContext().getString(R.string.hour) : getContext().getString(R.string.hours));

        return convertView;
    }

    /**
     * True only when the whole string parses as the integer 1; "01" and "+1" count, but " 1",
     * "1.0" and "" throw NumberFormatException and count as not one.
     */
    private boolean isOnePill(String pills) {
        try {
            int pillsNum = Integer.parseInt(pills);

            if(pillsNum == 1)
                return true;
            else
                return false;
        } catch (NumberFormatException nfex) {
            return false;
        }
    }

    /**
     * Same rule as isOnePill, applied to the interval, so "1" selects the singular hour string and
     * anything else selects hours.
     */
    private boolean isOneHour(String interval_hours) {
        try {
            int hours = Integer.parseInt(interval_hours);

            if(hours == 1)
                return true;
            else
                return false;
        }
        catch (NumberFormatException nfex) {
            return false;
        }
    }

    /**
     * Stored in each row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvDrugName;
        TextView tvPills;
        TextView tvInterval;
        TextView tvPillsText;
        TextView tvIntervalText;
        ImageView icEdit;
        ImageView icPills;
        ImageView icClock;
        ImageView divider;
    }



}
