/*
 * Shows the illness menu with three entries themed by MainApp's current drug. Each entry gets the
 * drug's list selector and its own left icon, and the tab and caret take the drug's colour and
 * caret image. The entries register this activity as their click listener, and every click is
 * passed on to BaseActivity's onClick.
 */
package com.solbetro.solutions.biogen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.model.Drug;

public class MyIllnessActivity extends BaseActivity implements View.OnClickListener
{
    MainApp app;
    TextView tvDescribeCondition, tvSendRecords, tvReadPrevious;
    RelativeLayout tab;
    ImageView caret;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_illness);
        app = MainApp.getInstance();

        // The current drug must already be set, since every theming call below reads it.
        Drug drug = app.getCurrentDrug();

        tvDescribeCondition = (TextView) findViewById(R.id.tvDescribeCondition);
        tvSendRecords = (TextView) findViewById(R.id.tvSendViaMail);
        tvReadPrevious = (TextView) findViewById(R.id.tvReadPrevious);
        tab = (RelativeLayout) findViewById(R.id.tab);
        caret = (ImageView) findViewById(R.id.caret);

        caret.setImageResource(drug.getCaretRes());
        tab.setBackgroundColor(drug.getColor());
        // The three entries share the drug's selector background, while each icon comes from its
        // own drug getter and sits in the left slot.
        tvDescribeCondition.setBackgroundResource(drug.getListSelectorRes());
        tvSendRecords.setBackgroundResource(drug.getListSelectorRes());
        tvReadPrevious.setBackgroundResource(drug.getListSelectorRes());
        tvDescribeCondition.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getDescribeConditionRes()), null, null, null);
        tvSendRecords.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getSendOverMailRes()), null, null, null);
        tvReadPrevious.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getReadPrevRecRes()), null, null, null);

        // All three entries are handled by this activity's onClick.
        tvDescribeCondition.setOnClickListener(this);
        tvSendRecords.setOnClickListener(this);
        tvReadPrevious.setOnClickListener(this);
    }

    @Override
    protected String pageTitle()
    {
        // The title comes from the my_illness string resource.
        return getString(R.string.my_illness);
    }

    @Override
    protected boolean hasHeader()
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        }
        // super.onClick runs for every view that reaches this method.
        super.onClick(v);
    }
}
