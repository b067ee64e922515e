package cn.uc.gamesdk;

public enum UCLogLevel {
    ERROR
}
