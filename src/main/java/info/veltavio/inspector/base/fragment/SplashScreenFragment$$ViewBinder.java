/*
 * Binds the splash screen's two text views from a view hierarchy onto the fragment's
 * package-visible fields, and clears them again on unbind.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import info.veltavio.inspector.base.R;

public class SplashScreenFragment$$ViewBinder<T extends SplashScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing either view cannot be bound.
    view = finder.findRequiredView(source, R.id.splash_screen_application_version, "field 'applicationVersionTV'");
    target.applicationVersionTV = finder.castView(view, R.id.splash_screen_application_version, "field 'applicationVersionTV'");
    view = finder.findRequiredView(source, R.id.splash_screen_developed_by_galvira, "field 'developedByGalviraTV'");
    target.developedByGalviraTV = finder.castView(view, R.id.splash_screen_developed_by_galvira, "field 'developedByGalviraTV'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields lets the fragment drop its references to the views of a discarded
    // layout.
    target.applicationVersionTV = null;
    target.developedByGalviraTV = null;
  }
}
