package core.framework.base.app.common.registry;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ConnectivityChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that follow the app's shared video and channel data: a screen registers while it
 * shows, and a channel cached here (its follow state changed) is handed to the registered
 * ChannelFollowListeners. Videos saved here are kept by id, the last update winning.
 */
public class ListenerRegistry {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Video> videos = new ConcurrentHashMap<>();
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void register(Object listener) {
        addListener(listener);
    }

    public void unregister(Object listener) {
        removeListener(listener);
    }

    public void saveVideo(Video video) {
        if (video != null && video.getId() != null) videos.put(video.getId(), video);
    }

    /** Replaces the kept copy of a video (its counts changed). */
    public void updateVideo(Video video) {
        saveVideo(video);
    }

    /** Keeps a channel and tells the registered ChannelFollowListeners that it changed. */
    public void cacheChannel(Channel channel) {
        if (channel == null) return;
        if (channel.getId() != null) channels.put(channel.getId(), channel);
        for (Object listener : listeners) {
            if (listener instanceof ChannelFollowListener) ((ChannelFollowListener) listener).onChannelUpdated(channel);
        }
    }

    /** Tells the registered ConnectivityChangeListeners that the network is available again. */
    public void notifyNetworkConnected() {
        for (Object listener : listeners) {
            if (listener instanceof ConnectivityChangeListener) ((ConnectivityChangeListener) listener).onNetworkConnected();
        }
    }
}
