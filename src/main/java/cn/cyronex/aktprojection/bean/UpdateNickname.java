/*
 * Holds one nickname string, set only by the constructor, with no accessors.
 */
package cn.cyronex.aktprojection.bean;

public class UpdateNickname {
    private String nickname;

    public UpdateNickname(String nickname) {
        this.nickname = nickname;
    }
}
