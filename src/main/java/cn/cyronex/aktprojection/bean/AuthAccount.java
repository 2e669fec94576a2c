/*
 * Holds one account string, set only by the constructor, with no accessors.
 */
package cn.cyronex.aktprojection.bean;

public class AuthAccount {
    private String account;

    public AuthAccount(String account) {
        this.account = account;
    }
}
