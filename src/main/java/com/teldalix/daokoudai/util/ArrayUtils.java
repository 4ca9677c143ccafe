/*
 * Copies a list into a caller-supplied array.
 */
package com.teldalix.daokoudai.util;

import java.util.List;

public class ArrayUtils {

  public static <T> T[] toArray(List<T> list, T[] array) {
    if (list == null) {
      throw new NullPointerException("list不能为空");
    }
    int size = list.size();
    // The array needs at least list.size() slots; later slots stay untouched.
    for (int i = 0; i < size; i++) {
      array[i] = list.get(i);
    }
    return array;
  }
}
