/*
 * Maps a fragment key string to a new instance of the screen fragment it names, and falls back to
 * the splash screen. Keys are matched exactly and case-sensitively by a string switch, so a caller
 * must pass the full literal, and not all keys share one prefix. Four screens are built through
 * newInstance with the extras of the activity's intent. The rest are created with no-argument
 * constructors, so this method gives them no arguments.
 */
package info.veltavio.inspector.base.activities;

import android.support.v4.app.Fragment;

import com.galvira.base.activities.AbstractFragmentContainerActivity;
import com.galvira.base.fragments.WebViewFragment;

import info.veltavio.inspector.base.fragment.AboutFragment;
import info.veltavio.inspector.base.fragment.AlternativeMenuFragment;
import info.veltavio.inspector.base.fragment.AndroidPermissionsFragment;
import info.veltavio.inspector.base.fragment.InfractionMenuFragment;
import info.veltavio.inspector.base.fragment.InteractionsFragment;
import info.veltavio.inspector.base.fragment.MainMenuFragment;
import info.veltavio.inspector.base.fragment.NotificationFragment;
import info.veltavio.inspector.base.fragment.NotificationsFragment;
import info.veltavio.inspector.base.fragment.ReportFragment;
import info.veltavio.inspector.base.fragment.SearchReportFormFragment;
import info.veltavio.inspector.base.fragment.SearchReportFragment;
import info.veltavio.inspector.base.fragment.SearchReportResultFragment;
import info.veltavio.inspector.base.fragment.SentManagementUnitFragment;
import info.veltavio.inspector.base.fragment.SentReportFragment;
import info.veltavio.inspector.base.fragment.SplashScreenFragment;
import info.veltavio.inspector.base.fragment.UserLoginFragment;
import info.veltavio.inspector.base.fragment.WorkOrderActionsFragment;
import info.veltavio.inspector.base.fragment.WorkOrderDetailsFragment;
import info.veltavio.inspector.base.fragment.WorkOrderFragment;
import info.veltavio.inspector.base.fragment.WorkOrderListFragment;
import info.veltavio.inspector.base.modules.HaulageFragment;
import info.veltavio.inspector.base.modules.InfractionFragment;
import info.veltavio.inspector.base.modules.ManagementUnitCreationRequestFragment;
import info.veltavio.inspector.base.modules.ManagementUnitMapFragment;

/**
 * The launcher: hosts the screen that the fragment key of its intent names.
 */
public class FragmentContainerActivity extends AbstractFragmentContainerActivity {

    /**
     * Each call builds a new fragment; this method keeps no instance and reuses none.
     */
    @Override
    protected Fragment createFragment(String fragmentKey) {
        // A switch on a null String throws NullPointerException, so this null check is what lets a
        // missing key reach the splash-screen fallback instead of failing.
        if (fragmentKey != null) {
            // An unknown key matches no case and also drops out to the splash screen. For example,
            // "info.veltavio.inspector.fragment.Login" with a capital L differs from the login
            // case, so it ends at the splash screen.
            switch (fragmentKey) {
                case "info.veltavio.inspector.fragment.login":
                    return new UserLoginFragment();
                case "info.veltavio.inspector.fragment.androidPermissions":
                    return new AndroidPermissionsFragment();
                case "info.veltavio.inspector.fragment.about":
                    return new AboutFragment();
                case "info.veltavio.inspector.fragment.mainMenu":
                    return new MainMenuFragment();
                case "info.veltavio.inspector.fragment.alternativeMenu":
                    return new AlternativeMenuFragment();
                case "info.veltavio.inspector.fragment.notifications":
                    return new NotificationsFragment();
                case "info.veltavio.inspector.fragment.notificationView":
                    return new NotificationFragment();
                case "info.veltavio.inspector.fragment.report":
                    return new ReportFragment();
                case "info.veltavio.inspector.fragment.sentReport":
                    return new SentReportFragment();
                case "managementUnitCreationRequestFragment":
                    // getIntent().getExtras() returns null when the intent carries no extras, so
                    // this factory and the three other newInstance cases receive null in that
                    // case. They are the only screens here that are handed the intent's data.
                    return ManagementUnitCreationRequestFragment.newInstance(getIntent().getExtras());
                case "managementUnitMapFragment":
                    return ManagementUnitMapFragment.newInstance(getIntent().getExtras());
                case "info.veltavio.inspector.fragment.sentRequest":
                    return new SentManagementUnitFragment();
                // This key lacks the inspector segment that its neighbours have, and its fragment
                // comes from the shared base library rather than this package.
                case "info.veltavio.fragment.webView":
                    return new WebViewFragment();
                case "info.veltavio.inspector.fragment.infractionMenu":
                    return new InfractionMenuFragment();
                case "info.veltavio.inspector.fragment.infraction":
                    return InfractionFragment.newInstance(getIntent().getExtras());
                case "info.veltavio.inspector.fragment.haulage":
                    return HaulageFragment.newInstance(getIntent().getExtras());
                case "info.veltavio.inspector.fragment.searchReportForm":
                    return new SearchReportFormFragment();
                case "info.veltavio.inspector.fragment.searchReportResults":
                    return new SearchReportResultFragment();
                case "info.veltavio.inspector.fragment.searchReport":
                    return new SearchReportFragment();
                case "info.veltavio.inspector.fragment.interactions":
                    return new InteractionsFragment();
                case "info.veltavio.inspector.fragment.workOrderList":
                    return new WorkOrderListFragment();
                case "info.veltavio.inspector.fragment.workOrder":
                    return new WorkOrderFragment();
                case "info.veltavio.inspector.fragment.workOrderDetails":
                    return new WorkOrderDetailsFragment();
                case "info.veltavio.inspector.fragment.workOrderActions":
                    return new WorkOrderActionsFragment();
            }
        }
        // Started with no key, as the launcher starts it, the application opens on the splash
        // screen.
        return new SplashScreenFragment();
    }
}
