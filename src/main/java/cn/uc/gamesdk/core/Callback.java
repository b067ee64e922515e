package cn.uc.gamesdk.core;

public interface Callback<T> {
    void onResult(T result);
}
