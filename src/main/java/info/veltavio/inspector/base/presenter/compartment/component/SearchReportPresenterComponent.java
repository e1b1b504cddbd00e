/*
 * Constructs a SearchReportPresenter eagerly with the shared database helper and a fresh FcmHelper
 * bound to the activity, then exposes it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.SearchReportPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class SearchReportPresenterComponent implements HasPresenter<SearchReportPresenter> {

    private SearchReportPresenter presenter;

    /**
     * The helper reference is taken as soon as the component is built, and OpenHelperManager
     * counts it against the one shared helper.
     */
    public SearchReportPresenterComponent(Context context, Activity activity) {
        presenter =
                new SearchReportPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Always returns the presenter created above.
     */
    @Override
    public SearchReportPresenter getPresenter() {
        return presenter;
    }
}
