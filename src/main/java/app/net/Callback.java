package app.net;

/**
 * The answer of one HttpUtil request: the parsed body, or why there is none.
 */
public interface Callback {
    void onSuccess(Object result);

    void onError(String message);
}
