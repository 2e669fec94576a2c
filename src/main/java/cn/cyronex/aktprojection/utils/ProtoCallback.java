package cn.cyronex.aktprojection.utils;

import java.lang.reflect.Method;

/** Parses a frame body into the protobuf class T (its static parseFrom(byte[])) and hands it on. */
public class ProtoCallback<T> {
    /** The body could not be parsed into T. */
    private static final int ERR_PARSE = -2;

    private final Class<T> cls;
    private final TPCallBack<T> callBack;

    public ProtoCallback(Class<T> cls, TPCallBack<T> callBack) {
        this.cls = cls;
        this.callBack = callBack;
    }

    void onData(byte[] data) {
        T object;
        try {
            Method parseFrom = cls.getMethod("parseFrom", byte[].class);
            object = cls.cast(parseFrom.invoke(null, (Object) data));
        } catch (Exception e) {
            callBack.oError(ERR_PARSE);
            return;
        }
        callBack.onData(object, data, null);
    }

    void onError(int errCode) {
        callBack.oError(errCode);
    }
}
