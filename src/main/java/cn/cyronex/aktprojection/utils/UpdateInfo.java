/*
 * One version's code, name and description lines; UpdatInfoParser fills the package-private fields
 * and other code reads them through the getters.
 */
package cn.cyronex.aktprojection.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个版本的更新说明
 */
public class UpdateInfo {
    int code;
    String versionName;
    final List<String> contents = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<String> getContents() {
        return contents;
    }
}
