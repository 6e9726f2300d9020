package api;

/**
 * Result of ApiClient.load, called on OkHttp's background thread.
 */
public interface ApiCallback {
    void onError(Throwable error);

    void onSuccess(ApiResponse response);
}
