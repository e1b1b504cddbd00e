/*
 * Shows a date field's value on a button and lets the user change it through a DatePickerDialog.
 * The constructor styles the button and sets its first text. A click opens the dialog on the
 * field's date, and the dialog's callback stores the picked day and refreshes the text. The field
 * is the only state. The text is written only in the constructor and after a pick.
 */
package info.veltavio.inspector.base.support.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.DatePicker;

import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.support.model.ExtendedFormDateField;

import java.util.Calendar;

/**
 * Button showing the date of a date field; a tap opens a date picker that writes the chosen day
 * back to the field.
 */
public class ExtendedFormDatePicker extends AppCompatButton implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private ExtendedFormDateField field;

    public ExtendedFormDatePicker(Context context, ExtendedFormDateField field) {
        super(context);
        this.field = field;
        this.setOnClickListener(this);
        // setTextAppearance(int) exists only from API 23 (M); older devices need the overload that
        // takes a Context, with the same style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
        } else {
            this.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
        }
        this.setAllCaps(false);
        updateButtonText();
    }

    @Override
    public void onClick(View v) {
        // The picker opens on the field's date, or on today when it has none.
        Calendar calendar = Calendar.getInstance();
        if (field.getValue() != null) {
            calendar.setTime(field.getValue());
        }
        // Calendar.MONTH and the dialog's month are both zero-based, so the value passes through
        // with no offset.
        new DatePickerDialog(getContext(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day that getInstance filled in, so the stored Date is
        // local midnight of the picked day; for example (2024, 4, 3) gives 3 May 2024
        // 00:00:00.000.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        field.setValue(calendar.getTime());
        updateButtonText();
    }

    private void updateButtonText() {
        // A null value shows the selection prompt instead of a formatted date.
        if (field.getValue() != null) {
            this.setText(FormatUtils.getSimpleDateFormat().format(field.getValue()));
        } else {
            this.setText(R.string.general_selection_prompt);
        }
    }
}
