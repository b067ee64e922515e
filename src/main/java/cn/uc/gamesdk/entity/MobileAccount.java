package cn.uc.gamesdk.entity;

/**
 * An account logged in by mobile number.
 */
public class MobileAccount extends UserAccount {
}
