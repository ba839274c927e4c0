// Stand-in for AndroidX RecyclerView's LinearLayoutManager: the stand-in RecyclerView is already a
// vertical list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
