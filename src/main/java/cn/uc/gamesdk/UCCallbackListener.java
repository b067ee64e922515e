package cn.uc.gamesdk;

public interface UCCallbackListener {
    void callback(int code, Object data);
}
