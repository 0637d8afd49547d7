/*
 * Callbacks fired when showing or hiding a view starts and ends, each receiving that view.
 */
package com.solbetro.solutions.biogen;

import android.view.View;

public interface AnimationListener {
    public void onShowAnimationStart(View viewShown);
    public void onHideAnimationStart(View viewHidden);
    public void onShowAnimationEnd(View viewShown);
    public void onHideAnimationEnd(View viewHidden);
}
