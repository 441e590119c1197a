/*
 * Decides emptiness for any object. Null, a zero-length string, a zero-length array of any element
 * type, and an empty collection, map or Android sparse array count as empty. Any other non-null
 * object counts as not empty.
 */
package app.common;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象工具类，主要包含是否为空的辅助功能
 */
public class ObjectUtils {

    /**
     * 判断对象Object是否不为空
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    //判断字符串，数组，集合以及多种不同的Sparse是否为空
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;

        // The checks are independent, so a non-empty value of a listed type fails every test and
        // reaches false.
        if (obj instanceof String && obj.toString().length() == 0) {
            return true;
        }
        // Array.getLength also handles primitive arrays, so new int[0] is empty.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        return false;
    }
}
