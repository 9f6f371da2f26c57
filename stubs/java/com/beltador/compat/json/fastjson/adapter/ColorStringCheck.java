/*
 * Stand-in for the game SDK core's colour check (com.beltador.compat): a colour string that Color.parseColor (as the
 * dialogs read it) can't parse fails the parse; an absent or empty value passes (the dialogs then keep their own).
 */
package com.beltador.compat.json.fastjson.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;

import java.lang.reflect.Type;

public class ColorStringCheck extends BaseDeserializer {
    @Override
    public <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName) {
        String value = parser.parseObject(String.class, fieldName);
        if (!TextUtils.isEmpty(value)) {
            try {
                Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                throw new JSONException(fieldName + ": not a colour: " + value);
            }
        }
        return (T) value;
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LITERAL_STRING;
    }
}
