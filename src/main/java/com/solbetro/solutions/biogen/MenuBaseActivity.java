/*
 * Base for screens that slide bottom panels in and out over a dimmed background and can stack
 * several of them. Subclasses register their panels with addMenu. showMenu and hideMenu run the
 * bottom_in and bottom_out animations through Utility, passing this activity as the
 * AnimationListener. The listener callbacks here raise or clear the dim and call the onMenuOpened
 * and onMenuClosed hooks. Back presses and outside taps close the most recently registered visible
 * panel first. A delete confirmation dialog sends the chosen item to overridable delete hooks.
 */
package com.solbetro.solutions.biogen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.solbetro.solutions.biogen.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuBaseActivity extends BaseActivity implements AnimationListener
{
    /**
     * Registration order matters: a panel added later counts as lying above the ones added before
     * it.
     */
    List<View> menus = new ArrayList<>();

    /**
     * Its foreground alpha is the dim level: 0 for clear and 150 while a panel is showing.
     */
    FrameLayout dim;

    @Override
    protected void onStart()
    {
        super.onStart();
        // The subclass layout must contain a FrameLayout with id dim that has a foreground
        // drawable. Resetting the alpha on every start keeps an old dim from lingering when the
        // screen comes back.
        dim = (FrameLayout) findViewById(R.id.dim);
        dim.getForeground().setAlpha(0);
    }

    protected void addMenu(View view)
    {
        this.menus.add(view);
    }

    protected void hideMenu(View menu)
    {
        // The panel animates out only if it is visible, so hiding a panel that is already hidden
        // does nothing; showMenu below follows the same rule in reverse.
        if (menu.getVisibility() == View.VISIBLE)
        {
            Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
            Utility.hideAnimation(menu, animBottom, this);
        }
    }

    protected void showMenu(View menu)
    {
        if (menu.getVisibility() == View.GONE || menu.getVisibility() == View.INVISIBLE)
        {
            Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            Utility.showAnimation(menu, animBottom, this);
        }
    }

    @Override
    public void onBackPressed()
    {
        // With menus [A, B] both visible, the first back press hides B, the second hides A, and
        // only the third reaches super.onBackPressed.
        View lastOpenMenu = getLastOpenMenu();
        if (lastOpenMenu != null)
        {
            hideMenu(lastOpenMenu);
        }
        else
        {
            super.onBackPressed();
        }
    }

    private View getLastOpenMenu()
    {
        // The scan runs from the end, so the latest-registered visible panel wins.
        for (int i = menus.size() - 1; i >= 0; i--)
        {
            View view = menus.get(i);
            if (view.getVisibility() == View.VISIBLE)
            {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        View lastOpenMenu = getLastOpenMenu();
        if (lastOpenMenu != null)
        {
            Rect dialogBounds = new Rect();
            lastOpenMenu.getHitRect(dialogBounds);

            // Only an ACTION_DOWN outside the panel's hit rectangle and not below its bottom edge
            // closes it. With a panel spanning y 800 to 1200, a tap at y 300 closes it, while a
            // tap at y 1300 passes through to super. Returning true consumes the closing tap so it
            // does not reach the views behind.
            boolean insideMenu = true;
            if (ev.getY() > dialogBounds.bottom)
            {
                insideMenu = false;
            }

            //tapped outside menu
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN && insideMenu)
            {
                hideMenu(lastOpenMenu);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onShowAnimationStart(View view)
    {
        // On Drawable's 0–255 alpha scale, 150 gives a partial dim.
        dim.getForeground().setAlpha(150);
    }

    @Override
    public void onShowAnimationEnd(View view)
    {
        onMenuOpened(view);
    }

    @Override
    public void onHideAnimationStart(View view)
    {
        // The closing menu is already gone; a menu still open below keeps the dim.
        if (getLastOpenMenu() == null)
            dim.getForeground().setAlpha(0);
    }

    @Override
    public void onHideAnimationEnd(View view)
    {
        onMenuClosed(view);
    }

    protected void onMenuClosed(View menu)
    {
    }

    protected void onMenuOpened(View menu)
    {
    }

    /**
     * The first non-null argument, checked in the order reminder, medicine, clinic, doctor, picks
     * the delete hook; position goes only to the last three. If all four are null, the exception
     * is thrown only when Delete is pressed, not when the dialog is shown.
     */
    protected void showConfirmDeleteDialog(final Reminder reminder, final Medicine medicine, final Clinic clinic, final Doctor doctor, final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirm_delete));
        builder.setMessage(getString(R.string.confirm_delete_message));
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (reminder != null)
                {
                    deleteReminder(reminder);
                }
                else if (medicine != null)
                {
                    deleteMedicine(medicine, position);
                }
                else if (clinic != null)
                {
                    deleteClinic(clinic, position);
                }
                else if(doctor != null)
                {
                    deleteDoctor(doctor, position);
                }
                else
                {
                    throw new IllegalArgumentException("all params are null");
                }
            }
        });
        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * These delete hooks do nothing by default; a subclass overrides the ones its dialog can
     * trigger.
     */
    protected void deleteMedicine(Medicine medicine, int position)
    {
    }

    protected void deleteClinic(Clinic clinic, int position)
    {
    }

    protected void deleteDoctor(Doctor doctor, int position)
    {
    }

    protected void deleteReminder(Reminder reminder)
    {
    }
}
