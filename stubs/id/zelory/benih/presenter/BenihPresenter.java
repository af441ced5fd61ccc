// Stand-in for the Benih library's presenter base (not served by any registry): only what this app calls.
package id.zelory.benih.presenter;

import android.os.Bundle;

/**
 * A presenter holds its view and reports to it; the view shows loading and errors.
 */
public abstract class BenihPresenter<V extends BenihPresenter.View> {
    protected V view;

    public BenihPresenter(V view) {
        this.view = view;
    }

    public abstract void loadState(Bundle savedState);

    public abstract void saveState(Bundle outState);

    public interface View {
        void showError(Throwable throwable);

        void showLoading();

        void dismissLoading();
    }
}
