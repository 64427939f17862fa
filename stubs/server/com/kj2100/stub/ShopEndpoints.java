package com.kj2100.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;

/**
 * Public courses, orders, payment orders, addresses and invoices. The catalogue (the union's year
 * classes and books, the score-to-price rule, post modes) and users[0]'s completed order come from
 * the data key "shop"; addresses, orders and invoices made at run time are kept in memory.
 */
public class ShopEndpoints {

    private static ApiStub stub;
    private static JsonObject shop;
    private static JsonArray orders;
    private static JsonArray addresses;
    private static JsonArray invoices;
    private static int nextId;

    static void register(ApiStub apiStub) {
        stub = apiStub;
        shop = stub.data.getAsJsonObject("shop");
        reset();
        route("/OpenCourse.asmx/GetUnionYearClass", ShopEndpoints::openCourses);
        route("/OpenCourse.asmx/GetYearCourseMoneyByScore", ShopEndpoints::scorePrice);
        route("/Order.asmx/GetPostMethods", r -> stub.ok(shop.get("postModes")));
        route("/Order.asmx/GetPostAddress", r -> stub.ok(mine(addresses, r)));
        route("/Order.asmx/UpdatePostAddress", ShopEndpoints::updateAddress);
        route("/Order.asmx/DeletePostAddress", ShopEndpoints::deleteAddress);
        route("/Order.asmx/SubmitOrder", ShopEndpoints::submitOrder);
        route("/Order.asmx/GetOrderList", ShopEndpoints::orderList);
        route("/Order.asmx/CancelOrDelOrder", ShopEndpoints::cancelOrDelete);
        route("/Pay.asmx/WXPayOrder", ShopEndpoints::wxPay);
        route("/Pay.asmx/ZFBPayOrder", ShopEndpoints::zfbPay);
        route("/Invoice.asmx/GetOrderInfoForInvoice", ShopEndpoints::ordersForInvoice);
        route("/Invoice.asmx/OpenInvoice", ShopEndpoints::openInvoice);
        route("/Invoice.asmx/GetInvoiceList", r -> stub.ok(mine(invoices, r)));
        stub.route("/InvoiceFile/", request -> {
            synchronized (ShopEndpoints.class) {
                return invoiceFile(request);
            }
        });
    }

    /** Back to the data file's state: its orders only, no addresses or invoices. */
    public static synchronized void reset() {
        orders = shop.getAsJsonArray("orders").deepCopy();
        addresses = new JsonArray();
        invoices = new JsonArray();
        nextId = 100;
    }

    private static void route(String path, ApiStub.Handler handler) {
        stub.route(path, request -> {
            synchronized (ShopEndpoints.class) {
                if (user(request) == null) {
                    return stub.error("1001", "用户不存在");
                }
                return handler.handle(request);
            }
        });
    }

