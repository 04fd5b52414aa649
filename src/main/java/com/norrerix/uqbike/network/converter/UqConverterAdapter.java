/*
 * Supplies the composite factory with a Gson factory under the key gson and a SimpleXml factory
 * under xml, with gson as the default key.
 */
package com.norrerix.uqbike.network.converter;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class UqConverterAdapter extends CompositeConverterAdapter {

    private Gson gson;

    public UqConverterAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public LinkedHashMap<String, Converter.Factory> createFactoryMap() {
        // Insertion order puts gson ahead of xml, so the fallback for an unknown key tries Gson
        // first.
        return new LinkedHashMap<String, Converter.Factory>() {{
            put("gson", GsonConverterFactory.create(gson));
            put("xml", SimpleXmlConverterFactory.create());
        }};
    }

    @Override
    public String getDefaultFactoryKey() {
        return "gson";
    }
}
