/*
 * Single callback that receives a ReportFragment.VIEW_TYPE value.
 */
package com.solbetro.solutions.biogen.fragment;

public interface FragmentUpdateListener {

	void onFragmentUpdated(ReportFragment.VIEW_TYPE viewType);
}
