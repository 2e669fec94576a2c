/*
 * Holds a password, an account and a code, passed to the constructor in that order, with no
 * accessors.
 */
package cn.cyronex.aktprojection.bean;

public class RegAccount {
    private String pwd;
    private String account;
    private String code;

    public RegAccount(String pwd, String account, String code) {
        this.pwd = pwd;
        this.account = account;
        this.code = code;
    }
}