    private static JsonObject user(ApiStub.Request request) {
        for (JsonElement user : stub.data.getAsJsonArray("users")) {
            if (str(user, "UserID").equals(request.param("UserID"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray mine(JsonArray all, ApiStub.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement item : all) {
            if (str(item, "UserID").equals(request.param("UserID")) && !"1".equals(str(item, "OrderIsDel"))) {
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray all, String key, String value, ApiStub.Request request) {
        for (JsonElement item : mine(all, request)) {
            if (str(item, key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject decode(ApiStub.Request request) {
        String json = new String(Base64.getMimeDecoder().decode(request.param("parameter")), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonObject union(ApiStub.Request request) {
        JsonObject union = shop.getAsJsonObject("unions").getAsJsonObject(request.param("UnionID"));
        return union != null ? union : JsonParser.parseString("{\"yearClasses\":[],\"books\":[]}").getAsJsonObject();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    private static ApiStub.Response openCourses(ApiStub.Request request) {
        JsonObject answer = new JsonObject();
        answer.add("UnionYearObjectJsonList", union(request).get("yearClasses"));
        answer.add("UnionYearBookIDAndCourseIDJsonList", union(request).get("books"));
        return stub.ok(answer);
    }

    private static JsonObject yearClass(ApiStub.Request request, String courseId) {
        for (JsonElement item : union(request).getAsJsonArray("yearClasses")) {
            if (str(item, "YearCourseID").equals(courseId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The score class's price: the score (1 to MaxScore) times ScoreMoney. */
    private static BigDecimal scoreMoney(JsonObject yearClass, String score) {
        int max = yearClass.get("MaxScore").getAsInt();
        if (!score.matches("\\d{1,3}") || Integer.parseInt(score) < 1 || Integer.parseInt(score) > max) {
            return null;
        }
        return new BigDecimal(str(yearClass, "ScoreMoney")).multiply(new BigDecimal(score));
    }

    private static ApiStub.Response scorePrice(ApiStub.Request request) {
        JsonObject yearClass = yearClass(request, request.param("YearCourseID"));
        if (yearClass == null || !"1".equals(str(yearClass, "IsUserInputScore"))) {
            return stub.error("2001", "课程不存在");
        }
        BigDecimal price = scoreMoney(yearClass, String.valueOf(request.param("Score")));
        return price == null ? stub.error("2002", "请填写1到" + yearClass.get("MaxScore") + "之间的分数") : stub.ok(money(price));
    }

    private static ApiStub.Response updateAddress(ApiStub.Request request) {
        JsonObject sent = decode(request);
        if (str(sent, "RealName").isEmpty() || !isMobile(str(sent, "Mobile")) || str(sent, "Addres").isEmpty()) {
            return stub.error("2101", "收货人、手机号码和地址必须正确填写");
        }
        JsonObject address = "0".equals(str(sent, "ID")) ? new JsonObject() : find(addresses, "ID", str(sent, "ID"), request);
        if (address == null) {
            return stub.error("2102", "地址不存在");
        }
        if (!address.has("ID")) {
            address.addProperty("ID", nextId++);
            address.addProperty("UserID", request.param("UserID"));
            addresses.add(address);
        }
        for (String key : new String[]{"RealName", "Mobile", "PostCode", "Addres"}) {
            address.addProperty(key, str(sent, key));
        }
        JsonArray saved = new JsonArray();
        saved.add(address);
        return stub.ok(saved);
    }

    private static ApiStub.Response deleteAddress(ApiStub.Request request) {
        JsonObject address = find(addresses, "ID", request.param("ID"), request);
        if (address == null) {
            return stub.error("2102", "地址不存在");
        }
        addresses.remove(address);
        return stub.ok("删除成功");
    }

    /** Prices the order from the catalogue and the post mode, and checks the app's total. */
    private static ApiStub.Response submitOrder(ApiStub.Request request) {
        JsonObject sent = decode(request);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray years = new JsonArray();
        JsonArray books = new JsonArray();
        if (!"0".equals(str(sent, "CourseStrs"))) {
            String[] ids = str(sent, "CourseStrs").split(",");
            String[] moneys = str(sent, "YearStrsMoney").split(",");
            for (int i = 0; i < ids.length; i++) {
                JsonObject yearClass = yearClass(request, ids[i]);
                if (yearClass == null) {
                    return stub.error("2201", "课程不存在");
                }
                BigDecimal price = new BigDecimal(str(yearClass, "YearCourseMoney"));
                if ("1".equals(str(yearClass, "IsUserInputScore"))) {
                    BigDecimal score = new BigDecimal(moneys[i]).divide(new BigDecimal(str(yearClass, "ScoreMoney")), 2, RoundingMode.HALF_UP);
                    price = scoreMoney(yearClass, score.stripTrailingZeros().toPlainString());
                    if (price == null) {
                        return stub.error("2202", "课程价格有误");
                    }
                }
                total = total.add(price);
                JsonObject line = new JsonObject();
                for (String key : new String[]{"YearName", "YearCourseID", "YearCourseIntroduction"}) {
                    line.addProperty(key, str(yearClass, key));
                }
                line.addProperty("YearCourseMoney", money(price));
                years.add(line);
            }
        }
        int bookCount = 0;
        if (!"0".equals(str(sent, "BookIDStr"))) {
            String[] yearGroups = str(sent, "BookCourseYearNumStr").split("\\|");
            for (int y = 0; y < yearGroups.length; y++) {
                String[] bookIds = str(sent, "BookIDStr").split("\\|")[y].split(",");
                String[] counts = str(sent, "BookNumStr").split("\\|")[y].split(",");
                for (int i = 0; i < bookIds.length; i++) {
                    JsonObject book = book(request, yearGroups[y], bookIds[i]);
                    int count = Integer.parseInt(counts[i]);
                    if (book == null || count < 1) {
                        return stub.error("2203", "教材不存在");
                    }
                    bookCount += count;
                    total = total.add(new BigDecimal(str(book, "BookMoney")).multiply(BigDecimal.valueOf(count)));
                    JsonObject line = new JsonObject();
                    line.addProperty("BookID", str(book, "BookID"));
                    line.addProperty("BookName", str(book, "BookName"));
                    line.addProperty("BookYearID", yearGroups[y]);
                    line.addProperty("BooKNum", String.valueOf(count));
                    line.addProperty("BookMoney", str(book, "BookMoney"));
                    books.add(line);
                }
            }
        }
        if (years.size() == 0 && books.size() == 0) {
            return stub.error("2204", "请选择课程或教材");
        }
        BigDecimal postage = BigDecimal.ZERO;
        JsonArray post = new JsonArray();
        if (bookCount > 0) {
            JsonObject address = find(addresses, "ID", str(sent, "PostID"), request);
            JsonObject mode = null;
            for (JsonElement item : shop.getAsJsonArray("postModes")) {
                mode = str(item, "PostMethods").equals(str(sent, "PostMethods")) ? item.getAsJsonObject() : mode;
            }
            if (address == null || mode == null) {
                return stub.error("2205", "请选择收货地址和邮寄方式");
            }
            int extraBooks = "1".equals(str(mode, "PostMethods")) ? bookCount : bookCount - 1;
            postage = new BigDecimal(str(mode, "mailingMethodMoney"))
                    .add(new BigDecimal(str(mode, "mailingMethodAddCourseMoney")).multiply(BigDecimal.valueOf(extraBooks)));
            JsonObject line = new JsonObject();
            line.addProperty("RealName", str(address, "RealName"));
            line.addProperty("Moblie", str(address, "Mobile"));
            line.addProperty("Addres", str(address, "Addres"));
            line.addProperty("PostCode", str(address, "PostCode"));
            line.addProperty("PostType", str(mode, "mailingMethodTitle"));
            post.add(line);
        }
        total = total.add(postage);
        if (total.compareTo(new BigDecimal(str(sent, "total_fee"))) != 0) {
            return stub.error("2206", "订单金额有误，应付" + money(total));
        }
        JsonObject order = new JsonObject();
        int id = nextId++;
        order.addProperty("UserID", request.param("UserID"));
        order.addProperty("IDs", String.valueOf(id));
        order.addProperty("OrderID", "XH" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id);
        order.addProperty("OrderStatus", "待付款");
        order.addProperty("OrderPostMoney", money(postage));
        order.addProperty("OrderPayTotalFree", money(total));
        order.addProperty("OrderAddtime", now());
        order.addProperty("OrderPayMoneyTime", "");
        order.addProperty("OrderInvoiceStatus", "0");
        order.addProperty("OrderIsDel", "0");
        order.addProperty("OrderIsCancel", "0");
        order.addProperty("OrderPaymentMethod", "");
        order.add("OrderPostJsonList", post);
        order.add("UnionYearObjectJsonList", years);
        order.add("BookCourse_JsonList", books);
        orders.add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("OrderID", str(order, "OrderID"));
        return stub.ok(answer);
    }

    private static JsonObject book(ApiStub.Request request, String year, String bookId) {
        for (JsonElement group : union(request).getAsJsonArray("books")) {
            if (str(group, "BookCourseYearNum").equals(year)) {
                for (JsonElement book : group.getAsJsonObject().getAsJsonArray("UnionYearBookIDAndCourseIDJson_Datalist")) {
                    if (str(book, "BookID").equals(bookId)) {
                        return book.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static ApiStub.Response orderList(ApiStub.Request request) {
        String status = "PendingPayment".equals(request.param("OrderState")) ? "待付款"
                : "Completed".equals(request.param("OrderState")) ? "已完成"
                : "Cancel".equals(request.param("OrderState")) ? "已取消" : null;
        if (status == null) {
            return stub.error("2301", "订单状态有误");
        }
        JsonArray list = new JsonArray();
        for (JsonElement order : mine(orders, request)) {
            if (str(order, "OrderStatus").equals(status)) {
                list.add(order);
            }
        }
        return stub.ok(list);
    }

    private static ApiStub.Response cancelOrDelete(ApiStub.Request request) {
        JsonObject order = find(orders, "IDs", request.param("IDs"), request);
        boolean pending = order != null && "待付款".equals(str(order, "OrderStatus"));
        if (order == null || "Cancel".equals(request.param("Type")) != pending) {
            return stub.error("2302", pending ? "待付款的订单请先取消" : "订单不存在或不能取消");
        }
        if (pending) {
            order.addProperty("OrderStatus", "已取消");
            order.addProperty("OrderIsCancel", "1");
        } else {
            order.addProperty("OrderIsDel", "1");
        }
        return stub.ok("");
    }

    private static JsonObject pendingOrder(ApiStub.Request request) {
        JsonObject order = find(orders, "OrderID", request.param("OrderID"), request);
        return order != null && "待付款".equals(str(order, "OrderStatus")) ? order : null;
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + "&key=" + str(shop, "payKey")).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WeChat app payment order for the unpaid order, signed with the stand-in's key. */
    private static ApiStub.Response wxPay(ApiStub.Request request) {
        JsonObject order = pendingOrder(request);
        if (order == null) {
            return stub.error("2401", "订单不存在或已支付");
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", str(shop, "wxAppId"));
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("partnerid", str(shop, "wxPartnerId"));
        // The prepay id is made up here from the order number, while in WeChat Pay it is issued by
        // WeChat's order API, so the WeChat SDK cannot complete a real payment with this one.
        pay.addProperty("prepayid", "wx" + str(order, "OrderID"));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (String key : pay.keySet()) {
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(str(pay, key));
        }
        pay.addProperty("sign", sign(text.toString()));
        return stub.ok(pay);
    }

    /** An Alipay order string for the unpaid order, signed with the stand-in's key. */
    private static ApiStub.Response zfbPay(ApiStub.Request request) {
        JsonObject order = pendingOrder(request);
        if (order == null) {
            return stub.error("2401", "订单不存在或已支付");
        }
        // This order string holds only three fields and an MD5 sign made with the data's key,
        // while Alipay's app payment expects an RSA-signed string with fields such as app_id,
        // method and biz_content, so the Alipay SDK will not accept it.
        String text = "out_trade_no=" + str(order, "OrderID") + "&subject=continuing-education&total_amount=" + str(order, "OrderPayTotalFree");
        JsonObject pay = new JsonObject();
        pay.addProperty("OrderString", text + "&sign=" + sign(text));
        return stub.ok(pay);
    }

    /** The user's completed orders, not yet invoiced, named in a comma list; null if one is not. */
    private static JsonArray invoiceable(ApiStub.Request request, String orderIds) {
        JsonArray list = new JsonArray();
        for (String id : orderIds.split(",")) {
            JsonObject order = find(orders, "OrderID", id, request);
            if (order == null || !"已完成".equals(str(order, "OrderStatus")) || !"0".equals(str(order, "OrderInvoiceStatus"))) {
                return null;
            }
            list.add(order);
        }
        return list;
    }

    private static ApiStub.Response ordersForInvoice(ApiStub.Request request) {
        JsonArray list = invoiceable(request, request.param("OrderIDs"));
        if (list == null) {
            return stub.error("2501", "订单不能开具发票");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement order : list) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"IDs", "OrderID", "OrderPayTotalFree", "OrderAddtime", "OrderPayMoneyTime", "OrderStatus"}) {
                row.addProperty(key, str(order, key));
            }
            answer.add(row);
        }
        return stub.ok(answer);
    }

    /** Opens an invoice for the orders if the total and the required fields are right. */
    private static ApiStub.Response openInvoice(ApiStub.Request request) {
        JsonObject sent = decode(request);
        JsonArray list = invoiceable(request, str(sent, "OrderID_OrderIDs"));
        if (list == null || !str(sent, "InvoiceUserID").equals(request.param("UserID"))) {
            return stub.error("2501", "订单不能开具发票");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement order : list) {
            total = total.add(new BigDecimal(str(order, "OrderPayTotalFree")));
        }
        if (total.compareTo(new BigDecimal(str(sent, "InvoiceTotal_Free"))) != 0) {
            return stub.error("2502", "发票金额有误");
        }
        if (!str(sent, "InvoiceType").matches("[1-4]") || str(sent, "InvoiceCompName").isEmpty() || !isMobile(str(sent, "InvoiceMobile"))
                || !str(sent, "InvoiceEMail").contains("@") || ("1".equals(str(sent, "InvoiceType")) && str(sent, "InvoiceCompID").isEmpty())) {
            return stub.error("2503", "发票信息填写有误");
        }
        String invoiceId = "0440" + nextId++;
        JsonObject invoice = new JsonObject();
        invoice.addProperty("UserID", request.param("UserID"));
        invoice.addProperty("InvoiceType", str(sent, "InvoiceType"));
        invoice.addProperty("InvoiceID", invoiceId);
        invoice.addProperty("InvoiceCompName", str(sent, "InvoiceCompName"));
        invoice.addProperty("InvoiceEMail", str(sent, "InvoiceEMail"));
        invoice.addProperty("InvoiceTotal_Free", money(total));
        invoice.addProperty("InvoicePDF_URL", "http://api.edu-app.example/InvoiceFile/" + invoiceId + ".pdf");
        invoice.addProperty("InvoiceSuccTime", now());
        invoices.add(invoice);
        for (JsonElement order : list) {
            order.getAsJsonObject().addProperty("OrderInvoiceStatus", "2");
        }
        return stub.ok("");
    }

    /** The invoice as a one-page PDF with its number and total. */
    private static ApiStub.Response invoiceFile(ApiStub.Request request) {
        String id = request.path.substring("/InvoiceFile/".length()).replace(".pdf", "");
        for (JsonElement invoice : invoices) {
            if (str(invoice, "InvoiceID").equals(id)) {
                return new ApiStub.Response(200, "application/pdf",
                        pdf("Invoice " + id + "  Total " + str(invoice, "InvoiceTotal_Free") + "  " + str(invoice, "InvoiceSuccTime")));
            }
        }
        return new ApiStub.Response(404, "text/plain", "no invoice".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
