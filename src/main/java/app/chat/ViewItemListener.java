package app.chat;

import android.view.View;

/**
 * Has one abstract method; item is typed Object, so callers must cast.
 */
public interface ViewItemListener {

    void onItemViewClicked(View view, Object item, int position);
}
