/*
 * Builds a row of equal-width tabs inside the activity's tabContainer, coloured from a Drug's
 * selected colour and normal background. Each tab's views are kept in a ViewHolder, and whether a
 * tab is selected is stored as a Boolean tag on its root view. A click reads that tag through
 * getSelectedTab and, if the clicked tab was not already selected, restyles all tabs through
 * setSelectedTab and then informs the optional listener. The activity's layout must be set before
 * the constructor runs, because the container is looked up there.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class TabController {

    Activity activity;
    LayoutInflater inflater;
    List<ViewHolder> tabs;
    LinearLayout tabContainer;
    /**
     * Supplies every colour and resource used to style tabs in the selected and unselected states.
     */
    Drug drug;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private OnTabSelectedListener listener;

    /**
     * Creates a controller with no listener; one can be set later through
     * setOnTabSelectedListener.
     */
    public TabController(Activity activity, Drug drug) {
        this(activity, null, drug);
    }

    public TabController(Activity activity, OnTabSelectedListener listener, Drug drug) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        // findViewById only finds tabContainer if setContentView has already been called on the
        // activity.
        this.tabContainer = (LinearLayout) activity.findViewById(R.id.tabContainer);
        this.listener = listener;
        this.tabs = new ArrayList<>();
        this.drug = drug;
    }

    public void addTab(int imageResource, String title, boolean selected) {
        final ViewHolder tab = new ViewHolder();

        View view = inflater.inflate(R.layout.inc_tab, null);

        tab.tvTabText = (TextView) view.findViewById(R.id.tvTabText);
        tab.tvTabText.setText(title);

        Utility.changeTextSize(tab.tvTabText);

        // A title that wraps onto more than one line is reduced to 14sp. The line count is known
        // only once the tab is laid out.
        tab.tvTabText.post(new Runnable() {
            @Override
            public void run() {
                if (tab.tvTabText.getLineCount() > 1) {
                    Log.e("biogen", "tvTabText.getLineCount() 1 : " + tab.tvTabText.getLineCount());
                    tab.tvTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                }
            }
        });

        tab.icTabIcon = (ImageView) view.findViewById(R.id.icTabIcon);
        tab.icTabIcon.setImageResource(imageResource);
        tab.rlTab = (RelativeLayout) view.findViewById(R.id.tab);

        // Only the background and caret differ between the two states; the shadow always takes the
        // selected colour.
        if (selected) {
            tab.rlTab.setBackgroundColor(drug.getColorSelected());
        } else {
            tab.rlTab.setBackgroundResource(drug.getTabNormalRes());
        }

        tab.shadow = (ImageView) view.findViewById(R.id.shadow);
        tab.shadow.setBackgroundColor(drug.getColorSelected());
        tab.caret = (ImageView) view.findViewById(R.id.caret);
        tab.caret.setImageResource(drug.getCaretSelectedRes());
        tab.caret.setVisibility(selected ? View.VISIBLE : View.GONE);

        tab.root = view;

        tabs.add(tab);

        // Taken right after add, this is the new tab's position, so tabs are numbered in the order
        // addTab is called.
        final int index = tabs.indexOf(tab);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so the listener hears
                // only real changes.
                if (getSelectedTab() != index) {
                    setSelectedTab(index);

                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            }
        });

        tabContainer.addView(view);

        // After addView the container has given the view LinearLayout params; a width of 0 with
        // weight 1 splits the row equally among all tabs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

        params.width = 0;
        params.weight = 1;

        view.setLayoutParams(params);
        // Every root gets a Boolean tag here, which getSelectedTab unboxes; if several tabs are
        // added as selected, it reports the first.
        view.setTag(selected);
    }

    /**
     * Restyles all tabs, so exactly one ends up tagged and shown as selected.
     */
    private void setSelectedTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            ViewHolder tab = tabs.get(i);

            if (index == i) {
                tab.root.setTag(true);
                tab.rlTab.setBackgroundColor(drug.getColorSelected());
                tab.caret.setVisibility(View.VISIBLE);
            } else {
                tab.root.setTag(false);
                tab.rlTab.setBackgroundResource(drug.getTabNormalRes());
                tab.caret.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns -1 when no tab is tagged as selected, for example when every tab was added
     * unselected.
     */
    private int getSelectedTab() {
        for (int i = 0; i < tabs.size(); i++) {
            ViewHolder tab = tabs.get(i);

            if ((Boolean) tab.root.getTag()) {
                return i;
            }
        }

        return -1;
    }

    public OnTabSelectedListener getOnTabSelectedListener() {
        return listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        View root;
        RelativeLayout rlTab;
        TextView tvTabText;
        ImageView icTabIcon;
        ImageView shadow;
        ImageView caret;
    }
}
