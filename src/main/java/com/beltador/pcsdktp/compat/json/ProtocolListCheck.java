/*
 * Fastjson deserializer for a list of ProtocolInfo that throws a RuntimeException unless
 * getErrorMessage returns null. A valid list has 1 to 3 entries, each non-null with a non-empty
 * name and url, and the names joined together must be at most 30 chars.
 */
package com.beltador.pcsdktp.compat.json;

import android.text.TextUtils;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.beltador.compat.json.fastjson.adapter.BaseDeserializer;
import com.beltador.pcsdktp.compat.ProtocolInfo;

import java.lang.reflect.Type;
import java.util.List;

public class ProtocolListCheck extends BaseDeserializer {

    @Override
    public <T> T actualDeserialize(DefaultJSONParser parser, Type clazz, Object fieldName)  {
        // clazz is the declared type of the field being read, and the result is assumed to be a
        // List of ProtocolInfo.
        List<ProtocolInfo> protocols = parser.parseObject(clazz, fieldName);
        String errorMessage = getErrorMessage(protocols);
        if (errorMessage != null)
            throw new RuntimeException(errorMessage);

        return (T)protocols;
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    public String getErrorMessage(List<ProtocolInfo> protocols) {
        if (protocols == null || protocols.size() == 0)
            return "协议不可缺省";

        int size = protocols.size();
        if (size > 3)
            return "协议不能超过3个";

        String all = "";
        // The loop stops at the first bad entry, so the message names only the lowest failing
        // index, e.g. protocols[1].url is empty even when entry 2 also fails.
        for (int k = 0; k < size; k++) {
            ProtocolInfo info = protocols.get(k);
            if (info == null)
                return String.format("protocols[%d] == null", k);

            if (TextUtils.isEmpty(info.getName()))
                return String.format("protocols[%d].name is empty", k);

            if (TextUtils.isEmpty(info.getUrl()))
                return String.format("protocols[%d].url is empty", k);

            all += info.getName();
        }

        // Counts the chars of every name joined, book-title marks included; for example, three
        // names of 11 chars each give 33, which fails, while 10 each gives 30, which passes.
        if (all.length() > 30)
            return String.format("协议名称总长度不能超过30(含书名号), 当前%d", all.length());

        return null;
    }

}
