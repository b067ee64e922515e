/*
 * Hands out one shared instance each of the two login history stores and of the account cache, all
 * created when the class loads.
 */
package cn.uc.gamesdk.data;

import cn.uc.gamesdk.data.dao.MobileAccountDao;
import cn.uc.gamesdk.data.dao.UserAccountDao;

public class DaoProvider {
    private static final UserAccountDao userAccountDao = new UserAccountDao();
    private static final MobileAccountDao mobileAccountDao = new MobileAccountDao();
    private static final AccountCache accountCache = new AccountCache();

    /**
     * Every caller gets the same object, so accounts added through it are seen by all other
     * callers for the rest of the process.
     */
    public static UserAccountDao getUserAccountDao() {
        return userAccountDao;
    }

    public static MobileAccountDao getMobileAccountDao() {
        return mobileAccountDao;
    }

    public static AccountCache getAccountCache() {
        return accountCache;
    }
}
