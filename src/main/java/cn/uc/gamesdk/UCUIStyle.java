package cn.uc.gamesdk;

public enum UCUIStyle {
    SIMPLE, STANDARD
}
