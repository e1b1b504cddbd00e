/*
 * A radio button that holds an IdentificableNumber, so a selected option can be traced back to its
 * model object, and applies the Prompt button text style when it is created.
 */
package com.galvira.base.support.view;

import android.content.Context;
import android.os.Build;
import android.widget.RadioButton;

import com.galvira.base.R;
import com.galvira.base.support.model.IdentificableNumber;

public class GalviraRadioButton extends RadioButton {
    private IdentificableNumber identificable;

    public GalviraRadioButton(Context context, IdentificableNumber identificable) {
        super(context);
        this.identificable = identificable;

        // The int-only setTextAppearance overload was added in API 23, so earlier versions need
        // the Context form.
        if (Build.VERSION.SDK_INT < 23) {
            setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
        } else {
            setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
        }
    }

    /**
     * Dereferences the stored object, so a null passed to the constructor makes this throw
     * NullPointerException.
     */
    public Long getIdentificableId() {
        return identificable.getId();
    }

    public IdentificableNumber getIdentificable() {
        return identificable;
    }
}
