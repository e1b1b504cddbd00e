/*
 * Finds the required form container by id in the source and stores it in the target's linearLayout
 * field; unbind sets that field back to null.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;

import info.veltavio.inspector.base.R;

public class ExtendedFormFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.ExtendedFormFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.extended_form_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.extended_form_layout, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
