/*
 * Three no-argument lifecycle callbacks: pause, destroy and stop.
 */
package app.chat;

public interface LifecycleListener {

    void onPause2();

    void onDestroy2();

    void onStop2();
}
