/*
 * Keeps an in-memory list of accounts, newest first, where add removes every entry with the same
 * account string before putting the new one at the front.
 */
package cn.uc.gamesdk.data.dao;

import cn.uc.gamesdk.entity.UserAccount;

import java.util.ArrayList;

/**
 * This run's login history, the latest account first.
 */
public class UserAccountDao {
    private final ArrayList<UserAccount> accounts = new ArrayList<UserAccount>();

    public ArrayList getAccounts() {
        return accounts;
    }

    public void add(UserAccount account) {
        // Removing first keeps one entry per account string, so logging in again with a listed
        // account moves it to index 0.
        delete(account);
        accounts.add(0, account);
    }

    public void delete(UserAccount account) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i, so every match is removed.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getAccount().equals(account.getAccount())) {
                accounts.remove(i);
            }
        }
    }
}
