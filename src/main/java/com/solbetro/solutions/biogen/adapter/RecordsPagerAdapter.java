/*
 * Builds one page per Clinic. Each page is a ListView inflated from previous_records_page_layout,
 * with a header that shows the clinic's name, address and phone and cannot be selected.
 * instantiateItem adds the page to the container and returns the ListView itself as the page's key
 * object, destroyItem removes it again, and isViewFromObject matches the two by identity.
 */
package com.solbetro.solutions.biogen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbetro.solutions.biogen.Clinic;
import com.solbetro.solutions.biogen.R;

import java.util.List;

public class RecordsPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, so getCount follows the list's current size.
     */
    private List<Clinic> clinics;

    private LayoutInflater inflater;

    Context context;



    public RecordsPagerAdapter(List<Clinic> clinics, Context context) {
        this.clinics = clinics;

        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return clinics.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Clinic clinic = clinics.get(position);

        // The root element of this layout must be a ListView, or the cast throws.
        ListView listView = (ListView) inflater.inflate(R.layout.previous_records_page_layout, null);

        //inflating header
        View header = inflater.inflate(R.layout.doctor_list_header, null);

        ImageView imgIcon = (ImageView) header.findViewById(R.id.imgIcon);
        TextView tvTitle = (TextView) header.findViewById(R.id.tvTitle);
        TextView tvSubtitle = (TextView) header.findViewById(R.id.tvSubtitle);
        TextView tvPhone = (TextView) header.findViewById(R.id.tvPhone);

        tvTitle.setText(clinic.getName());
        tvSubtitle.setText(clinic.getAddress());
        tvPhone.setText(clinic.getPhone());

        // Passing false makes the header not selectable, so the clinic details act as a label
        // above the page's list rows.
        listView.addHeaderView(header, null, false);

        // The pager expects instantiateItem to add the page to the container itself, and
        // destroyItem to remove it.
        container.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) { container.removeView((View) view); }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because the returned object is the page view itself.
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }


}
