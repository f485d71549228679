package app.network;

/**
 * The addresses of the catalogue part of the web API, on the host of {@link ApiUrls}.
 */
public final class LibraryApiUrls {

    public static final String SEARCH_URL = ApiUrls.HOST + "/library/v1/search";
    public static final String DETAIL_URL = ApiUrls.HOST + "/library/v1/detail";
    public static final String TRACKING_URL = ApiUrls.HOST + "/library/v1/tracking";

    private LibraryApiUrls() {
    }
}
