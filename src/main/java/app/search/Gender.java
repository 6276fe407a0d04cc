/*
 * Voice choice passed to speech calls.
 */
package app.search;

public enum Gender {
    /**
     * 男声音
     */
    man,

    /**
     * 女声音
     */
    woman;
}
