package com.galvira.base.support.mvp.compartment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvira.base.R;
import com.galvira.base.support.ui.DialogUtils;

/**
 * Fragment that owns a presenter through its component. The component is kept in the
 * application's ComponentCache, so a fragment recreated after a configuration change gets the same
 * presenter back. The presenter is bound to this fragment as its view while the fragment's view
 * exists, and hears the fragment's lifecycle.
 */
public abstract class PresenterControllerFragment<C extends HasPresenter<P>, P extends Presenter> extends Fragment {

    /**
     * Key of the component id in the saved instance state.
     */
    private static final String COMPONENT_ID = "com.galvira.base.componentId";

    private C component;

    private long componentId;

    private ProgressDialog progressDialog;

    /**
     * Called only when no cached component exists for this fragment.
     */
    protected abstract C onCreateNonConfigurationComponent();

    public P getPresenter() {
        return component.getPresenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application class must implement ComponentCache, or this cast throws.
        ComponentCache componentCache = (ComponentCache) getActivity().getApplication();
        // With saved state the cached component is looked up by its old id; it can still be null,
        // for example when onDestroy removed it.
        if (savedInstanceState != null) {
            componentId = savedInstanceState.getLong(COMPONENT_ID);
            component = componentCache.getComponent(componentId);
        }
        // A new id is taken each time a new component is made, never reused.
        if (component == null) {
            componentId = componentCache.generateId();
            component = onCreateNonConfigurationComponent();
            componentCache.setComponent(componentId, component);
        }
        // The presenter hears onCreate on every creation, also when its component came from the
        // cache.
        getPresenter().onCreate(savedInstanceState);
    }

    /**
     * The presenter gets this fragment as its view once the view hierarchy exists.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().bindView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onPause() {
        // The presenter pauses before the fragment does, the reverse of onResume.
        getPresenter().onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the recreated fragment find the same component.
        outState.putLong(COMPONENT_ID, componentId);
        getPresenter().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The dialog goes and the view is unbound before the view hierarchy is destroyed, so later
        // callbacks find no view.
        dismissProgressDialog();
        getPresenter().unbindView();
        super.onDestroyView();
    }

    /**
     * A configuration change keeps the component for the recreated fragment; any other destruction
     * ends the presenter and drops the component from the cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // isChangingConfigurations is true only while the activity is being recreated for a
        // configuration change.
        if (!getActivity().isChangingConfigurations()) {
            getPresenter().onDestroy();
            ((ComponentCache) getActivity().getApplication()).setComponent(componentId, null);
        }
    }

    /**
     * The host activity's layout holds the fragment in a CoordinatorLayout with the id root.
     */
    protected CoordinatorLayout getCoordinatorLayout() {
        // Null when the activity has no view with this id.
        return (CoordinatorLayout) getActivity().findViewById(R.id.root);
    }

    /**
     * Replaces the dialog shown before, if any.
     */
    public void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        progressDialog = DialogUtils.showProgressDialog(getActivity(), title, message);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showSnackbarNotification(String notification) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
    }
}
