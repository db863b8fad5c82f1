package core.feature.base.app.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives the app's contexts the language the app runs in (the default locale of the process).
 */
public final class LocaleWrapper {
    private LocaleWrapper() {
    }

    public static Context wrap(Context base) {
        if (base == null) return null;
        Locale locale = Locale.getDefault();
        Configuration current = base.getResources().getConfiguration();
        if (!current.getLocales().isEmpty() && locale.equals(current.getLocales().get(0))) return base;
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
