package com.quadavio.library.account;

import com.quadavio.library.http.HttpRequestUtil;

/** The signed-in session as the library's requests carry it. */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs out on the library's side: calls still under way are cancelled and later requests
     * no longer carry the signed-in user's common params and headers.
     */
    public void logout() {
        HttpRequestUtil.cancelAll();
        HttpRequestUtil.reset();
    }
}
