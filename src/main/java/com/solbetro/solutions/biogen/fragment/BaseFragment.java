/*
 * Common base class for the app's support-library fragments; it adds no behaviour of its own.
 */
package com.solbetro.solutions.biogen.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
