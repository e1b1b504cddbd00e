/*
 * Binds the fragment's bottom navigation bar to the fragment. It looks up the badge TextView and
 * stores it in the target's notificationBadge field. It then gives four more views click
 * listeners, each of which calls one target method. bind must run on an inflated view hierarchy
 * that holds every one of these ids; unbind clears only the badge field and leaves the listeners
 * attached to the views.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class AlternativeMenuFragment$$ViewBinder<T extends AlternativeMenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the member the view is for, so a missing id produces an error
    // that identifies it.
    view = finder.findRequiredView(source, R.id.bottom_navigation_notification_badge, "field 'notificationBadge'");
    target.notificationBadge = finder.castView(view, R.id.bottom_navigation_notification_badge, "field 'notificationBadge'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_notifications, "method 'showNotifications'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotifications();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_navigation_web_site, "method 'openWebSite'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWebSite();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_navigation_help, "method 'showHelp'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelp();
      }
    });
    // The settings view is wired to showFullMainMenu, so it opens the full main menu rather than a
    // settings screen.
    view = finder.findRequiredView(source, R.id.bottom_navigation_settings, "method 'showFullMainMenu'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFullMainMenu();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is reset; the click listeners stay on their views until those views are
    // discarded.
    target.notificationBadge = null;
  }
}
