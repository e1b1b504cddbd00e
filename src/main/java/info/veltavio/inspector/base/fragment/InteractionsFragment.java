/*
 * Displays the interactions for a claim in a recycler view and lets a row's image be opened in a
 * web-view screen. The adapter is created in onCreate and attached to the list in onViewCreated.
 * The presenter then fills it through updateInteractions, so the adapter must exist before any
 * update arrives. The fragment passes itself to the adapter as the image-click listener, which is
 * how openImageViewer is reached.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.view.RecyclerViewEmptySupport;
import com.galvira.base.view.InteractionsView;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.InteractionsPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.InteractionsPresenterComponent;
import info.veltavio.inspector.base.support.adapter.InteractionsListAdapter;

import java.util.List;

/**
 * The generic arguments tie this fragment to its presenter component and presenter; getPresenter,
 * used below, is inherited.
 */
public class InteractionsFragment extends PresenterControllerFragment<InteractionsPresenterComponent, InteractionsPresenter>
        implements InteractionsView, OnImageViewerClickListener {

    /**
     * Created once in onCreate and reused when the view is rebuilt, so items already set survive
     * view recreation within the same fragment instance.
     */
    private InteractionsListAdapter adapter;

    @Override
    protected InteractionsPresenterComponent onCreateNonConfigurationComponent() {
        // Gets both the application context and the activity, so the component can hold onto the
        // long-lived context as well as the current screen.
        return new InteractionsPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void showSnackbarNotification(String notification) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the listener routes image clicks in list rows to openImageViewer.
        adapter = new InteractionsListAdapter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The claim id is optional: with no intent, no extras or no
        // "info.veltavio.inspector.claimId" key, the presenter keeps whatever claim id it already
        // had.
        if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null &&
           getActivity().getIntent().getExtras().containsKey("info.veltavio.inspector.claimId")){
            // getLong is only reached after containsKey succeeds, so a missing key never turns
            // into a default of 0.
            getPresenter().setClaimId(getActivity().getIntent().getExtras().getLong("info.veltavio.inspector.claimId"));
        }

        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view is shown instead of the list while the adapter has no items.
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openImageViewer(String url) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        // The value chosen for this extra tells FragmentContainerActivity to host its web-view
        // fragment, which loads the URL in the next extra.
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
        intent.putExtra("com.galvira.base.webViewUrl", url);
        startActivity(intent);
    }

    @Override
    public void updateInteractions(List interactions) {
        // Replaces the adapter's items with the list from the presenter; the list is raw-typed, so
        // its element type is not checked here.
        adapter.setItems(interactions);
    }

}
