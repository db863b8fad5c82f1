package lib.core.base.di;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.app.ControllerAccessor;

import common.framework.base.data.local.EventTracker;
import core.framework.base.app.common.registry.ListenerRegistry;

/**
 * The app's object graph: the shared video/channel registry, the usage-event tracker, the router of
 * the video, movie and channel screens, and the channel API. inject hands the registry and the
 * tracker to the application.
 */
public class AppNavigation {
    private final AppInitializer initializer;
    private final ListenerRegistry listenerRegistry = new ListenerRegistry();
    private final EventTracker eventTracker;
    private MediaRouter router;
    private ChannelApi channelApi;
    private app.core.base.api.profile.ProfileApi profileApi;

    AppNavigation(AppInitializer initializer) {
        this.initializer = initializer;
        this.eventTracker = new EventTracker(initializer.getApplication());
        refresh();
    }

    /** Gives the application its registry (serverConfigs) and event tracker (eventTracker). */
    public void inject(ApplicationController application) {
        ControllerAccessor.setFirstHandler(application, listenerRegistry);
        ControllerAccessor.setSecondHandler(application, eventTracker);
    }

    /** Builds the router and the API again (after the server settings changed). */
    public void refresh() {
        router = new MediaRouter();
        channelApi = new ChannelApi(initializer.getApplication());
        profileApi = new app.core.base.api.profile.ProfileApi((ApplicationController) initializer.getApplication());
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public MediaRouter getRouter() {
        return router;
    }

    public MediaRouter getVideoNavigator() {
        return router;
    }

    public MediaRouter getMovieNavigator() {
        return router;
    }

    public MediaRouter getPlayerNavigator() {
        return router;
    }

    public MediaRouter getChannelNavigator() {
        return router;
    }

    public MediaRouter getTabNavigation() {
        return router;
    }

    public MediaRouter getVideoHelper() {
        return router;
    }

    public MediaRouter getChannelHelper() {
        return router;
    }

    public ChannelApi getChannelApi() {
        return channelApi;
    }

    public ChannelApi getChannelService() {
        return channelApi;
    }

    public ChannelApi getChannelManager() {
        return channelApi;
    }

    public app.core.base.api.profile.ProfileApi getProfileApi() {
        return profileApi;
    }
}
