/*
 * Checks that ApplicationMenuBuilder reads menus and lists from the properties, and that
 * ClaimStatus looks up a status by its id. It also checks that TypeOfService fields survive being
 * written to and read from an Android Parcel.
 */
package info.veltavio.inspector.base;

import android.os.Parcel;

import com.galvira.base.model.ClaimStatus;
import com.galvira.base.support.menu.ApplicationMenu;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.menu.GenericMenuItem;

import info.veltavio.inspector.base.model.TypeOfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The menus and lists of menu.properties, and a model going through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void menusAndListsAreReadFromTheProperties() {
        List<ApplicationMenuItem> mainMenu = ApplicationMenuBuilder.getMenu(ApplicationMenu.MAIN_MENU);
        assertEquals("NEW_REPORT", mainMenu.get(0).getName());
        // EXIT is the last main-menu entry, the same name MenuTest taps to log out.
        assertEquals("EXIT", mainMenu.get(mainMenu.size() - 1).getName());
        // An unknown menu name yields null, not an empty list.
        assertNull(ApplicationMenuBuilder.getMenu("NO_SUCH_MENU"));

        // The GenericMenuItem passed in serves as the item type for the list that comes back.
        List<GenericMenuItem> dateTypes = ApplicationMenuBuilder.getList("DATE_TYPE", new GenericMenuItem());
        assertEquals("creation", dateTypes.get(0).getId());
        assertEquals("DONE", ClaimStatus.getById(3L).getName());
    }

    @Test
    public void aTypeOfServiceKeepsItsIdThroughAParcel() {
        TypeOfService tos = new TypeOfService();
        tos.setId(42L);
        tos.setName("Alumbrado");
        tos.setUgCreationAvailable(true);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(tos, 0);
        // Rewinds the parcel; without this the read would start after the written data.
        parcel.setDataPosition(0);
        // The class loader lets readParcelable find the TypeOfService class when it rebuilds the
        // object.
        TypeOfService copy = parcel.readParcelable(TypeOfService.class.getClassLoader());

        assertEquals(Long.valueOf(42L), copy.getId());
        assertEquals("Alumbrado", copy.getName());
        assertTrue(copy.isUgCreationAvailable());
    }
}
