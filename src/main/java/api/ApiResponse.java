package api;

import java.util.Map;

/**
 * The stream URLs a player config lists, keyed by label (the quality where the config gives one).
 */
public class ApiResponse {
    private final Map<String, String> data;

    public ApiResponse(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
