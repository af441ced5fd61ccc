/*
 * onCreate sets the subclass's layout, binds its fields, then calls onViewReady, so subclasses can
 * use bound views from their first line. It tracks one progress dialog and one OK/CANCEL dialog in
 * fields and dismisses both in onDestroy. Subtitle and Up calls do nothing when the theme has no
 * action bar.
 */
package com.valrevia.apps.views.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

/**
 * Every screen: its layout from getResourceLayout, views bound by ButterKnife, then onViewReady.
 * Also the progress dialog, snackbars, the Up button and an OK/CANCEL dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The answers of the OK/CANCEL dialog.
     */
    public interface Onclick {
        void onOK();
        void onCANCEL();
    }

    /**
     * The dialog in use is held here so dismissProgress, dismissDialog and onDestroy can close it.
     */
    private ProgressDialog progressDialog;
    private AlertDialog dialog;

    protected abstract int getResourceLayout();

    protected abstract void onViewReady(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, or the required lookups throw, and binding must
        // come before onViewReady.
        setContentView(getResourceLayout());
        ButterKnife.bind(this);
        onViewReady(savedInstanceState);
    }

    public void setSubTitle(String subTitle) {
        // getSupportActionBar is null when the theme has no action bar; the call is then skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    public void showHomeButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, back to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgress(String message) {
        // Closing any earlier dialog first means repeated calls leave one dialog, not a stack.
        dismissProgress();
        // Indeterminate and not cancelable: Back cannot close it, only dismissProgress.
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts fresh.
        progressDialog = null;
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showOkCancelDialog(String message, Onclick onclick) {
        // Not cancelable, so only OK or CANCEL closes it and one of the two callbacks always runs.
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (d, which) -> onclick.onOK())
                .setNegativeButton("CANCEL", (d, which) -> onclick.onCANCEL())
                .show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before the activity's window goes away.
        dismissProgress();
        dismissDialog();
        super.onDestroy();
    }
}
