/*
 * Three no-argument callbacks for prepared, changed and reset states.
 */
package app.chat;

public interface ChangeListener {

    void onPrepared();

    void onChange();

    void onReset();
}
