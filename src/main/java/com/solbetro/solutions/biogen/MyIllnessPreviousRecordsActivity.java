/*
 * Shows the previous illness records layout under the my_illness title with a header, and passes
 * every click on to BaseActivity's onClick.
 */
package com.solbetro.solutions.biogen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

public class MyIllnessPreviousRecordsActivity extends BaseActivity implements View.OnClickListener
{
    MainApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_illness_prev_records);
        app = MainApp.getInstance();

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected String pageTitle()
    {
        // This screen uses the same title resource as MyIllnessActivity.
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
        super.onClick(v);
    }
}
