package cn.uc.gamesdk.data.dao;

/**
 * The history of accounts logged in by mobile number.
 */
public class MobileAccountDao extends UserAccountDao {
}
