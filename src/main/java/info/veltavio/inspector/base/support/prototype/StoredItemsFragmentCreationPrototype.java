/*
 * Parcelable factory that builds a StoredItemsFragment whose arguments carry the given integer
 * under the itemsType key. It holds no state, so parcelling moves no data and every instance made
 * by CREATOR behaves the same.
 */
package info.veltavio.inspector.base.support.prototype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.galvira.base.support.prototype.FragmentCreationPrototype;

import info.veltavio.inspector.base.fragment.StoredItemsFragment;

public class StoredItemsFragmentCreationPrototype implements FragmentCreationPrototype, Parcelable {
    @Override
    public Fragment createFragment(Integer param) {
        Fragment fragment = new StoredItemsFragment();
        Bundle args = new Bundle();
        // param is unboxed for putInt, so a null param throws NullPointerException.
        args.putInt("info.veltavio.inspector.base.itemsType", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public StoredItemsFragmentCreationPrototype() {
    }

    protected StoredItemsFragmentCreationPrototype(Parcel in) {
    }

    public static final Parcelable.Creator<StoredItemsFragmentCreationPrototype> CREATOR = new Parcelable.Creator<StoredItemsFragmentCreationPrototype>() {
        @Override
        public StoredItemsFragmentCreationPrototype createFromParcel(Parcel source) {
            return new StoredItemsFragmentCreationPrototype(source);
        }

        @Override
        public StoredItemsFragmentCreationPrototype[] newArray(int size) {
            return new StoredItemsFragmentCreationPrototype[size];
        }
    };
}
