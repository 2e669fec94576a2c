package cn.cyronex.aktprojection.utils;

import java.io.File;

/** Receives one parsed frame body, or an error code. */
public interface TPCallBack<T> {
    void onData(T object, byte[] data, File dataFile);

    void oError(int errCode);
}
