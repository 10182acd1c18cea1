/*
 * Holds a login and password hash and round-trips them through AppSettings under the "mLogin" and
 * "mPassHash" keys, which fromStorage and saveTo must keep identical.
 */
package com.torvibex.component.activation.model;

import android.text.TextUtils;

import com.torvibex.component.activation.AppSettings;

public final class Credentials {

    private String login;
    private String passHash;

    public Credentials(String login, String passHash) {
        this.login = login;
        this.passHash = passHash;
    }

    public static Credentials fromStorage(AppSettings storage) {
        String login1 = storage.getPreference("mLogin");
        String password = storage.getPreference("mPassHash");
        return new Credentials(login1, password);
    }

    public final String getLogin() {
        return this.login;
    }

    public final void saveTo(AppSettings storage) {
        storage.putPreference("mLogin", this.login);
        storage.putPreference("mPassHash", this.passHash);
    }

    public final String getPassHash() {
        return this.passHash;
    }

    /**
     * True when either value is null or empty; the client uses it to refuse to send a request.
     */
    public final boolean isIncomplete() {
        return TextUtils.isEmpty(login) || TextUtils.isEmpty(passHash);
    }
}
