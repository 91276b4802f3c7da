/*
 * Static checks that fail fast: asserts throws AssertionError when a condition is false, and
 * notNull throws IllegalArgumentException on null or returns the object for inline use.
 */
package com.loopj.android.http;

class Utils
{
    private Utils() {}

    public static void asserts(boolean expression, String failedMessage) {
        if (!expression) {
            throw new AssertionError(failedMessage);
        }
    }

    public static <T> T notNull(T object, String hintWhichObjectIsNull) {
        if (object == null) {
            throw new IllegalArgumentException(hintWhichObjectIsNull + " should not be null!");
        }
        return object;
    }
}
