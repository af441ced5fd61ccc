/*
 * Reset-password screen: the reset button hands the typed email to ResetPresenter, which reports
 * back through this class as its View with showLoading, dismissLoading, onSuccess or showError.
 * Each outcome is shown as a snackbar anchored on the reset button.
 */
package com.valrevia.apps.views.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrevia.apps.R;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.presenter.ResetPresenter;
import com.valrevia.apps.util.GsonUtil;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Act_ResetPassword extends BaseActivity implements ResetPresenter.View {

    @Override
    protected int getResourceLayout() {
        return R.layout.act_forgot_password;
    }

    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.btnReset)
    Button btnReset;


    ResetPresenter resetPresenter;

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        setTitle("Reset Password");
        showHomeButton();
        // The presenter is created here, so onClick works only after onViewReady has run.
        resetPresenter = new ResetPresenter(this);

    }

    @OnClick(R.id.btnReset)
    public void onClick() {
        // The email text is passed exactly as typed; this class does no trimming or empty check.
        resetPresenter.resetPassword(edtEmail.getText().toString());
    }

    @Override
    public void onSuccess(SimpleResponse response) {
        showSnackbar(btnReset, response.getData().getMessage());
    }


    @Override
    public void showError(Throwable e) {
        if (e instanceof RetrofitError) {
            try {
                // The RetrofitError's body bytes are decoded as JSON into SimpleResponse and its
                // errMsg is shown. A missing response, a body of another type or unparsable JSON
                // throws into the catch, which shows the generic text instead.
                String responseBody = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                SimpleResponse response = GsonUtil.getGson().fromJson(responseBody, SimpleResponse.class);
                showSnackbar(btnReset, response.getErrMsg());
            } catch (Exception ex) {
                showSnackbar(btnReset, "Something went wrong. Please try again later.");
            }
        } else {
            showSnackbar(btnReset, "Something went wrong. Please try again later.");
        }
    }

    @Override
    public void showLoading() {
        showProgress("Reset Password");
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }
}
