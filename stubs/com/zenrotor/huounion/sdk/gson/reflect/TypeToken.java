/*
 * Stand-in for the union SDK host's repackaged Gson TypeToken: an anonymous subclass captures the
 * generic type it is created with.
 */
package com.zenrotor.huounion.sdk.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
