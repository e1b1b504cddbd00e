package info.veltavio.inspector.base.activities;

import android.support.v4.app.Fragment;

import com.galvira.base.activities.AbstractFragmentContainerActivity;
import com.galvira.base.fragments.WebViewFragment;

import info.veltavio.inspector.base.fragment.AboutFragment;
import info.veltavio.inspector.base.fragment.AlternativeMenuFragment;
import info.veltavio.inspector.base.fragment.AndroidPermissionsFragment;
import info.veltavio.inspector.base.fragment.MainMenuFragment;
import info.veltavio.inspector.base.fragment.ReportFragment;
import info.veltavio.inspector.base.fragment.SentReportFragment;
import info.veltavio.inspector.base.fragment.SplashScreenFragment;
import info.veltavio.inspector.base.fragment.UserLoginFragment;

/**
 * The launcher: hosts the screen that the fragment key of its intent names.
 */
public class FragmentContainerActivity extends AbstractFragmentContainerActivity {

    @Override
    protected Fragment createFragment(String fragmentKey) {
        if (fragmentKey != null) {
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
                case "info.veltavio.inspector.fragment.report":
                    return new ReportFragment();
                case "info.veltavio.inspector.fragment.sentReport":
                    return new SentReportFragment();
                case "info.veltavio.fragment.webView":
                    return new WebViewFragment();
            }
        }
        // Started with no key, as the launcher starts it, the application opens on the splash
        // screen.
        return new SplashScreenFragment();
    }
}
