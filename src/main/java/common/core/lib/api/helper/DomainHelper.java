package common.core.lib.api.helper;

/**
 * A server address as the servers take it in the "domain" parameter of a signed request: without
 * its scheme and trailing slash ("https://video.example/" gives "video.example").
 */
public final class DomainHelper {
    private DomainHelper() {
    }

    public static String convertDomainToDomainParam(String domain) {
        if (domain == null) return "";
        String param = domain.trim();
        int scheme = param.indexOf("://");
        if (scheme >= 0) param = param.substring(scheme + 3);
        while (param.endsWith("/")) param = param.substring(0, param.length() - 1);
        return param;
    }
}
