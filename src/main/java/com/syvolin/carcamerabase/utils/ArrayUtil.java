/*
 * Turns primitive and object arrays into text, mainly for printing. Type and depth are read from
 * the array's default toString, such as "[[I@" followed by a hash. getArrayDimension counts the
 * leading '[' characters and getType takes the character after the last one. traverseArray uses
 * both to print each innermost 1-D array on its own line, recursing through deeper levels.
 * arrayToObject handles 2-D arrays by formatting each row with arrayToString and recording the
 * outer length and the first inner length.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Pair;

import java.util.Arrays;

final class ArrayUtil {

    /**
     * 获取数组维度
     * @param obj 数组变量
     * @return 维度
     */
    public static int getArrayDimension(Object obj) {
        // Example: an int[][] prints as "[[I@...", so the loop stops at index 2 and returns 2.
        // Text that does not start with '[' gives 0. The length check stops the loop if the whole
        // text is '[' characters.
        int count = 0;

        while (count < obj.toString().length() && obj.toString().charAt(count) == '[') {
            count++;
        }

        return count;
    }

    /**
     * 将数组成Pair
     *
     * @param obj 数组
     * @return Pair P1-Pair <row_1, count> <column_1, count> p2-String-arrayContent
     */
    public static Pair<Pair<Integer, Integer>, String> arrayToObject(Object obj) {
        // Both counts start at 0, so an empty outer array yields ((0, 0), "").
        int row = 0, col = 0;
        String content;
        StringBuilder sb = new StringBuilder();

        if (obj instanceof int[][]) {
            int[][] array = (int[][]) obj;
            // row is the length of the first inner array only, or 0 when the outer array is empty;
            // col is the number of inner arrays. For new int[2][3] this gives row 3 and col 2.
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (int[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof byte[][]) {
            byte[][] array = (byte[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (byte[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof short[][]) {
            short[][] array = (short[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (short[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof long[][]) {
            long[][] array = (long[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (long[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof float[][]) {
            float[][] array = (float[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (float[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof double[][]) {
            double[][] array = (double[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (double[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof boolean[][]) {
            boolean[][] array = (boolean[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (boolean[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else if (obj instanceof char[][]) {
            char[][] array = (char[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (char[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        } else {
            // Input that is not one of the eight primitive 2-D types must be an Object[][], or
            // this cast throws ClassCastException. An int[][][] passes because int[] is an Object.
            Object[][] array = (Object[][]) obj;
            row = array.length < 1 ? 0 : array[0].length;
            col = array.length;
            for (Object[] temp : array) {
                sb.append(ArrayUtil.arrayToString(temp).second + "\n");
            }
        }

        content = sb.toString();

        // The outer Pair holds (col, row), so its first value is the number of inner arrays. new
        // int[2][3] returns ((2, 3), two lines each reading [0, 0, 0] with tabs after the commas,
        // each ending in a newline).
        return Pair.create(Pair.create(col, row), content);
    }

    /**
     * 将数组转换为String
     *
     * @param array 数组变量
     * @return Pair p1-Integer 单位数据个数 p2-String数据内容
     */
    public static Pair arrayToString(Object array) {
        // The raw Pair carries (Integer element count, String text). Callers read .second, which
        // string concatenation turns back into text.
        int cols = 0;

        StringBuilder builder = new StringBuilder();
        builder.append("[");

        if (array instanceof int[]) {
            int[] integer = (int[]) array;
            cols = integer.length;
            for (int item : integer) {
                // Each element is followed by a comma and a tab; the final pair is trimmed after
                // the loop.
                builder.append(item + ",\t");
            }
        } else if (array instanceof byte[]) {
            byte[] byt = (byte[]) array;
            cols = byt.length;
            for (byte item : byt) {
                builder.append(item + ",\t");
            }
        } else if (array instanceof short[]) {
            short[] shor = (short[]) array;
            cols = shor.length;
            for (short item : shor) {
                builder.append(item + ",\t");
            }
        } else if (array instanceof long[]) {
            long[] longer = (long[]) array;
            cols = longer.length;
            for (long item : longer) {
                builder.append(item + ",\t");
            }
        } else if (array instanceof float[]) {
            float[] flo = (float[]) array;
            cols = flo.length;
            for (float item : flo) {
                builder.append(item + ",\t");
            }
        } else if (array instanceof double[]) {
            double[] dou = (double[]) array;
            cols = dou.length;
            for (double item : dou) {
                builder.append(item + ",\t");
            }
        } else if (array instanceof boolean[]) {
            boolean[] Bool = (boolean[]) array;
            cols = Bool.length;
            for (boolean item : Bool) {
                builder.append(item + ",\t");
            }
        } else if (array instanceof char[]) {
            char[] cha = (char[]) array;
            cols = cha.length;
            for (char item : cha) {
                builder.append(item + ",\t");
            }
        } else {
            // Anything that is not a 1-D primitive array must be an Object[]; any other input,
            // such as a non-array, throws ClassCastException here.
            Object[] obj = (Object[]) array;
            cols = obj.length;
            for (Object item : obj) {
                builder.append(SystemUtil.objectToString(item) + ",\t");
            }
        }

        // 去掉末尾的",\t"，空数组时直接闭合
        if (cols > 0) {
            // Replaces the trailing comma and tab with the closing bracket, so {1, 2} becomes [1,
            // then a tab, then 2]. An empty array skips this and becomes "[]".
            builder.replace(builder.length() - 2, builder.length(), "]");
        } else {
            builder.append("]");
        }
        String content = builder.toString();

        return Pair.create(cols, content);
    }














    /***
     * 判断对象是不是数组
     *
     * @param obj
     *            输入的对象
     * @return 如果对象是数组则返回true
     */
    public static boolean isArray(Object obj) {
        // Throws NullPointerException for null input, as do getType and traverseArray, which call
        // it.
        return obj.getClass().isArray();
    }

    /***
     * 返回数组内数据的类型
     *
     * @param obj
     *            数组对象
     * @return char,是数组对象时，返回数组内数据的类型，否则返回空char\0
     */
    public static char getType(Object obj) {
        // Example: "[[I@..." has its last '[' at index 1, so the character at index 2, 'I', is
        // returned. An object array such as String[] gives 'L'.
        if (isArray(obj)) {
            String str = obj.toString();
            int index = str.lastIndexOf("[");
            String tempString = str.substring(index + 1, index + 2);
            return tempString.charAt(0);
        }

        return '\0';
    }

    /***
     * 遍历一个数组
     *
     * @param builder  缓存
     * @param obj      数组对象
     */
    private static void traverseArray(final StringBuilder builder, final Object obj) {
        // A non-array argument is appended with its own toString and no trailing newline.
        if (!isArray(obj)) {
            builder.append(obj.toString());
            return;
        }

        // A 1-D array is printed with Arrays.toString plus a newline, the cast chosen by its type
        // character. An Object[] prints its elements with their own toString and does not recurse
        // into any arrays it holds.
        if (getArrayDimension(obj) == 1) {
            switch (getType(obj)) {
                case 'I':
                    builder.append(Arrays.toString((int[]) obj));
                    builder.append("\n");
                    break;
                case 'J':
                    builder.append(Arrays.toString((long[]) obj));
                    builder.append("\n");
                    break;
                case 'Z':
                    builder.append(Arrays.toString((boolean[]) obj));
                    builder.append("\n");
                    break;
                case 'F':
                    builder.append(Arrays.toString((float[]) obj));
                    builder.append("\n");
                    break;
                case 'D':
                    builder.append(Arrays.toString((double[]) obj));
                    builder.append("\n");
                    break;
                case 'B':
                    builder.append(Arrays.toString((byte[]) obj));
                    builder.append("\n");
                    break;
                case 'S':
                    builder.append(Arrays.toString((short[]) obj));
                    builder.append("\n");
                    break;
                case 'C':
                    builder.append(Arrays.toString((char[]) obj));
                    builder.append("\n");
                    break;
                case 'L':
                    builder.append(Arrays.toString((Object[]) obj));
                    builder.append("\n");
                    break;
                default:
                    break;
            }
        } else {
            // Deeper arrays recurse on each sub-array, so every innermost row gets its own line:
            // {{1, 2}, {3}} yields [1, 2] and [3] on separate lines.
            Object objects[] = (Object[]) obj;
            for (int i = 0; i < objects.length; ++i) {
                traverseArray(builder, objects[i]);
            }
        }

    }

    /***
     * 转换数组为字符串
     *
     * @param obj  数组对象
     */
    public static String traverseArray(final Object obj) {
        // Collects the recursive output into one string; a non-array returns just its toString.
        StringBuilder sb = new StringBuilder();

        traverseArray(sb, obj);

        return sb.toString();
    }

}
