/*
 * Holds a password, an account and a code in that constructor order, with no accessors.
 */
package cn.cyronex.aktprojection.bean;

public class UpdatePwd {
    private String pwd;
    private String account;
    private String code;

    public UpdatePwd(String pwd, String account, String code) {
        this.pwd = pwd;
        this.account = account;
        this.code = code;
    }
}
