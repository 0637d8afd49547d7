/*
 * Shows the current drug's dosing instructions as swipeable pages under one or two tabs. onCreate
 * maps the drug code to one or two medicine codes, adds the matching tabs and starts
 * ATLoadDosingInstructions. For each code, the task fetches instructions from the server unless
 * that code's stored refresh date is today, writes them to the local database, then reads that
 * code's rows back. The results land in instructions1 and instructions2 in the order the codes
 * were passed. Tab selection and the task's completion copy one of those lists into the pager's
 * adapter, and refresh() reruns the task with fetching forced.
 */
package com.solbetro.solutions.biogen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.solbetro.solutions.biogen.adapter.InstructionPagerAdapter;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Internet;
import com.solbetro.solutions.biogen.utility.Network;
import com.solbetro.solutions.biogen.utility.Utility;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DosingInstructionsActivity extends BaseActivity implements TabController.OnTabSelectedListener{
	
	MainApp app;
	InstructionDao instructionDao;
	ProgressBar pbLoading;
	/**
	 * instructions1 backs tab 0 and instructions2 backs tab 1; the background task replaces each
	 * list outright rather than filling it.
	 */
	List<Instruction> instructions1 = new ArrayList<>();
	List<Instruction> instructions2 = new ArrayList<>();

	ViewPager pager;
	InstructionPagerAdapter adapter;
	
	/**
	 * The adapter holds this same list instance, so loadAdapterData changes it in place and it
	 * must not be reassigned after onCreate.
	 */
	List<Instruction> adapterData;

	Drug drug;
	TabController tabController;
	CirclePageIndicator indicator;
	
	/**
	 * Holds 1 or 2 for the tab on screen, so that the task's completion redisplays the selected
	 * tab rather than always the first.
	 */
	int activeList = 1;

	/**
	 * Day-only pattern: formatting now and parsing it back drops the time of day, and the stored
	 * refresh strings use the same form.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat timeFormat = new SimpleDateFormat("dd.MM.yyyy");
	AlertDialog alertDialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = MainApp.getInstance();
		instructionDao = daoSession.getInstructionDao();
		
		setContentView(R.layout.activity_dosing_instructions);


		
		drug = app.getCurrentDrug();
		
		// tab controller
		tabController = new TabController(this, this, drug);
		
		// loading progress bar
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		
		//pager view
		pager = (ViewPager) findViewById(R.id.viewPagerDosingInstructions);
		adapterData = new ArrayList<Instruction>();
		adapter = new InstructionPagerAdapter(adapterData, this);
		pager.setAdapter(adapter);
		
		indicator = (CirclePageIndicator) findViewById(R.id.dots);
		indicator.setViewPager(pager);
		indicator.setFillColor(drug.getPagerIndicatorFillColor());
		indicator.setPageColor(drug.getPagerIndicatorPageColor());
		
		
		String medicine = app.getCurrentDrug().getCode();		
		
		// Each combined code loads its own drug's code plus DKD3001 for a second tab; the code
		// order matches the tab order. Any other code gets one code and one tab.
		if(medicine.equalsIgnoreCase("DKD1002") == true) {
			
			new ATLoadDosingInstructions().execute("DKD1001", "DKD3001");
			
			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.avonex), true);
			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.fampyra), false);
			
		} else if(medicine.equalsIgnoreCase("DKD2002") == true) {
			
			new ATLoadDosingInstructions().execute("DKD2001", "DKD3001");
			
			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.tysabri), true);
			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.fampyra), false);
			
		} else if(medicine.equalsIgnoreCase("DKD4002") == true) {

			new ATLoadDosingInstructions().execute("DKD4001", "DKD3001");

			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.tecfidera), true);
			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.fampyra), false);
			
		} else if(medicine.equalsIgnoreCase("DKD5002") == true) {

			new ATLoadDosingInstructions().execute("DKD5001", "DKD3001");

			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.plegridy), true);
			tabController.addTab(R.drawable.dosing_instr_tab_selector, getString(R.string.fampyra), false);

		} else {
			
			new ATLoadDosingInstructions().execute(medicine);
			
			tabController.addTab(R.drawable.dosing_instr_tab_selector, Utility.fixNewLine(app.getCurrentDrug().getName()), true);
		}
		
	}
	
	@Override
	protected String pageTitle() {
		return getString(R.string.dosing_instructions);
	}
	
	@Override
	protected boolean hasHeader() {
		return true;
	}
	
	/**
	 * Turns a medicine code into the number appended to the instructions URL, e.g. "DKD3001" gives
	 * 3; unmatched codes give -1.
	 */
	private int getDrugId(String drug_id) {
		if(drug_id.equalsIgnoreCase("DKD1001") == true)
			return 1;
		else if(drug_id.equalsIgnoreCase("DKD2001") == true)
			return 2;
		else if(drug_id.equalsIgnoreCase("DKD3001") == true)
			return 3;
		else if(drug_id.equalsIgnoreCase("DKD4001") == true)
			return 4;
		else if(drug_id.equalsIgnoreCase("DKD5001") == true)
			return 5;
		else
			return -1;
	}
	

	class ATLoadDosingInstructions extends AsyncTask<String, Void, Void> {
		
		/**
		 * When true, set by refresh(), every code is fetched whatever its last refresh date, and
		 * the progress bar stays hidden.
		 */
		boolean refreshAll;
		
		public ATLoadDosingInstructions() {
			refreshAll = false;
		}

		public boolean isRefreshAll() {
			return refreshAll;
		}
	
		public void setRefreshAll(boolean refreshAll) {
			this.refreshAll = refreshAll;
		}

		@Override
		protected void onProgressUpdate(Void... mVoid) {
			super.onProgressUpdate(mVoid);
			
			// show offline mode dialog
			alertDialog = Utility.showOfflineModeDialog(DosingInstructionsActivity.this, alertDialog);
		}
		
		@Override
		protected Void doInBackground(String... medicine) {
			try {
				
				// Counts the codes already stored: the first goes to instructions1 and the second
				// to instructions2, and a third code breaks the loop.
				int i = 0;
				
				for(int m=0; m<medicine.length; m++) {
				
					String med_id = medicine[m];
					
					// get instruction list from server
					List<Instruction> list = new ArrayList<>();
					
					// Each code has its own key, the preference key plus "_" plus the code. The
					// empty default fails to parse, so refresh stays true.
					String lastRefreshStr = prefs.getString(AppData.SP_KEY.DOSING_INSTRUCTIONS_LAST_REFRESH.value() +"_"+med_id, "");
					String nowStr = timeFormat.format(new Date());
					
					boolean refresh = true;
					
					if(refreshAll == false) {
						Date now, lastRefresh;
						
						try {
							now = timeFormat.parse(nowStr);
							lastRefresh = timeFormat.parse(lastRefreshStr);
							
							// Fetching is skipped only when the stored date parses and falls on
							// the same day as now.
							refresh = !Utility.isSameDay(lastRefresh, now);
						} catch(Exception e) {
							// no valid last refresh date: refresh anyway
						}	
					}
					
					if(refresh) {
						
						if(Network.isNetworkAvailable(DosingInstructionsActivity.this)) {
							
							try {
								
								String url = AppData.URL_DOSING_INSTRUCTIONS + getDrugId(med_id);
								
								String response = Internet.sHttpGet(url);
								
								Log.i("biogen", "url : "+url);
								Log.d("biogen", "result : "+ response);
								
								JSONObject jObj = new JSONObject(response);
								JSONObject data = jObj.getJSONObject("data");
								
								JSONArray array = data.getJSONArray("dosing");
								
								for(int j=0; j<array.length(); j++) {
									
									JSONObject obj = array.getJSONObject(j);
									Instruction instruction = new Instruction();
									
									instruction.setId(obj.getLong("id"));
									instruction.setCategory_id(obj.getString("category_id"));
									instruction.setTitle(obj.getString("title"));
									instruction.setDate(obj.getString("date"));
									instruction.setDescription(obj.getString("description"));
									instruction.setMedicine_id(med_id);
									
									list.add(instruction);
								}
								
								// add list to database
								instructionDao.insertOrReplaceInTx(list);
								
								// save last refresh time
								SharedPreferences.Editor edit = prefs.edit();
								// The date is saved only after parsing and inserting succeed, so a
								// JSON failure leaves the old date and the next run fetches again.
								edit.putString(AppData.SP_KEY.DOSING_INSTRUCTIONS_LAST_REFRESH.value() +"_"+med_id, nowStr);
								edit.apply();
								
							} catch(JSONException e) {
								e.printStackTrace();
								
							}
							
							
						} else { // network not available
							// Offline, the offline dialog is shown, and execution still falls
							// through to the database read so cached instructions appear.
							publishProgress();
						}
						
					} 
					
					// load from database
					QueryBuilder<Instruction> qb = instructionDao.queryBuilder();
					// The list is read back from the database whether or not a fetch happened, so
					// it shows all stored rows for this code.
					qb.where(InstructionDao.Properties.Medicine_id.eq(med_id));
					list = qb.list();
					
					if(i == 0)
						instructions1 = list;
					else if(i == 1)
						instructions2 = list;
					else
						break;
					
					i++;
				}
				
			} catch(Exception e) {
				// Any other exception, network or database, ends the loop. A list not yet reached
				// keeps its previous contents.
				Crashlytics.logException(e);
			}
			
			return null;
		}
						
		@Override
		protected void onPostExecute(Void mVoid) {
			// onDestroy has nulled the lists and views when the screen was left while loading.
			if(adapterData == null)
				return;
			
			// The first list is loaded, then the list for activeList is loaded, so the net result
			// is the selected tab's list.
			loadAdapterData(instructions1);
			
			switch(activeList) {
			case 1: loadAdapterData(instructions1); 
				break;
			case 2: loadAdapterData(instructions2); 
				break;
			}
			
			// A forced refresh never showed the bar, so it has nothing to hide.
			if(refreshAll == false)
				pbLoading.setVisibility(View.GONE);
			
			super.onPostExecute(mVoid);
		}
	
		@Override
		protected void onPreExecute() {
			if(refreshAll == false)
				pbLoading.setVisibility(View.VISIBLE);
			
			super.onPreExecute();
		}
	}


	@Override
	public void onTabSelected(int tab) {
		// Tab 0 maps to list 1 and tab 1 to list 2; any other index is ignored. Before the task
		// finishes, both lists are the empty ones from field initialization.
		switch(tab) {
		
		case 0: 
			activeList = 1;
			loadAdapterData(instructions1);
			break;
		case 1:
			activeList = 2;
			loadAdapterData(instructions2);
			break;
		}
		
	}
	
	/**
	 * Copies the items into the shared adapterData, tells the pager to redraw, and updates the
	 * dots. The list must not be null.
	 */
	private void loadAdapterData(List<Instruction> list) {
		adapterData.clear();
		
		for(Instruction item : list) {
			adapterData.add(item);
		}
		
		adapter.notifyDataSetChanged();
		
		circleCheck(list);
	}
	
	private void circleCheck(List<Instruction> list) {
		// The page dots are hidden for zero or one page, since there is nothing to swipe between.
		if(list.size() < 2)
			indicator.setVisibility(View.GONE);
		else
			indicator.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Uses the same code mapping as onCreate, but adds no tabs and forces a fetch for each code.
	 */
	public void refresh() {
		
		String medicine = app.getCurrentDrug().getCode();		
		
		ATLoadDosingInstructions task = new ATLoadDosingInstructions();
		task.setRefreshAll(true);
				
		if(medicine.equalsIgnoreCase("DKD1002") == true) {
			
			task.execute("DKD1001", "DKD3001");
			
		} else if(medicine.equalsIgnoreCase("DKD2002") == true) {
			
			task.execute("DKD2001", "DKD3001");
			
		} else if(medicine.equalsIgnoreCase("DKD4002") == true) {

			task.execute("DKD4001", "DKD3001");
			
		} else if(medicine.equalsIgnoreCase("DKD5002") == true) {

			task.execute("DKD5001", "DKD3001");
			
		} else {
			
			task.execute(medicine);
			
		}

		
	}
	
	@Override
	protected void onDestroy() {
		// Nulling adapterData here is what onPostExecute checks, so a task finishing after the
		// screen closes leaves the views alone.
		super.onDestroy();
		
		app = null;
		instructionDao = null;
		pbLoading = null;
		instructions1 = null;
		instructions2 = null;
		
		pager = null;
		adapter = null;
		adapterData = null;
		
		drug = null;
		tabController = null;
		indicator = null;
		timeFormat = null;
		alertDialog = null;
	}
	
}
