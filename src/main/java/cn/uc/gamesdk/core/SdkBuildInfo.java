package cn.uc.gamesdk.core;

public class SdkBuildInfo {
    public static final String frameworkId = "android-native";
}
