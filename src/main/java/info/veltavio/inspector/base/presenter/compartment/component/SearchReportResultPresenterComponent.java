/*
 * Creates a SearchReportResultPresenter once, backed by the shared ORMLite database helper and an
 * FcmHelper for the activity, and hands it out via HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.SearchReportResultPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class SearchReportResultPresenterComponent implements HasPresenter<SearchReportResultPresenter> {

    private SearchReportResultPresenter presenter;

    /**
     * The context serves only the helper lookup, and the activity only FcmHelper; each
     * construction adds a reference on the shared helper and a new FcmHelper.
     */
    public SearchReportResultPresenterComponent(Context context, Activity activity) {
        presenter =
                new SearchReportResultPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the same instance on every call.
     */
    @Override
    public SearchReportResultPresenter getPresenter() {
        return presenter;
    }
}
