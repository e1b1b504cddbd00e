/*
 * Connects a NotificationFragment to the views of its inflated layout and wires three button
 * clicks back to its methods. bind looks up each view by id in the source, casts it to the type of
 * the matching field and assigns it to the target. For the picture, send and details buttons, it
 * also attaches a click listener that calls addPicture, sendNotificationResponse or
 * showNotificationDetails. unbind sets the same eighteen fields back to null, so the fragment
 * stops pointing at those views.
 */
package info.veltavio.inspector.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class NotificationFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.NotificationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root to search and finder decides how to search it. Each lookup uses
   * findRequiredView, so a missing id stops binding with an exception that quotes the description
   * string, such as "field 'titleTextView'", instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. After each pair of calls it still holds the raw view, which is why
    // the click listeners below are attached to it rather than to the typed field.
    View view;
    view = finder.findRequiredView(source, R.id.notification_title, "field 'titleTextView'");
    // castView checks the view against the field's declared type (TextView here) and fails with
    // the same description if the layout holds a different widget class under that id.
    target.titleTextView = finder.castView(view, R.id.notification_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.notification_date, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.notification_date, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.notification_due_date, "field 'dueDateTextView'");
    target.dueDateTextView = finder.castView(view, R.id.notification_due_date, "field 'dueDateTextView'");
    view = finder.findRequiredView(source, R.id.notification_from, "field 'fromTextView'");
    target.fromTextView = finder.castView(view, R.id.notification_from, "field 'fromTextView'");
    view = finder.findRequiredView(source, R.id.notification_message, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.notification_message, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.notification_picture_prompt, "field 'attachmentPromptTextView'");
    target.attachmentPromptTextView = finder.castView(view, R.id.notification_picture_prompt, "field 'attachmentPromptTextView'");
    // The description names both the field and the click method because this one id feeds both
    // bindings.
    view = finder.findRequiredView(source, R.id.notification_picture_button, "field 'attachmentButton' and method 'addPicture'");
    target.attachmentButton = finder.castView(view, R.id.notification_picture_button, "field 'attachmentButton'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap opens the picture dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.addPicture();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_response_prompt, "field 'responsePromptTextView'");
    target.responsePromptTextView = finder.castView(view, R.id.notification_response_prompt, "field 'responsePromptTextView'");
    view = finder.findRequiredView(source, R.id.notification_response, "field 'responseEditText'");
    target.responseEditText = finder.castView(view, R.id.notification_response, "field 'responseEditText'");
    view = finder.findRequiredView(source, R.id.notification_response_textview, "field 'responseTextView'");
    target.responseTextView = finder.castView(view, R.id.notification_response_textview, "field 'responseTextView'");
    view = finder.findRequiredView(source, R.id.notification_agreement, "field 'agreementButton'");
    target.agreementButton = finder.castView(view, R.id.notification_agreement, "field 'agreementButton'");
    view = finder.findRequiredView(source, R.id.notification_agreement_prompt, "field 'agreementPrompt'");
    target.agreementPrompt = finder.castView(view, R.id.notification_agreement_prompt, "field 'agreementPrompt'");
    view = finder.findRequiredView(source, R.id.notification_agreement_textview, "field 'agreementTextView'");
    target.agreementTextView = finder.castView(view, R.id.notification_agreement_textview, "field 'agreementTextView'");
    // Same pattern as the picture button: the send button is both stored and wired to
    // sendNotificationResponse, the method the action bar send item also reaches through
    // onOptionsItemSelected.
    view = finder.findRequiredView(source, R.id.notification_send, "field 'sendButton' and method 'sendNotificationResponse'");
    target.sendButton = finder.castView(view, R.id.notification_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.sendNotificationResponse();
      }
    });
    view = finder.findRequiredView(source, R.id.picture_recyclerview_prompt, "field 'recyclerViewPromptTextView'");
    target.recyclerViewPromptTextView = finder.castView(view, R.id.picture_recyclerview_prompt, "field 'recyclerViewPromptTextView'");
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.notification_files_container, "field 'filesContainerLayout'");
    target.filesContainerLayout = finder.castView(view, R.id.notification_files_container, "field 'filesContainerLayout'");
    // The click goes to the no-argument showNotificationDetails, which only asks the presenter.
    // The overload taking a Notification is a view callback and is not reached from here.
    view = finder.findRequiredView(source, R.id.notification_details_button, "field 'notificationDetailsButton' and method 'showNotificationDetails'");
    target.notificationDetailsButton = finder.castView(view, R.id.notification_details_button, "field 'notificationDetailsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showNotificationDetails();
      }
    });
  }

  /**
   * Clears only the view fields. The click listeners set in bind stay attached to the view objects
   * themselves.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.dateTextView = null;
    target.dueDateTextView = null;
    target.fromTextView = null;
    target.messageTextView = null;
    target.attachmentPromptTextView = null;
    target.attachmentButton = null;
    target.responsePromptTextView = null;
    target.responseEditText = null;
    target.responseTextView = null;
    target.agreementButton = null;
    target.agreementPrompt = null;
    target.agreementTextView = null;
    target.sendButton = null;
    target.recyclerViewPromptTextView = null;
    target.recyclerView = null;
    target.filesContainerLayout = null;
    target.notificationDetailsButton = null;
  }
}
