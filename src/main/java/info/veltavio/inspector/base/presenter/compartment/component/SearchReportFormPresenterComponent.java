/*
 * Builds a SearchReportFormPresenter at construction time, giving it the shared ORMLite database
 * helper and an FcmHelper for the activity, and serves it via HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.SearchReportFormPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class SearchReportFormPresenterComponent implements HasPresenter<SearchReportFormPresenter> {

    private SearchReportFormPresenter presenter;

    /**
     * The two arguments are not interchangeable: the context finds the database helper, while the
     * activity is handed to FcmHelper.
     */
    public SearchReportFormPresenterComponent(Context context, Activity activity) {
        presenter =
                new SearchReportFormPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the instance made in the constructor each time.
     */
    @Override
    public SearchReportFormPresenter getPresenter() {
        return presenter;
    }
}
