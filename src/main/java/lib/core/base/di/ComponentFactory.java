/*
 * Gathers an AppInitializer through a fluent builder and hands it to the AppNavigation constructor
 * on build.
 */
package lib.core.base.di;

/**
 * Builds the app's object graph (AppNavigation) from an AppInitializer.
 */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static ComponentFactoryBuilder builder() {
        return new ComponentFactoryBuilder();
    }

    public static final class ComponentFactoryBuilder {
        private AppInitializer appInitializer;

        public ComponentFactoryBuilder appInitializer(AppInitializer appInitializer) {
            this.appInitializer = appInitializer;
            return this;
        }

        public AppNavigation build() {
            // Throws IllegalStateException until appInitializer is set. Each call makes a new
            // AppNavigation from the same initializer.
            if (appInitializer == null) throw new IllegalStateException("AppInitializer must be set");
            return new AppNavigation(appInitializer);
        }
    }
}
