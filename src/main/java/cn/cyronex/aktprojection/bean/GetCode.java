/*
 * Carries one account string, assigned only in the constructor, with no getter.
 */
package cn.cyronex.aktprojection.bean;

public class GetCode {
    private String account;

    public GetCode(String account) {
        this.account = account;
    }
}
