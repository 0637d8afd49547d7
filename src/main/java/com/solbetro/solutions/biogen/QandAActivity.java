/*
 * Shows the current drug's questions and answers as searchable HTML in a pull-to-refresh WebView,
 * with one tab or two. onCreate maps the drug code to one or two content codes, adds the matching
 * tabs and starts ATLoadQuestionsAndAnswers. For each code, that task downloads from the server
 * when the stored refresh day differs from today or when a refresh is forced, saves the rows
 * through the DAO, and then reads them back from the local database into qandAs or qandAs2.
 * Afterwards, typing in the filter and picking a tab both re-render the list chosen by activeList
 * through generateHtmlString.
 */
package com.solbetro.solutions.biogen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Internet;
import com.solbetro.solutions.biogen.utility.Network;
import com.solbetro.solutions.biogen.utility.Utility;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QandAActivity extends BaseActivity implements TabController.OnTabSelectedListener {

	MainApp app;
	QandADao qandADao;
	ProgressBar pbLoading;
	/**
	 * qandAs holds the rows of the first content code and backs tab 0. qandAs2 holds the rows of
	 * the second code. The background task swaps in new lists instead of changing these ones.
	 */
	List<QandA> qandAs = new ArrayList<QandA>();
	List<QandA> qandAs2 = new ArrayList<QandA>();

	PullToRefreshWebView pullToRefreshwebView;
	WebView webView;
	EditText edFilter;

	Drug drug;
	TabController tabController;
	/**
	 * Holds 1 for qandAs or 2 for qandAs2. It chooses the list that filter edits and tab changes
	 * render.
	 */
	int activeList = 1;
	/**
	 * Stored refresh dates use this format. It keeps only the day, so two times on the same day
	 * parse to the same Date.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat timeFormat = new SimpleDateFormat("dd.MM.yyyy");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = MainApp.getInstance();
		qandADao = daoSession.getQandADao();

		setContentView(R.layout.activity_qanda);

		drug = app.getCurrentDrug();
		tabController = new TabController(this, this, drug);

		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		pullToRefreshwebView = (PullToRefreshWebView) findViewById(R.id.webView);
		pullToRefreshwebView.setBackgroundColor(Color.TRANSPARENT);
		webView = pullToRefreshwebView.getRefreshableView();
		webView.setBackgroundColor(Color.TRANSPARENT);
		pullToRefreshwebView.setRefreshingLabel(getString(R.string.updating_content_key));
		pullToRefreshwebView.setReleaseLabel("");
		pullToRefreshwebView.setPullLabel("");
		pullToRefreshwebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				Log.e("biogen", "REFRESH");
				refresh();
			}
		});

		ImageView imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setImageResource(drug.getBtnSearchRes());

		edFilter = (EditText) findViewById(R.id.edFilter);
		edFilter.setBackgroundResource(drug.getEdBackRes());
		// The field is enabled in onPostExecute, once the first load has filled the lists.
		edFilter.setEnabled(false);
		edFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each edit re-renders the active list using the whole field text. An empty text
				// keeps every item, since contains("") is always true.
				webView.loadDataWithBaseURL("", generateHtmlString(edFilter.getText().toString(), activeList == 1 ? qandAs : qandAs2),
						"text/html", "UTF-8", "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		String drugCode = app.getCurrentDrug().getCode();

		// Each combined code loads two content codes in one task. The second is always DKD3001,
		// which is shown as the Fampyra tab. params[0] fills qandAs, the list behind tab 0.
		if (drugCode.equalsIgnoreCase("DKD1002")) {
			new ATLoadQuestionsAndAnswers().execute(new String[] { "DKD1001", "DKD3001" });

			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.avonex), true);
			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.fampyra), false);
		} else if (drugCode.equalsIgnoreCase("DKD2002")) {
			new ATLoadQuestionsAndAnswers().execute(new String[] { "DKD2001", "DKD3001" });

			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.tysabri), true);
			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.fampyra), false);
		} else if (drugCode.equalsIgnoreCase("DKD4002")) {
			new ATLoadQuestionsAndAnswers().execute(new String[] { "DKD4001", "DKD3001" });

			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.tecfidera), true);
			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.fampyra), false);
		} else if (drugCode.equalsIgnoreCase("DKD5002")) {
			new ATLoadQuestionsAndAnswers().execute(new String[] { "DKD5001", "DKD3001" });

			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.plegridy), true);
			tabController.addTab(R.drawable.qanda_tab_selector, getString(R.string.fampyra), false);
		}

		else {
			// Any other code loads only its own list and gets a single tab, so qandAs2 stays
			// empty.
			new ATLoadQuestionsAndAnswers().execute(new String[] { drugCode });
			tabController.addTab(R.drawable.qanda_tab_selector, Utility.fixNewLine(app.getCurrentDrug().getName()), true);
		}
	}

	/**
	 * Uses the same code mapping as onCreate but forces a download. With refreshAll set, the
	 * pull-to-refresh spinner is shown instead of pbLoading.
	 */
	private void refresh() {
		String drugCode = app.getCurrentDrug().getCode();

		ATLoadQuestionsAndAnswers ats = new ATLoadQuestionsAndAnswers();
		ats.setRefreshAll(true);

		if (drugCode.equalsIgnoreCase("DKD1002")) {
			ats.execute(new String[] { "DKD1001", "DKD3001" });
		} else if (drugCode.equalsIgnoreCase("DKD2002")) {
			ats.execute(new String[] { "DKD2001", "DKD3001" });
		} else if (drugCode.equalsIgnoreCase("DKD4002")) {
			ats.execute(new String[] { "DKD4001", "DKD3001" });
		} else if (drugCode.equalsIgnoreCase("DKD5002")) {
			ats.execute(new String[] { "DKD5001", "DKD3001" });
		} else {
			ats.execute(new String[] { drugCode });
		}
	}

	class ATLoadQuestionsAndAnswers extends AsyncTask<String, Void, Void> {

		/**
		 * When true, the once-per-day check is skipped, pbLoading stays hidden and the filter is
		 * cleared after loading.
		 */
		boolean refreshAll = false;

		public boolean isRefreshAll() {
			return refreshAll;
		}

		public void setRefreshAll(boolean refreshAll) {
			this.refreshAll = refreshAll;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Runs when publishProgress is called in offline mode. The dialog Utility returns is
			// kept in alertDialog for later calls.
			alertDialog = Utility.showOfflineModeDialog(QandAActivity.this, alertDialog);
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				JSONObject d = null;
				Log.e("biogen", "doInBackground");

				// Counts the params. Index 0 fills qandAs and index 1 fills qandAs2. A third code
				// makes the method return before anything is stored for it.
				int i = 0;
				for (String id : params) {
					List<QandA> list = new ArrayList<QandA>();

					// The key is per content code, for example the prefix plus "_DKD3001". A
					// missing key gives "", so parse throws and the catch below sets canRefresh.
					// This means the first load of a code always downloads.
					String refreshStartDate = prefs.getString(AppData.SP_KEY.Q_AND_A_LAST_REFRESH.value() + "_" + id, "");
					String refreshCurrentDate = timeFormat.format(new Date());
					boolean canRefresh = false;
					try {
						Date refreshStartDateDate = timeFormat.parse(refreshStartDate);
						Date refreshCurrentDateDate = timeFormat.parse(refreshCurrentDate);
						if (refreshAll) {
							canRefresh = true;
						} else {
							// Outside a forced refresh, a download happens only when the stored
							// day differs from today. A second visit on the same day reads only
							// the cached rows.
							if (!Utility.isSameDay(refreshStartDateDate, refreshCurrentDateDate)) {
								canRefresh = true;
							} else {
								canRefresh = false;
							}
						}
					} catch (Exception e) {
						canRefresh = true;
					}

					if (canRefresh) {

						if (!Network.isNetworkAvailable(QandAActivity.this)) {
							// Offline, nothing is downloaded, and the code below still shows
							// whatever rows are cached.
							publishProgress();
						} else {
							try {
								// Maps the code to the server id. For example, "DKD5001" gives 8,
								// so the URL ends in "8/". An unknown code gives "-1/".
								String urlAppend = getDrugId(id) + "/";
								String rawRes = Internet.sHttpGet(AppData.URL_QUESTIONS + urlAppend);

								Log.i("biogen", "url : " + AppData.URL_QUESTIONS + urlAppend);
								Log.d("biogen", "response : " + rawRes);

								// Expects {"data":{"questions":[...]}}, where each item has
								// question, subtitle, answer and id. A missing key throws
								// JSONException before the date is saved, so the next load tries
								// again.
								d = new JSONObject(rawRes).getJSONObject("data");
								JSONArray questionsArray = d.getJSONArray("questions");

								for (int q = 0; q < questionsArray.length(); q++) {
									JSONObject json = questionsArray.getJSONObject(q);
									QandA qAndA = new QandA();
									qAndA.setQuestion(json.getString("question"));
									qAndA.setSubtitle(json.getString("subtitle"));
									qAndA.setAnswer((json.getString("answer")));
									qAndA.setId(json.getLong("id"));
									qAndA.setMedicine_id(id);

									list.add(qAndA);
								}

								// Rows are written by their server id, which replaces changed
								// entries. Nothing here deletes rows that the server no longer
								// returns.
								qandADao.insertOrReplaceInTx(list);
								SharedPreferences.Editor edit = prefs.edit();
								// The refresh day is saved only after the rows are stored.
								edit.putString(AppData.SP_KEY.Q_AND_A_LAST_REFRESH.value() + "_" + id, refreshCurrentDate);
								edit.apply();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Always reads back from the database, so a skipped, offline or failed
					// download still shows the cached rows for this code.
					QueryBuilder<QandA> qb = qandADao.queryBuilder();
					qb.where(QandADao.Properties.Medicine_id.eq(id));
					list = qb.list();

					if (i == 0) {
						qandAs = list;
					} else if (i == 1) {
						qandAs2 = list;
					} else {
						// Not valid parametar
						return null;
					}
					i++;
				}

			} catch (Exception e) {
				// Any other failure, such as one raised by the HTTP call, is logged. Lists not yet
				// assigned keep their earlier contents.
				Crashlytics.logException(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onDestroy has nulled the lists and views when the screen was left while loading.
			if (webView == null)
				return;
			// Renders qandAs with no filter applied.
			webView.loadDataWithBaseURL("", generateHtmlString(null, qandAs), "text/html", "UTF-8", "");

			if (!refreshAll)
				pbLoading.setVisibility(View.GONE);
			if (refreshAll)
				edFilter.setText("");
			edFilter.setEnabled(true);

			try {
				pullToRefreshwebView.onRefreshComplete();
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Forced refreshes rely on the pull-to-refresh spinner, so pbLoading appears only on
			// the first load.
			if (!refreshAll)
				pbLoading.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}
	}

	/**
	 * A null filter keeps every item. Otherwise the match is a case-insensitive substring test on
	 * question, subtitle or answer. For example, "Dose" becomes "dose" and matches the answer
	 * "Take one dose daily". Subtitle is searched but never rendered.
	 */
	private String generateHtmlString(String filter, List<QandA> list) {
		if (filter != null) {
			filter = filter.toLowerCase();
		}

		StringBuilder sb = new StringBuilder();

		for (QandA ins : list) {

			if (filter != null
					&& !(ins.getQuestion().toLowerCase().contains(filter) || ins.getSubtitle().toLowerCase().contains(filter) || ins.getAnswer().toLowerCase()
					.contains(filter))) {
				continue;
			}

			sb.append(generateItem(ins.getQuestion(), ins.getAnswer()));
		}

		// Fonts load from the app assets, and the body background is transparent so the view's own
		// background shows through.
		String res = "<html>\n" + "<head>\n" + "<style type=\"text/css\">\n"
				+ "@font-face { font-family: 'myface'; src: url('file:///android_asset/Helvetica_Reg.ttf'); }\n"
				+ " @font-face { font-family: 'myface'; src: url('file:///android_asset/Helvetica_Bold.ttf');  font-weight: bold;}\n"
				+ " body {font-family: 'myface', serif; background-color: #00000000; margin: 5px; padding: 5px; font-size: 14.0f; color: #000;} .price { color: red; text-weight:bold; }\n"
				+ ".h1Tag { font-size:20px; }\n"
				+ "</style>\n" + "</head>\n" + "<body>" + sb.toString() + "</body>\n" + "</html>";
		// Escaped markup in the stored text becomes real tags across the whole page. &amp; is
		// replaced last, so "&amp;lt;" ends as "&lt;" and not "<".
		res = res.replaceAll("&lt;", "<");
		res = res.replaceAll("&gt;", ">");
		res = res.replaceAll("&amp;", "&");

		return res;
	}

	private String generateItem(String question, String description) {

		// Question and answer are inserted as-is, so any markup they contain is rendered by the
		// WebView.
		return "<h1 class=\"h1Tag\">" + question + "</h1>"
				+ "<p> " + description + " </p>\n\n";
	}

	@Override
	protected String pageTitle() {
		return getString(R.string.qia);
	}

	@Override
	protected boolean hasHeader() {
		return true;
	}

	/**
	 * Translates a content code into the numeric id used in the questions URL. DKD5001 maps to 8,
	 * not 5.
	 */
	private int getDrugId(String drug) {
		if (drug.equalsIgnoreCase("DKD1001")) {
			return 1;
		} else if (drug.equalsIgnoreCase("DKD2001")) {
			return 2;
		} else if (drug.equalsIgnoreCase("DKD3001")) {
			return 3;
		} else if (drug.equalsIgnoreCase("DKD4001")) {
			return 4;
		} else if (drug.equalsIgnoreCase("DKD5001")) {
			return 8;
		} else {
			return -1;
		}
	}

	@Override
	public void onTabSelected(int index) {
		// Tab 0 selects qandAs and tab 1 selects qandAs2. Both keep the current filter text. Other
		// indexes change nothing.
		switch (index) {
		case 0:
			activeList = 1;
			webView.loadDataWithBaseURL("", generateHtmlString(edFilter.getText().toString(), activeList == 1 ? qandAs : qandAs2), "text/html",
					"UTF-8", "");
			break;
		case 1:
			activeList = 2;
			webView.loadDataWithBaseURL("", generateHtmlString(edFilter.getText().toString(), activeList == 1 ? qandAs : qandAs2), "text/html",
					"UTF-8", "");
			break;
		}
	}

	/**
	 * Holds the offline dialog between calls to onProgressUpdate.
	 */
	AlertDialog alertDialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are cleared here, and a task that finishes later sees webView as null and
		// stops in onPostExecute.
		app = null;
		qandADao = null;
		pbLoading = null;
		qandAs = null;
		qandAs2 = null;
		pullToRefreshwebView = null;
		webView = null;
		edFilter = null;
		drug = null;
		tabController = null;
		timeFormat = null;
		alertDialog = null;
	}
}
