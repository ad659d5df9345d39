/*
 * Parser that ignores the response body and always returns a new EmptyResult, for calls whose
 * success carries no data worth reading.
 */
package com.tordelix.app.net.core;

import com.tordelix.app.net.model.EmptyResult;

import org.json.JSONObject;

/**
 * 描述：接口中返回的数据为空时的解析类，避免因为接口返回的数据为空时无法解析
 *
 * @[实体名] EmptyResultParse
 */
public class EmptyResultParse implements ResultParse {

    public EmptyResult parseEmptyResult(JSONObject json){
        return new EmptyResult();
    }

    @Override
    public Object parse(JSONObject json) {
        return parseEmptyResult(json);
    }
}
