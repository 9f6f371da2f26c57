/* Stand-in for the game SDK core's image path check (com.beltador.compat): for now it passes the value through unchecked. */
package com.beltador.compat.json.fastjson.adapter;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;

import java.lang.reflect.Type;

public class ImagePathCheck extends BaseDeserializer {
    @Override
    public <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName) {
        return parser.parseObject(type, fieldName);
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LITERAL_STRING;
    }
}
