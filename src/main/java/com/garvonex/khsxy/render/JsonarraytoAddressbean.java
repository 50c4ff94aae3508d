/*
 * Deserializes each element of a Gson JsonArray into an Addressbean, keeping array order and
 * matching JSON keys to fields by Gson's name rules.
 */
package com.garvonex.khsxy.render;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class JsonarraytoAddressbean {
    public static ArrayList<Addressbean> jsontoaddress(JsonArray jsonArray){
        Gson gson = new Gson();
        ArrayList<Addressbean> ress = new ArrayList<>();
        // An empty array gives an empty list, never null.
        for (JsonElement user : jsonArray) {
            Addressbean res = gson.fromJson(user, Addressbean.class);
            ress.add(res);
        }
        return ress;
    }
}
