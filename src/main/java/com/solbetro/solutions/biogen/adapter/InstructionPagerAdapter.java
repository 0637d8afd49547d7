/*
 * Builds one ViewPager page per Instruction: a pull-to-refresh web view that shows the
 * instruction's title and description as a small HTML page. Pulling down calls refresh on the
 * hosting activity, which must be a DosingInstructionsActivity. YouTube links in the page are sent
 * out as a view intent, while other links load in the web view. The page view is its own key, and
 * every page is rebuilt after a data change.
 */
package com.solbetro.solutions.biogen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solbetro.solutions.biogen.DosingInstructionsActivity;
import com.solbetro.solutions.biogen.Instruction;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.model.Drug;

import java.util.List;

public class InstructionPagerAdapter extends PagerAdapter {

	private List<Instruction> instructionList;
	Activity activity;
	private LayoutInflater inflater;
	Drug drug;

	public InstructionPagerAdapter(List<Instruction> instruction,
			Activity activity) {
		this.instructionList = instruction;
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drug = MainApp.getInstance().getCurrentDrug();
	}

	@Override
	public int getCount() {
		return instructionList.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Instruction instructions = instructionList.get(position);

		final PullToRefreshWebView pullToRefreshwebView = (PullToRefreshWebView) inflater
				.inflate(R.layout.instructions_page_layout, null);
		WebView webView = pullToRefreshwebView.getRefreshableView();
		// Transparent so the layout background shows through, matching the #00000000 body
		// background set in the HTML.
		webView.setBackgroundColor(Color.TRANSPARENT);
		pullToRefreshwebView.setRefreshingLabel(activity
				.getString(R.string.updating_content_key));
		// With empty pull and release labels, only the refreshing label shows text during the
		// gesture.
		pullToRefreshwebView.setReleaseLabel("");
		pullToRefreshwebView.setPullLabel("");
		pullToRefreshwebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(PullToRefreshBase<WebView> refreshView) {
						Log.e("biogen", "REFRESH");
						refresh();
					}
				});
		webView.setWebViewClient(new WebViewClient() {

			// YouTube links are opened outside the web view
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Quotes are removed and whitespace trimmed before matching. Returning true stops
				// the web view from loading a YouTube URL once it has been sent out as
				// ACTION_VIEW; any other URL returns false and loads in place.
				url = url.replaceAll("\"", "");
				url = url.trim();
				boolean isVideo = false;
				if (url.startsWith("vnd.youtube")
						|| url.startsWith("http://www.youtube.com")) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
					isVideo = true;
				}

				return isVideo;
			}
		});

		webView.loadDataWithBaseURL("", generateHtmlString(instructions),
				"text/html", "UTF-8", "");

		container.addView(pullToRefreshwebView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		return pullToRefreshwebView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page be destroyed and recreated after notifyDataSetChanged, so
		// refreshed instructions replace the old pages.
		return POSITION_NONE;
	}

	/**
	 * Wraps the single item in a page whose style block loads two Helvetica faces from the assets
	 * under one family name, regular and bold, and sets the body text and the h1Tag heading size.
	 */
	private String generateHtmlString(Instruction instruction) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>\n<head>\n<style type=\"text/css\">\n@font-face { font-family: 'myface'; src: "
				+ "url('file:///android_asset/Helvetica_Reg.ttf'); }\n @font-face { font-family: 'myface'; "
				+ "src: url('file:///android_asset/Helvetica_Bold.ttf');  font-weight: bold;}\n "
				+ "body {font-family: 'myface', serif; background-color: #00000000; margin: 5px; padding: 5px; font-size: 14.0f; color: #000;} "
				+ ".price { color: red; text-weight:bold; }\n.h1Tag { font-size:20px; }\n</style>\n</head>\n<body>");
		sb.append(generateItem(instruction.getTitle(), instruction.getDescription()));
		sb.append("</body>\n");
		sb.append("</html>");
		// Entities are decoded across the whole page, so escaped markup in titles or descriptions
		// renders as HTML. &amp; is replaced last, so "&amp;lt;" becomes "&lt;", not "<".
		return sb.toString().replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&amp;", "&");
	}

	/**
	 * The title goes into an h1 with class h1Tag and the description into a paragraph, both
	 * inserted as given without escaping.
	 */
	private String generateItem(String question, String answer) {
		return "<h1 class=\"h1Tag\">" + question + "</h1><p> " + answer
				+ " </p>\n\n";
	}

	/**
	 * Casts the activity given to the constructor; with any other activity type, a pull to refresh
	 * throws ClassCastException.
	 */
	private void refresh() {
		((DosingInstructionsActivity) activity).refresh();
	}
}
