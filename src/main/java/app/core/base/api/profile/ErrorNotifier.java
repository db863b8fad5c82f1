package app.core.base.api.profile;

/**
 * How the profile API reports the removal of the user's avatar.
 */
public class ErrorNotifier {

    public interface Listener {
        /** The avatar at this path was removed. */
        void onImageRemoved(String pathAvatar);

        void onRemoveFailed(String message);
    }
}
