/*
 * Connects HaulageFragment's view fields to the views in its layout, and its handler methods to
 * clicks on those views. bind handles one id at a time: findRequiredView looks the id up in
 * source, castView turns the result into the field's type, and where the fragment has a handler, a
 * DebouncingOnClickListener on that view calls it. bind must run before the fragment touches these
 * fields, and after unbind they are null again.
 */
package info.veltavio.inspector.base.modules;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/**
 * Binds every annotated view in HaulageFragment and wires its click handlers. Each
 * findRequiredView call requires the ID to be present in the inflated layout.
 */
public class HaulageFragment$$ViewBinder<T extends HaulageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field, and the method where there is one, so the lookup can
   * report which binding failed when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.haulage_number, "field 'haulageNumber'");
    target.haulageNumber = finder.castView(view, R.id.haulage_number, "field 'haulageNumber'");
    // haulageDate is both a field and a click target: the same view is assigned to the fragment
    // and calls setHaulageDate when tapped.
    view = finder.findRequiredView(source, R.id.haulage_date, "field 'haulageDate' and method 'setHaulageDate'");
    target.haulageDate = finder.castView(view, R.id.haulage_date, "field 'haulageDate'");
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // double tap runs setHaulageDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setHaulageDate();
      }
    });
    view = finder.findRequiredView(source, R.id.haulage_time, "field 'haulageTime' and method 'setHaulageTime'");
    target.haulageTime = finder.castView(view, R.id.haulage_time, "field 'haulageTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setHaulageTime();
      }
    });
    view = finder.findRequiredView(source, R.id.haulage_public_comment, "field 'haulagePublicComment'");
    target.haulagePublicComment = finder.castView(view, R.id.haulage_public_comment, "field 'haulagePublicComment'");
    view = finder.findRequiredView(source, R.id.haulage_private_comment, "field 'haulagePrivateComment'");
    target.haulagePrivateComment = finder.castView(view, R.id.haulage_private_comment, "field 'haulagePrivateComment'");
    // The attachment button opens the choice of attachment type through selectAttachmentType,
    // while attachmentViewList below is bound without any handler.
    view = finder.findRequiredView(source, R.id.haulage_attachment, "field 'haulageAttachmentButton' and method 'selectAttachmentType'");
    target.haulageAttachmentButton = finder.castView(view, R.id.haulage_attachment, "field 'haulageAttachmentButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.selectAttachmentType();
      }
    });
    view = finder.findRequiredView(source, R.id.attachment_list, "field 'attachmentViewList'");
    target.attachmentViewList = finder.castView(view, R.id.attachment_list, "field 'attachmentViewList'");
    // Send, save and discard each call their own handler. Debouncing keeps a quick double tap from
    // sending or saving the haulage twice.
    view = finder.findRequiredView(source, R.id.haulage_send, "field 'sendHaulageButton' and method 'sendHaulage'");
    target.sendHaulageButton = finder.castView(view, R.id.haulage_send, "field 'sendHaulageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sendHaulage();
      }
    });
    view = finder.findRequiredView(source, R.id.haulage_save, "field 'saveHaulageButton' and method 'saveHaulage'");
    target.saveHaulageButton = finder.castView(view, R.id.haulage_save, "field 'saveHaulageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.saveHaulage();
      }
    });
    view = finder.findRequiredView(source, R.id.haulage_discard, "field 'discardHaulageButton' and method 'discardHaulage'");
    target.discardHaulageButton = finder.castView(view, R.id.haulage_discard, "field 'discardHaulageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.discardHaulage();
      }
    });
  }

  /**
   * Clears the ten fields that bind assigned. The click listeners stay on the views, which go away
   * along with the layout.
   */
  @Override public void unbind(T target) {
    target.haulageNumber = null;
    target.haulageDate = null;
    target.haulageTime = null;
    target.haulagePublicComment = null;
    target.haulagePrivateComment = null;
    target.haulageAttachmentButton = null;
    target.attachmentViewList = null;
    target.sendHaulageButton = null;
    target.saveHaulageButton = null;
    target.discardHaulageButton = null;
  }
}
