/*
 * Shows the about screen: it binds the layout, fills the version line from the Inspector instance
 * and fills the contact labels from string resources. When a contact label is clicked, it opens
 * the matching web, social or mail target. Each click handler turns a string resource into an
 * intent URI through openUrl. The presenter component is built from the activity and its
 * application context.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.view.AboutView;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.presenter.compartment.AboutPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.AboutPresenterComponent;

import java.text.MessageFormat;

public class AboutFragment extends PresenterControllerFragment<AboutPresenterComponent, AboutPresenter>
  implements AboutView {

  @Bind(R.id.about_application_version)
  TextView applicationVersionTV;

  @Bind(R.id.about_contact_web)
  IconTextView contactWebTV;

  @Bind(R.id.about_contact_mail)
  IconTextView contactMailTV;

  @Bind(R.id.about_contact_facebook)
  IconTextView contactFacebookTV;

  @Bind(R.id.about_contact_twitter)
  IconTextView contactTwitterTV;

  @Override
  protected AboutPresenterComponent onCreateNonConfigurationComponent() {
    // getActivity() is dereferenced directly, so this must only run while the fragment is attached
    // to an activity.
    return new AboutPresenterComponent(getActivity().getApplicationContext(), getActivity());
  }

  @Override
  public void showSnackbarNotification(final String notification) {
    DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    final View view = inflater.inflate(R.layout.fragment_about, container, false);

    // Binding must come before the update calls below, which write into the bound TextViews. The
    // version code is turned into a String first so MessageFormat inserts it as is; a raw int 1234
    // would appear as 1,234 under a grouping locale.
    ButterKnife.bind(this, view);

    // Show the information
    updateVersion(MessageFormat.format(
      getString(R.string.about_application_version),
      Inspector.getInstance().getApplicationName(),
        Inspector.getInstance().getApplicationVersionName(),
        String.valueOf(Inspector.getInstance().getApplicationVersionCode())));

    // The web, Facebook and Twitter labels are raw strings, while the mail label is a
    // MessageFormat pattern with client_name passed as its first argument.
    updateClientWebSite(getString(R.string.about_contact_web));
    updateClientMailAddress(MessageFormat.format(getString(R.string.about_contact_mail), getString(R.string.client_name)));
    updateClientFacebook(getString(R.string.about_contact_facebook));
    updateClientTwitter(getString(R.string.about_contact_twitter));

    return view;
  }

  @OnClick(R.id.about_contact_web)
  public void openWebSite() {
    openUrl(Intent.ACTION_VIEW, getString(R.string.about_contact_web_address));
  }

  @OnClick(R.id.about_contact_facebook)
  public void openFacebookSite() {
    openUrl(Intent.ACTION_VIEW, getString(R.string.about_contact_facebook_address));
  }

  @OnClick(R.id.about_contact_twitter)
  public void openTwitterSite() {
    openUrl(Intent.ACTION_VIEW, getString(R.string.about_contact_twitter_address));
  }

  @OnClick(R.id.about_contact_mail)
  public void sendMail() {
    // SENDTO receives the address pattern with client_name already filled in, parsed as the
    // intent's data URI.
    openUrl(Intent.ACTION_SENDTO, MessageFormat.format(getString(R.string.about_contact_mail_address), getString(R.string.client_name)));
  }

  @Override
  public void updateVersion(String version) {
    applicationVersionTV.setText(version);
  }

  @Override
  public void updateClientWebSite(String webSite) {
    contactWebTV.setText(webSite);
  }

  @Override
  public void updateClientFacebook(String facebook) {
    contactFacebookTV.setText(facebook);
  }

  @Override
  public void updateClientTwitter(String twitter) {
    contactTwitterTV.setText(twitter);
  }

  @Override
  public void updateClientMailAddress(String mailAddress) {
    contactMailTV.setText(mailAddress);
  }

  private void openUrl(String action, String url) {
    // Uri.parse does not validate the string. If no installed app handles this action and URI,
    // startActivity throws ActivityNotFoundException.
    Intent intent = new Intent(action, Uri.parse(url));
    startActivity(intent);
  }

}
