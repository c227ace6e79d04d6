/*
 * Base for swipe adapters whose constructor only checks the RecyclerView adapter it receives. A
 * null adapter, or one that does not implement SwipeAdapterInterface, throws
 * IllegalArgumentException, and the null check runs first.
 */
package swipe;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;

import swipeinterfaces.SwipeAdapterInterface;

public abstract class BaseSwipeAdapter implements SwipeAdapterInterface {
    public BaseSwipeAdapter(RecyclerView.Adapter adapter) {
        super();
        Attributes.Mode mode = Attributes.Mode.Single;
        new HashSet<>();
        new HashSet<>();
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
    }
}
