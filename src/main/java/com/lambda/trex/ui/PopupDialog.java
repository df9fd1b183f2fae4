/*
 * Shows a dialog inside the activity's own content view: a transparent RelativeLayout that absorbs
 * touches, is added on show and removed on dismiss, and implements DialogInterface so dialog code
 * can drive it. Content goes in through setContentView, which must run before dismiss.
 * dispatchKeyEvent offers keys to VolumeKeys first, then to the key listener, and then handles
 * Back.
 */
package com.lambda.trex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crash.report.CrashReporter;
import com.lambda.trex.audio.VolumeKeys;

public class PopupDialog extends RelativeLayout implements DialogInterface {

    /**
     * False until setCancelable(true), so by default Back does not dismiss.
     */
    private boolean cancelable;
    private Activity activity;
    private int theme;
    private ViewGroup contentParent;
    private View contentLayout;
    private View titleView;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;
    private View contentView;

    public PopupDialog(Context context) {
        super(context);
        init(context, 0);
    }

    private void init(Context context, int theme) {
        // The context must be an Activity or this cast throws; the content root and title view are
        // looked up from it.
        this.activity = (Activity) context;
        this.theme = theme;
        contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        titleView = activity.findViewById(android.R.id.title);
        setBackgroundColor(0);
        // checkSdk gives the full-size constant, so the popup covers its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(VolumeKeys.checkSdk(), VolumeKeys.checkSdk());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        setLayoutParams(params);
        setId(21111984);
    }

    /**
     * Inflated with no parent, so the layout's root size attributes give way to the params set in
     * setContentView(View).
     */
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    /**
     * One params object is set on the wrapper and then gains CENTER_IN_PARENT before it is used
     * for the content view, so both share every rule.
     */
    public void setContentView(View view) {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(VolumeKeys.checkSdk(), VolumeKeys.checkSdk());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.addRule(RelativeLayout.ALIGN_TOP);
        layout.setLayoutParams(params);

        addView(layout);
        contentLayout = layout;

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(view, params);
        contentView = view;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // consume every touch so nothing below the popup receives it
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void show() {
        // Removing first lets show be called again without an exception, since adding a view that
        // already has a parent throws.
        contentParent.removeView(this);
        contentParent.addView(this, new ViewGroup.LayoutParams(VolumeKeys.checkSdk(), VolumeKeys.checkSdk()));

        if (theme != android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
            titleView = null;
        }
        titleView = null;
        // Asks for focus so that key events are dispatched to this view.
        requestFocus();
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // A dismiss listener and content must be set before this runs, because both are used
        // without a null check.
        contentParent.removeView(this);
        dismissListener.onDismiss(this);

        contentLayout.setOnKeyListener(null);
        if (titleView != null) {
            titleView.getParent();
        }
    }

    public void setTheme(int theme) {
    }

    public void setCancelable(boolean flag) {
        cancelable = flag;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Volume keys come first, so their key-up never reaches the key listener or the Back
        // handling; their key-down falls through.
        if (VolumeKeys.handleVolumeKey(getContext(), event)) {
            return true;
        }

        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }

        // Back key-up is consumed even when the popup is not cancelable; only a cancelable popup
        // dismisses.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            try {
                if (cancelable) {
                    dismiss();
                }
            } catch (Exception e) {
                // A failure while dismissing is logged, and Back still counts as handled.
                CrashReporter.logException(e);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

}
