/* Stand-in for the game SDK core's fastjson field-check base (com.beltador.compat): the parse goes to actualDeserialize. */
package com.beltador.compat.json.fastjson.adapter;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

public abstract class BaseDeserializer implements ObjectDeserializer {
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return actualDeserialize(parser, type, fieldName);
    }

    public abstract <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName);
}
