/*
 * Connects UserLoginFragment's view fields and click handlers to the views of its inflated layout,
 * and detaches them again. bind looks up each required view by id and casts it into the matching
 * public field. For the sign-in, password-reset and return buttons it also installs a click
 * listener that calls the fragment's package-private handler, and unbind clears every field bind
 * set.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class UserLoginFragment$$ViewBinder<T extends UserLoginFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions only feed the error message ButterKnife raises when an id is missing
   * from source or the view has the wrong type, so binding stops at the first such failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_in_layout, "field 'signInLayout'");
    target.signInLayout = finder.castView(view, R.id.sign_in_layout, "field 'signInLayout'");
    view = finder.findRequiredView(source, R.id.user_username, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.user_username, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.user_password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'signIn'");
    target.signInButton = finder.castView(view, R.id.sign_in_button, "field 'signInButton'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap does not start two sign-in attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.signIn();
      }
    });
    view = finder.findRequiredView(source, R.id.password_reset_layout, "field 'passwordResetLayout'");
    target.passwordResetLayout = finder.castView(view, R.id.password_reset_layout, "field 'passwordResetLayout'");
    view = finder.findRequiredView(source, R.id.user_username_or_mail_address, "field 'usernameOrMailAddressEditText'");
    target.usernameOrMailAddressEditText = finder.castView(view, R.id.user_username_or_mail_address, "field 'usernameOrMailAddressEditText'");
    view = finder.findRequiredView(source, R.id.password_reset_button, "field 'passwordResetButton' and method 'requestPasswordReset'");
    target.passwordResetButton = finder.castView(view, R.id.password_reset_button, "field 'passwordResetButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.requestPasswordReset();
      }
    });
    view = finder.findRequiredView(source, R.id.return_button, "field 'returnButton' and method 'returnToSignInMode'");
    target.returnButton = finder.castView(view, R.id.return_button, "field 'returnButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.returnToSignInMode();
      }
    });
  }

  /**
   * Clears the eight view fields so the fragment stops referencing the old view hierarchy; the
   * listeners installed in bind stay on those views.
   */
  @Override public void unbind(T target) {
    target.signInLayout = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.signInButton = null;
    target.passwordResetLayout = null;
    target.usernameOrMailAddressEditText = null;
    target.passwordResetButton = null;
    target.returnButton = null;
  }
}
