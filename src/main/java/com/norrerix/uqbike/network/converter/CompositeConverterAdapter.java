package com.norrerix.uqbike.network.converter;

import java.util.LinkedHashMap;

import retrofit2.Converter;

/**
 * 提供多种 ConverterFactory，在接口方法上加上 @ResponseConverter("自定义的key") 注解，可以指定该接口使用哪一种 ConverterFactory
 */
public abstract class CompositeConverterAdapter {

    /**
     * 传入多种ConverterFactory，需要注意传入的 ConverterFactory 经过调用各自的responseBodyConverter(type, annotations, retrofit)方法后是否返回null，
     * 如果不返回null则使用该 ConverterFactory 进行转换，因此各个 ConverterFactory 存在优先级问题，按 LinkedHashMap 的顺序进行优先级遍历。
     *
     * @return LinkedHashMap，以 key,converterFactory 形式存储
     */
    public abstract LinkedHashMap<String, Converter.Factory> createFactoryMap();

    /**
     * 获取默认的 ConverterFactory 的 key，如果该 key 没有配置在 map 中，则遍历所有 ConverterFactory，使用第一个不为 null 的 Converter。
     *
     * @return default Converter.Factory key，会根据这个 key 获取默认的 ConverterFactory 进行转换处理。
     */
    public String getDefaultFactoryKey() {
        // If the map has no entry under this key, unannotated methods fall back to the first
        // factory, in map order, that returns a converter.
        return "default";
    }
}
