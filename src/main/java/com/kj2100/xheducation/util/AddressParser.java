/*
 * Splits a Chinese postal address into province, city, county, town and the rest, using one
 * regular expression with five capture groups. It can also test whether a string contains a
 * province-level or city-level name. Both methods build their pattern on each call and share no
 * state.
 */
package com.kj2100.xheducation.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressParser {

    /**
     * 地址匹配
     * 查询出：xxx省(xxx自治区)(xxx市)xxx县（xxx区）（xxx镇）xxx路xxx号
     */
    public static Map<String, String> parseAddress(String addr) {
        // Five groups are matched in order, and the groups for county and town are optional.
        // Alternatives are tried left to right. For example, "浙江省杭州市西湖区文三路1号" gives group 1 "浙江省"
        // and group 2 "杭州市". Group 3 is "西湖区" and group 4 is null. Group 5 is "文三路1号".
        Pattern pattern = Pattern.compile(
                "([^省]+自治区|.*?省|.*?行政区|.*?市)([^市]+自治州|.*?地区|.*?行政单位|.+盟|市辖区|.*?市|.*?县)([^县]+县|.+?区|.+市|.+旗|.+海域|.+岛)?([^区]+区|.+镇)?(.*)");
        Matcher matcher = pattern.matcher(addr);
        Map<String, String> location = new HashMap<String, String>();
        // If nothing matches, the map comes back empty. Each further match would overwrite the
        // same five keys. Group 5 ends in ".*" and takes the rest of the input, so after one match
        // no further match is found.
        while (matcher.find()) {
            String province = matcher.group(1);
            // Null groups are stored as "" so that callers always get a string for each of the
            // five keys after a match.
            location.put("province", (province == null ? "" : province
                    .trim()));
            String city = matcher.group(2);
            location.put("city", (city == null ? "" : city.trim()));
            String county = matcher.group(3);
            location.put("county", (county == null ? "" : county.trim()));
            String town = matcher.group(4);
            location.put("town", (town == null ? "" : town.trim()));
            String village = matcher.group(5);
            location.put("village", (village == null ? "" : village
                    .trim()));
        }
        return location;
    }

    /**
     * 由JAVA正则表达式判断是否含有省市
     */
    public static boolean startsWithProvince(String str) {
        Pattern reg = Pattern.compile("[^省]+自治区|.*?省|.*?行政区|.*?市");
        Matcher m = reg.matcher(str);
        // find() is unanchored, so the result is true if a matching fragment appears anywhere in
        // the string. A "市" late in the text is enough.
        return m.find();
    }
}
