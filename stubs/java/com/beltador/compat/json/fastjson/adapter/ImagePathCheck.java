/*
 * Stand-in for the game SDK core's image path check (com.beltador.compat): a path that is not a readable file fails
 * the parse; an absent or empty value passes (the dialogs then keep their own image).
 */
package com.beltador.compat.json.fastjson.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;

import java.io.File;
import java.lang.reflect.Type;

public class ImagePathCheck extends BaseDeserializer {
    @Override
    public <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName) {
        String value = parser.parseObject(String.class, fieldName);
        if (!TextUtils.isEmpty(value)) {
            File file = new File(value);
            if (!file.isFile() || !file.canRead()) {
                throw new JSONException(fieldName + ": not a readable file: " + value);
            }
            check(file, fieldName);
        }
        return (T) value;
    }

    /** Further checks of a readable file; none for a plain image. */
    protected void check(File file, Object fieldName) {
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LITERAL_STRING;
    }
}
