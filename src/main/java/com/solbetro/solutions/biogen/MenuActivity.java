/*
 * Shows the main menu for the drug that MainApp currently holds. On creation it first writes that
 * drug's medicine-filter flags to the shared preferences. It then themes six menu entries with the
 * drug's colour, caret, list selector and icons, and sends each entry's tap to its own activity.
 * The drug must already be set in MainApp before this activity starts, because both the filter
 * setup and every theming call read it. Pressing back clears that drug and returns to
 * UnlockActivity.
 */
package com.solbetro.solutions.biogen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;

public class MenuActivity extends BaseActivity implements View.OnClickListener
{
    MainApp app;
    TextView tvMyDiary, tvDosingInstructions, tvMyMedicine, tvPatientInfo, tvReports, tvQuestions;
    ImageView caret;
    RelativeLayout tab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        app = MainApp.getInstance();

        // The filter flags are written before any view work, so every screen opened from this menu
        // finds the flags for this drug already in place.
        Drug drug = app.getCurrentDrug();
        loginFilterSetupPreferences(drug);

        tvMyDiary = (TextView) findViewById(R.id.tvMyDiary);
        tvDosingInstructions = (TextView) findViewById(R.id.tvDosingInstructions);
        tvMyMedicine = (TextView) findViewById(R.id.tvMyMedicine);
        tvPatientInfo = (TextView) findViewById(R.id.tvPatientInfoCard);
        tvReports = (TextView) findViewById(R.id.tvReports);
        tvQuestions = (TextView) findViewById(R.id.tvQandA);
        tab = (RelativeLayout) findViewById(R.id.tab);
        caret = (ImageView) findViewById(R.id.caret);

        caret.setImageResource(drug.getCaretRes());
        tab.setBackgroundColor(drug.getColor());
        // All six entries share the drug's list selector as their background, while each gets its
        // own drug-specific icon below.
        tvMyDiary.setBackgroundResource(drug.getListSelectorRes());
        tvDosingInstructions.setBackgroundResource(drug.getListSelectorRes());
        tvMyMedicine.setBackgroundResource(drug.getListSelectorRes());
        tvPatientInfo.setBackgroundResource(drug.getListSelectorRes());
        tvReports.setBackgroundResource(drug.getListSelectorRes());
        tvQuestions.setBackgroundResource(drug.getListSelectorRes());
        // The icon goes in the left slot; the three nulls leave the top, right and bottom
        // drawables empty.
        tvMyDiary.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getMyDiaryIconRes()),null, null, null);
        tvDosingInstructions.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getDosingInstructionsIconRes()),null, null, null);
        tvMyMedicine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getMyMedicineIconRes()),null, null, null);
        tvPatientInfo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getPatientInfoIconRes()),null, null, null);
        tvReports.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getReportsIconRes()),null, null, null);
        tvQuestions.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drug.getQaIconRes()), null, null, null);

        // All six entries share this activity as their listener, and onClick tells them apart by
        // view id.
        tvMyDiary.setOnClickListener(this);
        tvDosingInstructions.setOnClickListener(this);
        tvMyMedicine.setOnClickListener(this);
        tvPatientInfo.setOnClickListener(this);
        tvReports.setOnClickListener(this);
        tvQuestions.setOnClickListener(this);
    }

    @Override
    protected String pageTitle()
    {
        // The menu has no page title, though hasHeader still asks for a header.
        return "";
    }

    @Override
    protected boolean hasHeader()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The current drug is cleared before leaving, so nothing past this point still holds it as
        // the selected drug.
        MainApp.getInstance().setCurrentDrug(null);
        finish();
        // FLAG_ACTIVITY_SINGLE_TOP reuses an UnlockActivity that is already at the top of the task
        // instead of stacking a new one; the extra "back" is passed as true.
        startActivity(new Intent(this, UnlockActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("back", true));
    }

    @Override
    public void onClick(View v)
    {
        // Ids that match no case start nothing, and super.onClick runs after the switch for every
        // view, including the six entries.
        switch (v.getId())
        {
            case R.id.tvMyDiary:
                startActivity(new Intent(this, MyDiaryActivity.class));
                break;
            case R.id.tvDosingInstructions:
                startActivity(new Intent(this, DosingInstructionsActivity.class));
                break;
            case R.id.tvPatientInfoCard:
                startActivity(new Intent(this, PatientInfoActivity.class));
                break;
            case R.id.tvMyMedicine:
                startActivity(new Intent(this, MyMedicineAndDoctorsActivity.class));
                break;
            case R.id.tvReports:
                startActivity(new Intent(this, ReportsActivity.class));
                break;
            case R.id.tvQandA:
                startActivity(new Intent(this, QandAActivity.class));
                break;
        }
        super.onClick(v);
    }

    /**
     * Sets the five FILTER_MEDICINE_* flags from drug.getCode(). Each code ending in 2 sets the
     * key of its partner ending in 1 plus the key that DKD3001 sets on its own. For example,
     * DKD4002 sets the keys of DKD4001 and DKD3001. The matching is exact and case-sensitive, the
     * first match wins, and a code that matches nothing leaves all five flags false.
     */
    private void loginFilterSetupPreferences(Drug drug)
    {
        // One editor batches every write, and the flags are reset to false first, so no flag left
        // over from a previously selected drug survives; the branches below only ever set flags to
        // true.
        SharedPreferences.Editor editor = prefs.edit();
        //Medicine list filtering: by default only the medicines related to the currently selected drug's code appear in lists
        editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_AVONEX.value(), false);
        editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_TYSABRI.value(), false);
        editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), false);
        editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_TECFIDERA.value(), false);
        editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(), false);

        if (drug.getCode().equals("DKD1001"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_AVONEX.value(), true);
        }
        else if(drug.getCode().equals("DKD2001"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_TYSABRI.value(), true);
        }
        else if(drug.getCode().equals("DKD3001"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true);
        }
        else if(drug.getCode().equals("DKD1002"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_AVONEX.value(), true);
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true);
        }
        else if(drug.getCode().equals("DKD2002"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_TYSABRI.value(), true);
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true);
        }
        else if(drug.getCode().equals("DKD4001"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_TECFIDERA.value(), true);
        }
        else if(drug.getCode().equals("DKD4002"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_TECFIDERA.value(), true);
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true);
        }
        else if(drug.getCode().equals("DKD5001"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(), true);
        }
        else if(drug.getCode().equals("DKD5002"))
        {
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(), true);
            editor.putBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true);
        }

        // apply() commits the whole batch at once and writes it to disk asynchronously.
        editor.apply();
    }
}
