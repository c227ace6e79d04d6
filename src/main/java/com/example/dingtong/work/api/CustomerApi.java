/*
 * Turns customer data into JSON with a new Gson instance and posts it through
 * HttpUtils.postJsonStringSecure to one of two server paths, one for a single customer and one for
 * a list. The server response goes to the caller's ResponseCallback.
 */
package com.example.dingtong.work.api;

import android.content.Context;

import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.google.gson.Gson;

import java.util.List;

public class CustomerApi {

    /**
     * 新增客户
     * @param busCustomer
     * @param context
     * @param callback
     */
    public static void addCustomer(BusCustomer busCustomer, Context context, ResponseCallback callback){
        Gson gson = new Gson();
        String json = gson.toJson(busCustomer);
        HttpUtils.postJsonStringSecure( "/crm/customer/addCustomer",json,context,callback);
    }

    /**
     * 批量新增客户
     */
    public static void addCustomerBatch(List<BusCustomer> customers, Context context, ResponseCallback callback){
        Gson gson = new Gson();
        // A List serialises to a JSON array, so two customers are sent as [{...},{...}] and an
        // empty list is sent as [].
        String json = gson.toJson(customers);
        HttpUtils.postJsonStringSecure( "/crm/customer/addCustomerBatch",json,context,callback);
    }
}
