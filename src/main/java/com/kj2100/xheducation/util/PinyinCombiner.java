/*
 * Expands a string into every spelling made by choosing one pinyin reading for each Chinese
 * character. Letters, digits and '*' are kept as they are. Readings come from PinyinDictionary,
 * and the combinations are enumerated as a Cartesian product into a Set.
 */
package com.kj2100.xheducation.util;

import java.util.HashSet;
import java.util.Set;

public class PinyinCombiner {
    public Set<String> getPinyinPermutations(String str) {
        char[] c = str.toCharArray();
        String[][] pyArr = new String[str.length()][];
         for(int i = 0; i < c.length; i++) {
            // 判断是否是汉字
            // 获取汉字的拼音数组
            if (String.valueOf(c[i]).matches("[\\u4E00-\\u9FA5]+")) {
                String[] pyS = PinyinDictionary.getPinyinArray(c[i]);
                pyArr[i] = new String[pyS.length];
                for (int j = 0; j < (pyS.length); j++) {
                    pyArr[i][j] = pyS[j];
                }
            // 如果不是汉字，则直接放入
            } else if((c[i] >= 'A' && c[i] <= 'Z') || (c[i] >= 'a' && c[i] <= 'z') || (c[i] >= '0' && c[i] <= '9') || (c[i] == '*')) {
                pyArr[i] = new String[1];
                pyArr[i][0] = String.valueOf(c[i]);
            } else {
                // Any other character, such as a space or punctuation, contributes the literal
                // text "null!" to every result.
                pyArr[i] = new String[1];
                pyArr[i][0] = "null!";
            }
        }
        return cartesianProduct(pyArr);
    }
    // 笛卡尔积实现
    private Set<String> cartesianProduct(String[][] cartesianArr) {
        // The product of the option counts is the number of combinations. For option counts [2,3]
        // there are 6, and an empty input gives 1, a single empty string.
        int product = 1; // 笛卡尔积总数
        for (int i = 0; i < cartesianArr.length; i++) {
            product *= cartesianArr[i].length;
        }
        Set<String> set = new HashSet<>();
        for (int sign = 0; sign < product; sign++) { // 循环笛卡尔积总数
            // Each sign is decoded as a mixed-radix number. With lengths [2,3] and sign 4: s
            // becomes 3, index 4/3=1 and k=1, then s becomes 1 and index 1. That selects [0][1]
            // and [1][1].
            int s = product, k = sign;
            String str = "";
            for (int i = 0; i < cartesianArr.length; i++) {
                // 根据当前循环次数与对应行的数组长度进行循环获取数组
                s /= cartesianArr[i].length;
                int index = k / s;
                k %= s;
                str += cartesianArr[i][index];
            }
            // The Set drops duplicates that arise when different choices spell the same text.
            set.add(str);
        }
        return set;
    }
}
