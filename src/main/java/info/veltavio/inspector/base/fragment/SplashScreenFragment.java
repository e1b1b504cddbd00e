/*
 * Shows the startup splash with the app's name, version and a credit line, then reacts to the
 * update-check callbacks. An available update opens a download/skip dialog. An up-to-date or
 * failed check moves on once the splash has been visible for at least
 * DEFAULT_SPLASH_SCREEN_SHOW_TIME. onCreateView records the start time that
 * startNextActivityDelayed later measures against, and onDestroy cancels any exit still pending on
 * exitHandler. startNextActivity chooses which fragment the container activity should host and
 * closes this activity.
 */
package info.veltavio.inspector.base.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvira.base.service.api.response.ApplicationVersionApiResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.NotificationUtils;
import com.galvira.base.view.SplashScreenView;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.SplashScreenPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.SplashScreenPresenterComponent;

import java.text.MessageFormat;

public class SplashScreenFragment
		extends PresenterControllerFragment<SplashScreenPresenterComponent, SplashScreenPresenter>
		implements SplashScreenView {

	/**
	 * Minimum visible time in milliseconds, counted from onCreateView.
	 */
	protected static final long DEFAULT_SPLASH_SCREEN_SHOW_TIME = 1500L;
	@Bind(R.id.splash_screen_application_version) TextView applicationVersionTV;
	@Bind(R.id.splash_screen_developed_by_galvira) TextView developedByGalviraTV;
	/**
	 * Both timestamps are wall-clock milliseconds; updateCheckTime is overwritten when the check
	 * result arrives.
	 */
	protected long applicationStartupTime;
	protected long updateCheckTime;
	/**
	 * Created only when an exit has to be delayed, so it stays null when the result arrived after
	 * the minimum time.
	 */
	private Handler exitHandler;

	@Override
	protected SplashScreenPresenterComponent onCreateNonConfigurationComponent() {
		return new SplashScreenPresenterComponent(getActivity().getApplicationContext(), getActivity());
	}

	@Override
	public void showSnackbarNotification(String notification) {
		DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both timestamps start equal; the gap between them only appears once
		// startNextActivityDelayed stamps updateCheckTime.
		applicationStartupTime = updateCheckTime = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
		ButterKnife.bind(this, view);

		// The pattern receives three arguments. The version code is passed as a String so
		// MessageFormat does not apply locale number grouping to it.
		applicationVersionTV.setText(MessageFormat.format(getString(R.string.about_application_version),
				Inspector.getInstance().getApplicationName(),
				Inspector.getInstance().getApplicationVersionName(),
				String.valueOf(Inspector.getInstance().getApplicationVersionCode())));

		String developedByGalvira = getString(R.string.splash_screen_galvira_title) + " " + getString(R.string.splash_screen_client_full_name);
		developedByGalviraTV.setText(developedByGalvira);
		return view;
	}

	//region REACHING HOME SCREEN

	protected void showUpdateAvailableDialog(final ApplicationVersionApiResponse info) {
		// Download dismisses the dialog and hands the response's URL to an ACTION_VIEW intent; the
		// splash itself stays open.
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (info.getUrl().endsWith(".apk")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()))); // NOTE: remote link
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()))); // NOTE: remote link
				}
			}
		};
		// Skip closes the activity for a mandatory update; otherwise it continues at once, without
		// the minimum-time delay.
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (info.isMandatory()) {
					getActivity().finish();
				} else {
					startNextActivity();
				}
			}
		};

		DialogUtils.showDialog(getActivity(), getString(R.string.app_update_message_title), info.getDialogMessage(getActivity()), true,
				getString(R.string.app_update_download_button_text), getString(R.string.app_update_skip_button_text),
				positiveListener, negativeListener);
	}

	@Override
	public void onUpdateAvailable(ApplicationVersionApiResponse info) {
		showUpdateAvailableDialog(info);
	}

	@Override
	public void onApplicationUpToDate() {
		startNextActivityDelayed();
	}

	@Override
	public void onApplicationCheckFailed() {
		// A failed check continues exactly like an up-to-date one, so startup is never held up by
		// the check.
		startNextActivityDelayed();
	}

	@Override
	public void createNotificationChanel() {
		NotificationUtils.createNotificationChannel(getActivity().getApplicationContext());
	}

	@Override
	public void onDestroy() {
		if (exitHandler != null) {
			// A null token removes every pending message and callback, so the delayed
			// startNextActivity cannot run after the fragment is destroyed and call getActivity()
			// on a detached fragment.
			exitHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	// Keeps the splash screen visible for at least DEFAULT_SPLASH_SCREEN_SHOW_TIME since startup
	protected void startNextActivityDelayed() {
		updateCheckTime = System.currentTimeMillis();
		// Example: with startup at 0 and the result at 400 ms, the gap of 400 is not over 1500, so
		// the exit is posted with a delay of 1500 - 400 = 1100 ms. A result at 2000 ms continues
		// at once. A gap of exactly 1500 takes the delayed branch with zero delay.
		if (updateCheckTime - applicationStartupTime > DEFAULT_SPLASH_SCREEN_SHOW_TIME) {
			startNextActivity();
		} else {
			Runnable exitRunnable = new Runnable() {
				@Override public void run() {
					startNextActivity();
				}
			};

			// new Handler() uses the calling thread's looper, so the runnable runs on the thread
			// that delivered the result.
			exitHandler = new Handler();
			exitHandler.postDelayed(exitRunnable, DEFAULT_SPLASH_SCREEN_SHOW_TIME - (updateCheckTime - applicationStartupTime));
		}
	}

	protected void startNextActivity() {
		// With a signed-in user the target is a menu, alternative or main according to the config
		// boolean; without one it is login.
		Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
		if (getPresenter().getCurrentUser() != null) {
			if (getResources().getBoolean(R.bool.cfg_alternative_menu_available)) {
				intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.alternativeMenu");
			} else {
				intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.mainMenu");
			}
		} else {
			intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.login");
		}
		// Until the permissions screen has stored its answers it comes first; its open button then
		// goes on to the menu or the login.
		if (!GalviraApplicationSettings.getInstance().contains(GalviraApplicationSettings.PREFERENCES_ANDROID_PERMISSION_LOCATION)) {
			// Putting the same key again replaces the value chosen above, so the permissions
			// screen takes precedence.
			intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.androidPermissions");
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		getActivity().finish();
	}

	//endregion

}
