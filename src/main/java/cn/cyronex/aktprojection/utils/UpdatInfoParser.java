/*
 * Reads update XML in one pass with a pull parser and keeps the results in fields that the getters
 * read afterwards. Each version tag starts a new UpdateInfo, and the content tags after it are
 * added to that most recent one. The update tag's attributes and the highest version code are kept
 * apart. Calling getUpdataInfo again appends to the same list and keeps the earlier maximum.
 */
package cn.cyronex.aktprojection.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析更新信息: update(type, url) / version(code, name) / content
 */
public class UpdatInfoParser {
    /**
     * Starts at 0, so with no version tags, or only negative codes, getMaxCode returns 0.
     */
    private int maxCode;
    private String type;
    private String url;
    private final List<UpdateInfo> updateInfos = new ArrayList<>();

    public void getUpdataInfo(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        // Content before the first version tag has no owner and is dropped.
        UpdateInfo info = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "update":
                        type = parser.getAttributeValue(null, "type");
                        url = parser.getAttributeValue(null, "url");
                        break;
                    case "version":
                        info = new UpdateInfo();
                        // A missing code attribute or a non-numeric one throws, and the exception
                        // leaves getUpdataInfo.
                        info.code = Integer.parseInt(parser.getAttributeValue(null, "code").trim());
                        info.versionName = parser.getAttributeValue(null, "name");
                        // Example: versions with codes 3 and then 5 leave maxCode 5, whatever
                        // their order.
                        maxCode = Math.max(maxCode, info.code);
                        updateInfos.add(info);
                        break;
                    case "content":
                        // nextText() moves the parser to the content's end tag, so the next()
                        // below continues after it.
                        String line = parser.nextText().trim();
                        if (info != null) {
                            info.contents.add(line);
                        }
                        break;
                }
            }
            event = parser.next();
        }
    }

    public int getMaxCode() {
        return maxCode;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public List<UpdateInfo> getUpdateInfos() {
        return updateInfos;
    }
}
