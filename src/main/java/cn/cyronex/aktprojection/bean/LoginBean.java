/*
 * Holds a password and an account. The constructor takes pwd before account.
 */
package cn.cyronex.aktprojection.bean;

public class LoginBean {
    private String pwd;
    private String account;

    public LoginBean(String pwd, String account) {
        this.pwd = pwd;
        this.account = account;
    }
}
