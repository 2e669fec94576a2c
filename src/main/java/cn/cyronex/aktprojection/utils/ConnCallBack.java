package cn.cyronex.aktprojection.utils;

/** Result of SocketCLient.connect, called on the socket thread. */
public interface ConnCallBack {
    void onConSuccess();

    void onFaile();
}
