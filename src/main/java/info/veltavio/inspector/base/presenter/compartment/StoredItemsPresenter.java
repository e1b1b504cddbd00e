/*
 * Loads the stored deliverable items for a user and item type from the local database and keeps
 * that list. deleteItem can then remove an entry by its position from both the list and the
 * database, so getItemsList must be called before deleteItem.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.support.model.Deliverable;
import com.galvira.base.view.StoredItemsView;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;

import java.util.List;

/**
 * Acceso a los datos en a la vista "mostrar reportes"
 */

public class StoredItemsPresenter extends InspectorPresenter<StoredItemsView> {

    /**
     * The list from the latest getItemsList call; positions passed to deleteItem index into it.
     */
    List<Deliverable> itemsList;


    public StoredItemsPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper){
        super(dbHelper,fcmHelper);
    }

    /**
     * Each call replaces the cached list with a fresh query result.
     */
    public List getItemsList(final Long userId, final int itemType, boolean isFromServer){
        itemsList = dbHelper.getStoredItems(userId, itemType);
        return itemsList;
    }

    public boolean deleteItem(final int position){
        // The result reports only the outcome of the database delete; the item has already been
        // removed from the cached list.
        final Deliverable item = itemsList.get(position);
        itemsList.remove(item);
        return dbHelper.deleteItem(item);
    }




}
