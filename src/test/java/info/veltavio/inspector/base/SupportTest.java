/*
 * Checks two shared support classes under Robolectric without any server. One test writes a 2000
 * by 1000 PNG and decodes the files that SendReduced produces, checking the sizes. The other
 * attaches a minimal adapter to RecyclerViewEmptySupport and toggles its items to check the empty
 * view's visibility.
 */
package info.veltavio.inspector.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvira.base.support.util.SendReduced;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The attachment pictures sent are reduced to the configured size, and the lists show their empty
 * view while they have no items.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void picturesAreReducedToTheConfiguredSizeOr800WhenUnset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 2:1 picture, so the reduced sizes show whether the proportions are kept.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With 400 and 600 the result is 400 wide and, keeping 2:1, 200 high.
        Bitmap reduced = BitmapFactory.decodeFile(new SendReduced(context, 400, 600).reduce(picture.getPath()));
        assertEquals(400, reduced.getWidth());
        assertEquals(200, reduced.getHeight());

        // With 0 and null, 800 is used: 2000 by 1000 becomes 800 by 400.
        reduced = BitmapFactory.decodeFile(new SendReduced(context, 0, null).reduce(picture.getPath()));
        assertEquals(800, reduced.getWidth());
        assertEquals(400, reduced.getHeight());
    }

    @Test
    public void theEmptyViewShowsOnlyWhileTheAdapterHasNoItems() {
        final List<String> items = new ArrayList<>();
        // The adapter reads the items list on each count, so changing the list and notifying is
        // enough to flip the empty view.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(RuntimeEnvironment.getApplication(), null);
        View emptyView = new View(RuntimeEnvironment.getApplication());
        list.setEmptyView(emptyView);
        // Setting an adapter with no items already shows the empty view.
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        items.add("a");
        // A full data change with one item hides the empty view and keeps the list visible.
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        items.remove(0);
        // A single-item removal notice also brings the empty view back once the count is zero.
        adapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }
}
