package app.core.common.model.event;

/**
 * Posted once the dating game's on/off setting has been fetched and stored in the preferences
 * (PREF_CONFIG_DATING_GAME): screens showing its entry read the setting again.
 */
public class ConfigDatingGameEvent {
}
