/*
 * Connects AboutFragment's bound fields and click handlers to views in an inflated layout. bind
 * looks up each of five view ids and assigns the cast view to the matching field. For the four
 * contact views it also installs a listener that calls the fragment's handler. unbind clears the
 * fields again.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.joanzapata.iconify.widget.IconTextView;

import info.veltavio.inspector.base.R;

public class AboutFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception quoting this description if the id is absent from
    // source, so a layout without the view breaks binding instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.about_application_version, "field 'applicationVersionTV'");
    target.applicationVersionTV = finder.castView(view, R.id.about_application_version, "field 'applicationVersionTV'");
    view = finder.findRequiredView(source, R.id.about_contact_web, "field 'contactWebTV' and method 'openWebSite'");
    target.contactWebTV = finder.castView(view, R.id.about_contact_web, "field 'contactWebTV'");
    // The debouncing listener ignores clicks that arrive before its re-enable step, posted to the
    // view, has run, so a quick double tap calls openWebSite once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWebSite();
      }
    });
    view = finder.findRequiredView(source, R.id.about_contact_mail, "field 'contactMailTV' and method 'sendMail'");
    target.contactMailTV = finder.castView(view, R.id.about_contact_mail, "field 'contactMailTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMail();
      }
    });
    view = finder.findRequiredView(source, R.id.about_contact_facebook, "field 'contactFacebookTV' and method 'openFacebookSite'");
    target.contactFacebookTV = finder.castView(view, R.id.about_contact_facebook, "field 'contactFacebookTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFacebookSite();
      }
    });
    view = finder.findRequiredView(source, R.id.about_contact_twitter, "field 'contactTwitterTV' and method 'openTwitterSite'");
    target.contactTwitterTV = finder.castView(view, R.id.about_contact_twitter, "field 'contactTwitterTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTwitterSite();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.applicationVersionTV = null;
    target.contactWebTV = null;
    target.contactMailTV = null;
    target.contactFacebookTV = null;
    target.contactTwitterTV = null;
  }
}
