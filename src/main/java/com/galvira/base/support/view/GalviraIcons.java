/*
 * Enum of Iconify icons, each pairing a constant name, which key() turns into a lookup key, with
 * the character code of its glyph in the icon font that GalviraModule registers.
 */
package com.galvira.base.support.view;

import com.joanzapata.iconify.Icon;

public enum GalviraIcons implements Icon {
    mm_galvira_reports('\u0e01'),
    mm_galvira_works('\u0e02'),
    mm_galvira_appointments('\u0e13'),
    mm_galvira_legmis('\u0e14'),
    mm_galvira_management_units('\u0e05'),
    mm_galvira_logo('\u0e19'),
    mm_galvira_bullies('\ue903'),
    mm_galvira_men_at_work('\ue900'),
    mm_galvira_new_management_unit('\ue917'),
    mm_galvira_search_report('\ue915'),
    mm_galvira_logout('\ue916'),
    mm_galvira_infractions('\ue92a'),
    mm_galvira_infraction_search('\ue92a'),
    mm_galvira_haulage('\ue917'),
    mm_galvira_haulage_search('\ue009'),
    mm_galvira_mobile_equipment_audit('\ue929');

    /**
     * Package-private and set once in the constructor; character() returns it as the glyph code.
     */
    char character;

    GalviraIcons(char character) {
        this.character = character;
    }

    /**
     * Iconify looks icons up by key, e.g. mm_galvira_logo becomes "mm-galvira-logo".
     */
    public String key() {
        return name().replace('_', '-');
    }

    public char character() {
        return character;
    }
}
