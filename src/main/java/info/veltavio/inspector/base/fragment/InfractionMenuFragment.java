/*
 * Shows the infraction menu as a list built from the presenter's menu items and user display name,
 * and opens a new screen when the new-infraction or new-haulage item is tapped. onCreate injects
 * the navigator through the application component. onViewCreated then sets up the list and
 * registers this fragment as its item click listener. A tapped position is looked up in the same
 * presenter menu list the adapter was given.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galvira.base.support.listener.RecyclerItemClickListener;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.menu.MainMenuAdapter;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.InfractionMenuPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.InfractionMenuPresenterComponent;
import info.veltavio.inspector.base.support.navigator.Navigator;
import info.veltavio.inspector.base.view.InfractionMenuView;

import javax.inject.Inject;

/**
 * Menu listing the infraction related actions.
 */
public class InfractionMenuFragment extends PresenterControllerFragment<InfractionMenuPresenterComponent, InfractionMenuPresenter>
        implements InfractionMenuView, RecyclerItemClickListener.OnItemClickListener {

    // Action bar notification icon id.
    private static final int ACTION_BAR_NOTIFICATION_ICON_ID = 34535;

    // InfractionMenu recycler view adapter
    private MainMenuAdapter adapter;

    /**
     * Public so the members injector can assign it; it is filled during onCreate.
     */
    @Inject
    public Navigator navigator;

    @Override
    protected InfractionMenuPresenterComponent onCreateNonConfigurationComponent() {
        // Builds the presenter component from the application context and the hosting activity.
        return new InfractionMenuPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared recycler layout supplies both the recycler_view and the empty_view looked up
        // in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configure the recycler view
        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false); // The elements on the list change
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view is the sibling from the same inflated layout, passed to the list for when
        // it has no items.
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));

        // Create the adapter
        adapter = new MainMenuAdapter(getPresenter().getInfractionMenu(), getPresenter().getUserDisplayName(), getActivity());

        // Set the recycler view adapter and add item decoration
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Taps on list rows are reported to this fragment's onItemClick together with the row
        // position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection in onCreate runs before onCreateView, so the navigator is set before any view
        // callback.
        Inspector.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * Opens the screen matching the clicked menu item.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the presenter's menu list, so that list must keep the order the
        // adapter shows. Each element is cast to ApplicationMenuItem, and names other than the two
        // cases do nothing.
        switch(((ApplicationMenuItem) getPresenter().getInfractionMenu().get(position)).getName()) {
            case "NEW_INFRACTION":
                Intent intent = new Intent(getActivity(),FragmentContainerActivity.class);
                // Unlike the permissions screen, the menu does not finish here, so back from the
                // new screen returns to this list.
                intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.infraction");

                startActivity(intent);
                break;
            case "NEW_HAULAGE":
                Intent intent2 = new Intent(getActivity(),FragmentContainerActivity.class);
                intent2.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.haulage");

                startActivity(intent2);
                break;
        }
    }
}
