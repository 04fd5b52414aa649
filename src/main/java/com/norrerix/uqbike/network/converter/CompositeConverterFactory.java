/*
 * Chooses a response converter per Retrofit method from the factories an adapter supplies: an
 * explicit ResponseConverter key wins, otherwise the adapter's default key is used, and a key
 * absent from the map falls back to the first factory, in map order, that yields a converter.
 */
package com.norrerix.uqbike.network.converter;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CompositeConverterFactory extends Converter.Factory {

    private final CompositeConverterAdapter converterAdapter;

    private CompositeConverterFactory(CompositeConverterAdapter converterAdapter) {
        if (converterAdapter == null) throw new NullPointerException("converterAdapter == null");
        this.converterAdapter = converterAdapter;
    }

    public static CompositeConverterFactory create(CompositeConverterAdapter converterAdapter) {
        return new CompositeConverterFactory(converterAdapter);
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter rebuilds its map on every lookup; a null map or key fails loudly, and an
        // empty map returns null so Retrofit can try the next registered factory.
        LinkedHashMap<String, Converter.Factory> converterFactoryMap = this.converterAdapter.createFactoryMap();
        if (converterFactoryMap == null) {
            throw new NullPointerException("createFactoryMap() return null");
        }
        String defaultConverterName = this.converterAdapter.getDefaultFactoryKey();
        if (defaultConverterName == null) {
            throw new NullPointerException("getDefaultFactoryKey() return null");
        }
        if (converterFactoryMap.size() == 0) {
            return null;
        }
        ResponseConverter annotation = null;
        for (Annotation methodAnnotation : annotations) {
            if (methodAnnotation instanceof ResponseConverter) {
                annotation = (ResponseConverter) methodAnnotation;
                break;
            }
        }

        // An annotation whose value is the literal default keeps the adapter's key; with
        // UqConverterAdapter, no annotation or a bare @ResponseConverter gives gson, while
        // @ResponseConverter("xml") gives xml.
        if (annotation != null && !TextUtils.equals("default", annotation.value())) { // 接口方法的注解指定了非默认的 key
            defaultConverterName = annotation.value();
        }
        // 不包含该命名，则进行默认处理，遍历所有 Factory 返回第一个不为 null 的 Converter
        if (!converterFactoryMap.containsKey(defaultConverterName)) {
            return this.anyResponseBodyConverter(converterFactoryMap, type, annotations, retrofit);
        }

        // Once the key exists in the map, that factory's answer is returned even when it is null;
        // the other factories are not tried.
        return converterFactoryMap.get(defaultConverterName).responseBodyConverter(type, annotations, retrofit);
    }

    /**
     * 遍历所有 Factory 返回第一个不为 null 的 Converter
     */
    private final Converter<ResponseBody, ?> anyResponseBodyConverter(HashMap<String, Converter.Factory> map, Type type, Annotation[] annotations, Retrofit retrofit) {
        // Copying values() keeps the LinkedHashMap insertion order, which sets the priority of the
        // fallback search.
        List<Converter.Factory> factoryList = new ArrayList<>(map.values());
        int size = factoryList.size();
        for (int i = 0; i < size; i++) {
            Converter<ResponseBody, ?> converter = factoryList.get(i).responseBodyConverter(type, annotations, retrofit);
            if (converter != null) {
                return converter;
            }
        }
        return null;
    }

}
