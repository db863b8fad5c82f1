package app.core.common.listener;

import app.chat.ViewItemListener;

/**
 * A dialog's answer as DialogHelper reports it: the same (view, entry, action code) call as ViewItemListener.
 */
public interface PositiveListener extends ViewItemListener {
}
