/*
 * Shows the unlocked-drug screen: the current drug's name, an unlock button that moves on to
 * MenuActivity, and a slide-up links menu. showMenu and hideMenu open and close the menu, passing
 * this activity as the animation listener, and its show-start and hide-start callbacks raise or
 * clear the dim overlay. While the menu is visible, the unlock button, the back key and a touch
 * outside the menu but not below it close the menu instead of doing their usual action. clickLink
 * opens a configured URL or returns to HomeActivity.
 */
package com.solbetro.solutions.biogen;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.Internet;
import com.solbetro.solutions.biogen.utility.Utility;

public class UnlockActivity extends BaseActivity implements View.OnClickListener, AnimationListener {

	RelativeLayout container;
	FrameLayout dim;

	TextView tvUnlockedDrugName;

	LinearLayout llLinksMenu, llCode, llUnlockSuccessful;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The close-app flag stays false for this screen; only onBackPressed raises it, right
		// before the back navigation.
		setCloseApp(false);
		setContentView(R.layout.activity_unlock);

		llLinksMenu = (LinearLayout) findViewById(R.id.llLinksMenu);
		llCode = (LinearLayout) findViewById(R.id.llCode);

		container = (RelativeLayout) findViewById(R.id.container);
		dim = (FrameLayout) findViewById(R.id.dim);

		tvUnlockedDrugName = (TextView) findViewById(R.id.tvUnlockedDrugName);
		// Any exception, such as there being no current drug, is swallowed, and the label keeps
		// its layout text.
		try {
			Drug drug = MainApp.getInstance().getCurrentDrug();
			tvUnlockedDrugName.setText(drug.getName());
		} catch (Exception e) {

		}

		// The overlay starts fully transparent; Drawable alpha runs from 0 to 255, and 150 is
		// applied only while the links menu is shown.
		dim.getForeground().setAlpha(0);

		RelativeLayout btnUnlock = (RelativeLayout) findViewById(R.id.llUnlock);
		ImageView links = (ImageView) findViewById(R.id.links);
		links.setOnClickListener(this);
		btnUnlock.setOnClickListener(this);
		ImageView btnMenuClose = (ImageView) findViewById(R.id.btnMenuClose);
		btnMenuClose.setOnClickListener(this);
	}

	@Override
	protected String pageTitle() {
		return null;
	}

	@Override
	protected boolean hasHeader() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.links:
			if (llLinksMenu.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else {
				showMenu();
			}
			break;
		case R.id.llUnlock:
			// With the menu open, a tap on unlock only closes the menu; otherwise MenuActivity
			// starts and this screen finishes, so going back from the menu does not return here.
			if (llLinksMenu.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else {
				startActivity(new Intent(this, MenuActivity.class));
				finish();
			}

			break;
		case R.id.btnMenuClose:
			hideMenu();
			break;
		}
		// Runs after the switch for every click, including ids the switch does not handle.
		super.onClick(v);
	}

	private void hideMenu() {
		Animation animBottom = AnimationUtils.loadAnimation(this,
				R.anim.bottom_out);
		Utility.hideAnimation(llLinksMenu, animBottom, this);
	}

	private void showMenu() {
		Animation animBottom = AnimationUtils
				.loadAnimation(this, R.anim.bottom_in);
		Utility.showAnimation(llLinksMenu, animBottom, this);
	}

	@Override
	public void onBackPressed() {
		if (llLinksMenu.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			setCloseApp(true);
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns true when the touch is consumed here, and otherwise the result of normal
		// dispatch.
		boolean isInsideLayout = true;
		if (llLinksMenu.getVisibility() == View.VISIBLE) {
			// isUp is true when the touch lies at or above the menu's bottom edge. Example: with
			// the menu's hit rect bottom at 900, an ACTION_DOWN at y=200 outside the rect hides
			// the menu and no view receives it; the same press at y=950 is dispatched normally.
			boolean isUp = false;
			Rect dialogBounds = new Rect();
			llLinksMenu.getHitRect(dialogBounds);

			if (ev.getY() > dialogBounds.bottom) {
				isUp = false;
			} else {
				isUp = true;
			}

			// a touch above the menu closes it and is consumed
			if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())
					&& ev.getAction() == MotionEvent.ACTION_DOWN && isUp) {
				hideMenu();
				return isInsideLayout;
			} else {
				isInsideLayout = super.dispatchTouchEvent(ev);
				return isInsideLayout;
			}
		} else {
			isInsideLayout = super.dispatchTouchEvent(ev);
			return isInsideLayout;
		}
	}

	@Override
	public void onShowAnimationStart(View view) {
		if (view.getId() == R.id.llLinksMenu) {
			dim.getForeground().setAlpha(150);
		}
	}

	@Override
	public void onShowAnimationEnd(View view) {

	}

	@Override
	public void onHideAnimationStart(View view) {
		if (view.getId() == R.id.llLinksMenu) {
			dim.getForeground().setAlpha(0);
		}
	}

	@Override
	public void onHideAnimationEnd(View view) {

	}

	public void clickLink(View v) {
		String link = "";
		switch (v.getId()) {
		case R.id.tvHomeLink1:
			link = getString(R.string.link1_url);
			break;
		case R.id.tvHomeLink2:
			link = getString(R.string.link2_url);
			break;
		case R.id.tvHomeLink3:
			link = getString(R.string.link3_url);
			break;
		case R.id.tvChangeMedicine:
			Log.d("biogen", "Change medicine");
			// SINGLE_TOP reuses a HomeActivity that is already at the top of the stack instead of
			// stacking a new one.
			startActivity(new Intent(this, HomeActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("back", true));
			finish();
			break;
		}
		// link stays empty when no URL case matched, including the change-medicine case, so
		// nothing is opened then.
		if (!link.equals(""))
			Internet.followLink(this, link);
	}
}
