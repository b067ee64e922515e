package cn.uc.gamesdk.bridge.api;

/**
 * A service's answer, as the JSON that the page gets.
 */
public class ServiceResult {
    private final String json;

    public ServiceResult(String json) {
        this.json = json;
    }

    public String toJsonString() {
        return json;
    }
}
