/*
 * NetworkChangeReceiver calls wifi() for connected Wi-Fi, otherwise mob().
 */
package cn.cyronex.aktprojection.utils;

public interface NetChangeCallBack {
    void mob();

    void wifi();
}
