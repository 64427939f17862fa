package com.kj2100.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Personal centre: the signed-in user's personal information (CheckUser_Info). */
public class PersonEndpoints {

    static void register(ApiStub stub) {
        stub.route("/CheckUser.asmx/CheckUser_Info", request -> {
            for (JsonElement element : stub.data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("UserID").getAsString().equals(request.param("UserID"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("UserID", user.get("UserID").getAsInt());
                    info.addProperty("UserName", user.get("RealName").getAsString());
                    info.addProperty("IdCard", user.get("IDCard").getAsString());
                    return stub.ok(info);
                }
            }
            return stub.error("1", "用户不存在");
        });
    }
}
